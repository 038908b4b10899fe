/*
 * Hosts the app's one screen, with a ViewPager2 of five tabbed pages and an overlay container
 * above them. start runs at once when audio reading is already granted, or else when the
 * permission request returns; it starts PlaybackService, loads the library, restores the saved
 * queue and then builds the pages. Artist albums and now-playing screens are pushed into the
 * overlay on the back stack. The activity is a PlaybackService listener from onCreate to
 * onDestroy, so the now-playing bar follows metadata changes. The action bar's options item goes
 * to whichever BaseFragment currentPage finds on top.
 */
package app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaMetadata;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.media.player.ui.nowplaying.common.BaseNowPlayingFragment;
import app.model.Track;
import app.music.player.QueueManager;
import app.music.query.LibraryLoader;
import app.nowplaying.controls.EdgeNowPlayingFragment;
import app.nowplaying.controls.LandNowPlayingFragment;
import app.nowplaying.controls.ModernNowPlayingFragment;
import app.nowplaying.controls.StylishNowPlayingFragment;
import app.playback.PlaybackService;
import app.store.tasks.PlaylistRepository;
import app.ui.base.BaseFragment;
import app.ui.home.AlbumsFragment;
import app.ui.home.ArtistsFragment;
import app.ui.home.HomeFragment;
import app.ui.home.LibraryFragment;
import app.ui.home.PlaylistFragment;
import app.util.AppUtils;

import com.dailgon.miplayer.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: asks for the permissions, starts the playback service, loads the library, restores
 * the last queue and shows the pages, with a now-playing bar below them.
 */
public class MainActivity extends AppCompatActivity implements PlaybackService.Listener {

    /**
     * The pages in tab order, rebuilt by showPages; the adapter and the tab mediator both read
     * them by position, so this order is the tab order.
     */
    public final List<BaseFragment> pages = new ArrayList<>();
    public ViewPager2 pager;
    public TextView nowPlayingBar;
    /**
     * Kept so that showPages can detach the previous mediator before it attaches a new adapter and
     * mediator on reload.
     */
    public TabLayoutMediator tabsMediator;

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.activity_main);
        pager = findViewById(R.id.pager);
        nowPlayingBar = findViewById(R.id.now_playing_bar);
        nowPlayingBar.setOnClickListener(v -> openNowPlaying());
        PlaybackService.listeners.add(this);
        // From API 33 audio is read with READ_MEDIA_AUDIO; older versions use
        // READ_EXTERNAL_STORAGE.
        String audio = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_AUDIO
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        String[] permissions = {audio, Manifest.permission.READ_PHONE_STATE};
        // Only the audio permission decides whether to start at once; phone state is requested
        // with it but not checked here.
        if (checkSelfPermission(audio) == PackageManager.PERMISSION_GRANTED) start();
        else requestPermissions(permissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        // start runs once the request returns, whatever the requestCode or results hold.
        start();
    }

    public void start() {
        // The repository is set up before the queue is restored, because restore reads the
        // previous-playlist store's path from it.
        PlaylistRepository.init(this);
        startService(new Intent(this, PlaybackService.class));
        // The steps are chained: the library loads first so that restored ids can be mapped to its
        // tracks, then the queue is restored, then the bar is filled and the pages are built.
        new LibraryLoader(this, loaded -> QueueManager.instance.restore(queue -> {
            Track current = QueueManager.instance.current();
            // Fills the bar from the restored current track; an empty queue leaves the bar
            // unchanged.
            if (current != null) onMetadataChanged(PlaybackService.metadataOf(current));
            showPages();
        })).run();
    }

    /**
     * Loads the library again, then shows the pages anew.
     */
    public void reload() {
        new LibraryLoader(this, loaded -> showPages()).run();
    }

    public void showPages() {
        // New fragment instances are made on each call, so a reload gives fresh pages rather than
        // reusing the old ones.
        pages.clear();
        pages.addAll(Arrays.asList(new HomeFragment(), new LibraryFragment(), new AlbumsFragment(), new ArtistsFragment(),
                new PlaylistFragment()));
        // The old mediator is bound to the old adapter, so it is detached before the pager gets a
        // new one; on the first call there is none.
        if (tabsMediator != null) tabsMediator.detach();
        pager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // Returns the very instance held in pages, so the pager and currentPage work on
                // the same fragment objects.
                return pages.get(position);
            }

            @Override
            public int getItemCount() {
                return pages.size();
            }
        });
        TabLayout tabs = findViewById(R.id.tabs);
        // Each tab takes its title from the page at the same position.
        tabsMediator = new TabLayoutMediator(tabs, pager, (tab, position) -> tab.setText(pages.get(position).getTitle(this)));
        tabsMediator.attach();
    }

    /**
     * Shows the albums of one artist above the pages.
     */
    public void showArtist(long artistId, String artistName) {
        // Replacing the overlay and adding to the back stack lets Back return to the pages.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.overlay, AlbumsFragment.of(artistId, artistName))
                .addToBackStack(null)
                .commit();
    }

    /**
     * Opens the now-playing screen: Land in landscape, else the saved style.
     */
    public void openNowPlaying() {
        // Nothing opens while the queue is empty.
        if (QueueManager.instance.current() == null) return;
        // Falls back to STYLE_EDGE when no style is saved; any value other than MODERN or STYLISH
        // also ends at the Edge screen.
        int style = AppUtils.getInt(this, "NowPlayingStyle", BaseNowPlayingFragment.STYLE_EDGE);
        // Landscape wins over the saved style: a saved STYLE_MODERN still shows
        // LandNowPlayingFragment when the device is sideways.
        Fragment screen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? new LandNowPlayingFragment()
                : style == BaseNowPlayingFragment.STYLE_MODERN ? new ModernNowPlayingFragment()
                : style == BaseNowPlayingFragment.STYLE_STYLISH ? new StylishNowPlayingFragment()
                : new EdgeNowPlayingFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.overlay, screen)
                .addToBackStack(null)
                .commit();
    }

    /**
     * A turn of the device shows the now-playing screen that fits it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only an open now-playing screen is swapped; it is popped synchronously so the overlay is
        // empty before openNowPlaying pushes the variant for the new orientation.
        if (getSupportFragmentManager().findFragmentById(R.id.overlay) instanceof BaseNowPlayingFragment) {
            getSupportFragmentManager().popBackStackImmediate();
            openNowPlaying();
        }
    }

    /**
     * The page whose actions the action bar offers: the one shown above the pages, else the
     * current page.
     */
    public BaseFragment currentPage() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.overlay);
        if (top instanceof BaseFragment) return (BaseFragment) top;
        // Null until showPages has filled the list; otherwise the page at the pager's current
        // index.
        return pages.isEmpty() ? null : pages.get(pager.getCurrentItem());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        BaseFragment page = currentPage();
        // Only the options item of a page that has hasMenu set is handled here; everything else
        // goes to the default handling.
        if (item.getItemId() == R.id.action_options && page != null && page.hasMenu) {
            page.showActions();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMetadataChanged(MediaMetadata metadata) {
        // Shown as "title - artist"; a missing key puts the text null in its place.
        nowPlayingBar.setText(metadata.getString(MediaMetadata.METADATA_KEY_TITLE) + " - "
                + metadata.getString(MediaMetadata.METADATA_KEY_ARTIST));
    }

    @Override
    public void onPlaybackStateChanged(PlaybackState state) {}

    @Override
    protected void onDestroy() {
        // listeners is a static list, so without this removal it would keep this activity
        // reachable after it is destroyed.
        PlaybackService.listeners.remove(this);
        super.onDestroy();
    }
}
