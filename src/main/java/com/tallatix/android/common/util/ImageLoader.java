/*
 * Loads cover bitmaps for FolderCoverDrawer views, using the view's subtitle as the image URL and
 * cache key. display serves a cache hit at once. On a miss, it starts a LoadBitmapTask that finds
 * or downloads the file in COVER_DIR, scales it to the thumbnail size and caches it. The task then
 * sets the bitmap only if the view still carries that URL. The cache keeps the most recent 20
 * bitmaps strongly and every stored bitmap weakly, so an evicted one can still be returned until
 * it is collected.
 */
package com.tallatix.android.common.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.exception.DownloadException;
import com.tallatix.android.view.bookshelf.drag.FolderCoverDrawer;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 线程图片Loader
 * 
 */
public class ImageLoader {
	private int thumbWidth;
	private int thumbHeight;
	private WeakLruCache<String, Bitmap> cache = new WeakLruCache<String, Bitmap>(20);
	{
		// The thumbnail size is 90x124 dp, converted to pixels once per instance.
		thumbWidth = CommonUtil.dpToPx(90.0F);
		thumbHeight = CommonUtil.dpToPx(124.0F);
	}
	/**
	 * A weak reference that remembers its key, so once queued after collection evictCleared can
	 * remove the matching weakMap slot.
	 */
	private static class WeakEntry<K, V> extends WeakReference<V> {
        K key;
        /** 构造方法传键值引用队列 */
        public WeakEntry(K key, V value, ReferenceQueue<V> queue) {
        	super(value, queue);
        	this.key = key;
		}
    }
    /** 强引用的LRU缓存加弱引用的后备缓存 */
    public class WeakLruCache<K, V> {
    	private final HashMap<K, V> strongMap;
    	private final HashMap<K, WeakEntry<K, V>> weakMap = new HashMap<K, WeakEntry<K, V>>();
    	private ReferenceQueue<V> queue = new ReferenceQueue<V>();
    	@SuppressWarnings("unchecked")
    	public WeakLruCache(int maxSize){
    		// Access order is on (true), so every get moves an entry to the most-recent end, and
    		// LruMap trims past maxSize.
    		strongMap = new LruMap(this, 16, 0.75F, true, ImageLoader.this, maxSize);
    	}
    	/** 清除已经被回收的弱引用实体 */
    	@SuppressWarnings("unchecked")
		private void evictCleared() {
    		WeakEntry<K, V> weakEntry;
    		// Drains the queue, dropping weakMap entries whose bitmaps were collected; put and get
    		// both run this first.
    		while ((weakEntry = (WeakEntry<K, V>) queue.poll()) != null) {
    			weakMap.remove(weakEntry.key);
    		}
    	}
    	public synchronized V put(K key, V value) {
    		evictCleared();
			strongMap.put(key, value);
    		// Returns the value previously stored under this key if it has not been collected yet.
    		WeakEntry<K, V> entry = weakMap.put(key, new WeakEntry<K, V>(key, value, queue));
			return entry == null ? null : entry.get();
    	}
    	public synchronized V get(K key) {
    		evictCleared();
    		V result = strongMap.get(key);
    		if (result == null) {
    			WeakEntry<K, V> entry = weakMap.get(key);
    			result = entry == null ? null : entry.get();
    		}
    		return result;
    	}
    	public synchronized void clear() {
    		strongMap.clear();
    		weakMap.clear();
    		// A fresh queue means references queued from the discarded entries are never polled.
    		// Otherwise a stale key could remove a newer entry stored under the same key.
    		queue = new ReferenceQueue<V>();
    	}
    }
	/** 加载图片 */
	public void display(FolderCoverDrawer view){
		String url = view.getSubtitle();
		Bitmap bitmap = (Bitmap) cache.get(url);
		if (bitmap != null) {
			view.setCoverBitmap(bitmap);
		} else {
			try {
				// Same executor choice as BackgroundLoader: plain execute below API 11, the shared
				// cachedExecutor otherwise.
				if (Build.VERSION.SDK_INT < 11) {
					new LoadBitmapTask(view, url).execute(new String[0]);
				} else {
					new LoadBitmapTask(view, url).executeOnExecutor(ApplicationData.instance.cachedExecutor, new String[0]);
				}
			} catch (Exception e) {
			}
		}
	}
	class LoadBitmapTask extends AsyncTask{
		private FolderCoverDrawer target;
		private String imageUrl;
		public LoadBitmapTask(final FolderCoverDrawer view, final String imageUrl) {
			this.target = view;
			this.imageUrl = imageUrl;
		}
		@Override
		protected Object doInBackground(Object[] params) {
			// params is not used; loading works from the imageUrl field.
			return loadBitmap((String[]) params);
		}
		@Override
		protected void onPostExecute(Object result) {
			applyBitmap((Bitmap) result);
		}
		@Override
		protected void onPreExecute() {
		}
		/** 读取本地封面，没有时先下载，再缩放到缩略图尺寸并放入缓存 */
		protected Bitmap loadBitmap(final String... params) {
			try {
				// Takes the text after the last "/". For example ".../abc.jpg" gives "abc.jpg",
				// and then "abc" below.
				String filename = imageUrl.substring(imageUrl.lastIndexOf("/")+1, imageUrl.length());
				if(!TextUtils.isEmpty(filename)){
					int i = filename.indexOf(".");
					// The extension is stripped from the last dot only when the first dot is not
					// at index 0. So "a.b.jpg" becomes "a.b", while ".jpg" is kept whole.
					if(i > 0){
						filename = filename.substring(0, filename.lastIndexOf("."));
					}
					// Looks for the bare name first, then the name with ".jpg" added.
					String targetPath = AppUtils.getExistingFilePath(AppConstants.COVER_DIR + filename);
					if(null == targetPath){
						targetPath = AppUtils.getExistingFilePath(AppConstants.COVER_DIR + filename + ".jpg");
					}
					Bitmap bitmap = CommonUtil.loadBitmap(targetPath);
					if(bitmap == null){
						try {
							// Downloads into COVER_DIR under the stripped name, then reloads by
							// that bare name.
							AppUtils.downloadFile(imageUrl, AppConstants.COVER_DIR, filename);
							bitmap = CommonUtil.loadBitmap(AppUtils.getExistingFilePath(AppConstants.COVER_DIR + filename));
						} catch (DownloadException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if(bitmap != null){
						// Scales only when the size differs from the thumbnail size.
						if(bitmap.getWidth()!=thumbWidth || bitmap.getHeight()!= thumbHeight){
							bitmap = CommonUtil.scaleBitmap(bitmap, thumbWidth, thumbHeight);
						}
					}
					// A null bitmap is stored too, but get returns null for it, so the next
					// display treats it as a miss and tries again.
					cache.put(imageUrl, bitmap);
					return bitmap;
				}
				return null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		/** 目标仍对应该地址时设置封面 */
		protected void applyBitmap(final Bitmap bitmap) {
			try {
				if(target == null)
					return;
				// Drops the result if the view has been given a different URL since the task
				// started.
				if(imageUrl.equals(target.getSubtitle())){
					target.setCoverBitmap(bitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
