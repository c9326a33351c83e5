package com.sytavan.modules.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

/**
 * 
 * Static support methods.
 * 
 */
public class ValUtils {
	/**
	 * With matches() the whole string must be digits: "12" is accepted, while "-3", "" and " 1"
	 * are not. There is no range check.
	 */
	private static final Pattern pattern = Pattern.compile("\\d+");
	
	
	
	/**
	 * 
	 * Check, if String can be converted to int (is a number)
	 * 
	 * @param string
	 * @return true if number
	 */
	public static boolean canConvertStringToInt(String string) {
		// Unlike isNumeric, this accepts a sign and rejects values outside int range: "-3" is true
		// and "99999999999" is false. null is false too.
		try {
			Integer.valueOf(string);
			
			return true;
		} catch (NumberFormatException ex) {
			return false;
		}
	}
	
	
	public static boolean isNumeric(String input){
		return pattern.matcher(input).matches();
	}
	
	/**
	 * 
	 * convertStringToInt
	 * 
	 * @param string
	 * @return the number, or -1 if the string is not a number
	 */
	public static int convertStringToInt(String string) {
		// A string that parses to -1 returns the same value as a failure.
		int number = -1;
		
		try {
			number = Integer.valueOf(string);
		} catch (NumberFormatException ex) {
			number = -1;
		}
		
		return number;
	}
	
	
	/**
	 * 
	 * Convert string to different charset
	 * 
	 * @param src input string
	 * @param cst target character set
	 * @return converted string in target character set
	 */
	public static String convto(String src, String cst) {
		// Encodes and decodes with the same charset. If the charset is unsupported, the input is
		// returned unchanged. A null src throws.
		String dst = src;
		
		try {
		    byte[] bytes = src.getBytes(cst);
		    
		    if( bytes != null ) {
		    	dst = new String(bytes, cst);
		    }
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    
		return dst;
	}


	/**
	 * Helper function to get the size for an image view
	 * 
	 * @param density
	 * @param reference_size
	 * @return
	 */
	public static int getImageSize(float density, int reference_size) {
		int image_size = 0;
		// The density is compared exactly, so only 1.0 and 1.5 are scaled. Example with reference
		// 48: 1.0 gives 48 + 16 = 64, 1.5 gives 96, and any other density gives 48.
		if (density == 1f) {
			image_size = reference_size + (reference_size / 3);
		} else if (density == 1.5f) {
			image_size = reference_size + reference_size;
		} else {
			image_size = reference_size;
		}
		
		return image_size;
	}
	
	
	
	public static void goneView(View view) {
		// Visibility is set only when it would change.
		if (view.getVisibility() != View.GONE) {
			view.setVisibility(View.GONE);
		}
	}
	public static void showView(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		}
	}
	public static void hideView(View view) {
		if (view.getVisibility() != View.INVISIBLE) {
			view.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * GONE also counts as not visible here, so a gone view becomes VISIBLE.
	 */
	public static void toggleViewWithInvisible(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}
	public static void toggleViewWithGone(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}
	
	
	
	/**
	 * Helper function to convert DP to pixels
	 * 
	 * @param scale
	 * @param dp
	 * @return
	 */
	public static int dpToPx(float scale, int dp) {
        // Adding 0.5 before truncating rounds to nearest for non-negative values: 3 dp at scale
        // 1.5 is 4.5 + 0.5 = 5 px.
        return (int) (dp * scale + 0.5f);
    }
	
	
	
	/**
	 * Helper function to close the keyboard
	 * 
	 * @param context
	 * @param windowToken
	 */
	public static void hideSoftKeyboard(Context context, IBinder windowToken) {
		InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(windowToken, 0);
	}
	
	
	
	/**
	 * Opens the soft keyboard (if possible)
	 * 
	 * @param context
	 * @param ed
	 */
	public static boolean showSoftKeyboard(Context context, EditText ed) {
		InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		return mgr.showSoftInput(ed, InputMethodManager.SHOW_IMPLICIT);
	}

	
	
	/**
	 * Helper function to open or close the keyboard
	 * 
	 * @param context
	 * @param ed
	 */
	public static void toggleSoftKeyboard(Context context, EditText ed) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInputFromWindow(ed.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	/**
	 * Forces the soft keyboard to show for the given window token (a toggle: a keyboard already
	 * shown is closed)
	 */
	public static void showSoftKeyboard2(Context context, IBinder windowToken) {
		InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.toggleSoftInputFromWindow(windowToken, InputMethodManager.SHOW_FORCED, 0);
	}
	
	
	
	/**
	 * Helper method for a short inform toast
	 * 
	 * @param context
	 * @param title
	 */
	public static void infoToast(Context context, String title) {
		Toast.makeText(context, title, Toast.LENGTH_SHORT).show();
	}
	public static void infoToast(Context context, int title) {
		Toast.makeText(context, title, Toast.LENGTH_SHORT).show();
	}
	
	
	
	/**
	 * Helper function for a long inform toast
	 * 
	 * @param context
	 * @param title
	 */
	public static void infoToastLong(Context context, String title) {
		Toast.makeText(context, title, Toast.LENGTH_LONG).show();
	}
	public static void infoToastLong(Context context, int title) {
		Toast.makeText(context, title, Toast.LENGTH_LONG).show();
	}
	
	
	
	/**
	 * Shows an AlertDialog with two buttons: ok and no
	 * 
	 * @param context Application context interface
	 * @param title	<br>positivBtnTitle	Title of positive button<br>positiveClicklistener	OnClickListener of positive button<br>negativeBtnTitle	Title of negative button<br>negativeClicklistener	OnClickListener of negative button.
	 */
	public static void showYesNoAlert(Context context, String title, 
			String positivBtnTitle, DialogInterface.OnClickListener positiveClicklistener,
			String negativeBtnTitle, DialogInterface.OnClickListener negativeClicklistener) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder
			.setMessage(title)
			.setCancelable(false)
			.setPositiveButton(positivBtnTitle, positiveClicklistener)
			.setNegativeButton(negativeBtnTitle, negativeClicklistener);
		
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	


	public static void showYesNoAlert(Context context, int title, 
			int positivBtnTitle, DialogInterface.OnClickListener positiveClicklistener,
			int negativeBtnTitle, DialogInterface.OnClickListener negativeClicklistener) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder
			.setMessage(title)
			.setCancelable(false)
			.setPositiveButton(positivBtnTitle, positiveClicklistener)
			.setNegativeButton(negativeBtnTitle, negativeClicklistener);
		
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	
	
	/**
	 * cropBitmap
	 * Crop a bitmap
	 * 
	 * @param original
	 * @param src
	 * @return
	 */
	public static Bitmap cropBitmap(Bitmap original, Rect src) {
		// Example: Rect(10, 20, 110, 70) gives a 100x50 bitmap. A zero or negative size makes
		// createBitmap throw.
		int width = src.right - src.left; //cropped bitmap width
		int height = src.bottom - src.top; //cropped bitmap height
		Bitmap cropped = Bitmap.createBitmap(width, height, original.getConfig());
		Canvas canvas = new Canvas(cropped);
		// Drawing at (-left, -top) puts the rect's top-left corner at the new bitmap's origin;
		// parts outside the original stay transparent.
		canvas.drawBitmap(original, -src.left, -src.top, null);
		
		return cropped;
	}
}
