package com.dalrevan.xmcontainer.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;

import com.dalrevan.xmcontainer.R;

public class DownloadHandler {

    /** download with the system DownloadManager and show the downloads list */
    public static void onDownloadStartNoStream(Activity context, String url)
            throws Exception {
       onDownloadStartNoStream(context, url, null);
    }
    /** download with the system DownloadManager and show the downloads list */
    public static void onDownloadStartNoStream(Activity activity, String url, String mimetype)
    		throws Exception {
		// With no mimetype given, it is guessed from the URL extension and may stay null.
		if(mimetype==null){
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			String extension = MimeTypeMap.getFileExtensionFromUrl(url);
			mimetype =mime.getMimeTypeFromExtension(extension);
		}
		
		String filename = android.webkit.URLUtil.guessFileName(url, null, mimetype);
		//then check if have SDCard
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return;
		
		//start download
		Uri uri = Uri.parse(url);
		DownloadManager.Request req;
		try {
			// The Request constructor rejects URIs that are not http or https. Those are dropped
			// silently, as is any download when external storage is not mounted.
			req = new DownloadManager.Request(uri);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return;
		}
		req.setMimeType(mimetype);
		req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
		
		//some site need cookie to direct download, so add current cookie
		req.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));

		req.setShowRunningNotification(true);
		// On API 11 and later, this visibility also keeps the notification after the download
		// completes.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
			req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		// The toast is shown before enqueue. Exceptions from enqueue or startActivity propagate to
		// the caller.
		ToastUtil.showToast(R.string.download_pending);
		manager.enqueue(req);

		//go to download manager
		Intent manageIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
		manageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(manageIntent);
	}
}
