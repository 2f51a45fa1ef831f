/*
 * Wraps an inflated TextView as an action whose text and optional compound drawable are set at
 * construction, with an optional scheme passed on to Action.
 */
package com.dalrevan.xmcontainer.base.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalrevan.xmcontainer.R;

public class TextAction extends Action<TextView>{

	public TextAction(Context context, String text) {
		super(getTextView(context));
		setText(text);
	}

	public TextAction(Context context, String text, String scheme) {
		super(getTextView(context), scheme);
		setText(text);
	}
	
	public TextAction(Context context, String text, int drawableRes, int position) {
		super(getTextView(context));
		setText(text);
		setTextDrawable(drawableRes, position);
	}
	
	public TextAction(Context context, String text, int drawableRes, int position, String scheme) {
		super(getTextView(context), scheme);
		setText(text);
		setTextDrawable(drawableRes, position);
	}
	
	private static TextView getTextView(Context context){
		return (TextView) View.inflate(context, R.layout.view_action_bar_textview, null);
	}
	public void setText(int textRes){
		getView().setText(textRes);
	}

	public void setText(CharSequence text){
        // Null or empty text is ignored, keeping whatever text the inflated layout holds.
        if(TextUtils.isEmpty(text)) return;
		getView().setText(text);
	}
	
	public void setTextDrawable(int res, int position){
		Drawable drawable = getContext().getResources().getDrawable(res);
		if(drawable == null) return;
		
		// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
		// minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		
		float dip = getContext().getResources().getDisplayMetrics().density;
		int padding = (int) (8*dip);

		// Position 0 puts the icon left, 1 right, 2 top and 3 bottom; any other value attaches
		// nothing. The top and bottom cases also set 8 dp top and bottom padding, clear the side
		// padding and shrink the text to 12 sp, so at density 3 the padding is 24 px.
		if(position == 0){
			getView().setCompoundDrawables(drawable, null, null, null);
		}else if(position == 1){
			getView().setCompoundDrawables(null, null, drawable, null);
		}else if(position == 2){
			getView().setCompoundDrawables(null, drawable, null, null);
			getView().setPadding(0, padding, 0, padding);
			getView().setTextSize(12);
		}else if(position == 3){
			getView().setCompoundDrawables(null, null, null, drawable);
			getView().setPadding(0, padding, 0, padding);
			getView().setTextSize(12);
		}
	}
	
}
