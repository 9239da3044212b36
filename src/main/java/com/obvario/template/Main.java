package com.obvario.template;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.obvario.workers.Renderer;

/**
 * The wallpaper's libGDX listener. The scene itself is the Renderer's; the home-screen offset
 * arrives here from the Android backend.
 */
public class Main implements ApplicationListener, AndroidWallpaperListener {
	/** Raised by every saved setting; the next frame reloads the scene from the store. */
	public static boolean bPreferencesChanged = true;
	public Renderer renderer;

	public void create() {
		// A new scene has nothing loaded yet, so its first frame loads the background.
		bPreferencesChanged = true;
		renderer = new Renderer();
	}

	public void resize(int width, int height) {
		renderer.resize(width, height);
	}

	public void render() {
		renderer.render();
	}

	public void pause() {
		renderer.pause();
	}

	public void resume() {
	}

	public void dispose() {
		renderer.dispose();
	}

	public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
		renderer.offsetChange(xOffset);
	}

	public void previewStateChange(boolean isPreview) {
	}

	public void iconDropped(int x, int y) {
	}
}
