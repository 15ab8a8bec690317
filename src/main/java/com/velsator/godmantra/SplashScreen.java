/*
 * Entry activity with no layout: it raises a shared flag and forwards to MainActivity at once.
 */
package com.velsator.godmantra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher activity. It sets appflag, so that the first play press in MainActivity requests
 * one interstitial, then opens MainActivity and closes.
 */
public class SplashScreen extends Activity {

	public static boolean appflag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appflag = true;
		startActivity(new Intent(this, MainActivity.class));
		// Finishing here keeps back from returning to this screen.
		finish();
	}
}
