/*
 * Plays a fixed list of fifteen looping audio tracks from raw resources, and lets the user step
 * through them with previous, next and play/pause buttons. Each track is paired by index with an
 * image, a display title and an output file name. The shared index cur selects an entry in all
 * four parallel arrays, and mp holds the single current MediaPlayer, which the track-change
 * listeners release and recreate. Tapping the image opens a dialog that sets the current picture
 * as wallpaper, or copies the current track to external storage and makes it the default ringtone.
 * Pressing back pauses playback and opens a share-and-rate dialog, and the first play tap while
 * SplashScreen.appflag is set requests an interstitial ad.
 */
package com.velsator.godmantra;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends Activity {

	/**
	 * Created anew on each back press; the cancel and rate-later listeners dismiss whichever
	 * instance is current.
	 */
	Dialog backpressed;
	/**
	 * Index into list, imagelist, songnamelist and songslist; all four arrays are built with
	 * fifteen entries, so one index addresses the same track in each.
	 */
	int cur;
	Button btn_play, btn_previous, btn_next;
	/**
	 * Raw audio and drawable resource IDs, kept in the same order as the title and file name
	 * arrays.
	 */
	Integer list[], imagelist[];
	TextView songname;
	ImageView images;
	/**
	 * Titles shown for each track, and the file names used when a track is copied to external
	 * storage as a ringtone.
	 */
	String[] songnamelist, songslist;
	MediaPlayer mp;
	String path;
	/**
	 * Records what the user last chose through play/pause or a track change, so the dialog cancel
	 * handlers can restore that state after a dialog paused playback.
	 */
	boolean isPlaying;
	private InterstitialAd mInterstitialAd;
	Context ctx;
	AudioManager manager;
	/**
	 * Static reference to the most recently created activity, used by the no-argument
	 * isNetConnected().
	 */
	private static Activity me = null;
	Uri uri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		ctx=this;
		btn_play = (Button) findViewById(R.id.btn_play);
		btn_previous = (Button) findViewById(R.id.btn_previous);
		btn_next = (Button) findViewById(R.id.btn_next);
		images = (ImageView) findViewById(R.id.img_godpic);
		songname = (TextView) findViewById(R.id.txt_songname);
		Typeface typeface = Typeface.createFromAsset(getAssets(),"shiv.ttf");
		songname.setTypeface(typeface);
		songname.setSelected(true);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		me = this;
		list = new Integer[] {
				R.raw.aud_01, 
				R.raw.aud_02, R.raw.aud_03, R.raw.aud_04, R.raw.aud_05,	R.raw.aud_06, 
				R.raw.aud_07, R.raw.aud_08,	R.raw.aud_09, R.raw.aud_10,	R.raw.aud_11, 
				R.raw.aud_12, R.raw.aud_13, R.raw.aud_14, R.raw.aud_15 };
		imagelist = new Integer[] {
				R.drawable.img_01, R.drawable.img_02, R.drawable.img_03, 
				R.drawable.img_04, R.drawable.img_05, R.drawable.img_06, 
				R.drawable.img_07, R.drawable.img_08, R.drawable.img_09,
				R.drawable.img_10, R.drawable.img_11, R.drawable.img_12, 
				R.drawable.img_13,R.drawable.img_14,R.drawable.img_15 };
		songnamelist = new String[] { 
				getString(R.string.Ganesha_Mantra),
				getString(R.string.Raam_Raksha),
				getString(R.string.Hanuman_beej_mantra),
				getString(R.string.Sai_Mantra),
				getString(R.string.Laxmi_Mantra),
				getString(R.string.Gaytri_mantra),
				getString(R.string.Navkar_mantra),
				getString(R.string.swami_narayan_mantra),
				getString(R.string.Ik_Omkar),
				getString(R.string.Maha_Mrityunjaya_Mantra),
				getString(R.string.yamunasktak),
				getString(R.string.Shani_Mantra),
				getString(R.string.Maa_Sakti_Mantra),
				getString(R.string.Sarsvati_mantra),
				getString(R.string.Dwadasyotirlinga_Mantra)};
		songslist = new String[] { "a01.mp3", "a02.mp3", "a03.mp3", "a04.mp3",
				"a05.mp3", "a06.mp3", "a07.mp3", "a08.mp3", "a09.mp3",
				"a10.mp3", "a11.mp3","a12.mp3", "a13.mp3", "a14.mp3", "a15.mp3" };
		cur = 0;
		path = "android.resource://" + getPackageName() + "/" + list[cur];
		System.out.println("path" + path);
		uri = Uri.parse(path);
		manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// MediaPlayer.create returns an already prepared player; playback does not start here but
		// in onResume.
		mp = MediaPlayer.create(this, uri);

		images.setImageResource(imagelist[cur]);
		songname.setText(songnamelist[cur]);
		btn_play.setOnClickListener(new PlayButtonListener());
		btn_next.setOnClickListener(new NextButtonListener());
		btn_previous.setOnClickListener(new PreviousButtonListener());
		images.setOnClickListener(new ImageClickListener());
	}

	/**
	 * Reads the connection state through the static activity reference, so it depends on onCreate
	 * having set me. It returns true only when an active network exists and reports itself both
	 * available and connected.
	 */
	static boolean isNetConnected() {

		ConnectivityManager connectivityManager = (ConnectivityManager) me
				.getSystemService(me.CONNECTIVITY_SERVICE);

		if (connectivityManager.getActiveNetworkInfo() != null
				&& connectivityManager.getActiveNetworkInfo().isAvailable()
				&& connectivityManager.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	protected void onResume() {
		Log.i("RESUME", "HERE");
		// Starts looping playback whenever the activity resumes with the player idle, including
		// the first resume after onCreate. Setting isPlaying lets the dialog cancel handlers
		// resume playback later.
		if (mp.isPlaying() == false) {
			isPlaying = true;
			mp.start();
			mp.setLooping(true);
			btn_play.setBackgroundResource(R.drawable.pause);
		}
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		Log.i("BACKPRESSED", "HERE");

		// Pauses without touching isPlaying, so Cancel in the dialog can resume playback if the
		// user had been playing.
		if (mp.isPlaying()) {
			mp.pause();
			btn_play.setBackgroundResource(R.drawable.play);
		}
		backpressed = new Dialog(ctx);
		// setting layout content for dialog
		backpressed.requestWindowFeature(Window.FEATURE_NO_TITLE);
		backpressed.setContentView(R.layout.share_and_rate);
		// Back and outside taps cannot dismiss the dialog, so the user must leave it through one
		// of its four buttons.
		backpressed.setCancelable(false);
		backpressed.setCanceledOnTouchOutside(false);
		Button share = (Button) backpressed.findViewById(R.id.btnShare);
		Button ratelater = (Button) backpressed.findViewById(R.id.btnRateLater);
		Button cancel = (Button) backpressed.findViewById(R.id.btnCancel);
		Button rateus = (Button) backpressed.findViewById(R.id.btnRateUs);
		rateus.setOnClickListener(new RateUsListener());
		share.setOnClickListener(new ShareListener());
		ratelater.setOnClickListener(new RateLaterListener());
		cancel.setOnClickListener(new CancelListener());
		backpressed.show();
	}

	/**
	 * Same check as the no-argument version, but made through the given context.
	 */
	static boolean isNetConnected(Context activity) {

		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(activity.CONNECTIVITY_SERVICE);

		if (connectivityManager.getActiveNetworkInfo() != null
				&& connectivityManager.getActiveNetworkInfo().isAvailable()
				&& connectivityManager.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Opens the store listing for this package in a new task when a network is connected, and
	 * otherwise shows a toast. An ActivityNotFoundException from startActivity propagates to the
	 * caller; RateUsListener catches it.
	 */
	static void rate(Context ctx) {

		if (isNetConnected(ctx)) {

			ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ ctx.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			
		} else {
			Toast.makeText(ctx, "Please enable wifi or data from settings",Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shares the store page URL as plain text, with the app name as the subject, through a
	 * chooser. FLAG_ACTIVITY_NEW_TASK lets any context start it, not only an activity.
	 */
	static void share(Context ctx) {
		if (isNetConnected(ctx)) {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, ctx.getString(R.string.app_name));
			sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + ctx.getPackageName());
			Intent chooserIntent = Intent.createChooser(sharingIntent,"Share using");
			chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(chooserIntent);
		} else {
			Toast.makeText(ctx,"Please enable wifi or data from settings",Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Loads a new interstitial on each call while a network is connected. The ad is shown from the
	 * listener once loading finishes, not here.
	 */
	public void showInterstitial() {

		if (isNetConnected()) {
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId(getResources().getString(
					R.string.interstitial));
			AdRequest interstitialrequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(interstitialrequest);

			mInterstitialAd.setAdListener(new InterstitialAdListener());
		}
	}

	class InterstitialAdListener extends AdListener {
		@Override
		public void onAdClosed() {
		}

		@Override
		public void onAdLoaded() {
			// Shows the ad as soon as it has finished loading.
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			}
		}
	}
	
	class CancelListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Restores the state recorded in isPlaying, so playback paused by onBackPressed
			// resumes only if the user had last chosen to play.
			backpressed.dismiss();
			
			if(isPlaying)
			{
				mp.start();
				btn_play.setBackgroundResource(R.drawable.pause);
			}
			else if(!isPlaying)
			{
				mp.pause();
				btn_play.setBackgroundResource(R.drawable.play);	
			}
			
		}
		
	}
	
	class RateLaterListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			backpressed.dismiss();
					// Stops the player if it is playing, releases it, then closes the activity.
					if (mp.isPlaying()) {
						mp.stop();
					}
					mp.release();
				
		        finish();
			
		}
		
	}
	
	class ShareListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			share(ctx);
			
		}
		
	}
	
	class RateUsListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Catches a missing handler for the market URI, so the tap only logs the exception
			// instead of crashing.
			try {
				rate(ctx);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	class ImageClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			// Pauses before showing the dialog but leaves isPlaying unchanged, so the dialog's
			// cancel button can resume playback.
			if (mp.isPlaying()) {
				mp.pause();
				btn_play.setBackgroundResource(R.drawable.play);
			}
			final Dialog dialog = new Dialog(ctx);
			// setting layout content for dialog
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_dailog);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			Button ringtone = (Button) dialog.findViewById(R.id.dialogButtonOK);
			 Button cancel = (Button)
			 dialog.findViewById(R.id.btncancel);

			Button wall = (Button) dialog.findViewById(R.id.btnSetwall);
			/**
			 * wallpaper coding start here.....!!!!!!!!!!!!!!!!!!!!!!!!!
			 * *****************
			 */
			wall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						WallpaperManager myWallpaperManager = WallpaperManager
								.getInstance(getApplicationContext());
						DisplayMetrics metrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(
								metrics);
						// Decodes the current image and scales it to the display's pixel size
						// before passing it to the wallpaper manager. For example, on a 1080×1920
						// display the bitmap becomes exactly 1080×1920, whatever the source aspect
						// ratio.
						myWallpaperManager
								.setBitmap(Bitmap.createScaledBitmap(BitmapFactory
										.decodeResource(getResources(),
												imagelist[cur]), metrics.widthPixels,
										metrics.heightPixels, true));

						Toast.makeText(getApplicationContext(),
								"Wallpaper Changed Successfully",
								Toast.LENGTH_SHORT).show();

						// The dialog closes only on success. After an IOException it stays open with a
						// toast, and playback stays paused either way.
						dialog.dismiss();

					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(),
								"Wallpaper could not be changed",
								Toast.LENGTH_SHORT).show();
					}
				}
			});

			/***********************************************
			 * wallpaper end ...............................
			 **************************************************/
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					// Same restore rule as CancelListener: resume only if isPlaying says the user
					// had been playing.
					if (isPlaying) {
						mp.start();
						btn_play
								.setBackgroundResource(R.drawable.pause);
					} else if (!isPlaying) {

						mp.pause();
						btn_play.setBackgroundResource(R.drawable.play);

					}

				}
			});

			ringtone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						InputStream inputStream = getApplicationContext()
								.getResources().openRawResource(list[cur]);

						// Reads the raw track into one buffer sized by available(), then writes
						// the buffer under the current track's file name at the root of external
						// storage.
						byte[] buffer = new byte[inputStream.available()];
						inputStream.read(buffer);
						inputStream.close();
						String sdCard = Environment
								.getExternalStorageDirectory().toString();
						FileOutputStream fos = new FileOutputStream(sdCard
								+ File.separator + songslist[cur]);
						fos.write(buffer);
						fos.close();
						File tempFile = new File(
								Environment.getExternalStorageDirectory(),
								songslist[cur]);

						ContentValues values = new ContentValues();

						values.put(MediaStore.MediaColumns.DATA,
								tempFile.getAbsolutePath());
						// SIZE comes from the buffer length, and DURATION from the current player,
						// which holds the same track that cur selects.
						values.put(MediaStore.MediaColumns.SIZE, buffer.length);
						values.put(MediaStore.MediaColumns.MIME_TYPE,
								"audio/mp3");
						values.put(MediaStore.Audio.Media.ARTIST, "MyTunes");
						values.put(MediaStore.Audio.Media.DURATION, mp.getDuration());
						values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
						values.put(MediaStore.Audio.Media.IS_NOTIFICATION,
								false);
						values.put(MediaStore.Audio.Media.IS_ALARM, false);
						values.put(MediaStore.Audio.Media.IS_MUSIC, true);

						Uri uri = MediaStore.Audio.Media
								.getContentUriForPath(tempFile
										.getAbsolutePath());

						// Deletes any existing media row for the same path before the insert, so
						// using this again on one track does not leave duplicate rows.
						getContentResolver().delete(
								uri,
								MediaStore.MediaColumns.DATA + "=?",
								new String[] { tempFile.getAbsolutePath() });
						Uri newUri = getContentResolver().insert(uri, values);

						// The row inserted above becomes the default ringtone. Any failure in
						// these steps is caught, logged and shown, and the dialog stays open.
						RingtoneManager.setActualDefaultRingtoneUri(
								getApplicationContext(),
								RingtoneManager.TYPE_RINGTONE, newUri);
						Toast.makeText(getApplicationContext(),
										"Ringtone is Changed Successfully",
										Toast.LENGTH_SHORT).show();

						dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(),
								"Ringtone could not be changed",
								Toast.LENGTH_SHORT).show();
					}
				}

			});
			dialog.show();
		}
		
	}
	
   class PreviousButtonListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The old player is stopped only when music is active and this player is playing,
			// and released in any case.
			if (manager.isMusicActive()) {
				if (mp.isPlaying()) {
					mp.stop();
					mp.reset();
				}
			}		
			mp.release();
			// Steps back and clamps at zero instead of wrapping, so from cur 0 the first track
			// simply restarts.
			cur--;
			if (cur <= 0) {
				cur = 0;
			}
			// A new player must be created for the new index because the old one was released
			// above.
			path = "android.resource://" + getPackageName() + "/" + list[cur];
			uri = Uri.parse(path);
			mp = MediaPlayer.create(MainActivity.this, uri);
			mp.start();
			isPlaying = true;
			mp.setLooping(true);
			btn_play.setBackgroundResource(R.drawable.pause);
			images.setImageResource(imagelist[cur]);
			songname.setText(songnamelist[cur]);
		} 
   }
   
   class NextButtonListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Stops and resets the player only if it is playing; release happens in every case
			// because a new player replaces it.
			if (mp.isPlaying()) {
				mp.stop();
				mp.reset();
		}
		mp.release();
		// Wraps past the end: with fifteen entries, next from cur 14 gives 15, which is reset to
		// 0.
		cur++;
		if (cur > list.length - 1) {
			cur = 0;
		}
		path = "android.resource://" + getPackageName() + "/" + list[cur];
		uri = Uri.parse(path);
		mp = MediaPlayer.create(MainActivity.this, uri);
		mp.start();
		isPlaying = true;
		mp.setLooping(true);
		images.setImageResource(imagelist[cur]);
		btn_play.setBackgroundResource(R.drawable.pause);
		songname.setText(songnamelist[cur]);
	}
   }
   
   class PlayButtonListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Requests the interstitial only on the first play tap while SplashScreen.appflag is
			// set; clearing the flag stops further requests on later taps.
			if(SplashScreen.appflag)
			{
				showInterstitial();
				SplashScreen.appflag=false;
			}
			else
			{
			 Log.e("hii","hii");	
			}
			// Resets an out-of-range index to the first track before toggling.
			if (cur > list.length - 1 ) {
				cur = 0;
			}
			// Toggles playback and records the choice in isPlaying, which the dialog cancel
			// handlers read to decide whether to resume.
			if (mp.isPlaying()) {
				mp.pause();
				btn_play.setBackgroundResource(R.drawable.play);
				isPlaying = false;
			} else {
				isPlaying = true;
				mp.start();
				mp.setLooping(true);
				btn_play.setBackgroundResource(R.drawable.pause);
			}
		}
   }
}
