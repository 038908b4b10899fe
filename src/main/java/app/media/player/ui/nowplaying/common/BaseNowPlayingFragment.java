/*
 * Gives the now-playing screens their shared behaviour; each subclass builds its own views and
 * this class drives them through the abstract setters. When the view is created it registers with
 * PlaybackService and the favourites store, then replays the service's current metadata and state,
 * or builds metadata from the queue's current track, so a new screen starts in step. Metadata sets
 * the duration in seconds, starts a background favourite check and refreshes up-next and the art
 * pager. A playing state schedules a one-second progress tick on the main handler. Queue position
 * and repeat live in the shared QueueManager.
 */
package app.media.player.ui.nowplaying.common;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.MainActivity;
import app.TaskExecutor;
import app.model.Track;
import app.music.player.QueueManager;
import app.music.player.dialog.MenuItemState;
import app.music.player.dialog.OptionsSheet;
import app.music.player.model.ActionItem;
import app.playback.PlaybackService;
import app.store.tasks.AddFavoriteTask;
import app.store.tasks.FavoriteCheckTask;
import app.store.tasks.FavoritesStore;
import app.store.tasks.ListFilesTask;
import app.store.tasks.PlaylistRepository;
import app.store.tasks.RemoveFavoriteTask;
import app.ui.callback.PlaylistListener;
import app.util.AppUtils;

import com.dailgon.miplayer.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.slider.Slider;
import com.google.android.material.textview.MaterialTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import util.PreferenceHelper;

/**
 * What the now-playing screens share: fed by PlaybackService's metadata and state, it ticks the
 * progress each second, and drives play/pause, previous/next, seeking, repeat, favourite, the
 * up-next text, the album-art pager over the queue, close, and the options sheet (add to
 * playlist, go to artist, sleep timer, style).
 */
public abstract class BaseNowPlayingFragment extends Fragment
        implements PlaybackService.Listener, FavoritesStore.Listener, PlaylistListener {

    /**
     * Saved under NowPlayingStyle and offered as the style option's values; MainActivity compares
     * the saved value against them to pick a screen.
     */
    public static final int STYLE_EDGE = 7000;
    public static final int STYLE_MODERN = 7001;
    public static final int STYLE_STYLISH = 7002;

    /**
     * True for the screens that seek with a Slider, false for the seek bar one.
     */
    public final boolean usesSlider;
    /**
     * The shared queue, read for position, tracks and repeat, and written by toggleRepeat.
     */
    public final QueueManager playerState = QueueManager.instance;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Length of the playing song in seconds.
     */
    public long trackDuration;
    /**
     * The album followed by a middle dot and a space, or empty when the album is null or empty.
     */
    public String subtitlePrefix = "";
    public PlaybackState playbackState;
    public boolean favourite;
    /**
     * True while the user drags the slider or seek bar, so that the tick does not move the thumb
     * under their finger.
     */
    public boolean userSeeking;
    /**
     * Set by setupAlbumArtPager; stays null on screens without an art pager, which
     * onMetadataChanged checks for.
     */
    public ViewPager2 albumArtPager;

    /**
     * Runs on the main handler while playing; onPlaybackStateChanged starts and stops it, and
     * onDestroyView removes it.
     */
    public final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            PlaybackService service = PlaybackService.instance;
            if (service != null && !userSeeking) {
                // The service position is in milliseconds and is shown in whole seconds, capped at
                // the duration: 125400 ms on a 120 s song gives 120.
                setProgress((int) Math.min(service.getPosition() / 1000, trackDuration));
            }
            // It reposts even when the service is missing or the user is seeking; only
            // removeCallbacks ends the loop.
            handler.postDelayed(this, 1000);
        }
    };

    public BaseNowPlayingFragment(boolean usesSlider) {
        this.usesSlider = usesSlider;
    }

    public abstract void setupViews(View view);

    public abstract void setProgress(int progress);

    public abstract void setFavouriteEnabled(boolean enabled);

    public abstract void updatePlaybackState(PlaybackState playbackState);

    public abstract void refreshTrackControls();

    public abstract void setRepeatState(boolean enabled);

    public abstract void setUpNextText(String text);

    @Override
    public void onViewCreated(View view, Bundle saved) {
        super.onViewCreated(view, saved);
        // Views are set up first, because the replays below call the subclass setters.
        setupViews(view);
        PlaybackService.listeners.add(this);
        FavoritesStore favourites = PlaylistRepository.getFavoritesStore();
        // The listener list is created on first use; a copy-on-write list can be iterated while
        // screens add or remove themselves.
        if (favourites.listeners == null) favourites.listeners = new CopyOnWriteArrayList<>();
        favourites.listeners.add(this);
        PlaybackService service = PlaybackService.instance;
        // The service's own metadata is preferred; without it the queue's current track is
        // converted, so a screen opened before playback still shows the song.
        if (service != null && service.metadata != null) onMetadataChanged(service.metadata);
        else if (playerState.current() != null) onMetadataChanged(PlaybackService.metadataOf(playerState.current()));
        if (service != null && service.playbackState != null) onPlaybackStateChanged(service.playbackState);
        // Repeat is read from the queue, because it is not part of the playback state.
        setRepeatState(playerState.repeatEnabled);
    }

    @Override
    public void onDestroyView() {
        // The tick is stopped first so that it does not call setProgress on views that are going
        // away.
        handler.removeCallbacks(progressTick);
        PlaybackService.listeners.remove(this);
        PlaylistRepository.getFavoritesStore().listeners.remove(this);
        super.onDestroyView();
    }

    /**
     * Sets trackDuration and subtitlePrefix (the album); subclasses show the rest.
     */
    public void updateMetadata(MediaMetadata mediaMetadata) {
        // Duration arrives in milliseconds and is kept in whole seconds: 215999 ms becomes 215.
        trackDuration = mediaMetadata.getLong(MediaMetadata.METADATA_KEY_DURATION) / 1000;
        String album = mediaMetadata.getString(MediaMetadata.METADATA_KEY_ALBUM);
        subtitlePrefix = album == null || album.isEmpty() ? "" : album + " · ";
    }

    @Override
    public void onMetadataChanged(MediaMetadata metadata) {
        updateMetadata(metadata);
        Track track = playerState.current();
        if (track != null) {
            // The check runs off the main thread; its result reaches the button only if the view
            // still exists, since the screen may have closed in the meantime.
            TaskExecutor.execute(new FavoriteCheckTask(PlaylistRepository.getFavoritesStore(), track, result -> {
                favourite = (Boolean) result;
                if (getView() != null) setFavouriteEnabled(favourite);
            }));
        }
        updateUpNext();
        // The queue may have changed, so the art pager is rebound and moved to the playing
        // position without animation; the page then equals the queue position, so the page
        // callback sees an offset of zero and skips nothing.
        if (albumArtPager != null && albumArtPager.getAdapter() != null) {
            albumArtPager.getAdapter().notifyDataSetChanged();
            albumArtPager.setCurrentItem(playerState.position, false);
        }
        refreshTrackControls();
    }

    /**
     * Up next names the following song, the first one on the last song when repeat is on.
     */
    public void updateUpNext() {
        // For a queue of 5 at position 4, next is 5, which is out of range: with repeat it becomes
        // 0, without repeat -1, which gives empty text. An empty queue also gives empty text.
        int next = playerState.position + 1;
        if (next >= playerState.tracks.size()) next = playerState.repeatEnabled ? 0 : -1;
        setUpNextText(next < 0 || playerState.tracks.isEmpty() ? "" : playerState.tracks.get(next).title);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackState state) {
        playbackState = state;
        updatePlaybackState(state);
        // The state's position in milliseconds is shown in seconds, capped at the duration.
        setProgress((int) Math.min(state.getPosition() / 1000, trackDuration));
        // Any pending tick is dropped first so ticks never stack; only STATE_PLAYING schedules a
        // new one, so a paused or stopped screen stays still.
        handler.removeCallbacks(progressTick);
        if (state.getState() == PlaybackState.STATE_PLAYING) handler.postDelayed(progressTick, 1000);
    }

    public void seekTo(int seconds) {
        // Seconds from the controls become milliseconds for the service; with no service running
        // the seek is dropped.
        if (PlaybackService.instance != null) PlaybackService.instance.seekTo(seconds * 1000);
    }

    public void togglePlayPause() {
        // No state yet counts as not playing, so the first press asks to play.
        boolean playing = playbackState != null && playbackState.getState() == PlaybackState.STATE_PLAYING;
        if (PlaybackService.instance != null) PlaybackService.instance.setPlaying(!playing);
    }

    public void toggleRepeat() {
        // Flipping repeat also changes the up-next song and whether previous and next are dimmed,
        // hence the refreshes below.
        playerState.repeatEnabled = !playerState.repeatEnabled;
        setRepeatState(playerState.repeatEnabled);
        updateUpNext();
        refreshTrackControls();
    }

    public void toggleFavourite() {
        Track track = playerState.current();
        if (track == null) return;
        FavoritesStore store = PlaylistRepository.getFavoritesStore();
        // The task is chosen from the cached favourite flag; the button changes only when the
        // store reports back through onTrackAdded or onTrackRemoved.
        TaskExecutor.execute(favourite ? new RemoveFavoriteTask(store, track) : new AddFavoriteTask(store, track));
    }

    @Override
    public void onTrackAdded(Track track) {
        onFavouriteChanged(track, true);
    }

    @Override
    public void onTrackRemoved(Track track) {
        onFavouriteChanged(track, false);
    }

    @Override
    public void onCleared() {
        // Clearing the store unmarks the current track.
        onFavouriteChanged(playerState.current(), false);
    }

    public void onFavouriteChanged(Track track, boolean enabled) {
        Track current = playerState.current();
        // Only a change to the playing track counts, matched by id, and only while the view
        // exists.
        if (current == null || track == null || current.id != track.id || getView() == null) return;
        favourite = enabled;
        setFavouriteEnabled(enabled);
    }

    public void closeNowPlaying() {
        getParentFragmentManager().popBackStack();
    }

    /**
     * Previous and next move in the queue; each is dimmed where the queue has no more songs.
     */
    public void bindTrackControls(ImageView previousButton, ImageView nextButton) {
        PlaybackService service = PlaybackService.instance;
        // The service is read once, at binding; the click handlers use that captured reference, so
        // PlaybackService.instance must be set when this is called.
        previousButton.setOnClickListener(v -> service.skip((short) -1, true));
        nextButton.setOnClickListener(v -> service.skip((short) 1, true));
        boolean repeat = playerState.repeatEnabled;
        // Without repeat, a control dims to 0.4 at its end of the queue: previous at position 0,
        // next at the last index. With repeat both stay at full alpha.
        previousButton.setAlpha(repeat || playerState.position > 0 ? 1f : 0.4f);
        nextButton.setAlpha(repeat || playerState.position < playerState.tracks.size() - 1 ? 1f : 0.4f);
    }

    public void setupPlayPauseButton(FloatingActionButton button) {
        updatePlayPauseButton(button, playbackState);
    }

    public void updatePlayPauseButton(FloatingActionButton button, PlaybackState state) {
        boolean playing = state != null && state.getState() == PlaybackState.STATE_PLAYING;
        button.setImageResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
        button.setContentDescription(getString(playing ? R.string.pause : R.string.play));
    }

    public void updateRepeatButton(ImageView button, boolean enabled) {
        button.setImageResource(enabled ? R.drawable.ic_repeat_on : R.drawable.ic_repeat_off);
    }

    public void updateFavouriteButton(ImageView button, boolean enabled) {
        button.setImageResource(enabled ? R.drawable.ic_favourite_on : R.drawable.ic_favourite_off);
    }

    public void setupUpNextView(MaterialTextView upNextView) {
        // Selecting the text view lets marquee scrolling run for long titles.
        upNextView.setSelected(true);
    }

    public void setupSlider(Slider slider) {
        // An upper bound of 1 holds until resetSlider sets the real duration.
        slider.setValueTo(1);
        slider.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(Slider slider) {
                userSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(Slider slider) {
                userSeeking = false;
                // The seek happens only on release, using the slider value in seconds.
                seekTo((int) slider.getValue());
            }
        });
    }

    public void resetSlider(Slider slider) {
        slider.setValue(0);
        // The upper bound is the duration in seconds, kept at least 1 so the range is never empty
        // when the duration is zero.
        slider.setValueTo(Math.max(trackDuration, 1));
    }

    /**
     * Pages the album art of the queue; a swipe plays the song swiped to.
     */
    public void setupAlbumArtPager(ViewPager2 pager, int layout, ViewPager2.PageTransformer transformer) {
        albumArtPager = pager;
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Each page carries only the album name as its content description; the inflated
                // layout supplies the rest.
                holder.itemView.setContentDescription(playerState.tracks.get(position).album);
            }

            @Override
            public int getItemCount() {
                return playerState.tracks.size();
            }
        });
        if (transformer != null) pager.setPageTransformer(transformer);
        // The pager jumps to the playing song before the callback is registered, so this first
        // jump plays nothing.
        pager.setCurrentItem(playerState.position, false);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // A swipe becomes a relative skip: going from queue position 3 to page 5 skips by
                // 2, and a page equal to the position does nothing.
                int offset = position - playerState.position;
                if (offset != 0 && PlaybackService.instance != null) PlaybackService.instance.skip((short) offset, true);
            }
        });
    }

    /**
     * Pages shrink and fade as they move away from the centre.
     */
    public ViewPager2.PageTransformer createAlbumArtTransformer() {
        return (page, position) -> {
            // At the centre (position 0) a page is full size and opaque; at one page away or more
            // it is scaled to 0.8 and faded to 0.5; halfway it is scaled to 0.9 with alpha 0.75.
            float scale = 1f - Math.min(Math.abs(position), 1f) * 0.2f;
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(1f - Math.min(Math.abs(position), 1f) * 0.5f);
        };
    }

    public void setupOptionsButton(View button) {
        button.setOnClickListener(v -> {
            List<ActionItem> items = new ArrayList<>();
            // Ids 6001 to 6005 are matched again in onOptionShown and onOptionChosen; in each
            // values array the value at an index belongs to the label at that index: sleep
            // minutes, the repeating flag as 0 or 1, and the STYLE constants.
            items.add(new ActionItem(6001, getString(R.string.add_to_playlist), R.drawable.ic_playlist_add));
            items.add(new ActionItem(6002, getString(R.string.go_to_artist), R.drawable.ic_artist));
            items.add(new ActionItem(6003, getString(R.string.sleep_timer), R.drawable.ic_timer,
                    getResources().getStringArray(R.array.sleep_timer_labels), new int[]{15, 30, 45, 60}));
            items.add(new ActionItem(6004, getString(R.string.repeating_sleep_timer), R.drawable.ic_repeat_on,
                    new String[]{getString(R.string.off), getString(R.string.on)}, new int[]{0, 1}));
            items.add(new ActionItem(6005, getString(R.string.style), R.drawable.ic_style,
                    getResources().getStringArray(R.array.style_labels), new int[]{STYLE_EDGE, STYLE_MODERN, STYLE_STYLISH}));
            new OptionsSheet(items, this).show(getParentFragmentManager(), OptionsSheet.TAG);
        });
    }

    @Override
    public void onOptionShown(int id, MenuItemState state) {
        PlaybackService service = PlaybackService.instance;
        // Shows the running sleep timer in minutes, converted from milliseconds, so 1800000
        // becomes 30; with no service or a negative duration it shows 15.
        if (id == 6003) state.value = service == null || service.sleepTimerDuration < 0 ? 15 : (int) (service.sleepTimerDuration / 60000);
        else if (id == 6004) state.value = AppUtils.preferences(requireContext()).getBoolean("RepeatingSleepTimer", false) ? 1 : 0;
        else if (id == 6005) state.value = AppUtils.getInt(requireContext(), "NowPlayingStyle", STYLE_EDGE);
    }

    @Override
    public void onOptionChosen(int id, int value) {
        MainActivity activity = (MainActivity) requireActivity();
        Track track = playerState.current();
        // Lists the saved playlist names off the main thread, then shows them in a dialog only if
        // the fragment is still added; picking one saves the current track into that playlist.
        if (id == 6001 && track != null) {
            TaskExecutor.execute(new ListFilesTask(PlaylistRepository.getPlaylistStore(), result -> {
                if (result == null || !isAdded()) return;
                List<String> names = (List<String>) result;
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.add_to_playlist)
                        .setItems(names.toArray(new String[0]), (dialog, which) -> PlaylistRepository.getPlaylistStore()
                                .savePlaylist(Collections.singletonList(track), names.get(which), true))
                        .show();
            }));
        } else if (id == 6002 && track != null) {
            // The now-playing screen is popped before the artist view is pushed into the overlay;
            // -1 goes in as the artist id, together with the track's artist name.
            closeNowPlaying();
            activity.showArtist(-1, track.artist);
        } else if (id == 6003 && PlaybackService.instance != null) {
            // The chosen minutes and the stored repeating flag both go to the service.
            PlaybackService.instance.setSleepTimer(value,
                    AppUtils.preferences(activity).getBoolean("RepeatingSleepTimer", false));
        } else if (id == 6004) {
            PreferenceHelper.putBoolean(activity, AppUtils.PREFERENCES, Context.MODE_PRIVATE, "RepeatingSleepTimer", value == 1);
        } else if (id == 6005) {
            // A new style takes effect by closing the screen and opening it again, which reads the
            // saved style anew.
            AppUtils.putInt(activity, "NowPlayingStyle", value);
            closeNowPlaying();
            activity.openNowPlaying();
        }
    }
}
