package app.model;

/**
 * One history file: what was played, how long it is, how often and when last.
 */
public class HistoryEntry {

    public final String title;
    public final String artist;
    public final String album;
    public final long length;
    /**
     * A short, so it holds at most 32,767.
     */
    public final short playCount;
    public final long lastPlayed;

    public HistoryEntry(String title, String artist, String album, long length, short playCount, long lastPlayed) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.length = length;
        this.playCount = playCount;
        this.lastPlayed = lastPlayed;
    }
}
