/*
 * Connects JunkCleanActivity's annotated fields to views in its layout by id, and routes clicks on
 * the clean button to onClickClear. The constructor searches the window's decor view, so it must
 * run after the layout is set; the findRequired helpers throw if a view is missing or has the
 * wrong type. unbind reverses all of this exactly once, nulling the fields and removing the click
 * listener.
 */
package com.velmetor.fastcharger.features.junk;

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

public class JunkCleanActivity_ViewBinding implements Unbinder {
    private JunkCleanActivity target;

    /**
     * Kept so that unbind can remove the click listener it installed.
     */
    private View cleanButtonView;

    @UiThread
    public JunkCleanActivity_ViewBinding(JunkCleanActivity target) {
        // Uses the whole window's decor view as the search root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public JunkCleanActivity_ViewBinding(final JunkCleanActivity target, View source) {
        this.target = target;

        target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", CommonTitleLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
        target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", RelativeLayout.class);
        target.textCounter = Utils.findRequiredViewAsType(source, R.id.textCounter, "field 'textCounter'", CounterView.class);
        target.sufix = Utils.findRequiredViewAsType(source, R.id.sufix, "field 'sufix'", TextView.class);
        // Bound as a plain View because the activity only changes its visibility and animation.
        target.mProgressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
        target.mProgressBarText = Utils.findRequiredViewAsType(source, R.id.progressBarText, "field 'mProgressBarText'", TextView.class);
        View view;
        // The description names both the field and the click method, for use in the error message
        // if the view is missing.
        view = Utils.findRequiredView(source, R.id.clean_button, "field 'clearButton' and method 'onClickClear'");
        target.clearButton = Utils.castView(view, R.id.clean_button, "field 'clearButton'", BottomButtonLayout.class);
        cleanButtonView = view;
        // The debouncing listener drops a repeated click arriving before the first one is handled,
        // so rapid taps call onClickClear once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickClear();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        JunkCleanActivity target = this.target;
        // A second unbind finds target already null and throws.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mTitleLayout = null;
            target.mListView = null;
            target.mHeader = null;
            target.textCounter = null;
            target.sufix = null;
            target.mProgressBar = null;
            target.mProgressBarText = null;
            target.clearButton = null;
            this.cleanButtonView.setOnClickListener(null);
            this.cleanButtonView = null;
        }
    }
}
