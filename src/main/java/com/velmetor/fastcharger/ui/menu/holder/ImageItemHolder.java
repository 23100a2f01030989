/*
 * Builds a horizontal menu row with an icon-font glyph, an optional image, a title and a red dot
 * marker. A constructor flag switches the row to a do-not-disturb form. In that form, bind
 * replaces the glyph with a fixed resource string, hides it and shows the image set through
 * setImage. Child views are found once at construction.
 */
package com.velmetor.fastcharger.ui.menu.holder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.ui.menu.BaseGridItem;
import com.velmetor.fastcharger.ui.views.IconFontTextView;

public class ImageItemHolder extends BaseViewHolder {

    public RelativeLayout menuItem;
    public IconFontTextView menuItemIcon;
    public TextView menuItemTitle;

    // divider
    public View boldDivider;
    public View thinDivider;

    public View redPoint;
    private ImageView itemImage;
    /**
     * True only when the five-argument constructor received true. The factory uses the
     * three-argument constructor, so its rows keep false.
     */
    public boolean dontDisturb = false;
    private String dontDisturbLabel;

    public ImageItemHolder(ViewGroup parent, View.OnClickListener onClickListener, @LayoutRes int layoutId) {
        super(inflateItem(parent, layoutId));
        initViews(onClickListener);
    }

    public ImageItemHolder(ViewGroup parent, View.OnClickListener onClickListener, @LayoutRes int layoutId,
                           boolean dontDisturb, String label) {
        super(inflateItem(parent, layoutId));
        if (dontDisturb) {
            this.dontDisturb = true;
            dontDisturbLabel = label;
        }
        initViews(onClickListener);
    }

    /**
     * Wraps an existing view and skips initViews, so the child view fields stay null.
     */
    public ImageItemHolder(View view) {
        super(view);
    }

    private static View inflateItem(ViewGroup parent, @LayoutRes int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(layoutId, parent, false);
        return root;
    }

    private void initViews(View.OnClickListener clickListener) {
        itemView.setOnClickListener(clickListener);

        menuItem = (RelativeLayout) itemView.findViewById(R.id.menu_item);
        menuItemIcon = (IconFontTextView) itemView.findViewById(R.id.menu_item_icon);
        itemImage = (ImageView) itemView.findViewById(R.id.menu_item_image);
        menuItemTitle = (TextView) itemView.findViewById(R.id.menu_item_title);

        boldDivider = itemView.findViewById(R.id.bold_divider);
        thinDivider = itemView.findViewById(R.id.thin_divider);


        redPoint = itemView.findViewById(R.id.red_point);
    }

    @Override
    public void release() {
    }

    /**
     * bind makes the image visible only in the do-not-disturb form; otherwise its visibility is
     * left as the layout or an earlier bind set it.
     */
    public void setImage(Bitmap bitmap) {
        itemImage.setImageBitmap(bitmap);

    }

    @Override
    public void bind(BaseGridItem item, int position) {
        itemView.setTag(item.id);

        menuItem.setVisibility(View.VISIBLE);
        menuItemIcon.setText(item.title);
        menuItemIcon.setTextColor(item.iconColor);
        menuItemTitle.setText(item.subtitle);

        // INVISIBLE rather than GONE keeps the glyph's space in the layout. The flag is fixed per
        // holder, so this override applies to every item the holder binds.
        if(dontDisturb){
            menuItemIcon.setText(R.string.iconfont_dont_disturb);
            menuItemIcon.setVisibility(View.INVISIBLE);
            itemImage.setVisibility(View.VISIBLE);
            TextUtils.isEmpty(this.dontDisturbLabel);

        }
        if (!TextUtils.isEmpty(item.tag)) {
            redPoint.setVisibility(View.VISIBLE);
        } else {
            redPoint.setVisibility(View.GONE);
        }
    }
}
