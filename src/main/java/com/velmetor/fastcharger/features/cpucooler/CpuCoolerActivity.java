/*
 * Shows the battery temperature on a thermometer and plays a simulated cooldown. If IntervalChecks
 * reports that the cooldown is not over, the page forwards straight to the result page. Otherwise
 * it animates the current temperature after 200 ms. Tapping the button lowers the shown value by 1
 * or 2 degrees and saves the clean time. 500 ms later it opens the result page with
 * FROM_CPU_COOLER and finishes.
 */
package com.velmetor.fastcharger.features.cpucooler;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import app.ads.core.AdLoadManager;
import app.base.util.BatteryInfo;

import com.velmetor.fastcharger.commons.CommonTitleActivity;
import com.velmetor.fastcharger.features.resultpage.NewResultPageActivity;
import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.power.IntervalChecks;
import com.velmetor.fastcharger.preference.PreferenceKeys;
import com.velmetor.fastcharger.ui.views.ThermometerView;
import com.pelvivel.base.ui.view.BottomButtonLayout;
import com.pelvivel.base.ui.view.CommonTitleLayout;

import java.util.Random;

public class CpuCoolerActivity extends CommonTitleActivity {
    private ThermometerView thermometer;

    private void coolDown() {
        // nextInt(2) + 1 is 1 or 2, so a reading of 35 animates down to 34 or 33.
        thermometer.setValueAndStartAnim(getTemperature() - (new Random().nextInt(2) + 1));

        // The clean time is saved before the delayed navigation, so it is stored even if the
        // activity closes during the delay.
        PreferenceKeys.AppPreferences.CpuCleanPreferences.setLastCleanCpuTime();
        // The result page opens 500 ms after the new value's animation starts.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(CpuCoolerActivity.this, NewResultPageActivity.class);
                intent.putExtra("come_from", NewResultPageActivity.FROM_CPU_COOLER);
                startActivity(intent);
                finish();
            }
        }, 500);
    }

    private float getTemperature() {
        // Scales the BatteryInfo reading down by a factor of 10 before it is shown.
        return BatteryInfo.getTemperature()/10;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_cooler);

        setTitleWithListener(getString(R.string.feature_cpu_cooler_title), new CommonTitleLayout.OnTitleClickListener() {

            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onActionClick(CommonTitleLayout.TitleAction action) {

            }
        });

        thermometer = (ThermometerView) findViewById(R.id.tv_thermometer);
        BottomButtonLayout bottomButtonLayout = (BottomButtonLayout) findViewById(R.id.bottom_button_layout);
        bottomButtonLayout.showSingleButton();
        bottomButtonLayout.setSingleButtonText(getString(R.string.feature_cpu_cooler_button));
        bottomButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap before the result page opens does nothing.
                v.setOnClickListener(null);
                coolDown();
            }
        });

        AdLoadManager.getInstance().preloadAd(2);

        // While the CPU cooldown is still running, the page is skipped. The result page opens
        // directly with come_from 5, the same value sent after cooling.
        if(!IntervalChecks.isCpuCooldownOver()){
            Intent intent = new Intent(this, NewResultPageActivity.class);
            intent.putExtra("come_from", NewResultPageActivity.FROM_CPU_COOLER);
            startActivity(intent);
            finish();
        }else {

            // The first temperature animation starts 200 ms after creation.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    thermometer.setValueAndStartAnim(getTemperature());
                }
            }, 200);
        }
    }
}
