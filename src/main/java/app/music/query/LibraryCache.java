/*
 * Holds the track lists that the query tasks and callbacks share, as static fields; null means not
 * loaded.
 */
package app.music.query;

import app.model.Track;

import java.util.List;

public class LibraryCache {

    public static List<Track> songs;
    public static List<Track> queue;
    public static List<Track> recent;
    public static List<Track> favorites;

    /**
     * Each list is emptied before it is nulled, so holders of the old reference also see it empty.
     */
    public static void clearAll() {

        if (recent != null) recent.clear();

        recent = null;

        if (favorites != null) favorites.clear();

        favorites = null;

        if (queue != null) queue.clear();

        queue = null;

        if (songs != null) songs.clear();

        songs = null;
    }

    /**
     * A null list and an empty list both count as empty.
     */
    public static boolean isSongsEmpty() { return songs == null || songs.isEmpty(); }
}
