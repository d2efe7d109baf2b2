/*
 * Reads and changes UML model details directly through the element API rather than through
 * commands; only getDeletionCommand returns a recording command that defers its work.
 * Documentation is kept as an owned Comment carrying the stereotype named in the field, and the
 * comment's annotated elements should point back at its owner. setDocumentation and
 * fixDocumentation find that comment by the applied stereotype, while getDocumentationComment also
 * has a fallback. Stereotype queries match a category detail on the stereotype's annotation or the
 * stereotype name, ignoring case. Marking models are found among the opened models by a stereotype
 * name and a profile name.
 */
package com.jalroria.mma.rsx.gui;

import com.jalroria.mma.tooladapters.IUnsafeModelAccess;
import com.ibm.xtools.modeler.ui.UMLModeler;
import com.ibm.xtools.uml.type.UMLElementFactory;
import com.ibm.xtools.uml.ui.diagram.IUMLDiagramHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.ActivityGroup;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.BehavioredClassifier;
import org.eclipse.uml2.uml.Comment;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorKind;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.MessageOccurrenceSpecification;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.SendOperationEvent;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.UMLPackage;

public class RSxUnsafeModelAccess implements IUnsafeModelAccess {
	
	/**
	 * Qualified stereotype name used by every documentation lookup and applied to newly created
	 * documentation comments when the profile allows it.
	 */
	final private String documentationStereotypeName = "Default::Documentation";
	
	/**
	 * Empty text deletes the first stereotyped comment found; any other text updates that
	 * comment's body and relinks it to the element, or creates a new comment when none exists.
	 * Items that are not UML elements are ignored, and null text takes the update branch because
	 * "".equals(null) is false.
	 */
	public void setDocumentation(final EModelElement item, final String documentation) {
		if (item instanceof Element) {
			Element element = (Element) item;
			
			Collection<Comment> comments = element.getOwnedComments();

			// the documentation is empty ""
			if ("".equals(documentation)) {
				
				// search to delete the existing documentation comment
				for (Comment candidateComment : comments) {
					Stereotype stereotype = candidateComment.getAppliedStereotype(documentationStereotypeName);
					if (stereotype != null) {
						// The loop stops right after the deletion because the deletion changes the
						// owned comment list being iterated; only the first documentation comment
						// is removed.
						destroyItem(candidateComment);
						break;
					}
				}
			}
			else {
				// search to modify existing documentation
				for (Comment candidateComment : comments) {
					Stereotype stereotype = candidateComment.getAppliedStereotype(documentationStereotypeName);
					if (stereotype != null) {
						candidateComment.setBody(documentation);
						List<Element> annotations = candidateComment.getAnnotatedElements();
						// The check stops the element from being listed twice among the annotated
						// elements when it is already linked.
						if (!annotations.contains(element)) {
							annotations.add(element);
						}
						// Returning here means the creation code below runs only when no
						// stereotyped comment exists.
						return;
					}
				}
				
				// create a new documentation comment
			    Comment comment = element.createOwnedComment();
			    // The new comment annotates its own owner, which is the link fixDocumentation
			    // checks for.
			    comment.getAnnotatedElements().add(element);
			    // The stereotype is applied only when it is applicable; otherwise a plain comment
			    // is still created and given the body, and getDocumentationComment then falls back
			    // to the first owned comment.
			    Stereotype stereotype = comment.getApplicableStereotype(documentationStereotypeName);
			    if (stereotype == null) {
			    	stereotype = null;
			    }
			    else {
			    	comment.applyStereotype(stereotype);
			    }
    
			    comment.setBody(documentation);
			}
		}
	}

	/**
	 * Returns an empty string rather than null when no documentation comment is found, including
	 * for items that are not UML elements.
	 */
	public String getDocumentation(final EModelElement item) {
		Comment docComment = getDocumentationComment(item);
		if (docComment == null) {
			return "";
		}
		return docComment.getBody();
	}
	
	/**
	 * Get documentation comment from item.
	 */
	private Comment getDocumentationComment(final EModelElement item) {
		// When the documentation stereotype is not applicable to the first owned comment, that
		// first comment counts as the documentation whatever it holds; otherwise the first comment
		// with the stereotype applied is returned, or null if none has it. Example: comments A and
		// B, with the profile present and only B stereotyped, give B.
		if (item instanceof Element) {
			Element element = (Element) item;
			
			Collection<Comment> comments = element.getOwnedComments();
			// The empty check keeps the next test from calling next() on an empty iterator.
			if (comments.isEmpty()) {
				return null;
			}
			
			if (comments.iterator().next().getApplicableStereotype(documentationStereotypeName) == null) {
				// not with stereotype
				return comments.iterator().next();
			}
			
			for (Comment candidateComment : comments) {
				Stereotype stereotype = candidateComment.getAppliedStereotype(documentationStereotypeName);
				if (stereotype != null) {
					return candidateComment;
				}
			}
		}
		
		return null;
	}

	/**
	 * True only for a comment that getDocumentationComment picks for its owner, so in the fallback
	 * case an ordinary first comment also counts.
	 */
	public boolean isDocumentation(final EModelElement item) {
		if (item instanceof Comment) {
			return item.equals(getDocumentationComment(((Comment) item).getOwner()));
		}
		return false;
	}

	public Set<Stereotype> getAppliedStereotypes(final Element element, String category) {
		return getStereotypes(element.getAppliedStereotypes(), category);
	}

	public Set<Stereotype> getApplicableStereotypes(Element element, String category) {
		return getStereotypes(element.getApplicableStereotypes(), category);
	}

	/**
	 * Keeps each stereotype whose "categoryName" detail in its "uml2.extensions" annotation equals
	 * the category, and otherwise each stereotype whose own name equals it; both tests ignore
	 * case. Example: category "requirement" matches a stereotype named "Requirement" that has no
	 * such annotation. The result is a new set, empty when nothing matches.
	 */
	private Set<Stereotype> getStereotypes(List<Stereotype> stereotypes, String category) {
		Set<Stereotype> result = new HashSet<Stereotype>();
		for (Stereotype stereotype : stereotypes) {
			EAnnotation eAnnotation = stereotype.getEAnnotation("uml2.extensions");
			Object object = null;
			if (eAnnotation != null) {
				if (eAnnotation.getDetails() != null) {
					object = eAnnotation.getDetails().get("categoryName");
				}
			}

			// The detail value is cast to String; when it does not match, the name test still
			// runs.
			if (object != null && ((String) object).equalsIgnoreCase(category)) {
				result.add(stereotype);
			}
			else if (stereotype.getName().equalsIgnoreCase(category)) {
				result.add(stereotype);
			}
		}
		return result;
	}

	public void destroyItem(final EModelElement item) {
		UMLElementFactory.destroyElement(item, null);
	}

	/**
	 * Only an Operation or null is handled; any other value leaves the message unchanged. Each
	 * call adds a new receive fragment to the message's interaction and a new SendOperationEvent
	 * to its nearest package, then links them; null gives an event with no operation.
	 */
	public void setMessageSignature(Message message, final Object value) {
		if (value instanceof Operation || value == null)//accept null as operation (removing signature)
		{
			UMLPackage uml = UMLPackage.eINSTANCE;
			org.eclipse.uml2.uml.Package p = message.getNearestPackage();
			MessageOccurrenceSpecification mos = (MessageOccurrenceSpecification) message.getInteraction().createFragment(null, uml.getMessageOccurrenceSpecification());
			message.setReceiveEvent(mos);
			SendOperationEvent sendOperationEvent = (SendOperationEvent) p.createPackagedElement(null, uml.getSendOperationEvent());
			sendOperationEvent.setOperation((Operation) value);
			mos.setEvent(sendOperationEvent);
		}
	}

	public void setConnectorKind(Connector connector, Object value) {
		// The value is cast to String and looked up by its literal name in ConnectorKind.
		connector.setKind(ConnectorKind.get((String) value));
	}

	// The following code will work if metaClass non null else null is returned.
	public ActivityNode createActivityNode(Activity activity, EClass metaClass) {
		if (metaClass == null) {
			return null;
		}
		
		return activity.createNode(null, metaClass);
	}

	// The following code will work if metaClass non null else null is returned.
	public ActivityGroup createActivityGroup(Activity activity, EClass metaClass) {
		if (metaClass == null) {
			return null;
		}
		
		try {
			// Any exception from group creation turns into a null result, the same result as a
			// null metaclass.
			return activity.createGroup(metaClass);
		}
		catch (Exception e) {
			return null;
		}
	}
	
	public EModelElement createBehavioredClassifierTrigger(final BehavioredClassifier behavioredClassifier) {
		// The trigger is created without a name.
		return behavioredClassifier.createOwnedTrigger(null);
	}

	/**
	 * Returns the marking models whose imported elements include the item; the set is empty when
	 * none do.
	 */
	public Set<EModelElement> getMarkingModels(final EModelElement item) {
		Set<EModelElement> markinModels = new HashSet<EModelElement>();
		for (org.eclipse.uml2.uml.Package markingModel : getMarkingModels()) {
			if (markingModel.getImportedElements().contains(item)) {
				markinModels.add(markingModel);
			}
		}
		return markinModels;
	}
	
	/**
	 * Scans every model that ModelAccess.DEFAULT reports as opened. It keeps each package with an
	 * applied stereotype named "MarkingModel" from a profile named "Default", and casts each model
	 * to a Package.
	 */
	private static Set<org.eclipse.uml2.uml.Package> getMarkingModels() {
		Set<org.eclipse.uml2.uml.Package> markingModels = new HashSet<org.eclipse.uml2.uml.Package>();
		for (EModelElement model : ModelAccess.DEFAULT.getAllOpenedModels(null)) {
			List<Stereotype> stereotypes = ((org.eclipse.uml2.uml.Package) model).getAppliedStereotypes();
			for (Stereotype stereotype : stereotypes) {
				if ("MarkingModel".equals(stereotype.getName()) && "Default".equals(stereotype.getProfile().getName())) {
					markingModels.add((org.eclipse.uml2.uml.Package) model);
				}
			}

		}
		return markingModels;
	}

	public Set<EModelElement> getAdditionalOwnedItems(final EModelElement item) {
		return null;
	}

	/**
	 * Returns null for items that are not UML elements. Otherwise it returns the elements whose
	 * documentation comment lacks the back link; modify false only reports them, and modify true
	 * also adds the link.
	 */
	public List<EModelElement> fixDocumentation(final EModelElement item, final boolean modify) {
		List<EModelElement> elements = new ArrayList<EModelElement>();
		if (item instanceof Element) {
			fixDocumentationHlp((Element) item, modify, elements);
		}
		else {
			return null;
		}
		return elements;
	}

	/**
	 * Fix comments in element / sub elements. Documentation comments that don't have their
	 * element set in the annotated elements list of the comment are collected and, if
	 * modify is set, the element is added.
	 */
	private void fixDocumentationHlp(Element element, final boolean modify, final List<EModelElement> elements) {
		// fix comments
		for (Comment comment : element.getOwnedComments()) {
			// Only comments without the owner link are checked; an element with several such
			// stereotyped comments is added once for each comment.
			if (!comment.getAnnotatedElements().contains(element)) {
				Stereotype stereotype = comment.getAppliedStereotype(documentationStereotypeName);
				if (stereotype != null) { // if found get documentation
					elements.add(element);
					if (modify) {
						comment.getAnnotatedElements().add(element);
					}
				}
			}
		}
		// collect from sub tree as well
		for (Element child : element.getOwnedElements()) {
			// The recursion walks the whole owned-element tree below the starting element and
			// collects into the one shared list.
			fixDocumentationHlp(child, modify, elements);
		}
	}

	/**
	 * Gives the same result as getDocumentation.
	 */
	public String getAllDocumentation(EModelElement item) {
		return getDocumentation(item);
	}

	public boolean applyProfile(org.eclipse.uml2.uml.Package pkg, Profile profile) {
		pkg.applyProfile(profile);
		// Always reports success; a failure can come back only as an exception from applyProfile.
		return true;
	}

	public Command getDeletionCommand(final Collection<EModelElement> items) {
		// An empty collection yields no command, because the editing domain is taken from the
		// first item.
		if (items.isEmpty()) {
			return null;
		}
		
		// Every item is taken to belong to the first item's editing domain.
		TransactionalEditingDomain ted = TransactionUtil.getEditingDomain((EObject) items.iterator().next());
		// Nothing is deleted until the returned command is executed, and the deletion is then
		// recorded as a change in that domain.
		return new RecordingCommand(ted, "Delete elements", "") {
			@Override
			protected void doExecute() {
				for (EModelElement item : items) {
					// Diagrams are removed as views through the diagram helper; every other item
					// is destroyed as a model element.
					if (item instanceof Diagram) {
						IUMLDiagramHelper diagramHelper = UMLModeler.getUMLDiagramHelper();
						Diagram diagram = (Diagram) item;
						diagramHelper.destroyView(diagram);
					}
					else {
						UMLElementFactory.destroyElement(item, new NullProgressMonitor());
					}
				}
			}
		};

	}

}
