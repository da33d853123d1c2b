/*
 * Supplies one section of a sectioned RecyclerView: a header showing the group's type, then one
 * row per link item, both using TextHolder. Tapping a row calls open. For an item that is not
 * live, open starts NotFoundActivity. Otherwise it builds a VIEW intent with the app's custom
 * scheme and the item's host, and copies each data entry into it as an extra.
 */
package com.vellaza.webviewlib.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vellaza.baselib.activity.NotFoundActivity;
import com.vellaza.baselib.model.interlink_model.Item;
import com.vellaza.baselib.model.interlink_model.ListItem;
import com.vellaza.webviewlib.R;

import java.util.List;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

/**
 * One group of interlinks in a sectioned list: its type as the header, then its items. A live item
 * opens its screen through the app's deep link with the item's extras; another opens NotFoundActivity.
 */
public class InterlinkItem extends StatelessSection {
    private final Context context;
    private final String type;
    private final List<Item> items;

    public InterlinkItem(Context context, String type, List<Item> items) {
        super(SectionParameters.builder(R.layout.interlink_item).headerResourceId(R.layout.interlink_header).build());
        this.context = context;
        this.type = type;
        this.items = items;
    }

    @Override
    public int getContentItemsTotal() {
        // The number of rows under the header; the section library sizes the section from this
        // count.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new TextHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position counts from the start of this section, so it indexes items directly.
        final Item item = items.get(position);
        ((TextHolder) holder).text.setText(item.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(item);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new TextHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        ((TextHolder) holder).text.setText(type);
    }

    private void open(Item item) {
        if (!item.isLive()) {
            context.startActivity(new Intent(context, NotFoundActivity.class));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("forbinary_adarshbiochemp://" + item.getHost()));
        for (ListItem extra : item.getData()) {
            // Entries typed "integer" become int extras, so key "id" with value "42" is put as the
            // int 42. Entries of every other type are put as Strings.
            if (extra.getType().equals("integer"))
                intent.putExtra(extra.getKey(), Integer.parseInt(extra.getValue()));
            else
                intent.putExtra(extra.getKey(), extra.getValue());
        }
        // Set after the item's extras, so it replaces any item extra with the same key.
        intent.putExtra("is_interlink_screen", true);
        context.startActivity(intent);
    }

    /**
     * Shared by the header and item layouts, each of which holds a TextView with id
     * interlink_text.
     */
    static class TextHolder extends RecyclerView.ViewHolder {
        final TextView text;

        TextHolder(View view) {
            super(view);
            text = view.findViewById(R.id.interlink_text);
        }
    }
}
