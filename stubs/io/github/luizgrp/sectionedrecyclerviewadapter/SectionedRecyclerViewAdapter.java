/*
 * Stand-in for SectionedRecyclerViewAdapter (io.github.luizgrp.sectionedrecyclerviewadapter, not served here):
 * one RecyclerView adapter showing the added sections one after another, each its header then its items.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Section> sections = new ArrayList<>();

    /**
     * Returns nothing here, while the library's addSection returns a generated tag for the added
     * section.
     */
    public void addSection(Section section) {
        sections.add(section);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Counts every section's header and items, unlike the library, which also counts footers
        // and skips sections set invisible.
        for (Section section : sections) count += size(section);
        return count;
    }

    /** View types: twice the section's index, plus one for its items. */
    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            if (position < size(section)) return 2 * i + (section.hasHeader() && position == 0 ? 0 : 1);
            position -= size(section);
        }
        throw new IndexOutOfBoundsException("no item at " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = sections.get(viewType / 2);
        boolean header = viewType % 2 == 0;
        int layout = header ? section.parameters.headerResourceId : section.parameters.itemResourceId;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (Section section : sections) {
            if (position < size(section)) {
                int item = section.hasHeader() ? position - 1 : position;
                if (item < 0) section.onBindHeaderViewHolder(holder);
                else section.onBindItemViewHolder(holder, item);
                return;
            }
            position -= size(section);
        }
    }

    private static int size(Section section) {
        return section.getContentItemsTotal() + (section.hasHeader() ? 1 : 0);
    }
}
