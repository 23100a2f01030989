/*
 * Shows AppMemoryInfo entries as rows with icon, label, formatted size and a selection radio. The
 * adapter holds the caller's list rather than a copy, so the caller changes that list and calls
 * notifyDataSetChanged; sortItems reorders the same list in place with ItemComparator. Tapping a
 * row's radio flips the entry's selected flag and redraws.
 */
package com.velmetor.fastcharger.features.memory;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.util.FileSizeUtils;

import com.velmetor.fastcharger.pro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MemoryListAdapter extends BaseAdapter {
    LayoutInflater inflater = null;
    /**
     * Static, so all adapters share it; each new adapter replaces it with an empty list.
     */
    public static List<Integer> selectedIds;
    private Context context;
    public List<AppMemoryInfo> items;

    public MemoryListAdapter(Context context, List<AppMemoryInfo> items) {

        inflater = LayoutInflater.from(context);

        this.context = context;

        selectedIds = new ArrayList<Integer>();

        this.items = items;
    }

    public void sortItems() {
        // Sorts the shared list in place; callers call notifyDataSetChanged afterwards, as
        // MemoryCleanActivity does.
        Collections.sort(items, new ItemComparator());
    }

    /**
     * Sort order: selected entries first, then larger size, then non-system, then label, or process
     * name where there is no label. A selected 50 MB entry comes before an unselected 200 MB one.
     */
    private class ItemComparator implements Comparator<Object> {
        @Override
        public int compare(Object o1, Object o2) {
            // A null on either side makes the two compare equal.
            if (o2 == null || o1 == null)
                return 0;
            else {
                AppMemoryInfo first = ((AppMemoryInfo) o1);
                AppMemoryInfo second = (AppMemoryInfo) o2;

                if (first.selected && !second.selected)
                    return -1;
                if (!first.selected && second.selected)
                    return 1;

                if (first.size > second.size)
                    return -1;
                if (first.size < second.size)
                    return 1;

                if (first.system && !second.system)
                    return 1;
                if (!first.system && second.system)
                    return -1;

                // An entry without a label compares by its process name in the label's place.
                String firstName = TextUtils.isEmpty(first.label) ? first.processName : first.label;
                String secondName = TextUtils.isEmpty(second.label) ? second.processName : second.label;
                return firstName.compareTo(secondName);

            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * A position past the end yields a blank entry instead of throwing, so getView still has
     * something to bind.
     */
    @Override
    public Object getItem(int position) {
        if (position < items.size())
            return items.get(position);
        else
            return new AppMemoryInfo();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView memory;
        TextView detail;
        RelativeLayout container;

        public RadioButton getChoiceRadio() {
            return choiceRadio;
        }

        public void setChoiceRadio(RadioButton choiceRadio) {
            this.choiceRadio = choiceRadio;
        }

        RadioButton choiceRadio;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Rows are inflated once and reused; the ViewHolder kept in the tag saves repeat
            // findViewById calls.
            convertView = inflater.inflate(R.layout.listview_memory_clean, null);

            holder = new ViewHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.memory = (TextView) convertView.findViewById(R.id.memory);
            holder.choiceRadio = (RadioButton) convertView.findViewById(R.id.choice_radio);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AppMemoryInfo item = (AppMemoryInfo) getItem(position);

        // Every shown field is reset on each bind because a reused row still holds the previous
        // entry's values.
        holder.icon.setImageDrawable(item.icon);

        holder.name.setText(item.label);

        holder.memory.setText(FileSizeUtils.formatSizeOneDecimal(item.size));

        if (item.selected)
            ((ViewHolder) convertView.getTag()).getChoiceRadio().setChecked(true);
        else
            ((ViewHolder) convertView.getTag()).getChoiceRadio().setChecked(false);


        // The listener is replaced on each bind so a reused radio toggles the entry now shown, not
        // the one it first showed. Toggling does not resort the list: deselecting the top entry
        // leaves it in place until sortItems runs again.
        holder.choiceRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.selected = !item.selected;
                notifyDataSetChanged();
            }
        });

        return convertView;

    }
}
