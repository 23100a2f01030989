/*
 * The Builder, obtained through with(anchor), makes a TextView that copies the anchor's text when
 * the anchor is a TextView. It wraps that view in a PopupWindow sized to its content. The
 * resulting TipPopup shows the popup below the anchor only when show() is called, and closes it on
 * dismiss().
 */
package com.velmetor.fastcharger.ui.views;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small tip dropped down under an anchor view, repeating the anchor's text.
 */
public class TipPopup {
    private final View anchor;
    private final PopupWindow popup;

    private TipPopup(View anchor, PopupWindow popup) {
        this.anchor = anchor;
        this.popup = popup;
    }

    public static Builder with(View anchor) {
        return new Builder(anchor);
    }

    /**
     * Returns itself, so build().show() can be chained and the result kept for a later dismiss().
     */
    public TipPopup show() {
        popup.showAsDropDown(anchor);
        return this;
    }

    public void dismiss() {
        popup.dismiss();
    }

    public static class Builder {
        private final View anchor;

        private Builder(View anchor) {
            this.anchor = anchor;
        }

        public TipPopup build() {
            TextView text = new TextView(anchor.getContext());
            // Any other kind of anchor gives a tip with no text.
            if (anchor instanceof TextView) {
                text.setText(((TextView) anchor).getText());
            }
            text.setTextColor(Color.WHITE);
            // Padding is given in raw pixels, not dp.
            text.setPadding(24, 12, 24, 12);
            PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background lets a tap outside close the tip.
            popup.setBackgroundDrawable(new ColorDrawable(0xCC424242));
            popup.setOutsideTouchable(true);
            return new TipPopup(anchor, popup);
        }
    }
}
