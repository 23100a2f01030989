/*
 * Adapts a list of GridItem to a RecyclerView, using each item's id as both its stable id and its
 * view type. Holders are built through MenuHolderFactory, and view clicks are forwarded with the
 * view's tag to the given listener.
 */
package com.velmetor.fastcharger.ui.menu;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.velmetor.fastcharger.ui.menu.holder.BaseViewHolder;

import java.util.List;

public class GridDrawerAdapter extends BaseGridAdapter implements View.OnClickListener {
    private static String TAG = "GridDrawerAdapter";
    private OnItemClickListener listener;
    private List<GridItem> items;
    private int selectedState;

    public GridDrawerAdapter(List<GridItem> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        GridItem item = items.get(position);
        holder.bind(item, position);
        // Records the layout position of the most recently bound item with a non-empty tag, so the
        // result depends on bind order, not list order.
        if (!TextUtils.isEmpty(item.tag)) {
            this.selectedState = holder.getLayoutPosition();
        }
    }

    @Override
    public void setItems(List<GridItem> gridItemList) {
        // Only swaps the list reference; no change notification is sent from here.
        items = gridItemList;
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).id;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return MenuHolderFactory.getInstance().createHolder(parent, viewType, this);
    }

    // the item id doubles as its view type
    @Override
    public int getItemViewType(int position) {
        return items.get(position).id;
    }

    @Override
    public void release() {

    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // With a null listener, clicks do nothing.
            listener.onItemClick(v, v.getTag());
        }
    }
}
