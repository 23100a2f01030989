/*
 * Shows a subscription screen that lists purchasable subscriptions and starts purchases through an
 * in-app billing helper. onCreate builds the views, the adapter and the row factory, then creates
 * the helper and starts asynchronous setup; when setup succeeds it queries the inventory for the
 * subscription SKUs registered by the row factory, and inventoryListener fills the list, records
 * which subscription is active and hides the loading indicator. Purchases start from the bottom
 * button or from a row through launchPurchase. The result comes back through onActivityResult,
 * which the helper routes to purchaseListener. The setup, inventory and purchase callbacks all
 * share iabHelper, and each one quits when onDestroy has set it to null.
 */
package com.base.subs;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.AppContext;
import app.base.util.Logger;
import app.base.util.MessageHelper;
import app.billing.api.PurchaseManager;
import app.billing.ui.SkuListAdapter;
import app.billing.ui.SpacingDecoration;
import app.billing.ui.row.SkuDetails;
import app.billing.ui.row.SkuRowFactory;

import com.velmetor.fastcharger.commons.CommonTitleActivity;
import com.velmetor.fastcharger.pro.R;
import com.pelvivel.base.ui.view.BottomButtonLayout;
import com.pelvivel.base.ui.view.CommonTitleLayout;
import com.pelvivel.billingv3.util.IabBroadcastReceiver;
import com.pelvivel.billingv3.util.IabHelper;
import com.pelvivel.billingv3.util.IabResult;
import com.pelvivel.billingv3.util.Inventory;
import com.pelvivel.billingv3.util.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the PurchaseManager for its own rows: the row factory gets this activity and calls
 * launchPurchase and the is*Owned checks on it.
 */
public class SubscribeV3Activity extends CommonTitleActivity implements IabBroadcastReceiver.IabBroadcastListener, PurchaseManager {
    private static final String TAG = SubscribeV3Activity.class.getSimpleName();

    /**
     * Passed to startPurchase so that handleActivityResult can recognise the result of this
     * purchase flow when it returns in onActivityResult.
     */
    static final int REQUEST_CODE_PURCHASE = 10001;

    private RecyclerView skuList;
    private SkuListAdapter adapter;
    private SkuRowFactory presenter;
    private TextView titleView;

    /**
     * Empty when no subscription is active; written only by inventoryListener and
     * purchaseListener.
     */
    String currentSku = "";
    boolean hasSubscription = false;


    private void initViews() {
        // The loading indicator stays visible until inventoryListener finishes or a purchase
        // attempt ends.
        showLoading(true);
        skuList = findViewById(R.id.sku_list);
        titleView = findViewById(R.id.tv_vip_center_title);
        BottomButtonLayout mBottomLayout = findViewById(R.id.bottom_button_layout);
        mBottomLayout.setSingleButtonStyle(true);
        mBottomLayout.setSingleButtonText(getString(R.string.feature_vip_free_trial_3day));
        mBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The bottom button always buys the yearly SKU, whichever row is shown or
                // selected.
                launchPurchaseFlow("remove_ads_yearly");
            }
        });

    }

    private void updateUi() {
        // The title follows the stored SubscriptionChecker flag, while the button visibility below
        // follows live inventory queries.
        if (SubscriptionChecker.isOwned()) {
            titleView.setText(R.string.feature_vip_own_vip);
        } else {
            titleView.setText(R.string.feature_vip_get_vip);
        }
        findViewById(R.id.ic_vip_center).setVisibility(View.VISIBLE);
        // Each is*Owned call runs its own synchronous inventory query. Any exception there counts
        // as not owned, which keeps the buy button visible.
        if (isMonthlyOwned() || isQuarterlyOwned() || isYearlyOwned()) {
            findViewById(R.id.bottom_button_layout).setVisibility(View.GONE);
            findViewById(R.id.button_desc).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bottom_button_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.button_desc).setVisibility(View.VISIBLE);
        }
    }

    private void showLoading(boolean show) {
        findViewById(R.id.loading).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.OnQueryInventoryListener inventoryListener = new IabHelper.OnQueryInventoryListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (iabHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                logIabError("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            Purchase theMonthSubscription = inventory.getPurchase("remove_ads_monthly");
            Purchase theQuarterSubscription = inventory.getPurchase("remove_ads_quarterly");
            Purchase theYearSubscription = inventory.getPurchase("remove_ads_yearly");

            // The checks run in the order monthly, quarterly, yearly, and the first active one
            // wins. For example, if the monthly and yearly purchases are both active, currentSku
            // becomes the monthly SKU.
            if (theMonthSubscription != null && theMonthSubscription.isActive()) {
                currentSku = "remove_ads_monthly";
                hasSubscription = true;
            } else if (theQuarterSubscription != null && theQuarterSubscription.isActive()) {
                currentSku = "remove_ads_quarterly";
                hasSubscription = true;
            } else if (theYearSubscription != null && theYearSubscription.isActive()) {
                currentSku = "remove_ads_yearly";
                hasSubscription = true;
            } else {
                currentSku = "";
                hasSubscription = false;
            }


            List<SkuDetails> skuDetailsList = new ArrayList<>();
            // Uses the same SKU list that onCreate passed to the query. A SKU the inventory has no
            // details for is skipped, so rows appear only for SKUs with returned details.
            for (final String sku : presenter.getPresenterRegistry().getSkus("subs")) {
                final com.pelvivel.billingv3.util.SkuDetails skuDetails = inventory.getSkuDetails(sku);
                Log.d(TAG, "subscriptionsSkus: " + sku + ", Detail: " + skuDetails);
                if (skuDetails == null) continue;

                skuDetailsList.add(new SkuDetails(skuDetails, SkuListAdapter.VIEW_TYPE_ROW, "subs"));
            }

            // The adapter, spacing and layout manager are attached only on the first result. A
            // later query, such as one after a broadcast, only replaces the data, so spacing
            // decorations do not pile up.
            if (skuList.getAdapter() == null) {
                skuList.setAdapter(adapter);

                Resources resources = AppContext.getContext().getResources();
                // The (int) cast truncates the pixel value, so 12.75 becomes 12.
                int headerGap = (int) resources.getDimension(R.dimen.header_gap);
                int rowGap = (int) resources.getDimension(R.dimen.row_gap);
                skuList.addItemDecoration(new SpacingDecoration(adapter, headerGap, rowGap));
                skuList.setLayoutManager(new LinearLayoutManager(AppContext.getContext()));
            }

            updateUi();

            adapter.setSkus(skuDetailsList);
            showLoading(false);
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };


    @Override
    public boolean launchPurchase(SkuDetails f) {
        if (f != null) {
            launchPurchaseFlow(f.getSku());
        } else {
            MessageHelper.show("Error on purchase");
            return false;
        }

        return true;
    }

    private void launchPurchaseFlow(String sku) {

        Log.d(TAG, "Launching purchase flow for subscription.");
        try {
            if (iabHelper != null) {
                // Nothing happens if the helper is already gone. Otherwise the result returns
                // through onActivityResult with REQUEST_CODE_PURCHASE.
                iabHelper.startPurchase(this, sku, REQUEST_CODE_PURCHASE, purchaseListener);
            }
        } catch (IabHelper.IabException e) {
            // The helper throws this while another asynchronous operation is running, so the
            // attempt is dropped and the loader is hidden.
            logIabError("Error launching purchase flow. Another async operation in progress.");
            showLoading(false);
        }
    }

    IabHelper.OnPurchaseFinishedListener purchaseListener = new IabHelper.OnPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (iabHelper == null) return;

            // Both failure paths leave currentSku and hasSubscription unchanged and only hide the
            // loader.
            if (result.isFailure()) {
                logIabError("Error purchasing: " + result);
                showLoading(false);
                return;
            } else if (!verifyPurchase(purchase)) {
                logIabError("Error purchasing. Authenticity verification failed.");
                showLoading(false);
                return;
            }

            Log.d(TAG, "Purchase successful.");

            // Takes the active state from the purchase itself instead of assuming true.
            hasSubscription = purchase.isActive();
            currentSku = purchase.getSku();

            // give user access to subscription content and update the UI
            SubscriptionChecker.setOwned(true);
            // Besides marking the subscription as owned, a success turns on the auto-charge alarm
            // setting and raises the drawer menu's pendingLoad flag.
            com.velmetor.fastcharger.preference.PreferenceKeys.AppPreferences.SettingsPreferences.setAutoChargeAlarm(true);
            com.velmetor.fastcharger.ui.menu.DrawerMenu.pendingLoad = true;
            updateUi();
            // Redraws the existing rows without querying the inventory again.
            adapter.notifyDataSetChanged();
            showLoading(false);
        }
    };

    boolean verifyPurchase(Purchase purchase) {
        // A purchase is accepted only if its signature passes verify().
        return purchase.verify();
    }

    /**
     * The OK button has no listener, so pressing it only dismisses the dialog.
     */
    void showAlert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    /**
     * Errors go to the Logger under the "IAB" tag only; nothing is shown to the user here.
     */
    void logIabError(String msg) {
        Logger.error("IAB", msg);
    }


    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "Destroying helper.");
        // The helper is disposed of and nulled only after setup has completed. The null is what
        // the pending callbacks check before they continue.
        if (iabHelper != null && setupDone) {
            iabHelper.dispose();
            iabHelper = null;
            setupDone = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Set in onCreate and nulled in onDestroy; the callbacks and onActivityResult test it for
     * null.
     */
    IabHelper iabHelper;
    /**
     * Becomes true only when the setup callback succeeds, and onDestroy disposes of the helper
     * only while it is true.
     */
    private boolean setupDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, because every findViewById call needs this layout.
        setContentView(R.layout.activity_vip_layout);
        setTitleWithListener(getString(R.string.feature_vip), new CommonTitleLayout.OnTitleClickListener() {
            @Override
            public void onTitleAction(CommonTitleLayout.TitleAction action) {

            }

            @Override
            public void onBackClick() {
                finish();
            }
        });
        initViews();

        
        // The row factory must exist before setup finishes, because the setup callback asks its
        // registry for the subscription SKUs.
        adapter = new SkuListAdapter();
        presenter = createPresenter(adapter, this);
        adapter.setRowFactory(presenter);


        Log.d(TAG, "Creating IAB helper.");

        // Base64-encoded license public key of the app
        iabHelper = new IabHelper(this, "BASE64_ENCODED_PUBLIC_KEY_PLACEHOLDER");
        iabHelper.enableDebug(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        // startSetup returns immediately, and the listener below runs later.
        iabHelper.startSetup(new IabHelper.OnSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                // On failure it returns before setupDone is set, so no inventory is queried.
                if (!result.isSuccess()) {
                    // There was a problem.
                    Log.e(TAG, "Problem setting up in-app billing: " + result);
                    logIabError("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (iabHelper == null) return;

                // Unavailability is only reported to the user; the code still goes on to mark
                // setup done and query the inventory.
                if (!iabHelper.isAvailable()) {
                    MessageHelper.show(getString(R.string.error_billing_unavailable));
                }

                setupDone = true;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, "Setup successful. Querying inventory.");

                try {
                    // The true flag requests SKU details, which inventoryListener needs to build
                    // the rows. The registry's subscription SKUs are passed in the subscription
                    // SKU slot.
                    iabHelper.queryInventoryAsync(true, null, presenter.getPresenterRegistry().getSkus("subs"), inventoryListener);
                } catch (IabHelper.IabException e) {
                    logIabError("Error querying inventory. Another async operation in progress.");
                }
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // After destruction the result is dropped entirely and not passed to super.
        if (iabHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            // handleActivityResult returned true, meaning the helper consumed a result with its
            // purchase request code and reported it to purchaseListener.
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }


    @Override
    public void onBroadcastReceived() {
        // Received a broadcast notification that the inventory of items has changed
        Log.d(TAG, "Received broadcast notification. Querying inventory.");

        try {
            // Uses the short overload, and inventoryListener then refreshes the list through the
            // adapter that is already attached.
            iabHelper.queryInventoryAsync(inventoryListener);
        } catch (IabHelper.IabException e) {
            logIabError("Error querying inventory. Another async operation in progress.");
        }
    }

    @Override
    public boolean isMonthlyOwned() {
        try {
            // A synchronous query without SKU details. hasPurchase checks only that a purchase
            // exists, not isActive as inventoryListener does, and any exception, including a null
            // helper, returns false.
            return iabHelper.queryInventory(false).hasPurchase("remove_ads_monthly");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public boolean isQuarterlyOwned() {
        try {
            return iabHelper.queryInventory(false).hasPurchase("remove_ads_quarterly");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public boolean isYearlyOwned() {
        try {
            return iabHelper.queryInventory(false).hasPurchase("remove_ads_yearly");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Protected so that a subclass can supply another row factory. onCreate calls it with this
     * activity as the purchase manager.
     */
    protected SkuRowFactory createPresenter(SkuListAdapter adapter, PurchaseManager purchaseManager) {
        return new SkuRowFactory(adapter, purchaseManager);
    }

}
