package com.dalrevan.xmcontainer.base.actionbar;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.dalrevan.xmcontainer.base.BroadcastHelpActivity;

/**
 * A button on the action title bar. A tap on an action made with a scheme sends that scheme URL
 * to the open pages.
 */
public class Action<T extends View> {
	private final T view;
	/**
	 * 0 puts the action on the left of the title bar; any other value puts it on the right.
	 */
	private int horizontalRule = 1;

	public Action(T view) {
		this.view = view;
	}

	public Action(T view, final String scheme) {
		this(view);
		if (!TextUtils.isEmpty(scheme)) {
			view.setOnClickListener(v -> BroadcastHelpActivity.sendBroadcast(v.getContext(), Uri.parse(scheme)));
		}
	}

	public T getView() {
		return view;
	}

	public Context getContext() {
		return view.getContext();
	}

	public void setVisible(boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public int getHorizontalRule() {
		return horizontalRule;
	}

	public void setHorizontalRule(int horizontalRule) {
		this.horizontalRule = horizontalRule;
	}
}
