/*
 * Covers the ignored-folder list and folder ordering. Installing the library seeds the list with
 * three system folders, a new store over an existing file leaves its lines alone, and
 * AppendLinesTask adds lines at the end. PathDepthComparator sorts folders so shallower paths come
 * first.
 */
package app.store.tasks;

import static org.junit.Assert.assertEquals;

import app.Library;
import app.model.FolderEntry;
import app.music.query.PathDepthComparator;
import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExcludedFoldersTest {

    @Test
    public void seededOnceThenAppended() throws Exception {
        Library.install(Library.SONGS);
        IgnoredListStore store = PlaylistRepository.getIgnoredListStore();
        List<String> seed = Arrays.asList("external_primary:Alarms/", "external_primary:Ringtones/",
                "external_primary:Notifications/");
        assertEquals(seed, store.readLines());

        FileUtils.writeText(new File(store.path), "external_primary:Podcasts/\n", false);
        // Building a second store on the same directory must not reseed a file that already
        // exists.
        new IgnoredListStore(new File(store.path).getParent(), store.handler);
        new AppendLinesTask(store, Arrays.asList("external_primary:Music/Ben/")).run();
        assertEquals(Arrays.asList("external_primary:Podcasts/", "external_primary:Music/Ben/"), store.readLines());
    }

    @Test
    public void foldersOrderShallowerFirst() {
        List<FolderEntry> folders = new ArrayList<>();
        for (String path : new String[]{"external_primary:Music/Ben/Road/", "external_primary:Music/Ben/",
                "external_primary:Music/Anna/", "external_primary:Music/"}) folders.add(new FolderEntry(path));
        // Parents sort before their children, and at equal depth Anna comes before Ben even though
        // Ben was added first.
        folders.sort(PathDepthComparator.instance);
        assertEquals(Arrays.asList("external_primary:Music/", "external_primary:Music/Anna/",
                "external_primary:Music/Ben/", "external_primary:Music/Ben/Road/"), Library.titles(folders));
    }
}
