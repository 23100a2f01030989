// Stand-in for the store billing helper, which can't be had here: it answers unpaid.
// Setup succeeds, inventories hold no purchase and every purchase fails; the key is kept, unchecked.
// Only a test's own call to setPaidForTest(true) makes purchases succeed.
package com.pelvivel.billingv3.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps billing state in memory and answers every listener by posting to the main looper, so a
 * result never arrives inside the call that asked for it. Purchases a test allowed go into one
 * static set shared by all instances, so a later inventory query on any helper lists them; queried
 * subscription SKUs come back as details with an empty price.
 */
public class IabHelper {
    private static boolean paidForTest = false;
    /** SKUs bought while a test allowed it; cleared with setPaidForTest(false). */
    private static final Set<String> purchasedSkus = new LinkedHashSet<>();

    private final String publicKey;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean disposed;
    /** The subscription SKUs last asked for, queried again by queryInventoryAsync(listener). */
    private List<String> subsSkus = new ArrayList<>();

    public IabHelper(Context context, String publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * For tests only: true lets purchases succeed, false (the default) clears them again.
     */
    public static synchronized void setPaidForTest(boolean paid) {
        paidForTest = paid;
        if (!paid) {
            purchasedSkus.clear();
        }
    }

    public void enableDebug(boolean enable) {
        // nothing extra to log
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
            }
        });
    }

    public boolean isAvailable() {
        return !disposed;
    }

    public void startPurchase(Activity activity, final String sku, int requestCode,
                              final OnPurchaseFinishedListener listener) throws IabException {
        checkNotDisposed();
        final Purchase purchase;
        synchronized (IabHelper.class) {
            purchase = paidForTest ? new Purchase(sku) : null;
            if (purchase != null) {
                purchasedSkus.add(sku);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchase != null) {
                    listener.onIabPurchaseFinished(new IabResult(true, "Success"), purchase);
                } else {
                    listener.onIabPurchaseFinished(new IabResult(false, "Billing unavailable"), null);
                }
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus,
                                    List<String> moreSubsSkus,
                                    final OnQueryInventoryListener listener) throws IabException {
        checkNotDisposed();
        if (moreSubsSkus != null) {
            subsSkus = new ArrayList<>(moreSubsSkus);
        }
        final Inventory inventory = queryInventory(querySkuDetails);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void queryInventoryAsync(OnQueryInventoryListener listener) throws IabException {
        queryInventoryAsync(true, null, null, listener);
    }

    public Inventory queryInventory(boolean querySkuDetails) {
        Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            for (String sku : purchasedSkus) {
                inventory.addPurchase(new Purchase(sku));
            }
        }
        if (querySkuDetails) {
            for (String sku : subsSkus) {
                inventory.addSkuDetails(new SkuDetails(sku));
            }
        }
        return inventory;
    }

    /**
     * Always false: startPurchase starts no purchase screen, so there is never a result to claim.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }

    private void checkNotDisposed() throws IabException {
        if (disposed) {
            throw new IabException("IabHelper was disposed");
        }
    }

    public interface OnSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnQueryInventoryListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public static class IabException extends Exception {
        public IabException(String message) {
            super(message);
        }
    }
}
