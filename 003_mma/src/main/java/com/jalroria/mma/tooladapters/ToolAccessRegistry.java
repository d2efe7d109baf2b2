package com.jalroria.mma.tooladapters;

import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Tool access registrar. The tool-specific adapters are loaded from the tool adapter extension point.
 * 
 */
public class ToolAccessRegistry {
	
	private static IDiagramAccess diagramAccess = null;
	private static IModelAccess modelAccess = null;
	private static IUIAccess uiAccess = null;
	private static IUnsafeModelAccess unsafeMmodelAccess = null;
	private static ElementAccess sActiveModelAccess = null;
	
	private static boolean toolLoaded = false;
	
	/** Name of RSA tool */
	public static final String RSA_TOOL_NAME = "RSA";
	/** Name of Papyrus 2 tool */
	public static final String PAPYRUS_2_TOOL_NAME = "Papyrus_2";
    /** Name of Papyrus 3 tool */
	public static final String PAPYRUS_3_TOOL_NAME = "Papyrus_3";
	
	private static final ElementAccess defaultModelAccess = new NullToolAdapter();
	private static String toolName = null;
	
	
	/**
	 * Load the elements of the tool extension.
	 * @throws RuntimeException When more than one tool extension exists, none exists, or it cannot be loaded
	 */
	public static void loadToolExtensions() {
		// After a successful load, further calls do nothing.
		if (toolLoaded) {
			return;
		}
		try {
			
			IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor("com.jalroria.mma.tooladapter");
			for (IConfigurationElement element : elements) {
				// Exactly one contribution is allowed. A second one fails only after the first has
				// been fully assigned.
				if (toolLoaded) {
					throw new RuntimeException("Several tool-specific extensions are not allowed");
				}
				// Each attribute must name a class implementing the matching interface, or the
				// cast fails.
				diagramAccess = (IDiagramAccess) element.createExecutableExtension("diagramAccess");
				modelAccess = (IModelAccess) element.createExecutableExtension("modelAccess");
				unsafeMmodelAccess = (IUnsafeModelAccess) element.createExecutableExtension("unsafeModelAccess");
				uiAccess = (IUIAccess) element.createExecutableExtension("uiAccess");
				
				toolLoaded = true;
			}
			if (! toolLoaded) {
				throw new RuntimeException("Tool-specific functionality is not available");
			}
			
			
			// TypeMarkWriter is used only when the explorer view is named "Project Explorer".
			if ("Project Explorer".equals(uiAccess.getExplorerViewName())) {
				sActiveModelAccess = new TypeMarkWriter();
			} else {
				sActiveModelAccess = new NullToolAdapter();
			}
			
			// Startup runs only after all four adapters are assigned.
			modelAccess.startup();
		} catch (CoreException ce) {
			// Adapters assigned before the failure stay set, while toolLoaded stays false.
			throw new RuntimeException("Tool-specific functionality cannot be loaded");
		}
		
	}
	
	/**
	 * @return Whether the tool extension is loaded
	 */
	public static boolean isToolLoaded() {
		return ToolAccessRegistry.toolLoaded;
	}
	
	/**
	 * @return Diagram access adapter for the loaded tool
	 */
	public static IDiagramAccess getDiagramAccess() {
		ensureLoaded(ToolAccessRegistry.diagramAccess);
		return ToolAccessRegistry.diagramAccess;
	}
	
	/**
	 * @return Model access adapter for the loaded tool
	 */
	public static IModelAccess getModelAccess() {
		ensureLoaded(ToolAccessRegistry.modelAccess);
		return ToolAccessRegistry.modelAccess;
	}
	
	/**
	 * @return User interface access adapter for the loaded tool
	 */
	public static IUIAccess getUIAccess() {
		// This never triggers loading. While nothing is loaded, each call returns a new
		// NullUIAccess with empty results.
		if (ToolAccessRegistry.uiAccess == null) {
			return new NullUIAccess();
		}
		return ToolAccessRegistry.uiAccess;
	}

	/**
	 * @return The unsafe model access adapter for the loaded tool
	 */
	public static IUnsafeModelAccess getUnsafeModelAccess() {
		ensureLoaded(ToolAccessRegistry.unsafeMmodelAccess);
		return ToolAccessRegistry.unsafeMmodelAccess;
	}
	
	/**
	 * @return The element access adapter: the active one for RSA with real-time support enabled, else the default one
	 */
	public static ElementAccess getModelAccessor() {
		// Compares against the stripped name, so every RSA version matches.
		if (RSA_TOOL_NAME.equals(getToolName())) {
			if (MetaModelAgentPlugin.getDefault().getPreferenceStore().getBoolean("com.jalroria.mma.real_time_support")) {
				ensureLoaded(sActiveModelAccess);
				return sActiveModelAccess;
			} else {
				return defaultModelAccess;
			}
		} else {
			return defaultModelAccess;
		}
	}

	/**
	 * @return The short name of the current tool, without its version suffix (e.g. Papyrus instead of Papyrus_3)
	 */
	public static String getToolName() {
		// Cached after the first call; loads the tool adapter first, as the other getters do. For example,
		// "Papyrus_3" gives "Papyrus", and each RSA edition ("RSAD", "RSARTE", "HCL_RTist") gives "RSA".
		if (toolName == null) {
			ensureLoaded(ToolAccessRegistry.uiAccess);
			toolName = ToolAccessRegistry.uiAccess.getToolName();
			if (toolName.startsWith(RSA_TOOL_NAME) || toolName.equals("HCL_RTist")) {
				toolName = RSA_TOOL_NAME;
			}
			int num = toolName.indexOf("_");		// strip the version suffix
			if (num != -1) {
				toolName = toolName.substring(0, num);
			}
		}
		return toolName;
	}
	
	/**
	 * @return The full name of the current tool (including the version suffix)
	 */
	public static String getRawToolName() {
		return ToolAccessRegistry.uiAccess.getToolName();
	}
	
	/**
	 * Loads the extension only when the given adapter is still unset.
	 */
	private static void ensureLoaded(Object object) {
		if (object == null) {
			loadToolExtensions();
		}
	}

}
