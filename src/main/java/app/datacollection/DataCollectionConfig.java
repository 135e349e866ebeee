/*
 * Holds the on/off switch for data collection, which is settled once at construction. The
 * constructor picks a storage context and opens a private preferences file named after the
 * package. It then seeds the flag: a value already stored under the data-collection key wins,
 * otherwise the manifest meta-data entry with that key is used, otherwise the flag stays true. The
 * flag is an AtomicBoolean, so it can be read and set from several threads afterwards.
 */
package app.datacollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.runtime.ComponentRuntime;

import androidx.core.content.ContextCompat;

import java.util.concurrent.atomic.AtomicBoolean;

/** Data collection configuration. */
public class DataCollectionConfig {
  public final Context appContext;
  public final SharedPreferences preferences;
  public final AtomicBoolean dataCollectionEnabled;

  public DataCollectionConfig(
      Context appContext, String packageName, ComponentRuntime componentRuntime) {
    // On Android N and later, a context not already backed by device-protected storage is swapped
    // for one that is, so the preferences can be read before the user unlocks the device; older
    // releases keep the given context.
    this.appContext =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !ContextCompat.isDeviceProtectedStorage(appContext)
            ? getDeviceProtectedStorageContext(appContext)
            : appContext;
    this.preferences =
        this.appContext.getSharedPreferences("com.google.firebase.common.prefs:" + packageName, Context.MODE_PRIVATE);
    this.dataCollectionEnabled = new AtomicBoolean(true);

    if (preferences.contains("firebase_data_collection_default_enabled")) {
      dataCollectionEnabled.set(
          preferences.getBoolean("firebase_data_collection_default_enabled", true));
    } else {
      initializeDataCollectionDefaultFromManifest();
    }
  }

  private static Context getDeviceProtectedStorageContext(Context appContext) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return appContext.createDeviceProtectedStorageContext();
    }

    // The constructor only calls this on N or later, so this branch is not reached from there.
    return null;
  }

  private void initializeDataCollectionDefaultFromManifest() {
    try {
      PackageManager packageManager = appContext.getPackageManager();
      if (packageManager != null) {
        ApplicationInfo appInfo =
            packageManager.getApplicationInfo(appContext.getPackageName(),
                PackageManager.GET_META_DATA);

        // If the meta-data or the key is missing, or NameNotFoundException is caught below, the
        // flag keeps its default of true.
        if (appInfo != null && appInfo.metaData != null
            && appInfo.metaData.containsKey("firebase_data_collection_default_enabled")) {
          dataCollectionEnabled.set(
              appInfo.metaData.getBoolean("firebase_data_collection_default_enabled"));
        }
      }
    } catch (PackageManager.NameNotFoundException e) {
    }
  }
}
