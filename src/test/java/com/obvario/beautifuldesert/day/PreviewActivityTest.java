/*
 * Opens the app's launch activity with Robolectric's activity checks on, so an intent resolves
 * only if the test registers it. The set-wallpaper button is tried three ways: the direct preview
 * of this app's service, the chooser with a hint toast, and an error toast when neither resolves.
 * The store buttons are then checked to open the store URI, or the web page when only that
 * resolves.
 */
package com.obvario.beautifuldesert.day;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import org.robolectric.RuntimeEnvironment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
	private Application application;
	private PreviewActivity activity;

	@Before
	public void openMenu() {
		application = RuntimeEnvironment.getApplication();
		// Nothing answers an intent unless the test says so.
		shadowOf(application).checkActivities(true);
		// Launched with the app's own launch intent, as the home screen starts it.
		activity = Robolectric.buildActivity(PreviewActivity.class, application.getPackageManager().getLaunchIntentForPackage(application.getPackageName())).setup().get();
	}

	private void answer(Intent intent) {
		// Registering a ResolveInfo makes this exact intent resolvable.
		shadowOf(application.getPackageManager()).addResolveInfoForIntent(intent, new ResolveInfo());
	}

	private Intent click(int id) {
		activity.findViewById(id).performClick();
		// Returns null when the click started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void setWallpaperOpensThePreviewOfThisAppsService() {
		Intent preview = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		answer(preview);
		Intent started = click(R.id.btnSetLWP);
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
		// The extra names this app's AndroidLauncher as the wallpaper to preview.
		ComponentName component = started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		assertEquals(new ComponentName(application, AndroidLauncher.class), component);
		// The manifest must declare AndroidLauncher as the app's service for the wallpaper-service
		// action.
		assertEquals(AndroidLauncher.class.getName(), application.getPackageManager().queryIntentServices(new Intent("android.service.wallpaper.WallpaperService").setPackage(application.getPackageName()), 0).get(0).serviceInfo.name);
	}

	@Test
	public void setWallpaperFallsBackToTheChooserWithAToast() {
		// Only the chooser resolves, so the button must fall back to it.
		answer(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, click(R.id.btnSetLWP).getAction());
		assertEquals("Pick this wallpaper in the list: Desert Live Wallpaper", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setWallpaperWithNoPickerAtAllSaysSo() {
		// Nothing is registered, so no activity starts and only the toast remains.
		assertEquals(null, click(R.id.btnSetLWP));
		assertEquals("Could not set wallpaper", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storeButtonsOpenTheStoreOrElseTheWebPage() {
		String[][] pages = {
				{ "market://details?id=com.obvario.beautifuldesert.day", "http://play.google.com/store/apps/details?id=com.obvario.beautifuldesert.day" },
				{ "market://details?id=com.obvario.beautifuldesert.pro", "http://play.google.com/store/apps/details?id=com.obvario.beautifuldesert.pro" },
				{ "market://search?q=pub:XYZ(Examplesoft+Design+Labs)", "http://play.google.com/store/apps/search?q=pub:XYZ(Examplesoft+Design+Labs)" } };
		int[] buttons = { R.id.btnRareApp, R.id.btnGetProVersion, R.id.btnGetOthersLWP };
		for (int i = 0; i < buttons.length; i++) {
			// With checks off the store URI resolves.
			shadowOf(application).checkActivities(false);
			assertEquals(Uri.parse(pages[i][0]), click(buttons[i]).getData());
			// With checks back on, only the registered web page resolves.
			shadowOf(application).checkActivities(true);
			answer(new Intent(Intent.ACTION_VIEW, Uri.parse(pages[i][1])));
			assertEquals(Uri.parse(pages[i][1]), click(buttons[i]).getData());
		}
	}
}
