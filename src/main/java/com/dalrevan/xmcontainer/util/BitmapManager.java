/*
 * Wraps the Universal Image Loader singleton. init configures it once with a disk cache, LIFO
 * loading, default placeholders and a downloader that decodes base64 data URIs and can defer to a
 * pluggable ImageDownloader. Every bindView overload ends in the seven-argument one, which clones
 * the default options with per-call placeholders and delay. It merges the caller's listener and
 * all global listeners into one composite. ImageViews get a display task, and other views get the
 * bitmap as their background. The shorter overloads read defaultImageOptions before anything calls
 * init, so init must have run first. Cache lookup, scaling and JPEG compression helpers work on
 * plain Bitmaps.
 */
package com.dalrevan.xmcontainer.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;

/**
 * intilite with this code can make default img options:
 * <pre>
	public boolean init() {
		Drawable phDrawable = new ColorDrawable(Color.parseColor("#f1f1f1"));
		BitmapManager.init(context, phDrawable, null);
	}
 *	</pre>
 */
public class BitmapManager{
	private static final boolean DEBUG = false;

	/**
	 * Load delay in ms; used in the default options and passed directly by the two-argument
	 * bindView.
	 */
	private static final int DefaultLoadDelay = 200;
	
	public interface BitmapLoadingListener {
		public void onBitmapLoadFinish(Bitmap bitmap, boolean isSuccess);
		public void onBitmapLoading(int percent);
	}
	
	public interface GlobalLoadingListener{
		/** @param failReason see{@link FailReason.FailType}'s Enum name...*/
		public void onBitmapLoadFinish(String imageUrl,Bitmap bitmap, boolean isSuccess, String failReason);
	}
	
	/**
	 * A set, so the same listener added twice is kept once; each bindView call copies the current
	 * members, so listeners added later affect only later calls.
	 */
	private static HashSet<GlobalLoadingListener> globalLoadingListeners = new HashSet();
	public static void addGlobalLoadingListener(GlobalLoadingListener listener){
		globalLoadingListeners.add(listener);
	}
	
	/**
	 * Consulted at load time after data URIs and before the base class, so it can be set before or
	 * after init.
	 */
	private static ImageDownloader imageDownloader;
	private static DisplayImageOptions defaultImageOptions; 
	public static void init(Context context){
		init(context, null, null);
	}
	public static void init(Context context, Drawable placeHoldrDrawable, File diskCacheDir){
		// Returns at once when the loader is already configured, so the placeholder and cache
		// folder of the first call win and defaultImageOptions is set only then.
		if(ImageLoader.getInstance().isInited()) return;

		// The default cache folder sits under the app's external cache directory.
		if(diskCacheDir==null) diskCacheDir = new File(context.getExternalCacheDir(), "imgCache");
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		
		LruDiskCache diskCache = null;
		try {
			// If the cache cannot be created the exception is printed and diskCache stays null
			// when passed to the builder.
			diskCache = new LruDiskCache(diskCacheDir,
					new HashCodeFileNameGenerator(), 31150080L);
		} catch (IOException e) {
			e.printStackTrace();
		}
	    ImageLoaderConfiguration.Builder builder =
	    		new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(dm.widthPixels, dm.heightPixels)
		            .tasksProcessingOrder(QueueProcessingType.LIFO)
		            .diskCache(diskCache)
	                .imageDownloader(new BaseImageDownloader(context){

	                	@Override
	                	protected InputStream getStreamFromOtherSource(String imageUri,
	                			Object extra) throws IOException {
	                		// The library sends URIs whose scheme it does not handle itself to
	                		// this method; for these four data-URI prefixes the text after the
	                		// matched prefix is Base64-decoded into an in-memory stream, with no
	                		// network access.
	                		String[] base64Types = {"data:image/png;base64,", "data:image/jpg;base64,", 
	                				"data:image/jpeg;base64,", "data:image/gif;base64,"};
	                		for(String type : base64Types){
	                			if(imageUri.startsWith(type)){
	                				String base64Str = imageUri.substring(type.length());
		                			byte[] imageData = Base64.decode(base64Str, Base64.DEFAULT);
		                			return new ByteArrayInputStream(imageData);
	                			}
	                		}

	                		//check the custom downloader first
	                		if(imageDownloader!=null){
	                			// A null stream means the custom downloader does not handle this
	                			// URI, so the base class behaviour is used.
	                			InputStream localImageStream = imageDownloader.getStream(imageUri, extra);
	                			if(localImageStream!=null)
	                				return localImageStream;
	                		}
	                		return super.getStreamFromOtherSource(imageUri, extra);
	                	}
	                });
	    DisplayImageOptions options =  new DisplayImageOptions.Builder()
		    .cacheInMemory(true)
		    .cacheOnDisk(true)
		    .delayBeforeLoading(DefaultLoadDelay)
		    .showImageForEmptyUri(placeHoldrDrawable)
		    .showImageOnFail(placeHoldrDrawable)
		    .showImageOnLoading(placeHoldrDrawable)
		    .resetViewBeforeLoading(true)
		    .build();
	    // Also kept in defaultImageOptions so bindView overloads can read the placeholders and
	    // delay and clone them per call.
	    builder.defaultDisplayImageOptions(defaultImageOptions = options);
	    // Turns off the library's logging.
	    L.writeLogs(false);
	    ImageLoader.getInstance().init(builder.build());
	}
	
	public static void setImageDownloader(ImageDownloader imageDownloader) {
		BitmapManager.imageDownloader = imageDownloader;
	}
	public static void clearCache(){
		ImageLoader.getInstance().clearDiskCache();
	}
	
	public static void bindView(View view, String imageUrl) {
		Resources res = view.getResources();
		bindView(view, defaultImageOptions.getImageOnLoading(res), 
				defaultImageOptions.getImageForEmptyUri(res), 
				defaultImageOptions.getImageOnFail(res), 
				imageUrl, DefaultLoadDelay, null);
	}
	
	public static void bindView(View view, String imageUrl, BitmapLoadingListener bitmapLoadingListener) {
		Resources res = view.getResources();
		bindView(view, defaultImageOptions.getImageOnLoading(res), 
				defaultImageOptions.getImageForEmptyUri(res), 
				defaultImageOptions.getImageOnFail(res), 
				imageUrl, defaultImageOptions.getDelayBeforeLoading(), bitmapLoadingListener);
	}
	/**
	 *  @param loadingImage the default image show when read image, null vis keep view bitmap
	 */
	public static void bindView(View view, Drawable loadingImage, String imageUrl) {
		Resources res = view.getResources();
		bindView(view, loadingImage, 
				defaultImageOptions.getImageForEmptyUri(res), 
				defaultImageOptions.getImageOnFail(res), 
				imageUrl, defaultImageOptions.getDelayBeforeLoading(), null);
	}
	public static void bindView(View view, Drawable loadingImage,
			Drawable haveNoUrlImage, Drawable imageLoadFailImage, String imageUrl) {
		bindView(view, loadingImage, haveNoUrlImage, imageLoadFailImage, 
				imageUrl, defaultImageOptions.getDelayBeforeLoading(), null);
	}
	public static void bindView(View view, Drawable loadingImage,
			Drawable haveNoUrlImage, Drawable imageLoadFailImage, String imageUrl,
			BitmapLoadingListener bitmapLoadingListener) {
		bindView(view, loadingImage, haveNoUrlImage, imageLoadFailImage, 
				imageUrl, defaultImageOptions.getDelayBeforeLoading(), bitmapLoadingListener);
	}
	/**
	 *  @param loadingImage the default image show when read image, null vis keep view bitmap
	 *  @param haveNoUrlImage the default image show when imageUrl is null, null vis keep view bitmap
	 *  @param imageLoadFailImage the default image show on load failed, null vis keep view bitmap
	 */
	public static void bindView(View view, Drawable loadingImage,
			Drawable haveNoUrlImage, Drawable imageLoadFailImage, final String imageUrl,
			int delayBeforeLoading, BitmapLoadingListener bitmapLoadingListener) {
		if(view == null) return;
		// Configures the loader with no placeholder and the default cache folder if nothing has
		// configured it yet.
		init(view.getContext());
		
		// The loader takes a single listener, so the caller's listener and every global one are
		// wrapped into one composite; a null caller listener is skipped.
		ImageLoadingListenerSet listenerSet = new ImageLoadingListenerSet();
		listenerSet.add(bitmapLoadingListener);
		for(GlobalLoadingListener globalLoadingListener: globalLoadingListeners){
			listenerSet.add(globalLoadingListener);
		}
		
		ImageLoadingProgressListener imageLoadingProgressListener = new ImageLoadingProgressListener(){
			public void onProgressUpdate(String imageUrl, View imageView, int current, int total) {
				if(bitmapLoadingListener!=null){
					// Converts progress to a percentage, e.g. 512 of 2048 gives 25.
					bitmapLoadingListener.onBitmapLoading(current*100/total);
				}
			}
		};
		
    	// Starts from the defaults so memory and disk caching and the view reset carry over; only
    	// the placeholders and the delay are replaced, and null values are passed on as given.
    	DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cloneFrom(defaultImageOptions);
    	builder .showImageOnLoading(loadingImage).showImageOnFail(imageLoadFailImage)
    		.showImageForEmptyUri(haveNoUrlImage)
    		.delayBeforeLoading(delayBeforeLoading);
    	DisplayImageOptions options = builder.build();
		// An ImageView gets the library's display task, which stopLoading can later cancel.
		if(view instanceof ImageView)
			ImageLoader.getInstance().displayImage(imageUrl, (ImageView) view, options, listenerSet, imageLoadingProgressListener);
		else {
			// A plain View has no image slot, so an extra listener sets the loaded bitmap as its
			// background when loading completes.
			listenerSet.add(new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view2,
						Bitmap loadedImage) {
					//support for old api
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
						view.setBackground(new BitmapDrawable(loadedImage));
					}else {
						view.setBackgroundDrawable(new BitmapDrawable(loadedImage));
					}
				}
				});
			// This load is not tied to the view, so stopLoading cannot cancel it.
			ImageLoader.getInstance().loadImage(imageUrl, null, options, listenerSet, imageLoadingProgressListener);
		}
	}
	
	public static void stopLoading(View view){
		//only display tasks bound to an ImageView can be cancelled
		if(view instanceof ImageView){
			ImageLoader.getInstance().cancelDisplayTask((ImageView) view);
		}
	}
	/** call it when stop use any view */
	public static void recycleWithView(View view){
		stopLoading(view);
	}
	
	/**
	 * Returns null when the drawable or background is null or not a BitmapDrawable; the failed
	 * cast or null access is swallowed by the catch.
	 */
	public static Bitmap getBitmapFromView(View view) {
		Bitmap bitmap = null;
		try {
			if ( view instanceof ImageView){
				bitmap = ( (BitmapDrawable) ( (ImageView) view).getDrawable()).getBitmap();
			}else {
				bitmap = ( (BitmapDrawable) ( view.getBackground())).getBitmap();
			}
		} catch (Exception e) {
		}
		return bitmap;
	}

	public static void getBitmapInBg(String imageUrl, final BitmapLoadingListener bitmapLoadingListener) {
		getBitmapInBg(null, imageUrl, bitmapLoadingListener);
	}
	/**
	 * A null context, as passed by the two-argument overload, works only when the loader is
	 * already configured, because init returns before touching the context in that case.
	 */
	public static void getBitmapInBg(Context context, String imageUrl, final BitmapLoadingListener bitmapLoadingListener) {
		init(context);
		ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListenerSet(bitmapLoadingListener));
	}
	
	/**
	 * Blocks the calling thread until the image is loaded or fails.
	 */
	public static Bitmap getBitmap(String imageUrl) {
		return  ImageLoader.getInstance().loadImageSync(imageUrl);
	}

	/** getBitmap()的区别在于：它最多只会访问缓存，而不会从网络重新获取。*/
	public static Bitmap getCachedBitmap(String imageUri){
		ImageLoader imageLoader = ImageLoader.getInstance();
		Bitmap bitmap = null;
		//try find Bitmap on Memory Cache
		try {
			// Takes the first memory-cache entry for this URI; an empty list throws inside the try
			// and leaves bitmap null, and a recycled bitmap is dropped so the disk cache is tried.
			bitmap = MemoryCacheUtils.findCachedBitmapsForImageUri(imageUri, imageLoader.getMemoryCache()).get(0);
			if(bitmap!=null && bitmap.isRecycled()) bitmap = null;
		} catch (Exception e) {
		}
		//try find Bitmap on disk Cache
		if(bitmap==null) {
			try {
				// Decodes the cached file at full size; any exception here, such as a missing
				// cache entry, leaves bitmap null.
				bitmap = BitmapFactory.decodeFile(DiskCacheUtils.findInCache(imageUri, imageLoader.getDiskCache()).getPath());
			} catch (Exception e) {}
		}
		return bitmap;
	}

	/**
	 * Same lookup as the disk step of getCachedBitmap, but returns the file path, or null after
	 * printing the exception.
	 */
	public static String getChachedBitmapPath(String imageUri){
		try {
			return DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache()).getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/** 将过大的bitmap自动缩小，不损失图片比例，recycle老的bitmap，返回压缩后bitmap */
	public static Bitmap scaleToMiniBitmap(Bitmap bitmap, int MAX_WIDTH, int MAX_HEIGHT) {
		int width = bitmap.getWidth(),height = bitmap.getHeight();
		// Example: 4000x3000 with limits 1000x1000 gives scales 0.25 and 0.333. The smaller one,
		// 0.25, yields 1000x750, so both limits hold and the aspect ratio is kept.
		if(width > MAX_WIDTH || height > MAX_HEIGHT){
			float widthScale = MAX_WIDTH*1f/width;
			float heightScale = MAX_HEIGHT*1f/height;
			float scale = Math.min(widthScale, heightScale);
			
			Bitmap smallerBitmap = Bitmap.createScaledBitmap(bitmap, (int)(width*scale), (int)(height*scale), true);
			// The input is recycled only when a smaller copy was made; otherwise the same object
			// is returned, so callers must not reuse the input in the scaled case.
			bitmap.recycle();
			return smallerBitmap;
		}
		return bitmap;
	}

	public static byte[] compressBitmap(Bitmap bitmap, int quality, boolean recycleOld){
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		// Always encodes as JPEG, so any alpha channel is dropped; quality runs from 0 to 100.
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytestream);
		// Recycling happens after compress has written all bytes to the stream.
		if(recycleOld) bitmap.recycle();

		try {
			// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
			// bytes.
			bytestream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytestream.toByteArray();
	}


	/**
	 * A HashSet of library listeners that is itself a listener, forwarding each callback to every
	 * member in the set's unspecified order. Each add creates a new wrapper object, so the same
	 * caller listener added twice yields two entries.
	 */
	private static class ImageLoadingListenerSet extends HashSet<ImageLoadingListener> implements
			ImageLoadingListener {

		public ImageLoadingListenerSet() {
			super();
		}
		public ImageLoadingListenerSet(BitmapLoadingListener bitmapLoadingListener) {
			add(bitmapLoadingListener);
		}
		/**
		 * The caller's listener hears only completion and failure, with a null bitmap and false on
		 * failure; start and cancel are not forwarded to it.
		 */
		private void add(final BitmapLoadingListener bitmapLoadingListener){
			if(bitmapLoadingListener != null){
				add(new SimpleImageLoadingListener(){
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						bitmapLoadingListener.onBitmapLoadFinish(null, false);
					}
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						bitmapLoadingListener.onBitmapLoadFinish(loadedImage, true);
					}
				});
			}
		}
		/**
		 * Global listeners also get the URI, and on failure the FailType name, such as IO_ERROR.
		 */
		private void add(final GlobalLoadingListener globalLoadingListener){
			if(globalLoadingListener != null){
				add(new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						globalLoadingListener.onBitmapLoadFinish(imageUri, loadedImage, true, null);
					}
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						globalLoadingListener.onBitmapLoadFinish(imageUri, null, false, failReason.getType().name());
					}
				});
			}
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			for(ImageLoadingListener listener:this){
				listener.onLoadingStarted(imageUri, view);
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			for(ImageLoadingListener listener:this){
				listener.onLoadingFailed(imageUri, view, failReason);
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			for(ImageLoadingListener listener:this){
				listener.onLoadingComplete(imageUri, view, loadedImage);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			for(ImageLoadingListener listener:this){
				listener.onLoadingCancelled(imageUri, view);
			}
		}
	}
}
