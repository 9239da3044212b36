/*
 * Fills Executor's static texture and sprite fields from PNG files under gfx/, one synchronous
 * load per file, through a single shared AssetManager. Each texture is wrapped in a Sprite only
 * after it is loaded. createAnimations runs last, once every field is set. Renderer calls load
 * from its constructor and later disposes the same manager, which also holds the background that
 * Executor loads.
 */
package com.obvario.loaders;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.obvario.workers.Executor;

/**
 * Loads the scene's art from gfx/ into Executor's textures and sprites. The backgrounds
 * themselves are loaded one at a time by Executor.caseLoad through the same assetManager.
 */
public class GraphicLoader {
	/**
	 * Shared with Executor.caseLoad and with Renderer.dispose. Tests count its loaded assets and
	 * check which backgrounds it holds.
	 */
	public static AssetManager assetManager;

	public static void load(Executor executor) {
		// A fresh manager for each call, so everything below is loaded into this one.
		assetManager = new AssetManager();
		Executor.tBird = texture("bird");
		Executor.tTree_0 = texture("tree_0");
		Executor.tCactus_0 = texture("cactus_0");
		Executor.tPerseids = texture("perseids");
		Executor.tStarBright = texture("star_bright");
		Executor.tBackground_0_0 = texture("background_0_0");
		Executor.tBackground_1_0 = texture("background_1_0");
		Executor.tBackground_2_0 = texture("background_2_0");
		Executor.tBackground_2_0_0 = texture("background_2_0_0");
		Executor.tBackground_2_0_1 = texture("background_2_0_1");
		Executor.tBackground_3_0 = texture("background_3_0");
		Executor.tBackground_3_1 = texture("background_3_1");
		Executor.tBackground_4_0 = texture("background_4_0");
		// Loads cloud_0 up to cloud_(iCloudsCount - 1). tClouds and sClouds must have at least
		// iCloudsCount slots, and the balloon loop below has the same rule with iBallonsCount.
		for (int i = 0; i < Executor.iCloudsCount; i++) {
			Executor.tClouds[i] = texture("cloud_" + i);
			Executor.sClouds[i] = new Sprite(Executor.tClouds[i]);
		}
		for (int i = 0; i < Executor.iBallonsCount; i++) {
			Executor.tBallons[i] = texture("balloon_" + i);
			Executor.sBallons[i] = new Sprite(Executor.tBallons[i]);
		}
		Executor.sTree_0 = new Sprite(Executor.tTree_0);
		Executor.sCactus_0 = new Sprite(Executor.tCactus_0);
		Executor.sBackground_0_0 = new Sprite(Executor.tBackground_0_0);
		Executor.sBackground_1_0 = new Sprite(Executor.tBackground_1_0);
		Executor.sBackground_2_0 = new Sprite(Executor.tBackground_2_0);
		Executor.sBackground_2_0_0 = new Sprite(Executor.tBackground_2_0_0);
		Executor.sBackground_2_0_1 = new Sprite(Executor.tBackground_2_0_1);
		Executor.sBackground_3_0 = new Sprite(Executor.tBackground_3_0);
		Executor.sBackground_3_1 = new Sprite(Executor.tBackground_3_1);
		Executor.sBackground_4_0 = new Sprite(Executor.tBackground_4_0);
		// Runs only after every texture and sprite above has been assigned.
		executor.createAnimations();
	}

	/**
	 * Builds the path from the name, for example "bird" becomes gfx/bird.png. finishLoading blocks
	 * until the queued file is in memory, so the get on the next line finds it.
	 */
	private static Texture texture(String name) {
		assetManager.load("gfx/" + name + ".png", Texture.class);
		assetManager.finishLoading();
		return assetManager.get("gfx/" + name + ".png", Texture.class);
	}
}
