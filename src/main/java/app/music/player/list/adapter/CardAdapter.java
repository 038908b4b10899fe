package app.music.player.list.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.callback.ClickListener;

import com.dailgon.miplayer.R;

import java.util.List;

/**
 * Cards with a picture and the item's title; a tap goes to the listener with the card's place.
 */
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.Holder> {

    /**
     * Cards show String.valueOf of each item, so any list item works if its toString is the title.
     */
    public final LayoutInflater inflater;
    public final List items;
    /**
     * Not final, so a subclass that is its own listener can set it after super(), which cannot
     * take this.
     */
    public ClickListener listener;

    public CardAdapter(LayoutInflater inflater, List items, ClickListener listener) {
        this.inflater = inflater;
        this.items = items;
        this.listener = listener;
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView title;

        public Holder(View view) {
            super(view);
            title = view.findViewById(R.id.card_title);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is always the RecyclerView, and its layout manager must be set before cards
        // are made.
        Holder holder = new Holder(inflater.inflate(R.layout.item_card, parent, false));
        // In a sideways row a card takes its own width; in a grid it fills its column.
        if (((RecyclerView) parent).getLayoutManager().canScrollHorizontally())
            holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.itemView.setOnClickListener(v -> {
            // NO_POSITION while the card is being removed or is not yet bound, and then the tap is
            // dropped.
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) listener.onItemClick(v, position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.title.setText(String.valueOf(items.get(position)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
