/*
 * Reports a model element whose parent is not allowed by a property definition, and holds that
 * parent as the problem's target. A null parent means the element has no parent at all, and
 * describe words that case separately. The advice suggests moving the element, whichever case
 * applies.
 */
package com.jalroria.mma.business.problems;

import com.jalroria.mma.business.description.LabelFormatter;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import org.eclipse.emf.ecore.EModelElement;

public class InvalidParent extends ElementProblem {

  private final EModelElement parent;

  public InvalidParent(EModelElement modelElement, Metaclass at, EModelElement parent, PropertyDefinition property) {
    // Only the property definition's handle goes to the base class; the definition itself is not
    // kept.
    super(modelElement, at, property.getHandle());
    this.parent = parent;
  }
  
  @Override
  public String getLabel() {
    return "Invalid Parent";
  }

  @Override
  public String getDetail() {
    // The parent is passed straight to getDisplayName, even when it is null.
    return ModelElementHelper.getDisplayName(parent);
  }
  
  @Override
  public String getMessage() {
    return "Invalid parent";
  }

  public EModelElement getParent() {
    return parent;
  }

  @Override
  public String describe(LabelFormatter formatter) {
    String name = formatter.getElementLabel(modelElement);
    if (parent == null) {
        return "The " + name + " has no parent.";
    } else {
        return "The " + name + " has an invalid parent:" + formatter.getElementLabel(parent) + ".";
    }
  }

  @Override
  public Object getTarget() {
    return parent;
  }

  @Override
  public String getAdvice(LabelFormatter formatter) {
    String name = formatter.getElementLabel(modelElement);
    return "<p>The "+name+" should be moved somewhere else.</p>";
  }
  
}
