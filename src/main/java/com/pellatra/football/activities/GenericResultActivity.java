/*
 * Hosts one fragment, chosen by the "fragment" intent extra, in the content frame, and passes it
 * the whole extras bundle as arguments. The team screen also gets an overlaid, fully transparent
 * action bar with no title or icon. Up closes the activity, and any result that is not cancelled
 * adds a fresh copy of the same fragment. Private helpers can snapshot the screen to a private PNG
 * and offer it through a share chooser.
 */
package com.pellatra.football.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.google.android.gms.ads.AdView;
import com.norvofen.library.activities.AdAwareActivity;
import com.norvofen.library.util.Utility;
import com.pellatra.football.FootBallUtil;
import com.pellatra.football.R;
import com.pellatra.football.fragments.FootBallMatchScheduleDetailFragment;
import com.pellatra.football.fragments.FootBallSettingFragment;
import com.pellatra.football.fragments.FootBallTeamFragment;
import com.pellatra.football.fragments.TweeterTimeLineFragment;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GenericResultActivity extends AdAwareActivity {
	private Fragment fragment;
	String fragmentName;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentName = getIntent().getStringExtra("fragment");
		if("team_fragment".equals(fragmentName)){
			// Window features must be requested before setContentView, so the overlay mode is set
			// here, before the layout is inflated.
			requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
			setTheme(R.style.CustomActionBarTheme); // here is our custom theme 
			// #00000000 has zero alpha, so the bar and its stacked and split parts draw nothing
			// and the team content shows through.
			getSupportActionBar().setBackgroundDrawable( new ColorDrawable(Color.parseColor("#00000000")));
			getSupportActionBar().setStackedBackgroundDrawable( new ColorDrawable(Color.parseColor("#00000000")));
			getSupportActionBar().setSplitBackgroundDrawable( new ColorDrawable(Color.parseColor("#00000000")));
			getSupportActionBar().setIcon(android.R.color.transparent);
			
			setTitle("");
		}
		setContentView(R.layout.fragment_content_frame);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		 mContentView = findViewById(R.id.content_frame);
		if (findViewById(R.id.content_frame) != null) {
			// On recreation the fragment manager restores the fragment it already holds, so adding
			// one here would stack a duplicate.
			if (savedInstanceState != null) {
				return;
			}
			fragment = getFragment(fragmentName);
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content_frame, fragment).commit();
		}
		loadAds((AdView)findViewById(R.id.ad));
	}

	/**
	 * "matchDetail" and "settings" must match exactly, "match_tweet" ignores case, and any other
	 * name gives null. A missing matchId or teamId falls back to 1.
	 */
	private Fragment getFragment(String name) {
		Fragment firstFragment = null;

		if ("matchDetail".equals(name)) {
			firstFragment = new FootBallMatchScheduleDetailFragment();
			int matchId = getIntent().getIntExtra("matchId", 1);
			((FootBallMatchScheduleDetailFragment) firstFragment)
					.setMatchId(matchId);
		}
		if("settings".equals(name)){
			firstFragment = new FootBallSettingFragment();
		}
		if("team_fragment".equals(name)){
			FootBallTeamFragment f =new FootBallTeamFragment();
			int teamId = getIntent().getIntExtra("teamId", 1);
			f.setTeamId(teamId);
			firstFragment = f;
		}else if("match_tweet".equalsIgnoreCase(name)){
				firstFragment = new TweeterTimeLineFragment();
		}
		return firstFragment;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
	private View mContentView =null;
	
	/**
	 * Shares an image of the screen when one could be saved, and plain text otherwise; the read
	 * grant lets the receiving app open the FileProvider URI.
	 */
	private void shareIt() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		Uri uri = getUriToShare();
		if (uri != null) {
			sharingIntent.setType("image/*");
			sharingIntent.putExtra(Intent.EXTRA_STREAM,
					uri);
			sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			sharingIntent.setType("text/plain");
		}
		String content = "";
		String sub_extra = "   #NorvoFen";
		sharingIntent.putExtra(Intent.EXTRA_TEXT,content+sub_extra);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "आज नेपाल मा");
		startActivity(Intent.createChooser(sharingIntent, "Share using"));
	}

	/**
	 * Writes a snapshot to the app's private files under a fixed name, so each call overwrites the
	 * last. Returns its FileProvider URI, or null if the file could not be opened or the save
	 * failed.
	 */
	private Uri getUriToShare() {
		String fileName = "Hamro-Patro.png";
		Bitmap b = null;
		FileOutputStream fos = null;
		Uri uri = null;
		try {
			b = getBitmapOfView(findViewById(android.R.id.content));
			fos = getApplicationContext().openFileOutput(fileName,
					MODE_PRIVATE);
			boolean result = Utility.saveBitMap(b, fos);
			Log.w("BaseActivities", "Path of Saved File");
			if (result) {
				uri = FileProvider.getUriForFile(getApplicationContext(), FootBallUtil.FILE_PROVIDER,
						getApplicationContext().getFileStreamPath(fileName));
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (b != null) {
				b.recycle();
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}

		return uri;
	}

	private Bitmap getBitmapOfView(View targetView) {
		View adView = targetView.findViewById(R.id.ad);
		int adHeight = 0;
		if (adView != null) {
			adHeight = adView.getHeight();
		}

		// The bitmap is shorter than the view by the ad's height, so drawing from the top crops
		// the bottom rows: a 1080x1920 view with a 150 px ad gives a 1080x1770 image.
		Bitmap b = Bitmap.createBitmap(targetView.getWidth(),
				targetView.getHeight() - adHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// Opaque white goes down first, so transparent parts of the view come out white in the
		// PNG.
		c.drawARGB(255, 255, 255, 255);
		targetView.draw(c);
		return b;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any result but cancelled adds a new instance of the current fragment over the old one;
		// unlike in onCreate, no arguments are set on it.
		if (resultCode != RESULT_CANCELED) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content_frame, getFragment(fragmentName)).commit();
		}

	}
}
