package com.jalroria.mma.papyrus;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EModelElement;

/** Class which allows branching to the navigator path provider for defining navigator behaviour */
public class ExplorerNavigatorHandler {
	private static final String EXTENSION_ID = "com.jalroria.mma.papyrus.navigation";
	private static NavigatorPathProvider pathProvider = null;
	
	/** Loads the navigator path provider from the registered extensions */
	static void registerExtensions() {
		try {
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			IConfigurationElement[] configElements = registry.getConfigurationElementsFor(EXTENSION_ID);
			// If several extensions are registered, each one is instantiated and the last one
			// overwrites the others.
			for (IConfigurationElement ce : configElements) {
				pathProvider = (NavigatorPathProvider)ce.createExecutableExtension("NavigatorPathProvider");
			}
		} catch (CoreException ce) {
			throw new RuntimeException("Navigator Path Provider cannot be loaded");
		}	
	}
	
	/** If the extension is available, calls it. Else, returns ancestor calculated heuristically */
	static EModelElement getAncestor(EModelElement item) {
		if (pathProvider == null) {
			return NavigatorPathProvider.DEFAULT.getAncestor(item);
		}
		try {
			return pathProvider.getAncestor(item);
		} catch (Exception e) {
			return NavigatorPathProvider.DEFAULT.getAncestor(item);
		}
	}
}
