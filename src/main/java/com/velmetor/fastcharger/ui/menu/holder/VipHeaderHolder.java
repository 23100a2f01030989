/*
 * Builds a header row holding a single icon-font logo view. initViews finds the logo once, and
 * bind tags the row with item.id and sets only the logo's text and colour.
 */
package com.velmetor.fastcharger.ui.menu.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.ui.menu.BaseGridItem;
import com.velmetor.fastcharger.ui.views.IconFontTextView;

public class VipHeaderHolder extends BaseViewHolder {

    public IconFontTextView vipLogo;

    public VipHeaderHolder(ViewGroup parent, View.OnClickListener onClickListener) {
        super(inflateItem(parent, R.layout.intl_menu_layout_header_item));
        initViews(onClickListener);
    }

    private static View inflateItem(ViewGroup parent, @LayoutRes int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(layoutId, parent, false);
        return root;
    }

    @Override
    public void release() {

    }

    /**
     * Unlike in the other holders this method is public, so calling it again would look the logo
     * up anew and replace the row's click listener.
     */
    public void initViews(View.OnClickListener clickListener) {
        itemView.setOnClickListener(clickListener);
        vipLogo = (IconFontTextView) itemView.findViewById(R.id.ic_viplogo_center);

    }

    @Override
    public void bind(BaseGridItem item, int position) {
        itemView.setTag(item.id);
        // The logo text comes from item.title and its colour from item.iconColor.
        vipLogo.setText(item.title);
        vipLogo.setTextColor(item.iconColor);

    }
}
