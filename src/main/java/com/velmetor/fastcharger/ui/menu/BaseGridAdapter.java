/*
 * Defines the shared base for the grid menu adapters: the numeric view type codes, two static
 * checks on them, and the abstract setItems and release that each subclass must supply.
 * isFullRowType tells a layout which types take a whole row, and isEmptyType singles out type 0.
 */
package com.velmetor.fastcharger.ui.menu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velmetor.fastcharger.ui.menu.holder.BaseViewHolder;

import java.util.List;

public abstract class BaseGridAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public static final int VIEW_TYPE_302 = 302;
    public static final int VIEW_TYPE_303 = 303;
    public static final int VIEW_TYPE_304 = 304;
    public static final int VIEW_TYPE_305 = 305;
    public static final int VIEW_TYPE_306 = 306;
    public static final int VIEW_TYPE_310 = 310;

    public static final int VIEW_TYPE_402 = 402;
    public static final int VIEW_TYPE_403 = 403;
    public static final int VIEW_TYPE_404 = 404;
    public static final int VIEW_TYPE_406 = 406;
    public static final int VIEW_TYPE_407 = 407;
    public static final int VIEW_TYPE_405 = 405;

    public static final int VIEW_TYPE_6 = 6;
    public static final int VIEW_TYPE_2 = 2;

    /**
     * VIEW_TYPE_6B and VIEW_TYPE_2B reuse the values 6 and 2, so they are the same view types as
     * VIEW_TYPE_6 and VIEW_TYPE_2 and cannot both appear as case labels in one switch.
     */
    public static final int VIEW_TYPE_6B = 6;
    public static final int VIEW_TYPE_3 = 3;
    public static final int VIEW_TYPE_1 = 1;
    public static final int VIEW_TYPE_2B = 2;
    public static final int VIEW_TYPE_0 = 0;
    public static final int VIEW_TYPE_100 = 100;
    public static final int VIEW_TYPE_200 = 200;
    public static final int VIEW_TYPE_300 = 300;
    public static final int VIEW_TYPE_400 = 400;
    public static final int VIEW_TYPE_102 = 102;
    public static final int VIEW_TYPE_103 = 103;
    public static final int VIEW_TYPE_104 = 104;
    public static final int VIEW_TYPE_105 = 105;
    public static final int VIEW_TYPE_106 = 106;
    public static final int VIEW_TYPE_107 = 107;
    public static final int VIEW_TYPE_202 = 202;
    public static final int VIEW_TYPE_203 = 203;
    public static final int VIEW_TYPE_204 = 204;
    public static final int VIEW_TYPE_205 = 205;
    public static final int VIEW_TYPE_206 = 206;

    /**
     * Full-width row types are 0, 1, 2, 100, 200, 300, 400 and 402 to 407. For example,
     * isFullRowType(405) is true, while 3, 6, 102 to 107, 202 to 206 and 302 to 310 give false.
     */
    public static boolean isFullRowType(int viewType) {
        // Starts as true and becomes false only when the type matches none of the listed codes.
        boolean result = true;
        if (viewType != VIEW_TYPE_1
                && viewType != VIEW_TYPE_2
                && viewType != VIEW_TYPE_0
                && viewType != VIEW_TYPE_100
                && viewType != VIEW_TYPE_400 && viewType != VIEW_TYPE_200
                && viewType != VIEW_TYPE_300 && viewType != VIEW_TYPE_402
                && viewType != VIEW_TYPE_405
                && viewType != VIEW_TYPE_403 && viewType != VIEW_TYPE_406
                && viewType != VIEW_TYPE_407 && viewType != VIEW_TYPE_404) {
            result = false;
        }
        return result;
    }

    public static boolean isEmptyType(int viewType) {
        // Type 0 is also a full-row type, so an empty entry fills its whole row.
        return viewType == VIEW_TYPE_0;
    }

    public abstract void setItems(List<GridItem> gridItemList);

    /**
     * Each subclass defines what releasing means; GridDrawerAdapter holds nothing to free and
     * leaves it empty.
     */
    public abstract void release();

    public interface OnItemClickListener {
        /**
         * The tag is whatever the clicked view carries, passed as an Object so the receiver has to
         * cast it.
         */
        void onItemClick(View view, Object tag);
    }
}
