/*
 * Carries one artist's id, name and album and track counts as final values; toString gives the
 * name for list display.
 */
package app.model;

public class ArtistEntry {

    public final long artistId;
    public final String name;
    public final int numAlbums;
    public final int numTracks;

    public ArtistEntry(long artistId, String name, int numAlbums, int numTracks) {
        this.artistId = artistId;
        this.name = name;
        this.numAlbums = numAlbums;
        this.numTracks = numTracks;
    }

    @Override
    public String toString() { return name; }
}
