/*
 * Shows notification records in a RecyclerView, one row per record, and keeps the list in order as
 * callers add, update, remove or sort records. Mutators change the list and send the matching
 * fine-grained notify while holding the items lock. Binding fills a row from its record, marks it
 * new against the last visit time read at construction, loads the app icon, and wires a click that
 * sends the notification's intent and then tells the listener. The view type is record.id, and
 * only id 1 is inflated.
 */
package com.velmetor.fastcharger.features.notification.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.util.TimeUtils;

import com.nuo.baselib.component.AppLabelCache;
import com.velmetor.fastcharger.fileicon.FileIconLoader;
import com.velmetor.fastcharger.notification.cache.NotificationRecord;
import com.velmetor.fastcharger.preference.PreferenceKeys.AppPreferences;
import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.ui.views.ripple.RippleRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * adapter for notification list
 */
public class NotificationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The one view type onCreateViewHolder inflates. For any other type it returns a null holder.
     */
    public static final int VIEW_TYPE_NOTIFICATION = 1;

    /**
     * Most accessors lock on this list before reading or changing it.
     */
    private ArrayList<NotificationRecord> items;

    private Context context;
    private OnItemActionListener listener;

    private FileIconLoader iconLoader;

    /**
     * Read once at construction. Records posted at or after this time show the new tag.
     */
    private long lastViewedTime;

    public NotificationListAdapter(Context context, OnItemActionListener listener) {
        this.context = context;
        this.items = new ArrayList<>();
        this.listener = listener;
        iconLoader = new FileIconLoader(context);
        this.lastViewedTime = AppPreferences.NotificationProtectPreferences.getLastVisitTime();
    }

    @Override
    public int getItemCount() {
        synchronized (items) {
            return items.size();
        }
    }

    public int getPosition(NotificationRecord record) {
        synchronized (items) {
            return items.indexOf(record);
        }
    }

    /**
     * Records are matched by getKey(). A match is replaced by the incoming record and moved to the
     * top. Otherwise the record goes to the end or the top, depending on appendLast.
     */
    public void addOrUpdate(NotificationRecord notificationRecord, boolean appendLast) {
        synchronized (items) {
            boolean exist = false;
            NotificationRecord existing = null;
            for (NotificationRecord r : items) {
                // Keys are compared with equals, so a record in the list must return a non-null
                // key.
                if (r.getKey().equals(notificationRecord.getKey())) {
                    // be sure to update the contentIntent
                    r.contentIntent = notificationRecord.contentIntent;
                    exist = true;
                    existing = r;
                    break;
                }
            }

            if (exist) {
                // The old index is taken before removal so notifyItemMoved reports the right
                // source slot. notifyItemChanged(0) then rebinds with the new record's contents.
                int position = getPosition(existing);
                items.remove(position);
                items.add(0, notificationRecord);
                // For example, a match at index 3 of [a, b, c, d] gives [d', a, b, c], reported as
                // a move from 3 to 0 plus a change at 0.
                notifyItemMoved(position, 0);
                notifyItemChanged(0);
            } else {
                if (appendLast) {
                    items.add( notificationRecord);
                    // The new last slot: after adding to a list of 3, the size is 4 and the
                    // inserted position is 3.
                    notifyItemInserted(items.size() - 1);
                } else {
                    items.add(0, notificationRecord);
                    notifyItemInserted(0);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_TYPE_NOTIFICATION) {
            // Inflated without a parent, so layout params on the XML root are not applied.
            View v = LayoutInflater.from(this.context).inflate(R.layout.notification_list_item_custom_layout, null);
            vh = new NotificationViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final NotificationRecord record = items.get(position);
        // The record id doubles as the view type, as returned by getItemViewType.
        switch (record.id) {
            case VIEW_TYPE_NOTIFICATION:
                NotificationViewHolder vh = (NotificationViewHolder) holder;

                // The app name comes from the shared label cache, keyed by package name.
                String label = AppLabelCache.getInstance().getLabel(record.pkg);
                vh.appNameText.setText( label);
                // An empty title or body falls back to the ticker.
                vh.titleText.setText( TextUtils.isEmpty(record.title) ? record.ticker : record.title);
                vh.contentText.setText( TextUtils.isEmpty(record.text) ? record.ticker : record.text);
                // With no bitmap, the icon view is hidden rather than left showing a recycled
                // row's old image.
                if (null != record.icon) {
                    vh.notificationIcon.setImageBitmap(record.icon);
                    vh.notificationIcon.setVisibility(View.VISIBLE);
                } else {
                    vh.notificationIcon.setVisibility(View.GONE);
                }
                // The relative text is computed at bind time and changes only when the row is
                // bound again.
                vh.timeText.setText(TimeUtils.getRelativeTime(record.time));
                // A record posted exactly at lastViewedTime still counts as new.
                if (lastViewedTime > record.time) {
                    vh.newTagView.setVisibility(View.GONE);
                } else {
                    vh.newTagView.setVisibility(View.VISIBLE);
                }
                // The header shows the app's icon, loaded by package name with the "apk" type.
                iconLoader.display(vh.headerIcon, record.pkg, "apk");
                // A new listener is set on every bind and captures this row's record, so a
                // recycled view fires the current record's intent.
                vh.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The notification's own PendingIntent fires before the listener. If that
                        // intent was cancelled, the listener is not called.
                        try {
                            if (record.contentIntent != null) {
                                record.contentIntent.send();
                            }
                            if (listener != null) {
                                listener.onItemClick(record);
                            }
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // getItem returns null for a position outside the list, so this method relies on
        // RecyclerView passing only valid positions.
        NotificationRecord item = getItem(position);
        return item.id;
    }

    public NotificationRecord getItem(int position) {
        synchronized (items) {
            // An out-of-range or negative position gives null instead of throwing.
            return items.size() > position && position >= 0 ? items.get(position) : null;
        }
    }

    /**
     * Returns the removed record. An out-of-range position returns null and sends no notify.
     */
    public NotificationRecord removeItem(int position) {
        synchronized (items) {
            NotificationRecord removed = null;
            if (position >= 0 && position < items.size()) {
                removed = items.remove(position);
                // Reports the same index that was removed, so the rows below shift up by one.
                notifyItemRemoved(position);
            }
            return removed;
        }
    }

    /**
     * Removes only the first record whose type equals id. The position is read before iter.remove
     * so the notify index points at the removed slot. getPosition takes the same lock again, which
     * Java monitors allow.
     */
    public void removeItemById(int id) {
        synchronized (items) {
            int position = -1;
            Iterator<NotificationRecord> iter = items.iterator();
            while (iter.hasNext()) {
                NotificationRecord record = iter.next();
                // Matches on record.type, not on record.id, which serves as the view type.
                if (record.type == id) {
                    position = getPosition(record);
                    iter.remove();
                    break;
                }
            }
            if (position >= 0) {
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Orders by pkg, descending, then refreshes the whole list.
     */
    public void sortByPackage() {
        // notifyDataSetChanged rebinds every row, since any position may have moved.
        Collections.sort(items, new PackageDescComparator());
        notifyDataSetChanged();
    }

    public void sortByTime() {
        // Newest first; equal times keep their order.
        Collections.sort(items, new TimeComparator());
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once, so binding doesn't search the view tree on every call.
     */
    private class NotificationViewHolder extends RecyclerView.ViewHolder {

        public RippleRelativeLayout rootLayout;
        public ImageView headerIcon;
        public TextView appNameText;
        public ImageView notificationIcon;
        public TextView titleText;
        public TextView contentText;
        public TextView timeText;
        public ImageView newTagView;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RippleRelativeLayout) itemView.findViewById(R.id.root_layout);
            appNameText = (TextView) itemView.findViewById(R.id.header_appname);
            headerIcon = (ImageView) itemView.findViewById(R.id.header_icon);
            notificationIcon = (ImageView) itemView.findViewById(R.id.notification_icon);
            titleText = (TextView) itemView.findViewById(R.id.notification_title);
            contentText = (TextView) itemView.findViewById(R.id.notification_content);
            timeText = (TextView) itemView.findViewById(R.id.header_time);
            newTagView = (ImageView) itemView.findViewById(R.id.new_tag);
        }
    }


    /**
     * Newest first. Example: times 100 and 200 sort as 200, then 100. Equal times keep their
     * order, since Collections.sort is stable.
     */
    private class TimeComparator implements Comparator {
        @Override
        public int compare(Object obj, Object obj2) {
            return (((NotificationRecord) obj2).time < ((NotificationRecord) obj).time) ? -1 : (((NotificationRecord) obj2).time > ((NotificationRecord) obj).time) ? 1 : 0;
        }
    }

    private class PackageDescComparator implements Comparator {
        @Override
        public int compare(Object obj, Object obj2) {
            // The arguments are swapped for descending order, so "com.b" sorts before "com.a". A
            // null pkg throws.
            return ((NotificationRecord) obj2).pkg.compareTo(((NotificationRecord) obj).pkg);
        }
    }

    /**
     * Callbacks to the screen that hosts the list. onItemClick runs after the record's content
     * intent, if any, has been sent without error.
     */
    public interface OnItemActionListener {
        void onItemClick(NotificationRecord item);

        void onItemDismissed(NotificationRecord item);
    }
}
