/*
 * Stand-in for Papyrus (org.eclipse.papyrus.views.modelexplorer.ModelExplorerPageBookView), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.views.modelexplorer;

import org.eclipse.ui.part.PageBookView;

/** The model explorer: a page per open Papyrus editor. The host's view is not rebuilt; this gives its type. */
public abstract class ModelExplorerPageBookView extends PageBookView {
}
