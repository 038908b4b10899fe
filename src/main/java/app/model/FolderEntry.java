package app.model;

/**
 * A folder that holds music, in the form the ignored list keeps.
 */
public class FolderEntry {

    public final String path;

    /**
     * The path serves as both the stored value and the text shown.
     */
    public FolderEntry(String path) {
        this.path = path;
    }

    @Override
    public String toString() { return path; }
}
