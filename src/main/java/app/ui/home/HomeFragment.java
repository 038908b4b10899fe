/*
 * Builds the home page from two background loads. The top songs are grouped into album cards
 * ranked with the history's play counts. The history's songs become references sorted by play
 * count. Both loads read the history store's folder, one file per track id. The options sheet
 * holds four plain rows: play favourites, clear favourites, clear history and hide the rediscover
 * section, or list the song folders so one can be added to the ignored list before the activity
 * reloads.
 */
package app.ui.home;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import app.MainActivity;
import app.TaskExecutor;
import app.model.FolderEntry;
import app.model.HistoryEntry;
import app.model.PlaylistEntry;
import app.model.Track;
import app.model.TrackRef;
import app.music.player.dialog.MenuItemState;
import app.music.player.dialog.OptionsSheet;
import app.music.player.model.ActionItem;
import app.music.query.FavoritesCallback;
import app.music.query.PathDepthComparator;
import app.music.query.PlayCountComparator;
import app.music.query.RecencyComparator;
import app.music.query.RecentSongsCallback;
import app.music.query.TopSongsTask;
import app.store.tasks.AppendLinesTask;
import app.store.tasks.ClearFavoritesTask;
import app.store.tasks.ClearHistoryTask;
import app.store.tasks.HistoryStore;
import app.store.tasks.LoadFavoritesTask;
import app.store.tasks.LoadHistoryTask;
import app.store.tasks.PlaylistRepository;
import app.ui.base.BaseFragment;
import app.ui.callback.PlaylistListener;
import app.util.AppUtils;

import com.dailgon.miplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The home page: the albums of the songs new in the library, and the played songs to
 * rediscover, most played first. Its actions play or clear the favourites, clear the history
 * and exclude a folder from the library.
 */
public class HomeFragment extends BaseFragment implements PlaylistListener {

    public String title = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public String getTitle(Context context) {
        if (title == null) title = context.getString(R.string.nav_home);
        return title;
    }

    @Override
    public void populate(View root) {
        HistoryStore history = PlaylistRepository.getHistoryStore();
        // TopSongsTask is called directly inside the worker lambda, so the song query and the
        // album grouping run on the same worker thread before ListLoadedCallback receives the
        // cards.
        TaskExecutor.execute(() -> newAlbums(new TopSongsTask().call(), history), new ListLoadedCallback(this, root));
        TaskExecutor.execute(new LoadHistoryTask(history, new RecentSongsCallback(result -> {
            List<Track> played = (List<Track>) result;
            // With no played songs the rediscover section is left untouched.
            if (played == null || played.isEmpty()) return;
            Map<Long, HistoryEntry> entries = historyEntries(history);
            List<TrackRef> refs = new ArrayList<>();
            for (int i = 0; i < played.size(); i++) {
                Track track = played.get(i);
                // The cast boxes the key as a Long to match the map's keys; a boxed int would
                // never be found.
                HistoryEntry entry = entries.get((long) track.id);
                // Each ref keeps i, the song's place in the loaded order, next to its play count;
                // a song without a history file counts 0 plays.
                refs.add(new TrackRef(track.id, i, track.albumId, entry == null ? 0 : entry.playCount, track.title));
            }
            Collections.sort(refs, new PlayCountComparator(entries));
            // postOnAnimation hands the sorted refs to RediscoverRunnable on the view's thread at
            // its next animation frame.
            root.postOnAnimation(new RediscoverRunnable(this, root, refs));
        })));
    }

    /**
     * The history entries by track id.
     */
    public static Map<Long, HistoryEntry> historyEntries(HistoryStore history) {
        Map<Long, HistoryEntry> entries = new HashMap<>();
        // listFiles returns null when the folder is missing or unreadable, which gives an empty
        // map. Every file name must parse as a long; any other name throws NumberFormatException.
        File[] files = new File(history.path).listFiles();
        if (files != null) {
            for (File file : files) entries.put(Long.parseLong(file.getName()), history.readEntry(file));
        }
        return entries;
    }

    /**
     * One card per album of the new songs, counting the plays of its songs, ordered by
     * RecencyComparator.
     */
    public static List<PlaylistEntry> newAlbums(List<Track> tracks, HistoryStore history) {
        // Insertion order keeps the albums in the order their first song appears. Collections.sort
        // is stable, so albums the comparator ties keep that order.
        Map<Long, PlaylistEntry> albums = new LinkedHashMap<>();
        if (tracks == null) return new ArrayList<>();
        Map<Long, HistoryEntry> entries = historyEntries(history);
        for (Track track : tracks) {
            PlaylistEntry album = albums.get(track.albumId);
            if (album == null) albums.put(track.albumId, album = new PlaylistEntry(track.albumId, track.id, 0, track.album));
            HistoryEntry entry = entries.get((long) track.id);
            // Plays are summed per album: songs with 3 and 2 plays on album 7 give it a count of
            // 5, and an album with no played songs stays at 0.
            if (entry != null) album.count += entry.playCount;
        }
        List<PlaylistEntry> result = new ArrayList<>(albums.values());
        Collections.sort(result, new RecencyComparator(entries));
        return result;
    }

    @Override
    public void showActions() {
        List<ActionItem> items = new ArrayList<>();
        items.add(new ActionItem(5001, getString(R.string.play_favourites), R.drawable.ic_play));
        items.add(new ActionItem(5002, getString(R.string.clear_favourites), R.drawable.ic_favourite_off));
        items.add(new ActionItem(5003, getString(R.string.clear_history), R.drawable.ic_close));
        items.add(new ActionItem(5004, getString(R.string.excluded_folders), R.drawable.ic_columns));
        // No row has values, so each tap closes the sheet and calls onOptionChosen with the
        // unseeded value 0.
        new OptionsSheet(items, this).show(getParentFragmentManager(), OptionsSheet.TAG);
    }

    @Override
    public void onOptionShown(int id, MenuItemState state) {}

    @Override
    public void onOptionChosen(int id, int value) {
        if (id == 5001) {
            TaskExecutor.execute(new LoadFavoritesTask(PlaylistRepository.getFavoritesStore(), new FavoritesCallback(result -> {
                List<Track> favourites = (List<Track>) result;
                if (favourites != null && !favourites.isEmpty()) AppUtils.playQueue(favourites, 0);
            })));
        } else if (id == 5002) {
            TaskExecutor.execute(new ClearFavoritesTask(PlaylistRepository.getFavoritesStore()));
        } else if (id == 5003) {
            TaskExecutor.execute(new ClearHistoryTask(PlaylistRepository.getHistoryStore(), 0, result -> {
                View root = getView();
                // The clear may end after the page's view is gone, so hiding is skipped then; each
                // view is hidden only if the layout has it.
                if (root == null) return;
                for (int shown : new int[]{R.id.rediscover_title, R.id.rediscover_list}) {
                    if (root.findViewById(shown) != null) root.findViewById(shown).setVisibility(View.GONE);
                }
            }));
        } else if (id == 5004) {
            // folders queries the media store on a worker thread, and its list then goes to
            // pickFolder.
            TaskExecutor.execute(this::folders, result -> pickFolder((List<FolderEntry>) result));
        }
    }

    /**
     * The folders that hold songs, shallower first.
     */
    public List<FolderEntry> folders() {
        TreeSet<String> paths = new TreeSet<>();
        // From Q on the excluded list holds volume:relative/path/, before it absolute folders
        boolean q = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        String[] projection = q ? new String[]{MediaStore.Audio.Media.VOLUME_NAME, MediaStore.Audio.Media.RELATIVE_PATH}
                : new String[]{MediaStore.Audio.Media.DATA};
        // try-with-resources closes the cursor; a null cursor skips the loop.
        try (Cursor cursor = requireContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // A volume and relative path give, for example, external_primary:Music/Rock/; a
                // file path /sdcard/Music/a.mp3 gives its parent, /sdcard/Music. The TreeSet drops
                // repeats and keeps the paths alphabetical.
                paths.add(q ? cursor.getString(0) + ":" + cursor.getString(1) : new File(cursor.getString(0)).getParent());
            }
        }
        List<FolderEntry> folders = new ArrayList<>();
        for (String path : paths) folders.add(new FolderEntry(path));
        // The sort is stable, so folders the comparator ties keep their alphabetical order.
        Collections.sort(folders, PathDepthComparator.instance);
        return folders;
    }

    /**
     * Asks which folder to leave out; the pick is added to the excluded folders and the library
     * loaded again.
     */
    public void pickFolder(List<FolderEntry> folders) {
        // The folder scan can finish after the page has left its activity, so a null list or a
        // detached page shows nothing.
        if (folders == null || !isAdded()) return;
        String[] names = new String[folders.size()];
        for (int i = 0; i < names.length; i++) names[i] = folders.get(i).toString();
        MainActivity activity = (MainActivity) requireActivity();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.excluded_folders)
                .setItems(names, (dialog, which) -> TaskExecutor.execute(() -> {
                    // The append runs synchronously inside the worker callable, which returns true
                    // only so that the completion callback gets a result. The reload therefore
                    // starts after the append has returned.
                    new AppendLinesTask(PlaylistRepository.getIgnoredListStore(),
                            Collections.singletonList(folders.get(which).path)).run();
                    return true;
                }, done -> activity.reload()))
                .show();
    }
}
