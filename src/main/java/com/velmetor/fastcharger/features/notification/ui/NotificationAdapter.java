/*
 * Binds a list of IgnoreAppItem entries to rows that show the title, the item's updateTime as
 * relative text, an icon loaded by item.id, and a checkbox image for the enabled flag. The list
 * passed in is the caller's own ArrayList, and the constructor and sortItems sort it in place with
 * SortComparator and then redraw. Tapping a row's checkbox flips enabled on the item object itself
 * and reports the change to the NotificationDataInterface service when one was given, so the
 * caller, the service calls and the shown rows all work on the same item objects.
 */
package com.velmetor.fastcharger.features.notification.ui;

import android.content.Context;
import android.os.RemoteException;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmetor.fastcharger.applist.NotificationDataInterface;
import com.velmetor.fastcharger.features.notification.data.IgnoreAppItem;
import com.velmetor.fastcharger.fileicon.FileIconLoader;
import com.velmetor.fastcharger.pro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NotificationAdapter extends BaseAdapter {

    private Context context;
    private NotificationDataInterface service;
    /**
     * The caller's list itself, not a copy, so sorting here reorders it for the caller too.
     */
    private ArrayList<IgnoreAppItem> items;
    private FileIconLoader iconLoader;

    public NotificationAdapter(Context context, NotificationDataInterface service, ArrayList<IgnoreAppItem> items) {
        this.context = context;
        this.service = service;
        this.items = items;
        iconLoader = new FileIconLoader(context);

        sortItems();
    }

    /**
     * Sorts in place, then notifyDataSetChanged rebinds the visible rows in the new order; call it
     * after changing items' flags or titles.
     */
    public void sortItems() {
        Collections.sort(items, new SortComparator());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public IgnoreAppItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder finalHolder;
        // A new row is inflated once and its four views are cached in a ViewHolder tag; a recycled
        // row reuses that tag, so findViewById runs only for new rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.applock_list_item_layout, null);
            finalHolder = new ViewHolder();
            finalHolder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
            finalHolder.title = (TextView) convertView.findViewById(R.id.app_title);
            finalHolder.desc = (TextView) convertView.findViewById(R.id.app_desc);
            finalHolder.check = (ImageView) convertView.findViewById(R.id.app_check);

            convertView.setTag(finalHolder);
        } else {
            finalHolder = (ViewHolder) convertView.getTag();
        }

        final IgnoreAppItem item = getItem(position);
        finalHolder.title.setText(item.title);
        // With DAY_IN_MILLIS as the smallest unit and YEAR_IN_MILLIS as the cutoff, times within
        // the past year read as relative days plus a time of day, and older ones as an abbreviated
        // date.
        finalHolder.desc.setText(DateUtils.getRelativeDateTimeString(context, item.updateTime, DateUtils.DAY_IN_MILLIS, DateUtils.YEAR_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_ALL));
        // Both branches set the image, because a recycled row still shows the previous item's
        // state.
        if (item.enabled) {
            finalHolder.check.setImageDrawable(context.getResources().getDrawable(R.drawable.common_checkbox1_checked));

        } else {
            finalHolder.check.setImageDrawable(context.getResources().getDrawable(R.drawable.common_checkbox1_unchecked));
        }

        // A new listener is set on each bind and replaces the one a recycled row held, so the
        // click acts on this position's item and holder.
        finalHolder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking calls unlockPackage(item.id), and checking calls lockPackage(item.id). The
                // results are ignored, and a RemoteException is logged and flips the local flag
                // back. The list is not re-sorted here; order changes only through sortItems.
                if (item.enabled) {
                    item.enabled = false;

                    if (service != null) {
                        try {
                            service.unlockPackage(item.id);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            item.enabled = true;
                        }
                    }

                    // notifyDataSetChanged rebinds rows from item.enabled, so after a
                    // RemoteException the row redraws with the restored flag.
                    finalHolder.check.setImageDrawable(context.getResources().getDrawable(R.drawable.common_checkbox1_unchecked));
                    notifyDataSetChanged();
                } else {
                    item.enabled = true;

                    if (service != null) {
                        try {
                            service.lockPackage(item.id);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            item.enabled = false;
                        }
                    }

                    finalHolder.check.setImageDrawable(context.getResources().getDrawable(R.drawable.common_checkbox1_checked));
                    notifyDataSetChanged();
                }
            }

        });

        iconLoader.display(finalHolder.icon, item.id, "apk");
        return convertView;
    }

    /**
     * Orders enabled items first, then ongoing ones, then unread before read, then by title with
     * String.compareTo, which is case-sensitive. Example: an enabled, read item named Mail and an
     * enabled, unread item named Chat, neither ongoing, tie on the first two keys, and Chat comes
     * first because it is unread.
     */
    private class SortComparator implements Comparator {

        @Override
        public int compare(Object lhsObj, Object rhsObj) {
            IgnoreAppItem lhs = (IgnoreAppItem) lhsObj;
            IgnoreAppItem rhs = (IgnoreAppItem) rhsObj;

            if (lhs.enabled && !rhs.enabled) {
                return -1;
            } else if (!lhs.enabled && rhs.enabled) {
                return 1;
            }
            if (lhs.ongoing && !rhs.ongoing) {
                return -1;
            } else if (!lhs.ongoing && rhs.ongoing) {
                return 1;
            }

            if (lhs.read && !rhs.read) {
                return 1;
            } else
            if (!lhs.read && rhs.read) {
                return -1;
            }


            // Titles must be non-null here, since a null title on either side throws
            // NullPointerException.
            return lhs.title.compareTo(rhs.title);
        }

    }

    private class ViewHolder {
        ImageView icon;
        TextView title;
        TextView desc;
        ImageView check;
    }
}
