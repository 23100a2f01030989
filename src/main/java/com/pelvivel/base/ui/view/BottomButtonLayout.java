/*
 * Bottom action bar that inflates one layout holding a single button and a group with a positive
 * and a negative button, then shows either the single button or the group. Callers pick the mode,
 * fill in the texts and attach one click listener that all three buttons share.
 */
package com.pelvivel.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.config.R;

public class BottomButtonLayout extends RelativeLayout{
	private Button singleButton;
	private View multiButton;
	private Button posButton;
	private Button navButton;

	public BottomButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	private void initViews(Context cxt) {
		LayoutInflater.from(cxt).inflate(R.layout.bottom_button_layout, this);
		singleButton = findViewById(R.id.button_single);
		multiButton = findViewById(R.id.button_multi);
		posButton = findViewById(R.id.pos_button);
		navButton = findViewById(R.id.nav_button);
	}
	
	public void showMultiButton() {
		// INVISIBLE rather than GONE keeps the hidden view's space, so the bar keeps the same size
		// in both modes.
		singleButton.setVisibility(View.INVISIBLE);
		multiButton.setVisibility(View.VISIBLE);
	}
	
	public void setButtonTexts(String posText, String navText) {
		posButton.setText(posText);
		navButton.setText(navText);
	}

	public void setSingleButtonStyle(boolean useTitleColor) {
		if(useTitleColor) {
			singleButton.setBackgroundColor(getResources().getColor(R.color.common_title_bg));
		} else {
			singleButton.setBackgroundColor(getResources().getColor(R.color.bottom_button_bg));
		}
	}
	
	public void showSingleButton() {
		singleButton.setVisibility(View.VISIBLE);
		multiButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// The layout itself gets no listener. The one listener goes to all three buttons, so it
		// must tell them apart by the view it receives.
		singleButton.setOnClickListener(l);
		posButton.setOnClickListener(l);
		navButton.setOnClickListener(l);
	}

	public void setSingleButtonText(String content) {
		// The text is upper-cased with the default locale, and null content throws
		// NullPointerException.
		singleButton.setText(content.toUpperCase());
	}

}
