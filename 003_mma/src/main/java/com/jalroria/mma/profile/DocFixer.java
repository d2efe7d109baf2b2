/*
 * Walks a UML model tree from a root and writes each element's documentation mark value back onto
 * that element. A warning dialog naming the root is shown before the walk, and another is shown
 * after it. Recursion passes only through UML Elements that are not Comments, so a Comment or a
 * non-UML element ends its branch.
 */
package com.jalroria.mma.profile;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.TextValue;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.ui.common.CommonUi;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Comment;
import org.eclipse.uml2.uml.Element;

public class DocFixer {
  //==============================================================================================
  // Write the documentation value of every element below the root back onto that element
  //==============================================================================================

  public static void fixDocumentation(EModelElement rootElement) {
	  CommonUi.showWarning("","Fixing doc for:"+ModelElementAccess.getItemKind(rootElement).getLabel()+" "+ModelElementHelper.getDisplayName(rootElement));
	  fixElementDoc(rootElement);
	  CommonUi.showWarning("","The profile transformation has been completed");
  }

  private static void fixElementDoc(EModelElement element) {
    if (element instanceof Element && !(element instanceof Comment)) {
      // Only a TextValue is written back. A null or any other value leaves the element as it is,
      // but its children are still visited.
      Object docObject = ModelElementAccess.getMarkValue(element, UmlMarkRegistry.documentationProperty);
      if (docObject instanceof TextValue) {
        TextValue docText = (TextValue) docObject;
        ModelElementAccess.setMarkValue(element, UmlMarkRegistry.documentationProperty, docText);
      }
      Set children = ModelElementAccess.getRelatedElements(element, false);
      for (Iterator iterator = children.iterator(); iterator.hasNext();) {
        EModelElement child = (EModelElement) iterator.next();
        fixElementDoc(child);
      }
    }
  }
}
