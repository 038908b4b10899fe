package start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import app.MainActivity;
import app.playback.PlaybackService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import mediastore.DeviceDecoder;
import mediastore.MediaStoreProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example: does only the host's part (the music library stand-in with a catalogue,
 * the permissions, the service the activity started, each file's length), starts MainActivity
 * and writes a screenshot of each page under target/screenshots/.
 *
 * <p>Run: mvn -q test -Dtest=StartExample [-Dcatalogue=path/to/catalogue.tsv]</p>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreProvider.catalogue = new File(System.getProperty("catalogue", "stubs/sample-catalogue.tsv"));
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_PHONE_STATE);
        DeviceDecoder.tellLengths(app);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(PlaybackService.class, started).create().startCommand(0, 1);

        for (int page = 0; ; page++) {
            idle();
            if (page >= activity.pages.size()) break;
            activity.pager.setCurrentItem(page, false);
            idle();
            screenshot(activity.getWindow().getDecorView(), "page-" + page + ".png");
        }
        assertTrue(activity.pages.size() > 0);
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    private static void screenshot(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name);
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
