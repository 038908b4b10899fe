package app.model;

/**
 * A card that points at one track: its id, its place in the list with id listId (the album),
 * and its play count.
 */
public class TrackRef {

    public final long id;
    public final long trackId;
    public final int index;
    public final long listId;
    public final int count;
    public final String title;

    public TrackRef(long trackId, int index, long listId, int count, String title) {
        // id and trackId are always the same value.
        this.id = trackId;
        this.trackId = trackId;
        this.index = index;
        this.listId = listId;
        this.count = count;
        this.title = title;
    }

    @Override
    public String toString() { return title; }
}
