/*
 * Loads icons for files into ImageViews, using a static path-keyed cache shared by every loader
 * and a map holding the latest request per view. display first tries the cache and shows a
 * type-based default icon; on a miss it queues the request and posts MSG_LOAD, which starts a
 * HandlerThread lazily and asks it to walk the queue. The worker loads each idle cache entry by
 * type, marks it done and posts MSG_DISPATCH back to the loader's handler, which reapplies the
 * cache to queued views and schedules another pass while any remain. pause holds dispatching,
 * resume restarts it, and stop quits the worker and drops all queued requests.
 */
package com.velmetor.fastcharger.fileicon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.velmetor.fastcharger.pro.R;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class FileIconLoader implements Callback {
	private static final String LOG_TAG = "FileIconLoader";
	private static final int MSG_LOAD = 1;
	private static final int MSG_DISPATCH = 2;
	private boolean paused;
	/**
	 * Coalesces MSG_LOAD posts, so several display calls made before the message runs send only
	 * one; handleMessage clears it.
	 */
	private boolean scheduled = false;
	private static final ConcurrentHashMap<String, IconHolder> memoryCache = new ConcurrentHashMap<String, FileIconLoader.IconHolder>();
	/**
	 * Keyed by view, so a view that asks for a new path replaces its older request instead of
	 * loading both.
	 */
	private final ConcurrentHashMap<ImageView, IconRequest> pending = new ConcurrentHashMap<ImageView, FileIconLoader.IconRequest>();
	/**
	 * Bound to the looper of the thread that constructs the loader; MSG_LOAD and MSG_DISPATCH are
	 * handled there.
	 */
	final Handler handler = new Handler(this);
	private Context context;
	IconThread loaderThread;
	
	public FileIconLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	private void showDefaultIcon(ImageView iv, String type){
		if(type.contains(FileType.APK)) {
			iv.setImageResource(R.drawable.image_default);
		} else if(type.contains(FileType.VIDEO)) {
			iv.setImageResource(R.drawable.video_default);
		} else if(type.contains(FileType.IMAGE)) {
			iv.setImageResource(R.drawable.image_default);
		}
	}
	
	// Returns true when the view has been served from the cache or needs no background load.
	private boolean loadFromCache(ImageView iv, String path, String type) {
		IconHolder holder = memoryCache.get(path);
		if(holder == null) {
			holder = IconHolder.create(type);
			// Unknown or null types get no cache entry and have nothing to load, so no request
			// is queued for them.
			if(holder == null) return true;
			memoryCache.put(path, holder);
		}
		else {
			if(holder.state == IconHolder.STATE_DONE) {
				if(holder.isEmpty()) {
					showDefaultIcon(iv, type);
					return true;
				} else if(holder.applyTo(iv)) {
					return true;
				} else {
					// The soft reference was cleared by the garbage collector, so the entry is
					// emptied and falls through to be loaded again.
					holder.setValue(null);
				}
			}
		}
		showDefaultIcon(iv, type);
		// Marks the entry idle so the worker's next pass loads it; the worker skips entries in any
		// other state.
		holder.state = IconHolder.STATE_IDLE;
		return false;
	}
	
	private void clearPending() {
		paused = false;
		pending.clear();
	}
	
	private void processPending(){
		Iterator<ImageView> it = pending.keySet().iterator();
		while(it.hasNext()) {
			ImageView iv = it.next();
			IconRequest req = pending.get(iv);
			if(loadFromCache(iv, req.path, req.type)) it.remove();
		}
		// Views still unserved trigger another worker pass, so dispatch repeats until every queued
		// view is served.
		if(!pending.isEmpty()) scheduleDispatch();
	}
	
	private void scheduleDispatch(){
		if(!scheduled) {
			scheduled = true;
			handler.sendEmptyMessage(MSG_LOAD);
		}
	}
	
	public void pause(){
		this.paused = true;
	}
	
	public boolean display(ImageView iv, String path, String type) {
		if(TextUtils.isEmpty(path)) return false;
		boolean result = loadFromCache(iv, path, type);
		// A view served right away drops any older queued request, so a later dispatch cannot
		// overwrite it with another path's icon.
		if(result) pending.remove(iv);
		else {
			pending.put(iv, new IconRequest(path, type));
			if(! paused) scheduleDispatch();
		}
		return result;
	}
	
	public void clearCache(){
		memoryCache.clear();
	}
	
	public void resume(){
		paused = false;
		if(!pending.isEmpty()) scheduleDispatch();
	}
	
	public void stop(){
		pause();
		if(loaderThread != null) {
			loaderThread.quit();
			loaderThread = null;
		}
		// clearPending also clears paused, so a later display call schedules again and MSG_LOAD
		// starts a new worker thread.
		clearPending();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
		case MSG_LOAD:
			scheduled = false;
			if(loaderThread == null) {
				loaderThread = new IconThread();
				loaderThread.start();
			}
			loaderThread.enqueueLoad();
			return true;
		case MSG_DISPATCH:
			// While paused, worker results are not applied; resume posts a new load pass, whose
			// dispatch then applies them.
			if(!paused) {
				processPending();
			}
			return true;
		}
		return false;
	}
	
	private class IconThread extends HandlerThread implements Callback {
		
		private Handler handler;

		public IconThread() {
			super(LOG_TAG);
		}
		
		/**
		 * getLooper waits until the started thread has prepared its looper, so the worker handler
		 * can be created here on first use.
		 */
		public void enqueueLoad(){
			if(handler == null) {
				handler = new Handler(getLooper(), this);
			}
			handler.sendEmptyMessage(0);
		}
		
		@Override
		public boolean handleMessage(Message msg) {
			// Iterating a ConcurrentHashMap does not throw while display adds or removes requests
			// on the other thread.
			Iterator<IconRequest> it = pending.values().iterator();
			while(it.hasNext()) {
				IconRequest req = it.next();
				IconHolder h = memoryCache.get(req.path);
				if(h != null && h.state == IconHolder.STATE_IDLE){
					h.state = IconHolder.STATE_LOADING;
					if(req.type == null) {
						h.setValue(null);
						continue;
					}
					else if(req.type.equals(FileType.APK)) {
						PackageManager pm;
						try {
							// The request path is used as a package name, looking up an installed
							// package and loading its icon.
							PackageInfo pi = context.getPackageManager().getPackageInfo(req.path, 0);
							ApplicationInfo info = pi.applicationInfo;
							pm = context.getPackageManager();
							h.setValue(info.loadIcon(pm));
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
					else if(req.type.equals(FileType.VIDEO)) {
						try {
							Bitmap bmp = ThumbnailUtils.createVideoThumbnail(req.path, MediaStore.Video.Thumbnails.MINI_KIND);
							h.setValue(bmp);
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
					else if(req.type.equals(FileType.IMAGE)) {
						// Plain images are decoded without the cap of 2 on the sample size and
						// without rotation; IMAGE_HD caps the sample size at 2 and rotates by the
						// EXIF degree.
						Bitmap bmp = BitmapDecoder.decodeScaled(req.path, new BitmapDecoder.DecodeParams(true, false));
						h.setValue(bmp);
					}
					else if(req.type.equals(FileType.IMAGE_HD)) {
						Bitmap bmp = BitmapDecoder.decodeScaled(req.path, new BitmapDecoder.DecodeParams(false, true));
						h.setValue(bmp);
					}
					// A failed load leaves the value unset, so loadFromCache shows the default
					// icon for this done entry rather than loading it again.
					h.state = IconHolder.STATE_DONE;
					memoryCache.put(req.path, h);
				}
			}
			FileIconLoader.this.handler.sendEmptyMessage(MSG_DISPATCH);
			return true;
		}
	}
	
	private static abstract class IconHolder {
		public static final int STATE_IDLE = 0;
		public static final int STATE_LOADING = 1;
		public static final int STATE_DONE = 2;
		int state;
		public abstract void setValue(Object o);
		public abstract boolean isEmpty();
		public abstract boolean applyTo(ImageView iv);
		public static IconHolder create(String type) {
			if(type == null) return null;
			// Matching uses contains, so IMAGE_HD, whose text contains IMAGE, also gets a bitmap
			// holder; unknown types get none.
			if(type.contains(FileType.APK)) return new FileIconLoader.DrawableHolder();
			if(type.contains(FileType.IMAGE)) return new FileIconLoader.BitmapHolder();
			if(type.contains(FileType.VIDEO)) return new FileIconLoader.BitmapHolder();
			return null;
		}
	}
	
	private static class BitmapHolder extends IconHolder {
		SoftReference<Bitmap> ref;

		@Override
		public void setValue(Object o) {
			// Soft references let the garbage collector reclaim cached icons under memory
			// pressure; applyTo then returns false.
			ref = o == null ? null : new SoftReference<Bitmap>((Bitmap) o);
		}

		@Override
		public boolean isEmpty() {
			return ref == null;
		}

		@Override
		public boolean applyTo(ImageView iv) {
			if(ref.get() == null) return false;
			iv.setImageBitmap(ref.get());
			return true;
		}
	}
	
	private static class DrawableHolder extends IconHolder {
		
		SoftReference<Drawable> ref;

		@Override
		public void setValue(Object o) {
			ref = o == null ? null : new SoftReference<Drawable>((Drawable) o);
		}
		
		@Override
		public boolean isEmpty() {
			return ref == null;
		}

		@Override
		public boolean applyTo(ImageView iv) {
			if (ref.get() == null) return false;
			iv.setImageDrawable(ref.get());
			return true;
		}
	}
	
	private static class IconRequest {
		public String path;
		public String type;
		public IconRequest(String path, String type) {
			this.path = path;
			this.type = type;
		}
	}
}
