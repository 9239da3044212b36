/*
 * Each test first starts the real wallpaper so Gdx.app exists, then opens the Preferences
 * activity. The tests check that rows read and write the shared "preferences" store, both directly
 * and through libGDX. They check that free-edition rows are disabled, that every saved change
 * raises Main.bPreferencesChanged, that link rows fall back from the store URI to the web URI, and
 * how pausing logs ad requests.
 */
package com.obvario.beautifuldesert.day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.SeekBar;
import com.badlogic.gdx.Gdx;
import com.obvario.preferences.Config;
import com.obvario.template.Main;
import com.obvario.workers.Executor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The settings screen, opened as the wallpaper picker opens it: beside the running wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	/**
	 * Rows the free edition disables. Tests that change them call onPreferenceChange directly,
	 * because clicks on them are ignored.
	 */
	private static final String[] LOCKED = { "imageList", "cbOnOffAutoTime", "sbStars", "sbStarFall", "cbEagle", "cbTree", "cbCactus", "cbBalloons" };
	private Application application;
	private SharedPreferences store;
	private ActivityController<Preferences> controller;
	private Preferences activity;

	@Before
	public void startWallpaper() {
		AndroidLauncherTest.startWallpaper();
		application = RuntimeEnvironment.getApplication();
		// This is the same file that libGDX's getPreferences("preferences") uses on Android, so
		// writes on either side are visible to the other.
		store = application.getSharedPreferences("preferences", Context.MODE_PRIVATE);
	}

	private void open() {
		controller = Robolectric.buildActivity(Preferences.class).setup();
		activity = controller.get();
		// Runs any work posted to the main looper, so the screen is fully set up before
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
		// Cleared after opening, so each test sees only the flags its own actions raise.
		Main.bPreferencesChanged = false;
	}

	private Preference row(String key) {
		return activity.findPreference(key);
	}

	/** The seek bar of a slider row, as the list shows it. */
	private SeekBar seekBar(String key) {
		// getView binds the row, and that places the seek bar as child 0 of the widget frame.
		return (SeekBar) ((ViewGroup) row(key).getView(null, activity.getListView()).findViewById(android.R.id.widget_frame)).getChildAt(0);
	}

	private void click(String key) {
		row(key).performClick(activity.getPreferenceScreen());
	}

	private int adRequests() {
		// Each log line under the tag "Ads" counts as one ad request.
		return ShadowLog.getLogsForTag("Ads").size();
	}

	@Test
	public void opensWithTheStoredSettingsAndTheFreeEditionsLocks() {
		// commit writes synchronously, so open reads these values.
		store.edit().putString("imageList", "7").putBoolean("cbClouds", false).putInt("sbStars", 4).commit();
		open();
		assertEquals("7", Config.imageList);
		assertEquals(4, Config.sbStars);
		assertFalse(Config.cbClouds);
		assertEquals("Dusk", row("imageList").getSummary());
		assertEquals(R.drawable.ic_sky_7, shadowOf(row("imageList").getIcon()).getCreatedFromResId());
		for (String key : LOCKED) assertFalse(key, row(key).isEnabled());
		// The clouds-speed slider is disabled because clouds are stored as off.
		assertFalse(row("sbCloudsSpeed").isEnabled());
		for (String key : new String[] { "cbClouds", "cbMusic", "keyRateApp", "keyGetPro", "keyGetNew" }) assertTrue(key, row(key).isEnabled());
	}

	@Test
	public void lockedRowsIgnoreClicks() {
		open();
		for (String key : LOCKED) click(key);
		// Clicks on disabled rows change nothing: the flag stays down and the stored values keep
		// their defaults.
		assertFalse(Main.bPreferencesChanged);
		assertFalse(store.getBoolean("cbEagle", false));
		assertTrue(store.getBoolean("cbCactus", false));
		assertEquals("5", store.getString("imageList", null));
	}

	@Test
	public void cloudsSwitchIsSavedForTheWallpaperAndDrivesTheSpeedSlider() {
		open();
		// Enabled at first, because clouds default to on.
		assertTrue(row("sbCloudsSpeed").isEnabled());
		click("cbClouds");
		assertFalse(Config.cbClouds);
		// Read back through libGDX, the way the wallpaper reads it.
		assertFalse(Gdx.app.getPreferences("preferences").getBoolean("cbClouds", true));
		assertTrue(Main.bPreferencesChanged);
		assertFalse(row("sbCloudsSpeed").isEnabled());
		click("cbClouds");
		assertTrue(store.getBoolean("cbClouds", false));
		assertTrue(row("sbCloudsSpeed").isEnabled());
	}

	@Test
	public void slidersSaveAnInteger() {
		open();
		SeekBarPreference speed = (SeekBarPreference) row("sbCloudsSpeed");
		SeekBar seekBar = seekBar("sbCloudsSpeed");
		assertEquals(3, seekBar.getProgress());
		// setProgress alone saves nothing. onStopTrackingTouch commits the value, as a user
		// releasing the bar would.
		seekBar.setProgress(7);
		speed.onStopTrackingTouch(seekBar);
		assertEquals(7, Config.sbCloudsSpeed);
		assertEquals(7, Gdx.app.getPreferences("preferences").getInteger("sbCloudsSpeed"));
		assertTrue(Main.bPreferencesChanged);
		// Behind the lock: the star sliders, whose maxima times 6 stay within the star arrays.
		for (String key : new String[] { "sbStars", "sbStarFall" }) {
			SeekBar stars = seekBar(key);
			// Each star slider's maximum, times 6, must fit within Executor.animStars.
			assertTrue(stars.getMax() * 6 <= Executor.animStars.length);
			assertTrue(activity.onPreferenceChange(row(key), stars.getMax()));
			assertEquals(stars.getMax(), store.getInt(key, 0));
		}
		// Both sliders were set to their maxima, so those maxima must be equal.
		assertEquals(Config.sbStars, Config.sbStarFall);
	}

	@Test
	public void checkBoxesSaveABoolean() {
		open();
		click("cbMusic");
		assertFalse(Config.cbMusic);
		assertFalse(store.getBoolean("cbMusic", true));
		assertTrue(Main.bPreferencesChanged);
		// Behind the lock: the locked check boxes.
		for (String key : new String[] { "cbEagle", "cbTree", "cbCactus", "cbBalloons" }) {
			// Flips each locked box from its current state.
			boolean value = !((CheckBoxPreference) row(key)).isChecked();
			assertTrue(activity.onPreferenceChange(row(key), value));
			assertEquals(value, ((CheckBoxPreference) row(key)).isChecked());
			assertEquals(value, Gdx.app.getPreferences("preferences").getBoolean(key));
		}
	}

	@Test
	public void backgroundListAndAutoTimeBehindTheLock() {
		open();
		ListPreference list = (ListPreference) row("imageList");
		// Passes the value as a String, as the list gives it. It is accepted, and the summary and
		// icon follow the new value.
		assertTrue(activity.onPreferenceChange(list, "8"));
		assertEquals("8", Config.imageList);
		assertEquals("8", store.getString("imageList", null));
		assertEquals("Evening", list.getSummary());
		assertEquals(R.drawable.ic_sky_8, shadowOf(list.getIcon()).getCreatedFromResId());
		assertTrue(Main.bPreferencesChanged);
		// With auto time off the list is enabled. Turning auto time on disables the list, because
		// the clock then chooses the background.
		activity.onPreferenceChange(row("cbOnOffAutoTime"), false);
		assertTrue(list.isEnabled());
		activity.onPreferenceChange(row("cbOnOffAutoTime"), true);
		assertFalse(list.isEnabled());
		assertTrue(store.getBoolean("cbOnOffAutoTime", false));
	}

	@Test
	public void linkRowsOpenTheStoreOrTheWebAndThatPauseShowsNoAd() {
		open();
		// Each page has a row key, the store-app URI and the web fallback URI.
		String[][] pages = {
				{ "keyRateApp", "market://details?id=com.obvario.beautifuldesert.day", "http://play.google.com/store/apps/details?id=com.obvario.beautifuldesert.day" },
				{ "keyGetPro", "market://details?id=com.obvario.beautifuldesert.pro", "http://play.google.com/store/apps/details?id=com.obvario.beautifuldesert.pro" },
				{ "keyGetNew", "market://search?q=pub:Examplesoft", "http://play.google.com/store/apps/search?q=pub:Examplesoft" } };
		for (String[] page : pages) {
			// With activity checks off every intent resolves, so the first click opens the store
			// URI.
			click(page[0]);
			assertEquals(Uri.parse(page[1]), shadowOf(activity).getNextStartedActivity().getData());
			// With checks on, only the registered web intent resolves, so the second click falls
			// back to it.
			shadowOf(application).checkActivities(true);
			shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page[2])), new ResolveInfo());
			click(page[0]);
			assertEquals(Uri.parse(page[2]), shadowOf(activity).getNextStartedActivity().getData());
			shadowOf(application).checkActivities(false);
			int requests = adRequests();
			// The pause right after a link opened requests no ad; the pause after that requests
			// one.
			controller.pause().resume();
			assertEquals(requests, adRequests());
			// The next pause is an ordinary one again.
			controller.pause().resume();
			assertEquals(requests + 1, adRequests());
		}
	}

	@Test
	public void leavingTheScreenRequestsAnAd() {
		open();
		int requests = adRequests();
		// Opening the screen makes exactly one request.
		assertEquals(1, requests);
		controller.pause();
		assertEquals(requests + 1, adRequests());
	}
}
