/*
 * Binds each Track in items to a row of title, artist and formatted length. Taps and long presses
 * become calls on the page listener with the row's adapter position. SortTask replaces items with
 * a sorted copy and then notifies this adapter, which is why items is not final.
 */
package app.music.player.list.adapter;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Track;
import app.music.query.SortOrder;
import app.ui.callback.PageListener;

import com.dailgon.miplayer.R;

import java.util.List;

/**
 * Rows of songs: title, artist and length. A tap goes to the listener's onTrackClick, a long
 * press to its onTrackLongClick, with the row's place.
 */
public class TrackListAdapter extends RecyclerView.Adapter<TrackListAdapter.Holder> {

    public final LayoutInflater inflater;
    public final PageListener listener;
    public List<Track> items;
    public SortOrder sortOrder;

    public TrackListAdapter(LayoutInflater inflater, List<Track> items, SortOrder sortOrder, PageListener listener) {
        this.inflater = inflater;
        this.items = items;
        this.sortOrder = sortOrder;
        this.listener = listener;
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView artist;
        public final TextView length;

        public Holder(View view) {
            super(view);
            title = view.findViewById(R.id.track_title);
            artist = view.findViewById(R.id.track_artist);
            length = view.findViewById(R.id.track_length);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(inflater.inflate(R.layout.item_track, parent, false));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind time, because rows
            // move; NO_POSITION, which a row being removed or rebound can report, is ignored.
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) listener.onTrackClick(position);
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) listener.onTrackLongClick(position);
            // Returning true consumes the long press, so no ordinary tap follows it.
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Track track = items.get(position);
        holder.title.setText(track.title);
        holder.artist.setText(track.artist);
        // Duration is in ms and formatElapsedTime takes seconds: 245000 ms becomes 245 and shows
        // as 4:05.
        holder.length.setText(DateUtils.formatElapsedTime(track.duration / 1000));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
