// Stand-in for the store billing helper, which can't be had here: it answers unpaid.
package com.pelvivel.billingv3.util;

/**
 * Made only for a purchase a test has let succeed.
 */
public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public boolean isActive() {
        return true;
    }

    public boolean verify() {
        return true;
    }
}
