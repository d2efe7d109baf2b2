package com.jalroria.mma.papyrus;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/** Handles extension and configuration of the MMA Papyrus extension. */ 
public class PapyrusExtensionAdapter {
	private static DefaultExtendedDiagramAccess diagramAccess = null;
	private static boolean toolSetup = false;
	
	/** A tool loading an extension must call this during start-up in order to load all classes
	 * @throws RuntimeException If something goes wrong loading the extension
	 */
	public static void extensionSetup() {
		// toolSetup is set only when an extension loads. With none registered, each call rescans
		// and replaces diagramAccess with a new default.
		if (!toolSetup) {
			try {
				IExtensionRegistry registry = Platform.getExtensionRegistry();
				IConfigurationElement[] configElements = registry.getConfigurationElementsFor("com.jalroria.mma.papyrus.extension");
				for (IConfigurationElement ce : configElements) {
					// A second extension fails here, after the first has already been assigned.
					if (toolSetup) {
						throw new RuntimeException("Several tool-specific extensions are not allowed");
					}
					diagramAccess = (DefaultExtendedDiagramAccess)ce.createExecutableExtension("diagramExtension");
					toolSetup = true;
				}
				if (!toolSetup) {
					// The default keeps getDiagramAccess from returning null when no extension is
					// registered.
					diagramAccess = new DefaultExtendedDiagramAccess();
				}
			} catch (CoreException ce) {
				throw new RuntimeException("Tool-specific functionality cannot be loaded");
			}	
		}
	}
	
	/** Returns true if the tool dependent symbols were set up, i.e. tool dependent functionality is supported */
	public static boolean isToolSetup() {
		// False also when the default diagram access is in use.
		return toolSetup;
	}
	
	/** Returns the diagram access, setting up the extension first if needed */
	public static DefaultExtendedDiagramAccess getDiagramAccess() {
		// Setup runs lazily on first access.
		assess(diagramAccess);
		return diagramAccess;
	}

	/** Sets up the extension if the input is not initialised */
	private static void assess(Object object) {
		if (object == null) {
			extensionSetup();
		}
	}
}
