/*
 * Reports a model element whose name clashes with other classifiers in the activation scope,
 * raised at rule level for the given metaclass. It supplies fixed label, message and empty detail
 * text, plus a description and HTML advice built from the formatted element label. Both getElement
 * and getTarget report null.
 */
package com.jalroria.mma.business.problems;

import com.jalroria.mma.business.description.LabelFormatter;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;

import org.eclipse.emf.ecore.EModelElement;

public class AmbiguousName extends ElementProblem {

  public AmbiguousName(EModelElement modelElement, Metaclass at) {
    super(modelElement, at, RuleLevel.RULE);
  }

  public EModelElement getElement() {
    return null;
  }

  @Override
  public String getLabel() {
    return "Ambiguous Item Name";
  }

  @Override
  public String getDetail() {
    return "";
  }

  @Override
  public String getMessage() {
    return "Not unique";
  }

  @Override
  public String describe(LabelFormatter formatter) {
    String name = formatter.getElementLabel(modelElement);
    return "The " + name + " is not unique. There are other similar classifiers with the same name in the activation scope.";
  }

  @Override
  public Object getTarget() {
    return null;
  }

  @Override
  public String getAdvice(LabelFormatter formatter) {
    String name = formatter.getElementLabel(modelElement);
    // Advice is a single HTML paragraph that names the element through the formatter.
    return "<p>The "+name+" should be renamed or removed from the model.</p>";
  }
  
}
