package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.ItemKind;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Node;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;

/**
 * Item working instance implementation intended for creation of associations. 
 */
public class AssociationFactory extends ItemBuilder {
	
	/**
	 * These role names name both ends at creation and find them again in createItem, so the two
	 * must stay distinct.
	 */
	private static final String END1_ROLE = "role1";
	private static final String END2_ROLE = "role2";
	
	private final Type source;
	private final Type target;
	private final ItemProperties associationBinding;
	private final ItemProperties end1Binding;
	private final ItemProperties end2Binding;
	/**
	 * Construct and initialize a working instance.
	 * @param templatePath the location of the template for filling
	 * 		  in with features provided in the subsequent parameters.
	 * @param associationKind the kind of the association.
	 * @param source the source class of the association.
	 * @param target the target class of the association.
	 * @param associationBinding the association definition properties.
	 * @param end1Binding the first association end definition properties
	 * @param end2Binding the second association end definition properties
	 * @param callback the builder callback instance
	 */
	public AssociationFactory(String templatePath, ItemKind associationKind,
			EModelElement source, EModelElement target,
			ItemProperties associationBinding, ItemProperties end1Binding, ItemProperties end2Binding,
			BuilderCallback callback) {
		
		super(associationKind, templatePath, associationBinding, false, callback);
		
		// Source and target must be UML types; anything else fails the cast when the factory is
		// built.
		this.source = (Type) source;
		this.target = (Type) target;
		this.associationBinding = associationBinding;
		this.end1Binding = end1Binding;
		this.end2Binding = end2Binding;
	}    

	/**
	 * Returns the association created between source and target.
	 * {@inheritDoc}
	 */
	@Override
	protected EModelElement createItem(EModelElement templateInstance) {
		try {
			Association a = null;
			// Ends are created with multiplicity 0..* (-1 is the unlimited upper bound)
			if (UmlItemKinds.COMMUNICATION_PATH.equals(itemKind)) {
				// If either end is not a node, no communication path is built and null is returned
				// below.
				if (source instanceof Node && target instanceof Node) {
					a = ((Node) source).createCommunicationPath(true, AggregationKind.NONE_LITERAL, END1_ROLE, 0, -1, (Node) target, true, AggregationKind.NONE_LITERAL, END2_ROLE, 0, -1);									
				}
			} else if (!UmlItemKinds.ASSOCIATION_CLASS.equals(itemKind)) {
				a = source.createAssociation(true, AggregationKind.NONE_LITERAL, END1_ROLE, 0, -1, target, true, AggregationKind.NONE_LITERAL, END2_ROLE, 0, -1);				
			}
			
			if (a != null) {
				// A null type makes the lookup match on the role name alone.
				Property end1 = a.getMemberEnd(END1_ROLE, null);
				Property end2 = a.getMemberEnd(END2_ROLE, null);
				// Set properties
				UmlMarkAccess.applyProperties(a, associationBinding);
				UmlMarkAccess.applyProperties(end1, end1Binding);
				UmlMarkAccess.applyProperties(end2, end2Binding);
			}
			return a;
		} catch (ItemCreationException ice) {
			// A creation failure yields null, the same result as when no association is built.
			return null;
		}
	}

}
