/*
 * Stand-in for Section of the sectioned RecyclerView adapter (io.github.luizgrp.sectionedrecyclerviewadapter,
 * not served here): a header, when its parameters name one, followed by the section's items.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class Section {
    final SectionParameters parameters;

    public Section(SectionParameters parameters) {
        this.parameters = parameters;
    }

    public boolean hasHeader() {
        return parameters.headerResourceId != null;
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        throw new UnsupportedOperationException("a section with a header returns its holder here");
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }
}
