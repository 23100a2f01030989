/*
 * Maps an integer view type to a new menu row holder, inflating it into the given parent and
 * attaching one shared click listener to the row. One instance is shared through a lazily created
 * holder class, and createHolder keeps no state, so it may be called for every row.
 */
package com.velmetor.fastcharger.ui.menu;

import android.view.View;
import android.view.ViewGroup;

import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.ui.menu.holder.BaseViewHolder;
import com.velmetor.fastcharger.ui.menu.holder.BlockHeaderHolder;
import com.velmetor.fastcharger.ui.menu.holder.DeviceInfoHolder;
import com.velmetor.fastcharger.ui.menu.holder.DividerHolder;
import com.velmetor.fastcharger.ui.menu.holder.GridItemHolder;
import com.velmetor.fastcharger.ui.menu.holder.ImageItemHolder;
import com.velmetor.fastcharger.ui.menu.holder.VipHeaderHolder;

public class MenuHolderFactory {

    public static MenuHolderFactory getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The nested class is initialised on the first getInstance call, and Java runs class
     * initialisation only once, so only one instance is ever built.
     */
    private static class SingletonHolder {
        public static final MenuHolderFactory instance = new MenuHolderFactory();
    }

    /**
     * Types 402 to 407 get the horizontal image layout; any type not listed, such as 5, falls
     * through to a grid item.
     */
    public BaseViewHolder createHolder(ViewGroup parent, int type, View.OnClickListener onClickListener) {

        switch (type) {
            case 0:
                return new DeviceInfoHolder(parent, onClickListener);
            case 1:
            case 2:
                return new DividerHolder(parent, onClickListener);
            case 100:
            case 200:
            case 400:
                return new BlockHeaderHolder(parent, onClickListener);
            case 300:
                return new VipHeaderHolder(parent, onClickListener);
            case 402:
            case 403:
            case 404:
            case 405:
            case 406:
            case 407:
                return new ImageItemHolder(parent, onClickListener, R.layout.intl_menu_layout_horizontal_item);
        }

        // default to block_grid_item
        return new GridItemHolder(parent, onClickListener, R.layout.intl_menu_layout_grid_item);
    }
}
