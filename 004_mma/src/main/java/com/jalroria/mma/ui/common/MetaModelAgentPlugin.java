package com.jalroria.mma.ui.common;

import java.util.Dictionary;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

import com.jalroria.mma.data.modelaccess.MetaModelRegistry;
import com.jalroria.mma.tooladapters.ToolAdapterRegistry;

/**
 * Bundle activator for the plug-in. The constructor publishes the instance statically so that the
 * static helpers below can reach it.
 */
public class MetaModelAgentPlugin extends AbstractUIPlugin {

	/* Plug-in instance */
	private static MetaModelAgentPlugin instance = null;

	/* A constant defining the vendor name */
	public static final String VENDOR_NAME = "Examplesoft";

	/* A constant defining the product name */
	public static final String PRODUCT_NAME = "MetaModelAgent";

	/* A constant defining the plug-in id */
	public static final String PLUGIN_ID = "com.jalroria.mma";

	/* A constant defining the vendor url */
	public static final String VENDOR_URL = "https://www.vendor.example";

	/* A constant defining the product url */
	public static final String PRODUCT_URL = "https://www.product.example";

	/* A constant defining a key name */
	public static final String KEY_NAME = "MMA_RSA";

	/* The stream of the message console */
	private static MessageConsoleStream consoleStream = null;

	/* The resource bundle */
	private final ResourceBundle resourceBundle;

	public MetaModelAgentPlugin() {
		super();
		// getString, getVersion, getWorkbenchDisplay and getBooleanPreference all dereference this
		// instance. Calling them before the constructor has run throws a NullPointerException.
		instance = this;
		ResourceBundle bundle = null;
		try {
			bundle = ResourceBundle.getBundle("com.jalroria.mma.ui.common.MmaUiPluginResources");
		} catch (MissingResourceException x) {
			// A missing bundle leaves resourceBundle null. getString then hands back every key
			// unchanged.
			bundle = null;
		}
		this.resourceBundle = bundle;
	}

	@Override
	public void start (BundleContext context) throws Exception {
		super.start(context);

		// A null display means there is no workbench. In that case no console is created,
		// consoleStream stays null, and printToConsole writes nothing.
		if (MetaModelAgentPlugin.getWorkbenchDisplay() != null) {

			try {

				MessageConsole console = new MessageConsole(PRODUCT_NAME, Icons.metaModelAgentIcon.getImageDescriptor());
				console.activate();
				ConsolePlugin.getDefault().getConsoleManager().addConsoles(new IConsole[] {console});

				consoleStream = console.newMessageStream();

			} catch (Throwable thr) {

				// A console failure is only logged. start then carries on, so the registries below
				// are still initialized.
				MetaModelAgentPlugin.getInstance().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID,
					"MetaModelAgent Console could not be created", thr));
			}

		} else {
			// this may happen if MetaModelAgent is used in a headless mode
			MetaModelAgentPlugin.getInstance().getLog().log(new Status(IStatus.INFO, PLUGIN_ID,
				"MetaModelAgent runs in headless mode"));
		}

		// start up the various singletons
		ToolAdapterRegistry.loadExtensions();
		MetaModelRegistry.loadProviders();
	}

	@Override
	public void stop (BundleContext context) throws Exception {
		super.stop(context);
	}

	/**
	 * This method returns the plug-in instance
	 */
	public static MetaModelAgentPlugin getInstance() {
		return instance;
	}

	public static Display getWorkbenchDisplay() {
		try {
			// Any exception from reaching the workbench, including no workbench running, becomes
			// null. start reads that null as headless mode.
			return MetaModelAgentPlugin.getInstance().getWorkbench().getDisplay();
		} catch (Exception x) {
			return null;
		}
	}

	/**
	 * Returns the string from the plugin's resource bundle, or 'key' if not found.
	 */
	public static String getString (String key) {
		ResourceBundle bundle = MetaModelAgentPlugin.getInstance().getResourceBundle();
		try {
			// A missing bundle and a missing key both fall back to the key itself. A null key is
			// not covered, because ResourceBundle.getString rejects it.
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * Return the plug-in's resource bundle.
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	public static String getVersion() {
		Dictionary headers = MetaModelAgentPlugin.getInstance().getBundle().getHeaders();
		// Null if the manifest has no Bundle-Version header.
		return (String) headers.get("Bundle-Version");
	}

	public static void printToConsole(String message) {
		try {
			// Messages sent before start, in headless mode, or after a console failure are
			// dropped. Stream errors are swallowed.
			if (consoleStream != null) {
				consoleStream.println(message);
				consoleStream.flush();
			}
		} catch (Exception x) {
			// ignore
		}
	}

	public static void logDebug(String message) {
		// debug output is disabled
	}

	/**
	 * Returns the boolean value of a certain preference. If the preference is
	 * undefined, we return 'false'.
	 */
	public static boolean getBooleanPreference(String key) {
		return MetaModelAgentPlugin.getInstance().getPreferenceStore().getBoolean(key);
	}

	/**
	 * The plug-in instance under the name most callers use.
	 */
	public static MetaModelAgentPlugin getDefault() {
		return instance;
	}

	public static MetaModelAgentPlugin getPlugin() {
		return instance;
	}

	/**
	 * The product name, which also names the licensed features.
	 */
	public static String getProductName() {
		return PRODUCT_NAME;
	}

	public static String getPluginName() {
		return PRODUCT_NAME;
	}

	public static Display getDisplay() {
		return getWorkbenchDisplay();
	}

	public static Device getDevice() {
		return getWorkbenchDisplay();
	}

	/**
	 * Whether the plug-in with the given id is installed and started (or starting lazily).
	 */
	public static boolean isPluginActive(String pluginId) {
		Bundle bundle = Platform.getBundle(pluginId);
		return bundle != null && (bundle.getState() & (Bundle.STARTING | Bundle.ACTIVE)) != 0;
	}

	/**
	 * Messages for the user go to the MetaModelAgent console, as printToConsole does.
	 */
	public static void log(String message) {
		printToConsole(message);
	}

	public static void logMessage(String message) {
		printToConsole(message);
	}

	public static void logToConsole(String message) {
		printToConsole(message);
	}

	public static void writeToConsole(String message) {
		printToConsole(message);
	}

	/**
	 * Errors, warnings and notes go to the plug-in's log. Without a started plug-in they are dropped,
	 * like console messages in headless mode.
	 */
	public static void logError(String message) {
		logStatus(IStatus.ERROR, message);
	}

	public static void logWarning(String message) {
		logStatus(IStatus.WARNING, message);
	}

	public static void logInfo(String message) {
		logStatus(IStatus.INFO, message);
	}

	private static void logStatus(int severity, String message) {
		if (instance != null && instance.getBundle() != null) {
			instance.getLog().log(new Status(severity, PLUGIN_ID, message));
		}
	}

	/**
	 * Trace output goes to the debug log file.
	 */
	public static void trace(String message) {
		DebugLog.log(message);
	}
}
