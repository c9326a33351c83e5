/*
 * Shows a static help screen by inflating the camerahelp layout, with no state or logic of its
 * own.
 */
package com.sytavan.kempf.view;

import android.app.Activity;
import android.os.Bundle;

import com.sytavan.kempf.R;

public class CameraHelp extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camerahelp);
	}
}
