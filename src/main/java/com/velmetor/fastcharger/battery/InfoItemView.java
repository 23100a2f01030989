package com.velmetor.fastcharger.battery;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.ui.InfoRowCallback;

/**
 * One battery info row. Subclasses set icon and title in initLabels and fill content in readValue.
 */
public abstract class InfoItemView extends RelativeLayout implements InfoRowCallback {

    TextView titleView;
    TextView contentView;
    ImageView icon;

    public InfoItemView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public InfoItemView(Context ctx, AttributeSet attr) {
        super(ctx, attr);
        inflateLayout(ctx);
    }

    private void inflateLayout(Context ctx) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        inflater.inflate(R.layout.charge_info_item_layout, this);

        icon = (ImageView) findViewById(R.id.charge_info_ico);
        titleView = (TextView) findViewById(R.id.charge_info_title);
        contentView = (TextView) findViewById(R.id.charge_info_content);

        // Runs subclass overrides inside the super constructor, before subclass fields are
        // initialised. initLabels must precede readValue so labels exist first.
        initLabels();
        readValue();
    }

    /**
     * Null or empty text keeps the previous content.
     */
    public void setContent(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            contentView.setText(msg);
        }
    }

    /**
     * Non-positive ids are ignored, and so are title ids.
     */
    public void setIcon(int res) {
        if (res > 0) {
            icon.setImageDrawable(getContext().getResources().getDrawable(res));
        }
    }

    public void setTitle(int res) {
        if (res > 0) {
            titleView.setText(getContext().getString(res));
        }
    }

    /**
     * Shows a value the caller already has: the row formats it as showValue does.
     */
    public void setValue(Object obj, String msg) {
        showValue(obj, msg);
    }

    /**
     * Re-reads the row's own value, as readValue does.
     */
    public void refresh() {
        readValue();
    }

    @Override
    public final void onMessage(String msg) {
        contentView.setText(msg);
    }

    public void setColorStyle(boolean isAlarm) {
        if (isAlarm) {
            contentView.setTextColor(getResources().getColor(R.color.warning_red));
        } else {
            contentView.setTextColor(getResources().getColor(R.color.main_green));
        }
    }
}
