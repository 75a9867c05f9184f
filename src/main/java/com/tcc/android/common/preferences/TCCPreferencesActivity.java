package com.tcc.android.common.preferences;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;

import com.tcc.android.torinogranata.R;

import app.ui.AppUtils;
import app.ui.BaseActivity;

/**
 * Settings screen that hosts SettingsFragment and keeps it registered for preference changes while
 * the activity lives.
 */
public class TCCPreferencesActivity extends BaseActivity {
	  
	/**
	 * The same instance registered in onCreate is unregistered in onDestroy. SharedPreferences
	 * does not hold a strong reference to listeners, so this field also keeps the listener
	 * reachable.
	 */
	public SettingsFragment fragment;

	/**
	 * Get the text size name from the preference
	 */	
	public static String getTextSizeName(Resources resources, SharedPreferences sharedPreferences) {
		
		// The stored values "0", "1" and "2" map to the first three array entries. Any other
		// value, including the unset "", falls back to entry 0. The array must hold at least three
		// entries.
		String name;
		
		String[] values = resources.getStringArray(R.array.i18n_prefs_general_text_size);
 
		if(sharedPreferences.getString("tccPreferenceGeneralTextSize", "").equals("0")){
 
			name = values[0];
 
		}else if (sharedPreferences.getString("tccPreferenceGeneralTextSize", "").equals("1")){
 
			name = values[1];
 
		}else if (sharedPreferences.getString("tccPreferenceGeneralTextSize", "").equals("2")){
 
			name = values[2];
 
		} else {
 
			name = values[0];
		}
		
		return name;
		
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_conteiner2);
        
        setupToolbar(savedInstanceState, false, true);
        
        setToolbarTitle(getResources().getString(R.string.i18n_settings));

        // Display the fragment as the main content			
		this.fragment = new TCCPreferencesActivity.SettingsFragment();
		
		// replace swaps in a fresh fragment on every onCreate, including after rotation.
		getFragmentManager().beginTransaction().replace(R.id.container, this.fragment).commit();

		// Let the fragment be notified when a preference changes
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this.fragment);
		
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
        super.onCreateOptionsMenu(menu);
        
        //Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settings, menu);
        
        return true;
    }
	
	 @Override
	public void onDestroy() {

		 super.onDestroy();

		 // If the fragment is alive unregister for preference changes
		 if(this.fragment != null) {

			 // Stop listening
			 PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this.fragment);

		 }

	 }
	 
	 @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// If "help" item is selected
		if(item.getItemId() == R.id.menu_help)
		{
			
			// The "#settings" anchor opens the help page at its settings section.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_help) + "#settings"));
		
			startActivity(intent);

		}
		
		return super.onOptionsItemSelected(item);
		
	}
	 
	@Override
	public void onResume(){		
	
		super.onResume();	
		
		// Track the screen view
		AppUtils.trackScreen(this, "Settings", getResources().getString(R.string.i18n_fb_it_settings));
		
	}
	
	public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			addPreferencesFromResource(R.xml.settings);
			
			// The summary is filled from the stored value at creation, and
			// onSharedPreferenceChanged keeps it current afterwards.
			SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences() ;
	 
			  //take the preference
	 
			  Preference textSizePref = findPreference("tccPreferenceGeneralTextSize");
	 
			  //set the summary depending on the stored value
			  if(textSizePref != null)
			  {

				  textSizePref.setSummary(getTextSizeName(getResources(), sharedPreferences));
			  }
			  
			  // Notification preferences of the general category
			  PreferenceCategory generalPreferencesCategory = (PreferenceCategory)findPreference("tccPreferenceCategoryGeneral");

			  Preference pref = findPreference("tccPreferenceLiveNotificationAudio");

			  Preference pref2 = findPreference("tccPreferenceLiveNotificationChannel");

			  // From Android SDK 26 remove the audio item and open the notifications configuration page. Otherwise remove the channel item
			  if(generalPreferencesCategory != null && pref != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

				  generalPreferencesCategory.removePreference(pref);

				  pref2.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					  @Override
					  public boolean onPreferenceClick(Preference preference) {

						  // EXTRA_APP_PACKAGE points the system page at this app's own
						  // notification settings.
						  Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
								  .putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());

						  startActivity(intent);

						  return true;
					  }

				  });

			  } else
				  generalPreferencesCategory.removePreference(pref2);
			
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			
			// Only the text-size key has a summary that depends on its value, so other changes are
			// ignored.
			if(key.equals("tccPreferenceGeneralTextSize")){
				 
				  Preference textSizePref=findPreference(key);
				  
				  // Tell the summary to actually reflect the actual new value.
				  if(textSizePref != null)
				  {
					 textSizePref.setSummary(getTextSizeName(getResources(), sharedPreferences));
				  }

			}
			
		}

    }
}
