/*
 * Decides whether Firebase data collection starts enabled for one project. A value saved in that
 * project's private preferences file wins; without one, the app manifest's meta-data flag of the
 * same key is used; if neither is present the field stays true. On API 24 and later both lookups
 * go through a device-protected storage context, so the preferences file lives in that storage
 * area.
 */
package app.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.google.firebase.FirebaseOptions;

public class DataCollectionPrefs {
	public final Context context;
	public final SharedPreferences prefs;
	public final FirebaseOptions options;
	
	public boolean dataCollectionEnabled = true;
	
	public DataCollectionPrefs(Context context, String projectNumberId, FirebaseOptions options) {
		Context finalContext = context;
		
		// Below API 24 the caller's context is kept as given.
		if (Build.VERSION.SDK_INT >= 24) {
			finalContext = ContextCompat.createDeviceProtectedStorageContext(context);
		}
		
		this.context = finalContext;
		// The project number is part of the file name, so each project keeps its own preferences
		// file.
		this.prefs = finalContext.getSharedPreferences("com.google.firebase.common.prefs:" + projectNumberId, Context.MODE_PRIVATE);
		this.options = options;
		
		// Load data collection default setting
		if (prefs.contains("firebase_data_collection_default_enabled")) {
			dataCollectionEnabled = prefs.getBoolean("firebase_data_collection_default_enabled", true);
		} else {
			try {
				PackageManager pm = finalContext.getPackageManager();
				if (pm != null) {
					ApplicationInfo appInfo =
							pm.getApplicationInfo(finalContext.getPackageName(), PackageManager.GET_META_DATA);
					if (appInfo != null) {
						Bundle metaData = appInfo.metaData;
						if (metaData != null && metaData.containsKey("firebase_data_collection_default_enabled")) {
							// The manifest value is read only when the key exists, so an absent
							// key leaves the default true.
							dataCollectionEnabled = appInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
						}
					}
				}
			} catch (PackageManager.NameNotFoundException ignored) {}
		}
	}
}
