/*
 * Gives PagerAdapter a list-backed, view-recycling base, so subclasses implement only
 * getView(item, position, convertView). destroyItem detaches a page's view and parks it in a pool,
 * and instantiateItem passes the oldest pooled view, if any, to getView as convertView and
 * attaches the result. The items are copied into a private list at construction and nothing here
 * changes that list, so the page count and items stay fixed.
 */
package com.dalrevan.xmcontainer.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * easy to implement base pager adapter
 *
 * <pre>
 * {@code
 * class TestAdapter extends RecyclePagerAdapter<String>{
 *     public TestAdapter(String... strings) {
 *         super(strings);
 *     }
 *
 *     @Override
 *     public View getView(String item, int position, View convertView) {
 *         TextView textView = (TextView) convertView;
 *         if(textView == null) {
 *             textView = new TextView(context);
 *         }
 *         textView.setText(item);
 *         return textView;
 *     }
 * }
 * }
 * </pre>
 */
public abstract class RecyclePagerAdapter<T> extends PagerAdapter {
    /**
     * Views of destroyed pages waiting for reuse, taken in the order they were destroyed; the pool
     * has no size limit.
     */
    private ArrayList<View> convertViews = new ArrayList<>();
    private ArrayList<T> list;

    public RecyclePagerAdapter(List<T> list) {
        this.list = new ArrayList<>(list);
    }

    public RecyclePagerAdapter(T... arr) {
        this(Arrays.asList(arr));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = (View) object;
        container.removeView(v);
        convertViews.add(v);
    }

    public T getItemAtPosition(int position) {
        return list.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = getView(container, position);
        container.addView(v);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public View getView(ViewGroup container, int position) {
        View convertView = null;
        if(convertViews.size() > 0){
            convertView = convertViews.remove(0);
        }
        // An out-of-range position gets a null item instead of an exception.
        if(list!=null && list.size()>position){
            return getView(list.get(position), position, convertView);
        }else{
            return getView(null, position, convertView);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // On notifyDataSetChanged every page counts as removed, so all attached pages are
        // destroyed and rebuilt through getView, and their old views go back into the pool.
        return POSITION_NONE;//always create new View
    }

    public abstract View getView(T item, int position, View convertView);
}
