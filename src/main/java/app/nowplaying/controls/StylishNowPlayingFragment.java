/*
 * Builds the Stylish now-playing screen and keeps its widgets in step with playback. setupViews
 * finds each widget in the inflated layout, wires the Stylish listener classes back to this
 * fragment, and passes the album pager, slider, options button, up-next text and controls to
 * base-class helpers. After that, the overridden setters and update methods are the callbacks that
 * write progress, favourite, repeat, up-next and track data into the widgets; they dereference the
 * fields, so setupViews must run first. Progress is held in a Material Slider set up and reset
 * only through base helpers.
 */
package app.nowplaying.controls;

import android.media.MediaMetadata;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import com.dailgon.miplayer.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.slider.Slider;
import com.google.android.material.textview.MaterialTextView;

import app.media.player.ui.nowplaying.common.BaseNowPlayingFragment;

public class StylishNowPlayingFragment extends BaseNowPlayingFragment {
    public static final String TAG = StylishNowPlayingFragment.class.getSimpleName();
    /**
     * Widget fields are null until setupViews assigns them from the inflated layout.
     */
    public Slider seekBar;
    public MaterialTextView titleView;
    public MaterialTextView subTitleView;
    public MaterialTextView startTimeView;
    public MaterialTextView endTimeView;
    public ImageView repeatButton;
    public ImageView previousButton;
    public ImageView nextButton;
    public FloatingActionButton playPauseButton;
    public MaterialTextView upNextView;
    public ImageView favouriteButton;

    public StylishNowPlayingFragment() {
        // Passes true to the base constructor, as Land and Modern do, while Edge passes false.
        super(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragmen_now_playing_stylish,
                container,
                false);
    }

    @Override
    public void setupViews(View view) {
        ViewPager2 albumArtPager = view.findViewById(R.id.stylish_nps_album_container);
        // The album pager uses this screen's own item layout plus the transformer from
        // createAlbumArtTransformer().
        setupAlbumArtPager(albumArtPager,
                R.layout.stylish_nps_media_art,
                createAlbumArtTransformer());

        titleView = view.findViewById(R.id.stylish_nps_title);
        subTitleView = view.findViewById(R.id.stylish_nps_sub_title);
        seekBar = view.findViewById(R.id.stylish_nps_slider);
        startTimeView = view.findViewById(R.id.stylish_nps_start_time);
        endTimeView = view.findViewById(R.id.stylish_nps_end_time);
        previousButton = view.findViewById(R.id.stylish_nps_track_controls_1);
        nextButton = view.findViewById(R.id.stylish_nps_track_controls_2);
        repeatButton = view.findViewById(R.id.stylish_nps_repeat_btn);
        playPauseButton = view.findViewById(R.id.stylish_nps_play_pause_btn);
        favouriteButton = view.findViewById(R.id.stylish_nps_favourite_btn);
        upNextView = view.findViewById(R.id.stylish_nps_up_next);

        View closeButton = view.findViewById(R.id.stylish_nps_close_btn);
        // Close, repeat, play/pause and favourite each get a listener holding this fragment that
        // forwards the click to one inherited action.
        closeButton.setOnClickListener(new StylishCloseClickListener(this));

        repeatButton.setOnClickListener(new StylishRepeatClickListener(this));
        playPauseButton.setOnClickListener(new StylishPlayPauseClickListener(this));
        favouriteButton.setOnClickListener(new StylishFavouriteClickListener(this));

        View optionsMenuButton = view.findViewById(R.id.stylish_nps_options_btn);
        setupOptionsButton(optionsMenuButton);

        setupUpNextView(upNextView);

        // Slider setup comes before the track-control and play/pause bindings, but none of these
        // calls reads another's result here.
        setupSlider(seekBar);
        bindTrackControls(previousButton, nextButton);
        setupPlayPauseButton(playPauseButton);
    }

    @Override
    public void setProgress(int progress) {
        // The int widens to the Slider's float value, which must lie between valueFrom and
        // valueTo; the start label shows the same value as seconds.
        seekBar.setValue(progress);
        startTimeView.setText(DateUtils.formatElapsedTime(progress));
    }

    @Override
    public void setFavouriteEnabled(boolean enabled) {
        updateFavouriteButton(favouriteButton, enabled);
    }

    @Override
    public void refreshTrackControls() {
        // Rebinds previous and next through the helper used in setupViews, so no new view is
        // inflated.
        bindTrackControls(previousButton, nextButton);
    }

    @Override
    public void setRepeatState(boolean enabled) {
        updateRepeatButton(repeatButton, enabled);
    }

    @Override
    public void setUpNextText(String text) {
        upNextView.setText(text);
    }

    @Override
    public void updatePlaybackState(PlaybackState playbackState) {
        // Repeat comes from the shared playerState, not from the PlaybackState argument, which
        // only drives the play/pause icon.
        final boolean repeat = playerState.repeatEnabled;
        setRepeatState(repeat);
        updatePlayPauseButton(playPauseButton, playbackState);
    }

    @Override
    public void updateMetadata(MediaMetadata mediaMetadata) {
        // trackDuration is read only after the base call returns; that value feeds the end label.
        super.updateMetadata(mediaMetadata);
        long duration = this.trackDuration;

        // The slider is reset through the base helper and the start label set to zero for the new
        // track.
        resetSlider(seekBar);
        startTimeView.setText(DateUtils.formatElapsedTime(0L));
        // formatElapsedTime takes seconds, so 3725 reads as one hour, two minutes, five seconds.
        endTimeView.setText(DateUtils.formatElapsedTime(duration));

        // getText keeps any styled title text, while the artist below is read with getString.
        titleView.setText(mediaMetadata.getText(MediaMetadata.METADATA_KEY_TITLE));
        // The artist follows subtitlePrefix with no separator, and String.format prints a null
        // artist as the word null.
        subTitleView.setText(String.format("%s%s", subtitlePrefix, mediaMetadata.getString(MediaMetadata.METADATA_KEY_ARTIST)));
    }
}
