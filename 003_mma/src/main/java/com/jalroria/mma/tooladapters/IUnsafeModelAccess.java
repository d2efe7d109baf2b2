package com.jalroria.mma.tooladapters;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.ActivityGroup;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.BehavioredClassifier;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.Profile;

/**
 * Interface for access to basic tool data.
 * 
 * These operations have side-effects that need to be separately handled in the calling code.
 * 
 */
public interface IUnsafeModelAccess {
	
	/**
	 * Returns the stereotypes applied to an item.
	 * @param item The item with the stereotype
	 * @param profile Profile name used to filter the stereotypes
	 * @return The set of stereotypes
	 */
	Set getAppliedStereotypes(Element item, String profile);
	
	/**
	 * Returns applicable stereotypes on an item.
	 * @param item The item with the stereotype
	 * @param profile Profile name used to filter the stereotypes
	 * @return The set of stereotypes
	 */
	Set getApplicableStereotypes(Element item, String profile);
	
	/**
	 * Deletes an item from the model.
	 * @param item The to-be-deleted item
	 */
	void destroyItem(EModelElement item);

	/**
	 * Retrieves the documentation of an item.
	 * @param item The item
	 * @return Detailed documentation of item
	 */
	String getDocumentation(EModelElement item);

	/**
	 * Retrieves the whole documentation of an item.
	 * @param item The item whose documentation is needed
	 * @return detailed documentation 
	 */
	String getAllDocumentation(EModelElement item);
	
	/**
	 * Sets documentation for an item
	 * @param item The item
	 * @param newDoc The new documentation
	 */
	void setDocumentation(EModelElement item, String newDoc);

	/**
	 * Sets the signature of a message
	 * @param message An interaction message
	 * @param operation New signature to be used by the message
	 */
	void setMessageSignature(Message message, Object operation);

	/**
	 * Sets the kind of a connector
	 * @param con A connector
	 * @param commKind A connector kind (according to specified tool)
	 */
	void setConnectorKind(Connector con, Object commKind);

	/**
	 * Create a new activity node inside an activity
	 * @param activ Activity to contain the node
	 * @param kind Node type
	 * @return The new activity node
	 */
	ActivityNode createActivityNode(Activity activ, EClass kind);

	/**
	 * Create a new activity group inside an activity
	 * @param activ Activity
	 * @param kind Group type
	 * @return Activity group inside activity
	 */
	ActivityGroup createActivityGroup(Activity activ, EClass kind);

	/**
	 * Create a new trigger for a behaviored classifier.
	 * @param classifier Element to contain the trigger
	 * @return The trigger
	 */
	EModelElement createBehavioredClassifierTrigger(BehavioredClassifier classifier);
	
	/**
	 * @param item Element 
	 * @return Marking models of the item
	 */
	Set getMarkingModels(EModelElement item);

	/**
	 * @param item Element
	 * @return Additional items owned by the specified one
	 */
	Set getAdditionalOwnedItems(EModelElement item);

	/**
	 * Fix the documentation field of an item
	 * @param item The item
	 * @param all Whether owned elements are fixed too
	 * @return List of fixes
	 */
	List fixDocumentation(EModelElement item, boolean all);
	
	/**
	 * Apply profile on a given package
	 * @param pkg Package to apply profile on
	 * @param profile Profile to apply
	 * @return true iff profile has been applied
	 */
	boolean applyProfile(org.eclipse.uml2.uml.Package pkg, Profile profile);

	/**
	 * Get a deletion command for the given set of elements.
	 * @param remains Existing elements, that need to be removed
	 * @return A tool's deletion command
	 */
	Command getDeletionCommand(Collection<EModelElement> remains);

}
