/*
 * Stand-in for SectionParameters of the sectioned RecyclerView adapter (io.github.luizgrp.sectionedrecyclerviewadapter,
 * not served here): the layouts of a section's header and items.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

/**
 * Holds only header and item layouts, while the library's parameters also cover footer, loading,
 * failed and empty layouts.
 */
public class SectionParameters {
    public final Integer headerResourceId;
    public final int itemResourceId;

    private SectionParameters(Builder builder) {
        headerResourceId = builder.headerResourceId;
        itemResourceId = builder.itemResourceId;
    }

    public static Builder builder(int itemResourceId) {
        return new Builder(itemResourceId);
    }

    public static class Builder {
        private final int itemResourceId;
        private Integer headerResourceId;

        public Builder(int itemResourceId) {
            this.itemResourceId = itemResourceId;
        }

        public Builder headerResourceId(int headerResourceId) {
            this.headerResourceId = headerResourceId;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
