/*
 * An item decoration that reserves px of space under every row when built with Edge.BOTTOM. The
 * enum has no other value, so every instance does this.
 */
package com.velmetor.fastcharger.features.notification.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap of the given size at one edge of each row.
 */
public class NotificationDividerDecoration extends RecyclerView.ItemDecoration {

    public enum Edge {
        BOTTOM
    }

    private final int px;
    private final Edge edge;

    public NotificationDividerDecoration(int px, Edge edge) {
        this.px = px;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (edge == Edge.BOTTOM) {
            // Only the bottom inset is set; the other sides of outRect are left as RecyclerView
            // passed them.
            outRect.bottom = px;
        }
    }
}
