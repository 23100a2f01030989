/*
 * Adds vertical gaps between rows of the SKU list and reads each row's data through a SkuProvider.
 * A header row gets topSpacing above it, the last row gets topSpacing below it, and every other
 * row gets bottomSpacing below.
 */
package app.billing.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.billing.ui.row.SkuDetails;
import app.billing.ui.row.SkuProvider;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final SkuProvider skuProvider;

    private final int topSpacing;
    private final int bottomSpacing;

    public SpacingDecoration(SkuProvider skuProvider, int topSpacing, int bottomSpacing) {
        this.skuProvider = skuProvider;
        this.topSpacing = topSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        SkuDetails sku = skuProvider.getSku(position);

        if(sku.getType() == SkuListAdapter.VIEW_TYPE_HEADER) {
            outRect.top = topSpacing;
        }

        // Example with 5 items: only position 4 takes topSpacing as its bottom gap, while
        // positions 0 to 3 take bottomSpacing.
        if (position == (parent.getAdapter().getItemCount() - 1)) {
            outRect.bottom = topSpacing;
        } else {
            outRect.bottom = bottomSpacing;
        }
    }
}
