/*
 * Maps each product id to the presenter that binds and buys it; all presenters are built once and
 * share one PurchaseManager. Lookups use SkuDetails.getSku(), so purchase and bind need an id that
 * matches one of the three registered keys.
 */
package app.billing.ui.row;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.billing.api.PurchaseManager;

public class PresenterRegistry {

    private final Map<String, SkuRowPresenter> presenters = new HashMap<>();

    public PresenterRegistry(PurchaseManager purchaseManager) {
        // All presenters here.
        presenters.put(MonthlySkuRow.MONTHLY_SKU, new MonthlySkuRow(purchaseManager));
        presenters.put(QuarterlySkuRow.QUARTERLY_SKU, new QuarterlySkuRow(purchaseManager));
        presenters.put(YearlySkuRow.YEARLY_SKU, new YearlySkuRow(purchaseManager));
    }

    public final List<String> getSkus(String type) {
        List<String> skus = new ArrayList<>();
        // HashMap iteration order is unspecified, so the order of the returned ids is not fixed.
        for (String sku : presenters.keySet()) {
            SkuRowPresenter presenter = presenters.get(sku);

            // All three presenters return "subs", so getSkus("subs") yields all three ids and any
            // other type yields an empty list.
            if (presenter.getType().equals(type))
                skus.add(sku);
        }
        return skus;
    }

    public void purchase(SkuDetails sku) {
        presenters.get(sku.getSku()).purchase(sku);
    }

    public void bind(SkuDetails sku, SkuViewHolder viewHolder) {
        presenters.get(sku.getSku()).bind(sku, viewHolder);
    }
}
