/*
 * Menu screen with four buttons: one asks the system to set this package's live wallpaper, and the
 * other three open store pages. onCreate inflates the layout and routes every button to onClick,
 * which picks the action from the clicked view's id.
 */
package com.obvario.beautifuldesert.day;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class PreviewActivity extends Activity implements View.OnClickListener {
	
	Uri uri;
	Intent intent;
	
	Button btnSetLWP;
	Button btnRateApp;
	Button btnGetProVersion;
	Button btnGetOthersLWP;
	private String sToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The toast text is built once from the background-select string, a colon and the app
		// name. It is shown only when falling back to the generic wallpaper chooser.
		sToast = getResources().getString(R.string.toastBackgroundSelect) + ": " + getResources().getString(R.string.app_name);
		
		setContentView(R.layout.menu);
		
		btnSetLWP = findViewById(R.id.btnSetLWP);
		btnRateApp = findViewById(R.id.btnRareApp);
		btnGetProVersion = findViewById(R.id.btnGetProVersion);
		btnGetOthersLWP = findViewById(R.id.btnGetOthersLWP);
		
		btnSetLWP.setOnClickListener(this);
		btnRateApp.setOnClickListener(this);
		btnGetProVersion.setOnClickListener(this);
		btnGetOthersLWP.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnSetLWP:
			try {
				// The component name comes from getPackageName() plus ".AndroidLauncher", so the
				// wallpaper class must exist under that name in this package.
				ComponentName component = new ComponentName(getPackageName(), getPackageName()+".AndroidLauncher");
				intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, component);
				// The direct preview of this wallpaper is tried first. If no activity handles it,
				// the generic live wallpaper chooser opens and the toast tells the user which
				// entry to pick. If that also fails, a short error toast is shown.
				startActivityForResult(intent, 1);
			} catch (ActivityNotFoundException e1) {
				try {
					intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
					startActivityForResult(intent, 1);
					Toast.makeText(this, sToast, Toast.LENGTH_LONG).show();
				} catch (ActivityNotFoundException e2) {
					Toast.makeText(this, "Could not set wallpaper", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// Each store button tries a market: URI and falls back to the web page when no market app
		// is installed.
		case R.id.btnRareApp:
			uri = Uri.parse("market://details?id=com.obvario.beautifuldesert.day");
		    intent = new Intent(Intent.ACTION_VIEW, uri);
		    try{
		         startActivity(intent);
		    }catch (ActivityNotFoundException anfe) {
			  	// Call browser
			  	Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.obvario.beautifuldesert.day"));
			  	startActivity(myIntent);
		    }
		    break;
		case R.id.btnGetProVersion:
			uri = Uri.parse("market://details?id=com.obvario.beautifuldesert.pro");
			intent = new Intent(Intent.ACTION_VIEW, uri);
			try{
				startActivity(intent);
			}catch (ActivityNotFoundException anfe) {
				// Call browser
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.obvario.beautifuldesert.pro"));
				startActivity(myIntent);
		    }
			break;
		case R.id.btnGetOthersLWP:
			// This search query differs from the one the settings screen uses for its own
			// publisher link.
			uri = Uri.parse("market://search?q=pub:XYZ(Examplesoft+Design+Labs)");
			intent = new Intent(Intent.ACTION_VIEW, uri);
			try{
				startActivity(intent);
			}catch (ActivityNotFoundException anfe) {
				// Call browser
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/search?q=pub:XYZ(Examplesoft+Design+Labs)"));
				startActivity(myIntent);
			}
			break;
		}
	}
}
