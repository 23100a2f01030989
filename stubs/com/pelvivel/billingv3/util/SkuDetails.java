// Stand-in for the store billing helper, which can't be had here: it answers unpaid.
package com.pelvivel.billingv3.util;

/**
 * Details of a SKU with no store listing: the id stands as sku and title, price and description
 * are empty.
 */
public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return sku;
    }

    public String getPrice() {
        return "";
    }

    public String getDescription() {
        return "";
    }
}
