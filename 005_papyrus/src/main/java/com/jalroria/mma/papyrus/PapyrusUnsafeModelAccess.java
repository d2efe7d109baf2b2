/*
 * Implements IUnsafeModelAccess over UML2 elements for Papyrus. It reads and writes documentation
 * kept in owned comments, deletes elements, filters stereotypes by category, sets message
 * signatures, creates activity nodes and groups, checks documentation placement and applies
 * profiles. The documentation methods share one rule, chosen on each call by
 * isDocumentationStereotypeMode. With the preference on, documentation is the first owned comment
 * carrying the Documentation stereotype; otherwise it is the first owned comment. A preference
 * change therefore changes which comment counts. Most edits act directly on elements. Only
 * applyProfile executes through an editing domain command stack, while getDeletionCommand returns
 * a command for the caller to run.
 */
package com.jalroria.mma.papyrus;

import com.jalroria.mma.tooladapters.IUnsafeModelAccess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.papyrus.uml.tools.commands.ApplyProfileCommand;
import org.eclipse.papyrus.views.modelexplorer.handler.DeleteCommandHandler;
import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.ActivityGroup;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.BehavioredClassifier;
import org.eclipse.uml2.uml.Comment;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Event;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.MessageOccurrenceSpecification;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Signal;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.UMLPackage;

public class PapyrusUnsafeModelAccess implements IUnsafeModelAccess {

	/**
	 * Qualified stereotype name used both to recognise documentation comments and to apply the
	 * stereotype to new ones.
	 */
	private static String DOCUMENTATION_STEREOTYPE = "Documentation::Documentation";

	/**
	 * Non-Element items are ignored. With existing comments, stereotype mode overwrites the first
	 * stereotyped comment, and plain mode overwrites the first comment regardless of its content.
	 */
	public void setDocumentation(EModelElement item, String documentation) {
		if (item instanceof Element) {
			Element element = (Element) item;

			EList<Comment> ownedComments = element.getOwnedComments();
			if (!ownedComments.isEmpty()) {
				for (Comment ownedComment : ownedComments) {
					if (isDocumentationStereotypeMode()) {
						if (ownedComment.getAppliedStereotype(DOCUMENTATION_STEREOTYPE) != null) {
							ownedComment.setBody(documentation);
							return;
						}
					}
					else {
						ownedComment.setBody(documentation);
						return;
					}
				}
				// Reached only in stereotype mode when no owned comment is stereotyped; a new
				// comment is added here even when documentation is null or empty.
				ownedComments.add(createDocumentationComment(documentation, element));
				return;
			}

			// An element with no comments gets one only for non-empty documentation, so clearing
			// undocumented elements creates nothing.
			if (documentation != null && !"".equals(documentation)) {
				ownedComments.add(createDocumentationComment(documentation, element));
			}
		}
	}

	private Comment createDocumentationComment(String documentation, Element element) {
		Comment comment = element.createOwnedComment();
		comment.setBody(documentation);
		// The stereotype is applied only if applicable, for example when the Documentation profile
		// is applied; otherwise the comment stays plain and later stereotype-mode lookups will not
		// find it.
		if (isDocumentationStereotypeMode()) {
			final Stereotype documentationStereotype = comment.getApplicableStereotype(DOCUMENTATION_STEREOTYPE);
			if (documentationStereotype != null)
				comment.applyStereotype(documentationStereotype);
		}
		return comment;
	}

	public String getDocumentation(EModelElement item) {
		// A missing documentation comment yields an empty string, but a found comment's body is
		// returned as getBody gives it.
		Comment docComment = getDocumentationComment(item);
		if (docComment == null) {
			return "";
		}
		return docComment.getBody();
	}

	/**
	 * 
	 * @return <tt>null</tt> if there is no documentation comment.
	 */
	private Comment getDocumentationComment(EModelElement itm) {
		if (itm instanceof Element) {
			Element element = (Element) itm;
			List<Comment> ownedComments = element.getOwnedComments();

			Comment docComment = null;
			if (isDocumentationStereotypeMode()) {
				// The docComment == null condition ends the loop at the first stereotyped comment,
				// so later ones are never considered.
				for (Iterator<Comment> iterator = ownedComments.iterator(); iterator.hasNext() && docComment == null;) {
					Comment comment = iterator.next();
					if (comment.getAppliedStereotype(DOCUMENTATION_STEREOTYPE) != null) {
						docComment = comment;
					}
				}
			}
			else {
				if (ownedComments.isEmpty()) {
					docComment = null;
				}
				else {
					docComment = ownedComments.get(0);
				}
			}
			return docComment;
		}
		return null;
	}

	public boolean isDocumentation(EModelElement item) {
		if (item instanceof Comment) {
			// True only for the exact comment getDocumentationComment selects for its owner; in
			// plain mode a second owned comment of the same element returns false.
			return item.equals(getDocumentationComment(((Comment) item).getOwner()));
		}
		return false;
	}

	public void destroyItem(EModelElement itm) {
		if (itm instanceof Element) {
			Element element = (Element) itm;
			// Destroys the element immediately rather than through a command, so it bypasses any
			// command stack undo.
			element.destroy();
		}
	}

	public Command getDeletionCommand(Collection<EModelElement> items) {
		List<EObject> eobjects = new ArrayList<EObject>();
		for (EModelElement item : items) {
			eobjects.add(item);
		}

		// Papyrus builds the deletion command; executing it is left to the caller.
		return DeleteCommandHandler.buildDeleteCommand(eobjects);
	}

	public Set<EModelElement> getAdditionalOwnedItems(EModelElement modelElement) {
		// Activities yield their nodes and groups merged into one set; every other element yields
		// null rather than an empty set.
		if (modelElement instanceof Activity) {
			Set<EModelElement> res = new HashSet<EModelElement>();
			Activity activity = (Activity) modelElement;
			res.addAll(activity.getNodes());
			res.addAll(activity.getGroups());
			return res;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public Set<Stereotype> getAppliedStereotypes(Element element, String category) {
		return getStereotypes(element.getAppliedStereotypes(), category);
	}

	@SuppressWarnings("unchecked")
	public Set<Stereotype> getApplicableStereotypes(Element element, String category) {
		return getStereotypes(element.getApplicableStereotypes(), category);
	}

	@SuppressWarnings("unchecked")
	private Set<Stereotype> getStereotypes(List<Stereotype> stereotypes, String category) {
		Set<Stereotype> result = new HashSet<Stereotype>();
		for (Stereotype stereotype : stereotypes) {
			EAnnotation eAnnotation = stereotype.getEAnnotation("uml2.extensions");
			// the category may be given in an EAnnotation named 'uml2.extensions'
			Object object = null;
			if (eAnnotation != null && eAnnotation.getDetails() != null) {
				object = eAnnotation.getDetails().get("categoryName");
			}

			if (object != null && ((String) object).equalsIgnoreCase(category)) {
				result.add(stereotype);
			}
			// otherwise the stereotype name is matched against the category
			else if (stereotype.getName().equalsIgnoreCase(category)) {
				result.add(stereotype);
			}
		}
		return result;
	}
	
	public void setMessageSignature(Message message, Object signature) {
		// null clears the signature; any other value that is not a NamedElement is ignored without
		// effect.
		// UML2 3.1 derives the signature from the event of the message's send occurrence: an
		// operation or signal is set through a new send event in the message's package.
		if ((signature instanceof NamedElement || signature == null) && message.getSendEvent() instanceof MessageOccurrenceSpecification) {
			// An event is built only for an Operation or Signal; any other NamedElement, like
			// null, leaves event null and so clears the send event.
			Event event = null;
			if (signature instanceof Operation || signature instanceof Signal) {
				// Each call creates a new unnamed event in the message's nearest package; events
				// from earlier calls stay there.
				event = (Event) message.getNearestPackage().createPackagedElement(null, signature instanceof Operation ? UMLPackage.Literals.SEND_OPERATION_EVENT : UMLPackage.Literals.SEND_SIGNAL_EVENT);
				event.eSet(signature instanceof Operation ? UMLPackage.Literals.SEND_OPERATION_EVENT__OPERATION : UMLPackage.Literals.SEND_SIGNAL_EVENT__SIGNAL, signature);
			}
			((MessageOccurrenceSpecification) message.getSendEvent()).setEvent(event);
		}
	}
	
	public void setConnectorKind(Connector connector, Object kind) {
		// not supported in this implementation
	}
	
	public ActivityNode createActivityNode(Activity activity, EClass eClass) {
		// The node is created unnamed with the metaclass given by eClass.
		return activity.createNode(null, eClass);
	}

	public ActivityGroup createActivityGroup(Activity activity, EClass eClass) {
		return activity.createGroup(eClass);
	}

	// not supported in this implementation
	public EModelElement createBehavioredClassifierTrigger(BehavioredClassifier context) {
		return null;
	}

	public Set<EModelElement> getMarkingModels(EModelElement modelElement) {
		// Always a new empty set, so callers may modify it.
		return new HashSet<EModelElement>();
	}

	/**
	 * Non-Elements give null. For elements, the whole containment subtree is checked and the
	 * misplaced elements are returned; with bModify false the model is only inspected.
	 */
	public List<EModelElement> fixDocumentation(EModelElement item, boolean bModify) {
		List<EModelElement> elements = new ArrayList<EModelElement>();
		if (item instanceof Element) {
			Element element = (Element) item;
			fixDocumentationHlp(element, bModify, elements);
		}
		else {
			return null;
		}

		return elements;
	}

	/**
	 * An element with owned comments is in order when its first owned comment annotates it. Given
	 * comments [A, B] where only B annotates the element, it is reported, and with bModify B moves
	 * to index 0. If none annotates it, the first comment gains it as an annotated element.
	 */
	private void fixDocumentationHlp(Element element, boolean bModify, List<EModelElement> elements) {
		EList<Comment> ownedComment = element.getOwnedComments();
		if (!ownedComment.isEmpty()) {
			Comment appliedComment = null;
			for (Comment comment : ownedComment) {
				if (comment.getAnnotatedElements().contains(element)) {
					appliedComment = comment;
					break;
				}
			}

			if (appliedComment == null) {
				// none of the owned comments annotates the element
				elements.add(element);
				if (bModify) {
					Comment firstComment = ownedComment.get(0);
					firstComment.getAnnotatedElements().add(element);
				}
			}
			else if (!ownedComment.get(0).equals(appliedComment)) {
				// the annotating comment is not the first owned comment
				elements.add(element);
				if (bModify) {
					// move applied comment to first
					ownedComment.move(0, appliedComment);
				}
			}
		}

		// Recurses into every owned element, including the comments themselves, so depth follows
		// the containment tree.
		EList<Element> ownedElements = element.getOwnedElements();
		for (Element ownedElement : ownedElements) {
			fixDocumentationHlp(ownedElement, bModify, elements);
		}
	}

	public String getAllDocumentation(EModelElement modelElement) {
		// Same result as getDocumentation; only the element's own documentation comment is read.
		return getDocumentation(modelElement);
	}

	/**
	 * 
	 * @return <tt>true</tt> if the preference operating mode is to use comments with the documentation stereotype to store documentation. Otherwise <tt>false</tt> is returned. <br>
	 *         The default value is <tt>false</tt>.
	 */
	static boolean isDocumentationStereotypeMode() {
		// Read on every call, so a preference change takes effect immediately; false when unset.
		return Platform.getPreferencesService().getBoolean("org.eclipse.papyrus.views.documentation",
				"useDocumentationProfile", false, null);
	}

	@Override
	public boolean applyProfile(org.eclipse.uml2.uml.Package package_, Profile profile) {
		// Assumes package_ belongs to a transactional editing domain; returns true whenever
		// execute returns normally.
		TransactionalEditingDomain ted = TransactionUtil.getEditingDomain(package_);
		ApplyProfileCommand command = new ApplyProfileCommand(package_, profile, ted);
		ted.getCommandStack().execute(command);
		return true;
	}

}
