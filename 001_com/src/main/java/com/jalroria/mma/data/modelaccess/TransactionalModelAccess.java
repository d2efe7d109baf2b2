/*
 * Static front door for reading and changing a UML model held in an EMF transactional editing
 * domain. Each query first checks the global directAccess flag and then looks up an editing
 * domain; if the flag is set or no domain is found, it calls DirectModelAccess or ElementUtils
 * with no transaction. Otherwise it wraps the query in a runnable, runs it under runExclusive, and
 * turns any caught exception into an empty or false default. Changes are built as commands
 * labelled with COMMAND_PREFIX and run on the domain's command stack, which lets isMmaCommand pick
 * out this tool's own transactions. Results from create commands come back through static slots
 * that are cleared before the command and read after it, so each add or create call must finish
 * before another one starts.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.metamodel.builder.ElementUtils;
import com.jalroria.mma.data.modelaccess.elements.AbstractRelation;
import com.jalroria.mma.data.modelaccess.elements.ReferenceElement;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.DialogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.EMFCommandTransaction;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Comment;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.ValueSpecification;

/**
 * Transactional access to the model in a tool layer.
 */
public class TransactionalModelAccess {

	/**
	 * Every command label built in this class starts with this prefix, and isMmaCommand identifies
	 * this tool's transactions by it, so a command labelled without it would be treated as a
	 * foreign change.
	 */
	public static final String COMMAND_PREFIX = "MMA: ";

	/**
	 * Process-wide switch: while true, every query below skips the editing domain and reads the
	 * model through DirectModelAccess with no exclusive transaction.
	 */
	private static boolean directAccess = false;

	public static boolean isNamespace(EModelElement element) {
		return element instanceof Namespace;
	}

	/**
	 * True only when the event came from an EMF command transaction whose command label starts
	 * with COMMAND_PREFIX; changes made in other kinds of transaction return false.
	 */
	public static boolean isMmaCommand(ResourceSetChangeEvent event) {
		if (event.getTransaction() instanceof EMFCommandTransaction
				&& ((EMFCommandTransaction) event.getTransaction()).getCommand().getLabel().startsWith(COMMAND_PREFIX)) {
			return true;
		}
		return false;
	}

	public static void setDirectAccess(boolean direct) {
		TransactionalModelAccess.directAccess = direct;
	}

	public static boolean isDirectAccess() {
		return TransactionalModelAccess.directAccess;
	}

	/**
	 * Count the references to the given element.
	 */
	public static int countReferences(EModelElement element, boolean resolve) {

		// In direct mode the count comes straight from DirectModelAccess and no cleanup step runs.
		try {
			if (isDirectAccess()) {
				return DirectModelAccess.countReferences(element, resolve);
			}

			CountReferencesAction countReferencesAction = new CountReferencesAction(element, resolve);
			// Counting and cleanup run as two separate exclusive sections; the cleanup runnable
			// gets the same element and resolve flag. Any exception from either one drops to the
			// final return of 0.
			Integer count = (Integer) getEditingDomain(element).runExclusive(countReferencesAction);
			getEditingDomain(element).runExclusive(new CountReferencesCleanup(element, resolve));

			return count.intValue();
		} catch (Exception e) {
		}

		return 0;
	}

	public static boolean isNamespaceElement(EModelElement element) {
		return element instanceof Namespace;
	}

	/**
	 * Finds the domain for an element in two steps: TransactionUtil first, then the tool
	 * registry's default domain when the element is null or not attached to a domain. The result
	 * can still be null, and most callers check for that before using runExclusive.
	 */
	public static TransactionalEditingDomain getEditingDomain(EModelElement element) {

		TransactionalEditingDomain domain;
		if (element == null) {
			domain = ToolAccessRegistry.getModelAccess().getEditingDomain();
		} else {
			domain = TransactionUtil.getEditingDomain(element);

			if (domain == null) {
				domain = ToolAccessRegistry.getModelAccess().getEditingDomain();
			}
		}
		return (domain != null ? domain : null);
	}

	public static Object getMarkValue(EModelElement element, MarkKind markKind) {

		// Relation and reference wrappers are answered before the direct-access check, so they
		// never open a transaction; a reference is answered by asking again for its source
		// element.
		if (element instanceof AbstractRelation) {
			return getRelationEnd((AbstractRelation) element, markKind);
		} else if (element instanceof ReferenceElement) {
			return getMarkValue(((ReferenceElement) element).getSource(), markKind);
		}
		if (isDirectAccess()) {
			return DirectModelAccess.getMarkValue(element, markKind);
		}

		TransactionalEditingDomain domain = getEditingDomain(element);
		if (domain == null)
			return DirectModelAccess.getMarkValue(element, markKind);

		// Only InterruptedException is caught here, and it yields null.
		try {
			GetMarkValueRunnable markValue = new GetMarkValueRunnable(element, markKind);
			return domain.runExclusive(markValue);
		} catch (InterruptedException e) {
			return null;
		}
	}

	/**
	 * Only the source-relation and target-relation mark kinds map to an end of the relation (start
	 * and end); every other mark kind gives null.
	 */
	private static Object getRelationEnd(AbstractRelation relation, MarkKind markKind) {
		if (UmlMarkRegistry.sourceRelation.equals(markKind)) {
			return relation.getStart();
		} else if (UmlMarkRegistry.targetRelation.equals(markKind)) {
			return relation.getEnd();
		}
		return null;
	}

	public static EModelElement getOwnerElement(EModelElement element) {

		try {
			if (isDirectAccess()) {
				return DirectModelAccess.getOwnerElement(element);
			}

			TransactionalEditingDomain domain = getEditingDomain(element);
			if (domain == null)
				return DirectModelAccess.getOwnerElement(element);

			GetOwnerRunnable getOwnerElement = new GetOwnerRunnable(element);
			return (EModelElement) domain.runExclusive(getOwnerElement);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Answered directly from the UML element with no transaction; anything that is not a
	 * NamedElement gives null.
	 */
	public static EModelElement getNearestPackage(EModelElement element) {
		if (element instanceof NamedElement) {
			return ((NamedElement) element).getNearestPackage();
		}
		return null;
	}

	public static List getElementsBetween(EModelElement elementA, EModelElement elementB) {

		try {
			if (isDirectAccess()) {
				return DirectModelAccess.getElementsBetween(elementA, elementB);
			}

			// The domain is looked up from elementB, not elementA, so the second element decides
			// which transaction runs the query.
			TransactionalEditingDomain domain = getEditingDomain(elementB);
			if (domain == null)
				return DirectModelAccess.getElementsBetween(elementA, elementB);

			GetElementsBetweenRunnable runnable = new GetElementsBetweenRunnable(elementA, elementB);
			domain.runExclusive(runnable);
			// The runnable keeps its own result, so the value returned by runExclusive is ignored
			// and getResult is read after the call.
			return (List) runnable.getResult();
		} catch (Exception e) {
			return new ArrayList();
		}
	}

	public static Set getRelatedElements(EModelElement source) {

		try {
			if (isDirectAccess()) {
				return DirectModelAccess.getRelatedElements(source);
			}

			TransactionalEditingDomain domain = getEditingDomain(source);
			if (domain == null)
				return DirectModelAccess.getRelatedElements(source);

			GetRelatedElementsRunnable runnable = new GetRelatedElementsRunnable(source);
			domain.runExclusive(runnable);
			return (Set) runnable.getResult();
		} catch (Exception e) {
			return new HashSet();
		}
	}

	public static Set getChildElements(EModelElement source) {

		try {
			if (isDirectAccess()) {
				return DirectModelAccess.getChildElements(source);
			}
			TransactionalEditingDomain domain = getEditingDomain(source);
			if (domain == null)
				return DirectModelAccess.getChildElements(source);

			GetChildElementsRunnable runnable = new GetChildElementsRunnable(source);
			domain.runExclusive(runnable);
			return (Set) runnable.getResult();
		} catch (Exception e) {
			return new HashSet();
		}
	}

	/**
	 * Get children for given source element, potentially resolved deep to get elements for all sub nodes
	 */
	public static Set getChildren(EModelElement parent, Boolean resolve) {

		// A null parent is answered with an empty set before any domain lookup.
		if (parent == null)
			return new HashSet();

		try {
			if (isDirectAccess()) {
				// resolve is a Boolean object here and is unboxed for the direct path, but passed
				// as an object to the runnable.
				return DirectModelAccess.getChildren(parent, resolve.booleanValue());
			}
			TransactionalEditingDomain domain = getEditingDomain(parent);
			if (domain == null)
				return DirectModelAccess.getChildren(parent, resolve.booleanValue());

			GetChildrenRunnable runnable = new GetChildrenRunnable(parent, resolve);
			domain.runExclusive(runnable);
			return (Set) runnable.getResult();
		} catch (Exception e) {
			return new HashSet();
		}
	}

	/**
	 * Get all elements that is affected by the given target, which are other elements has related to this element.
	 */
	public static Set getAffectedElements(EModelElement target, boolean fixed) {
		// A null target returns an empty set without looking up a domain.
		if (target == null)
			return new HashSet();
		try {
			if (isDirectAccess()) {
				return DirectModelAccess.getAffectedElements(target, fixed);
			}
			TransactionalEditingDomain domain = getEditingDomain(target);
			if (domain == null)
				return DirectModelAccess.getAffectedElements(target, fixed);

			GetAffectedElementsRunnable runnable = new GetAffectedElementsRunnable(target, fixed);
			domain.runExclusive(runnable);
			return (Set) runnable.getResult();
		} catch (Exception e) {
			return new HashSet();
		}
	}

	public static Set getLinkedElements(EModelElement element, boolean incoming) {

		try {
			if (isDirectAccess()) {
				// In the direct paths the incoming flag is boxed with Boolean.valueOf before it is
				// passed on.
				return DirectModelAccess.getLinkedElements(element, Boolean.valueOf(incoming));
			}

			TransactionalEditingDomain domain = getEditingDomain(element);
			if (domain == null)
				return DirectModelAccess.getLinkedElements(element, Boolean.valueOf(incoming));

			ElementBoolQuery runnable = new ElementBoolQuery(element, incoming);
			domain.runExclusive(runnable);
			return (Set) runnable.getResult();
		} catch (Exception e) {
			return new HashSet();
		}
	}

	public static int getAttributeCount(EModelElement element) {

		try {
			if (isDirectAccess()) {
				return DirectModelAccess.getAttributeCount(element);
			}

			TransactionalEditingDomain domain = getEditingDomain(element);
			if (domain == null)
				return DirectModelAccess.getAttributeCount(element);

			ElementAttributeQuery runnable = new ElementAttributeQuery(element);
			domain.runExclusive(runnable);
			// The runnable stores its count as an Integer, which is unboxed here; any failure,
			// including a missing result, gives 0.
			return ((Integer) runnable.getResult()).intValue();
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean hasDetails(EModelElement element) {

		try {
			if (isDirectAccess()) {
				return DirectModelAccess.hasDetails(element);
			}

			TransactionalEditingDomain domain = getEditingDomain(element);
			if (domain == null)
				return DirectModelAccess.hasDetails(element);

			ElementDetailQuery runnable = new ElementDetailQuery(element);
			domain.runExclusive(runnable);
			return ((Boolean) runnable.getResult()).booleanValue();
		} catch (Exception e) {
			return false;
		}
	}

	public static String getIdentity(EModelElement element) {
		try {
			if (isDirectAccess()) {
				return DirectModelAccess.getIdentity(element);
			}
			TransactionalEditingDomain domain = getEditingDomain(element);
			if (domain == null)
				return DirectModelAccess.getIdentity(element);

			ElementIdentityQuery runnable = new ElementIdentityQuery(element);
			return (String) domain.runExclusive(runnable);
		} catch (Exception e) {
		}
		return null;
	}

	public static ItemKind getItemKind(EModelElement element) {

		// Unlike most queries, the direct checks here sit outside the try, and the transactional
		// path looks up the domain a second time before runExclusive.
		if (isDirectAccess()) {
			return DirectModelAccess.getItemKind(element);
		} else {
			if (getEditingDomain(element) == null)
				return DirectModelAccess.getItemKind(element);
		}

		ElementKindQuery kindQuery;
		try {
			kindQuery = new ElementKindQuery(element);
			return (ItemKind) getEditingDomain(element).runExclusive(kindQuery);
		} catch (Exception e) {
		}
		return null;
	}

	public static List getOwners(EModelElement element) {

		try {
			if (isDirectAccess()) {
				return DirectModelAccess.getOwners(element);
			}

			TransactionalEditingDomain domain = getEditingDomain(element);
			if (domain == null)
				return DirectModelAccess.getOwners(element);

			ElementOwnerQuery runnable = new ElementOwnerQuery(element);
			domain.runExclusive(runnable);
			return (List) runnable.getResult();
		} catch (Exception e) {
			return new ArrayList();
		}
	}

	public static Set getTypes(EModelElement element) {

		try {
			if (isDirectAccess()) {
				return DirectModelAccess.getTypes(element);
			}

			TransactionalEditingDomain domain = getEditingDomain(element);
			if (domain == null)
				return DirectModelAccess.getTypes(element);

			ElementTypeQuery runnable = new ElementTypeQuery(element);
			domain.runExclusive(runnable);
			return (Set) runnable.getResult();
		} catch (Exception e) {
			return new HashSet();
		}
	}

	public static Set getScopes(EModelElement element) {

		try {
			if (isDirectAccess()) {
				return DirectModelAccess.getScopes(element);
			}

			TransactionalEditingDomain domain = getEditingDomain(element);
			if (domain == null)
				return DirectModelAccess.getScopes(element);

			ElementScopeQuery runnable = new ElementScopeQuery(element);
			domain.runExclusive(runnable);
			return (Set) runnable.getResult();
		} catch (Exception e) {
			return new HashSet();
		}
	}

	public static Set getLabels(EModelElement element) {

		try {
			if (isDirectAccess()) {
				return DirectModelAccess.getLabels(element);
			}

			TransactionalEditingDomain domain = getEditingDomain(element);
			if (domain == null)
				return DirectModelAccess.getLabels(element);

			ElementLabelQuery runnable = new ElementLabelQuery(element);
			domain.runExclusive(runnable);
			return (Set) runnable.getResult();
		} catch (Exception e) {
			return new HashSet();
		}
	}

	public static Set getStatuses(EModelElement element) {

		try {
			if (isDirectAccess()) {
				return DirectModelAccess.getStatuses(element);
			}

			TransactionalEditingDomain domain = getEditingDomain(element);
			if (domain == null)
				return DirectModelAccess.getStatuses(element);

			ElementStatusQuery runnable = new ElementStatusQuery(element);
			domain.runExclusive(runnable);
			return (Set) runnable.getResult();
		} catch (Exception e) {
			return new HashSet();
		}
	}

	public static Set getCounts(EModelElement element) {

		try {
			if (isDirectAccess()) {
				return DirectModelAccess.getCounts(element);
			}

			TransactionalEditingDomain domain = getEditingDomain(element);
			if (domain == null)
				return DirectModelAccess.getCounts(element);

			ElementCountQuery runnable = new ElementCountQuery(element);
			domain.runExclusive(runnable);
			return (Set) runnable.getResult();
		} catch (Exception e) {
			return new HashSet();
		}
	}

	public static Set getPaths(EModelElement element) {

		try {
			if (isDirectAccess()) {
				return DirectModelAccess.getPaths(element);
			}

			TransactionalEditingDomain domain = getEditingDomain(element);
			if (domain == null)
				return DirectModelAccess.getPaths(element);

			ElementPathQuery runnable = new ElementPathQuery(element);
			domain.runExclusive(runnable);
			return (Set) runnable.getResult();
		} catch (Exception e) {
			return new HashSet();
		}
	}

	public static Set getElementsOfKind(EModelElement element, ItemKind kind, boolean resolve) {

		try {
			if (isDirectAccess()) {
				return DirectModelAccess.getElementsOfKind(element, kind, resolve);
			}

			TransactionalEditingDomain domain = getEditingDomain(element);
			if (domain == null)
				return DirectModelAccess.getElementsOfKind(element, kind, resolve);

			ElementKindFlagQuery runnable = new ElementKindFlagQuery(element, kind, resolve);
			domain.runExclusive(runnable);
			return (Set) runnable.getResult();
		} catch (Exception e) {
			return new HashSet();
		}
	}

	/**
	 * Searches a list of elements for a stereotype by its qualified name; an empty list gives null
	 * before any domain lookup.
	 */
	public static EModelElement findStereotype(List list, String key) {

		try {
			if (list.isEmpty()) {
				return null;
			}

			if (isDirectAccess()) {
				return findStereotypeByName(list, key);
			}

			// The first list entry decides which editing domain runs the search, and a cast
			// failure on it drops to the catch and gives null.
			TransactionalEditingDomain domain = getEditingDomain((EModelElement) list.get(0));
			if (domain == null)
				return findStereotypeByName(list, key);

			JoinListQuery runnable = new JoinListQuery(list, key);
			domain.runExclusive(runnable);
			return (EModelElement) runnable.getResult();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Builds each stereotype's name as profile name, "::", then stereotype name, and returns the
	 * first exact match. For example, stereotype "S" in profile "P" matches the key "P::S" but not
	 * "S". Entries that are not stereotypes are skipped, and no match gives null.
	 */
	static Stereotype findStereotypeByName(List list, String name) {
		Stereotype result = null;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			EModelElement element = (EModelElement) iterator.next();
			if (element instanceof Stereotype) {
				Stereotype stereotype = (Stereotype) element;
				String fullName = stereotype.getProfile().getName() + "::" + stereotype.getName();
				if (name.equals(fullName)) {
					result = stereotype;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * The lock check goes to ElementUtils, not DirectModelAccess, whenever no transaction is used.
	 */
	public static boolean isLocked(EModelElement element) {
		try {
			if (isDirectAccess()) {
				return ElementUtils.isLocked(element);
			}

			TransactionalEditingDomain domain = getEditingDomain(element);
			if (domain == null)
				return ElementUtils.isLocked(element);

			ElementTreeQuery runnable = new ElementTreeQuery(element);
			domain.runExclusive(runnable);
			return ((Boolean) runnable.getResult()).booleanValue();
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isFlagged(EModelElement element, boolean lock) {
		try {
			if (isDirectAccess()) {
				return ElementUtils.isFlagged(element, lock);
			}

			TransactionalEditingDomain domain = getEditingDomain(element);
			if (domain == null)
				return ElementUtils.isFlagged(element, lock);

			ElementScopeFlagQuery runnable = new ElementScopeFlagQuery(element, lock);
			domain.runExclusive(runnable);
			return ((Boolean) runnable.getResult()).booleanValue();
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean hasValue(EModelElement element) {
		try {
			if (isDirectAccess()) {
				return DirectModelAccess.hasValue(element);
			}
			if (getEditingDomain(element) == null)
				return DirectModelAccess.hasValue(element);

			ElementValueQuery runnable = new ElementValueQuery(element);
			getEditingDomain(element).runExclusive(runnable);
			return ((Boolean) runnable.getResult()).booleanValue();
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean hasFlag(EModelElement element, boolean lock) {

		try {
			if (isDirectAccess()) {
				return DirectModelAccess.hasFlag(element, lock);
			}

			TransactionalEditingDomain domain = getEditingDomain(element);
			if (domain == null)
				return DirectModelAccess.hasFlag(element, lock);

			ElementFlagQuery runnable = new ElementFlagQuery(element, lock);
			domain.runExclusive(runnable);
			return ((Boolean) runnable.getResult()).booleanValue();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The tool adapter answers whether it contains the element, and this method returns the
	 * opposite; an exception gives false, which reads as "is in the tool adapter".
	 */
	public static boolean isNotInToolAdapter(EModelElement element) {

		try {
			if (isDirectAccess()) {
				return !(ToolAccessRegistry.getToolAdapter().containsElement(element));
			}

			TransactionalEditingDomain domain = getEditingDomain(element);
			if (domain == null)
				return !(ToolAccessRegistry.getToolAdapter().containsElement(element));

			DiagramRefQuery runnable = new DiagramRefQuery(element);
			domain.runExclusive(runnable);
			return !((Boolean) runnable.getResult()).booleanValue();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Only a Property can be an association end here; any other element, including null, gives
	 * true.
	 */
	public static boolean isNotAssociationEnd(EModelElement element) {

		if (element instanceof Property) {
			if (getOwningEndElement((Property) element) instanceof Association) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Picks the element that owns this end. If the other end's type holds this property among its
	 * deep children, that type counts as the owner; otherwise the UML owner does. For an
	 * association whose ends are owned by the association itself, the owner is the Association,
	 * and isNotAssociationEnd returns false.
	 */
	private static EModelElement getOwningEndElement(Property property) {

		Property associatedProperty = property.getOtherEnd();
		if (associatedProperty != null && associatedProperty.getType() != null) {
			// resolve is true, so the children are collected deeply and an attribute nested below
			// the type is still found.
			Set ownedTypeAttributes = getChildren(associatedProperty.getType(), true);
			if (ownedTypeAttributes.contains(property))
				return property.getOtherEnd().getType();
		}
		return property.getOwner();
	}

	/**
	 * A UML element gives its owner directly; a Diagram is resolved through getOwnerElement, which
	 * may run a transaction; anything else gives null.
	 */
	public static EModelElement getParent(EModelElement element) {
		if (element instanceof Element) {
			return ((Element) element).getOwner();
		} else if (element instanceof Diagram) {
			return getOwnerElement(element);
		}
		return null;
	}

	/**
	 * Parse the given string value into suitable object based on MarkKind.
	 *   
	 */
	public static Object parseMarkValue(MarkKind kind, String value) {

		// Parsing multi string into suitable collection
		if (MarkType.MULTISTRING.equals(kind.getType())) {
			Collection markValues = new ArrayList();
			if ("".equals(value)) {
				return markValues;
			}
			String[] values = value.split(",");
			for (int i = 0; i < values.length; i++) {
				markValues.add(values[i].trim());
			}
			return markValues;
		} else if (MarkType.BOOLEAN.equals(kind.getType())) {
			// Changing to boolean for boolean values
			return value.equalsIgnoreCase("TRUE");
		} else if (kind.getCardinality() > 1) {
			return value;
		}

		if (MarkType.ENUMERATION.equals(kind.getType())) {
			if (UmlMarkRegistry.viewKindProperty.equals(kind)) {
				return value;
			}

			return kind.findLiteral(value);

		}

		return value;
	}

	public static String toText(Object value) {
		return toText(value, null, ", ");
	}

	public static String toText(Object value, MarkKind markKind) {
		return toText(value, markKind, ", ");
	}

	/**
	 * A null value gives "". Model elements are formatted inside an exclusive transaction, and a
	 * failure there gives null. Any other value is formatted by DirectModelAccess with no
	 * transaction.
	 */
	public static String toText(Object value, MarkKind markKind, String delimiter) {

		if (value == null) {
			return "";
		}

		if (value instanceof EModelElement) {
			try {

				if (isDirectAccess()) {
					return DirectModelAccess.toText(value, markKind, delimiter);
				}

				TransactionalEditingDomain domain = getEditingDomain((EModelElement) value);
				if (domain == null)
					return DirectModelAccess.toText(value, markKind, delimiter);

				MarkValueQuery runnable = new MarkValueQuery(value, markKind, delimiter);
				return (String) domain.runExclusive(runnable);
			} catch (Exception e) {
			}
			return null;
		} else {

			return DirectModelAccess.toText(value, markKind, delimiter);
		}
	}

	/**
	 * A null value gives false. A String is read with Boolean.valueOf, so only "true" in any
	 * letter case counts. A model element is read through the editing domain. Any other type, or a
	 * failure, gives false.
	 */
	public static Boolean toBoolean(Object value) {
		if (value == null) {
			return false;
		}

		if (value instanceof Boolean) {
			return (Boolean) value;
		} else if (value instanceof String) {
			return Boolean.valueOf((String) value);
		} else if (value instanceof EModelElement) {

			try {
				if (isDirectAccess()) {
					return DirectModelAccess.toBoolean(value);
				}

				TransactionalEditingDomain domain = getEditingDomain((EModelElement) value);
				if (domain == null)
					return DirectModelAccess.toBoolean(value);

				ObjectQuery runnable = new ObjectQuery(value);
				return (Boolean) domain.runExclusive(runnable);
			} catch (Exception e) {
			}
		}

		return false;
	}

	public static String getMetaName(EModelElement element) {
		try {
			if (isDirectAccess()) {
				return DirectModelAccess.getMetaName(element);
			}

			TransactionalEditingDomain domain = getEditingDomain(element);
			if (domain == null)
				return DirectModelAccess.getMetaName(element);

			ElementMetaQuery runnable = new ElementMetaQuery(element);
			return (String) domain.runExclusive(runnable);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Shared result slots for the add and create methods, which return them right after their
	 * command executes. The add and create methods clear createdElement before their command
	 * runs, so a command that sets nothing leaves it null.
	 */
	static EModelElement createdElement = null;
	/**
	 * Set by addRelation directly and read back by addToDiagram after its command executes; both
	 * return it cast to Node or Edge.
	 */
	static Object createdDiagramObject = null;

	/**
	 * Always uses the registry's default editing domain, since a project has no model element to
	 * look one up from.
	 */
	public static EModelElement addElementToProject(IProject project, ItemKind kind, String name, ItemProperties markHolder, Set profiles) {

		TransactionalEditingDomain domain = ToolAccessRegistry.getModelAccess().getEditingDomain();
		createdElement = null;
		domain.getCommandStack().execute(
				new ProjectLoadCommand(domain, COMMAND_PREFIX + "Add " + name, "", project, name, kind, markHolder, profiles));
		return createdElement;
	}

	public static EModelElement addElement(EModelElement element, ItemKind kind, String name, ItemProperties markHolder) {

		createdElement = null;
		getEditingDomain(element).getCommandStack().execute(
				new ModelLoadCommand(getEditingDomain(element), COMMAND_PREFIX + "Add " + name, "", element, kind, markHolder));
		return createdElement;
	}

	/**
	 * The label shown for the command is built from the element's item kind, read directly without
	 * a transaction, for example "Set Class Properties".
	 */
	public static void setProperties(EModelElement element, ItemProperties markHolder) {
		String comp = DirectModelAccess.getItemKind(element).getLabel();
		String restName = "Set " + comp + " Properties";
		ModelApplyCommand command = new ModelApplyCommand(getEditingDomain(element), COMMAND_PREFIX + restName, "", element, markHolder);
		CommandStack stack = getEditingDomain(element).getCommandStack();
		try {
			stack.execute(command);
		} catch (IllegalStateException e) {
			// If the command stack refuses to execute now with an IllegalStateException, the same
			// command is queued with asyncExec so it runs later on the display thread; this method
			// then returns before the change is applied.
			Display.getDefault().asyncExec(new CommandStackRunnable(stack, command));
		}
	}

	// create mark holder from element and mark to be able to re-dispatch 
	public static void setMark(EModelElement element, MarkKind markKind, Object value) {

		// Builds a one-value property holder of the element's kind so the change goes through the
		// same command path as a full property update.
		ItemProperties markHolder = new ItemProperties(getItemKind(element));
		try {
			// The update is skipped when old and new values are both null or are equal by equals.
			// For example, an old "x" and a new "x" give no command, while an old null and a new
			// "x" do. If reading the old value throws, the check is dropped and the update goes
			// ahead.
			Object obj1 = getMarkValue(element, markKind);
			// if current value is null and new value is also null -> skip update
			if (obj1 == null) {
				if (value == null)
					return;
			}
			// if not current value is null and current value is equal to current
			// -> skip update
			else {
				if (obj1.equals(value))
					return;
			}
		} catch (Exception e) {
		}
		markHolder.setValue(markKind, value);

		String comp = DirectModelAccess.getItemKind(element).getLabel();
		String restName = "Change " + comp + " " + markKind.getLabel();
		TransactionalEditingDomain domain = getEditingDomain(element);
		ModelMarkCommand command = new ModelMarkCommand(domain, COMMAND_PREFIX + restName, "", element, markHolder);
		domain.getCommandStack().execute(command);
	}

	/**
	 * An empty collection does nothing. Otherwise the first element alone decides both the item
	 * kind of the holder and the editing domain, and the same holder is applied to every element
	 * in one undoable command.
	 */
	public static void setMarks(Collection elements, MarkKind markKind, Object value) {

		if (elements.isEmpty()) {
			return;
		}

		EModelElement element = (EModelElement) elements.iterator().next();

		ItemProperties markHolder = new ItemProperties(getItemKind(element));
		markHolder.setValue(markKind, value);

		String restName = "Bulk change " + markKind.getLabel();
		TransactionalEditingDomain domain = getEditingDomain(element);
		MarkAllCommand command = new MarkAllCommand(domain, COMMAND_PREFIX + restName, "", elements, markHolder);
		domain.getCommandStack().execute(command);
	}

	public static void changeDiagram(EModelElement element, String diagramName) {

		TransactionalEditingDomain domain = getEditingDomain(element);
		domain.getCommandStack().execute(new DiagramMoveCommand(domain, COMMAND_PREFIX + diagramName, "", element));
	}

	public static void removeElements(Collection elements, String name) {

		if (elements.isEmpty()) {
			return;
		}

		// The first element alone decides which editing domain and command stack run the removal
		// of the whole collection.
		EModelElement element = (EModelElement) elements.iterator().next();

		TransactionalEditingDomain domain = getEditingDomain(element);
		domain.getCommandStack().execute(new RemoveElementsCommand(domain, COMMAND_PREFIX + name, "", elements));
	}

	/**
	 * The command is created on the destination's domain and receives destination before source,
	 * the reverse of this method's parameter order.
	 */
	public static void moveElement(EModelElement source, EModelElement destination, String name) {

		getEditingDomain(destination).getCommandStack().execute(
				new MoveElementCommand(getEditingDomain(destination), COMMAND_PREFIX + name, "", destination, source));

	}

	/**
	 * The created node comes back through createdDiagramObject, which is read after the command
	 * executes.
	 */
	public static Node addToDiagram(EModelElement destination, EModelElement element, boolean resolve, Point point) {

		String title = "Add " + ModelLabels.getElementLabel(element) + " to diagram";
		TransactionalEditingDomain domain = getEditingDomain(destination);
		domain.getCommandStack().execute(
				new AddItemToDiagramCommand(domain, COMMAND_PREFIX + title, "", destination, element, resolve, point));

		return (Node) createdDiagramObject;
	}

	/**
	 * Runs no command: the diagram access adds the edge at once, and the result is also stored in
	 * createdDiagramObject.
	 */
	public static Edge addRelation(EModelElement element, Node source, Node target) {
		createdDiagramObject = ToolAccessRegistry.getDiagramAccess().addRelationToDiagram(element, source, target);

		return (Edge) createdDiagramObject;
	}

	public static void removeFromDiagram(EModelElement destination, EModelElement element) {

		String title = "Remove " + ModelLabels.getElementLabel(element) + " from diagram ";
		getEditingDomain(destination).getCommandStack().execute(
				new RemoveItemFromDiagramCommand(getEditingDomain(destination), COMMAND_PREFIX + title, "", destination, element));
	}

	/**
	 * The command label says whether validation is being suppressed or allowed, followed by the
	 * element's label.
	 */
	public static void setValidationSuppressed(EModelElement element, boolean suppressed, boolean resolve) {

		String comp = suppressed ? "Suppress validation for " : "Allow validation for ";
		comp += ModelLabels.getElementLabel(element);

		getEditingDomain(element).getCommandStack().execute(
				new UpdateMarkCommand(getEditingDomain(element), COMMAND_PREFIX + comp, "", element, suppressed, resolve));
	}

	public static boolean isInContext(Object object, EModelElement context) {

		try {
			if (isDirectAccess()) {
				return DirectModelAccess.isInContext(object, context);
			}

			// The domain comes from the context, not from the object being tested.
			TransactionalEditingDomain domain = getEditingDomain(context);
			if (domain == null)
				return DirectModelAccess.isInContext(object, context);

			GetContextElementRunnable query = new GetContextElementRunnable(object, context);
			domain.runExclusive(query);
			return ((Boolean) query.getResult()).booleanValue();
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isEmpty(Object obj) {
		// Treated as empty: null, "", a TextValue or ValueSpecification whose text is "", and an
		// empty collection. A ValueSpecification whose text cannot be read gives null from toText,
		// so it does not count as empty.
		if (obj == null) {
			return true;
		}
		if (obj instanceof String && "".equals((String) obj)) {
			return true;
		}
		if (obj instanceof TextValue && "".equals(obj.toString())) {
			return true;
		}
		if (obj instanceof ValueSpecification && "".equals(toText((ValueSpecification) obj))) {
			return true;
		}
		if (obj instanceof Collection && ((Collection) obj).isEmpty()) {
			return true;
		}
		return false;
	}

	public static EModelElement getElement(EModelElement wrapper) {

		try {
			if (isDirectAccess()) {
				return DirectModelAccess.getElement(wrapper);
			}
			// With no editing domain the wrapper itself is returned unchanged, instead of being
			// passed to DirectModelAccess as in direct mode.
			TransactionalEditingDomain domain = getEditingDomain(wrapper);
			if (domain == null)
				return wrapper;
			GetElementRunnable query = new GetElementRunnable(wrapper);
			domain.runExclusive(query);
			return (EModelElement) query.getResult();
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isComment(EModelElement element) {
		return (element instanceof Comment);
	}

	/**
	 * True only for a Constraint whose name mark equals one fixed string; any error while reading
	 * the name gives false.
	 */
	public static boolean isMetaModelConstraint(EModelElement element) {
		if (element instanceof Constraint) {
			try {
				if ("MetaModelAgent".equals(getMarkValue(element, UmlMarkRegistry.nameProperty))) {
					return true;
				}
			} catch (Exception e) {
			}
		}
		return false;
	}

	public static LiteralType getLiteralType(EModelElement element) {

		try {
			if (isDirectAccess()) {
				return DirectModelAccess.getLiteralType(element);
			}
			TransactionalEditingDomain domain = getEditingDomain(element);
			if (domain == null)
				return DirectModelAccess.getLiteralType(element);
			GetElementDetailsRunnable query = new GetElementDetailsRunnable(element);
			domain.runExclusive(query);
			return (LiteralType) query.getResult();
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * An empty set gives an empty map before any domain lookup. Otherwise the first element found
	 * by the set's iterator decides the editing domain for the whole set.
	 */
	public static Map getElementInfo(Set elements) {
		try {
			if (elements.isEmpty()) {
				return new HashMap();
			}

			if (isDirectAccess()) {
				return DirectModelAccess.getElementInfo(elements);
			}

			TransactionalEditingDomain domain = getEditingDomain((EModelElement) elements.iterator().next());
			if (domain == null)
				return DirectModelAccess.getElementInfo(elements);

			GetElementSetRunnable runner = new GetElementSetRunnable(elements);
			domain.runExclusive(runner);
			return (Map) runner.getResult();
		} catch (Exception e) {
			return new HashMap();
		}
	}

	public static Set getElementDetails(EModelElement element) {

		try {
			if (isDirectAccess()) {
				return DirectModelAccess.getElementDetails(element);
			}
			TransactionalEditingDomain domain = getEditingDomain(element);
			if (domain == null)
				return DirectModelAccess.getElementDetails(element);
			GetElementInfoRunnable query = new GetElementInfoRunnable(element);
			domain.runExclusive(query);
			return (Set) query.getResult();
		} catch (Exception e) {
		}
		return new HashSet();
	}

	public static boolean isValueSpecification(EModelElement element) {
		return element instanceof ValueSpecification;
	}

	/**
	 * The resource is created as a root model only when the kind is MODEL. A null resource throws
	 * ItemCreationException. With no editing domain the bare model is returned, without the
	 * profiles and properties applied.
	 */
	public static EModelElement createModel(IResource location, String name, ItemKind kindToCreate, ItemProperties markHolder, Set profiles) {

		boolean root = UmlItemKinds.MODEL.equals(kindToCreate);
		org.eclipse.uml2.uml.Package model = ToolAccessRegistry.getModelAccess().createModelResource(location, name, root);
		if (model == null) {
			throw new ItemCreationException(name, kindToCreate);
		}
		TransactionalEditingDomain domain = getEditingDomain(model);
		if (domain == null) {
			return model;
		}
		// The profiles and properties are applied as one undoable command after the resource
		// exists, so the model is returned even though the command result is not checked.
		domain.getCommandStack().execute(
				new ApplyPackageCommand(domain, COMMAND_PREFIX + "Create model:" + name, "", model, domain, profiles, markHolder));

		return model;
	}

	/**
	 * createdElement is cleared first, so a command that creates nothing leaves it null and this
	 * method throws ItemCreationException instead of returning a stale element.
	 */
	public static EModelElement createNestedModel(EModelElement element, ItemKind kindToCreate, ItemProperties markHolder, Set profiles) {
		createdElement = null;
		TransactionalEditingDomain domain = getEditingDomain(element);
		domain.getCommandStack()
				.execute(
						new CreateElementCommand(domain, COMMAND_PREFIX + "Create nested model", "", element, kindToCreate, markHolder,
								domain, profiles));
		if (createdElement == null) {
			throw new ItemCreationException(element, kindToCreate);
		}

		return createdElement;
	}

	/**
	 * Filled while the write path of fixDocumentation runs its command, and cleared to null just
	 * before that command so the method never returns an earlier call's list.
	 */
	static List fixedDocumentation = null;

	/**
	 * rightSide selects the path. True runs a write command and returns the list left in
	 * fixedDocumentation. False runs a read-only exclusive query and returns the runnable's
	 * result, or null if the thread is interrupted.
	 */
	public static List fixDocumentation(EModelElement parent, boolean rightSide) {
		if (rightSide) {
			fixedDocumentation = null;
			getEditingDomain(parent).getCommandStack().execute(
					new FixDocumentationCommand(getEditingDomain(parent), COMMAND_PREFIX + " Fix documentation", "", parent, rightSide));
			return fixedDocumentation;
		} else {
			FixDocumentationRunnable runner = new FixDocumentationRunnable(parent, rightSide);
			try {
				getEditingDomain(parent).runExclusive(runner);
				return (List) runner.getResult();
			} catch (InterruptedException e) {
			}
			return null;
		}
	}

	// used by the model creation commands of this package
	static Set resolveProfiles(TransactionalEditingDomain domain, Set profileNames) {
		// Each name that the domain can resolve is added. Each missing profile shows a message to
		// the user and is skipped, so the result can hold fewer profiles than were named, but the
		// loop still goes through every name.
		Set profiles = new HashSet(profileNames.size());
		for (Iterator iterator = profileNames.iterator(); iterator.hasNext();) {
			String qualifiedName = (String) iterator.next();
			Profile profile = ToolAccessRegistry.getModelAccess().getProfile(domain, qualifiedName);
			if (profile != null) {
				profiles.add(profile);
			} else {
				DialogUtils.showMessage("Profile can not be found", "There is an unsolved reference to the profile " + qualifiedName
						+ ", please make that profile available in the workspace.");
			}
		}
		return profiles;
	}

	/**
	 * True only for an object that implements InternalEObject and is still an unresolved proxy.
	 */
	public static boolean isProxy(EModelElement element) {
		if (element instanceof InternalEObject && element.eIsProxy()) {
			return true;
		}
		return false;
	}
}
