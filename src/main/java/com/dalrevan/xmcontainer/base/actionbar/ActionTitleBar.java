package com.dalrevan.xmcontainer.base.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevan.xmcontainer.R;

/**
 * The title bar of ActionBarActivity: the title in the middle, actions on the left and right.
 */
public class ActionTitleBar extends FrameLayout {
	private TextView mTitleTxt;
	private ViewGroup mLeftMenus;
	private ViewGroup mRightMenus;

	public ActionTitleBar(Context context) {
		super(context);
		init();
	}

	public ActionTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		View.inflate(getContext(), R.layout.view_action_title_bar, this);
		mTitleTxt = findViewById(R.id.title_txt);
		mLeftMenus = findViewById(R.id.left_menus);
		mRightMenus = findViewById(R.id.right_menus);
	}

	public void setTitle(CharSequence title) {
		mTitleTxt.setText(title);
	}

	public void setTitle(int titleId) {
		mTitleTxt.setText(titleId);
	}

	public TextView getTitleTxtView() {
		return mTitleTxt;
	}

	public void setTitleAndCompoundDrawable(CharSequence title, int textCompoundDrawable, int textCompoundPadding) {
		mTitleTxt.setText(title);
		mTitleTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, textCompoundDrawable, 0);
		mTitleTxt.setCompoundDrawablePadding(textCompoundPadding);
	}

	/**
	 * Rule 0 puts the action on the left, any other rule on the right. An action already on the
	 * bar is not added twice.
	 */
	public void addAction(Action<?> action) {
		View view = action.getView();
		if (view.getParent() != null) return;
		ViewGroup menus = action.getHorizontalRule() == 0 ? mLeftMenus : mRightMenus;
		menus.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
