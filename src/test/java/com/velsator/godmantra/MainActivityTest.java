/*
 * Drives MainActivity end to end under Robolectric by tapping views by id name through Start. Each
 * test then checks the title, image and button names, the MediaPlayer state, the logged ad calls,
 * toasts, started intents, the wallpaper and the ringtone setting. Every test begins with a fresh
 * launch from the launcher activity, so SplashScreen.appflag is set and track one is already
 * playing. The network stays on unless offline() clears it; the ad, share and rate paths all
 * depend on it.
 */
package com.velsator.godmantra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The activity that launch left in front, the same instance Start.current holds, which tap
	 * acts on.
	 */
	MainActivity main;

	@Before
	public void launch() throws Exception {
		main = Start.launch();
	}

	/**
	 * Reads a track's state as three names: the title text, and the resource entry names the image
	 * and play button were created from, such as "pause" while a track plays.
	 */
	void assertTrack(String title, String image, String button) {
		assertEquals(title, main.songname.getText().toString());
		assertEquals(image, Start.name(main.images.getDrawable()));
		assertEquals(button, Start.name(main.btn_play.getBackground()));
	}

	/**
	 * Counts exact message matches, so a result of 1 shows that an ad call was made once and not
	 * repeated.
	 */
	int logged(String message) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			count += item.msg.equals(message) ? 1 : 0;
		}
		return count;
	}

	void offline() {
		// A null active network is how Robolectric reports no connection.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void launchShowsAndPlaysTrackOne() {
		assertTrack("Ganesha Mantra", "img_01", "pause");
		assertTrue(main.mp.isPlaying());
		assertTrue(SplashScreen.appflag);
		// The banner is requested once at launch, with no tap needed.
		assertEquals(1, logged("banner ad requested"));
	}

	@Test
	public void playPausesThenResumesLoopingAndRequestsOneInterstitial() {
		Start.tap("btn_play");
		assertFalse(main.mp.isPlaying());
		assertFalse(main.isPlaying);
		assertTrack("Ganesha Mantra", "img_01", "play");
		// The stub posts its load to the main looper, and tap idles that looper, so the
		// interstitial is already loaded and shown when tap returns.
		assertEquals(1, logged("interstitial requested: placeholder-interstitial-unit"));
		assertEquals(1, logged("interstitial shown: placeholder-interstitial-unit"));
		Start.tap("btn_play");
		assertTrue(main.mp.isPlaying());
		assertTrue(main.mp.isLooping());
		assertTrack("Ganesha Mantra", "img_01", "pause");
		// Still one request after the second press, because the first press cleared appflag.
		assertEquals(1, logged("interstitial requested: placeholder-interstitial-unit"));
	}

	@Test
	public void noInterstitialOffline() {
		offline();
		Start.tap("btn_play");
		// The press clears the flag even though nothing was requested.
		assertFalse(SplashScreen.appflag);
		assertEquals(0, logged("interstitial requested: placeholder-interstitial-unit"));
	}

	@Test
	public void nextReleasesThePlayerAndWrapsToTrackOne() {
		MediaPlayer first = main.mp;
		Start.tap("btn_play");
		Start.tap("btn_next");
		// Changing track ends the old player rather than reusing it.
		assertEquals(State.END, shadowOf(first).getState());
		MediaPlayer second = main.mp;
		// The first next reached track 2, and 13 more reach track 15, the last; the next one after
		// that wraps to track 1.
		for (int i = 0; i < 13; i++) {
			Start.tap("btn_next");
		}
		assertEquals(State.END, shadowOf(second).getState());
		assertTrack("Dwadasyotirlinga Mantra", "img_15", "pause");
		Start.tap("btn_next");
		assertTrack("Ganesha Mantra", "img_01", "pause");
		assertTrue(main.mp.isPlaying());
		assertTrue(main.mp.isLooping());
	}

	@Test
	public void previousClampsAtTrackOneAndReleasesTheOldPlayer() {
		MediaPlayer first = main.mp;
		// On track one, previous stays on track one but still swaps in a new player, which starts
		// playing and looping.
		Start.tap("btn_previous");
		assertEquals(State.END, shadowOf(first).getState());
		assertTrack("Ganesha Mantra", "img_01", "pause");
		assertTrue(main.mp.isPlaying());
		assertTrue(main.mp.isLooping());
		MediaPlayer second = main.mp;
		Start.tap("btn_play");
		// The player is replaced even when previous is pressed while paused.
		Start.tap("btn_previous");
		assertEquals(State.END, shadowOf(second).getState());
	}

	@Test
	public void imageSetsTheWallpaperAtDisplaySize() {
		// Tapping the image pauses playback and opens the dialog that holds the wallpaper and
		// ringtone buttons.
		Start.tap("img_godpic");
		assertFalse(main.mp.isPlaying());
		Start.tap("btnSetwall");
		// The wallpaper bitmap is scaled to the display's pixel size, not to the image's own size.
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(main)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(main.getResources().getDisplayMetrics().widthPixels, wallpaper.getWidth());
		assertEquals(main.getResources().getDisplayMetrics().heightPixels, wallpaper.getHeight());
		assertEquals("Wallpaper Changed Successfully", ShadowToast.getTextOfLatestToast());
		assertNull(Start.dialog());
	}

	@Test
	public void imageSetsTheTrackAsRingtone() throws Exception {
		Start.tap("img_godpic");
		Start.tap("dialogButtonOK");
		// The raw track is copied byte for byte to a01.mp3 on external storage, that path is
		// inserted into the media store, and the ringtone setting points at a child of the
		// inserted uri.
		File file = new File(Environment.getExternalStorageDirectory(), "a01.mp3");
		assertArrayEquals(main.getResources().openRawResource(R.raw.aud_01).readAllBytes(), Files.readAllBytes(file.toPath()));
		ShadowContentResolver.InsertStatement insert = shadowOf(main.getContentResolver()).getInsertStatements().get(0);
		assertEquals(file.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
		String ringtone = Settings.System.getString(main.getContentResolver(), Settings.System.RINGTONE);
		assertTrue(ringtone.startsWith(insert.getUri() + "/"));
		assertEquals("Ringtone is Changed Successfully", ShadowToast.getTextOfLatestToast());
		assertNull(Start.dialog());
	}

	@Test
	public void backSharesAndRatesOnline() {
		// Back opens the exit dialog and pauses playback instead of leaving.
		Start.back();
		assertFalse(main.mp.isPlaying());
		Start.tap("btnShare");
		Intent chooser = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals("Mantra Player", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("https://play.google.com/store/apps/details?id=com.velsator.godmantra", send.getStringExtra(Intent.EXTRA_TEXT));
		Start.tap("btnRateUs");
		Intent rate = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.velsator.godmantra", rate.getDataString());
		// With this on, Robolectric throws when no activity resolves an intent, as with the market
		// uri here; the tap returning without an exception shows the app handles that, and a
		// dialog is still showing.
		shadowOf(main.getApplication()).checkActivities(true);
		Start.tap("btnRateUs");
		assertTrue(Start.dialog() != null);
	}

	@Test
	public void backSharesAndRatesOfflineOnlyToast() {
		offline();
		Start.back();
		Start.tap("btnShare");
		assertEquals("Please enable wifi or data from settings", ShadowToast.getTextOfLatestToast());
		// The reset makes sure the next toast assertion sees a toast from the rate button itself,
		// not the earlier one.
		ShadowToast.reset();
		Start.tap("btnRateUs");
		assertEquals("Please enable wifi or data from settings", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
	}

	@Test
	public void rateLaterClosesTheApp() {
		MediaPlayer player = main.mp;
		Start.back();
		// Rate later releases the player and finishes the activity.
		Start.tap("btnRateLater");
		assertEquals(State.END, shadowOf(player).getState());
		assertTrue(main.isFinishing());
	}

	@Test
	public void cancelsRestorePlaybackFromIsPlaying() {
		Start.back();
		// Cancel restores the state from before the dialog, following isPlaying: playing stays
		// playing, and paused stays paused.
		Start.tap("btnCancel");
		assertTrue(main.mp.isPlaying());
		assertEquals("pause", Start.name(main.btn_play.getBackground()));
		Start.tap("btn_play");
		Start.tap("img_godpic");
		Start.tap("btncancel");
		assertFalse(main.mp.isPlaying());
		assertEquals("play", Start.name(main.btn_play.getBackground()));
		assertNull(Start.dialog());
	}

	@Test
	public void returnRestartsAPausedTrack() {
		Start.tap("btn_play");
		// Sending the activity to the background and back starts play again, even though the user
		// had paused it.
		Start.current.pause().stop().restart().resume();
		assertTrue(main.mp.isPlaying());
		assertEquals("pause", Start.name(main.btn_play.getBackground()));
	}
}
