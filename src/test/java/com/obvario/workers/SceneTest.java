/*
 * Runs the real Main inside an LWJGL3 window through a wrapping listener. Each test's settings
 * lambda writes a cleared preferences store, and may seed Executor's static fields, before
 * main.create. A Probe then inspects state after every frame until it returns true. Pixel checks
 * read the framebuffer and count matches to placeholder colours, after passing those colours
 * through the same tint, contrast and brightness math as the shader. Executor's static fields and
 * input carry over between tests, so tests set what they rely on.
 */
package com.obvario.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.ScreenUtils;
import com.obvario.loaders.GraphicLoader;
import com.obvario.template.Main;
import java.lang.reflect.Proxy;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.Consumer;
import org.junit.Test;

/** The wallpaper's scene, Main as the app joins it, in a desktop window (LWJGL3 under Xvfb). */
public class SceneTest {
	interface Probe {
		/** Runs after each frame; true ends the run. */
		boolean after(Main main, int frame);
	}

	/** The device's input for the next frames, in place of the window's own. */
	static Input input;

	static void run(Consumer<Preferences> settings, Probe probe) {
		// Cleared, so a fake accelerometer from an earlier test does not carry over.
		input = null;
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(960, 360);
		// Keeps the libGDX store in a local file under target/prefs.
		config.setPreferencesConfig("target/prefs", Files.FileType.Local);
		Main main = new Main();
		new Lwjgl3Application(new ApplicationListener() {
			int frame;

			public void create() {
				Preferences preferences = Gdx.app.getPreferences("preferences");
				// Cleared, so each test starts from the defaults plus whatever its settings lambda
				// puts.
				preferences.clear();
				settings.accept(preferences);
				preferences.flush();
				main.create();
			}

			public void render() {
				// Installed before each frame, so Executor reads the fake accelerometer.
				if (input != null) Gdx.input = input;
				main.render();
				// Frames are counted from 1. exit ends the loop, and the Lwjgl3Application
				// constructor, which runs that loop, then returns to the test.
				if (probe.after(main, ++frame)) Gdx.app.exit();
			}

			public void resize(int width, int height) {
				main.resize(width, height);
			}

			public void pause() {
				main.pause();
			}

			public void resume() {
				main.resume();
			}

			public void dispose() {
				main.dispose();
			}
		}, config);
	}

	/** A placeholder colour as the batch's shader draws it, tinted first. */
	static int shaded(int rgb, float[] tint, float brightness, float contrast) {
		// Example: 0x5890E0 with WHITE, brightness 0.1 and contrast 1.2 gives a red of 88/255 =
		// 0.345, then (0.345 - 0.5) * 1.2 + 0.6 = 0.414, which is 106.
		int result = 0;
		for (int k = 0; k < 3; k++) {
			float c = ((rgb >> (16 - 8 * k)) & 255) / 255f * tint[k];
			// Each channel is clamped to 0–1, as the framebuffer clamps the shader's output.
			result = result << 8 | Math.round(Math.max(0, Math.min(1, (c - 0.5f) * contrast + 0.5f + brightness)) * 255);
		}
		return result;
	}

	static int pixels(int rgb) {
		// Reads RGBA bytes, four per pixel, from the whole back buffer.
		byte[] frame = ScreenUtils.getFrameBufferPixels(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), true);
		int count = 0;
		for (int i = 0; i < frame.length; i += 4) {
			// A tolerance of ±5 per channel absorbs rounding and filtering.
			if (Math.abs((frame[i] & 255) - (rgb >> 16 & 255)) <= 5 && Math.abs((frame[i + 1] & 255) - (rgb >> 8 & 255)) <= 5 && Math.abs((frame[i + 2] & 255) - (rgb & 255)) <= 5) count++;
		}
		return count;
	}

	static final float[] WHITE = { 1, 1, 1 }, STARS = { 0.7f, 0.75f, 1 };
	static final int[] GROUND = { 0xB07850, 0xA06838, 0x906040, 0x788050, 0x607048, 0xC89858, 0x886848, 0x685038 };
	static final int TREE = 0x287830, CACTUS = 0x40A050, BIRD = 0x302018, BALLOON = 0xD03030;

	@Test
	public void drawsTheStoredBackgroundWithEveryPartThatIsOn() {
		run(preferences -> {
			preferences.putString("imageList", "3").putBoolean("cbEagle", true).putBoolean("cbTree", true);
			// Set before create, so the first frames place the bird and balloon 0 in view.
			Executor.fBirdX_0 = 250;
			Executor.fBallonX[0] = 200;
			for (int i = 0; i < Executor.iCloudsCount; i++) Executor.fCloudX[i] = 0;
		}, (main, frame) -> {
			if (frame < 3) return false;
			// Background 3 shades with brightness 0.1 and contrast 1.2, as in the table of the
			// shading test.
			assertTrue(pixels(shaded(0x5890E0, WHITE, 0.1f, 1.2f)) > 1000);
			for (int colour : GROUND) assertTrue(Integer.toHexString(colour), pixels(shaded(colour, WHITE, 0.1f, 1.2f)) > 100);
			for (int colour : new int[] { TREE, CACTUS, BIRD, BALLOON }) assertTrue(Integer.toHexString(colour), pixels(shaded(colour, WHITE, 0.1f, 1.2f)) > 50);
			// Clouds are white, with a slight tint before shading.
			assertTrue(pixels(shaded(0xFFFFFF, new float[] { 0.95f, 0.95f, 1 }, 0.1f, 1.2f)) > 1000);
			return true;
		});
	}

	@Test
	public void drawsStarsAtNightAndLeavesOutThePartsThatAreOff() {
		run(preferences -> preferences.putString("imageList", "9").putBoolean("cbClouds", false).putBoolean("cbBalloons", false).putBoolean("cbCactus", false), (main, frame) -> {
			// The stars' random places, put in view: two rows across the sky.
			for (int i = 0; frame == 1 && i < 60; i++) {
				// Star places are given as fractions, one star every 0.007 from 0.2.
				Executor.fAnimStarsX[i] = Executor.fAnimFallStarsX[i] = 0.2f + i * 0.007f;
				Executor.fAnimStarsY[i] = 0.45f;
				Executor.fAnimFallStarsY[i] = 0.55f;
			}
			if (frame < 3) return false;
			assertTrue(pixels(shaded(0x181848, WHITE, -0.05f, 1.1f)) > 1000);
			assertTrue(pixels(shaded(0xFFFFFF, STARS, -0.05f, 1.1f)) > 20);
			assertTrue(pixels(shaded(0xFFE880, STARS, -0.05f, 1.1f)) > 5);
			// Colour 0 shades to (0 - 0.5) * 1.1 + 0.5 - 0.05 = -0.1, which clamps to black. Zero
			// black pixels means the scene covers the whole window.
			for (int colour : new int[] { TREE, CACTUS, BIRD, BALLOON, 0 }) assertEquals(Integer.toHexString(colour), 0, pixels(shaded(colour, WHITE, -0.05f, 1.1f)));
			return true;
		});
	}

	@Test
	public void aSavedSettingReloadsTheBackgroundOnceOnTheNextFrame() {
		Sprite[] background = new Sprite[1];
		run(preferences -> preferences.putString("imageList", "5"), (main, frame) -> {
			switch (frame) {
			case 1:
				// Another setting saved: the same background reloads.
				Main.bPreferencesChanged = true;
				// Raising the flag without changing the value makes the same background reload.
				return false;
			case 2:
				assertTrue(GraphicLoader.assetManager.isLoaded("gfx/background_5.jpg"));
				Renderer.preferences.putString("imageList", "8").flush();
				Main.bPreferencesChanged = true;
				return false;
			case 3:
				assertTrue(GraphicLoader.assetManager.isLoaded("gfx/background_8.jpg"));
				// After the switch, the previous background is no longer loaded.
				assertFalse(GraphicLoader.assetManager.isLoaded("gfx/background_5.jpg"));
				assertSame(GraphicLoader.assetManager.get("gfx/background_8.jpg"), Executor.tBackground);
				assertFalse(Main.bPreferencesChanged);
				background[0] = Executor.sBackground;
				// Stored without the flag: not loaded.
				Renderer.preferences.putString("imageList", "2").flush();
				// Stored without raising the flag, so nothing reloads: the sprite is unchanged and
				// background 2 is never loaded.
				return false;
			default:
				assertSame(background[0], Executor.sBackground);
				assertFalse(GraphicLoader.assetManager.isLoaded("gfx/background_2.jpg"));
				return true;
			}
		});
	}

	@Test
	public void everyBackgroundLoadsWithItsShadingAndOnlyEightToTenAreNight() {
		// Holds brightness and contrast for each background index from 0 to 10.
		float[][] shading = { { 0, 1.15f }, { 0.05f, 1.2f }, { 0.05f, 1.2f }, { 0.1f, 1.2f }, { 0.1f, 1.2f }, { 0.05f, 1.2f }, { 0, 1.125f }, { 0, 1.2f }, { -0.05f, 1.1f }, { -0.05f, 1.1f }, { -0.05f, 1.1f } };
		run(preferences -> {}, (main, frame) -> {
			Executor executor = main.renderer.executor;
			for (int n = 0; n < 11; n++) {
				// caseLoad loads the background named by sCurrentCase directly, without going
				// through the store.
				executor.sCurrentCase = String.valueOf(n);
				executor.caseLoad();
				assertEquals(n >= 8, Executor.bNight);
				assertEquals(shading[n][0], Executor.fSBBrightness, 0);
				assertEquals(shading[n][1], Executor.fSBContrast, 0);
				// The scene's 22 textures and this one background.
				assertEquals(23, GraphicLoader.assetManager.getLoadedAssets());
			}
			return true;
		});
	}

	/** Local time of day, in minutes, as the default time zone gives it. */
	static void setClock(int minutes) {
		// now is the milliseconds since midnight UTC. The zone offset makes local time 30 s past
		// the requested minute, for example 180 gives 03:00:30, so the test has 30 s before the
		// minute changes.
		int now = (int) (System.currentTimeMillis() % 86400000L);
		TimeZone.setDefault(new SimpleTimeZone(minutes * 60000 + 30000 - now, "test"));
	}

	@Test
	public void autoTimeFollowsTheLocalClock() {
		TimeZone zone = TimeZone.getDefault();
		// Each start is the first minute of a case, and the minute before it gives the previous
		// case. For example, 289 gives "0" and 288 gives "10"; 41 gives "8", and so does midnight.
		int[] starts = { 42, 171, 289, 391, 504, 656, 768, 909, 1028, 1136, 1247 };
		String[] cases = { "9", "10", "0", "1", "2", "3", "4", "5", "6", "7", "8" };
		try {
			setClock(180);
			run(preferences -> preferences.putBoolean("cbOnOffAutoTime", true), (main, frame) -> {
				if (frame < 2) return false;
				// At minute 180 the auto time picks case "10", a night background.
				assertTrue(GraphicLoader.assetManager.isLoaded("gfx/background_10.jpg"));
				assertTrue(Executor.bNight);
				for (int i = 0; i < starts.length; i++) {
					setClock(starts[i]);
					main.renderer.executor.getCurrentTime();
					assertEquals(starts[i] + " min", cases[i], Renderer.preferences.getString("imageList"));
					setClock(starts[i] - 1);
					main.renderer.executor.getCurrentTime();
					assertEquals(starts[i] - 1 + " min", cases[(i + 10) % 11], Renderer.preferences.getString("imageList"));
				}
				setClock(0);
				main.renderer.executor.getCurrentTime();
				assertEquals("8", Renderer.preferences.getString("imageList"));
				return true;
			});
		} finally {
			// Restores the default zone even if an assertion fails.
			TimeZone.setDefault(zone);
		}
	}

	/** An accelerometer at rest at (3, 4) on a screen turned by the given rotation. */
	static Input tilted(int rotation) {
		// Reports acceleration (3, 4) and the given rotation. Other boolean methods return false,
		// other primitives 0, and objects null.
		return (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] { Input.class }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getAccelerometerX": return 3f;
			case "getAccelerometerY": return 4f;
			case "getRotation": return rotation;
			default: return method.getReturnType() == boolean.class ? false : method.getReturnType().isPrimitive() ? 0 : null;
			}
		});
	}

	@Test
	public void tiltTurnsTheCameraAndShiftsTheSpritesForEachRotation() {
		int[] rotations = { 0, 90, 180, 270 };
		// The expected gravity is the acceleration divided by 10 and turned by the rotation: at
		// 90, (3, 4) becomes (-0.4, 0.3).
		float[][] gravity = { { 0.3f, 0.4f }, { -0.4f, 0.3f }, { -0.3f, -0.4f }, { 0.4f, -0.3f } };
		run(preferences -> {}, (main, frame) -> {
			if (frame > 1) {
				// r is the rotation set one frame earlier. The factor is 2 for 0 and 180, and 1
				// for 90 and 270.
				int r = frame - 2, factor = r % 2 == 0 ? 2 : 1;
				float[] g = gravity[r];
				assertEquals(g[0], Executor.fGravity[0], 1e-5);
				assertEquals(g[1], Executor.fGravity[1], 1e-5);
				assertEquals(factor, Executor.iOrientationFactor);
				// In factor-2 rotations the camera follows iX; otherwise it stays at 256.
				assertEquals(factor == 2 ? main.renderer.executor.iX : 256, Renderer.camera.position.x, 0);
				// Example for rotation 0: 0.3 * 10 * 2 = 6.
				assertEquals(g[0] * 10 * factor, Executor.sBackground.getX(), 1e-4);
				assertEquals(g[1] * 10, Executor.sBackground.getY(), 1e-4);
				assertEquals(620 * factor, Executor.sBackground.getWidth(), 0);
				// The camera turns 0.5 degree per unit of gravity, from setRotateCamera(0.5, 0.5):
				// 0.3 gives 0.15 degree.
				double yaw = Math.toRadians(g[0] * 0.5), pitch = Math.toRadians(g[1] * 0.5);
				assertEquals(-Math.sin(yaw), Renderer.camera.direction.x, 1e-4);
				assertEquals(-Math.cos(yaw) * Math.sin(pitch), Renderer.camera.direction.y, 1e-4);
			}
			if (frame == 5) return true;
			input = tilted(rotations[frame - 1]);
			// Zeroed, so the next frame's check sees only what getGravity derives from the new
			// input.
			Executor.fGravity[0] = Executor.fGravity[1] = 0;
			return false;
		});
	}

	@Test
	public void homeScreenScrollingGlidesTheCameraInSteps() {
		// An offset of 2, past the end, still targets 640.
		float[] offsets = { 1, 0, 0.5f, 2 };
		int[] targets = { 640, 384, 512, 640 };
		// Holds the index of the current offset (-1 before the first) and the expected camera x,
		// which starts at 512.
		int[] state = { -1, 512 };
		run(preferences -> {}, (main, frame) -> {
			float x = Renderer.camera.position.x;
			if (state[0] >= 0) {
				int target = targets[state[0]];
				// The expected x moves iXScrollSpeed per frame toward the target, and stops on it
				// without overshooting.
				state[1] = state[1] < target ? Math.min(target, state[1] + Executor.iXScrollSpeed) : Math.max(target, state[1] - Executor.iXScrollSpeed);
				assertEquals(state[1], x, 0);
				if (x != target) return false;
			}
			// Once the camera reaches a target, the next offset is sent. Main passes on only
			// xOffset.
			if (++state[0] == offsets.length) return true;
			((AndroidWallpaperListener) main).offsetChange(offsets[state[0]], 0, 0.25f, 0, 0, 0);
			return false;
		});
	}

	@Test
	public void musicLoopsWhileTheWallpaperShowsAndIsOn() {
		run(preferences -> {}, (main, frame) -> {
			switch (frame) {
			case 1:
				assertTrue(main.renderer.music.isPlaying());
				assertTrue(main.renderer.music.isLooping());
				// pause stops playback at once. resume does nothing, and the next render restarts
				// it.
				main.pause();
				assertFalse(main.renderer.music.isPlaying());
				main.resume();
				return false;
			case 2:
				assertTrue(main.renderer.music.isPlaying());
				// Music is stored as off and the flag is raised, so the next frame stops the
				// music.
				Renderer.preferences.putBoolean("cbMusic", false).flush();
				Main.bPreferencesChanged = true;
				return false;
			default:
				assertFalse(main.renderer.music.isPlaying());
				return true;
			}
		});
	}
}
