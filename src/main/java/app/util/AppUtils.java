package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import app.TaskExecutor;
import app.model.Track;
import app.music.player.QueueManager;
import app.music.player.dialog.OptionsSheet;
import app.music.player.model.ActionItem;
import app.music.query.SongsByAlbumTask;
import app.music.query.SortOrder;
import app.ui.callback.PlaylistListener;

import com.dailgon.miplayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sort orders, preferences and the helpers that open and play lists.
 */
public final class AppUtils {

    public static final String PREFERENCES = "GeneralSettings";

    private AppUtils() {}

    /**
     * The MediaStore ORDER BY clause of a song order.
     */
    public static String sortClause(SortOrder sortOrder) {
        // sortOrder must not be null, because a switch on null throws NullPointerException. Any
        // order without a case sorts by title A-Z.
        switch (sortOrder) {
            case TITLE_DESC: return "title COLLATE NOCASE DESC";
            case DURATION_ASC: return "duration ASC";
            case DURATION_DESC: return "duration DESC";
            case DATE_ADDED_ASC: return "date_added ASC";
            case DATE_ADDED_DESC: return "date_added DESC";
            case DATE_MODIFIED_ASC: return "date_modified ASC";
            case DATE_MODIFIED_DESC: return "date_modified DESC";
            default: return "title COLLATE NOCASE ASC";
        }
    }

    public static String albumSortClause(SortOrder.AlbumSortOrder sortOrder) {
        // Unlike sortClause, a null order is allowed and gives a null clause.
        if (sortOrder == null) return null;
        switch (sortOrder) {
            case TITLE_DESC: return "album COLLATE NOCASE DESC";
            case YEAR_ASC: return "maxyear ASC";
            case YEAR_DESC: return "maxyear DESC";
            default: return "album COLLATE NOCASE ASC";
        }
    }

    /**
     * Sorts in place as the matching query would; a null order is the album's own order, by
     * disc and track number.
     */
    public static void sort(List<Track> tracks, SortOrder sortOrder) {
        Comparator<Track> comparator;
        if (sortOrder == null) {
            // Ties on disc fall back to track number, so disc 1 track 2 comes before disc 2 track
            // 1.
            comparator = (a, b) -> a.discNumber != b.discNumber ? Integer.compare(a.discNumber, b.discNumber)
                    : Integer.compare(a.trackNumber, b.trackNumber);
        } else {
            switch (sortOrder) {
                case DURATION_ASC: case DURATION_DESC:
                    comparator = (a, b) -> Integer.compare(a.duration, b.duration); break;
                case DATE_ADDED_ASC: case DATE_ADDED_DESC:
                    comparator = (a, b) -> Long.compare(a.dateAdded, b.dateAdded); break;
                case DATE_MODIFIED_ASC: case DATE_MODIFIED_DESC:
                    comparator = (a, b) -> Long.compare(a.dateModified, b.dateModified); break;
                default:
                    // Title order ignores case, like the COLLATE NOCASE of sortClause.
                    comparator = (a, b) -> String.CASE_INSENSITIVE_ORDER.compare(a.title, b.title);
            }
            // Each _DESC order reuses the ascending comparator reversed, so a new order needs the
            // _DESC suffix to sort descending.
            if (sortOrder.name().endsWith("_DESC")) comparator = comparator.reversed();
        }
        // The sort is stable: tracks that compare equal keep their incoming order.
        Collections.sort(tracks, comparator);
    }

    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Songs shorter than this many seconds are left out of the library.
     */
    public static int getMinDuration(Context context) {
        // 30 seconds when no value is saved.
        return getInt(context, "MinDuration", 30);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply() writes in the background; getInt sees the new value at once.
        preferences(context).edit().putInt(key, value).apply();
    }

    /**
     * The saved sort row value of a page; 3000, title A-Z, when none is saved.
     */
    public static int getSortOrder(Context context, String key) {
        return getInt(context, key, 3000);
    }

    public static void putSortOrder(Context context, String key, int id) {
        putInt(context, key, id);
    }

    public static void putPortraitCount(Context context, String key, int columns) {
        putInt(context, key, columns);
    }

    public static void putLandscapeCount(Context context, String key, int columns) {
        putInt(context, key, columns);
    }

    /**
     * Plays the queue from index.
     */
    public static void playQueue(List<Track> tracks, int index) {
        // QueueManager.instance and its listener must already be set.
        QueueManager queue = QueueManager.instance;
        queue.setQueue(tracks, index);
        // The listener is called after setQueue, so it reads the new queue and index.
        queue.listener.onQueueChanged();
    }

    /**
     * Plays this one song.
     */
    public static void playTrack(Activity activity, Track track) {
        playQueue(Collections.singletonList(track), 0);
    }

    /**
     * Plays the album with this id in its own order, from the track with trackId, or from its
     * start when trackId is -1 or not on it.
     */
    public static void openPlaylist(Activity activity, View view, long albumId, long trackId) {
        TaskExecutor.execute(new SongsByAlbumTask(albumId, null), result -> {
            List<Track> tracks = (List<Track>) result;
            // With no songs, nothing plays and the current queue is left as it was.
            if (tracks == null || tracks.isEmpty()) return;
            int index = 0;
            // No break, so if an id occurs twice the last match wins. With no match, index stays
            // 0, the album's start.
            for (int i = 0; i < tracks.size(); i++) {
                if (tracks.get(i).id == trackId) index = i;
            }
            playQueue(tracks, index);
        });
    }

    /**
     * Plays the list (album) listId from the track with this id; index is the card's place.
     */
    public static void openTrack(Activity activity, View view, long id, int index, long listId) {
        // The arguments change places: listId is the album, and id is the track to start from.
        openPlaylist(activity, view, listId, id);
    }

    /**
     * A sheet of the page's option rows: 2501 the sort order, 3501 the column count (1 to 4).
     */
    public static OptionsSheet createOptions(Activity activity, PlaylistListener listener, int... ids) {
        List<ActionItem> items = new ArrayList<>();
        // Rows follow the order of ids, and ids that match neither value are skipped.
        for (int id : ids) {
            if (id == 2501) {
                items.add(new ActionItem(id, activity.getString(R.string.sort_order), R.drawable.ic_sort,
                        activity.getResources().getStringArray(R.array.sort_labels),
                        activity.getResources().getIntArray(R.array.sort_values)));
            } else if (id == 3501) {
                items.add(new ActionItem(id, activity.getString(R.string.column_count), R.drawable.ic_columns,
                        new String[]{"1", "2", "3", "4"}, new int[]{1, 2, 3, 4}));
            }
        }
        return new OptionsSheet(items, listener);
    }
}
