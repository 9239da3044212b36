package com.obvario.beautifuldesert.day;

import android.service.wallpaper.WallpaperService;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The system attaches each wallpaper engine before using it; a test's engine is not attached, and is no preview. */
@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {
	@Implementation
	protected boolean isPreview() {
		return false;
	}
}
