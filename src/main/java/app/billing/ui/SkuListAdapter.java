/*
 * Shows a list of SkuDetails in a RecyclerView and hands view creation and binding to a
 * SkuRowFactory, which must be set before rows are created or bound. Each item's own type field
 * chooses its view type. The adapter also serves as the SkuProvider, so the factory and the
 * spacing decoration look up row data by position through it.
 */
package app.billing.ui;

import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.MainThread;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.ui.row.SkuDetails;
import app.billing.ui.row.SkuProvider;
import app.billing.ui.row.SkuRowFactory;
import app.billing.ui.row.SkuViewHolder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class SkuListAdapter extends RecyclerView.Adapter<SkuViewHolder> implements SkuProvider {

    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_ROW = 1;
    public static final int VIEW_TYPE_CUTOFF = 2;

    @IntDef({VIEW_TYPE_ROW, VIEW_TYPE_HEADER, VIEW_TYPE_CUTOFF})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {
    }

    private SkuRowFactory rowFactory;

    private List<SkuDetails> skus;

    @Override
    public int getItemCount() {
        return skus == null ? 0 : skus.size();
    }

    @Override
    public SkuDetails getSku(int position) {
        // Returns null only when no list has been set; a position outside a set list still throws
        // from List.get.
        return skus == null ? null : skus.get(position);
    }

    @Override
    @MainThread
    public void onBindViewHolder(SkuViewHolder holder, int position) {
        rowFactory.bindRow(getSku(position), holder);
    }

    @MainThread
    public void setRowFactory(SkuRowFactory rowFactory) {
        this.rowFactory = rowFactory;
    }

    @MainThread
    public void setSkus(List<SkuDetails> skus) {
        this.skus = skus;
        // Replacing the list redraws every row. Passing null empties the adapter, because the
        // count then drops to zero.
        notifyDataSetChanged();
    }

    @Override
    @MainThread
    public SkuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return rowFactory.createViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // The stored type is returned unchanged; the factory gives any value other than header or
        // cutoff the plain row layout.
        return skus != null ? skus.get(position).getType() : 0;
    }
}
