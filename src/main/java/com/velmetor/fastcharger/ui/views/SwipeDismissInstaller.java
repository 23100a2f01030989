/*
 * Creates a SwipeDismissView for an activity and hands it that activity, which moves the
 * activity's content view inside the new layout.
 */
package com.velmetor.fastcharger.ui.views;

import android.app.Activity;

public class SwipeDismissInstaller {

    private SwipeDismissView swipeView;

    public SwipeDismissInstaller(Activity activity) {
        swipeView = new SwipeDismissView(activity);
        swipeView.setActivity(activity);
    }

}
