/*
 * Settings screen for the wallpaper. It loads stored values through Config, binds each preference
 * widget to them, and writes every user change back with Config.save() while setting the static
 * flag Main.bPreferencesChanged. onPostCreate must run first, because it fills the widget fields
 * that onPreferenceChange compares by reference. Three link entries open store pages. When the
 * screen is left, onPause shows a preloaded interstitial ad, except right after one of those links
 * was followed.
 */
package com.obvario.beautifuldesert.day;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.obvario.preferences.Config;
import com.obvario.template.Main;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Preferences extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener{
	private Intent intent;
	private Uri uri;
	
	private Preference RateApp;
	private Preference GetPro;
	private Preference NewApp;
	
	private ImageListPreference imageList;
	private String sValue;

	private CheckBoxPreference cbOnOffAutoTime;
	
	private SeekBarPreference sbCloudsSpeed;
	private SeekBarPreference sbStars;
	private SeekBarPreference sbStarFall;
	
	private CheckBoxPreference cbEagle;
	private CheckBoxPreference cbTree;
	private CheckBoxPreference cbCactus;
	private CheckBoxPreference cbClouds;
	private CheckBoxPreference cbBalloons;
	private CheckBoxPreference cbMusic;
	
	//------------------------ADS-------------------------------
	private InterstitialAd interstitialAd;
	
	// Your ad unit id. Replace with your actual ad unit id.
	private static final String AD_UNIT_ID_BANNER = "";
	private static final String AD_UNIT_ID_INTERSTITIAL = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	
	/**
	 * Set by any preference click so that the next onPause skips the ad; onPause clears it again,
	 * so it only affects one pause.
	 */
	private boolean bIsUrl = false;
	
	@Override
    protected void onPostCreate(Bundle savedInstanceState) {

		super.onPostCreate(savedInstanceState);
        // The storage name and mode are set before addPreferencesFromResource, so the preferences
        // defined in the XML read and write the private "preferences" file rather than the default
        // one.
        getPreferenceManager().setSharedPreferencesName("preferences");
        getPreferenceManager().setSharedPreferencesMode(MODE_PRIVATE);
        addPreferencesFromResource(R.xml.preferences);
        
        // Fills Config's static fields, which the widgets below are initialised from.
        Config.load();
        
        imageList =  (ImageListPreference) findPreference( "imageList" );
        // Config.imageList holds the chosen index as a string, so "2" selects the third entry; a
        // non-numeric value makes Integer.valueOf throw NumberFormatException.
        imageList.setValueIndex(Integer.valueOf(Config.imageList));
        imageList.setSummary(imageList.getEntry());
        // The icon is resolved by name from "ic_sky_" plus the list's current value.
        selectIcon(imageList, "ic_sky_");
        imageList.setOnPreferenceChangeListener(this);
        // The image list starts disabled; only turning cbOnOffAutoTime off enables it again in
        // onPreferenceChange.
        imageList.setEnabled(false);
        
        RateApp = findPreference("keyRateApp");
        RateApp.setOnPreferenceClickListener(this);
        GetPro = findPreference("keyGetPro");
        GetPro.setOnPreferenceClickListener(this);
        NewApp = findPreference("keyGetNew");
        NewApp.setOnPreferenceClickListener(this);
        
        sbCloudsSpeed = (SeekBarPreference) findPreference( "sbCloudsSpeed" );
        sbCloudsSpeed.setOnPreferenceChangeListener(this);
        // The cloud speed slider is usable only while clouds are on; the cbClouds branch of
        // onPreferenceChange keeps this in step later.
        sbCloudsSpeed.setEnabled(Config.cbClouds);
        
        sbStars = (SeekBarPreference) findPreference( "sbStars" );
        sbStars.setOnPreferenceChangeListener(this);
        // This slider and the disabled widgets below keep their change listener registered but
        // cannot be changed by the user.
        sbStars.setEnabled(false);
        
       sbStarFall = (SeekBarPreference) findPreference( "sbStarFall" );
       sbStarFall.setOnPreferenceChangeListener(this);
       sbStarFall.setEnabled(false);
       
       cbOnOffAutoTime = (CheckBoxPreference) findPreference("cbOnOffAutoTime"); 
       cbOnOffAutoTime.setOnPreferenceChangeListener(this);
       cbOnOffAutoTime.setEnabled(false);
       
       cbEagle = (CheckBoxPreference) findPreference("cbEagle"); 
       cbEagle.setOnPreferenceChangeListener(this);
       cbEagle.setEnabled(false);
       
       cbTree = (CheckBoxPreference) findPreference("cbTree"); 
       cbTree.setOnPreferenceChangeListener(this);
       cbTree.setEnabled(false);
       
       cbCactus = (CheckBoxPreference) findPreference("cbCactus"); 
       cbCactus.setOnPreferenceChangeListener(this);
       cbCactus.setEnabled(false);
       
       cbClouds = (CheckBoxPreference) findPreference("cbClouds"); 
       cbClouds.setOnPreferenceChangeListener(this);
       
       cbBalloons = (CheckBoxPreference) findPreference("cbBalloons"); 
       cbBalloons.setOnPreferenceChangeListener(this);
       cbBalloons.setEnabled(false);
       
       cbMusic = (CheckBoxPreference) findPreference("cbMusic"); 
       cbMusic.setOnPreferenceChangeListener(this);

       // The ad is requested as soon as the screen is built, so it may already be loaded when
       // onPause wants to show it.
       interstitialAd = new InterstitialAd(this);
       interstitialAd.setAdUnitId(AD_UNIT_ID_INTERSTITIAL);
       // Prepare an intersitial ad listener
       interstitialAd.setAdListener(new AdListener() {
           public void onAdLoaded() {
               // Ad successfully loaded.
           }

           public void onAdClosed() {
           }
       });

       // Begin loading your interstitial.
       AdRequest interstitialRequest = new AdRequest.Builder().build();
       interstitialAd.loadAd(interstitialRequest);
    }
	
	private void toastAvailableInPro(){
		Toast.makeText(this, R.string.toastAvailableInPro, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Matches the changed preference by reference against the fields set in onPostCreate. Each
	 * branch copies newValue into the matching Config field, persists it with Config.save(), sets
	 * Main.bPreferencesChanged and returns true so the widget keeps the new value. Any other
	 * preference gets false, which rejects the change.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {


    	if(preference == imageList) {
    		// newValue is the selected entry's value string; the index, summary and icon are all
    		// refreshed from it so they match the new choice.
    		sValue = newValue.toString();
    		Config.imageList = newValue.toString();
    		imageList.setValueIndex(Integer.valueOf(Config.imageList));
            imageList.setSummary(imageList.getEntry());
    		selectIcon(imageList, "ic_sky_");
    		Config.save();
    		Main.bPreferencesChanged = true;
    		return true;
        }else if(preference == sbStarFall) {
        	// A SeekBarPreference change arrives as an Integer; any other type would make this
        	// cast throw ClassCastException.
        	Config.sbStarFall = (Integer) newValue;
        	Config.save();
        	Main.bPreferencesChanged = true;
      		return true;
        }else if(preference == sbCloudsSpeed) {
        	Config.sbCloudsSpeed = (Integer) newValue;
        	Config.save();
        	Main.bPreferencesChanged = true;
      		return true;
        }else if(preference == sbStars) {
        	Config.sbStars = (Integer) newValue;
        	Config.save();
        	Main.bPreferencesChanged = true;
      		return true;
        }else if(preference == cbOnOffAutoTime) {
        	// Checkbox changes arrive as Boolean values.
        	Config.cbOnOffAutoTime = (Boolean) newValue;
        	cbOnOffAutoTime.setChecked(Config.cbOnOffAutoTime);
        	Config.save();
        	Main.bPreferencesChanged = true;
        	// Automatic time and manual image choice exclude each other: while auto time is on,
        	// the image list stays disabled.
        	if(Config.cbOnOffAutoTime)
        		imageList.setEnabled(false);
        	else
        		imageList.setEnabled(true);
      		return true;
        }else if(preference == cbClouds) {
        	Config.cbClouds = (Boolean) newValue;
        	cbClouds.setChecked(Config.cbClouds);
        	Config.save();
        	Main.bPreferencesChanged = true;
        	// Mirrors the clouds toggle onto the speed slider, matching the initial state set in
        	// onPostCreate.
        	if(Config.cbClouds)
        		sbCloudsSpeed.setEnabled(true);
        	else
        		sbCloudsSpeed.setEnabled(false);
      		return true;
        }else if(preference == cbBalloons) {
        	Config.cbBalloons = (Boolean) newValue;
        	cbBalloons.setChecked(Config.cbBalloons);
        	Config.save();
        	Main.bPreferencesChanged = true;
      		return true;
        }else if(preference == cbEagle) {
        	Config.cbEagle = (Boolean) newValue;
        	cbEagle.setChecked(Config.cbEagle);
        	Config.save();
        	Main.bPreferencesChanged = true;
      		return true;
        }else if(preference == cbTree) {
        	Config.cbTree = (Boolean) newValue;
        	cbTree.setChecked(Config.cbTree);
        	Config.save();
        	Main.bPreferencesChanged = true;
      		return true;
        }else if(preference == cbCactus) {
        	Config.cbCactus = (Boolean) newValue;
        	cbCactus.setChecked(Config.cbCactus);
        	Config.save();
        	Main.bPreferencesChanged = true;
      		return true;
        }else if(preference == cbMusic) {
        	Config.cbMusic = (Boolean) newValue;
        	cbMusic.setChecked(Config.cbMusic);
        	Config.save();
        	Main.bPreferencesChanged = true;
      		return true;
        }
        
		return false;
	}

	/**
	 * Each link entry first tries a market: URI and falls back to the web store page when no app
	 * handles it (ActivityNotFoundException). bIsUrl is raised before matching, so the pause
	 * caused by leaving for the store shows no ad.
	 */
	public boolean onPreferenceClick(Preference preference) {
		bIsUrl = true;
		if(preference == RateApp) {
			uri = Uri.parse("market://details?id=com.obvario.beautifuldesert.day");
		    intent = new Intent(Intent.ACTION_VIEW, uri);
		    try{
		    	startActivity(intent);
		    }catch (ActivityNotFoundException anfe) {
			  	// Call browser
			  	Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.obvario.beautifuldesert.day"));
			  	// The fallback start is not wrapped in a try, so if no activity handles the web
			  	// link either, the exception propagates.
			  	startActivity(myIntent);
		    }
			return true;
		}else if(preference == GetPro){
			uri = Uri.parse("market://details?id=com.obvario.beautifuldesert.pro");
		    intent = new Intent(Intent.ACTION_VIEW, uri);
		    try{
		        startActivity(intent);
		    }catch (ActivityNotFoundException anfe) {
			  	// Call browser
			  	Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.obvario.beautifuldesert.pro"));
			  	startActivity(myIntent);
		    }
			return true;
		}else if(preference == NewApp){
			// Opens a publisher search rather than a single app page.
			uri = Uri.parse("market://search?q=pub:Examplesoft");
			intent = new Intent(Intent.ACTION_VIEW, uri);
			try{
				startActivity(intent);
		    }catch (ActivityNotFoundException anfe) {
		    	Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/search?q=pub:Examplesoft"));
		    	startActivity(myIntent);
		    }
			return true;
		} 	
		// Returning false leaves clicks on other preferences to the framework.
		return false;
	}

	/**
	 * Resolves a drawable at runtime from pathName plus the list's current value: for example,
	 * "ic_sky_" with value "2" looks up ic_sky_2. getIdentifier returns 0 when no drawable of that
	 * name exists.
	 */
	public void selectIcon(final ImageListPreference imageList, String pathName) {
        final int resourceId = getResources().getIdentifier( pathName + imageList.getValue(), "drawable", getPackageName() );
        imageList.setIcon( resourceId );
    }
	
	@Override
    protected void onPause() {
		
		// A pause that follows a link click only clears the flag. Otherwise the interstitial is
		// shown if it is ready, or a new one is requested for the next pause.
		if(bIsUrl)
			bIsUrl = false;
		else {
	        try{
	            // The ad calls are posted to the UI thread, and any exception thrown while posting
	            // is ignored.
	            runOnUiThread(new Runnable(){
	                public void run(){
	                    if (interstitialAd.isLoaded()) {
	                    	interstitialAd.show();
	                    } else {
	                        AdRequest interstitialRequest = new AdRequest.Builder().build();
	                        interstitialAd.loadAd(interstitialRequest);
	                    }
	                }
	            });
	        }catch(Exception e){
	        	
	        }
		}
        // super.onPause runs last, after the ad logic.
        super.onPause();
    }
}
