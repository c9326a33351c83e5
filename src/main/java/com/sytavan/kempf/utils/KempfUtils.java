package com.sytavan.kempf.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sytavan.kempf.App;
import com.sytavan.modules.utils.ValUtils;

public class KempfUtils extends ValUtils {
	/**
	 * Read once when the class loads, so App.get() must already be set up before first use.
	 */
	private static float scale = App.get().getDensity();
	
	/**
	 * Not cancelable, so the dialog closes only through one of its two buttons.
	 */
	static public void connectionRetryAlert(Context c, String msg, String positiv, DialogInterface.OnClickListener posOnClickListener, String negativ, DialogInterface.OnClickListener negOnClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		
		builder.setMessage(msg)
			   .setCancelable(false)
			   .setPositiveButton(positiv, posOnClickListener)
			   .setNegativeButton(negativ, negOnClickListener); 		
		builder.create().show();
	}

	static public void connectionRetryAlert(Context c, int msg, int positiv, DialogInterface.OnClickListener posOnClickListener, int negativ, DialogInterface.OnClickListener negOnClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		
		builder.setMessage(msg)
			   .setCancelable(false)
			   .setPositiveButton(positiv, posOnClickListener)
			   .setNegativeButton(negativ, negOnClickListener); 		
		builder.create().show();
	}

	/**
	 * Convert dp to pixels depending on pixel density.
	 * 
	 * @param dp_value number of density-independent pixels to be converted to pixels
	 * @return        number of pixels which represent the same size as given dp-value
	 */
	public static int dpToPx(int dp_value) {
	    // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
	    // 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
	    return (int) (dp_value * scale + 0.5f);
	}
	
	/**
	 * Replace point '.' by comma ','.
	 * 
	 * @param origString formatted price
	 * @return   formatted price where point '.' was replaced by comma ','
	 */
	public static String replacePointByComma(String origString){
		// Replaces every '.', not just the first. origString must not be null.
		return origString.replace(".", ",");
	}
}
