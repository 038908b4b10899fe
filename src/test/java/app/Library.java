package app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.music.player.QueueManager;
import app.music.player.dialog.OptionsSheet;
import app.music.query.LibraryLoader;
import app.playback.PlaybackService;
import app.store.tasks.PlaylistRepository;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import com.dailgon.miplayer.R;
import mediastore.DeviceDecoder;
import mediastore.MediaStoreProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test host: a catalogue for the MediaStore stand-in, the app's stores, and waiting for tasks.
 */
public final class Library {

    /** title, artist, album, track, duration ms, folder, file, year, added, modified */
    public static final String[] SONGS = {
            "Blue\tAnna\tSea\t1\t200000\tMusic/Anna\tblue.mp3\t2001\t100\t500",
            "Alpha\tAnna\tSea\t2\t180000\tMusic/Anna\talpha.mp3\t2001\t200\t400",
            "Cold\tBen\tHills\t1\t240000\tMusic/Ben/Hills\tcold.mp3\t2010\t300\t300",
            "Dawn\tBen\tRoad\t1\t100000\tMusic/Ben/Road\tdawn.mp3\t2015\t400\t200",
            "Echo\tCleo\tSky\t1\t150000\tMusic/Cleo\techo.mp3\t2020\t500\t100",
            "Beep\tPhone\tTones\t1\t90000\tRingtones\tbeep.mp3\t2000\t600\t600",
            "Tick\tAnna\tShort\t1\t10000\tMusic/Anna\ttick.mp3\t2001\t700\t700",
    };

    private Library() {}

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Registers the stand-in with these catalogue lines and creates the app's stores, with an
     * empty queue.
     */
    public static void install(String... lines) throws IOException {
        // QueueManager.instance is shared across runs, so the queue is emptied first. Otherwise an
        // earlier run's queue carries over.
        QueueManager.instance.tracks = new java.util.ArrayList<>();
        QueueManager.instance.position = 0;
        QueueManager.instance.repeatEnabled = false;
        File file = new File(app().getCacheDir(), "catalogue.tsv");
        try (FileWriter writer = new FileWriter(file)) {
            // Each call overwrites the file, one catalogue line per row.
            for (String line : lines) writer.write(line + "\n");
        }
        MediaStoreProvider.catalogue = file;
        // "media" is the MediaStore authority, so the app's MediaStore queries reach this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        PlaylistRepository.init(app());
    }

    /**
     * Installs the sample songs and loads them as the app does.
     */
    public static Object load(String... lines) throws IOException {
        // With no lines the seven SONGS go in, so an empty catalogue cannot be loaded this way.
        install(lines.length == 0 ? SONGS : lines);
        // A one-slot array, because the lambda can only capture an effectively final variable.
        Object[] result = new Object[1];
        new LibraryLoader(app(), value -> result[0] = value).run();
        // A null result counts as not done, so a loader that yields null times out.
        await(() -> result[0] != null);
        return result[0];
    }

    /**
     * Runs the main looper, a frame at a time, until the condition holds; fails after five seconds.
     */
    public static void await(BooleanSupplier condition) {
        // Wall-clock time, so the five seconds are real time, not idled looper time.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Each pass moves the paused main looper on 16 ms, about one frame at 60 Hz, and runs
            // the work due by then.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                // The short sleep gives background threads time to post their results.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static java.util.List<String> titles(java.util.List<?> items) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        // Tests compare these strings to titles, so the items' toString must give the title.
        for (Object item : items) titles.add(item.toString());
        return titles;
    }

    /**
     * The app as a user starts it on a device with the sample songs: permissions granted, the
     * activity started, the service it asked for created, and the pages shown.
     */
    public static ActivityController<MainActivity> start() throws IOException {
        install(SONGS);
        // Granted before the activity is built, so it starts with both permissions held.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_PHONE_STATE);
        DeviceDecoder.tellLengths(app());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric only records the intent of a started service, so it is replayed here to
        // create the service.
        Intent started = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(PlaybackService.class, started).create().startCommand(0, 1);
        MainActivity activity = controller.get();
        // Waits for the first page's view, so callers can reach the pages right away.
        await(() -> !activity.pages.isEmpty() && activity.pages.get(0).getView() != null);
        return controller;
    }

    /**
     * Opens the page's options sheet from the action bar and taps its row; for an option row,
     * picks the choice at that place in the list it offers.
     */
    public static void pickOption(MainActivity activity, int row, int choice) {
        shadowOf(activity).clickMenuItem(R.id.action_options);
        pickOptionShown(activity, row, choice);
    }

    /**
     * Taps the row of the options sheet that is opening, as pickOption does.
     */
    public static void pickOptionShown(MainActivity activity, int row, int choice) {
        // The sheet is added to the fragment manager later, so it is awaited first, then its view.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(OptionsSheet.TAG) != null);
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(OptionsSheet.TAG);
        await(() -> sheet.getView() != null);
        ((ViewGroup) sheet.getView()).getChildAt(row).performClick();
        // A negative choice taps the row alone and looks for no dialog.
        if (choice >= 0) {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getListView().performItemClick(null, choice, choice);
        }
        // Waits for the sheet to close, so the next step sees the applied choice.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(OptionsSheet.TAG) == null);
    }

    /**
     * Scrolls to the item at this place of a list and clicks it once it shows.
     */
    public static void click(View list, int position, boolean longPress) {
        androidx.recyclerview.widget.RecyclerView recycler = (androidx.recyclerview.widget.RecyclerView) list;
        // A position past the adapter's end times out here.
        await(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() > position);
        // Only laid-out rows have a view holder, so the list scrolls there first.
        recycler.scrollToPosition(position);
        await(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        View item = recycler.findViewHolderForAdapterPosition(position).itemView;
        if (longPress) item.performLongClick();
        else item.performClick();
    }
}
