package com.jalroria.mma.lm.flexnet.prefs;

import com.jalroria.mma.platform.PluginPaths;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

/**
 * Runs in the plug-in (LicenseSettingsTest starts it in Eclipse as an application of this test
 * fragment): the License preference page's save (its saveSettings) of a node-locked licence file,
 * then the settings read again by a new store, as the next session reads them. The settings file
 * of the built plug-in is put back as it was.
 */
public class LicenseSettingsRun implements IApplication {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		Path file = Path.of(PluginPaths.getPluginPath(), "licenseconfig.dat");
		byte[] shipped = Files.exists(file) ? Files.readAllBytes(file) : null;
		try {
			LicensePreferenceStore store = LicensePreferenceStore.getInstance();
			store.setValue(LicenseSettings.FILE_KEY, "/tmp/plant.lic");
			store.setValue(LicenseSettings.LOCAL_KEY, "true");
			System.out.println("SAVED " + store.saveToDisk());
			System.out.println("RELOADED " + new LicensePreferenceStore().getValue(LicenseSettings.FILE_KEY));
		} finally {
			if (shipped != null) {
				Files.write(file, shipped);
			}
		}
		System.out.println("SETTINGS DONE");
		return IApplication.EXIT_OK;
	}

	@Override
	public void stop() {
	}
}
