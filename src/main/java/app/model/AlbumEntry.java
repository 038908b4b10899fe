/*
 * Carries one album's display data as final values, with its song count, a year range as minYear
 * and maxYear, and an image URI.
 */
package app.model;

public class AlbumEntry {

    public final String title;
    public final long id;
    public final String artist;
    public final int numSongs;
    public final int minYear;
    public final int maxYear;
    public final String imageUri;

    public AlbumEntry(String title, long id, String artist, int numSongs, int minYear, int maxYear, String imageUri) {
        this.title = title;
        this.id = id;
        this.artist = artist;
        this.numSongs = numSongs;
        this.minYear = minYear;
        this.maxYear = maxYear;
        this.imageUri = imageUri;
    }

    /**
     * toString gives the title, so adapters that render items with toString show the album name.
     */
    @Override
    public String toString() { return title; }
}
