/*
 * Builds an ACTION_SEND intent for sharing text, optionally with an image loaded from a URL, and
 * passes it to the callback instead of starting it. With an icon, the callback runs later, after
 * BitmapManager has loaded the image behind a progress dialog. Without an icon, the callback runs
 * before this method returns.
 */
package com.dalrevan.xmcontainer.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import java.io.File;
import java.io.FileOutputStream;

public class ShareUtil {

	public static void createShareIntent(final Context context, String title, final String iconUrl,
										 String summary, final ValueCallback<Intent> callback){
		if (TextUtils.isEmpty(summary)) {
			summary = "";
		}
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		// Both strings are non-null at this point. Example: title "News" with a null summary gives
		// "News " with a trailing space, and both empty gives null text.
		final String shareText = TextUtils.isEmpty(summary) && TextUtils.isEmpty(title) ? null : title + " " + summary;

		if(!TextUtils.isEmpty(iconUrl)){
			//has icon, show share with icon
			final ProgressDialog progressDialog = new ProgressDialog(context);
			progressDialog.show();
			BitmapManager.getBitmapInBg(context, iconUrl, new BitmapManager.BitmapLoadingListener() {
				@Override
				public void onBitmapLoading(int count) {
				}
				@Override
				public void onBitmapLoadFinish(Bitmap resultBitmap, boolean success) {
					progressDialog.dismiss();
					if(success){
						File bitmapFile;
						// A file that BitmapManager already cached is shared directly. Otherwise
						// the bitmap is written as JPEG at quality 100 to a fixed share_tmp.jpg in
						// the external cache, replacing any earlier one. On a failed load or
						// write, a toast is shown and the callback is never called.
						String chachedBitmapPath = BitmapManager.getChachedBitmapPath(iconUrl);
						if(TextUtils.isEmpty(chachedBitmapPath)){
							bitmapFile = new File(context.getExternalCacheDir(), "share_tmp.jpg");
							try {
								FileOutputStream fos = new FileOutputStream(bitmapFile);
								resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
								fos.close();
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtil.showToast("获取图片失败");
								return;
							}
						}else{
							bitmapFile = new File(chachedBitmapPath);
						}
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/*");
						intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(bitmapFile));
						// NEW_TASK lets the intent be started from a non-Activity context. The
						// text goes into both EXTRA_TEXT and the "Kdescription" extra.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("Kdescription",shareText);
						intent.putExtra(Intent.EXTRA_TEXT, shareText);
						callback.onReceiveValue(intent);
					} else{
						ToastUtil.showToast("获取图片失败");
					}
				}
			});
		}else{
			//no icon, just Share text
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shareIntent.putExtra(Intent.EXTRA_TEXT,shareText);
			callback.onReceiveValue(shareIntent);
		}
	}
}
