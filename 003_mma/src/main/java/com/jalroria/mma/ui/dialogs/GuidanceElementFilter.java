package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.data.definition.ModelNode;

/**
 * An element filter that has guidance to show: the element picker offers its guidance tray only
 * for such a filter.
 */
public abstract class GuidanceElementFilter extends ElementFilter {

	/**
	 * The metamodel node whose guidance describes what may be picked.
	 */
	public abstract ModelNode getGuidance();
}
