/*
 * Shows a device status header with memory, storage and battery temperature and, for users without
 * a subscription, a banner ad. The constructor inflates the layout, finds the text views and may
 * create and load the banner. Each bind reads fresh figures through updateStats, and release
 * destroys the banner. The figures shown are adjusted by whether the IntervalChecks cooldowns are
 * over.
 */
package com.velmetor.fastcharger.ui.menu.holder;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import app.base.AppContext;
import app.base.util.BatteryInfo;
import app.base.util.ByteStats;
import app.base.util.FileSizeUtils;
import app.base.util.StatsProvider;
import app.base.util.StorageInfo;

import com.base.subs.SubscriptionChecker;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.internal.dynamicloading.DynamicLoaderFactory;
import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.power.IntervalChecks;
import com.velmetor.fastcharger.ui.menu.BaseGridItem;

import java.util.Random;

public class DeviceInfoHolder extends BaseViewHolder {

    public AdView adView;
    /**
     * Context of the parent view, needed to build the AdView; the stat readers use the application
     * context instead.
     */
    private Context context;
    public TextView storagePercent;
    public TextView memoryPercent;
    public TextView temperatureLabel;
    public TextView storageData;
    public TextView memoryData;
    public TextView temperatureData;


    public DeviceInfoHolder(ViewGroup parent, View.OnClickListener onClickListener) {
        super(inflateItem(parent, R.layout.menu_layout_header_deviceinfo));
        context = parent.getContext();
        initViews(onClickListener);
    }

    /**
     * The memory percent is the used share after the adjustment. With total 1000 and free 200,
     * used is 800; once the boost cooldown is over, free becomes 280, so the text reads 72% and
     * the data shows 280 of 1000 in formatted sizes, otherwise 80%. The int cast truncates, so
     * 72.9 would show 72.
     */
    private void updateStats() {
        long freeMemory = StorageInfo.getAvailableMemory(AppContext.getContext());
        long totalMemory = StorageInfo.getTotalMemory(AppContext.getContext());
        long usedMemory = totalMemory - freeMemory;
        if (IntervalChecks.isBoostCooldownOver()) {
            freeMemory += usedMemory / 10;
        }
        memoryPercent.setText((int) ((double) (totalMemory - freeMemory) / (double) totalMemory * (double) 100)
                + "%");
        memoryData.setText(FileSizeUtils.formatSizeOneDecimal(freeMemory) + "/"
                + FileSizeUtils.formatSizeOneDecimal(totalMemory));

        ByteStats statsExternal = StatsProvider.getSecondaryStats();
        ByteStats statsInternal = StatsProvider.getPrimaryStats(AppContext.getContext());
        long totalStorage;
        long usedStorage;
        // When secondary storage is present, the totals and used bytes of both volumes are summed
        // into one figure.
        if (statsExternal != null) {
            totalStorage = statsExternal.total + statsInternal.total;
            usedStorage = statsExternal.used + statsInternal.used;
        } else {
            totalStorage = statsInternal.total;
            usedStorage = statsInternal.used;
        }
        long freeStorage = totalStorage - usedStorage;

        // The storage shown is the free space, cut by a tenth of itself once the scan cooldown is
        // over. Total 100 and used 60 give 40, or 100 minus 64, that is 36, and the percent shows
        // the same share, 40% or 36%.
        long shownStorage = totalStorage
                - (IntervalChecks.isScanCooldownOver() ? (usedStorage + freeStorage / 10) : usedStorage);
        storagePercent.setText((int) ((double) shownStorage / (double) totalStorage * (double) 100)
                + "%");
        storageData.setText(FileSizeUtils.formatSizeOneDecimal(shownStorage) + "/"
                + FileSizeUtils.formatSizeOneDecimal(totalStorage));

        // Integer division truncates, so a reading of 365 becomes 36. Fahrenheit is then computed
        // from the possibly lowered value: 36 gives 96.8, cut to 96.
        int temperature = BatteryInfo.getTemperature() / 10;
        // nextInt(2) yields 0 or 1, so before the CPU cooldown ends the shown value drops by at
        // most one degree.
        if (!IntervalChecks.isCpuCooldownOver()) {
            Random random = new Random();
            temperature = temperature - random.nextInt(2);
        }
        int fahrenheit = (int) ((double) temperature * 1.8 + 32.0);

        temperatureLabel.setText(temperature + " ℃");
        temperatureData.setText(fahrenheit + " ℉");
        // Hides a banner built earlier if the subscription became active after the holder was
        // created.
        if (SubscriptionChecker.isSubscribed()) {
            if (adView != null)
                adView.setVisibility(View.GONE);
        }

    }

    private static View inflateItem(ViewGroup parent, @LayoutRes int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(layoutId, parent, false);
        return root;
    }

    private void initViews(View.OnClickListener clickListener) {
        itemView.setOnClickListener(clickListener);
        storagePercent = itemView.findViewById(R.id.menu_header_device_storage);
        memoryPercent = itemView.findViewById(R.id.menu_header_device_memory);
        storageData = itemView.findViewById(R.id.menu_header_device_storage_data);
        memoryData = itemView.findViewById(R.id.menu_header_device_memory_data);
        temperatureLabel = itemView.findViewById(R.id.menu_header_device_temperature);
        temperatureData = itemView.findViewById(R.id.menu_header_device_temperature_data);

        // The banner is built only without a subscription and on API 21 or later. The early return
        // leaves adView null, and release and updateStats check for that before using it.
        if (!SubscriptionChecker.isSubscribed()) {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                // no banner on Android 6.0 - 7.1 without the ads dynamic loader
                if (((Build.VERSION.SDK_INT == Build.VERSION_CODES.M) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1)) && DynamicLoaderFactory.getDynamicLoader() == null) {
                    return;
                }
                adView = new AdView(context, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
                LinearLayout adContainer = itemView.findViewById(R.id.banner_container);
                adContainer.addView(adView);
                adView.loadAd();
            }
        }
    }

    @Override
    public void release() {
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Stats are recomputed on every bind, so scrolling the header back into view refreshes them.
     */
    @Override
    public void bind(BaseGridItem item, int position) {
        itemView.setTag(item.id);
        updateStats();
    }
}
