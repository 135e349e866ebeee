/*
 * Covers two pieces built from a ComponentRuntime. One is the version registrar, whose text lists
 * the container's LibraryVersion components. The other is DataCollectionConfig, whose flag comes
 * from a stored preference when one exists, and otherwise from the app's manifest metadata.
 */
package app.libversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.datacollection.DataCollectionConfig;
import app.runtime.ComponentRuntime;

/** Library version string from a container; data collection flag from prefs, else manifest. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    @Test
    public void registrarListsTheLibrariesTheContainerHolds() {
        ComponentRuntime runtime = new ComponentRuntime(
                new LibraryVersion("a", "1"), "not a library", new LibraryVersion("b", "2"));
        LibraryVersionRegistrar registrar =
                (LibraryVersionRegistrar) LibraryVersionComponent.instance.create(runtime);
        assertEquals("a/1 b/2", registrar.versionString);
        // The same object: the registrar uses the shared registry instance.
        assertTrue(registrar.registry == LibraryVersionRegistry.getInstance());
    }

    @Test
    public void storedFlagWinsOverTheManifest() {
        Context ctx = RuntimeEnvironment.getApplication();
        String pkg = ctx.getPackageName();
        Bundle meta = new Bundle();
        meta.putBoolean("firebase_data_collection_default_enabled", false);
        // Writes the manifest metadata flag directly into Robolectric's package info.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.metaData = meta;

        assertFalse(new DataCollectionConfig(ctx, pkg, new ComponentRuntime()).dataCollectionEnabled.get());

        // stored in device-protected storage, readable before the first unlock
        ctx.createDeviceProtectedStorageContext()
                .getSharedPreferences("com.google.firebase.common.prefs:" + pkg, 0).edit()
                .putBoolean("firebase_data_collection_default_enabled", true).commit();
        // A fresh config sees the stored true, which overrides the manifest's false.
        assertTrue(new DataCollectionConfig(ctx, pkg, new ComponentRuntime()).dataCollectionEnabled.get());
    }
}
