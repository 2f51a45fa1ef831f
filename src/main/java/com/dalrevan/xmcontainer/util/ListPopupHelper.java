/*
 * Shows a ListPopupWindow anchored to a view and forwards item clicks to the caller after closing
 * the popup. The string-array overload wraps the items in an adapter over the topbar_menu_item
 * layout and passes it to the adapter overload. That overload uses the menu background and sizes
 * the popup to its widest measured item, capped at two thirds of the screen width. The match-list
 * variant instead makes the popup as wide as the anchor, with a transparent background and no
 * animation. Each show method returns the popup already shown, so the caller can dismiss it later.
 */
package com.dalrevan.xmcontainer.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.dalrevan.xmcontainer.R;

public class ListPopupHelper {

    /**
     * The adapter keeps a reference to the items array rather than a copy, so changes to the array
     * appear on the next redraw.
     */
    public static ListPopupWindow showAsMenuList(View anchor, final CharSequence[] items, AdapterView.OnItemClickListener onItemClickListener){
        ListAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.length;
            }

            @Override
            public CharSequence getItem(int position) {
                return items[position];
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Only a freshly inflated row needs its summary and icon hidden, because a
                // recycled convertView already had them hidden; the title is set on every call.
                if(convertView == null){
                    convertView = LayoutInflater.from(anchor.getContext()).inflate(R.layout.topbar_menu_item, parent, false);
                    convertView.findViewById(android.R.id.summary).setVisibility(View.GONE);
                    convertView.findViewById(android.R.id.icon).setVisibility(View.GONE);
                }
                ((TextView)convertView.findViewById(android.R.id.title)).setText(getItem(position));
                return convertView;
            }
        };
        return  showAsMenuList(anchor, adapter, onItemClickListener);
    }

    public static ListPopupWindow showAsMenuList(View anchor, ListAdapter adapter, final AdapterView.OnItemClickListener onItemClickListener){
        final ListPopupWindow listPopup = new ListPopupWindow(anchor.getContext());
        listPopup.setAdapter(adapter);
        listPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing before calling the caller's listener closes the popup whatever that
                // listener does; the listener still receives the original parent, view, position
                // and id.
                listPopup.dismiss();
                onItemClickListener.onItemClick(parent, view, position, id);
            }
        });

        listPopup.setAnchorView(anchor);
        // A modal popup keeps focus, so a touch outside closes it instead of reaching the views
        // behind.
        listPopup.setModal(true);
        listPopup.setBackgroundDrawable(anchor.getResources().getDrawable(R.drawable.topbar_menu_bg));
        // Lets the popup be drawn over the soft keyboard instead of being moved for it.
        listPopup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);

        int maxWidht = measureContentWidth(adapter, anchor.getContext());
        // Example: on a screen 1080 px wide the cap is 1080*2/3 = 720, so items measuring 400 and
        // 850 px give a content width of min(850, 720) = 720.
        int listPopupWindowMaxWidth = anchor.getResources().getDisplayMetrics().widthPixels * 2 / 3;
        listPopup.setContentWidth(Math.min(maxWidht, listPopupWindowMaxWidth));

        listPopup.show();

        return listPopup;
    }

    /**
     * Returns the widest natural item width in pixels. A null adapter yields the same two-thirds
     * screen width used as the cap, and an empty adapter yields 0.
     */
    private static int  measureContentWidth(ListAdapter adapter, Context context) {
        if(adapter == null)
            return context.getResources().getDisplayMetrics().widthPixels *2/3;

        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;

        // UNSPECIFIED specs let each row report its natural size instead of a constrained one.
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count = adapter.getCount();
        FrameLayout parentLayout = null;
        for (int i = 0; i < count; i++) {
            final int positionType = adapter.getItemViewType(i);
            // A view can be passed back as convertView only for rows of the same view type, so a
            // change of type drops the held view and the adapter inflates a new one.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }
            // A single FrameLayout, created on the first row, serves as the parent so that
            // inflated rows get layout params; it is never added to any window.
            if (parentLayout == null) {
                parentLayout = new FrameLayout(context);
            }
            itemView = adapter.getView(i, itemView, parentLayout);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            int itemWidth = itemView.getMeasuredWidth();
            maxWidth = Math.max(maxWidth, itemWidth);
        }
        return maxWidth;
    }

    public static ListPopupWindow showAsMatchList(View anchor, ListAdapter adapter, final AdapterView.OnItemClickListener onItemClickListener){
        final ListPopupWindow listPopup = new ListPopupWindow(anchor.getContext());
        listPopup.setAdapter(adapter);
        listPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listPopup.dismiss();
                onItemClickListener.onItemClick(parent, view, position, id);
            }
        });

        listPopup.setAnchorView(anchor);
        listPopup.setModal(true);
        listPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        listPopup.setModal(true);
        listPopup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
        // Uses the anchor's width at the time of the call, and the width is not updated if the
        // anchor later resizes.
        listPopup.setContentWidth(anchor.getWidth());
        // Animation style 0 shows and hides the popup without animation.
        listPopup.setAnimationStyle(0);
        listPopup.show();

        return listPopup;
    }

}
