/*
 * Fills the resource fields of the _EanScanner base with this app's layout, colours and help
 * screen, then reacts to its callbacks. onFound starts an EanValidation for the scanned EAN, with
 * this activity as its ServerInterfaceUser, and onTaskComplete takes the Article it answers with.
 * A null article gives a toast; otherwise ExtWebview opens a detail page built from the article's
 * EAN. The activity also marks the decoded points on the result bitmap, and it shows the same
 * closing dialog when there is no camera as when the camera fails.
 */
package com.sytavan.kempf.zxing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.sytavan.kempf.App;
import com.sytavan.kempf.Article;
import com.sytavan.kempf.R;
import com.sytavan.kempf.serverinterface.EanValidation;
import com.sytavan.kempf.view.CameraHelp;
import com.sytavan.kempf.view.ExtWebview;
import com.sytavan.modules.scanner._EanScanner;
import com.sytavan.modules.serverinterface.ServerInterfaceUser;
import com.sytavan.modules.utils.ValUtils;

/**
 * Scans an EAN, asks the server whether it knows the article and opens its detail page, or says
 * that no article was found.
 */
public class CaptureActivity extends _EanScanner implements ServerInterfaceUser<Article> {

	@Override
	public void onCreate(Bundle state) {
		// These base-class fields are all set before super.onCreate is called, so they are in
		// place while it runs.
		res_layout_id = R.layout.scanner;
		res_preview_id = R.id.preview_view;
		res_viewfinder_id = R.id.viewfinder_view;
		res_progress_id = R.id.progressbar;
		res_infobutton_id = R.id.button;
		infoActivityClass = CameraHelp.class;
		super.onCreate(state);
	}

	@Override
	protected int[] getColorsForViewFinder() {
		Resources res = getResources();
		// The colours are returned in the order mask, frame, laser, which is the order
		// ViewfinderView.setColors reads them.
		return new int[] { res.getColor(R.color.viewfinder_mask), res.getColor(R.color.viewfinder_frame),
				res.getColor(R.color.viewfinder_laser) };
	}

	@Override
	protected void onFound(String ean) {
		// The validation object is only created and not stored; its answer for this EAN arrives in
		// onTaskComplete.
		new EanValidation<Article>(this, ean, App.getInstance());
	}

	@Override
	public boolean onTaskComplete(Article article) {
		// Nothing in this method finishes the activity, so after the toast for a null article the
		// scanner stays open.
		if (article == null) {
			ValUtils.infoToast(this, R.string.no_article_found);
		} else {
			// the same detail page as in the favourites list
			Intent intent = new Intent(this, ExtWebview.class);
			intent.putExtra(ExtWebview.EXTERNAL_URL, "http://www.waterguide.example/app/wasser.php?type=android&ean=" + article.getEan());
			startActivity(intent);
		}
		return true;
	}

	/**
	 * Two points (a 1D code) are joined by a line, other points are marked as dots.
	 */
	@Override
	protected void drawResultPoints(Result rawResult, Bitmap barcode) {
		ResultPoint[] points = rawResult.getResultPoints();
		if (points == null || points.length == 0) {
			return;
		}
		// The Canvas draws straight into the barcode bitmap, so that bitmap must be mutable, and
		// the marks stay in it.
		Canvas canvas = new Canvas(barcode);
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.result_points));
		paint.setStrokeWidth(4.0f);
		// Example: an EAN-13 hit gives two points, the ends of the scanned row, so one line joins
		// them; a QR code gives three or more points, and each is drawn as a dot.
		if (points.length == 2) {
			canvas.drawLine(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY(), paint);
		} else {
			for (ResultPoint point : points) {
				canvas.drawPoint(point.getX(), point.getY(), paint);
			}
		}
	}

	@Override
	protected void noCameraDetected() {
		// A missing camera gets the same dialog as a camera failure, and both end in finish().
		displayFrameworkBugMessageAndExit();
	}

	@Override
	protected void displayFrameworkBugMessageAndExit() {
		// OK and cancel (back key or a touch outside) both call finish, so closing the dialog in
		// either way also closes the activity.
		new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.msg_camera_framework_bug)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				}).show();
	}
}
