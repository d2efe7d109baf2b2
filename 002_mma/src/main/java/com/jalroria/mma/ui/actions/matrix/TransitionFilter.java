package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.relations.ElementQueries;
import com.jalroria.mma.data.modelaccess.relations.RelationScope;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.navigation.AbstractElementFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Filter for behavior flow elements that neither start nor end at the source
 * element. Flow links are additionally checked against the source element's
 * relation queries; other flow elements are passed to {@link #accepts}.
 */
public class TransitionFilter extends AbstractElementFilter {

	/**
	 * @param stateMachine source element of the transitions
	 * @param label label of the filter
	 */
	public TransitionFilter(EModelElement stateMachine, String label) {
		this.source = stateMachine;
		this.helper = new ElementQueries(stateMachine);
		this.label = label;
	}

	/**
	 * Behavior flow elements not attached to the source element.
	 */
	@Override
	public boolean matches(EModelElement element) {
		if (ItemKindCategory.BEHAVIOR_FLOW.equals(ModelElementAccess.getItemKind(element).getCategory())) {
			// Elements that start or end at the source element are always excluded.
			if (source.equals(RelationScope.allReferences.getTargetEnd(element))
			|| source.equals(RelationScope.allReferences.getSourceEnd(element))) {
				return false;
			} else if (ElementQueries.isFlowLink(element)) {
				if (helper.isExcluded(element)) {
					return false;
				}
				if (ElementQueries.isGuarded(element)) {
					return false;
				}
				return true;
			} else{
				//not a flow link
				if (accepts(element)) {
					return true;
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Sub-classes can extend this method if they extend this filter. 
	 */
	protected boolean accepts(EModelElement element) {
		// By default every such element is accepted.
		return true;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return ImageProvider.getItemKindDescriptor(UmlItemKinds.TRANSITION);
	}

	private final EModelElement source;
	private final ElementQueries helper;
	private final String label;
}
