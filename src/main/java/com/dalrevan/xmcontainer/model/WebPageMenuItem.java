/*
 * Serializable menu entry whose icon path is resolved against a page URL and whose badge text is
 * parsed as a number.
 */
package com.dalrevan.xmcontainer.model;

import android.text.TextUtils;
import android.webkit.WebView;

import java.io.Serializable;
import java.net.URI;

public class WebPageMenuItem implements Serializable{

	String title;
	String iconpath;
	String scheme;
	String badgenumber;

	public WebPageMenuItem(String title) {
		this.title = title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setIconpath(String iconpath) {
		this.iconpath = iconpath;
	}
	public void setScheme(String scheme) {
		this.scheme = scheme;
	}
	public void setBadgenumber(String badgenumber) {
		this.badgenumber = badgenumber;
	}

	public String getTitle() {
		return title;
	}
	public String getIconPath(WebView webView) {
		if(TextUtils.isEmpty(iconpath)) return null;
		try {
            // Resolves relative paths against the page's current URL, so img/x.png on a page at
            // /a/page.html gives /a/img/x.png; any exception, such as a null URL, returns null.
            return URI.create(webView.getUrl()).resolve(iconpath).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
	}
	public String getScheme() {
		return scheme;
	}
	public String getBadgeNumber() {
		return badgenumber;
	}
    public int getParsedBadgeNumber(){
        // An empty badge gives 0; text that is not an integer, such as "new", gives 1.
        if(TextUtils.isEmpty(badgenumber)) return 0;
        try {
            return Integer.parseInt(badgenumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }
}
