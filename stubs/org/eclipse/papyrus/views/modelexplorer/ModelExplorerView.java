/*
 * Stand-in for Papyrus (org.eclipse.papyrus.views.modelexplorer.ModelExplorerView), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.views.modelexplorer;

import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.part.ViewPart;

/** The model explorer page of one Papyrus editor. The host's view is not rebuilt; this gives its type. */
public abstract class ModelExplorerView extends ViewPart {

	public abstract CommonViewer getCommonViewer();
}
