/*
 * Binds MemoryCleanActivity's list, header, counter, suffix, progress and title views by resource
 * id, and wires the clean button to onClickClear. unbind nulls every bound field and detaches the
 * click listener; the button view is kept in clearButtonView so it can still be reached after the
 * target is gone.
 */
package com.velmetor.fastcharger.features.memory;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.ui.views.counter.CounterView;
import com.pelvivel.base.ui.view.BottomButtonLayout;
import com.pelvivel.base.ui.view.CommonTitleLayout;

public class MemoryCleanActivity_ViewBinding implements Unbinder {
    private MemoryCleanActivity target;

    /**
     * Kept separately because unbind must remove the listener after the target's fields are
     * nulled.
     */
    private View clearButtonView;

    @UiThread
    public MemoryCleanActivity_ViewBinding(MemoryCleanActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MemoryCleanActivity_ViewBinding(final MemoryCleanActivity target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
        target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", RelativeLayout.class);
        target.textCounter = Utils.findRequiredViewAsType(source, R.id.textCounter, "field 'textCounter'", CounterView.class);
        target.sufix = Utils.findRequiredViewAsType(source, R.id.sufix, "field 'sufix'", TextView.class);
        target.mProgressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
        target.mProgressBarText = Utils.findRequiredViewAsType(source, R.id.progressBarText, "field 'mProgressBarText'", TextView.class);
        View view;
        // One lookup serves both the field and the click handler; castView then checks that it is
        // a BottomButtonLayout.
        view = Utils.findRequiredView(source, R.id.clean_button, "field 'clearButton' and method 'onClickClear'");
        target.clearButton = Utils.castView(view, R.id.clean_button, "field 'clearButton'", BottomButtonLayout.class);
        clearButtonView = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so a quick double tap runs onClickClear once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onClickClear();
            }
        });
        target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", CommonTitleLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MemoryCleanActivity target = this.target;
        // A second unbind throws, since the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.header = null;
        target.textCounter = null;
        target.sufix = null;
        target.mProgressBar = null;
        target.mProgressBarText = null;
        target.clearButton = null;
        target.mTitleLayout = null;

        clearButtonView.setOnClickListener(null);
        clearButtonView = null;
    }
}
