package app.billing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvivel.billingv3.util.IabHelper;
import com.pelvivel.billingv3.util.Inventory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.base.AppContext;
import app.billing.api.PurchaseManager;
import app.billing.ui.row.SkuDetails;
import app.billing.ui.row.SkuRowFactory;
import app.lib.billing.R;

@RunWith(RobolectricTestRunner.class)
public class SkuListTest {

    @Test
    public void rowsShowTheRegistrySkusAndAButtonBuysItsOwnRow() throws Exception {
        Context context = AppContext.getContext();
        final List<String> bought = new ArrayList<>();
        PurchaseManager manager = new PurchaseManager() {
            @Override
            public boolean launchPurchase(SkuDetails sku) {
                bought.add(sku.getSku());
                return true;
            }

            @Override
            public boolean isMonthlyOwned() {
                return false;
            }

            @Override
            public boolean isQuarterlyOwned() {
                return false;
            }

            @Override
            public boolean isYearlyOwned() {
                return true;
            }
        };
        SkuListAdapter adapter = new SkuListAdapter();
        SkuRowFactory factory = new SkuRowFactory(adapter, manager);
        adapter.setRowFactory(factory);

        List<String> skus = factory.getPresenterRegistry().getSkus("subs");
        assertEquals(new HashSet<>(Arrays.asList("remove_ads_monthly", "remove_ads_quarterly", "remove_ads_yearly")),
                new HashSet<>(skus));
        final Inventory[] inventory = new Inventory[1];
        new IabHelper(context, "key").queryInventoryAsync(true, null, skus,
                (result, inv) -> inventory[0] = inv);
        shadowOf(Looper.getMainLooper()).idle();
        List<SkuDetails> rows = new ArrayList<>();
        for (String sku : skus) {
            rows.add(new SkuDetails(inventory[0].getSkuDetails(sku), SkuListAdapter.VIEW_TYPE_ROW, "subs"));
        }

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.addItemDecoration(new SpacingDecoration(adapter, 16, 8));
        list.setAdapter(adapter);
        adapter.setSkus(rows);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);

        assertEquals(3, list.getChildCount());
        View monthlyButton = null;
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            String title = ((TextView) row.findViewById(R.id.title)).getText().toString();
            String state = ((TextView) row.findViewById(R.id.state_button)).getText().toString();
            assertEquals(skus.get(i), title);
            // only the owned (yearly) row reads "Own"
            assertEquals(title.equals("remove_ads_yearly") ? "Own" : "Buy", state);
            // the last row ends with the header gap, the others with the row gap
            assertEquals(i == 2 ? 16 : 8, list.getLayoutManager().getBottomDecorationHeight(row));
            if (title.equals("remove_ads_monthly")) {
                monthlyButton = row.findViewById(R.id.state_button);
            }
        }

        assertTrue(monthlyButton.performClick());
        assertEquals(Arrays.asList("remove_ads_monthly"), bought);
    }
}
