/*
 * Shows the app-manager screen. onCreate hides the list, starts a background scan of installed
 * apps and registers for package-removal broadcasts. When the scan finishes, the scanned entries
 * are moved into the adapter's list and sorted, the title gains the count and the loading view
 * gives way to the list. A removal broadcast that is not part of an update removes that package's
 * row on the UI thread. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.velmetor.fastcharger.features.appmanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.util.Logger;

import com.nuo.baselib.component.NBaseReceiver;
import com.velmetor.fastcharger.commons.CommonTitleActivity;
import com.velmetor.fastcharger.features.appmanager.model.AppInfo;
import com.velmetor.fastcharger.features.appmanager.scan.AppScanTask;
import com.velmetor.fastcharger.pro.R;
import com.pelvivel.base.ui.view.CommonTitleLayout;

import java.util.ArrayList;

public class AppManagerActivity extends CommonTitleActivity{

    private PackageReceiver packageReceiver = new PackageReceiver();

    /**
     * Null until startScan runs, which onCreate does before the screen can resume.
     */
    private AppListAdapter adapter;
    private RecyclerView appList;

    private void startScan() {
        Logger.log("onPostExecute", "start scan");
        // The scan task fills its own list off the UI thread, and the adapter's list takes those
        // entries on the UI thread when the scan finishes. The list stays hidden until then and
        // until the rows are sorted.
        final ArrayList<AppInfo> list = new ArrayList<>();
        final ArrayList<AppInfo> scanned = new ArrayList<>();
        // onAppFound does nothing, so entries appear only when the scan finishes, not one by one.
        AppScanTask task = new AppScanTask(this, new AppScanTask.AppScanListener() {

            @Override
            public void onAppFound(AppInfo appInfo) {

            }

            @Override
            public void onScanFinished(int count) {
                // Entries are copied before sortApps so that the sort and its refresh cover every
                // scanned row.
                list.addAll(scanned);
                adapter.sortApps();
                // The count shown is the one the task reports, and no back listener is passed this
                // time.
                setTitleWithListener(getString(R.string.feature_app_manager_title) + "(" + count + ")", null);
                View loadingView = findViewById(R.id.loading);
                loadingView.setVisibility(View.GONE);
                appList.setVisibility(View.VISIBLE);
            }
        });
        adapter = new AppListAdapter(this, list);
        appList.setAdapter(adapter);
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting on
        // the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, scanned);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);
        setTitleWithListener(getString(R.string.feature_app_manager_title), new CommonTitleLayout.OnTitleClickListener() {
            @Override
            public void onBackClick() {
                AppManagerActivity.this.finish();
            }

            @Override
            public void onTitleAction(CommonTitleLayout.TitleAction action) {

            }
        });
        appList = ((RecyclerView)findViewById(R.id.data_list));
        appList.setLayoutManager(new LinearLayoutManager(this));
        // INVISIBLE rather than GONE keeps the list's layout space until onScanFinished shows it.
        appList.setVisibility(View.INVISIBLE);
        findViewById(R.id.null_data_layout).setVisibility(View.GONE);

        startScan();

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        // Package broadcasts carry a "package:" URI, so without this scheme the filter would match
        // none of them.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(packageReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(adapter != null){
            // Rebinding every row re-queries each app's running state and recomputes relative
            // times, which may have changed while the screen was away.
            adapter.notifyDataSetChanged();
        }
    }

    private class PackageReceiver extends NBaseReceiver {

        @Override
        public void handleReceive(Context context, Intent intent) {

        }

        @Override
        public void handleReceiveAsync(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            Uri data = intent.getData();
            if (data == null) {
                return;
            }
            // For a "package:" URI the scheme-specific part is the bare package name.
            String packageName = data.getSchemeSpecificPart();
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            // Added-package broadcasts are ignored here, and the filter above registers only for
            // removals.
            if(!Intent.ACTION_PACKAGE_ADDED.equals(action)){
                if(Intent.ACTION_PACKAGE_REMOVED.equals(action)){
                    // Ignore removals that are part of an app update
                    if(!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)){
                        // The adapter's list and its notifications are changed only on the UI
                        // thread, the same thread that binds the rows.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(adapter != null){
                                    adapter.removeByPackage(packageName);
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
