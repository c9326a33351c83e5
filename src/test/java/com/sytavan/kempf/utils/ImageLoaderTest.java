/*
 * Checks ImageLoader's limit of five concurrent downloads and its caches. AsyncTask work is
 * captured in a list instead of being run, so the test decides when each download proceeds. The
 * URLs differ only in their query, which gives six distinct downloads of the same image.
 */
package com.sytavan.kempf.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.sytavan.kempf.App;
import com.sytavan.kempf.view.widget.LoadImageLayoutExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	private static final String IMG = "http://localhost:18080/images/articles/4001234500027.png?n=";

	/** Five downloads run at once, a sixth waits for a free slot; a second showing comes from the cache. */
	@Test
	public void fiveDownloadsAtOnceThenFromCache() {
		ServerStandIn.start();
		List<Runnable> started = new ArrayList<Runnable>();
		// The size of the list counts downloads handed to the executor, whether or not they have
		// run.
		ShadowPausedAsyncTask.overrideExecutor(started::add);
		Map<String, Bitmap> got = new HashMap<String, Bitmap>();
		BitmapAsyncDownloader.AsyncDownloaderUser user = (position, bitmap, url) -> got.put(url, bitmap);
		LoadImageLayoutExt view = new LoadImageLayoutExt(App.getInstance());

		for (int i = 0; i < 6; i++) {
			ImageLoader.getInstance().get(IMG + i, view, user, i);
		}
		// This repeats the first URL under a new position, so it must not start a download of its
		// own and the count stays at five.
		ImageLoader.getInstance().get(IMG + 0, view, user, 6); // a second row showing the first image
		assertEquals(5, started.size());
		started.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		// the second row's image now comes from the cache, and the free slot goes on to the sixth
		assertEquals(6, started.size());
		for (int i = 1; i < 6; i++) {
			started.get(i).run();
		}
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 6; i++) {
			assertNotNull(got.get(IMG + i));
		}
		// Six cached files containing the image name, one per distinct query, show that every
		// download was written to the cache directory.
		assertEquals(6, App.getInstance().getCacheDir().list((dir, name) -> name.contains("4001234500027.png")).length);

		LoadImageLayoutExt again = new LoadImageLayoutExt(App.getInstance());
		// A new view asking for an already fetched URL gets its drawable at once and starts no
		// task.
		ImageLoader.getInstance().get(IMG + 2, again, user, 0);
		assertEquals(6, started.size());
		assertNotNull(again.getDrawable());
	}
}
