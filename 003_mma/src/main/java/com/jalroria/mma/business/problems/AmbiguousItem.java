/*
 * Reports a model element whose position lets it match more than one metaclass, and keeps the set
 * of metaclasses it could be. It is raised at rule level with no specific metaclass. Its advice
 * turns the candidates into an HTML list, so a user can see which types the element could become
 * once it is moved.
 */
package com.jalroria.mma.business.problems;

import com.jalroria.mma.business.description.LabelFormatter;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;

import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class AmbiguousItem extends ElementProblem {

  /**
   * Stored exactly as passed to the constructor; nothing here copies or changes it.
   */
  private final Set candidates;

  public AmbiguousItem(EModelElement modelElement, Set candidates) {
    super(modelElement, null, RuleLevel.RULE);
    this.candidates = candidates;
  }
  
  public Set getCandidates() {
    return candidates;
  }

  @Override
  public String getLabel() {
    return "Ambiguous Item";
  }

  @Override
  public String getDetail() {
    return "";
  }

  @Override
  public String getMessage() {
    return "Ambiguous item";
  }

  @Override
  public String describe(LabelFormatter formatter) {
    String name = formatter.getElementLabel(modelElement);
    return "The " + name + " is erroneously positioned within the model and could therefore not be uniquely identified.";
  }

  @Override
  public String getAdvice(LabelFormatter formatter) {
    String name = formatter.getElementLabel(modelElement);
    StringBuilder ret = new StringBuilder("<p>Dependent on where the "+name+" is moved, it could be a:</p><ul>");
    // Candidates go through ModelUtils.sortedByName and each one is cast to Metaclass, so the set
    // must hold only Metaclass instances. An empty set yields an empty list, "<ul></ul>", after
    // the opening paragraph.
    for (Metaclass candidate : (List<Metaclass>)ModelUtils.sortedByName(candidates)) {
        ret.append("<li>").append(formatter.getClassifierName(candidate)).append("</li>");
    }
    ret.append("</ul>");
    return ret.toString();
  }
  
}
