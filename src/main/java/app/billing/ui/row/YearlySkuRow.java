/*
 * Presents the yearly subscription row: it reports the "subs" type and passes a non-null clicked
 * item to the PurchaseManager. After the shared binding, it labels the button as owned or buy
 * depending on whether the yearly plan is owned.
 */
package app.billing.ui.row;

import app.lib.billing.R;
import app.billing.api.PurchaseManager;

public class YearlySkuRow extends SkuRowPresenter {

    public static final String YEARLY_SKU = "remove_ads_yearly";

    public YearlySkuRow(PurchaseManager purchaseManager) {
        super(purchaseManager);
    }

    @Override
    public String getType() {
        return "subs";
    }

    @Override
    public void purchase(SkuDetails sku) {
        // A null item is ignored instead of being passed to launchPurchase.
        if (sku != null) {
            purchaseManager.launchPurchase(sku);
        }
    }

    @Override
    public void bind(SkuDetails sku, SkuViewHolder viewHolder) {
        super.bind(sku, viewHolder);

        if (purchaseManager.isYearlyOwned()) {
            viewHolder.stateButton.setText(R.string.button_own);
        } else {
            viewHolder.stateButton.setText(R.string.button_buy);
        }
    }
}
