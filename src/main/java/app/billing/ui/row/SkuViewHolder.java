/*
 * Finds the title, price, description, icon and button views of one inflated row. It forwards
 * button clicks to a SkuClickListener together with the row's adapter position.
 */
package app.billing.ui.row;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.lib.billing.R;

public final class SkuViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public TextView priceView;
    public TextView descriptionView;
    public ImageView iconView;

    public Button stateButton;

    public SkuViewHolder(View itemView, final SkuClickListener clickListener) {
        super(itemView);

        // findViewById returns null for any id the inflated layout lacks, so these fields depend
        // on which layout was used.
        titleView = itemView.findViewById(R.id.title);
        priceView = itemView.findViewById(R.id.price);
        descriptionView = itemView.findViewById(R.id.description);
        iconView = itemView.findViewById(R.id.sku_icon);
        stateButton = itemView.findViewById(R.id.state_button);

        // Only layouts that contain a state button get a click listener.
        if (stateButton != null) {
            stateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than at creation, because the
                    // holder is reused for different rows.
                    clickListener.onSkuClick(getAdapterPosition());
                }
            });
        }
    }

    public interface SkuClickListener {
        void onSkuClick(int position);
    }
}
