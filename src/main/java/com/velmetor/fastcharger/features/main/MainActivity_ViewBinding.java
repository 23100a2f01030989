/*
 * Binds MainActivity's view fields to views in its layout by id and clears them again, following
 * ButterKnife's Unbinder contract. The one-argument constructor searches the activity window's
 * decor view, so the content view must already be set when it runs. unbind may be called once; a
 * second call throws because target is by then null.
 */
package com.velmetor.fastcharger.features.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.ui.views.IconFontTextView;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null is the sign that the bindings were already
     * cleared.
     */
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an id is missing or its view has a different type,
        // putting the quoted field name into the message.
        target.mTvCurLevel = Utils.findRequiredViewAsType(source, R.id.current_ma, "field 'mTvCurLevel'", TextView.class);
        target.mTvChargeStates = Utils.findRequiredViewAsType(source, R.id.charge_status, "field 'mTvChargeStates'", TextView.class);
        target.mTvLeftTime = Utils.findRequiredViewAsType(source, R.id.left_time, "field 'mTvLeftTime'", TextView.class);
        target.mTvChargeCount = Utils.findRequiredViewAsType(source, R.id.charge_count, "field 'mTvChargeCount'", TextView.class);
        target.mItemContainer = Utils.findRequiredViewAsType(source, R.id.charge_info_item_container, "field 'mItemContainer'", LinearLayout.class);
        // mVipIcon is bound to R.id.setting, so the names of field and id differ.
        target.mVipIcon = Utils.findRequiredViewAsType(source, R.id.setting, "field 'mVipIcon'", IconFontTextView.class);
        target.mCenterButton = Utils.findRequiredViewAsType(source, R.id.start_charge, "field 'mCenterButton'", TextView.class);
        target.mBackToMain = Utils.findRequiredViewAsType(source, R.id.back_to_main, "field 'mBackToMain'", IconFontTextView.class);
        target.mBtnMore = Utils.findRequiredViewAsType(source, R.id.more, "field 'mBtnMore'", IconFontTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind fails here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls each field set in the constructor so the activity no longer holds these views
        // after unbinding.
        target.mTvCurLevel = null;
        target.mTvChargeStates = null;
        target.mTvLeftTime = null;
        target.mTvChargeCount = null;
        target.mItemContainer = null;
        target.mVipIcon = null;
        target.mCenterButton = null;
        target.mBackToMain = null;
        target.mBtnMore = null;
    }
}
