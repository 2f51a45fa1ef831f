/*
 * Keeps a pool of 100 page activity classes and a SharedPreferences file that maps each class in
 * use to an optional page id, so pages can be opened in separate activities and later found again
 * by id. openNewPage can first unwind the stack, then takes the first pool class with no entry,
 * binds the requested id to it and starts it. When onPageCreate and onPageDestroy are called from
 * page lifecycles, they mark a class as taken and free it once it finishes. backTo and
 * backBeforePage resolve an id to a class and bring that activity forward with clear-top flags.
 * init must run first, because every lookup reads the preferences that init opens.
 */
package com.dalrevan.xmcontainer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalrevan.xmcontainer.XMContainerActivity;
import com.dalrevan.xmcontainer.XMContainerConfig;
import com.dalrevan.xmcontainer.base.BroadcastHelpActivity;
import com.dalrevan.xmcontainer.util.containers.Container0;
import com.dalrevan.xmcontainer.util.containers.Container1;
import com.dalrevan.xmcontainer.util.containers.Container10;
import com.dalrevan.xmcontainer.util.containers.Container11;
import com.dalrevan.xmcontainer.util.containers.Container12;
import com.dalrevan.xmcontainer.util.containers.Container13;
import com.dalrevan.xmcontainer.util.containers.Container14;
import com.dalrevan.xmcontainer.util.containers.Container15;
import com.dalrevan.xmcontainer.util.containers.Container16;
import com.dalrevan.xmcontainer.util.containers.Container17;
import com.dalrevan.xmcontainer.util.containers.Container18;
import com.dalrevan.xmcontainer.util.containers.Container19;
import com.dalrevan.xmcontainer.util.containers.Container2;
import com.dalrevan.xmcontainer.util.containers.Container20;
import com.dalrevan.xmcontainer.util.containers.Container21;
import com.dalrevan.xmcontainer.util.containers.Container22;
import com.dalrevan.xmcontainer.util.containers.Container23;
import com.dalrevan.xmcontainer.util.containers.Container24;
import com.dalrevan.xmcontainer.util.containers.Container25;
import com.dalrevan.xmcontainer.util.containers.Container26;
import com.dalrevan.xmcontainer.util.containers.Container27;
import com.dalrevan.xmcontainer.util.containers.Container28;
import com.dalrevan.xmcontainer.util.containers.Container29;
import com.dalrevan.xmcontainer.util.containers.Container3;
import com.dalrevan.xmcontainer.util.containers.Container30;
import com.dalrevan.xmcontainer.util.containers.Container31;
import com.dalrevan.xmcontainer.util.containers.Container32;
import com.dalrevan.xmcontainer.util.containers.Container33;
import com.dalrevan.xmcontainer.util.containers.Container34;
import com.dalrevan.xmcontainer.util.containers.Container35;
import com.dalrevan.xmcontainer.util.containers.Container36;
import com.dalrevan.xmcontainer.util.containers.Container37;
import com.dalrevan.xmcontainer.util.containers.Container38;
import com.dalrevan.xmcontainer.util.containers.Container39;
import com.dalrevan.xmcontainer.util.containers.Container4;
import com.dalrevan.xmcontainer.util.containers.Container40;
import com.dalrevan.xmcontainer.util.containers.Container41;
import com.dalrevan.xmcontainer.util.containers.Container42;
import com.dalrevan.xmcontainer.util.containers.Container43;
import com.dalrevan.xmcontainer.util.containers.Container44;
import com.dalrevan.xmcontainer.util.containers.Container45;
import com.dalrevan.xmcontainer.util.containers.Container46;
import com.dalrevan.xmcontainer.util.containers.Container47;
import com.dalrevan.xmcontainer.util.containers.Container48;
import com.dalrevan.xmcontainer.util.containers.Container49;
import com.dalrevan.xmcontainer.util.containers.Container5;
import com.dalrevan.xmcontainer.util.containers.Container50;
import com.dalrevan.xmcontainer.util.containers.Container51;
import com.dalrevan.xmcontainer.util.containers.Container52;
import com.dalrevan.xmcontainer.util.containers.Container53;
import com.dalrevan.xmcontainer.util.containers.Container54;
import com.dalrevan.xmcontainer.util.containers.Container55;
import com.dalrevan.xmcontainer.util.containers.Container56;
import com.dalrevan.xmcontainer.util.containers.Container57;
import com.dalrevan.xmcontainer.util.containers.Container58;
import com.dalrevan.xmcontainer.util.containers.Container59;
import com.dalrevan.xmcontainer.util.containers.Container6;
import com.dalrevan.xmcontainer.util.containers.Container60;
import com.dalrevan.xmcontainer.util.containers.Container61;
import com.dalrevan.xmcontainer.util.containers.Container62;
import com.dalrevan.xmcontainer.util.containers.Container63;
import com.dalrevan.xmcontainer.util.containers.Container64;
import com.dalrevan.xmcontainer.util.containers.Container65;
import com.dalrevan.xmcontainer.util.containers.Container66;
import com.dalrevan.xmcontainer.util.containers.Container67;
import com.dalrevan.xmcontainer.util.containers.Container68;
import com.dalrevan.xmcontainer.util.containers.Container69;
import com.dalrevan.xmcontainer.util.containers.Container7;
import com.dalrevan.xmcontainer.util.containers.Container70;
import com.dalrevan.xmcontainer.util.containers.Container71;
import com.dalrevan.xmcontainer.util.containers.Container72;
import com.dalrevan.xmcontainer.util.containers.Container73;
import com.dalrevan.xmcontainer.util.containers.Container74;
import com.dalrevan.xmcontainer.util.containers.Container75;
import com.dalrevan.xmcontainer.util.containers.Container76;
import com.dalrevan.xmcontainer.util.containers.Container77;
import com.dalrevan.xmcontainer.util.containers.Container78;
import com.dalrevan.xmcontainer.util.containers.Container79;
import com.dalrevan.xmcontainer.util.containers.Container8;
import com.dalrevan.xmcontainer.util.containers.Container80;
import com.dalrevan.xmcontainer.util.containers.Container81;
import com.dalrevan.xmcontainer.util.containers.Container82;
import com.dalrevan.xmcontainer.util.containers.Container83;
import com.dalrevan.xmcontainer.util.containers.Container84;
import com.dalrevan.xmcontainer.util.containers.Container85;
import com.dalrevan.xmcontainer.util.containers.Container86;
import com.dalrevan.xmcontainer.util.containers.Container87;
import com.dalrevan.xmcontainer.util.containers.Container88;
import com.dalrevan.xmcontainer.util.containers.Container89;
import com.dalrevan.xmcontainer.util.containers.Container9;
import com.dalrevan.xmcontainer.util.containers.Container90;
import com.dalrevan.xmcontainer.util.containers.Container91;
import com.dalrevan.xmcontainer.util.containers.Container92;
import com.dalrevan.xmcontainer.util.containers.Container93;
import com.dalrevan.xmcontainer.util.containers.Container94;
import com.dalrevan.xmcontainer.util.containers.Container95;
import com.dalrevan.xmcontainer.util.containers.Container96;
import com.dalrevan.xmcontainer.util.containers.Container97;
import com.dalrevan.xmcontainer.util.containers.Container98;
import com.dalrevan.xmcontainer.util.containers.Container99;

import java.util.LinkedHashSet;
import java.util.Map;

@SuppressWarnings("unchecked")
public class PageStackController {
	/**
	 * getPageClass resolves this id directly to the configured root activity class without reading
	 * the preferences.
	 */
	public static final String RootPageId = "root";

	/**
	 * Keys are activity class names. A value of "" marks a class as in use with no id, any other
	 * string is its id, and a missing key means the class is free. Entries persist across process
	 * restarts until the root page's onPageCreate clears them.
	 */
	private static SharedPreferences bindPageIdSP;
	/**
	 * The insertion order is the search order of findNextPageClass, so Container0 is tried first
	 * and the lowest free index wins. Membership in this set also decides which classes setPageId
	 * and onPageCreate record.
	 */
	private static LinkedHashSet<Class<? extends Activity>> allPageClassSet = new LinkedHashSet<>();
	static {
		allPageClassSet.add(Container0.class);
		allPageClassSet.add(Container1.class);
		allPageClassSet.add(Container2.class);
		allPageClassSet.add(Container3.class);
		allPageClassSet.add(Container4.class);
		allPageClassSet.add(Container5.class);
		allPageClassSet.add(Container6.class);
		allPageClassSet.add(Container7.class);
		allPageClassSet.add(Container8.class);
		allPageClassSet.add(Container9.class);

		allPageClassSet.add(Container10.class);
		allPageClassSet.add(Container11.class);
		allPageClassSet.add(Container12.class);
		allPageClassSet.add(Container13.class);
		allPageClassSet.add(Container14.class);
		allPageClassSet.add(Container15.class);
		allPageClassSet.add(Container16.class);
		allPageClassSet.add(Container17.class);
		allPageClassSet.add(Container18.class);
		allPageClassSet.add(Container19.class);
		allPageClassSet.add(Container20.class);
		allPageClassSet.add(Container21.class);
		allPageClassSet.add(Container22.class);
		allPageClassSet.add(Container23.class);
		allPageClassSet.add(Container24.class);
		allPageClassSet.add(Container25.class);
		allPageClassSet.add(Container26.class);
		allPageClassSet.add(Container27.class);
		allPageClassSet.add(Container28.class);
		allPageClassSet.add(Container29.class);

		allPageClassSet.add(Container30.class);
		allPageClassSet.add(Container31.class);
		allPageClassSet.add(Container32.class);
		allPageClassSet.add(Container33.class);
		allPageClassSet.add(Container34.class);
		allPageClassSet.add(Container35.class);
		allPageClassSet.add(Container36.class);
		allPageClassSet.add(Container37.class);
		allPageClassSet.add(Container38.class);
		allPageClassSet.add(Container39.class);
		allPageClassSet.add(Container40.class);
		allPageClassSet.add(Container41.class);
		allPageClassSet.add(Container42.class);
		allPageClassSet.add(Container43.class);
		allPageClassSet.add(Container44.class);
		allPageClassSet.add(Container45.class);
		allPageClassSet.add(Container46.class);
		allPageClassSet.add(Container47.class);
		allPageClassSet.add(Container48.class);
		allPageClassSet.add(Container49.class);

		allPageClassSet.add(Container50.class);
		allPageClassSet.add(Container51.class);
		allPageClassSet.add(Container52.class);
		allPageClassSet.add(Container53.class);
		allPageClassSet.add(Container54.class);
		allPageClassSet.add(Container55.class);
		allPageClassSet.add(Container56.class);
		allPageClassSet.add(Container57.class);
		allPageClassSet.add(Container58.class);
		allPageClassSet.add(Container59.class);
		allPageClassSet.add(Container60.class);
		allPageClassSet.add(Container61.class);
		allPageClassSet.add(Container62.class);
		allPageClassSet.add(Container63.class);
		allPageClassSet.add(Container64.class);
		allPageClassSet.add(Container65.class);
		allPageClassSet.add(Container66.class);
		allPageClassSet.add(Container67.class);
		allPageClassSet.add(Container68.class);
		allPageClassSet.add(Container69.class);

		allPageClassSet.add(Container70.class);
		allPageClassSet.add(Container71.class);
		allPageClassSet.add(Container72.class);
		allPageClassSet.add(Container73.class);
		allPageClassSet.add(Container74.class);
		allPageClassSet.add(Container75.class);
		allPageClassSet.add(Container76.class);
		allPageClassSet.add(Container77.class);
		allPageClassSet.add(Container78.class);
		allPageClassSet.add(Container79.class);
		allPageClassSet.add(Container80.class);
		allPageClassSet.add(Container81.class);
		allPageClassSet.add(Container82.class);
		allPageClassSet.add(Container83.class);
		allPageClassSet.add(Container84.class);
		allPageClassSet.add(Container85.class);
		allPageClassSet.add(Container86.class);
		allPageClassSet.add(Container87.class);
		allPageClassSet.add(Container88.class);
		allPageClassSet.add(Container89.class);

		allPageClassSet.add(Container90.class);
		allPageClassSet.add(Container91.class);
		allPageClassSet.add(Container92.class);
		allPageClassSet.add(Container93.class);
		allPageClassSet.add(Container94.class);
		allPageClassSet.add(Container95.class);
		allPageClassSet.add(Container96.class);
		allPageClassSet.add(Container97.class);
		allPageClassSet.add(Container98.class);
		allPageClassSet.add(Container99.class);
	}
	
	/**
	 * Must run before openNewPage, isRootPageStarted, setPageId or the lifecycle hooks, because
	 * all of them dereference bindPageIdSP.
	 */
	public static void init(Context context) {
		bindPageIdSP = context.getSharedPreferences("bindPageId", Context.MODE_PRIVATE);
	}
	
	/**
	 * The convenience overloads pass no html and no identifiers, and set showLoading to false
	 * unless it is given.
	 */
	public static void openNewPage(Context context, String url) {
		openNewPage(context, url, null, null, null, null, null, false);
	}

    public static void openNewPage(Context context, String url, String title) {
		openNewPage(context, url, null, title, null, null, null, false);
	}

    public static void openNewPage(Context context, String url, String title, boolean showLoading) {
		openNewPage(context, url, null, title, null, null, null, showLoading);
	}

    /**
     * backPageIdentifier takes precedence over backToPageIdentifier, and at most one back step
     * runs. The back step only starts an activity, so pages it clears keep their entries until
     * their onPageDestroy runs later, and the next class is chosen while those entries are still
     * present.
     */
    public static void openNewPage(Context context, String url, String html, String title, String pageIdentifier, String backPageIdentifier, String backToPageIdentifier, boolean showLoading) {
		if(!TextUtils.isEmpty(backPageIdentifier)){
			PageStackController.backBeforePage(context, backPageIdentifier);
		} else if(!TextUtils.isEmpty(backToPageIdentifier)){
			PageStackController.backTo(context, backToPageIdentifier);
		}
        Class<? extends Activity> nextPageClass = findNextPageClass();
        // The id is written before startActivity, so the new page's onPageCreate finds its key and
        // keeps the id instead of storing "". If the pool is full and XMContainerActivity is
        // returned, setPageId stores nothing, because that class is outside the pool.
        if(!TextUtils.isEmpty(pageIdentifier)){
            setPageId(nextPageClass, pageIdentifier);
        }
        // These extras are read by the started page. html is null in every short overload.
        Intent intent = new Intent(context, nextPageClass)
                .putExtra(XMContainerActivity.Extra_Url, url)
                .putExtra(XMContainerActivity.Extra_Html, html)
                .putExtra(XMContainerActivity.Extra_ShowLoadingInitPage, showLoading)
                .putExtra(XMContainerActivity.Extra_Title, title);
        context.startActivity(intent);
	}

	/**
	 * True once the root page's onPageCreate has written its key, and false again after
	 * onPageDestroy removes that key when the root finishes.
	 */
	public static boolean isRootPageStarted(){
		return bindPageIdSP.contains(XMContainerConfig.getRootActivityClass().getName());
	}

    /**
     * The first pass returns the first pool class with no key at all. The second pass returns the
     * first class whose stored string reads as null. Example: if Container0 and Container1 have
     * keys and Container2 has none, Container2 is returned. If every one of the 100 classes is
     * taken, the method falls back to XMContainerActivity.
     */
    private static Class<? extends Activity> findNextPageClass() {
		for(Class<? extends Activity> pageClass : allPageClassSet){
			if(!bindPageIdSP.contains(pageClass.getName()))
				return pageClass;
		}
		for(Class<? extends Activity> pageClass : allPageClassSet){
			if(bindPageIdSP.getString(pageClass.getName(), null) == null)
				return pageClass;
		}
		return XMContainerActivity.class;
	}


    /**
     * A null activity is ignored.
     */
    public static void setPageId(Activity activity, String pageId){
        if(activity!=null)
            setPageId(activity.getClass(), pageId);
    }

    /**
     * Classes outside the pool are not recorded, and an existing id is overwritten.
     * SharedPreferences treats a null string as a removal, so a null pageId frees the class.
     */
    public static void setPageId(Class<? extends Activity> pageClass, String pageId){
        if(pageClass != null && allPageClassSet.contains(pageClass)){
            bindPageIdSP.edit().putString(pageClass.getName(), pageId).apply();
        }
    }

	/**
	 * Creating the root starts a new stack, so every binding is dropped, including those of pages
	 * still alive. The clear is applied before the put, so the root's own "" entry survives.
	 */
	public static void onPageCreate(Activity curActivity) {
		Class<? extends Activity> pageClass = curActivity.getClass();
		if(pageClass == null) return;
		if(pageClass.equals(XMContainerConfig.getRootActivityClass())) {
            bindPageIdSP.edit().clear().apply();
            bindPageIdSP.edit().putString(XMContainerConfig.getRootActivityClass().getName(), "").apply();
		}
		// A pool page gets "" only if it has no key yet, so an id that openNewPage bound before
		// the start is kept.
		if(allPageClassSet.contains(pageClass) && !bindPageIdSP.contains(pageClass.getName())){
            bindPageIdSP.edit().putString(pageClass.getName(), "").apply();
		}
	}
	
	/**
	 * Removing the key frees the class for the next findNextPageClass call and drops its id.
	 */
	public static void onPageDestroy(Activity curActivity) {
		// A page that is only recreated, as on rotation, keeps its page id.
		if(!curActivity.isFinishing()) return;
		Class<? extends Activity> pageClass = curActivity.getClass();
        bindPageIdSP.edit().remove(pageClass.getName()).apply();
	}

	/**
	 * Finds the class holding an id by scanning every entry for an equal value. If several classes
	 * share the id, the first one met in the iteration order of the map returned by getAll wins. A
	 * null id, no match, or an exception such as a failed Class.forName gives null, and any
	 * exception is printed.
	 */
	private static Class<? extends Activity> getPageClass(String pageId){
		if(pageId==null) return null;
		if(pageId.equals(RootPageId))
			return XMContainerConfig.getRootActivityClass();
		try {
			Map<String, ?> all = bindPageIdSP.getAll();
			for(Map.Entry<String, ?> entry : all.entrySet()){
				if(pageId.equals(entry.getValue()))
					return (Class<? extends Activity>) Class.forName(entry.getKey());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * CLEAR_TOP with SINGLE_TOP brings an existing instance of that class forward and finishes the
	 * activities above it in its task, instead of stacking a new copy. An unknown id does nothing.
	 */
	public static void backTo(Context context, String pageId){
		Class<? extends Activity> pageClass = getPageClass(pageId);
		if(pageClass == null) return;
		context.startActivity(new Intent(context, pageClass)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
	}
	
	/**
	 * The id is resolved first, so an unknown id does nothing. Example: with the stack root, A (id
	 * "a"), B, the call brings A to the top, which finishes B, and then sends
	 * BroadcastHelpActivity's close broadcast for A's class.
	 */
	public static void backBeforePage(Context context, String pageId){
		Class<? extends Activity> pageClass = getPageClass(pageId);
		if(pageClass == null) return;
		backTo(context, pageId);
        BroadcastHelpActivity.sendCloseActivityBroadcast(context, pageClass);
	}
	
}
