/*
 * Loads bitmaps by URL through a process-wide singleton, serving from PersistentFileCache where
 * possible and otherwise starting a BitmapAsyncDownloader. At most maxTasks downloads (5) are
 * counted as running. Requests beyond that go onto a stack, so the newest waiting request is
 * served first. decTasks frees a slot and drains the stack, and getImage also schedules a drain
 * one second later through a Handler.
 */
package com.sytavan.kempf.utils;

import android.graphics.Bitmap;
import android.os.Handler;

import com.sytavan.kempf.utils.cache.PersistentFileCache;
import com.sytavan.kempf.view.widget.LoadImageLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Stack;

public class ImageLoader {
	private static final String IMAGE_BASE_URL = "";

	private static ImageLoader instance;
	/**
	 * Weak references to downloader tasks, keyed by URL and consulted by cancelPotentialDownload;
	 * the weak values let finished tasks be collected.
	 */
	private static HashMap<String, WeakReference<BitmapAsyncDownloader>> downloads = new HashMap<String, WeakReference<BitmapAsyncDownloader>>();
	private PersistentFileCache cache = PersistentFileCache.getInstance();

	/**
	 * Number of downloads counted as started and not yet released through decTasks; it is compared
	 * against maxTasks before each start.
	 */
	private static int tasks = 0;
	
	private static int maxTasks = 5;
	/**
	 * Each entry is {url, WeakReference to the user, Integer position}; the weak reference lets a
	 * user that has gone away be collected while its request waits.
	 */
	private static Stack<Object[]> queue = new Stack<Object[]>();
	/**
	 * Bound to the thread that first creates the singleton; it runs purger to drain the stack
	 * after a delay.
	 */
	private final Handler purgeHandler = new Handler();

	private ImageLoader() {}
	
	private Runnable purger = new Runnable() {
		public void run() {
			loadBitmaps();
		}
	};
	
	private void loadBitmaps() {
		// Starts queued entries while a slot is free. A cache hit does not use a slot, and entries
		// whose user has been collected are dropped.
		while ( (queue.size()>0) && (tasks < maxTasks) ) {
			// empty queue 
			Object[] params = queue.pop();
			String url = (String)params[0];
			WeakReference<BitmapAsyncDownloader.AsyncDownloaderUser> weakUser = (WeakReference<BitmapAsyncDownloader.AsyncDownloaderUser>)params[1];
			BitmapAsyncDownloader.AsyncDownloaderUser u = weakUser.get();
			// Position is passed back unchanged to onDownloadComplete so the user can tell which
			// slot the bitmap belongs to.
			int pos = (Integer)params[2];

			if (url != null && u != null) {

				Bitmap chached = cache.getBitmapFromCache(url);

				if (chached != null) { // image is found in cache
					u.onDownloadComplete(pos, chached, url);
				}
				else {
					downloadBitmap(url, u, pos);
					tasks++;
				}            
			}
		}
	}
	

	public static ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}

		return instance;
	}

	public void get(String url, LoadImageLayout imageViewLayout, BitmapAsyncDownloader.AsyncDownloaderUser u, int pos) {
		// Concatenating with the empty string turns a null url into the text "null", so the later
		// calls never receive a null URL.
		getImage("" + url, imageViewLayout, u, pos);
	}

	public void get(String url, LoadImageLayout imageViewLayout, BitmapAsyncDownloader.AsyncDownloaderUser u) {
		getImage("" + url, imageViewLayout, u, 0);
	}

	/**
	 * Unlike getImage, this variant posts no delayed drain when it queues, so its request waits
	 * for the next decTasks call.
	 */
	public void get(String url, BitmapAsyncDownloader.AsyncDownloaderUser u) {
		url = "" + url;
		Bitmap chached = cache.getBitmapFromCache(url);

		if (chached == null) { // image is not found in cache
			if (tasks < maxTasks) {
				downloadBitmap(url, u, 0);
				tasks++;
			} else {
				queue.push(new Object[]{ url, new WeakReference<BitmapAsyncDownloader.AsyncDownloaderUser>(u), Integer.valueOf(0) });
			}
		}
		else {
			// cancelPotentialDownload cancels any live task registered under this URL that is
			// fetching a different address, before the user receives the cached bitmap.
			cancelPotentialDownload(url);
			u.onDownloadComplete(0, chached, url);
		}       
	}

	public Bitmap getBitmapFromCache(String url) {
		return cache.getBitmapFromCache(url);
	}

	private void getImage(String url, LoadImageLayout imageViewLayout, BitmapAsyncDownloader.AsyncDownloaderUser u, int pos) {
		// The layout records its URL first; on a cache miss it is cleared so no stale image shows
		// while the download runs.
		imageViewLayout.setUrl(url);

		Bitmap chached = cache.getBitmapFromCache(url);

		if (chached == null) { // image is not found in cache
			imageViewLayout.setImageBitmap(null, url);
			if (tasks < maxTasks) {
				downloadBitmap(url, u, pos);
				tasks++;
			} else {
				queue.push(new Object[]{ url, new WeakReference<BitmapAsyncDownloader.AsyncDownloaderUser>(u), Integer.valueOf(pos) });
				// Every queued request posts purger again. Each drain is bounded by free slots, so
				// extra posts do nothing when the stack is empty or all slots are busy.
				purgeHandler.postDelayed(purger, 1000);
			}
		}
		else {
			cancelPotentialDownload(url);
			if (imageViewLayout != null) {
				imageViewLayout.setImageBitmap(chached, url);
			}
		}
	}

	private void downloadBitmap(String img_url, BitmapAsyncDownloader.AsyncDownloaderUser u, int pos) {
		if (img_url != null) {
			// A download starts only when cancelPotentialDownload finds no live task already
			// fetching the same URL.
			if (cancelPotentialDownload(img_url)) {
				BitmapAsyncDownloader task = new BitmapAsyncDownloader(u, pos, cache);
				task.execute(img_url);
			}
		}
	}

	/**
	 * Returns false only when a live task registered under url is fetching that same url. A live
	 * task with a null or different URL is cancelled and true is returned, as it also is when no
	 * task is registered.
	 */
	private static boolean cancelPotentialDownload(String url) {
		BitmapAsyncDownloader bitmapDownloaderTask = null;
		
		WeakReference<BitmapAsyncDownloader> weak = downloads.get(url);
		if (weak != null) {
			bitmapDownloaderTask = weak.get();
		}

		if (bitmapDownloaderTask != null) {
			String bitmapUrl = bitmapDownloaderTask.getUrl();

			if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
				bitmapDownloaderTask.cancel(true);
			} else {
				// The same URL is already being downloaded.
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Called when a download ends: it frees the slot, then immediately starts waiting entries
	 * through loadBitmaps.
	 */
	public static void decTasks() {
		tasks--;
		getInstance().loadBitmaps();
	}

}
