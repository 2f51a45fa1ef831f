/*
 * Wraps a styled ImageView as an action, filled from a drawable resource, a Drawable or a URL,
 * with an optional scheme passed on to Action.
 */
package com.dalrevan.xmcontainer.base.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dalrevan.xmcontainer.R;
import com.dalrevan.xmcontainer.util.BitmapManager;

public class ImageAction extends Action<ImageView>{


	public ImageAction(Context context, String url) {
		super(getImageView(context));
		setNetImage(url);
	}

	public ImageAction(Context context, String url, String scheme) {
		super(getImageView(context), scheme);
		setNetImage(url);
	}
	
	public ImageAction(Context context, int resId) {
		super(getImageView(context));
		setImage(resId);
	}

	public ImageAction(Context context, int resId, String scheme) {
		super(getImageView(context), scheme);
		setImage(resId);
	}
	
	private static ImageView getImageView(Context context){
		ImageView result = new ImageView(context);
		result.setBackgroundResource(R.drawable.common_btn_in_black);
		result.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// Sizes are in dp scaled by screen density: at density 2 the width is capped at 120 px and
		// kept at least 84 px, with 20 px padding left and right.
		float dip = context.getResources().getDisplayMetrics().density;
		result.setMaxWidth((int) (60*dip));
		result.setMinimumWidth((int) (42*dip));
		result.setPadding((int)(10*dip), 0, (int)(10*dip), 0);
		return result;
	}
	
	public void setImage(int resId){
		getView().setImageResource(resId);
	}
	
	public void setImage(Drawable drawable){
		getView().setImageDrawable(drawable);
	}
	
	public void setNetImage(String url){
		// Passes the URL as the last argument with null for the other three.
		BitmapManager.bindView(getView(), null, null, null, url);
	}
}
