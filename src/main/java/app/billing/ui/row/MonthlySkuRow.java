/*
 * Presents the monthly subscription row: it reports the "subs" type and passes a click straight to
 * the PurchaseManager. After the shared title, description and price binding, it labels the button
 * as owned or buy depending on whether the monthly plan is owned.
 */
package app.billing.ui.row;

import app.lib.billing.R;
import app.billing.api.PurchaseManager;

public class MonthlySkuRow extends SkuRowPresenter {

    public static final String MONTHLY_SKU = "remove_ads_monthly";

    public MonthlySkuRow(PurchaseManager purchaseManager) {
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

        if (purchaseManager.isMonthlyOwned()) {
            viewHolder.stateButton.setText(R.string.button_own);
        } else {
            viewHolder.stateButton.setText(R.string.button_buy);
        }
    }
}
