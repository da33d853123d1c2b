/*
 * Binds a list of CheckboxModel items to a RecyclerView of checkboxes, using the caller's list
 * object as the only store of the choices. Ticking a box writes the new state into the model at
 * that box's position, then tells CategoriesFragment whether its select-all box should be ticked.
 * checkAll works the other way: it sets every model and rebinds all rows. getItems returns the
 * same list, so the caller reads the user's choices from the objects this adapter edited.
 */
package com.fendaza.adarshbiochemp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fendaza.adarshbiochemp.R;
import com.fendaza.adarshbiochemp.onboarding.CategoriesFragment;
import com.vellaza.baselib.model.CheckboxModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The preferences of the first profile as checkboxes; each tick is written back into its
 * CheckboxModel and the fragment's select-all box follows whether all are ticked.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private Context context;
    private List<CheckboxModel> items;
    private CategoriesFragment fragment;

    public CategoryAdapter(Context context, CategoriesFragment fragment, List<CheckboxModel> items) {
        this.context = context;
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.edit_profile_category_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // The listener is removed before setChecked, so rebinding a recycled row to another item
        // does not fire the listener and overwrite the new item's model.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(items.get(position).getText());
        holder.checkBox.setChecked(items.get(position).isChecked());
        // The tag carries the row's position to the one shared listener, which has no other way to
        // tell which item was ticked.
        holder.checkBox.setTag(position);
        holder.checkBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    public List<CheckboxModel> getItems() {
        return items;
    }

    public void checkAll(boolean checked) {
        for (CheckboxModel item : items) {
            item.setChecked(checked);
        }
        // This rebinds every row; because onBindViewHolder detaches the listener first, the
        // rebinding does not call back into the fragment.
        notifyDataSetChanged();
    }

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // Select-all is ticked only when this box was ticked and every item is now ticked, so
            // any untick clears it. The cast requires the list to be an ArrayList.
            items.get((int) compoundButton.getTag()).setChecked(checked);
            fragment.setAllChecked(checked && fragment.areAllChecked((ArrayList<CheckboxModel>) items));
        }
    };

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;

        CategoryViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.chkCategory);
        }
    }
}
