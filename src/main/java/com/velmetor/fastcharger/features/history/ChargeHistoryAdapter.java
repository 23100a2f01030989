/*
 * Binds charge records to list rows. The constructor keeps the caller's list by reference, so
 * whoever fills it must call sortRecords and then notify the adapter. removeById drops one record
 * by id and notifies only that position. Each row shows the start and end percent, an estimated
 * capacity gain, the total duration and a time from the record's timestamp. It also shows a
 * warning when the total exceeds the time to full and picks the gain's colour by charge type.
 */
package com.velmetor.fastcharger.features.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.util.DurationUtils;
import app.base.util.TimeUtils;

import com.velmetor.fastcharger.features.history.model.ChargeRecord;
import com.velmetor.fastcharger.features.history.model.ChargeSession;
import com.velmetor.fastcharger.power.BatteryUtils;
import com.velmetor.fastcharger.pro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ChargeHistoryAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<ChargeRecord> records;

    public ChargeHistoryAdapter(Context ctx, ArrayList<ChargeRecord> list) {
        context = ctx;
        records = list;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View converView = LayoutInflater.from(context).inflate(R.layout.charge_history_item_layout, null);
        return new ViewHolder(converView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ChargeRecord record = records.get(position);
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.charging_flash_w));
        holder.icon.setBackgroundColor(context.getResources().getColor(R.color.main_green));
        holder.title.setText(String.format(context.getString(R.string.feature_history_percent), record.startLevel, record.endLevel));
        // The gain is battery capacity times the level change as a fraction. For example, a
        // capacity of 3000 with levels 20 to 80 gives 3000 * 0.6, about 1800. Dividing by 100.0f
        // keeps the fraction from truncating to 0.
        holder.batteryChange.setText("+ "+(BatteryUtils.getBatteryCapacity(context) * ((record.endLevel - record.startLevel) / 100.0f)) + " mAh");
        holder.cost.setText(String.format(context.getString(R.string.feature_history_cost), DurationUtils.formatDuration(record.duration)));
        // The gap between total and real duration is the time spent charging after full. For
        // example, 120000 total and 60000 real shows a warning for 60000. Sessions never marked
        // full store equal values, so they show no warning.
        boolean overcharge = (record.duration - record.realDuration) > 0 ? true : false;
        if (overcharge) {
            holder.warning.setVisibility(View.VISIBLE);
            holder.warning.setText(String.format(context.getString(R.string.feature_history_warning), DurationUtils.formatDuration(record.duration - record.realDuration)));
        }else{
            // Holders are reused, so this branch is needed; without it a recycled row could keep
            // the warning from an earlier record.
            holder.warning.setVisibility(View.GONE);
        }
        holder.timestamp.setText(TimeUtils.getRelativeTime(record.timestamp));
        // Limited charges use the orange colour resource; every other type uses green.
        if(record.chargeType == ChargeSession.CHARGE_TYPE_LIMITED){
            holder.batteryChange.setTextColor(context.getResources().getColor(R.color.cms_orange_500));
        }else{
            holder.batteryChange.setTextColor(context.getResources().getColor(R.color.cms_green_600));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 2;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView warning;
        TextView batteryChange;
        TextView cost;
        TextView timestamp;

        public ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.app_icon);
            title = (TextView) view.findViewById(R.id.app_title);
            warning = (TextView) view.findViewById(R.id.charge_warning);
            batteryChange = (TextView) view.findViewById(R.id.battery_am_change);
            cost = (TextView) view.findViewById(R.id.charge_cost);
            timestamp = (TextView) view.findViewById(R.id.timestamp);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getAdapterPosition();
                }
            });
        }
    }

    public void removeById(int id) {
        int pos = -1;
        // Linear search by id. Null entries are skipped and only the first match is removed; if no
        // record has the id, nothing changes.
        for (int i = 0; i < records.size(); i++) {
            ChargeRecord record = records.get(i);
            if (record != null && record.id == id) {
                pos = i;
                break;
            }
        }
        if (pos >= 0) {
            records.remove(pos);
            // Notifying only the removed position updates that one row instead of rebinding the
            // whole list.
            notifyItemRemoved(pos);
        }
    }


    public void sortRecords(){
        Collections.sort(records, new RecordComparator());
    }

    // newest first, ties ordered by id
    private class RecordComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            ChargeRecord record1 = (ChargeRecord) lhs;
            ChargeRecord record2 = (ChargeRecord) rhs;

            long t1 = record1.timestamp;
            long t2 = record2.timestamp;
            // For timestamps 5000 and 3000, the first record gets -1 and leads. With equal
            // timestamps, id 3 comes before id 7 because 3 - 7 is negative.
            return t1 > t2 ? -1 : (t1 < t2 ? 1 : record1.id - record2.id);
        }
    }
}
