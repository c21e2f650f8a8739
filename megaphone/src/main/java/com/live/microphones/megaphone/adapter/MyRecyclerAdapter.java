/*
 * Backs a RecyclerView with one flat list that interleaves day headers and recordings in display
 * order. Each item's getType serves as the RecyclerView view type. onCreateViewHolder inflates
 * item_header for headers and item_recording otherwise, and onBindViewHolder casts the holder and
 * item back to fill their text views. Because the list is kept by reference, code that edits it
 * must call the notify methods afterwards.
 */
package com.live.microphones.megaphone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.live.microphones.megaphone.R;
import com.live.microphones.megaphone.model.ContentItem;
import com.live.microphones.megaphone.model.Header;
import com.live.microphones.megaphone.model.ListItem;

import java.util.ArrayList;

/**
 * Shows the recordings list: a header row for each day, then a row for each recording of it.
 */
public class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept as passed, not copied; adapter positions index it directly.
     */
    private final ArrayList<ListItem> items;
    private final Context context;

    public MyRecyclerAdapter(ArrayList<ListItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView tvHeader;

        HeaderHolder(View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.tvHeader);
        }
    }

    static class ContentHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvTime;

        ContentHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvTime = itemView.findViewById(R.id.tvTime);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Matching view types let RecyclerView reuse a header holder only for headers and a
        // recording holder only for recordings.
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Every non-header type falls through to the recording layout.
        if (viewType == ListItem.TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.item_header, parent, false));
        }
        return new ContentHolder(inflater.inflate(R.layout.item_recording, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItem item = items.get(position);
        // The casts rely on RecyclerView binding only a holder made for this position's type; an
        // item of another ListItem subclass would fail the ContentItem cast.
        if (item.getType() == ListItem.TYPE_HEADER) {
            ((HeaderHolder) holder).tvHeader.setText(((Header) item).getHeader());
        } else {
            ContentItem content = (ContentItem) item;
            ((ContentHolder) holder).tvName.setText(content.getName());
            ((ContentHolder) holder).tvTime.setText(content.getCreationTime());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
