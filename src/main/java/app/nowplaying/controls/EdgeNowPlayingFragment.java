/*
 * Builds the Edge now-playing screen from its own layout and keeps its widgets in step with
 * playback. setupViews looks up each widget, attaches the Edge listener classes that call back
 * into this fragment, and hands the album pager, options button, up-next text, track controls and
 * play/pause button to base-class helpers. The overridden setters and update methods are the
 * callbacks through which progress, favourite, repeat, up-next and track changes reach those
 * widgets. setupViews must run before any of them, because they dereference the fields it fills.
 * Unlike the other screens, progress is shown on an AppCompatSeekBar whose value and start-time
 * label share one unit: seconds, as DateUtils reads them.
 */
package app.nowplaying.controls;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.MediaMetadata;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewpager2.widget.ViewPager2;

import com.dailgon.miplayer.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;

import app.media.player.theme.ThemeTints;
import app.media.player.ui.nowplaying.common.BaseNowPlayingFragment;
import app.media.player.ui.nowplaying.common.ProgressSeekListener;

public class EdgeNowPlayingFragment extends BaseNowPlayingFragment {
    public static final String TAG = EdgeNowPlayingFragment.class.getSimpleName();

    /**
     * All widget fields stay null until setupViews assigns them from the inflated layout.
     */
    public AppCompatSeekBar seekBar;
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

    public EdgeNowPlayingFragment() {
        // Passes false to the base constructor, where the Land, Modern and Stylish fragments pass
        // true.
        super(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_now_playing_edge,
                container,
                false);
    }

    @Override
    public void setupViews(View view) {
        ViewPager2 albumArtPager = view.findViewById(R.id.edge_nps_album_container);
        // Passes null where the slider-based screens pass createAlbumArtTransformer(), so this
        // pager gets no page transformer from here.
        setupAlbumArtPager(albumArtPager,
                R.layout.edge_nps_media_art,
                null);
        // The overlay is made visible only on API 23 (M) and above; on older devices it keeps
        // whatever visibility the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            view.findViewById(R.id.status_bar_translucent_overlay).setVisibility(View.VISIBLE);

        titleView = view.findViewById(R.id.edge_nps_title);
        subTitleView = view.findViewById(R.id.edge_nps_sub_title);
        seekBar = view.findViewById(R.id.edge_nps_seek_bar);
        startTimeView = view.findViewById(R.id.edge_nps_start_time);
        endTimeView = view.findViewById(R.id.edge_nps_end_time);
        repeatButton = view.findViewById(R.id.edge_nps_repeat_btn);
        previousButton = view.findViewById(R.id.edge_nps_track_controls_1);
        nextButton = view.findViewById(R.id.edge_nps_track_controls_2);
        playPauseButton = view.findViewById(R.id.edge_nps_play_pause_btn);
        favouriteButton = view.findViewById(R.id.edge_nps_favourite_btn);
        upNextView = view.findViewById(R.id.edge_nps_up_next);

        View closeButton = view.findViewById(R.id.edge_nps_close_btn);
        // The close, repeat, play/pause and favourite listeners each hold this fragment and
        // forward the click to one of its inherited actions.
        closeButton.setOnClickListener(new EdgeCloseClickListener(this));

        repeatButton.setOnClickListener(new EdgeRepeatClickListener(this));
        playPauseButton.setOnClickListener(new EdgePlayPauseClickListener(this));
        favouriteButton.setOnClickListener(new EdgeFavouriteClickListener(this));

        View optionsMenuButton = view.findViewById(R.id.edge_nps_options_btn);
        setupOptionsButton(optionsMenuButton);

        setupUpNextView(upNextView);

        // Drags on the seek bar are handled by ProgressSeekListener, which is handed this
        // fragment.
        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));

        bindTrackControls(previousButton, nextButton);

        setupPlayPauseButton(playPauseButton);
        // The unfilled track uses a fixed colour parsed from a hex string, while the filled part
        // follows the theme accent tint.
        seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#1F000000")));
        seekBar.setProgressTintList(ThemeTints.accentTint());
    }

    @Override
    public void setProgress(int progress) {
        // The same int moves the bar and fills the start label, so 125 puts the thumb at 125 of
        // trackDuration and shows two minutes five seconds.
        seekBar.setProgress(progress);
        startTimeView.setText(DateUtils.formatElapsedTime(progress));
    }

    @Override
    public void setFavouriteEnabled(boolean enabled) {
        updateFavouriteButton(favouriteButton, enabled);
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
    public void refreshTrackControls() {
        // Rebinds previous and next through the same helper used in setupViews, without rebuilding
        // the view.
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
    public void updateMetadata(MediaMetadata mediaMetadata) {
        // trackDuration is read only after the base call returns, and that one value feeds both
        // the bar max and the end label.
        super.updateMetadata(mediaMetadata);
        final long duration = this.trackDuration;
        // Progress is zeroed before the new max is set, so the thumb starts at the beginning of
        // the new track.
        seekBar.setProgress(0);
        seekBar.setMax((int) duration);

        startTimeView.setText(DateUtils.formatElapsedTime(0L));
        // formatElapsedTime takes seconds and adds an hour field from 3600 on, so 3725 reads as
        // one hour, two minutes, five seconds.
        endTimeView.setText(DateUtils.formatElapsedTime(duration));

        // The artist follows subtitlePrefix with no separator, and String.format prints a null
        // artist as the word null; the title uses getText, which keeps styled text.
        subTitleView.setText(String.format("%s%s", subtitlePrefix, mediaMetadata.getString(MediaMetadata.METADATA_KEY_ARTIST)));
        titleView.setText(mediaMetadata.getText(MediaMetadata.METADATA_KEY_TITLE));
    }
}
