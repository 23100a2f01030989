/*
 * Shows the stored charge history as a list. onCreate sets the title with a back action and hides
 * both the list and the empty-state view. loadRecords then reads all rows on a background thread
 * and hands them back to the UI thread. There the adapter's list is filled, sorted and refreshed,
 * the loading view is hidden, and either the list or the empty-state view is shown. The adapter
 * and the UI-thread callback share one list object.
 */
package com.velmetor.fastcharger.features.history;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmetor.fastcharger.commons.CommonTitleActivity;
import com.velmetor.fastcharger.features.history.model.ChargeRecord;
import com.velmetor.fastcharger.features.history.db.ChargeHistoryDao;
import com.velmetor.fastcharger.pro.R;
import com.pelvivel.base.ui.view.CommonTitleLayout;

import java.util.ArrayList;
import java.util.List;

public class ChargeHistoryActivity extends CommonTitleActivity {
    private RecyclerView historyList;
    private ChargeHistoryAdapter adapter;

    private ChargeHistoryDao dao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_history);
        setTitleWithListener(getString(R.string.feature_menu_charge_history), new CommonTitleLayout.OnTitleClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onTitleAction(CommonTitleLayout.TitleAction action) {

            }
        });
        historyList = (RecyclerView) findViewById(R.id.data_list);
        historyList.setLayoutManager(new LinearLayoutManager(ChargeHistoryActivity.this));
        // The list and the empty view both stay hidden until the query returns, so at first only
        // the loading view shows.
        historyList.setVisibility(View.INVISIBLE);
        findViewById(R.id.null_data_layout).setVisibility(View.GONE);
        loadRecords();
    }

    private void loadRecords(){
        // The adapter keeps this same list object, so rows added to it later reach the adapter
        // without building a new one.
        final ArrayList<ChargeRecord> records = new ArrayList<>();

        adapter = new ChargeHistoryAdapter(this, records);
        historyList.setAdapter(adapter);

        // The query runs off the main thread. Records is filled and sorted on the UI thread, where
        // the adapter is told to refresh.
        new Thread("Load database data"){
            public void run() {
                dao = new ChargeHistoryDao();
                List<ChargeRecord> list = dao.queryAll();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        records.addAll(list);

                        // Sorting comes after addAll and before the refresh, so the first bind
                        // already shows rows newest first.
                        adapter.sortRecords();
                        adapter.notifyDataSetChanged();
                        findViewById(R.id.loading).setVisibility(View.GONE);
                        if (records.size() == 0) {
                            findViewById(R.id.null_data_layout).setVisibility(View.VISIBLE);
                        } else {
                            historyList.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adapter is set in onCreate, so on returning to the screen every visible row is rebound
        // from the current list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
