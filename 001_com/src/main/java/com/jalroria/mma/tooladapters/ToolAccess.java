/*
 * Static access point to the tool-specific services contributed through the Eclipse extension
 * registry. The first getter that finds its service missing triggers loadToolExtensions, which
 * fills the service fields and the adapter in one pass and starts the model access. getUIAccess
 * instead falls back to a NullUIAccess without loading. getToolAdapter chooses between the loaded
 * adapter and a shared no-op one using the tool name and a plugin preference, and getToolName
 * caches the tool name without its version suffix.
 */
package com.jalroria.mma.tooladapters;

import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class ToolAccess {

	/**
	 * This and the next three service fields stay null until loadToolExtensions creates them from
	 * the same contribution.
	 */
	private static IDiagramAccess diagramAccess = null;

	private static IModelAccess modelAccess = null;

	private static IUIAccess uiAccess = null;

	private static IUnsafeModelAccess unsafeModelAccess = null;
	
	private static ElementAccess toolAdapter = null;

	private static boolean toolLoaded = false;

	public static final String TOOL_NAME_RSA = "RSA";

	public static final String TOOL_NAME_PAPYRUS_2 = "Papyrus_2";
	
	public static final String TOOL_NAME_PAPYRUS_3 = "Papyrus_3";
	
	/**
	 * Shared no-op adapter returned whenever real-time support does not apply; it is never
	 * replaced.
	 */
	private static final ElementAccess nullToolAdapter = new NullToolAdapter();
	/**
	 * Set by the first getToolName call and never reset afterwards.
	 */
	private static String cachedToolName = null;
	
	/**
	 * Reads the single "com.jalroria.mma.tooladapter" contribution. A second contribution or none at
	 * all throws. If creating an extension fails, toolLoaded stays false, so the next call tries
	 * again. Once loading succeeds, later calls do nothing.
	 */
	public static void loadToolExtensions() {
		if (!toolLoaded) {
			try {
				IConfigurationElement[] configurationElementsFor = Platform.getExtensionRegistry()
						.getConfigurationElementsFor("com.jalroria.mma.tooladapter");
				for (IConfigurationElement configElement : configurationElementsFor) {
					if (toolLoaded) throw new RuntimeException("Several tool-specific extensions are not allowed");
					diagramAccess = (IDiagramAccess) configElement.createExecutableExtension("diagramAccess");
					modelAccess = (IModelAccess) configElement.createExecutableExtension("modelAccess");
					unsafeModelAccess = (IUnsafeModelAccess) configElement.createExecutableExtension("unsafeModelAccess");
					uiAccess = (IUIAccess) configElement.createExecutableExtension("uiAccess");
					toolLoaded = true;
				}
				if (!toolLoaded) throw new RuntimeException("Tool-specific functionality is not available");
				// The adapter depends on the explorer view name the loaded UI access reports; only
				// an exact match gets a TypeMarkWriter.
				if ("Project Explorer".equals(uiAccess.getExplorerViewName())) 
					toolAdapter = new TypeMarkWriter();
				else
					toolAdapter = new NullToolAdapter();
				// Runs only on the call that completes loading, after all services and the adapter
				// are in place.
				modelAccess.startup();
			} catch (CoreException e) {
				// The CoreException from creating an extension is rethrown unchecked, so callers
				// of the getters need no throws clause.
				throw new RuntimeException("Tool-specific functionality cannot be loaded");
			}
		}
	}
	
	public static boolean isToolLoaded() {
		return toolLoaded;
	}

	public static IDiagramAccess getDiagramAccess() {
		ensureLoaded(diagramAccess);
		return diagramAccess;
	}

	public static IModelAccess getModelAccess() {
		ensureLoaded(modelAccess);
		return modelAccess;
	}
	
	public static IUIAccess getUIAccess() {
		// Unlike the other getters this never loads the extensions; each call while nothing is
		// loaded returns a fresh NullUIAccess.
		if (uiAccess == null) return new NullUIAccess();
		return uiAccess;
	}

	public static IUnsafeModelAccess getUnsafeModelAccess() {
		ensureLoaded(unsafeModelAccess);
		return unsafeModelAccess;
	}

	public static ElementAccess getToolAdapter() {
		// The loaded adapter is returned only when the shortened tool name equals TOOL_NAME_RSA
		// and the real-time support preference is switched on.
		if (TOOL_NAME_RSA.equals(getToolName())) {
			if (MetaModelAgentPlugin.getDefault().getPreferenceStore().getBoolean(
					"com.jalroria.mma.real_time_support")) {
				ensureLoaded(toolAdapter);
				return toolAdapter;
			} else {
				return nullToolAdapter;
			}
		} else {
			return nullToolAdapter;
		}
	}

	public static String getToolName() {
		if (cachedToolName == null) {
			// Loads the extensions if the UI access is still missing; the name is then read once
			// and kept.
			ensureLoaded(uiAccess);
			cachedToolName = uiAccess.getToolName();
			// Drop the version suffix, e.g. "Papyrus_2" becomes "Papyrus"
			int index = cachedToolName.indexOf("_");
			if (index != -1) cachedToolName = cachedToolName.substring(0, index);
		}
		return cachedToolName;
	}
	public static String getFullToolName() {
		// Keeps the version suffix and reads the UI access directly, without loading it first.
		return uiAccess.getToolName();
	}
	/**
	 * Any null service triggers loadToolExtensions, which does nothing once a load has succeeded.
	 */
	private static void ensureLoaded(Object o) {
		if (o == null) loadToolExtensions();
	}

}
