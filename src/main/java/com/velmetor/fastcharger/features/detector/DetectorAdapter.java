/*
 * Feeds an AdapterView with one row per check, showing its title, description and icon. For
 * checked items it adds a badge tinted by weight and an action that opens the check's remedy. The
 * list passed in is held by reference and reordered in place by sort, so the caller's list sees
 * the new order too. Row views are recycled through a ViewHolder kept in the view tag. Clicking an
 * action calls openSettings on the item and then notifyDataSetChanged, so the rows are bound
 * again.
 */
package com.velmetor.fastcharger.features.detector;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetor.fastcharger.features.detector.checks.CheckItem;
import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.ui.views.IconFontTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DetectorAdapter extends BaseAdapter {
    private ArrayList<CheckItem> items;
    private Context context;

    public DetectorAdapter(Context context, ArrayList<CheckItem> checkItems) {
        this.context = context;
        this.items = checkItems;
    }

    /**
     * Tests thresholds from the highest down: 70 and above gets the first color and 20 to 69 the
     * second. Everything lower, including 5 to 19 and anything under 5, ends with the starting
     * color. For example, weight 50 gets the middle color, while weights 5 and 1 both keep the
     * default.
     */
    private int colorForWeight(int weight) {
        int color = Color.parseColor("#e2da49");

        if (weight >= 70) {
            color = Color.parseColor("#ffa1a1");
        } else if (weight >= 20) {
            color = Color.parseColor("#f6cf84");
        } else if (weight >= 5) {
            color = Color.parseColor("#e2da49");
        }
        return color;
    }

    /**
     * Puts checked items before unchecked ones, then orders by weight, highest first, then by
     * title using case-sensitive String.compareTo. For example, a checked item of weight 20
     * precedes a checked item of weight 5, and both precede any unchecked item whatever its
     * weight.
     */
    private class ItemComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            CheckItem checkItem1 = (CheckItem) o1;
            CheckItem checkItem2 = (CheckItem) o2;

            if (checkItem1.checked && !checkItem2.checked) {
                return -1;
            } else if (!checkItem1.checked && checkItem2.checked) {
                return 1;
            }

            if (checkItem1.weight > checkItem2.weight)
                return -1;
            else if (checkItem1.weight < checkItem2.weight)
                return 1;
            else
                return checkItem1.title.compareTo(checkItem2.title);
        }
    }


    /**
     * Collections.sort is stable, so items the comparator ranks equal keep their current relative
     * order. The notify call makes visible rows rebind in the new order.
     */
    public void sort(){
        Collections.sort(items, new ItemComparator());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CheckItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Reuses the given view only when its tag already holds a ViewHolder; otherwise it inflates a
     * new row and caches the child lookups in the tag. Every visible property and both click
     * listeners are set on each call, because a recycled row may still carry the state of another
     * item.
     */
    @Override
    public View getView(int idx, View view, ViewGroup viewGroup) {

        final CheckItem item = getItem(idx);

        if (item == null) {
            return view;
        }
        ViewHolder viewHolder;
        if (view == null || !(view.getTag() instanceof ViewHolder)) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.consume_detect_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.backgroundLayout = view.findViewById(R.id.layout_hole_bg);

            viewHolder.titleView = view.findViewById(R.id.tvCardTitle);
            viewHolder.descriptionView = view.findViewById(R.id.tvCardDescription);
            viewHolder.toggleIcon = view.findViewById(R.id.toggleIcon);
            viewHolder.iconView = view.findViewById(R.id.hint_card_icon_tv);
            viewHolder.iconBgView = view.findViewById(R.id.hint_card_bg_tv);
            viewHolder.checkedIconView = view.findViewById(R.id.hint_card_checked_tv);
            viewHolder.checkedBgView = view.findViewById(R.id.hint_card_checked_bg);
            viewHolder.enableView = view.findViewById(R.id.tvEnable);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        if (item != null) {
            viewHolder.titleView.setText(item.title);
            viewHolder.descriptionView.setText(item.description);
            viewHolder.iconView.setText(item.iconId);
            viewHolder.backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.cms_white));
            viewHolder.enableView.setText(context.getString(R.string.feature_menu_title_boost));

            // Unchecked rows hide the action and the checked badge and clear both listeners, so a
            // row recycled from a checked item cannot still fire that item's openSettings.
            if (!item.checked) {
                viewHolder.iconBgView.setTextColor(Color.parseColor("#7ec7ec"));
                viewHolder.toggleIcon.setVisibility(View.VISIBLE);
                viewHolder.enableView.setVisibility(View.GONE);
                viewHolder.checkedIconView.setVisibility(View.INVISIBLE);
                viewHolder.checkedBgView.setVisibility(View.INVISIBLE);

                viewHolder.enableView.setOnClickListener(null);
                viewHolder.backgroundLayout.setOnClickListener(null);
            } else {
                // Checked rows tint the icon background by weight and give the button and the
                // whole row the same action.
                viewHolder.iconBgView.setTextColor(colorForWeight(item.weight));
                viewHolder.toggleIcon.setVisibility(View.GONE);
                viewHolder.enableView.setVisibility(View.VISIBLE);
                viewHolder.checkedIconView.setVisibility(View.VISIBLE);
                viewHolder.checkedBgView.setVisibility(View.VISIBLE);
                viewHolder.enableView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast requires that the adapter was built with an Activity context;
                        // any other Context throws ClassCastException here on click.
                        item.openSettings((Activity) context);
                        // The item's checked flag is not re-read here, so the row changes only if
                        // openSettings itself updated it, as PowerCheck does by calling refresh.
                        notifyDataSetChanged();
                    }
                });
                viewHolder.backgroundLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.openSettings((Activity) context);
                        notifyDataSetChanged();
                    }
                });
            }

        }

        view.setVisibility(View.VISIBLE);

        return view;
    }

    /**
     * Holds the child views of one inflated row so that rebinding skips repeated findViewById
     * lookups.
     */
    private static class ViewHolder {
        RelativeLayout backgroundLayout;
        TextView titleView;
        TextView descriptionView;
        IconFontTextView iconView;
        IconFontTextView iconBgView;
        IconFontTextView checkedIconView;
        View checkedBgView;
        TextView enableView;
        TextView toggleIcon;
    }
}
