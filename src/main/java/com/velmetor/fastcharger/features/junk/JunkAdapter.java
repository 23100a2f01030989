/*
 * Backs the junk ListView with one row per JunkItem, showing its icon, label and formatted size.
 * It reads the list it shares with the caller, and a tapped row opens the system app-details
 * screen for that package. Rows are recycled through a ViewHolder kept as the view tag, and the
 * holder also carries the package name so that the click handler can read it back from the tapped
 * view.
 */
package com.velmetor.fastcharger.features.junk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.util.FileSizeUtils;
import app.base.util.IntentUtils;

import com.velmetor.fastcharger.pro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JunkAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    LayoutInflater inflater = null;
    /**
     * Held by reference, not copied: the activity refills this same list and then calls
     * notifyDataSetChanged.
     */
    public List<JunkItem> items;

    public JunkAdapter(Context context, List<JunkItem> items) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        indexes = new ArrayList<>();
        this.items = items;
    }

    /**
     * Sorts in place using JunkItem.compareTo, which puts unprotected apps first and larger sizes
     * first.
     */
    public void sortItems() {
        Collections.sort(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list is re-sorted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // New rows are inflated and given a holder; recycled rows reuse the holder stored in their
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_rublish_clean, parent, false);
            vh = new ViewHolder();
            vh.icon = (ImageView) convertView.findViewById(R.id.app_icon);
            vh.name = (TextView) convertView.findViewById(R.id.app_name);
            vh.size = (TextView) convertView.findViewById(R.id.app_size);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        JunkItem item = (JunkItem) getItem(position);
        if (item != null) {
            vh.icon.setImageDrawable(item.getIcon());

            vh.name.setText(item.getLabel());
            vh.size.setText(FileSizeUtils.formatSizeOneDecimal(item.getSize()));
            // Stored per row so that onItemClick opens the package of the row actually tapped,
            // even for a recycled view.
            vh.packageName = item.getPackageName();
        }

        return convertView;
    }

    public static List<Integer> indexes;
    private Context context;


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The holder comes from the tag set in getView; a view without a holder or package name is
        // ignored.
        ViewHolder vh = (ViewHolder) view.getTag();
        if (vh != null) {
            if (vh.packageName != null) {
                final Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package:" scheme URI names the app whose details screen is opened.
                intent.setData(Uri.parse("package:" + vh.packageName));
                IntentUtils.startActivity(context, intent);
            }
        }
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView size;
        String packageName;
    }
}
