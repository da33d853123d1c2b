/*
 * Stand-in for StatelessSection of the sectioned RecyclerView adapter (io.github.luizgrp.sectionedrecyclerviewadapter,
 * not served here): a Section that always shows its items.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

public abstract class StatelessSection extends Section {
    public StatelessSection(SectionParameters parameters) {
        super(parameters);
    }
}
