/*
 * Runs the scene one frame at a time. The constructor opens the shared "preferences" store, builds
 * the camera and the shading shader, and has GraphicLoader fill Executor's fields. Each render
 * first lets Executor apply settings, auto time, orientation and tilt, and starts or stops the
 * music. It then updates the camera and draws the layers back to front inside one batch. The
 * static camera, preferences and elapsedTime are read by Executor and by the tests.
 */
package com.obvario.workers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.obvario.loaders.GraphicLoader;

/**
 * Draws the scene each frame: the Executor steps first, then every layer from the sky to the
 * front, all through a batch whose shader applies the background's brightness and contrast.
 * Positions and sizes are in the scene's units (the sky is 620 x 384); setSprite scales x.
 */
public class Renderer {
	/**
	 * Static, so Executor can turn it and tests can read its position and direction. Each new
	 * Renderer replaces it.
	 */
	public static PerspectiveCamera camera;
	public static Preferences preferences;
	/**
	 * Seconds summed from frame deltas. It drives the once-a-minute auto-time check.
	 */
	public static float elapsedTime;
	public Executor executor = new Executor();
	public Music music;
	SpriteBatch batch;
	ShaderProgram shader;
	/**
	 * Starts at -1, so the first frame, in minute 0, differs and runs getCurrentTime at once.
	 */
	int iMinute = -1;

	/**
	 * Passes colour and texture coordinates through. The alpha is scaled by 255/254, as libGDX's
	 * default batch shader does, so a packed alpha of 254 comes out as a full 1.0.
	 */
	static final String VERTEX = "attribute vec4 a_position;\nattribute vec4 a_color;\nattribute vec2 a_texCoord0;\n"
			+ "uniform mat4 u_projTrans;\nvarying vec4 v_color;\nvarying vec2 v_texCoords;\n"
			+ "void main() {\n v_color = a_color;\n v_color.a = v_color.a * (255.0/254.0);\n v_texCoords = a_texCoord0;\n"
			+ " gl_Position = u_projTrans * a_position;\n}\n";
	/**
	 * Takes the tinted texel, spreads it around mid-grey by the contrast and adds the brightness.
	 * Example: a channel of 0.8 with contrast 1.2 and brightness 0.1 gives 0.3 * 1.2 + 0.5 + 0.1 =
	 * 0.96. The framebuffer clamps results to 0–1.
	 */
	static final String FRAGMENT = "#ifdef GL_ES\nprecision mediump float;\n#endif\n"
			+ "varying vec4 v_color;\nvarying vec2 v_texCoords;\nuniform sampler2D u_texture;\n"
			+ "uniform float u_brightness;\nuniform float u_contrast;\n"
			+ "void main() {\n vec4 color = v_color * texture2D(u_texture, v_texCoords);\n"
			+ " gl_FragColor = vec4((color.rgb - 0.5) * u_contrast + 0.5 + u_brightness, color.a);\n}\n";

	public Renderer() {
		preferences = Gdx.app.getPreferences("preferences");
		// Uses a 67-degree field of view, with the viewport sized to the window. resize keeps the
		// viewport in step.
		camera = new PerspectiveCamera(67, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		camera.far = 1000;
		shader = new ShaderProgram(VERTEX, FRAGMENT);
		// Stops construction with the compiler log instead of drawing with a program that failed
		// to build.
		if (!shader.isCompiled()) throw new IllegalStateException(shader.getLog());
		// The batch holds up to 1000 sprites before it has to flush.
		batch = new SpriteBatch(1000, shader);
		GraphicLoader.load(executor);
		music = Gdx.audio.newMusic(Gdx.files.internal("music/desert.wav"));
		music.setLooping(true);
	}

	public void resize(int width, int height) {
		camera.viewportWidth = width;
		camera.viewportHeight = height;
	}

	/** The home-screen offset, 0 to 1, becomes the camera's target, 384 to 640. */
	public void offsetChange(float xOffset) {
		// The int cast truncates. This only sets the target; the camera then moves toward it in
		// Executor's steps, iXScrollSpeed per frame, as SceneTest traces.
		executor.iXnew = 384 + (int) (xOffset * 2 * Executor.fShiftScroll);
	}

	public void render() {
		elapsedTime += Gdx.graphics.getDeltaTime();
		// Runs first, so a setting saved since the last frame applies before anything below reads
		// it.
		executor.checkSettings();
		// Auto time is checked on the first frame and then once a minute; a new background is
		// loaded on the next frame.
		if ((int) (elapsedTime / 60) != iMinute) {
			// Example: at 125 s, minute 2 replaces minute 1, so the check runs once and then waits
			// until 180 s.
			iMinute = (int) (elapsedTime / 60);
			executor.getCurrentTime();
		}
		// Playback starts only when it is not already running. Because pause() stops the music
		// without touching bMusic, the next frame starts it again.
		if (executor.bMusic && !music.isPlaying()) music.play();
		else if (!executor.bMusic && music.isPlaying()) music.stop();
		// Runs orientation, then gravity, then the camera turn, because each step uses the one
		// before. update then rebuilds camera.combined for the batch.
		executor.getActualDeviceOrientation();
		executor.getGravity();
		executor.setRotateCamera(0.5f, 0.5f);
		camera.update();

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		// Uniforms are set after begin, which binds the shader, and before any draw in this frame.
		shader.setUniformf("u_brightness", Executor.fSBBrightness);
		shader.setUniformf("u_contrast", Executor.fSBContrast);
		// The sky is 620 x 384 at the origin. The last argument scales how far tilt moves a layer:
		// the sky's 10 gives x = gravity * 10 * orientation factor, and layers further forward use
		// smaller values, down to 5.
		layer(Executor.sBackground, Executor.sBackgroundRegions, Executor.tBackground, Executor.fBackround_sX, Executor.fBackround_sY, 620, 384, 0, 0, 10);
		// Stars and falling stars are updated and drawn only for night backgrounds.
		if (Executor.bNight) {
			executor.setAnimations();
			for (int i = 0; i < Executor.iStars; i++) Executor.sAnimStars[i].draw(batch);
			for (int i = 0; i < Executor.iStarFall; i++) Executor.sAnimFallStars[i].draw(batch);
		}
		// Cloud, balloon and bird positions are updated every frame. Their setting decides only
		// whether they are drawn.
		executor.setClouds();
		if (executor.bClouds) for (int i = 0; i < Executor.iCloudsCount; i++) Executor.sClouds[i].draw(batch);
		executor.setBallons();
		if (executor.bBalloons) for (int i = 0; i < Executor.iBallonsCount; i++) Executor.sBallons[i].draw(batch);
		executor.setBird();
		if (executor.bEagle) Executor.sBird.draw(batch);
		// Later calls draw over earlier ones, so the ground layers overlap from the horizon
		// forward, and the tree and cactus come last.
		layer(Executor.sBackground_0_0, Executor.sBackground_0_0_Regions, Executor.tBackground_0_0, Executor.fBackround_0_0_sX, Executor.fBackround_0_0_sY, 310, 155, 155, -68, 9);
		layer(Executor.sBackground_1_0, Executor.sBackground_1_0_Regions, Executor.tBackground_1_0, Executor.fBackround_1_0_sX, Executor.fBackround_1_0_sY, 612, 950, 4, -855, 8);
		layer(Executor.sBackground_2_0_0, Executor.sBackground_2_0_0_Regions, Executor.tBackground_2_0_0, Executor.fBackround_2_0_0_sX, Executor.fBackround_2_0_0_sY, 194, 116, 213, -47, 7);
		sprite(Executor.sBackground_2_0, 120, 90, 110, 100, 7);
		sprite(Executor.sBackground_2_0_1, 120, 80, 390, 100, 7);
		layer(Executor.sBackground_3_0, Executor.sBackground_3_0_Regions, Executor.tBackground_3_0, Executor.fBackround_3_0_sX, Executor.fBackround_3_0_sY, 255, 170, 55, -90, 6);
		layer(Executor.sBackground_3_1, Executor.sBackground_3_1_Regions, Executor.tBackground_3_1, Executor.fBackround_3_1_sX, Executor.fBackround_3_1_sY, 250, 180, 310, -105, 6);
		layer(Executor.sBackground_4_0, Executor.sBackground_4_0_Regions, Executor.tBackground_4_0, Executor.fBackround_4_0_sX, Executor.fBackround_4_0_sY, 620, 85, 0, 18, 5);
		if (executor.bTree) sprite(Executor.sTree_0, 60, 80, 170, 125, 5);
		if (executor.bCactus) sprite(Executor.sCactus_0, 24, 40, 330, 125, 5);
		batch.end();
	}

	/** A layer with its eight mirrored pieces around it. */
	void layer(Sprite sprite, Sprite[] mirror, Texture texture, float[] sX, float[] sY, float width, float height, float x, float y, float shift) {
		// Positions the eight mirrored pieces and draws them before the centre sprite, so the
		// centre lies on top where they meet.
		executor.setSpriteMirror(mirror, texture, sX, sY, width, height, x, y, shift, shift);
		for (Sprite piece : mirror) piece.draw(batch);
		sprite(sprite, width, height, x, y, shift);
	}

	void sprite(Sprite sprite, float width, float height, float x, float y, float shift) {
		// The same shift scales both the x and the y movement.
		executor.setSprite(sprite, width, height, x, y, shift, shift);
		sprite.draw(batch);
	}

	public void pause() {
		// Only pauses the music. bMusic is unchanged, so render restarts playback on the next
		// frame.
		music.pause();
	}

	public void dispose() {
		// The textures go with the asset manager, which is released last.
		music.dispose();
		batch.dispose();
		shader.dispose();
		GraphicLoader.assetManager.dispose();
	}
}
