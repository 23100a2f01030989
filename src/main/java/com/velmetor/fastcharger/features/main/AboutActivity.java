package com.velmetor.fastcharger.features.main;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velmetor.fastcharger.commons.CommonTitleActivity;
import com.velmetor.fastcharger.pro.R;
import com.pelvivel.base.ui.view.CommonTitleLayout;

/** Creates an Activity used for showing information about this application */
public class AboutActivity extends CommonTitleActivity {
    /**
     * Stays empty when the package lookup throws NameNotFoundException, so the version view then
     * shows an empty string.
     */
    private String versionName = "";
    private TextView versionView, copyrightView;
    private int copyrightClickCount = 0;

    /**
     * Runs from onCreate after super.onCreate; the layout must be set before initViews looks up
     * its views by id.
     */
    private void setupActivity() {
        setContentView(R.layout.about_activity);
        setTitleWithListener(getString(R.string.setting_about), new CommonTitleLayout.OnTitleClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onActionClick(CommonTitleLayout.TitleAction titleAction) {
            }
        });

        final PackageManager packageManager = this.getApplicationContext().getPackageManager();
        try {
            PackageInfo pInfo = packageManager.getPackageInfo(this.getApplicationContext().getPackageName(), 0);
            versionName = pInfo.versionName.trim();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Called after versionName is filled so that setText in initViews shows the real version.
        initViews();
    }


    public void initViews() {
        versionView = (TextView) findViewById(R.id.versioninfo);
        versionView.setText(versionName);
        // The long-press listener consumes the event by returning true and does nothing else.
        versionView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });


        copyrightView = (TextView) findViewById(R.id.copyright);
        copyrightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_CopyRight(v);
            }
        });
    }

    /**
     * The test is strictly greater than 10, so taps 1 to 10 only count, tap 11 starts LogActivity
     * and resets the count to 0, and the next launch needs another 11 taps.
     */
    public void onClick_CopyRight(View v) {
        copyrightClickCount ++ ;
        if (copyrightClickCount > 10) {
            copyrightClickCount = 0;
            Intent startActivityIntent = new Intent(AboutActivity.this, LogActivity.class);
            startActivity(startActivityIntent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setup activity
        setupActivity();
    }
}
