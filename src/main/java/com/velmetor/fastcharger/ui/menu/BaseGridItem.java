/*
 * Holds the display data of one grid menu entry, filled only through the nested Builder. The
 * builder's constructor takes the id, chained setters fill the rest, and the protected constructor
 * copies every builder field once. Unset fields keep Java defaults, 0 for numbers and null for
 * strings.
 */
package com.velmetor.fastcharger.ui.menu;

import com.velmetor.fastcharger.ui.menu.holder.BaseViewHolder;

public abstract class BaseGridItem<T extends BaseViewHolder> {
    public int id;
    public String title;
    public int iconColor;
    public String subtitle;
    public String summary;
    public String tag;
    public int spanSize;
    public int viewType;

    /**
     * A new field has to be added to both the builder and this copy list, or it stays at its
     * default.
     */
    protected BaseGridItem(Builder builder) {
        id = builder.id;
        title = builder.title;
        iconColor = builder.iconColor;
        subtitle = builder.subtitle;
        summary = builder.summary;
        tag = builder.tag;
        spanSize = builder.spanSize;
        viewType = builder.viewType;
    }

    public static class Builder {
        private int id;
        private String title;
        private int iconColor;
        private String summary;
        private String tag;
        private int spanSize;
        private int viewType;
        private String subtitle;

        public Builder(int id) {
            this.id = id;
        }

        public Builder setIconColor(int iconColor) {
            this.iconColor = iconColor;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Overrides the id given to the constructor; the last value set wins.
         */
        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        /**
         * GridDrawerAdapter does not read this value, since it uses the id as the view type.
         */
        public Builder setViewType(int viewType) {
            this.viewType = viewType;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setSpanSize(int spanSize) {
            this.spanSize = spanSize;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }
    }
}
