/*
 * Starts the real wallpaper service under Robolectric in the order the system uses: service,
 * engine, then surface. It checks that libGDX is running with Main as its listener. The package's
 * shadow classes let the backend start without EGL and mark the engine as not being a preview.
 * PreferencesTest reuses startWallpaper so that Gdx.app exists.
 */
package com.obvario.beautifuldesert.day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaper;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.obvario.template.Main;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
	/** Starts the wallpaper service as the system does: service, engine, surface. */
	static AndroidLauncher startWallpaper() {
		// Creates the service and runs its onCreate.
		AndroidLauncher service = Robolectric.setupService(AndroidLauncher.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		// Gives the engine a 480 x 800 RGBA_8888 surface.
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
		return service;
	}

	@Test
	public void theServiceRunsMain() {
		AndroidLauncher service = startWallpaper();
		AndroidLiveWallpaper app = service.getLiveWallpaper();
		// Gdx.app is the global that Config and Renderer use to reach the preferences store.
		assertEquals(app, Gdx.app);
		assertTrue(app.getApplicationListener() instanceof Main);
		// The backend hands the home-screen offset only to an AndroidWallpaperListener.
		assertTrue(app.getApplicationListener() instanceof AndroidWallpaperListener);
	}
}
