/*
 * Builds the default menu row, whose layout may contain a section header, a menu item with an
 * icon-font glyph and title, a red dot marker, and bold and thin dividers. All child views are
 * looked up once in initViews. bind then picks which group to fill by switching on the item's id
 * rather than on the view type.
 */
package com.velmetor.fastcharger.ui.menu.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.ui.menu.BaseGridItem;
import com.velmetor.fastcharger.ui.views.IconFontTextView;

public class GridItemHolder extends BaseViewHolder {

    // header
    public View headerRoot;
    public TextView sectionTitle;
    public TextView extraText;
    public TextView extraIndicate;
    public View btnExtra;

    // Menu item
    public View menuItem;
    public IconFontTextView menuItemIcon;
    public TextView menuItemTitle;
    public View redPoint;

    // divider
    public View boldDivider;
    public View thinDivider;

    /**
     * The layout is chosen by the caller; the factory passes the grid item layout.
     */
    public GridItemHolder(ViewGroup parent, View.OnClickListener onClickListener, @LayoutRes int layoutId) {
        super(inflateItem(parent, layoutId));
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
        extraIndicate = (TextView) itemView.findViewById(R.id.icon_btn_extra_indicate);
        btnExtra = itemView.findViewById(R.id.btn_extra);

        menuItem = itemView.findViewById(R.id.menu_item);
        menuItemIcon = (IconFontTextView) itemView.findViewById(R.id.menu_item_icon);
        menuItemTitle = (TextView) itemView.findViewById(R.id.menu_item_title);

        boldDivider = itemView.findViewById(R.id.bold_divider);
        thinDivider = itemView.findViewById(R.id.thin_divider);

        redPoint = itemView.findViewById(R.id.red_point);
    }

    @Override
    public void release() {
    }

    @Override
    public void bind(BaseGridItem item, int position) {
        itemView.setTag(item.id);

        // Ids 100, 200, 300 and 400 fill the header, 1 and 2 pick a divider, and every other id is
        // treated as a menu item.
        switch (item.id) {
            case 100:
            case 200:
            case 300:
            case 400:

                headerRoot.setVisibility(View.VISIBLE);
                sectionTitle.setText(item.subtitle);
                // A null or empty summary hides the extra button and clears its tag; otherwise the
                // button shows the summary and carries item.id as its tag.
                if (item.summary == null || item.summary.isEmpty()) {
                    btnExtra.setVisibility(View.GONE);
                    btnExtra.setTag(null);
                } else {
                    extraText.setText(item.summary);
                    btnExtra.setVisibility(View.VISIBLE);
                    btnExtra.setTag(item.id);
                }

                // Icon text and colour change only when set. An empty title or a zero iconColor
                // leaves the values from an earlier bind.
                if (!TextUtils.isEmpty(item.title)) {
                    menuItemIcon.setText(item.title);
                }
                if (item.iconColor != 0) {
                    menuItemIcon.setTextColor(item.iconColor);
                }
                break;
            // Id 2 shows the thin line and hides the bold one; id 1 below does the reverse.
            case 2:
                thinDivider.setVisibility(View.VISIBLE);
                boldDivider.setVisibility(View.GONE);
                break;
            case 1:
                thinDivider.setVisibility(View.GONE);
                boldDivider.setVisibility(View.VISIBLE);
                break;
            // Here the icon text and colour are always overwritten, unlike in the header branch,
            // so an iconColor of 0 is applied as it is, and as an ARGB colour that is fully
            // transparent.
            default:
                menuItem.setVisibility(View.VISIBLE);
                menuItemIcon.setText(item.title);
                menuItemIcon.setTextColor(item.iconColor);
                menuItemTitle.setText(item.subtitle);
                // The red dot marks an item with any non-empty tag, for example "new"; a null or
                // empty tag hides it.
                if (!TextUtils.isEmpty(item.tag)) {
                    redPoint.setVisibility(View.VISIBLE);
                } else {
                    redPoint.setVisibility(View.GONE);
                }
                break;
        }
    }
}
