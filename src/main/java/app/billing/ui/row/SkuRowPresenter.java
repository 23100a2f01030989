package app.billing.ui.row;

import app.billing.api.PurchaseManager;

/**
 * Per-SKU behaviour for a row: its purchase type, how to buy it and how to bind it.
 */
public abstract class SkuRowPresenter {
    protected final PurchaseManager purchaseManager;

    public SkuRowPresenter(PurchaseManager purchaseManager) {
        this.purchaseManager = purchaseManager;
    }

    public abstract String getType();

    /**
     * Starts the purchase of the item.
     */
    public abstract void purchase(SkuDetails sku);

    /**
     * Bind UI based on the sku.
     * @param viewHolder The row UI view.
     */
    public void bind(SkuDetails sku, SkuViewHolder viewHolder) {
        viewHolder.titleView.setText(sku.getTitle());
        viewHolder.descriptionView.setText(sku.getDescription());
        viewHolder.priceView.setText(sku.getPrice());
        // Re-enabled on every bind because RecyclerView reuses holders between rows.
        viewHolder.stateButton.setEnabled(true);
    }
}
