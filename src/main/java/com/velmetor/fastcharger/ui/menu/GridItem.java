/*
 * Concrete grid menu entry, created only from a BaseGridItem.Builder.
 */
package com.velmetor.fastcharger.ui.menu;

public class GridItem extends BaseGridItem {

    public GridItem(Builder builder) {
        super(builder);
    }
}
