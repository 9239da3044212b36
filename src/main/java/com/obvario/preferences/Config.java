package com.obvario.preferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * The wallpaper's settings, one field per key. They live in the libGDX store "preferences",
 * which on Android is the shared-preferences file of that name, so the settings screen and the
 * wallpaper read and write the same values. Defaults as in Executor.checkSettings.
 */
public class Config {
	public static String imageList = "5";
	public static int sbCloudsSpeed = 3, sbStars = 10, sbStarFall = 5;
	public static boolean cbOnOffAutoTime = false, cbEagle = false, cbTree = false, cbCactus = true, cbClouds = true, cbBalloons = true, cbMusic = true;

	public static void load() {
		Preferences preferences = Gdx.app.getPreferences("preferences");
		imageList = preferences.getString("imageList", "5");
		sbCloudsSpeed = preferences.getInteger("sbCloudsSpeed", 3);
		sbStars = preferences.getInteger("sbStars", 10);
		sbStarFall = preferences.getInteger("sbStarFall", 5);
		cbOnOffAutoTime = preferences.getBoolean("cbOnOffAutoTime", false);
		cbEagle = preferences.getBoolean("cbEagle", false);
		cbTree = preferences.getBoolean("cbTree", false);
		cbCactus = preferences.getBoolean("cbCactus", true);
		cbClouds = preferences.getBoolean("cbClouds", true);
		cbBalloons = preferences.getBoolean("cbBalloons", true);
		cbMusic = preferences.getBoolean("cbMusic", true);
	}

	public static void save() {
		Preferences preferences = Gdx.app.getPreferences("preferences");
		preferences.putString("imageList", imageList);
		preferences.putInteger("sbCloudsSpeed", sbCloudsSpeed);
		preferences.putInteger("sbStars", sbStars);
		preferences.putInteger("sbStarFall", sbStarFall);
		preferences.putBoolean("cbOnOffAutoTime", cbOnOffAutoTime);
		preferences.putBoolean("cbEagle", cbEagle);
		preferences.putBoolean("cbTree", cbTree);
		preferences.putBoolean("cbCactus", cbCactus);
		preferences.putBoolean("cbClouds", cbClouds);
		preferences.putBoolean("cbBalloons", cbBalloons);
		preferences.putBoolean("cbMusic", cbMusic);
		preferences.flush();
	}
}
