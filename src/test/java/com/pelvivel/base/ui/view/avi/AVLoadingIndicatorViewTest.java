/*
 * Builds an AVLoadingIndicatorView with indicator type 2 set through an attribute set, measures it
 * with no size limits on an hdpi screen, and expects its default size on both sides.
 */
package com.pelvivel.base.ui.view.avi;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.view.View;

import app.config.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AVLoadingIndicatorViewTest {

    /** A declared type without its own indicator, on a 1.5 density screen: 45 dp are 67 px. */
    @Config(qualifiers = "hdpi")
    @Test
    public void otherTypeDrawsAtItsDefaultSize() {
        AVLoadingIndicatorView view = new AVLoadingIndicatorView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.indicator, "2").build());
        // An UNSPECIFIED spec with size 0 leaves the view free to report its own default size.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Drawing once shows that this type's fallback renders without throwing.
        view.draw(new Canvas());

        // The expected 67 is 45 × 1.5 = 67.5 with the fraction dropped.
        assertEquals(67, view.getMeasuredWidth());
        assertEquals(67, view.getMeasuredHeight());
    }
}
