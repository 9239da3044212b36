/*
 * Drives a tilting, animated backdrop scene: it reads user settings, loads the chosen background,
 * builds mirrored border pieces around it, and places star, cloud, balloon and bird sprites offset
 * by smoothed accelerometer tilt. Most state lives in static fields that Renderer reads when
 * drawing. Per frame, getActualDeviceOrientation sets the raw axes and iOrientationFactor,
 * getGravity smooths them into fGravity, and every set* method goes through setSprite, which reads
 * both. checkSettings calls caseLoad only when Main.bPreferencesChanged is set, and getCurrentTime
 * raises that flag while auto time is on. caseLoad needs the layer textures and the first
 * iCloudsCount cloud sprites to exist already.
 */
package com.obvario.workers;

import com.obvario.loaders.GraphicLoader;
import com.obvario.template.Main;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Scene state and per-frame placement logic; nearly all fields are static, so every instance
 * shares them.
 */
public class Executor {
	public Executor(){}
	/**
	 * iOrientationFactor is 2 in portrait and 1 in landscape and scales every horizontal position
	 * and width in setSprite; iStars and iStarFall are preference sliders times six.
	 */
	public static int iOrientationFactor=2, iAnimationStarsCount=60, iAnimationFallStarsCount=60, iCloudsCount=6, iBallonsCount=3, iStars, iStarFall, iCloudsSpeed, iXScrollSpeed=16;
	/**
	 * R0/G0/B0 tint the star sprites; fCloudX and fBallonX hold each cloud's or balloon's running
	 * horizontal offset.
	 */
	public static float fShiftScroll=128.0f, fBirdX_0, R0=0.7f,G0=0.75f,B0=1f, fSBBrightness=0,fSBContrast=1, fCloudX[]= new float[iCloudsCount],fBallonX[]={0,30,80};
	public static boolean bNight=false, bBirdNeedReverse=false;
	public static Texture tBird, tTree_0, tCactus_0,tBackground, tBackground_0_0, tBackground_1_0, tBackground_2_0, tBackground_2_0_0, tBackground_2_0_1, tBackground_3_0, tBackground_3_1, tBackground_4_0, tPerseids, tStarBright;
	static public Sprite sBird, sTree_0, sCactus_0, sBackground, sPerseids, sBackground_0_0, sBackground_1_0, sBackground_2_0, sBackground_2_0_0, sBackground_2_0_1, sBackground_3_0, sBackground_3_1, sBackground_4_0;
	/**
	 * Boxed flags filled by autoboxing in checkSettings.
	 */
	Boolean bOnOffAutoTime,bClouds,bEagle,bTree,bCactus,bBalloons,bBird;
	public boolean bMusic;
	public static Animation[] animStars = new Animation[iAnimationStarsCount],animFallStars = new Animation[iAnimationFallStarsCount];
	public static float fAnimStarsX[] = new float[iAnimationStarsCount], fAnimStarsY[] = new float[iAnimationStarsCount], fAnimStarsSize[] = new float[iAnimationStarsCount];
	public static float fAnimFallStarsX[] = new float[iAnimationFallStarsCount], fAnimFallStarsY[] = new float[iAnimationFallStarsCount], fAnimFallStarsSize[] = new float[iAnimationFallStarsCount];
	public static Animation animBird;
	public static Sprite[] sAnimStars=new Sprite[iAnimationStarsCount];
	public static Sprite[] sAnimFallStars=new Sprite[iAnimationFallStarsCount];
	public static Sprite[] sClouds=new Sprite[8];
	public static Texture[] tClouds=new Texture[8];
	public static Sprite[] sBallons=new Sprite[8];
	public static Texture[] tBallons=new Texture[8];
	public static Sprite[] sBackground_0_0_Regions, sBackgroundRegions;
	public static Sprite[] sBackground_1_0_Regions;
	public static Sprite[] sBackground_2_0_0_Regions;
	public static Sprite[] sBackground_3_1_Regions,sBackground_3_0_Regions;
	public static Sprite[] sBackground_4_0_Regions;
	/**
	 * Per-piece view-unit widths and heights written by getTextureMirror and read back by
	 * setSpriteMirror, one pair per mirrored layer.
	 */
	public static float fBackround_sX[] =new float[8], fBackround_sY[] =new float[8],fBackround_0_0_sX[] =new float[8], fBackround_0_0_sY[] =new float[8],fBackround_1_0_sX[] =new float[8], fBackround_1_0_sY[] =new float[8],fBackround_2_0_0_sX[] =new float[8], fBackround_2_0_0_sY[] =new float[8],fBackround_3_0_sX[] =new float[8], fBackround_3_0_sY[] =new float[8],fBackround_3_1_sX[] =new float[8], fBackround_3_1_sY[] =new float[8],fBackround_4_0_sX[] =new float[8], fBackround_4_0_sY[] =new float[8];
	/**
	 * Low-pass filtered tilt; index 0 is screen-horizontal and index 1 is screen-vertical, and
	 * setSprite clamps both to [-10, 10].
	 */
	public static float[] fGravity=new float[3];
	/**
	 * Horizontal camera scroll state for setRotateCamera: current position, target, and the target
	 * last reached.
	 */
	int iXold=512,iXnew=512,iX=512;
	public Calendar now;
	float fXAxis, fYAxis;
	/**
	 * Smoothing weight for getGravity; a higher value means slower response.
	 */
	final float fAlpha=0.9f;
	public static String sCurrentImageSelected="", sPreviousImageSelected="";
	/**
	 * Re-reads every preference on each call, so the fields reflect settings changes without a
	 * restart.
	 */
	public void checkSettings(){
		bMusic=Renderer.preferences.getBoolean("cbMusic", true);
		bClouds=Renderer.preferences.getBoolean("cbClouds", true);
		bEagle=Renderer.preferences.getBoolean("cbEagle", false);
		iCloudsSpeed=Renderer.preferences.getInteger("sbCloudsSpeed",3);
		// A slider value of 10 gives 60 stars, which equals iAnimationStarsCount; a value of 5
		// gives 30.
		iStars=Renderer.preferences.getInteger("sbStars",10) * 6;
		iStarFall=Renderer.preferences.getInteger("sbStarFall",5) * 6;
		bBalloons=Renderer.preferences.getBoolean("cbBalloons", true);
		bTree=Renderer.preferences.getBoolean("cbTree", false);
		bCactus=Renderer.preferences.getBoolean("cbCactus", true);
		bOnOffAutoTime=Renderer.preferences.getBoolean("cbOnOffAutoTime",false);
		// The background preset id is kept as a string and falls back to "5" when unset.
		sCurrentCase=Renderer.preferences.getString("imageList", "5");
	    // The flag is cleared only after caseLoad returns, so a throw during loading leaves it set
	    // and the reload is attempted again.
	    if(Main.bPreferencesChanged){
	    	caseLoad();
	    	Main.bPreferencesChanged=false;
	    }
	}
	/**
	 * sPreviousCase stays null until the first caseLoad, so the first load unloads nothing.
	 */
	String sCurrentCase,sPreviousCase;
	public void caseLoad(){
	    	// finishLoading blocks until the new background is ready before the old one is
	    	// released. A background already loaded is not queued again, so the one unload below
	    	// releases it.
	    	if(!GraphicLoader.assetManager.isLoaded("gfx/background_"+sCurrentCase+".jpg")) GraphicLoader.assetManager.load("gfx/background_"+sCurrentCase+".jpg",Texture.class);
	        GraphicLoader.assetManager.finishLoading();
	        if(sPreviousCase!=null){
	        	 // Unloading when the id is unchanged would release the texture that get() is
	        	 // about to return.
	        	 if(!sCurrentCase.equals(sPreviousCase)){
			        	 if(GraphicLoader.assetManager.isLoaded("gfx/background_"+sPreviousCase+".jpg")) GraphicLoader.assetManager.unload("gfx/background_"+sPreviousCase+".jpg");
		    		}
	        }
	    	tBackground=GraphicLoader.assetManager.get("gfx/background_"+sCurrentCase+".jpg");
	    	sBackground=new Sprite(tBackground);
	    	// Only the main background depends on the case; the other layers are re-cut from
	    	// textures assigned elsewhere, which must be non-null or getWidth throws.
	    	sBackgroundRegions=getTextureMirror(tBackground,fBackround_sX,fBackround_sY,620, 384, 720, 484);
	    	sBackground_0_0_Regions=getTextureMirror(tBackground_0_0,fBackround_0_0_sX,fBackround_0_0_sY,310, 155, 600, 255);
	    	sBackground_1_0_Regions=getTextureMirror(tBackground_1_0,fBackround_1_0_sX,fBackround_1_0_sY,612, 950, 612, 105);
	    	sBackground_2_0_0_Regions=getTextureMirror(tBackground_2_0_0,fBackround_2_0_0_sX,fBackround_2_0_0_sY,194, 116, 194, 116);
	    	sBackground_3_0_Regions=getTextureMirror(tBackground_3_0,fBackround_3_0_sX,fBackround_3_0_sY,255, 170, 305, 170);
	    	sBackground_3_1_Regions=getTextureMirror(tBackground_3_1,fBackround_3_1_sX,fBackround_3_1_sY,250, 180, 250, 180);
	    	sBackground_4_0_Regions=getTextureMirror(tBackground_4_0,fBackround_4_0_sX,fBackround_4_0_sY,620, 85, 310, 42);
	        // Presets 8, 9 and 10 count as night.
	        if(sCurrentCase.equals("8")||sCurrentCase.equals("9")||sCurrentCase.equals("10")) bNight=true;
	        else bNight=false;
	        // An id outside "0" to "10" matches no case, so the brightness, contrast and cloud
	        // tint from the previous preset stay in effect.
	        switch(sCurrentCase){
			case "0":
				fSBBrightness=0;
				fSBContrast=1.15f;
				// Only the first iCloudsCount (6) of the 8 cloud slots are tinted, and these must
				// already hold sprites.
				for(int i=0; i<iCloudsCount; i++) sClouds[i].setColor(0.85f,0.45f,0.15f,1f);
			break;
			case "1":
				fSBBrightness=+0.05f;
				fSBContrast=1.2f;
				for(int i=0; i<iCloudsCount; i++) sClouds[i].setColor(0.9f,0.85f,0.75f,1f);
			break;
			case "2":
				fSBBrightness=+0.05f;
				fSBContrast=1.2f;
				for(int i=0; i<iCloudsCount; i++) sClouds[i].setColor(0.2f,0.4f,0.7f,1f);
			break;
			case "3":
				fSBBrightness=0.1f;
				fSBContrast=1.2f;
				for(int i=0; i<iCloudsCount; i++) sClouds[i].setColor(0.95f,0.95f,1f,1f);
			break;	
			case "4":
				fSBBrightness=0.1f;
				fSBContrast=1.2f;
				for(int i=0; i<iCloudsCount; i++) sClouds[i].setColor(0.95f,0.95f,1f,1f);
			break;	
			case "5":
				fSBBrightness=0.05f;
				fSBContrast=1.2f;
				for(int i=0; i<iCloudsCount; i++) sClouds[i].setColor(0.95f,0.45f,0.30f,1f);
			break;
			case "6":
				fSBBrightness=0f;
				fSBContrast=1.125f;
				for(int i=0; i<iCloudsCount; i++) sClouds[i].setColor(0.4f,0.1f,0f,1f);
			break;
			case "7":
				fSBBrightness=0f;
				fSBContrast=1.2f;
				for(int i=0; i<iCloudsCount; i++) sClouds[i].setColor(0.1f,0f,0.5f,1f);
			break;
			case "8":
				fSBBrightness=-0.05f;
				fSBContrast=1.1f;
				for(int i=0; i<iCloudsCount; i++) sClouds[i].setColor(0.2f,0.05f,0f,1f);
			break;
			case "9":
				fSBBrightness=-0.05f;
				fSBContrast=1.1f;
				for(int i=0; i<iCloudsCount; i++) sClouds[i].setColor(0.0f,0f,0f,1f);
			break;
			case "10":
				fSBBrightness=-0.05f;
				fSBContrast=1.1f;
				for(int i=0; i<iCloudsCount; i++) sClouds[i].setColor(0f,0.05f,0.2f,1f);
			break;
			}
	    	// Remembered so the next preset change can release this texture.
	    	sPreviousCase=sCurrentCase;
	    		    	
	}
	// Builds eight flipped edge/corner pieces of the texture and stores their view sizes in sX/sY
	public Sprite[]getTextureMirror(Texture texture,float[] sX, float[] sY, float viewSizeX, float viewSizeY, int widthSide, int heightBase){
	    	float xScale, yScale;
	    	// Ratio of texture pixels to view units; for a 1240-pixel-wide texture and viewSizeX
	    	// 620, xScale is 2.
	    	xScale=texture.getWidth()/viewSizeX; yScale=texture.getHeight()/viewSizeY;
	    	Sprite[] spritesArray=new Sprite[8];
	    	// Region coordinates start at the image's top-left, so y=0 is the top edge.
	    	int w=texture.getWidth(),h=texture.getHeight(), x=widthSide,y=heightBase;
	    	// Sprites 0 and 1 are the left and right full-height strips, 2 and 3 the top and
	    	// bottom full-width strips, and 4 to 7 the corner blocks.
	    	spritesArray[0]=new Sprite(new TextureRegion(texture, 0, 0, x, h));
	    	spritesArray[1]=new Sprite(new TextureRegion(texture, w-x, 0, x, h));
	    	spritesArray[2]=new Sprite(new TextureRegion(texture, 0, 0, w, y));
	    	spritesArray[3]=new Sprite(new TextureRegion(texture, 0, h-y, w, y));
	    	spritesArray[4]=new Sprite(new TextureRegion(texture, 0, 0, x, y));
	    	spritesArray[5]=new Sprite(new TextureRegion(texture, w-x, 0, x, y));
	    	spritesArray[6]=new Sprite(new TextureRegion(texture, 0, h-y, x, y));
	    	spritesArray[7]=new Sprite(new TextureRegion(texture, w-x, h-y, x, y));
	    	// Side strips flip horizontally, top and bottom strips flip vertically, and corners
	    	// flip both ways, so each piece reads as a reflection of the edge it touches.
	    	spritesArray[0].flip(true, false);
	    	spritesArray[1].flip(true, false);
	    	spritesArray[2].flip(false, true);
	    	spritesArray[3].flip(false, true);
	    	spritesArray[4].flip(true, true);
	    	spritesArray[5].flip(true, true);
	    	spritesArray[6].flip(true, true);
	    	spritesArray[7].flip(true, true);
	    	// Converts each piece to view units; with xScale 2, a 720-pixel strip becomes 360
	    	// wide.
	    	for(int i=0; i<8;i++) {sX[i]=spritesArray[i].getWidth()/xScale; sY[i]=spritesArray[i].getHeight()/yScale;}
	    	return spritesArray;
	 }
	 /**
	  * Places the eight pieces around the view rectangle at (xPosition, yPosition) of size
	  * viewSizeX by viewSizeY: side strips just left and right, the top strip above, the bottom
	  * strip below, and the corners diagonally out. When tilt shifts the layer, the area past each
	  * edge shows a mirrored continuation.
	  */
	 public void setSpriteMirror(Sprite[] sprites,Texture texture,float[] sX, float[] sY, float viewSizeX, float viewSizeY, float xPosition, float yPosition, float xShift, float yShift){
	    	setSprite(sprites[0],sX[0], sY[0], 0.0f-sX[0]+xPosition, 0.0f+yPosition, xShift, yShift);
	    	setSprite(sprites[1],sX[1], sY[1], viewSizeX+xPosition, 0.0f+yPosition, xShift, yShift);
	    	setSprite(sprites[2],sX[2], sY[2], 0.0f+xPosition, viewSizeY+yPosition, xShift, yShift);
	    	setSprite(sprites[4],sX[4], sY[4], 0.0f-sX[4]+xPosition, viewSizeY+yPosition, xShift, yShift);
	    	setSprite(sprites[5],sX[5], sY[5], viewSizeX+xPosition, viewSizeY+yPosition, xShift, yShift);
	    	setSprite(sprites[3],sX[3], sY[3], 0.0f+xPosition, 0.0f-sY[3]+yPosition, xShift, yShift);
	    	setSprite(sprites[6],sX[6], sY[6], 0.0f-sX[6]+xPosition, 0.0f-sY[6]+yPosition, xShift, yShift);
	    	setSprite(sprites[7],sX[7], sY[7], viewSizeX+xPosition, 0.0f-sY[7]+yPosition, xShift, yShift);
	  }
	  
	 public void setSprite(Sprite sprite, float xSize, float ySize, float xPosition, float yPosition, float xShift, float yShift){
	    // The clamp writes back into the shared fGravity array, so later sprites and
	    // setRotateCamera also see the clamped value.
	    if(fGravity[0]>10) fGravity[0]=10;
	    else if(fGravity[0]<-10) fGravity[0]=-10;
	    if(fGravity[1]>10) fGravity[1]=10;
	    else if(fGravity[1]<-10) fGravity[1]=-10;
	    // Only the horizontal part is scaled by orientation; with xPosition 100, fGravity[0] 2,
	    // xShift 9 and factor 2, x = 200 + 36 = 236.
	    sprite.setPosition(xPosition*iOrientationFactor+fGravity[0]*xShift*iOrientationFactor, fGravity[1]*yShift+yPosition);
	    sprite.setSize(xSize*iOrientationFactor,ySize);
	   }
	   /**
	    * Set by getActualDeviceOrientation and read by setRotateCamera to choose between scrolling
	    * and a fixed camera.
	    */
	   boolean bPortrait=true;
	   // Low-pass filter on the accelerometer values
	   public void getGravity(){
		    // Each call moves about 10% toward the raw reading: from 0 with a reading of 9.8, it
		    // gives 0.98, then 1.862.
		    fGravity[0]=fGravity[0]*fAlpha+fXAxis*(1-fAlpha);
		    fGravity[1]=fGravity[1]*fAlpha+fYAxis*(1-fAlpha);
	   }

	  public void getActualDeviceOrientation(){
	    	// These raw readings stand for rotation 0; the other cases replace them so fXAxis and
	    	// fYAxis always follow the screen's axes.
	    	fXAxis=Gdx.input.getAccelerometerX();
	        fYAxis=Gdx.input.getAccelerometerY();
	    	// Rotations 0 and 180 count as portrait with factor 2, and 90 and 270 as landscape
	    	// with factor 1; any other value keeps the raw axes and the previous factor.
	    	switch(Gdx.input.getRotation()){
	    		case 0: 
	    			bPortrait=true;
	        		Renderer.camera.position.set(Renderer.camera.viewportWidth/2,Renderer.camera.viewportHeight/2, 1);
	        		iOrientationFactor=2;
	    		break;
	    		case 90: 
	    			bPortrait=false;
	    			fXAxis=-Gdx.input.getAccelerometerY();
	    	        fYAxis=Gdx.input.getAccelerometerX();
	    			Renderer.camera.position.set(Renderer.camera.viewportWidth/2,Renderer.camera.viewportHeight/2, 1);
	        		iOrientationFactor=1;
	    		break;
	    		case 180: 
	    			bPortrait=true;
	    			fXAxis=-Gdx.input.getAccelerometerX();
	    	        fYAxis=-Gdx.input.getAccelerometerY();
	    			Renderer.camera.position.set(Renderer.camera.viewportWidth/2,Renderer.camera.viewportHeight/2, 1);
	        		iOrientationFactor=2;
	    		break;
	    		case 270: 
	    			bPortrait=false;
	    			fXAxis=Gdx.input.getAccelerometerY();
	    	        fYAxis=-Gdx.input.getAccelerometerX();
	    			Renderer.camera.position.set(Renderer.camera.viewportWidth/2,Renderer.camera.viewportHeight/2, 1);
	        		iOrientationFactor=1;
	    		break;
	    	}
	  }
	public Animation createAnimation(Texture texture, int iSplitX, int iSplitY,float FramePerSecond){
		int i=0;
		// Cell size uses integer division, so leftover pixels at the right or bottom edge are
		// dropped.
		TextureRegion[][] tmpFrames = TextureRegion.split(texture, texture.getWidth() / iSplitX, texture.getHeight() / iSplitY);
		TextureRegion[] animationFrames = new TextureRegion[iSplitX * iSplitY];
		for (int indexY = 0; indexY < iSplitY; indexY++) {
				for (int indexX = 0; indexX < iSplitX; indexX++) {
					// Frames are taken row by row, left to right.
					animationFrames[i++] = tmpFrames[indexY][indexX];
				}
		}
	    // Each frame lasts 1/FramePerSecond seconds; at 8 fps that is 0.125 s.
	    return new Animation(1 / FramePerSecond, animationFrames);
	}
	// Holds the first frame for a while, then plays the twinkle forward and back
	public Animation createStarsAnimation(Texture texture, int iSplitX, int iSplitY,float FramePerSecond){
		int i=0;
		TextureRegion[][] tmpFrames = TextureRegion.split(texture, texture.getWidth() / iSplitX, texture.getHeight() / iSplitY);
		TextureRegion[] animationFrames = new TextureRegion[iSplitX * iSplitY];
		for (int indexY = 0; indexY < iSplitY; indexY++) {
				for (int indexX = 0; indexX < iSplitX; indexX++) {
					animationFrames[i++] = tmpFrames[indexY][indexX];
				}
		}
	    // Holds frame 0 for 25 frames, then plays 1..7..1, for 38 frames in all; the sheet needs
	    // at least 8 cells, and 4 by 2 gives exactly 8.
	    return new Animation(1 / FramePerSecond,
	    		animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],
	    		animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],
	    		animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],
	    		animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],
	    		animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],
	    		animationFrames[1],animationFrames[2],animationFrames[3],animationFrames[4],animationFrames[5],animationFrames[6],animationFrames[7],animationFrames[6],animationFrames[5],animationFrames[4],animationFrames[3],animationFrames[2],animationFrames[1]);
	}
	// Holds the first frame for a while, then plays the falling star frames once
	public Animation createFallStarsAnimation(Texture texture, int iSplitX, int iSplitY,float FramePerSecond){
		int i=0;
		TextureRegion[][] tmpFrames = TextureRegion.split(texture, texture.getWidth() / iSplitX, texture.getHeight() / iSplitY);
		TextureRegion[] animationFrames = new TextureRegion[iSplitX * iSplitY];
		for (int indexY = 0; indexY < iSplitY; indexY++) {
				for (int indexX = 0; indexX < iSplitX; indexX++) {
					animationFrames[i++] = tmpFrames[indexY][indexX];
				}
		}
	    // Holds frame 0 for 61 frames, then plays frames 1 to 19, for 80 frames in all; the sheet
	    // needs 20 cells, and 4 by 5 gives exactly 20.
	    return new Animation(1 / FramePerSecond,
	    		animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],
	    		animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],
	    		animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],
	    		animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],
	    		animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],
	    		animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],
	    		animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],
	    		animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],
	    		animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],
	    		animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],
	    		animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],
	    		animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],animationFrames[0],
	    		animationFrames[0],
	    		animationFrames[1],animationFrames[2],animationFrames[3],animationFrames[4],animationFrames[5],animationFrames[6],animationFrames[7],animationFrames[8],animationFrames[9],animationFrames[10],animationFrames[11],animationFrames[12],animationFrames[13],animationFrames[14],animationFrames[15],animationFrames[16],animationFrames[17],animationFrames[18],animationFrames[19]);
	}
	public void createAnimations(){
		// A 3 by 3 sheet at 8 fps gives 9 frames and a 1.125 s loop.
		animBird   =createAnimation(tBird,3,3,8);
    	for(int i=0;i<iAnimationStarsCount;i++){
    		// Stars get random fractions of the view: x in [0.1, 0.9), y in [0.05, 0.75), and a
    		// size scale in [0.5, 1.0).
    		fAnimStarsX[i]=(float)Math.random()*0.8f+0.1f;
    		fAnimStarsY[i]=(float)Math.random()*0.7f+0.05f;
    		fAnimStarsSize[i]=(float)Math.random()*0.5f+0.5f;
    		// Each star gets its own rate between 6 and 14 fps, so a 38-frame cycle lasts about
    		// 2.7 to 6.3 s and stars twinkle out of step.
    		animStars[i]=createStarsAnimation(tStarBright,4,2,(float)(6+8*Math.random()));
    		
    	}
    	// Every slot is filled whatever the iStars or iStarFall settings are.
    	for(int i=0;i<iAnimationFallStarsCount;i++){
    		// Falling-star x spans [-0.1, 1.1), so some start just off either edge.
    		fAnimFallStarsX[i]=(float)Math.random()*1.2f-0.1f;
    		fAnimFallStarsY[i]=(float)Math.random()*0.7f+0.05f;
    		fAnimFallStarsSize[i]=(float)Math.random()*0.5f+0.5f;
    		// At 16 to 26 fps, the 80-frame cycle lasts about 3.1 to 5 s.
    		animFallStars[i]=createFallStarsAnimation(tPerseids,4,5,(float)(16+10*Math.random()));
    	}
	}
	public void setAnimations(){
		for(int i=0;i<iAnimationStarsCount;i++){
			// A new sprite is made each call from the looping key frame at Renderer.elapsedTime,
			// so color and size are set fresh every frame.
			sAnimStars[i]=new Sprite((TextureRegion)animStars[i].getKeyFrame(Renderer.elapsedTime, true));
			sAnimStars[i].setColor(R0,G0,B0, 1);
			// Fractions are scaled by 620; a star at 0.5 sits at x 310 before the orientation
			// factor, and is shifted by up to 10 view units per unit of clamped tilt.
			setSprite(sAnimStars[i],10*fAnimStarsSize[i],10*fAnimStarsSize[i], 620*fAnimStarsX[i], 620*fAnimStarsY[i], 10, 10);
		}
		for(int i=0;i<iAnimationFallStarsCount ;i++){
			sAnimFallStars[i]=new Sprite((TextureRegion)animFallStars[i].getKeyFrame(Renderer.elapsedTime, true));
			sAnimFallStars[i].setColor(R0,G0,B0, 1);
			setSprite(sAnimFallStars[i],20*fAnimFallStarsSize[i],20*fAnimFallStarsSize[i], 620*fAnimFallStarsX[i], 620*fAnimFallStarsY[i], 10, 10);
		}	
	}
	public void setClouds(){
		if(bClouds) for(int i=0; i<iCloudsCount; i++){		
			// Clouds drift faster with higher speed settings and slower at higher indices; for
			// cloud 0 at speed 3, fCloudX grows by 0.105 per call. Each cloud sits 60 units lower
			// than the one before, from 360 down to 60.
			setSprite(sClouds[i],320.0f, 200.0f,i*(200)-150+(fCloudX[i]+=(0.07f-0.006*i)/2*iCloudsSpeed), 360-i*60, 9, 9);
    		// Both sides share the positive factor, so the test is fCloudX >= 700 - 200i. Cloud 0
    		// wraps at an x of 550 and restarts at -550.
    		if(fCloudX[i]*iOrientationFactor>=(700-i*(200))*iOrientationFactor) fCloudX[i] = -((i*(200)+400));
		}
	}
	public void setBallons(){
		if(bBalloons) for(int i=0; i<iBallonsCount; i++){	
			// Balloon i rises and falls around 290 + 20i with amplitude 15 + 3i; for balloon 0 the
			// height swings between 275 and 305 about every 251 units of travel.
			setSprite(sBallons[i],20,25,fBallonX[i]+=(0.1f+0.005*i), (float)(i*20+290+(15+i*3 )*Math.sin((0.025+0.0025*i)*(fBallonX[i])+0)), 8, 8);
    		// The test reduces to fBallonX >= 612 - 30i; balloon 0 restarts at -100.
    		if(fBallonX[i]*iOrientationFactor>=(612-i*30)*iOrientationFactor) fBallonX[i] = -(i*30+100);
		}
	}
	public void setBird(){
    	if(bEagle){
    		// The sprite is rebuilt every frame, so flips never build up; only the leg that flips
    		// shows the bird mirrored.
    		sBird=new Sprite((TextureRegion)animBird.getKeyFrame(Renderer.elapsedTime, true)); 
    		if(!bBirdNeedReverse) {
    			setSprite(sBird,20.0f, 40.0f, fBirdX_0-=0.25f, (float)(300.0+7.5*Math.sin(0.025*fBirdX_0+0)),1, 1);
    			sBird.flip(false, false);
    			// When the bird passes -128, the block below runs in the same call and moves it
    			// back by 0.25, so that frame has no net movement.
    			if(fBirdX_0<=-128) bBirdNeedReverse=true;
    		}
    		if(bBirdNeedReverse){
       			setSprite(sBird,20.0f, 40.0f, fBirdX_0+=0.25f, (float)(300.0+7.5*Math.sin(0.025*fBirdX_0+0)),1, 1);
       			sBird.flip(true, false);
       			// The bird turns around again once it reaches 640.
       			if(fBirdX_0>=640) bBirdNeedReverse=false;
       		}
    	}

	}
	/**
	 * Every minute of the day falls into one of the branches below, so whenever auto time is on,
	 * each call writes and flushes imageList and sets Main.bPreferencesChanged. The next
	 * checkSettings then reloads the background.
	 */
	public void getCurrentTime(){
		if(bOnOffAutoTime){
			now=Calendar.getInstance(TimeZone.getDefault());
			int hour = now.get(Calendar.HOUR_OF_DAY);
			int minute = now.get(Calendar.MINUTE);
			// Minute of the day; for example 14:30 gives 870, which falls in the 768 to 909 band
			// and selects "4".
			int time=hour*60+minute;
			// Read before the write below so the change test can compare the old and new preset.
			sPreviousImageSelected=Renderer.preferences.getString("imageList");
			if(time >= 42  && time < 171)     // 00:42 - 02:51
			{
				Renderer.preferences.putString("imageList", "9");
				Renderer.preferences.flush();
    			Main.bPreferencesChanged=true;
			}
			else if(time >= 171 && time < 289)    // 02:51 - 04:49
			{
				Renderer.preferences.putString("imageList", "10");
				Renderer.preferences.flush();
    			Main.bPreferencesChanged=true;
			}
			else if(time >= 289 && time < 391)    // 04:49 - 06:31
			{
				Renderer.preferences.putString("imageList", "0");
				Renderer.preferences.flush();
    			Main.bPreferencesChanged=true;
			}
			else if(time >= 391 && time < 504)    // 06:31 - 08:24
			{
				Renderer.preferences.putString("imageList", "1");
				Renderer.preferences.flush();
    			Main.bPreferencesChanged=true;
			}	
			
			else if(time >= 504 && time < 656)    // 08:24 - 10:56
			{
				Renderer.preferences.putString("imageList", "2");
				Renderer.preferences.flush();
    			Main.bPreferencesChanged=true;
			}
			else if(time >= 656 && time < 768)    // 10:56 - 12:48
			{
				Renderer.preferences.putString("imageList", "3");
				Renderer.preferences.flush();
    			Main.bPreferencesChanged=true;
			}
			else if(time >= 768 && time < 909)    // 12:48 - 15:09
			{
				Renderer.preferences.putString("imageList", "4");
				Renderer.preferences.flush();
    			Main.bPreferencesChanged=true;
			}
			else if(time >= 909 && time < 1028)   // 15:09 - 17:08
			{
				Renderer.preferences.putString("imageList", "5");
				Renderer.preferences.flush();
    			Main.bPreferencesChanged=true;
			}
			else if(time >= 1028 && time < 1136)  // 17:08 - 18:56
			{
				Renderer.preferences.putString("imageList", "6");
				Renderer.preferences.flush();
    			Main.bPreferencesChanged=true;
			}
			else if(time >= 1136 && time < 1247)  // 18:56 - 20:47
			{
				Renderer.preferences.putString("imageList", "7");
				Renderer.preferences.flush();
    			Main.bPreferencesChanged=true;
			}
			else if(time >= 1247 || time < 42)   // 20:47 - 00:42
			{
				Renderer.preferences.putString("imageList", "8");
				Renderer.preferences.flush();
    			Main.bPreferencesChanged=true;
			}
			sCurrentImageSelected=Renderer.preferences.getString("imageList");
			if(!sPreviousImageSelected.equals(sCurrentImageSelected)){
				
    			Main.bPreferencesChanged=true;
			}

		}
	}
	public void setRotateCamera(float xRotateFactor, float yRotateFactor){
		// The target is clamped to [384, factor*512 - 384]: 384 to 640 in portrait. In landscape
		// the upper bound is 128, so the second clamp forces 384.
		if(iXnew >= iOrientationFactor*512-256-128) iXnew=iOrientationFactor*512-256-128;
		if(iXnew<=384) iXnew=384;
		// Direction is chosen by comparing the old and new targets, not the current position. iX
		// steps by iXScrollSpeed and snaps to the target, so going from 512 to 640 takes 8 calls.
		if(iXold<iXnew)
        {
           iX+=iXScrollSpeed;
           if(iX>=iXnew) iX=iXnew;
        }
        else if(iXold>iXnew)
        {
            iX-=iXScrollSpeed;
            if(iX<=iXnew) iX=iXnew;
        }
        // Once the target is reached it becomes the new old target, so no further steps are taken
        // until iXnew changes.
        if(iX==iXnew) iXold=iXnew;
        if(bPortrait) {
        	// The camera sits one unit in front of its look-at point, so it faces the negative Z
        	// direction at the scrolled x.
        	Renderer.camera.position.set(iX,256f, 193);
        	Renderer.camera.lookAt(iX,256f, 192);
        }
        else{
        	// In landscape the camera stays at x = 256 and does not scroll.
        	Renderer.camera.position.set(iOrientationFactor*256,256f, 193);
        	Renderer.camera.lookAt(iOrientationFactor*256,256f, 192);
        }
		// Tilt yaws and pitches the camera by the smoothed, clamped gravity times the given
		// factors, on top of the reset position set above.
		Renderer.camera.rotate(Vector3.Y,fGravity[0]*xRotateFactor);	
		Renderer.camera.rotate(Vector3.X,-(fGravity[1]*yRotateFactor));	
	}
}
