/*
 * Builds a divider row holding a bold and a thin line view, and on bind shows exactly one of them
 * depending on the item's id.
 */
package com.velmetor.fastcharger.ui.menu.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.ui.menu.BaseGridItem;

public class DividerHolder extends BaseViewHolder {

    // divider
    public View boldDivider;
    public View thinDivider;

    public DividerHolder(ViewGroup parent, View.OnClickListener onClickListener) {
        super(inflateItem(parent, R.layout.intl_menu_layout_grid_item_divider));
        initViews(onClickListener);
    }

    private static View inflateItem(ViewGroup parent, @LayoutRes int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(layoutId, parent, false);
        return root;
    }

    private void initViews(View.OnClickListener clickListener) {
        itemView.setOnClickListener(clickListener);

        boldDivider = itemView.findViewById(R.id.bold_divider);
        thinDivider = itemView.findViewById(R.id.thin_divider);
    }

    @Override
    public void release() {
    }

    /**
     * Only id 1 selects the bold line; any other id, including 2, selects the thin one. Both
     * visibilities are set each time because a recycled holder may still show the line from its
     * previous item.
     */
    @Override
    public void bind(BaseGridItem item, int position) {
        itemView.setTag(item.id);
        if (item.id == 1) {
            thinDivider.setVisibility(View.GONE);
            boldDivider.setVisibility(View.VISIBLE);
        } else {
            thinDivider.setVisibility(View.VISIBLE);
            boldDivider.setVisibility(View.GONE);
        }
    }
}
