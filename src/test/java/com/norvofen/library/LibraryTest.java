package com.norvofen.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvofen.library.apprater.AppRaterHelper;
import com.norvofen.library.component.ProgressBar;
import com.norvofen.library.component.SquareImageView;
import com.norvofen.library.fragment.ChooseDialog;
import com.norvofen.library.media.GenericProvider;
import com.norvofen.library.media.MediaProviders;
import com.norvofen.library.media.RecordingManager;
import com.norvofen.library.media.SharedAudioProvider;
import com.norvofen.library.media.model.AudioMediaItem;
import com.norvofen.library.util.LanguageUtility;
import com.norvofen.library.util.Utility;
import com.pellatra.football.activities.ZoneList;
import com.pellatra.football.fragments.FootBallSettingFragment;

import com.pellatra.football.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.norvofen" })
public class LibraryTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		TestSupport.reset();
	}

	private static AudioMediaItem item(String title) {
		AudioMediaItem item = new AudioMediaItem();
		item.setTitle(title);
		return item;
	}

	@Test
	public void playlistWrapsBothWaysAndRejectsBadPositions() {
		List<AudioMediaItem> list = Arrays.asList(item("a"), item("b"), item("c"));
		GenericProvider<AudioMediaItem> playlist = MediaProviders.newAudioItemProvider(list, 2);
		assertEquals("a", playlist.getNext().getTitle());
		assertEquals("c", playlist.getPrevious().getTitle());
		assertEquals("b", playlist.getPrevious().getTitle());
		assertEquals(1, playlist.getPosition());
		try {
			playlist.setPosition(3);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			MediaProviders.newAudioItemProvider(new ArrayList<AudioMediaItem>());
			fail();
		} catch (IllegalArgumentException expected) {
		}
		GenericProvider<AudioMediaItem> empty = SharedAudioProvider.getInstance().getProvider();
		assertNull(empty.getNext());
		assertEquals(0, empty.getCount());
		SharedAudioProvider.getInstance().setProvider(playlist);
		assertEquals(3, SharedAudioProvider.getInstance().getProvider().getCount());
	}

	@Test
	public void recordingsAreSavedScannedRenamedAndDeleted() throws Exception {
		RecordingManager manager = RecordingManager.getInstance();
		manager.setRecordingPath("recordings-test");
		File folder = RecordingManager.getDirectory("recordings-test");
		File audio = new File(folder, "show.mp3");
		assertTrue(audio.createNewFile());
		AudioMediaItem source = item("Morning Show");
		source.setId(37);
		source.setArtistName("Host");
		source.setCoverImagePath("cover.png");
		manager.insertRecordedMedia(source, audio);
		assertTrue(new File(folder, "show.mp3.hpr").isFile());
		assertEquals(1, manager.getRecordedItems().size());

		manager.setRecordingPath("recordings-test");
		List<AudioMediaItem> scanned = manager.getRecordedItems();
		assertEquals(1, scanned.size());
		AudioMediaItem saved = scanned.get(0);
		assertEquals("show.mp3", saved.getTitle());
		assertEquals("Morning Show", saved.getDescription());
		assertEquals(37, saved.getId());
		assertEquals("Host", saved.getArtistName());
		assertEquals(audio.getAbsolutePath(), saved.getContentURI());
		// a broken sidecar is skipped, and a path that is no folder lists nothing
		java.nio.file.Files.write(new File(folder, "broken.mp3.hpr").toPath(), "{\"title\":".getBytes());
		manager.setRecordingPath("recordings-test");
		assertEquals(1, manager.getRecordedItems().size());
		manager.setRecordingPath("recordings-test/show.mp3");
		assertTrue(manager.getRecordedItems().isEmpty());

		manager.rename(saved, "Renamed");
		manager.setRecordingPath("recordings-test");
		saved = manager.getRecordedItems().get(0);
		assertEquals("Renamed", saved.getTitle());
		manager.delete(saved);
		assertFalse(audio.exists());
		assertFalse(new File(folder, "show.mp3.hpr").exists());
		assertEquals(0, manager.getRecordedItems().size());
	}

	@Test
	public void chooseDialogHandsOnThePickAndClosesWhenEmpty() {
		ZoneList host = Robolectric.setupActivity(ZoneList.class);
		final int[] picked = { -1 };
		ChooseDialog dialog = new ChooseDialog();
		dialog.setType("Zone");
		dialog.setChoiceOption(new ChooseDialog.ChoiceOptions(1, Arrays.asList("one", "two", "three")));
		dialog.setListener(new ChooseDialog.onItemSelectedListener() {
			@Override
			public void onSelected(int position) {
				picked[0] = position;
			}
		});
		dialog.show(host.getSupportFragmentManager(), "choose");
		ShadowLooper.idleMainLooper();
		View layout = dialog.getDialog().findViewById(R.id.ListView01).getRootView();
		assertEquals("Select Zone", ((TextView) layout.findViewById(R.id.title)).getText().toString());
		ListView list = (ListView) layout.findViewById(R.id.ListView01);
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		ShadowLooper.idleMainLooper();
		assertEquals(2, picked[0]);
		assertFalse(dialog.isAdded());

		ChooseDialog empty = new ChooseDialog();
		empty.show(host.getSupportFragmentManager(), "empty");
		ShadowLooper.idleMainLooper();
		assertFalse(empty.isAdded());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void progressBarDrawsPartOrMovingBars() {
		ProgressBar bar = new ProgressBar(context, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.barColor, "#FF0000").addAttribute(R.attr.progress, "25").build());
		bar.layout(0, 0, 400, 10);
		Bitmap bitmap = Bitmap.createBitmap(400, 10, Bitmap.Config.ARGB_8888);
		bar.draw(new Canvas(bitmap));
		assertEquals(0xFFFF0000, bitmap.getPixel(90, 5));
		assertEquals(0, bitmap.getPixel(110, 5));

		bar.setProgress(150);
		bitmap.eraseColor(0);
		bar.draw(new Canvas(bitmap));
		// bars a quarter wide, 1.4 bar widths apart: 0-100, 140-240, 280-380
		assertEquals(0xFFFF0000, bitmap.getPixel(50, 5));
		assertEquals(0, bitmap.getPixel(120, 5));
		assertEquals(0xFFFF0000, bitmap.getPixel(150, 5));
		// each frame moves the bars on by a twentieth of the width
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		bitmap.eraseColor(0);
		bar.draw(new Canvas(bitmap));
		assertEquals(0xFFFF0000, bitmap.getPixel(110, 5));
	}

	@Test
	public void squareImageViewMeasuresByOrientation() {
		SquareImageView view = new SquareImageView(context);
		view.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
		assertEquals(500, view.getMeasuredWidth());
		assertEquals(450, view.getMeasuredHeight());
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(180, view.getMeasuredHeight());
		RuntimeEnvironment.setQualifiers("land");
		SquareImageView land = new SquareImageView(RuntimeEnvironment.getApplication());
		land.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		assertEquals(300, land.getMeasuredWidth());
		assertEquals(300, land.getMeasuredHeight());
	}

	@Test
	public void appRaterCountsOneDayPerDay() {
		long now = 1402682400000L;
		SystemClock.setCurrentTimeMillis(now);
		AppRaterHelper rater = new AppRaterHelper();
		for (int day = 1; day <= 4; day++) {
			assertFalse(rater.shouldPromptRatingUI());
			// a second look on the same day counts nothing
			assertFalse(rater.shouldPromptRatingUI());
			now += 25 * 60 * 60 * 1000L;
			SystemClock.setCurrentTimeMillis(now);
		}
		assertTrue(rater.shouldPromptRatingUI());
		rater.setAlreadyRated();
		SystemClock.setCurrentTimeMillis(now + 25 * 60 * 60 * 1000L);
		assertFalse(rater.shouldPromptRatingUI());
	}

	@Test
	public void fragmentValuesAreKeptUnderItsName() {
		FootBallSettingFragment fragment = new FootBallSettingFragment();
		fragment.saveValue("position", 7);
		fragment.saveValue("label", "groups");
		assertEquals(7, fragment.getSavedValueInt("position"));
		assertEquals(Integer.MIN_VALUE, fragment.getSavedValueInt("missing"));
		assertEquals(3, fragment.getSavedValueInt("missing", 3));
		assertEquals("groups", fragment.getSavedStringValue("label"));
		assertEquals("none", fragment.getSavedStringValue("other", "none"));
		assertEquals("groups", com.norvofen.library.util.PersistanceManager.getInstance()
				.getStringValue("football_setting.label"));
	}

	@Test
	public void languageZoneAndFlagSettings() {
		LanguageUtility.setCurrentLanaguage(context, "ne");
		LanguageUtility.setCurrentLanaguage(context, "fr");
		assertEquals("ne", LanguageUtility.getCurrentLanguage(context));
		assertEquals("ne", context.getSharedPreferences("LanguageUtility", 0).getString("currentLang", null));
		assertEquals("नमस्ते", LanguageUtility.getLocalizedString(context, "en:Hello,ne:नमस्ते"));
		assertEquals("Hello", LanguageUtility.getLocalizedString(context, "en:Hello,ne:नमस्ते", "hi"));
		assertEquals("Plain", LanguageUtility.getLocalizedString(context, "Plain", "ne"));
		assertNull(LanguageUtility.getLocalizedString(context, null, "ne"));

		LanguageUtility.setTimeZone(context, "Asia/Katmandu");
		assertEquals("Asia/Katmandu", LanguageUtility.getCurrentTimeZone(context).getID());
		assertTrue(LanguageUtility.getBooleanProperty(context, "notification", true));
		LanguageUtility.setBooleanProperty(context, "notification", false);
		assertFalse(LanguageUtility.getBooleanProperty(context, "notification", true));
		assertFalse(LanguageUtility.isLanguageSelected(context));
		assertTrue(LanguageUtility.isLanguageSelected(context));
	}

	@Test
	public void utilityHelpers() {
		// bytes below 0x10 give one hex digit
		assertEquals("d41d8cd98f0b24e980998ecf8427e", Utility.md5(""));
		assertArrayEquals(new String[] { "a", "b" }, Utility.toArray("a,b", ","));
		assertEquals(0, Utility.toArray(null, ",").length);
		assertFalse(Utility.isAppInstalled(context, "com.example.other"));
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.other";
		shadowOf(context.getPackageManager()).installPackage(info);
		assertTrue(Utility.isAppInstalled(context, "com.example.other"));
	}
}
