/*
 * Orders folders by path depth, shallowest first, and breaks ties by their string form; the single
 * shared instance holds no state.
 */
package app.music.query;

import app.model.FolderEntry;

import java.io.File;
import java.util.Comparator;

public final class PathDepthComparator implements Comparator<FolderEntry> {

    public static final PathDepthComparator instance = new PathDepthComparator();

    @Override
    public final int compare(final FolderEntry lhs, final FolderEntry rhs) {

        // Depth is the number of split parts: with separator /, the path /a/b splits into an empty
        // string, a and b, giving 3, while /a/b/c gives 4.
        final int lhsLength = lhs.path.split(File.separator).length;
        final int rhsLength = rhs.path.split(File.separator).length;

        return lhsLength == rhsLength ? lhs.toString().compareTo(rhs.toString()) : Integer.compare(lhsLength, rhsLength);
    }
}
