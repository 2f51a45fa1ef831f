/*
 * Keeps one child at a time in a frame, switching between caller content, a lazily built loading
 * overlay and an inflated reload layout. Each setter goes through setContentView, which clears the
 * frame before adding the new view at full size. The loading overlay is built once and reused
 * across calls, while the reload layout is inflated anew on each failure. Detaching from the
 * window removes all children.
 */
package com.dalrevan.xmcontainer.base.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrevan.xmcontainer.R;

public class ContentLoadingView extends FrameLayout {
	private FrameLayout mProgressView;
	public ContentLoadingView(Context context) {
		super(context);
	}

	public ContentLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContentLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    public boolean isShowLoading(){
        // Reports loading only when the overlay is the last (topmost) child; it stays false until
        // the overlay has been built once.
        return mProgressView != null && getChildCount() > 0 && indexOfChild(mProgressView) == getChildCount()-1;
    }

	public void setContentViewLoading(){
		if(mProgressView==null){
			mProgressView = new FrameLayout(getContext());
			mProgressView.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
			mProgressView.setBackgroundResource(R.color.window_bg);
			// Clickable so taps on the overlay are consumed rather than reaching views behind it.
			mProgressView.setClickable(true);
			
			LinearLayout layout = new LinearLayout(getContext());
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			
			ProgressBar pb = new ProgressBar(getContext());
			layout.addView(pb, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			
			TextView message = new TextView(getContext());
			message.setText(R.string.PleaseWait);
			layout.addView(message, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			
			mProgressView.addView(layout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		}
		setContentView(mProgressView);
	}

	public void setContentViewLoadFail(String loadFailMessage,
			final OnClickListener reloadListener){
		final View reloadLayout = View.inflate(getContext(), R.layout.app_reload_layout, null);
		// A null message leaves the title from the inflated layout.
		if(loadFailMessage!=null) ((TextView) reloadLayout.findViewById(android.R.id.title)).setText(loadFailMessage);

		reloadLayout.findViewById(R.id.btn_reload).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the reload layout before the listener runs; the listener must not be
				// null.
				removeView(reloadLayout);
				reloadListener.onClick(v);
			}
		});
		setContentView(reloadLayout);
	}

	public void stopLoading(){
		removeAllViews();
	}

	public void setContentNoView() {
		removeAllViews();
	}
	
	public void setContentView(View view){
		if(view == null) return;
		// Skips re-adding a view that is already the sole child, so repeated calls such as
		// setContentViewLoading keep it in place.
		if(view.getParent() == this && getChildCount()==1) return;
		removeAllViews();
		addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopLoading();
	}
}
