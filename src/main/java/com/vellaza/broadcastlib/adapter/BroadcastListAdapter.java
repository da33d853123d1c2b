/*
 * Adapts a list of broadcasts to a RecyclerView and adds one progress footer row after them while
 * the loaded flag is false. getItemCount adds the footer to the count, and getItemViewType labels
 * every position past the last broadcast as the footer. onCreateViewHolder and onBindViewHolder
 * branch on that label, so all three must agree on where the footer sits.
 */
package com.vellaza.broadcastlib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellaza.baselib.model.BroadcastList;
import com.vellaza.broadcastlib.R;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.List;

/**
 * Lists broadcasts; while a page is loading a footer row with a progress bar follows them.
 */
public class BroadcastListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private List<BroadcastList> items;
    /**
     * Starts true, so a new adapter shows no footer until setLoaded(false) is called.
     */
    private boolean loaded = true;

    public BroadcastListAdapter(Context context, List<BroadcastList> items) {
        this.items = items;
    }

    /**
     * False while a page is being fetched, which shows the footer.
     */
    public void setLoaded(boolean loaded) {
        // Only the flag changes here; the footer appears or goes once the adapter is notified,
        // since getItemCount is read then.
        this.loaded = loaded;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(inflater.inflate(R.layout.recyclerview_footer_layout, parent, false));
        }
        return new BroadcastViewHolder(inflater.inflate(R.layout.broadcast_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows carry nothing to bind, so only broadcast holders are filled.
        if (holder instanceof BroadcastViewHolder) {
            BroadcastViewHolder viewHolder = (BroadcastViewHolder) holder;
            BroadcastList broadcast = items.get(position);
            viewHolder.title.setText(broadcast.getTitle());
            viewHolder.description.setText(broadcast.getDescription());
            viewHolder.date.setText(broadcast.getCreatedAt());
        }
    }

    @Override
    public int getItemCount() {
        int count = (items == null) ? 0 : items.size();
        // Example: 10 broadcasts while loading gives 11, and position 10 is the footer; a null
        // list while loading gives 1.
        return loaded ? count : count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or beyond the list size arise only from the extra count above, so they are
        // footers.
        return (items == null || position >= items.size()) ? TYPE_FOOTER : TYPE_ITEM;
    }

    private class BroadcastViewHolder extends RecyclerView.ViewHolder {

        ApplicationTextView title, description, date;

        private BroadcastViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.txtBroadcastTitle);
            description = view.findViewById(R.id.txtBroadcastDescription);
            date = view.findViewById(R.id.txtBroadcastDate);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        private FooterViewHolder(View view) {
            super(view);
        }
    }
}
