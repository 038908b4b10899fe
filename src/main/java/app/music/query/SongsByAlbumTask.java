/*
 * Filters LibraryCache.songs down to the tracks of one album id and sorts them in the given order.
 * Returns null when the cache is null or empty, and an empty list when no track matches.
 */
package app.music.query;

import app.util.AppUtils;
import app.model.Track;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SongsByAlbumTask implements Callable<List<Track>> {



    public final long albumId;
    public final SortOrder sortOrder;

    public SongsByAlbumTask(long albumId, SortOrder sortOrder) {

        this.albumId = albumId;
        this.sortOrder = sortOrder;
    }

    @Override
    public List<Track> call() {

        final List<Track> source = LibraryCache.songs;

        List<Track> albumSongs = null;

        if (source != null && !source.isEmpty()) {

            albumSongs = new ArrayList<>();

            final long albumId = this.albumId;

            for (Track track : source) {

                // The cached Track objects themselves are added, so the result shares them with
                // the cache.
                if (track.albumId == albumId) albumSongs.add(track);
            }

            AppUtils.sort(albumSongs, this.sortOrder);
        }

        return albumSongs;
    }
}
