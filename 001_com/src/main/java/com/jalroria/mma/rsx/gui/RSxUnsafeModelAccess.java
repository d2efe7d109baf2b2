package com.jalroria.mma.rsx.gui;

import com.jalroria.mma.tooladapters.IUnsafeModelAccess;
import com.ibm.xtools.uml.type.UMLElementFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EModelElement;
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

/**
 * Tool adapter over UML2 elements. Documentation is kept as an owned Comment carrying the
 * stereotype named below, not as a plain comment.
 */
public class RSxUnsafeModelAccess implements IUnsafeModelAccess {

  // Name of the stereotype used to mark the documentation comment element
  private final String documentationStereotypeName = "Default::Documentation";

  /**
   * Replace the documentation on the specified item,
   * an empty string deletes the documentation comment
   * @param item item to set documentation on
   * @param documentation the new documentation comment
   */
  public void setDocumentation(final EModelElement item, String documentation) {
    
    // Items that are not UML Elements are silently ignored for both deleting and setting.
    if (item instanceof Element) {
      Element element = (Element) item;
      Collection<Comment> comments = element.getOwnedComments();
      // Only the empty string deletes. A null documentation takes the create-or-update branch.
      if("".equals(documentation)){
    	  // delete
    	  Comment candidateComment;
    	  for (Iterator<Comment> iter = comments.iterator(); iter.hasNext();) {
    		  candidateComment = iter.next();
    		  Stereotype comm_st = candidateComment.getAppliedStereotype(documentationStereotypeName);
    		  if ( comm_st != null ) {
    			  // Only the first stereotyped comment is destroyed. Returning at once also keeps
    			  // the iterator from running over the changed owned-comment list.
    			  destroyItem(candidateComment);
    			  return;
    		  }
    	  }
      }
      else{
    	  // create or update
    	  Comment candidateComment;
    	  for (Iterator<Comment> iter = comments.iterator(); iter.hasNext();) {
    		  candidateComment = iter.next();

    		  Stereotype comm_st = candidateComment.getAppliedStereotype(documentationStereotypeName);
    		  // The first stereotyped comment found is the one updated, so any further ones stay
    		  // unchanged.
    		  if ( comm_st != null ) {
    			  // Even if it's the correct stereotype we'll still need to make sure both the text and the correct annotation link is included

    			  // Exists stereotype, update comment
    			  candidateComment.setBody(documentation);
    			  // Make sure annotation link exists, else add
    			  List<Element> annotations = candidateComment.getAnnotatedElements();
    			  // The contains check keeps the owner from being listed twice as an annotated
    			  // element.
    			  if ( !annotations.contains(element) ) {
    				  annotations.add(element);
    			  }

    			  return;
    		  }
    	  }
    	  // Create comment
    	  Comment comment = element.createOwnedComment();

    	  comment.getAnnotatedElements().add( element);

    	  // Attempt to apply stereotype to the comment
    	  Stereotype comm_stereotype = null;
    	  // If the stereotype is not applicable, for example because its profile is not applied,
    	  // the comment stays unstereotyped. getDocumentation and later calls here then do not
    	  // find it.
    	  comm_stereotype = comment.getApplicableStereotype(documentationStereotypeName);
    	  if ( comm_stereotype != null ) {
    		  comment.applyStereotype(comm_stereotype);
    	  }
    	  comment.setBody(documentation);  // Always possible to set the comment
      }
    }
  }

  /**
   * Get the documentation of an item, the body of its owned comment
   * that has the documentation stereotype applied
   * @param item item to get the documentation 
   * @return the item documentation, or an empty string if there is none
   */
  public String getDocumentation(final EModelElement item) {
    if (item instanceof Element) {
      Element element = (Element) item;
      Collection<Comment> comments = element.getOwnedComments();
      Comment comment;
      Stereotype comm_st;
      // As in setDocumentation, the first comment with the documentation stereotype wins.
      for (Iterator iterator = comments.iterator(); iterator.hasNext();) {
        comment = (Comment) iterator.next();
        comm_st = comment.getAppliedStereotype(documentationStereotypeName);
        if (comm_st != null) {
          return comment.getBody();
        }
      }
    }
    // Returns the empty string both for non-Elements and when no documentation comment exists,
    // matching the empty-string delete convention.
    return "";
  }

  /**
   * Get the applied stereotypes of an element
   * @param element element to get stereotypes from
   * @param category category or stereotype name to filter out which to get
   * @return a Set<Stereotype>
   */
  public Set<Stereotype> getAppliedStereotypes(Element element, String category) {
    List<Stereotype> stereotypes = element.getAppliedStereotypes();
    return getStereotypes(stereotypes, category);
  }

  /**
   * Get the applicable stereotypes of an element
   * @param element element to get stereotypes from
   * @param category category or stereotype name to filter out which to get
   * @return a Set<Stereotype>
   */
  public Set<Stereotype> getApplicableStereotypes(Element element, String category) {
    List<Stereotype> stereotypes = element.getApplicableStereotypes();
    return getStereotypes(stereotypes, category);
  }

  /**
   * Filter a collection of stereotypes according to category
   * @param stereotypes collection on stereotypes to filter
   * @param category category or stereotype name to filter out which to get
   * @return a Set<Stereotype>
   */
  private Set<Stereotype> getStereotypes(List<Stereotype> stereotypes, String category) {
    // A HashSet drops duplicates and does not keep the order of the input list.
    Set<Stereotype> result = new HashSet<Stereotype>();
    
    for (Iterator<Stereotype> iterator = stereotypes.iterator(); iterator.hasNext();) {
    	Stereotype s = iterator.next();
      // A stereotype matches if its "categoryName" detail or its own name equals category,
      // ignoring case. For example, category "documentation" matches a stereotype named
      // "Documentation". A null category matches nothing.
      EAnnotation annotation = s.getEAnnotation("uml2.extensions");
      String ext_category = null;
      if (annotation != null && annotation.getDetails() != null) {
        ext_category = (String) annotation.getDetails().get("categoryName");
      }
      if (ext_category != null && ext_category.equalsIgnoreCase(category)) {
        result.add(s);
      } else if (s.getName().equalsIgnoreCase(category)) {
        result.add(s);
      }
    }
    return result;
  }

  /**
   * Delete an item
   * @param item item to delete
   */
  public void destroyItem(final EModelElement item) {
    // The null argument passes no progress monitor.
    UMLElementFactory.destroyElement(item, null);
  }

  /**
   * Set the signature for messages
   * @param message the message to apply the signature to
   * @param value the new signature
   */
  public void setMessageSignature(final Message message, final Object value) {
    // Values that are not Operations are ignored. Each call creates a new receive fragment in the
    // message's interaction and a new SendOperationEvent in the nearest package that refers to the
    // operation.
    if (value instanceof Operation) {

      UMLPackage uml = UMLPackage.eINSTANCE;
      org.eclipse.uml2.uml.Package p = (org.eclipse.uml2.uml.Package) message.getNearestPackage();
      MessageOccurrenceSpecification mos = (MessageOccurrenceSpecification)message.getInteraction().createFragment(null, uml.getMessageOccurrenceSpecification());

      message.setReceiveEvent(mos);

      SendOperationEvent e = (SendOperationEvent)p.createPackagedElement(null, uml.getSendOperationEvent());
      e.setOperation((Operation)value);
      mos.setEvent(e);
    }
  }

  /**
   * Set connector kind
   * @param connector to apply value on
   * @param value the name of the connector kind
   */
  public void setConnectorKind(final Connector connector, final Object value) {
    // value must be a String naming a ConnectorKind literal. Any other type throws
    // ClassCastException.
    connector.setKind((ConnectorKind) ConnectorKind.get((String)value));
  } 

  /**
   * Create an activity node in an activity
   * @param activity activity to create node to
   * @param eClass class of node to create
   * @return the ActivityNode created
   */
  public ActivityNode createActivityNode(Activity activity, EClass eClass) {
    // A null class returns null without touching the activity.
    if (eClass == null) {
      return null;
    }
    // eClass must describe an ActivityNode subtype, otherwise the cast throws.
    return (ActivityNode)activity.createNode(null, eClass);
  }

  /**
   * Create an activity group in an activity
   * @param activity activity to create group to
   * @param eClass class of group to create
   * @return the ActivityGroup created, or null if it could not be created
   */
  public ActivityGroup createActivityGroup(Activity activity, EClass eClass) {
    if (eClass == null) {
      return null;
    }
    // Any failure, including a class that is not a group type, yields null instead of an
    // exception.
    try {
      return (ActivityGroup)activity.createGroup(eClass);
    }
    catch (Exception ex) {
      return null;
    }
  }

  /**
   * Create a trigger in a behaviored classifier
   * @param behavioredClassifier classifier to create trigger on
   * @return the trigger created
   */
  public EModelElement createBehavioredClassifierTrigger(BehavioredClassifier behavioredClassifier) {
    return behavioredClassifier.createOwnedTrigger(null);
  }

  /**
   * Get all marking models that import an element
   * @param item item to get marking models for
   * @return a Set<EModelElement>
   */
  public Set<EModelElement> getMarkingModels(EModelElement item) {
    // Only marking models among the open models count, and only those whose imports include item.
    Set<EModelElement> markinModels = new HashSet<EModelElement>();
    for (org.eclipse.uml2.uml.Package markingModel : getMarkingModels()) {
      if (markingModel.getImportedElements().contains(item)) {
        markinModels.add(markingModel);
      }
    }
    return markinModels;
  }

  /**
   * Get all marking models known to tool
   * @return all marking models known to tool
   */
  private static Set<org.eclipse.uml2.uml.Package> getMarkingModels() {
    Set<org.eclipse.uml2.uml.Package> markingModels = new HashSet<org.eclipse.uml2.uml.Package>();
    // Every opened model is cast to Package. A marking model has an applied stereotype named
    // exactly "MarkingModel" from a profile named exactly "Default", and this match is
    // case-sensitive, unlike getStereotypes.
    for (EModelElement model : ModelAccess.DEFAULT.getAllOpenedModels(null)) {
      List<Stereotype> stereotypes = ((org.eclipse.uml2.uml.Package)model).getAppliedStereotypes();
      for (Stereotype stereotype : stereotypes) {
        if ("MarkingModel".equals(stereotype.getName())) {
          if ("Default".equals(stereotype.getProfile().getName())) {
            markingModels.add((org.eclipse.uml2.uml.Package)model);
          }
        }
      }
    }
    return markingModels;
  }

  /**
   * Return additional elements owned by item that default code does not return
   * @param item item to get additional owned elements
   * @return always null
   */
  public Set<EModelElement> getAdditionalOwnedItems(EModelElement item) {
      // Callers must handle null here, not an empty set.
      return null;
  }

  /**
   * Fix documentation comments that do not annotate their owner
   * @param item item to fix comments in
   * @param modify whether to fix the comments or only report them
   * @return the elements with such comments, or null if item is not an Element
   */
  public List<EModelElement> fixDocumentation(EModelElement item, boolean modify) {
    // An empty list means nothing was found, while null means item was not an Element.
    List<EModelElement> elements = new ArrayList<EModelElement>();
    if (item instanceof Element) {
      fixDocumentationHlp((Element) item, modify, elements);
      return elements;
    }
    return null;
  }

  /**
   * Helper method used by fixDocumentation
   * @param element element to fix comments in
   * @param modify whether to fix the comments or only report them
   * @param elements the elements found
   */
  private void fixDocumentationHlp(Element element, boolean modify, List<EModelElement> elements) {
    // Only stereotyped comments that do not annotate their owner are reported. The owner is added
    // once per such comment, so it can appear more than once.
    for (Comment comment : element.getOwnedComments()) {
      if (!comment.getAnnotatedElements().contains(element)) {
        Stereotype test = null;
        test = (Stereotype) comment.getAppliedStereotype(documentationStereotypeName);
        if (test != null) {
          elements.add(element);
          if (modify) {
            comment.getAnnotatedElements().add(element);
          }
        }
      }
    }
    // Depth-first over the whole containment tree, so recursion depth equals tree depth.
    for (Element eObj : element.getOwnedElements()) {
      fixDocumentationHlp(eObj, modify, elements);
    }
  }

  /**
   * Get all documentation of an element
   * @param item item to get documentation from
   * @return the item documentation
   */
  public String getAllDocumentation(EModelElement item) {
    return getDocumentation(item);
  }
  
  /**
   * Applies a profile to a model
   * @param model the model to apply profile 
   * @param profile the profile to apply
   * @return always true
   */
  public boolean applyProfile(final org.eclipse.uml2.uml.Package model, final Profile profile) {
	  // The result is true whether or not the profile was already applied.
	  model.applyProfile(profile);
	  return true;
  }
}
