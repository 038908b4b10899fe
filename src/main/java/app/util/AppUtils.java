package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.model.Track;
import app.music.query.SortOrder;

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
                    comparator = (a, b) -> String.CASE_INSENSITIVE_ORDER.compare(a.title, b.title);
            }
            if (sortOrder.name().endsWith("_DESC")) comparator = comparator.reversed();
        }
        Collections.sort(tracks, comparator);
    }

    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Songs shorter than this many seconds are left out of the library.
     */
    public static int getMinDuration(Context context) {
        return getInt(context, "MinDuration", 30);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }
}
