/*
 * Binds ProfileDetail entries as title and value rows and grays out those that cannot be edited.
 * The adapter has one row layout and one view type. Each bind sets both texts and both colors, so
 * a recycled row never keeps another entry's look.
 */
package com.vellaza.profilelib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellaza.baselib.model.ProfileDetail;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.profilelib.R;

import java.util.List;

public class ProfileItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ProfileDetail> items;
    private Context context;

    public ProfileItemAdapter(Context context, List<ProfileDetail> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateViewHolder(LayoutInflater.from(parent.getContext()), parent);

    }

    private RecyclerView.ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View currentView = inflater.inflate(R.layout.profile_item_layout, parent, false);
        return new ItemViewHolder(currentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            ProfileDetail detail = items.get(position);

            viewHolder.title.setText(detail.getItemTitle());
            viewHolder.detail.setText(detail.getItemValue());

            // Editable rows use background_tertiary for the title and primary_color_two for the
            // value. Non-editable rows use background_secondary for both.
            if (detail.isEditable()) {
                viewHolder.title.setTextColor(context.getResources().getColor(R.color.background_tertiary));
                viewHolder.detail.setTextColor(context.getResources().getColor(R.color.primary_color_two));
            } else {
                viewHolder.title.setTextColor(context.getResources().getColor(R.color.background_secondary));
                viewHolder.detail.setTextColor(context.getResources().getColor(R.color.background_secondary));
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list rather than failing.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only one row layout exists, so every position reports the same view type.
        return 1;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        ApplicationTextView title, detail;

        private ItemViewHolder(View view) {
            super(view);
            title = (ApplicationTextView) view.findViewById(R.id.profilelib_profile_item_title);
            detail = (ApplicationTextView) view.findViewById(R.id.profilelib_profile_item_detail);

        }
    }
}
