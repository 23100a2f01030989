/*
 * Title bar that inflates a layout with a title, a back icon, a menu icon and a sort icon, and
 * reports taps on the icons to one OnTitleClickListener. Each icon is tagged with a string at
 * setup, and onClick maps that tag to onBackClick or to onTitleAction with a TitleAction. While no
 * listener is set, taps are ignored.
 */
package com.pelvivel.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.R;

public class CommonTitleLayout extends RelativeLayout implements View.OnClickListener {

	private TextView titleText;
	private ImageView backIcon;

	public enum TitleAction {
		SELECT_ALL, SORT
	};

	public interface OnTitleClickListener {
		void onBackClick();

		default void onActionClick(TitleAction action) {}

		/**
		 * By default this forwards to onActionClick, so a listener may override either method. A
		 * listener that overrides onTitleAction alone never has onActionClick called.
		 */
		default void onTitleAction(TitleAction action) { onActionClick(action); }
	}

	private OnTitleClickListener titleListener;

	public CommonTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_title_layout, this);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		initViews();
	}

	private void initViews() {
		setBackgroundColor(getResources().getColor(R.color.common_title_bg));
		titleText = findViewById(R.id.title_text);
		backIcon = findViewById(R.id.back_icon);
		backIcon.setOnClickListener(this);
		// The tag strings set here must match the cases in onClick.
		backIcon.setTag("back_icon");

		findViewById(R.id.menu_icon).setOnClickListener(this);
		findViewById(R.id.menu_icon).setTag("menu_icon");
		findViewById(R.id.sort_icon).setOnClickListener(this);
		findViewById(R.id.sort_icon).setTag("sort_icon");
	}
	
	public View getMenuBtn() {
		return findViewById(R.id.menu_icon);
	}

	@Override
	public void onClick(View v) {
		// String.valueOf turns a missing tag into "null", which falls to the default case instead
		// of throwing in the switch.
		String tag = String.valueOf(v.getTag());
		switch (tag) {
		case "back_icon":
			if (titleListener != null) {
				titleListener.onBackClick();
			}
			break;
		case "menu_icon":
			if (titleListener != null) {
				// The menu icon reports SELECT_ALL, and the sort icon reports SORT.
				titleListener.onTitleAction(TitleAction.SELECT_ALL);
			}
			break;
		case "sort_icon":
			if (titleListener != null) {
				titleListener.onTitleAction(TitleAction.SORT);
			}
			break;
		default:
			break;
		}
	}

	public void setBgColor(int color) {
		// This takes a color resource ID, not a color value; the ID is resolved through the
		// resources.
		setBackgroundColor(getResources().getColor(color));
	}

	public void setMenuIcon(int resID) {
		// Zero hides the icon as INVISIBLE, so it keeps its space in the bar. Any other value is
		// taken as a drawable resource ID.
		if(resID == 0) {
			findViewById(R.id.menu_icon).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.menu_icon).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.menu_icon)).setImageResource(resID);
		}
	}

	public void setOnTitleClickListener(OnTitleClickListener l) {
		this.titleListener = l;
	}

	public void setSortIcon(int resID) {
		if(resID == 0) {
			findViewById(R.id.sort_icon).setVisibility(View.INVISIBLE);
		} else {
			((ImageView)findViewById(R.id.sort_icon)).setImageResource(resID);
			findViewById(R.id.sort_icon).setVisibility(View.VISIBLE);
		}
	}

	public void setTitle(CharSequence title) {
		titleText.setText(title);

	}
}
