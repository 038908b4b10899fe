/*
 * Sorts playlist entries by count, highest first. Equal counts fall back to the later lastPlayed
 * value in the map, and stay equal when either entry has no history.
 */
package app.music.query;

import app.model.HistoryEntry;
import app.model.PlaylistEntry;

import java.util.Comparator;
import java.util.Map;

public final class RecencyComparator implements Comparator<PlaylistEntry> {

    public final Map<Long, HistoryEntry> entryMap;

    public RecencyComparator(Map<Long, HistoryEntry> entryMap) {

        this.entryMap = entryMap;
    }

    @Override
    public final int compare(final PlaylistEntry lhs, final PlaylistEntry rhs) {

        final Map<Long, HistoryEntry> data = this.entryMap;

        int result = rhs.count - lhs.count;

        if (result == 0) {

            final HistoryEntry lhsEntry = data.get(lhs.trackId);
            final HistoryEntry rhsEntry = data.get(rhs.trackId);

            // The arguments are swapped so that the larger timestamp, the later play, sorts first.
            if (lhsEntry != null && rhsEntry != null) result = Long.compare(rhsEntry.lastPlayed, lhsEntry.lastPlayed);
        }

        return result;
    }
}
