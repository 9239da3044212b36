package com.obvario.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.obvario.template.Main;

/** Hosts the wallpaper's scene in a desktop window (libGDX's LWJGL3 backend) in place of Android. */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Desert wallpaper");
		config.setWindowedMode(405, 720);
		new Lwjgl3Application(new Main(), config);
	}
}
