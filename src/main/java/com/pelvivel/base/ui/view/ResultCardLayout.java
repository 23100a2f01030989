/*
 * Card view that shows a title, content text, an icon and a bottom line, and picks its background
 * from a numeric card type. bind hides each empty part, stores the type as the card ID and maps it
 * to a style through the static flatTypes and shadowTypes sets. A click listener attached to the
 * inner root layout marks the card as clicked and passes the card ID and the card itself to the
 * caller.
 */
package com.pelvivel.base.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.R;

import java.util.HashSet;

public class ResultCardLayout extends LinearLayout {
	public static final int	CARD_TYPE_0		= 0;
	public static final int	CARD_TYPE_1		= 1;
	public static final int	CARD_TYPE_2		= 2;
	public static final int	CARD_TYPE_3		= 3;
	public static final int	CARD_TYPE_4		= 4;
	public static final int	CARD_TYPE_5		= 5;
	public static final int	CARD_TYPE_6		= 6;
	public static final int	CARD_TYPE_7		= 7;
	public static final int	CARD_TYPE_8		= 8;
	public static final int	CARD_TYPE_9		= 9;
	public static final int	CARD_TYPE_10	= 10;
	public static final int	CARD_TYPE_11	= 11;
	public static final int	CARD_TYPE_12	= 12;
	public static final int	CARD_TYPE_13	= 13;
	public static final int	CARD_STYLE_SHADOW	= 1;
	public static final int	CARD_STYLE_FLAT	= 2;
	/**
	 * Both sets are filled once in the static block: types 1 to 13 are flat and type 0 has a
	 * shadow. The sets are public and mutable, so any change to them affects resolveStyle for
	 * every instance.
	 */
	public static HashSet<Integer>	shadowTypes		= new HashSet<Integer>();
	public static HashSet<Integer>	flatTypes			= new HashSet<Integer>();
	public static interface OnCardClickListener {
		void onCardClick(int cardID, View view);
	}
	private Context					context;
	private TextView				titleView;
	private TextView				contentView;
	private TextView				bottomTextView;
	private ImageView				iconView;
	private RelativeLayout			titleContainer;
	private RelativeLayout			bottomLayout;
	private RelativeLayout			rootLayout;
	private int							cardStyle;
	/**
	 * This is always this view. It is kept so the anonymous click listener can pass the card
	 * rather than the root layout that was tapped.
	 */
	private View						cardView;
	private int							cardId;
	private boolean					clicked	= false;

	static {
		ResultCardLayout.flatTypes.add(ResultCardLayout.CARD_TYPE_1);
		ResultCardLayout.flatTypes.add(ResultCardLayout.CARD_TYPE_2);
		ResultCardLayout.flatTypes.add(ResultCardLayout.CARD_TYPE_3);
		ResultCardLayout.flatTypes.add(ResultCardLayout.CARD_TYPE_4);
		ResultCardLayout.flatTypes.add(ResultCardLayout.CARD_TYPE_5);
		ResultCardLayout.flatTypes.add(ResultCardLayout.CARD_TYPE_6);
		ResultCardLayout.flatTypes.add(ResultCardLayout.CARD_TYPE_7);
		ResultCardLayout.flatTypes.add(ResultCardLayout.CARD_TYPE_8);
		ResultCardLayout.flatTypes.add(ResultCardLayout.CARD_TYPE_9);
		ResultCardLayout.flatTypes.add(ResultCardLayout.CARD_TYPE_10);
		ResultCardLayout.flatTypes.add(ResultCardLayout.CARD_TYPE_11);
		ResultCardLayout.flatTypes.add(ResultCardLayout.CARD_TYPE_12);
		ResultCardLayout.flatTypes.add(ResultCardLayout.CARD_TYPE_13);

		ResultCardLayout.shadowTypes.add(ResultCardLayout.CARD_TYPE_0);

	}

	public ResultCardLayout(Context context) {
		super(context);
		initViews(context);
	}

	public ResultCardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * Flat is checked first, so a type placed in both sets is flat. A type in neither set gives 0,
	 * and bind then leaves the background as inflated.
	 */
	private int resolveStyle(int type) {
		if (flatTypes.contains(type)) {
			return CARD_STYLE_FLAT;
		} else if (shadowTypes.contains(type)) {
			return CARD_STYLE_SHADOW;
		} else {
			return 0;
		}
	}

	private void initViews(Context context) {
		this.context = context;
		cardView = this;
		LayoutInflater.from(context).inflate(R.layout.result_page_card_layout, this);
		rootLayout = findViewById(R.id.recommend_root_layout);
		titleView = findViewById(R.id.reconmend_title);
		contentView = findViewById(R.id.recommend_content);
		// On API 10 and below the content gets exactly two lines. Newer versions allow up to three
		// lines, with an ellipsis at the end.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			contentView.setLines(2);
		} else {
			contentView.setMaxLines(3);
			contentView.setEllipsize(TextUtils.TruncateAt.END);
		}

		bottomTextView = findViewById(R.id.bottom_text);
		iconView = findViewById(R.id.reconmend_icon);
		titleContainer = findViewById(R.id.recommend_title_container);
		bottomLayout = findViewById(R.id.bottom_layout);
	}

	/**
	 * Bind data to card
	 */
	public void bind(int type, CharSequence title, CharSequence content, Drawable icon, CharSequence bottom) {
		cardStyle = resolveStyle(type);
		// The type doubles as the ID reported to OnCardClickListener. For example, bind(3, ...)
		// gives a flat card whose clicks report cardId 3.
		cardId = type;
		// Empty or null text and a null icon hide their view with GONE, so the card closes up
		// around the parts that remain.
		if (TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {

			titleView.setText(title);
		}
		if (TextUtils.isEmpty(content)) {
			contentView.setVisibility(View.GONE);
		} else {
			contentView.setText(content);
		}

		if (TextUtils.isEmpty(bottom)) {
			bottomTextView.setVisibility(View.GONE);
		} else {
			bottomTextView.setText(bottom);
		}

		if (icon != null) {
			iconView.setImageDrawable(icon);
		} else {
			iconView.setVisibility(View.GONE);
		}

		if (cardStyle == CARD_STYLE_SHADOW) {
			rootLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.card_corner_shadow_bg));
		} else if (cardStyle == CARD_STYLE_FLAT) {
			rootLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.card_rect_no_shadow_bg));
		}
	}

	public boolean isClicked() {
		return clicked;
	}

	public int getCardId() {
		return cardId;
	}

	public void setOnCardOnClickListener(final OnCardClickListener l) {
		// A null listener changes nothing. The root layout, not this view, receives the tap, and
		// clicked stays true once set.
		if (l != null) {
			rootLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clicked = true;
					l.onCardClick(cardId, cardView);

				}
			});
		}
	}
}
