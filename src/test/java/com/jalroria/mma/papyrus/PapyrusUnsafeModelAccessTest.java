/*
 * Builds UML elements in a bare in-memory model, with no resource or Papyrus model set, and drives
 * PapyrusUnsafeModelAccess on them. One test creates a node and a group in an activity and reads
 * them back as the activity's additional owned items. The other sets and then clears a message's
 * signature.
 */
package com.jalroria.mma.papyrus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Set;

import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.ActivityGroup;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.MessageOccurrenceSpecification;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.junit.jupiter.api.Test;

/** The unsafe model access edits activities and messages in UML2 3.1's terms. */
class PapyrusUnsafeModelAccessTest {
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own access and model.
	 */
	private final PapyrusUnsafeModelAccess access = new PapyrusUnsafeModelAccess();
	private final Model model = UMLFactory.eINSTANCE.createModel();

	@Test
	void createdActivityNodesAndGroupsAreItsAdditionalOwnedItems() {
		// Made as a packaged element of the model, so the activity has an owner.
		Activity activity = (Activity) model.createPackagedElement("Order", UMLPackage.Literals.ACTIVITY);
		ActivityNode node = access.createActivityNode(activity, UMLPackage.Literals.OPAQUE_ACTION);
		ActivityGroup group = access.createActivityGroup(activity, UMLPackage.Literals.ACTIVITY_PARTITION);

		// Set equality ignores order; the node and the group are both listed.
		assertEquals(Set.of(node, group), access.getAdditionalOwnedItems(activity));
		// A model gets null here, not an empty set.
		assertNull(access.getAdditionalOwnedItems(model));
	}

	@Test
	void messageSignatureIsSetAndClearedThroughItsSendEvent() {
		Operation pay = model.createOwnedClass("Shop", false).createOwnedOperation("pay", null, null);
		Interaction interaction = (Interaction) model.createPackagedElement("Buy", UMLPackage.Literals.INTERACTION);
		Message message = interaction.createMessage("pay");
		// The send event is created and attached before any signature is set.
		message.setSendEvent((MessageOccurrenceSpecification) interaction.createFragment(null, UMLPackage.Literals.MESSAGE_OCCURRENCE_SPECIFICATION));

		access.setMessageSignature(message, pay);
		assertEquals(pay, message.getSignature());
		// Passing null clears the signature again.
		access.setMessageSignature(message, null);
		assertNull(message.getSignature());
	}
}
