package com.velvivik.muftiMenkLectures;

import android.app.Activity;
import android.os.Bundle;

/**
 * The info screen: one text about the app.
 */
public class infoAcitivity extends Activity {

	/**
	 * Shows the static info layout; it reads no intent extras.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
	}
}
