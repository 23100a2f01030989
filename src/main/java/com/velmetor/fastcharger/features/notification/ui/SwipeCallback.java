/*
 * Adapts ItemTouchHelper to a SwipeListener: each row's allowed swipe directions come from
 * canSwipe at its adapter position, drag is never enabled, and a finished swipe passes that
 * position to onSwiped.
 */
package com.velmetor.fastcharger.features.notification.ui;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeCallback extends ItemTouchHelper.Callback {

    interface SwipeListener {

        /**
         * Called when a view has been dismissed by a swipe.
         */
        void onSwiped(int position);

        /**
         * Return if current position can be swiped
         */
        boolean canSwipe(int position);
    }

    private SwipeListener listener;

    public SwipeCallback(SwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Drag flags are always 0 in getMovementFlags, so no drag reaches this method.
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int swipeFlags;
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter is updating,
        // and that value goes to canSwipe and onSwiped unchanged.
        int position = viewHolder.getAdapterPosition();
        if (listener.canSwipe(position)) {
            swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            swipeFlags = 0;
        }
        int dragFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        listener.onSwiped(position);
    }
}
