/*
 * Holds one library song's fields as final values; the track id is an int while the album and
 * artist ids are longs, and toString gives the title.
 */
package app.model;

/**
 * One song of the device's library, as read from MediaStore.
 */
public class Track {

    public final int id;
    public final String title;
    public final String album;
    public final long albumId;
    public final String artist;
    public final long artistId;
    public final String uri;
    public final String imageUri;
    public final long dateAdded;
    public final long dateModified;
    public final int discNumber;
    public final int trackNumber;
    /**
     * Length in milliseconds.
     */
    public final int duration;

    /**
     * The parameter order differs from the field order: artistId comes last, after duration, so
     * callers must pass it at the end.
     */
    public Track(int id, String title, String album, long albumId, String artist,
                 String uri, String imageUri, long dateAdded, long dateModified,
                 int discNumber, int trackNumber, int duration, long artistId) {
        this.id = id;
        this.title = title;
        this.album = album;
        this.albumId = albumId;
        this.artist = artist;
        this.uri = uri;
        this.imageUri = imageUri;
        this.dateAdded = dateAdded;
        this.dateModified = dateModified;
        this.discNumber = discNumber;
        this.trackNumber = trackNumber;
        this.duration = duration;
        this.artistId = artistId;
    }

    @Override
    public String toString() { return title; }
}
