/*
 * Downloads one image off the main thread. doInBackground reads the whole response into a byte
 * array, hands the bytes to the cache under the URL and decodes them; onPostExecute then frees the
 * ImageLoader slot on the main thread and passes the bitmap to the user with the position given at
 * construction. A cancelled task frees the slot too, but the user is not called.
 */
package com.sytavan.kempf.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.sytavan.kempf.utils.cache.CacheInterface;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image, stores its bytes in the cache and hands the decoded bitmap (null on
 * failure) to its user on the main thread. Each finished or cancelled task frees its ImageLoader
 * slot.
 */
public class BitmapAsyncDownloader extends AsyncTask<String, Void, Bitmap> {

	/**
	 * Gets the result of a download; bitmap is null when it failed.
	 */
	public interface AsyncDownloaderUser {
		void onDownloadComplete(int position, Bitmap bitmap, String url);
	}

	private static final String TAG = BitmapAsyncDownloader.class.getSimpleName();

	private AsyncDownloaderUser user;
	private int position;
	private CacheInterface cache;
	/**
	 * Volatile because doInBackground sets it on the worker thread, while getUrl and onPostExecute
	 * read it on the main thread.
	 */
	private volatile String url;

	public BitmapAsyncDownloader(AsyncDownloaderUser user, int position, CacheInterface cache) {
		this.user = user;
		this.position = position;
		this.cache = cache;
	}

	public String getUrl() {
		return url;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		url = params[0];
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			try {
				// Any status other than 200 yields null, and nothing goes into the cache.
				if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = con.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				in.close();
				byte[] bytes = out.toByteArray();
				// The raw bytes are cached before decoding, under the URL as key.
				cache.addBitmapToCache(url, bytes);
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			} finally {
				// Runs on every path, including the early return for a non-200 status.
				con.disconnect();
			}
		} catch (Exception e) {
			// Any failure is logged and reported to the user as a null bitmap.
			Log.v(TAG, "Error loading " + url, e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		ImageLoader.decTasks();
		if (user != null) {
			user.onDownloadComplete(position, bitmap, url);
		}
	}

	@Override
	protected void onCancelled() {
		ImageLoader.decTasks();
	}
}
