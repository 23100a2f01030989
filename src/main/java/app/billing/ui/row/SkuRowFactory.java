/*
 * Creates row views for the SKU list and sends binding and button clicks to a PresenterRegistry
 * that it builds from the PurchaseManager. The adapter calls createViewHolder and bindRow. Each
 * holder calls onSkuClick back with its position, and the factory resolves that position to data
 * through the SkuProvider and passes it to the matching presenter's purchase.
 */
package app.billing.ui.row;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.lib.billing.R;
import app.billing.api.PurchaseManager;
import app.billing.ui.SkuListAdapter;

public class SkuRowFactory implements SkuViewHolder.SkuClickListener {

    private final SkuProvider skuProvider;
    private final PresenterRegistry presenterRegistry;

    public SkuRowFactory(SkuProvider skuProvider, PurchaseManager purchaseManager) {
        this.skuProvider = skuProvider;
        this.presenterRegistry = new PresenterRegistry(purchaseManager);
    }

    /**
     * Creates view holder for each view type.
     */
    public final SkuViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View rowView;

        // Header and cutoff rows each have their own layout; every other view type, including
        // VIEW_TYPE_ROW, gets the standard row layout. Inflating with attachToRoot false leaves it
        // to the RecyclerView to add the view.
        if (viewType == SkuListAdapter.VIEW_TYPE_HEADER) {
            rowView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sku_details_row_header, parent, false);
            return new SkuViewHolder(rowView, this);
        } else if (viewType == SkuListAdapter.VIEW_TYPE_CUTOFF) {
            rowView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sku_details_cutoff_row, parent, false);
            return new SkuViewHolder(rowView, this);
        } else {
            rowView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sku_details_row, parent, false);
            return new SkuViewHolder(rowView, this);
        }
    }

    public PresenterRegistry getPresenterRegistry() {
        return presenterRegistry;
    }

    @Override
    public void onSkuClick(int position) {
        SkuDetails sku = skuProvider.getSku(position);
        // The provider returns null when it has no list, and the click is then dropped.
        if (sku != null) {
            presenterRegistry.purchase(sku);
        }
    }

    public void bindRow(SkuDetails sku, SkuViewHolder viewHolder) {
        if (sku != null) {
            presenterRegistry.bind(sku, viewHolder);
        }
    }
}
