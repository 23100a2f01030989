/*
 * Base for every menu row holder: the adapter calls bind to fill a row from an item and release to
 * free held resources.
 */
package com.velmetor.fastcharger.ui.menu.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velmetor.fastcharger.ui.menu.BaseGridItem;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    public abstract void bind(BaseGridItem item, int position);
    public abstract void release();
}
