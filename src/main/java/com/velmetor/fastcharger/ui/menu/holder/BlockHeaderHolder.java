/*
 * Builds a section header row whose title comes from the item's subtitle and whose optional extra
 * button shows the item's summary. The constructor inflates the layout and looks up the child
 * views once; bind then only updates them, which lets a recycled holder be rebound to another
 * item.
 */
package com.velmetor.fastcharger.ui.menu.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.ui.menu.BaseGridItem;
import com.velmetor.fastcharger.ui.views.IconFontTextView;

public class BlockHeaderHolder extends BaseViewHolder {
    // header
    public View headerRoot;
    public TextView sectionTitle;
    public TextView extraText;
    public IconFontTextView extraIndicate;
    public View btnExtra;


    public BlockHeaderHolder(ViewGroup parent, View.OnClickListener onClickListener) {
        super(inflateItem(parent, R.layout.intl_menu_layout_grid_item_block_header));
        initViews(onClickListener);
    }

    private static View inflateItem(ViewGroup parent, @LayoutRes int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(layoutId, parent, false);
        return root;
    }

    private void initViews(View.OnClickListener clickListener) {
        itemView.setOnClickListener(clickListener);

        headerRoot = itemView.findViewById(R.id.layout_menu_header_root);
        sectionTitle = (TextView) itemView.findViewById(R.id.tv_section_title);
        extraText = (TextView) itemView.findViewById(R.id.tv_btn_extra_text);
        extraIndicate = (IconFontTextView) itemView.findViewById(R.id.icon_btn_extra_indicate);
        btnExtra = itemView.findViewById(R.id.btn_extra);
    }

    @Override
    public void release() {
    }

    /**
     * The row and, when shown, the extra button are tagged with item.id so a click listener can
     * tell which item was pressed. A null or empty summary hides the button and clears its tag, so
     * a recycled row does not keep the previous item's id; a summary of "More" shows that text and
     * the button.
     */
    @Override
    public void bind(BaseGridItem item, int position) {
        itemView.setTag(item.id);
        headerRoot.setVisibility(View.VISIBLE);
        sectionTitle.setText(item.subtitle);
        if (item.summary == null || item.summary.isEmpty()) {
            btnExtra.setVisibility(View.GONE);
            btnExtra.setTag(null);
        } else {
            extraText.setText(item.summary);
            btnExtra.setVisibility(View.VISIBLE);
            btnExtra.setTag(item.id);
        }
    }
}
