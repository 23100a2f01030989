package app.billing.api;

import app.billing.ui.row.SkuDetails;

/**
 * Manage user purchases via UI.
 */
public interface PurchaseManager {

    /**
     * Launch to purchase the item.
     */
    boolean launchPurchase(SkuDetails sku);

    /**
     * Whether the monthly, quarterly or yearly subscription is owned.
     */
    boolean isMonthlyOwned();
    /**
     * Each row presenter checks its own flag when it binds its buy button.
     */
    boolean isQuarterlyOwned();
    boolean isYearlyOwned();
}
