/*
 * Works both as a JUnit test and as a command line program: main runs the run test, which reads
 * commands until input ends, and MainActivityTest uses the same static helpers. The one shared
 * state is current, the controller of the activity in front: launch clears it, open replaces it,
 * and tap, back and the printout all act on it. After every command, intents the app started are
 * drained. Those aimed at this package become the new current activity; the others are only
 * printed.
 */
package com.velsator.godmantra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric as a phone's launcher does, takes taps and keys from standard
 * input, and prints after each line what a person would see and what the phone did. Its phone()
 * is the one place that sets up the parts of a phone that Robolectric lacks; the tests use it too.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * Null only before the first open. Because it is static, it would carry over between tests if
	 * launch did not clear it.
	 */
	static ActivityController<? extends Activity> current;

	public static void main(String[] args) {
		// Going through runClasses gives run a full Robolectric environment; the exit code is 0
		// only if it passed.
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Every track decodes, and the audio service reports music as active. */
	static void phone() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		shadowOf((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Opens the activity that the intent names, after the one in front pauses, as the phone does. */
	static void open(Intent intent) throws Exception {
		// The old activity is paused and stopped before the new one is built, in the phone's
		// order. It is destroyed only if it finished itself, so a finished SplashScreen goes away
		// while an unfinished activity stays stopped underneath.
		if (current != null) {
			current.pause().stop();
			if (current.get().isFinishing()) {
				current.destroy();
			}
		}
		// The class comes from the intent's component, so only explicit intents can be opened.
		// setup takes the new activity through create, start and resume, so it is fully in front.
		current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup();
	}

	/** Sets up the phone, launches the manifest's launcher activity and opens what it starts. */
	static MainActivity launch() throws Exception {
		phone();
		// Drops a controller left by an earlier test, so open does not pause an activity from
		// another run.
		current = null;
		open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
		// Robolectric records SplashScreen's startActivity instead of running it; opening it here
		// builds MainActivity and destroys the finished splash.
		open(shadowOf(app()).getNextStartedActivity());
		return (MainActivity) current.get();
	}

	static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// ShadowDialog keeps the latest dialog even after it is dismissed, so only one that is
		// still showing counts.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Clicks the view with that id name: in the dialog showing, if there is one, else on the screen. */
	static boolean tap(String name) {
		// getIdentifier gives 0 for an unknown name, and that is treated as no view.
		int id = app().getResources().getIdentifier(name, "id", app().getPackageName());
		Dialog dialog = dialog();
		// A showing dialog takes priority, so views on the screen behind it cannot be tapped.
		View view = id == 0 ? null : dialog != null ? dialog.findViewById(id) : current.get().findViewById(id);
		if (view != null) {
			view.performClick();
			// Idling runs posted work, such as the interstitial stub's load, before the caller
			// checks the results.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return view != null;
	}

	/** The back key, to the dialog showing or else to the screen. */
	static void back() {
		if (dialog() != null) {
			dialog().onBackPressed();
		} else {
			current.get().onBackPressed();
		}
	}

	static String name(Drawable drawable) {
		// Gives the entry name of the resource the drawable was inflated from, such as "pause" for
		// the play button's background.
		return drawable == null ? null
				: app().getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
	}

	static String describe(Intent intent) {
		// A nested Intent, such as a chooser's EXTRA_INTENT, is described recursively inside
		// brackets.
		String text = intent.getAction() + " " + intent.getData() + " " + intent.getType();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				Object value = extras.get(key);
				text += " " + key + "=" + (value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
			}
		}
		return text;
	}

	static String words(View view) {
		// Collects button captions depth first, in view order, so a dialog prints as " [A] [B]".
		String text = view instanceof Button ? " [" + ((Button) view).getText() + "]" : "";
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text += words(((ViewGroup) view).getChildAt(i));
			}
		}
		return text;
	}

	@Test
	public void run() throws Exception {
		ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saved so that "online" can restore the original network after "offline".
		NetworkInfo online = network.getActiveNetworkInfo();
		// Skips logs written before this run, so only new lines print.
		int logs = ShadowLog.getLogs().size();
		launch();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		Toast toast = null;
		// Starting at "launch" makes the first pass print the launched state; after that, "launch"
		// is accepted but does nothing.
		String line = "launch";
		while (line != null) {
			System.out.println("> " + line);
			// A blank line splits into one empty word and is reported as unknown.
			String[] words = line.trim().split("\\s+");
			if (words[0].equals("tap") && words.length == 2) {
				if (!tap(words[1])) {
					System.out.println("no view " + words[1] + " showing");
				}
			} else if (line.equals("back")) {
				back();
			} else if (line.equals("leave")) {
				// "leave" and "return" step the lifecycle by hand, as switching apps would.
				current.pause().stop();
			} else if (line.equals("return")) {
				current.restart().resume();
			} else if (line.equals("offline") || line.equals("online")) {
				shadowOf(network).setActiveNetworkInfo(line.equals("online") ? online : null);
			} else if (!line.equals("launch")) {
				System.out.println("unknown: " + line + " (tap ID, back, leave, return, offline, online)");
			}
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent intent; (intent = shadowOf(app()).getNextStartedActivity()) != null;) {
				if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app().getPackageName())) {
					open(intent);
				} else {
					System.out.println("started: " + describe(intent));
				}
			}
			List<ShadowLog.LogItem> items = ShadowLog.getLogs();
			for (; logs < items.size(); logs++) {
				// The app logs at INFO and above; the framework's dialog back dispatcher does too.
				if (items.get(logs).type >= Log.INFO && !items.get(logs).tag.equals("WindowOnBackDispatcher")) {
					System.out.println("log " + items.get(logs).tag + ": " + items.get(logs).msg);
				}
			}
			if (ShadowToast.getLatestToast() != toast) {
				toast = ShadowToast.getLatestToast();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			// A finished activity ends the session; MainActivity is the only activity expected in
			// front past this point.
			if (current.get().isFinishing()) {
				current.pause().stop().destroy();
				System.out.println("app closed");
				return;
			}
			MainActivity main = (MainActivity) current.get();
			System.out.println("title: " + main.songname.getText() + ", image: " + name(main.images.getDrawable())
					+ ", btn_play: " + name(main.btn_play.getBackground()));
			System.out.println("player: " + shadowOf(main.mp).getState() + (main.mp.isLooping() ? ", looping" : ""));
			Dialog dialog = dialog();
			if (dialog != null) {
				System.out.println("dialog:" + words(dialog.getWindow().getDecorView()));
			}
			// Printed only once something has set a wallpaper.
			Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app())).getBitmap(WallpaperManager.FLAG_SYSTEM);
			if (wallpaper != null) {
				System.out.println("wallpaper: " + wallpaper.getWidth() + "x" + wallpaper.getHeight());
			}
			System.out.println("ringtone: " + Settings.System.getString(app().getContentResolver(), Settings.System.RINGTONE));
			// At end of input readLine gives null, which ends the loop.
			line = in.readLine();
		}
	}
}
