package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.ItemKind;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Node;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;

public class CreateLinkCommand extends ItemBuilder {

	/**
	 * Both ends are created with these names and then looked up by them to find the member ends to
	 * mark.
	 */
	private static final String firstRoleName = "role1";

	private static final String secondRoleName = "role2";

	private final Type firstType;
	private final Type secondType;
	private final ItemProperties firstHelper;
	private final ItemProperties secondHelper;
	private final ItemProperties thirdHelper;

	/**
	 * Constructor for <code>CreateLinkCommand</code>.<br>
	 * 
	 * @param name
	 *            name of the link to be created
	 * @param itemKind
	 *            kind of the link to be created
	 * @param first
	 *            type at the first end of the link
	 * @param second
	 *            type at the second end of the link
	 * @param helper
	 *            helper for marking the link
	 * @param firstHelper
	 *            helper for marking the first member end
	 * @param secondHelper
	 *            helper for marking the second member end
	 * @param filter
	 *            - filter, which should be applied to elements.
	 */

	public CreateLinkCommand(String name, ItemKind itemKind,
			EModelElement first, EModelElement second, ItemProperties helper,
			ItemProperties firstHelper, ItemProperties secondHelper,
			BuilderCallback filter) {
		super(itemKind, name, helper, false, filter);
		this.firstType = (Type) first;
		this.secondType = (Type) second;
		// The link's own holder goes to firstHelper; the firstHelper and secondHelper arguments
		// land in secondHelper and thirdHelper for the two member ends.
		this.firstHelper = helper;
		this.secondHelper = firstHelper;
		this.thirdHelper = secondHelper;

	}

	@Override
	protected EModelElement createItem(EModelElement item) {
		// An ItemCreationException while creating or marking makes the method return null.
		try {
			Association peer = null;
			// A communication path needs both ends to be nodes; otherwise nothing is created and
			// null is returned.
			if (UmlItemKinds.COMMUNICATION_PATH.equals(this.itemKind)) {
				if (firstType instanceof Node
						&& secondType instanceof Node) {
					// Both ends are navigable, without aggregation, with multiplicity 0..*, since
					// -1 is the unlimited upper bound.
					peer = ((Node) firstType)
							.createCommunicationPath(true, AggregationKind.NONE_LITERAL,
									firstRoleName, 0, -1, (Node) secondType, true, AggregationKind.NONE_LITERAL,
									secondRoleName, 0, -1);
				} else {
					peer = null;
				}
			} else {
				// Association classes are not created here; peer stays null and null is returned.
				if (!UmlItemKinds.ASSOCIATION_CLASS.equals(this.itemKind)) {
					peer = firstType.createAssociation(true, AggregationKind.NONE_LITERAL,
							firstRoleName, 0, -1, secondType, true, AggregationKind.NONE_LITERAL,
							secondRoleName, 0, -1);
				}
			}
			if (peer != null) {
				Property firstEnd = peer.getMemberEnd(
						firstRoleName, null);
				Property secondEnd = peer.getMemberEnd(
						secondRoleName, null);

				UmlMarkSetter.applyMarks(
						(EModelElement) peer, this.firstHelper);

				UmlMarkSetter.applyMarks(firstEnd, this.secondHelper);

				UmlMarkSetter.applyMarks(secondEnd, this.thirdHelper);
			}
			return (EModelElement) peer;
		} catch (ItemCreationException e) {
			return null;
		}

	}

}
