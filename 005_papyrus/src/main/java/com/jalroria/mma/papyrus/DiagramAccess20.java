package com.jalroria.mma.papyrus;

import com.jalroria.mma.data.common.ItemKind;

import org.eclipse.emf.common.util.EList;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.papyrus.infra.viewpoints.configuration.PapyrusView;
import org.eclipse.papyrus.infra.viewpoints.configuration.impl.PapyrusDiagramImpl;
import org.eclipse.papyrus.infra.viewpoints.style.PapyrusViewStyle;

/*
 * Provide access to Papyrus 2.0 APIs for the DiagramAccess class.
 * 
 * Uses getStyles() to find the PapyrusViewStyle of a diagram.
 */
public class DiagramAccess20 { //Papyrus 2.0 API

	
	/**
	 * Package diagrams are told apart from class diagrams only by the view configuration name.
	 * Anything else, including a diagram with no PapyrusViewStyle, counts as a class diagram.
	 */
	static ItemKind identifyPapyrus20ClassDiagram(Diagram diagram) {  

		EList<?> styles = diagram.getStyles();
		for (Object styleObject : styles) {
			if (styleObject instanceof PapyrusViewStyle) {
				PapyrusViewStyle pvs = (PapyrusViewStyle) styleObject;
				PapyrusView pv = pvs.getConfiguration();
		    	
				if (pv instanceof PapyrusDiagramImpl) {
					PapyrusDiagramImpl papyrus20view = (PapyrusDiagramImpl) pv;
			    	if (papyrus20view != null && papyrus20view.getName() != null) {
			    		// Any configuration name ending in "Package Diagram" matches, whatever
			    		// comes before it.
			    		if (papyrus20view.getName().endsWith("Package Diagram")) {
			    			return DiagramItemKind.PACKAGE_DIAGRAM;
			            }
			    	}
				}
			}
		}
		return DiagramItemKind.CLASS_DIAGRAM;
	}

	//Return the name of the first PapyrusViewStyle configuration, or "" if there is none
	static String getPapyrus20ViewKind(Diagram diagram) {  

		EList<?> styles = diagram.getStyles();
		for (Object styleObject : styles) {
			if (styleObject instanceof PapyrusViewStyle) {
				PapyrusViewStyle pvs = (PapyrusViewStyle) styleObject;
				PapyrusView pv = pvs.getConfiguration();
		    	
				// The first PapyrusViewStyle decides the result, even when it has no
				// configuration; later styles are not checked.
				if (pv == null) {
					return "";
				}
				else {
					return pv.getName();
				}
			}
		}
		return "";
	}

	
	
}
