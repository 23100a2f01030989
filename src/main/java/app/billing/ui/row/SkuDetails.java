/*
 * Holds the display and purchase data for one list row. The first constructor copies id, title,
 * description and price from a store SkuDetails and takes the view type and payload from the
 * caller. The second constructor builds a header row that stores its text as the description.
 */
package app.billing.ui.row;

import app.billing.ui.SkuListAdapter;

public class SkuDetails {
    private String sku;

    private String title;
    private String price;
    private String description;

    private int type;

    private String payload;

    public SkuDetails(com.pelvivel.billingv3.util.SkuDetails source, int type, String payload) {
        this.sku = source.getSku();
        this.description = source.getDescription();
        this.price = source.getPrice();
        this.title = source.getTitle();
        this.type = type;

        this.payload = payload;
    }

    /**
     * Id, title, price and payload stay null for a header.
     */
    public SkuDetails(String headerText) {
        this.description = headerText;
        this.type = SkuListAdapter.VIEW_TYPE_HEADER;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public int getType() {
        return type;
    }

    public String getSku() {
        return sku;
    }

    public String getPayload() {
        return payload;
    }

    public String getDescription() {
        return description;
    }
}
