package com.jalroria.mma.ui.attr;

import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;

import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;

/**
 * Factory for property sheet panels.
 */
public class AttributeEditorFactory {

	/**
	 * Creates the correct type of property sheet panel for the
	 * given diagram element.
	 * @param subset MetaProperties (Mark handles) that will be shown. If null, all
	 * metamodel properties will be shown.
	 * @return Composite
	 */
	public static Composite create(Composite controlIn, boolean editable, int extraHeight, ElementContext mainElement,
									Set subset, EModelElement modelElement, Metaclass metaClass,
									MarkValidator validator, RGB colorComposite, ItemProperties metaClassLabel, Set listeners) {
		// An association with exactly two linked elements gets a relation panel showing both ends.
		// Any other count, and any non-association element, gets the generic property panel.
		if (UmlItemKinds.isAssociationKind(ModelElementAccess.getItemKind(modelElement))) { //connection
			final List children = ModelElementAccess.getLinkedElements(modelElement);
			if (children.size() == 2) {
				// The first and second linked elements become the two ends, in that order.
				return (new RelationPanel(controlIn, editable, modelElement, metaClass, metaClassLabel,
										  toEndpoint((EModelElement) children.get(0)),
										  toEndpoint((EModelElement) children.get(1)), mainElement, validator, colorComposite, listeners)).getMainComposite();
			} else {
				return new MetaModelPropertyPanel(controlIn, editable, extraHeight, mainElement, subset, modelElement, metaClass, validator, colorComposite, metaClassLabel, listeners);
			}
		} else {
			return new MetaModelPropertyPanel(controlIn, editable, extraHeight, mainElement, subset, modelElement, metaClass, validator, colorComposite, metaClassLabel, listeners);
		}
	}

	/**
	 * Creates an <code>ElementPair</code> for displaying the given
	 * element in the property sheet.
	 * @param modelElement ModelElement
	 * @return ElementPair
	 */
	private static ElementPair toEndpoint(EModelElement modelElement) {
		// Pairs the semantic element, the given element and the element found for it.
		return new ElementPair(ModelElementAccess.getSemanticElement(modelElement), modelElement, ModelHelper
				.findElement(modelElement));
	}

}
