/*
 * Accepts connector and behavior-flow elements whose source and target are both other than the
 * context element, and gives them a label and a transition icon. Edges are judged by transition
 * checks from a TransitionNavigator built on the context. Non-edges are left to acceptsConnector,
 * which subclasses can narrow.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.navigation.ReferenceCollector;
import com.jalroria.mma.data.modelaccess.navigation.TransitionNavigator;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.detail.BaseElementFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;

public class ConnectorFilter extends BaseElementFilter {
	protected final EModelElement element;
	private final TransitionNavigator helper;
	private final String label;

	public ConnectorFilter(EModelElement element, String label) {
		this.element = element;
		helper = new TransitionNavigator(element);
		this.label = label;
	}

	public boolean accepts(EModelElement target) {
		ItemKindCategory category = ModelElementAccess.getItemKind(target).getCategory();
		if(ItemKindCategory.CONNECTOR.equals(category) || ItemKindCategory.BEHAVIOR_FLOW.equals(category)) {
			// An element whose target or source is the context element itself is rejected.
			if(!element.equals(ReferenceCollector.allReferences.getTarget(target))) {
				if(!element.equals(ReferenceCollector.allReferences.getSource(target))) {
					if(TransitionNavigator.isEdge(target)) {
						// Local self-transitions and internal transitions are dropped. Any other
						// edge is accepted without consulting acceptsConnector.
						if(helper.isLocalSelfTransition(target)) {
							return false;
						}
						if(TransitionNavigator.isInternalTransition(target)) {
							return false;
						}
						return true;
					}
					if(acceptsConnector(target)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * By default, every non-edge that passed the earlier checks is accepted.
	 */
	protected boolean acceptsConnector(EModelElement edge) {
		return true;
	}

	public String getLabel() {
		return label;
	}

	public ImageDescriptor getImageDescriptor() {
		return ImageRegistry.descriptorFor(UmlItemKinds.TRANSITION);
	}
}
