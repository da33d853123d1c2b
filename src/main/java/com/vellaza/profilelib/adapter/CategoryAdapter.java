/*
 * Lists category checkboxes and keeps each CheckboxModel's checked flag in step with its box. One
 * shared listener finds the row from the position stored in the checkbox tag and writes the new
 * state into the model. When a box becomes unchecked, the listener tells ProfileEditFragment to
 * clear its Select All box. selectAll sets every model and rebinds the list.
 */
package com.vellaza.profilelib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.vellaza.baselib.model.CheckboxModel;
import com.vellaza.profilelib.R;
import com.vellaza.profilelib.fragment.ProfileEditFragment;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CheckboxModel> items;
    ProfileEditFragment listener;

    public CategoryAdapter(Context context, ProfileEditFragment listener, List<CheckboxModel> items) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return createHolder(layoutInflater, parent);

    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if (items == null) {
            return 0;
        }

        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            CheckboxModel model = items.get(position);
            categoryViewHolder.checkBox.setText(model.getText());
            categoryViewHolder.checkBox.setOnCheckedChangeListener(checkedChangeListener);
            // The tag must be set before setChecked, because setChecked fires the listener.
            // Otherwise a recycled box would still carry the previous row's position, and this
            // row's state would be written into the old item.
            categoryViewHolder.checkBox.setTag(position);
            categoryViewHolder.checkBox.setChecked(items.get(position).isChecked());
        }
    }

    private RecyclerView.ViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {

        return new CategoryViewHolder(inflater.inflate(R.layout.edit_profile_category_layout, parent, false));
    }


    private class CategoryViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;

        private CategoryViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.chkCategory);


        }
    }

    /**
     * Stores the checked state and unchecks Select All when a category is unchecked
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Skips boxes that have not yet been given a row position.
            if (compoundButton.getTag() != null) {
                int position = (int) compoundButton.getTag();
                items.get(position).setChecked(b);
                // Only unchecking reaches the fragment. This includes binding an unchecked item
                // onto a recycled box that was checked.
                if (!b) {
                    if (listener != null)
                        listener.setSelectAllChecked(false);
                }
            }

        }


    };


    /**
     * Select All toggle
     */
    public void selectAll(boolean isSelected) {

        for (int i = 0; i < items.size(); i++) {
            items.get(i).setChecked(isSelected);

        }

        // Rebinds every visible row so the boxes show the new flags. With isSelected false, each
        // box that was checked fires the listener and calls setSelectAllChecked(false).
        notifyDataSetChanged();

    }
}
