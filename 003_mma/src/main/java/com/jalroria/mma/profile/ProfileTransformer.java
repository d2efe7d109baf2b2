/*
 * Moves stereotype applications in a UML model from one profile to another, matching stereotypes
 * by name. transformProfile asks for the old and new profile names and stores them, with the root,
 * in static fields before walking the tree recursively. On each UML Element, every applied
 * stereotype from the old profile is looked up by name in the new profile, found among the
 * profiles applied at the root, and set through the stereotypes mark.
 */
package com.jalroria.mma.profile;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.ui.common.CommonUi;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Stereotype;

public class ProfileTransformer {
  /**
   * These fields are shared by the recursive walk. replaceStereotypes reads the root to locate the
   * new profile.
   */
  static String oldProfileName="";
  static String newProfileName="";
  static EModelElement rootElement=null;
  
  //==============================================================================================
  // Ask the user for a profile name
  //==============================================================================================

  private static String askProfileName(String arg) {
	  // The dialog blocks until it closes. A null value becomes an empty string, so later equals
	  // calls get a non-null argument.
	  InputDialog id=new InputDialog(CommonUi.getActiveShell2(), "MetaModelAgent", arg, "", null);
	  id.open();
	  String newProfileName=id.getValue();
	  if (newProfileName==null) newProfileName="";
	  return newProfileName;
  }

  //==============================================================================================
  // Find the profile with the given name among the profiles applied to the element's package
  //==============================================================================================

  private static Profile findProfile(EModelElement element, String profileName) {
    // Searches the profiles applied to the element's nearest package and its ancestors and returns
    // the first whose name matches. Returns null when none match or the element is not a UML Element.
    if (element instanceof Element) {
      Element umlElement = (Element) element;

      org.eclipse.uml2.uml.Package nearestPackage = umlElement.getNearestPackage();
      if (nearestPackage == null) return null;
      List profiles = nearestPackage.getAllAppliedProfiles();
      for (Iterator iterator = profiles.iterator(); iterator.hasNext();) {
        Profile profile =  (Profile) iterator.next();
		if (profile.getName().equals(profileName)) {
		  return profile;
		}
      }
    }
    return null;
  }

  private static void replaceStereotypes(Element umlElement, String oldProfileName, String newProfileName) {
    List stereotypes = umlElement.getAppliedStereotypes();
    for (Iterator iterator = stereotypes.iterator(); iterator.hasNext();) {
      Stereotype oldStereotype =  (Stereotype) iterator.next();
	  // Only stereotypes whose profile name exactly equals the old name are replaced, and the
	  // others stay applied.
	  if (oldStereotype.getProfile().getName().equals(oldProfileName)) {
		// Now set the stereotype according to the stereotype in the new Profile
		String stereotypeName=oldStereotype.getName();
		// The lookup runs again for each matching stereotype, and it always starts from the stored
		// root rather than from this element.
		Profile newProfile=findProfile(rootElement,newProfileName);
		Stereotype newStereotype=null;
		if (newProfile!=null) newStereotype=newProfile.getOwnedStereotype(stereotypeName);
		// If the new profile or a stereotype of the same name is missing, the element is left
		// unchanged and no message is shown.
		if (newStereotype!=null) 
			ModelElementAccess.setMarkValue(umlElement,UmlMarkRegistry.stereotypesProperty, newStereotype);
	  }	
    }
  }

  public static void transformProfile(EModelElement rootElement) {
	oldProfileName=askProfileName("Old profile");
	newProfileName=askProfileName("New profile");
	// This must be set before the walk, because replaceStereotypes uses the root to find the new
	// profile.
	ProfileTransformer.rootElement=rootElement;
	transformElement(rootElement);
	CommonUi.showWarning("","The profile transformation has been completed");
  }

  private static void transformElement(EModelElement element) {
    // Non-UML elements end the descent, so their children are never visited.
    if (element instanceof Element) {
      Element umlElement = (Element) element;
	  replaceStereotypes(umlElement, oldProfileName, newProfileName);
      Set children = ModelElementAccess.getRelatedElements(element, false);
      for (Iterator iterator = children.iterator(); iterator.hasNext();) {
        EModelElement child = (EModelElement) iterator.next();
		transformElement(child);
      }
    }
  }
}
