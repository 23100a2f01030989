/*
 * Presents the quarterly subscription row: it reports the "subs" type and passes a click straight
 * to the PurchaseManager. After the shared title, description and price binding, it labels the
 * button as owned or buy depending on whether the quarterly plan is owned.
 */
package app.billing.ui.row;

import app.lib.billing.R;
import app.billing.api.PurchaseManager;

public class QuarterlySkuRow extends SkuRowPresenter {

    public static final String QUARTERLY_SKU = "remove_ads_quarterly";

    public QuarterlySkuRow(PurchaseManager purchaseManager) {
        super(purchaseManager);
    }

    @Override
    public String getType() {
        return "subs";
    }

    @Override
    public void purchase(SkuDetails sku) {
        purchaseManager.launchPurchase(sku);
    }

    @Override
    public void bind(SkuDetails sku, SkuViewHolder viewHolder) {
        super.bind(sku, viewHolder);

        if (purchaseManager.isQuarterlyOwned()) {
            viewHolder.stateButton.setText(R.string.button_own);
        } else {
            viewHolder.stateButton.setText(R.string.button_buy);
        }
    }
}
