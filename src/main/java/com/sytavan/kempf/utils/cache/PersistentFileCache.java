/*
 * Keeps downloaded images and other byte blobs as files in the app's cache directory, each named
 * by a flattened form of its URL. A single lazily created instance builds a static index of the
 * file names present at startup, and lookups check that index before touching disk. On creation it
 * runs a cleanup at most every twenty days, deleting files not modified since the previous
 * cleanup. Reading a file refreshes its modification time, so images still in use survive. Bitmap
 * decoding goes through LargeMemGCHandler, with this class as its callback.
 */
package com.sytavan.kempf.utils.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.sytavan.kempf.App;
import com.sytavan.kempf.utils.LargeMemGCHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.regex.Pattern;

public class PersistentFileCache implements CacheInterface, LargeMemGCHandler.LargeMemGCHandlerInterface {
	private static PersistentFileCache instance = null;
	private static Pattern slash = Pattern.compile("/");
	private static Pattern colon = Pattern.compile(":");
	private static Pattern percent = Pattern.compile("%");

	/**
	 * Twenty days in milliseconds; the product 1,728,000,000 still fits in an int, so it does not
	 * overflow before widening to long.
	 */
	private static final long days = 1000 * 60 * 60 * 24 * 20;
	private static final String PREF_NAME = "_shardePreferences_";
	private static final String DELETE_TIME = "_last_delete_time_";

	/**
	 * Names of files taken to be in the cache directory; a lookup for a name not listed returns
	 * null without reading disk.
	 */
	private static final HashSet<String> bitmapInInternalStorage = new HashSet<String>();

	public static PersistentFileCache getInstance() {
		if (instance == null) {
			instance = new PersistentFileCache();
		}
		return instance;
	}

	private File getCacheDirectory() {
		File cachedir = null;
		// The external cache is used only when storage is mounted; calling mkdirs on a null
		// external directory throws NullPointerException, which leads to the internal-cache
		// fallback.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				/** try to work on external Cache **/
				App.get().getExternalCacheDir().mkdirs();
				cachedir = App.get().getExternalCacheDir();
			} catch (final NoSuchMethodError e) {
				Log.v("EXTERNAL CACHE", "External cache could not be used (NoSuchMethodException) (SDK Version " + Build.VERSION.SDK_INT + ").");
				cachedir = App.get().getCacheDir();
			} catch (final NullPointerException e) {
				Log.v("EXTERNAL CACHE", "External cache could not be used (NullPointerException) (SDK Version " + Build.VERSION.SDK_INT + ").");
				cachedir = App.get().getCacheDir();
			} catch (final Exception e) {
				Log.v("EXTERNAL CACHE", "External cache could not be used (Exception) (SDK Version " + Build.VERSION.SDK_INT + ").");
				cachedir = App.get().getCacheDir();
			}
		}

		// fallback to old InternalStorage
		if (cachedir == null) {
			cachedir = App.get().getCacheDir();
		}
		return cachedir;
	}

	private PersistentFileCache() {
		boolean updateCache = false;
		SharedPreferences settings = App.get().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// -1 marks the first run: the current time is stored and no files are deleted.
		long lastDeleted = settings.getLong(DELETE_TIME, -1);
		if (lastDeleted == -1) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putLong(DELETE_TIME, System.currentTimeMillis());
			editor.commit();
		}
		else if (System.currentTimeMillis() - lastDeleted > days) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putLong(DELETE_TIME, System.currentTimeMillis());
			editor.commit();
			updateCache = true;
		}
		// update list
		File file = getCacheDirectory();
		for (String filename : file.list()) {
			// keep every file, or on cleanup only those not deleted as expired
			if (!updateCache || !deleteInternalStoragePrivateFile(filename, lastDeleted)) {
				bitmapInInternalStorage.add(filename);
			}
		}
	}

	@Override
	public void addBitmapToCache(String url, byte[] byteBitmap) {
		url = slash.matcher(url).replaceAll("_");
		url = colon.matcher(url).replaceAll("");
		url = percent.matcher(url).replaceAll("").replace("?", "");
		bitmapInInternalStorage.add(url);
		createInternalStoragePrivateBitmap(url, byteBitmap);
	}

	/**
	 * Uses the same key scheme as bitmaps but returns a file Uri, or null if writing failed.
	 */
	public Uri addFileToCache(String url, byte[] bytes) {
		url = slash.matcher(url).replaceAll("_");
		url = colon.matcher(url).replaceAll("");
		url = percent.matcher(url).replaceAll("").replace("?", "");
		bitmapInInternalStorage.add(url);
		return createInternalStoragePrivateFile(url, bytes);
	}

	@Override
	public Bitmap getBitmapFromCache(String url) {
		url = slash.matcher(url).replaceAll("_");
		url = colon.matcher(url).replaceAll("");
		url = percent.matcher(url).replaceAll("").replace("?", "");
		if (bitmapInInternalStorage.contains(url)) {
			return getInternalStoragePrivateFile(url);
		}
		return null;
	}

	private void createInternalStoragePrivateBitmap(String filename, byte[] byteBitmap) {
		File abs = getCacheDirectory();
		File file = new File(abs, filename);

		saveBitmap(file, byteBitmap);
	}

	private Uri createInternalStoragePrivateFile(String filename, byte[] bytes) {
		File abs = getCacheDirectory();
		File file = new File(abs, filename);

		return saveFile(file, bytes);
	}

	@Override
	public Bitmap onAction(Object args, int mode) {
		// Called back by LargeMemGCHandler with the absolute path that
		// getInternalStoragePrivateFile set as user data; decodeFile returns null when the file is
		// missing or cannot be decoded.
		return BitmapFactory.decodeFile((String) args);
	}

	private Bitmap getInternalStoragePrivateFile(String filename) {
		File abs = getCacheDirectory();
		File file = new File(abs, filename);
		// save access for picture time
		file.setLastModified(System.currentTimeMillis());
		Bitmap bmp = null;
		String absPath = file.getAbsolutePath();
		LargeMemGCHandler lmgcHandler = new LargeMemGCHandler(this, 10, 10);
		lmgcHandler.setUserData(absPath);
		Object ret = null;
		try {
			// Any exception from the handler is printed and the method returns null, just as it
			// does when the handler itself yields null.
			ret = lmgcHandler.run();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (ret != null) {
			bmp = (Bitmap) ret;
		}

		return bmp;
	}

	private boolean deleteInternalStoragePrivateFile(String filename, long expireDate) {
		File abs = getCacheDirectory();
		File file = new File(abs, filename);
		// Only files older than expireDate are removed; true means the file is gone and must not
		// be indexed.
		if (file.lastModified() < expireDate) {
			return file.delete();
		}
		return false;
	}

	private void saveBitmap(File file, byte[] byteBitmap) {
		try {
			FileOutputStream outStream = new FileOutputStream(file);
			try {
				outStream.write(byteBitmap);

				outStream.flush();
			} finally {
				outStream.close();
			}
		} catch (IOException e) {
			// Write errors are logged and swallowed, so callers of saveBitmap get no signal of
			// failure.
			Log.v("ExternalStorage", "Error writing " + file, e);
		}
	}

	private Uri saveFile(File file, byte[] byteBitmap) {
		Uri uri;
		try {
			FileOutputStream outStream = new FileOutputStream(file);
			try {
				outStream.write(byteBitmap);

				outStream.flush();
			} finally {
				outStream.close();
			}

			uri = Uri.fromFile(file);
		} catch (IOException e) {
			Log.v("ExternalStorage", "Error writing " + file, e);
			uri = null;
		}
		return uri;
	}

}
