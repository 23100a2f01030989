/*
 * Activity base for screens whose layout contains a CommonTitleLayout with id title_layout.
 * titleLayout is looked up on first use and cached, and titles are shown in upper case.
 */
package com.velmetor.fastcharger.commons;

import android.view.View;

import com.velmetor.fastcharger.pro.R;
import com.pelvivel.base.ui.view.CommonTitleLayout;

public class CommonTitleActivity extends BaseActivity {

    private CommonTitleLayout titleLayout;

    public View getMenuButton() {
        if (titleLayout == null) {
            titleLayout = (CommonTitleLayout) findViewById(R.id.title_layout);
        }
        return titleLayout.getMenuBtn();
    }

    /**
     * @param title:    string of title
     * @param listener: clickListener of title
     */
    public void setTitleWithListener(String title, CommonTitleLayout.OnTitleClickListener listener) {
        // Throws when the layout lacks title_layout. title must be non-null because of
        // toUpperCase, and a null listener keeps whatever listener was set earlier.
        if (findViewById(R.id.title_layout) == null) {
            throw new RuntimeException("Not found common title layout");
        } else {
            if (titleLayout == null) {
                titleLayout = (CommonTitleLayout) findViewById(R.id.title_layout);
            }
            titleLayout.setTitle(title.toUpperCase());
            if (listener != null) {
                titleLayout.setOnTitleClickListener(listener);
            }
        }
    }

    /**
     * Does not look the layout up. One of the other methods must have cached titleLayout first, or
     * this throws NullPointerException.
     */
    public void setTitleText(String title) {
        titleLayout.setTitle(title.toUpperCase());
    }

    public void setMenuIcon(int res) {
        if (titleLayout == null) {
            titleLayout = (CommonTitleLayout) findViewById(R.id.title_layout);
        }
        titleLayout.setMenuIcon(res);
    }
}
