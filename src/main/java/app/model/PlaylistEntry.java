package app.model;

/**
 * A card that opens a list of tracks, the album with this id; trackId is one of its tracks and
 * count how many of its tracks the card stands for.
 */
public class PlaylistEntry {

    public final long id;
    public final long trackId;
    /**
     * Unlike the other fields it is not final, so it can change after the card is made.
     */
    public int count;
    public final String title;

    public PlaylistEntry(long id, long trackId, int count, String title) {
        this.id = id;
        this.trackId = trackId;
        this.count = count;
        this.title = title;
    }

    @Override
    public String toString() { return title; }
}
