/*
 * Supplies row data by adapter position.
 */
package app.billing.ui.row;

public interface SkuProvider {
    SkuDetails getSku(int position);
}
