/*
 * Custom view that draws an animated loading indicator, handing drawing and animation to a
 * BaseIndicator chosen from an integer type. The type and color come from XML attributes at
 * construction; at the same time a fill paint is built and the indicator is created and attached
 * to this view. The indicator's animation is set up once, on the first layout, and each onDraw
 * passes the canvas and the shared paint to the indicator, while startAnimation starts it on
 * request. When the parent sets no size, the view measures itself to 45 dp square.
 */
package com.pelvivel.base.ui.view.avi;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import app.config.R;

import com.pelvivel.base.ui.view.avi.indicators.BaseIndicator;
import com.pelvivel.base.ui.view.avi.indicators.PulseIndicator;
import com.pelvivel.base.ui.view.avi.indicators.ScaleIndicator;
import com.pelvivel.base.ui.view.avi.indicators.SpinIndicator;

public class AVLoadingIndicatorView extends View {
  public @interface IndicatorType {
  }

  /**
   * Default size in dp
   */
  public static final int DEFAULT_SIZE_DP = 45;

  /**
   * Only 1, 3 and 25 have their own indicator in createIndicator; the others draw the pulse.
   */
  public static final int INDICATOR_0 = 0;
  public static final int INDICATOR_1 = 1;
  public static final int INDICATOR_2 = 2;
  public static final int INDICATOR_3 = 3;
  public static final int INDICATOR_4 = 4;
  public static final int INDICATOR_5 = 5;
  public static final int INDICATOR_6 = 6;
  public static final int INDICATOR_7 = 7;
  public static final int INDICATOR_8 = 8;
  public static final int INDICATOR_9 = 9;
  public static final int INDICATOR_10 = 10;
  public static final int INDICATOR_11 = 11;
  public static final int INDICATOR_12 = 12;
  public static final int INDICATOR_13 = 13;
  public static final int INDICATOR_14 = 14;
  public static final int INDICATOR_15 = 15;
  public static final int INDICATOR_16 = 16;
  public static final int INDICATOR_17 = 17;
  public static final int INDICATOR_18 = 18;
  public static final int INDICATOR_19 = 19;
  public static final int INDICATOR_20 = 20;
  public static final int INDICATOR_21 = 21;
  public static final int INDICATOR_22 = 22;
  public static final int INDICATOR_23 = 23;
  public static final int INDICATOR_24 = 24;
  public static final int INDICATOR_25 = 25;
  public static final int INDICATOR_26 = 26;
  public static final int INDICATOR_27 = 27;

  /**
   * This is read from the indicator attribute and defaults to INDICATOR_3, the pulse. It is read
   * only when the indicator is created, so changing it later does not replace the existing
   * indicator.
   */
  int indicatorType;

  /**
   * This defaults to opaque black, 0xff000000, when the attribute is absent. It is copied into
   * paint, which the indicator is drawn with.
   */
  int indicatorColor;

  Paint paint;

  BaseIndicator indicator;

  private boolean laidOut;

  public AVLoadingIndicatorView(Context context) {
    super(context);
    initFromAttributes(null, 0);
  }

  public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initFromAttributes(attrs, 0);
  }

  public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initFromAttributes(attrs, defStyleAttr);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initFromAttributes(attrs, defStyleAttr);
  }

  private int dpToPx(int dp) {
    // The result is truncated toward zero: 45 dp at density 1.5 is 67.5, which becomes 67 px.
    return (int) (getContext().getResources().getDisplayMetrics().density * dp);
  }

  private int measureDimension(int defaultSize, int measureSpec) {
    int result;

    int mode = MeasureSpec.getMode(measureSpec);
    int size = MeasureSpec.getSize(measureSpec);

    // Example with the 45 dp default at density 2, which is 90 px: EXACTLY 200 gives 200, AT_MOST
    // 60 gives 60, AT_MOST 200 gives 90, and UNSPECIFIED gives 90.
    if (mode == MeasureSpec.EXACTLY) {
      // We were told how big to be
      result = size;
    } else if (mode == MeasureSpec.AT_MOST) {
      // The child can be as large as it wants up to the specified size.
      result = Math.min(defaultSize, size);
    } else {
      // The parent has not imposed any constraint on the child.
      result = defaultSize;
    }

    return result;
  }

  private void initFromAttributes(AttributeSet attrs, int defStyleAttr) {
    final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AVLoadingIndicatorView);
    indicatorType = a.getInt(R.styleable.AVLoadingIndicatorView_indicator, INDICATOR_3);
    indicatorColor = a.getColor(R.styleable.AVLoadingIndicatorView_indicator_color, 0xff000000);
    // The array is recycled right after reading, so both values must be read before this call.
    a.recycle();

    paint = new Paint();
    paint.setColor(indicatorColor);
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);

    createIndicator();
  }

  private void createIndicator() {
    switch (indicatorType) {
      case INDICATOR_1:
        indicator = new SpinIndicator();
        break;
      case INDICATOR_3:
        indicator = new PulseIndicator();
        break;
      case INDICATOR_25:
        indicator = new ScaleIndicator();
        break;
      default:
        indicator = new PulseIndicator();
    }

    // Each new indicator is bound to this view before any animation or drawing call reaches it.
    indicator.setTarget(this);
  }

  void initIndicator() {
    indicator.initAnimation();
  }

  void drawIndicator(Canvas canvas) {
    indicator.draw(canvas, paint);
  }

  /**
   * Start animation
   */
  public void startAnimation() {
    indicator.start();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    drawIndicator(canvas);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // laidOut makes initAnimation run only on the first layout pass, when the view already has its
    // bounds. Later layouts, such as after a resize, do not set up the animation again.
    if (!laidOut) {
      laidOut = true;
      initIndicator();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Both sides use the same default, so a view with no constraints is square; the parent's specs
    // can still make it non-square.
    int width = measureDimension(dpToPx(DEFAULT_SIZE_DP), widthMeasureSpec);
    int height = measureDimension(dpToPx(DEFAULT_SIZE_DP), heightMeasureSpec);

    setMeasuredDimension(width, height);
  }
}
