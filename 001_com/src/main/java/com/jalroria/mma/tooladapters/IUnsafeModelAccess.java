/*
 * Declares direct UML operations of a tool adapter: stereotype queries, destroying items, reading
 * and writing documentation, setting message signatures and connector kinds, creating activity
 * nodes, groups and triggers, and applying profiles to a root package.
 */
package com.jalroria.mma.tooladapters;

import java.util.List;
import java.util.Set;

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

public abstract interface IUnsafeModelAccess
{
	/**
	 * Both stereotype queries take a stereotype name as well as the element.
	 */
	public abstract Set getAppliedStereotypes(Element modelElement, String stereotypeName);

	public abstract Set getApplicableStereotypes(Element modelElement, String stereotypeName);

	public abstract void destroyItem(EModelElement modelElement);

	public abstract String getDocumentation(EModelElement modelElement);

	public abstract String getAllDocumentation(EModelElement modelElement);

	public abstract void setDocumentation(EModelElement modelElement, String documentation);

	/**
	 * The signature here and the connector kind below are untyped Objects, so the implementation
	 * sets what they must be.
	 */
	public abstract void setMessageSignature(Message message, Object sa);

	public abstract void setConnectorKind(Connector connector, Object connectorKind);

	/**
	 * The EClass selects which kind of activity node, or group below, is created inside the given
	 * activity.
	 */
	public abstract ActivityNode createActivityNode(Activity a, EClass eClass);

	public abstract ActivityGroup createActivityGroup(Activity a, EClass eClass);

	public abstract EModelElement createBehavioredClassifierTrigger(BehavioredClassifier behavioredClassifier);

	public abstract Set getMarkingModels(EModelElement modelElement);

	public abstract Set getAdditionalOwnedItems(EModelElement modelElement);

	public abstract List fixDocumentation(EModelElement modelElement, boolean fixFullyQualifiedNames);

	public abstract boolean applyProfile(org.eclipse.uml2.uml.Package root, Profile profileToApply);
}
