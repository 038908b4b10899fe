/*
 * Returns the most recently modified fifth of the cached songs, newest first, or null when the
 * cache is null or empty.
 */
package app.music.query;

import app.util.AppUtils;
import app.model.Track;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class TopSongsTask implements Callable<List<Track>> {

    public TopSongsTask() {
        //empty constructor
    }

    @Override
    public List<Track> call() {

        final List<Track> source = LibraryCache.songs;

        List<Track> result = null;

        if (source != null && !source.isEmpty()) {

            final List<Track> tempResult = new ArrayList<>(source);

            AppUtils.sort(tempResult, SortOrder.DATE_MODIFIED_DESC);
            final int size = tempResult.size();
            // The cast truncates: 12 songs give 2.4, so 2, and fewer than 5 songs give an empty
            // list.
            final int length = (int) (size * 0.2);

            // The subList is a view of the sorted copy, not of the cache itself.
            result = tempResult.subList(0, Math.min(length, size));
        }

        return result;
    }
}
