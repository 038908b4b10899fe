/*
 * Sorts track references by play count, highest first. Ties go to the more recently played track
 * when both have a HistoryEntry in the map, and stay equal otherwise.
 */
package app.music.query;

import app.model.HistoryEntry;
import app.model.TrackRef;

import java.util.Comparator;
import java.util.Map;

public final class PlayCountComparator implements Comparator<TrackRef> {

    public final Map<Long, HistoryEntry> entryMap;

    public PlayCountComparator(Map<Long, HistoryEntry> entryMap) {

        this.entryMap = entryMap;
    }

    @Override
    public final int compare(final TrackRef lhs, final TrackRef rhs) {

        final Map<Long, HistoryEntry> data = this.entryMap;

        // The subtraction is reversed so larger counts come first: lhs 5 and rhs 3 give -2, so lhs
        // sorts ahead.
        int result = rhs.count - lhs.count;

        if (result == 0) {

            final HistoryEntry lhsEntry = data.get(lhs.trackId);
            final HistoryEntry rhsEntry = data.get(rhs.trackId);

            if (lhsEntry != null && rhsEntry != null) result = Long.compare(rhsEntry.lastPlayed, lhsEntry.lastPlayed);
        }

        return result;
    }
}
