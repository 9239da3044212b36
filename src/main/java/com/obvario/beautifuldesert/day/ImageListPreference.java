package com.obvario.beautifuldesert.day;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/** The background list; Preferences shows the chosen background's icon on its row. */
public class ImageListPreference extends ListPreference {
	public ImageListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
