/*
 * Binds a list of ProfileDetail categories to one row layout and tints each row from its checked
 * state and the adapter's locked flag. A checked row gets a highlighted background and shows its
 * icon. Its title color also depends on whether the list is locked. setLocked flips that flag and
 * redraws every row.
 */
package com.vellaza.profilelib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellaza.baselib.model.ProfileDetail;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.profilelib.R;

import java.util.List;

public class ProfileCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ProfileDetail> items;
    private Context context;
    // While locked, checked categories keep the neutral title color.
    boolean locked;

    public ProfileCategoryAdapter(Context context, List<ProfileDetail> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateViewHolder(LayoutInflater.from(parent.getContext()), parent);

    }

    private RecyclerView.ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View currentView = inflater.inflate(R.layout.profile_category_layout, parent, false);
        return new CategoryViewHolder(currentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CategoryViewHolder) {

            CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            ProfileDetail detail = items.get(position);
            // A checked row in an unlocked list gets a primary_color_two title. A checked row
            // while locked, or any unchecked row, gets background_tertiary.
            if (!locked && detail.isChecked()) {
                viewHolder.title.setTextColor(context.getResources().getColor(R.color.primary_color_two));
            } else {
                viewHolder.title.setTextColor(context.getResources().getColor(R.color.background_tertiary));
            }
            // Both branches set the background and the icon visibility, because a recycled holder
            // otherwise keeps the look of the row it last showed.
            if (detail.isChecked()) {
                viewHolder.categoryBackground.setBackgroundColor(context.getResources().getColor(R.color.primary_color_three));
                viewHolder.icon.setVisibility(View.VISIBLE);
                viewHolder.icon.setImageResource(detail.getItemIcon());
            } else {
                viewHolder.categoryBackground.setBackgroundColor(context.getResources().getColor(R.color.background_primary));
                // INVISIBLE, unlike GONE, keeps the icon's space in the layout.
                viewHolder.icon.setVisibility(View.INVISIBLE);
            }
            viewHolder.title.setText(detail.getItemTitle());
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so one constant view type is enough.
        return 1;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        // All rows are rebound, since the lock changes the title color of every checked one.
        notifyDataSetChanged();
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {

        ApplicationTextView title;
        RelativeLayout categoryBackground;
        ImageView icon;

        private CategoryViewHolder(View view) {
            super(view);
            categoryBackground = (RelativeLayout) view.findViewById(R.id.rlCategorybg);
            title = (ApplicationTextView) view.findViewById(R.id.profilelib_profile_category_title);
            icon = (ImageView) view.findViewById(R.id.profilelib_profile_category_icon);

        }
    }
}
