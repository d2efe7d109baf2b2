/*
 * Abstract base for problems tied to one mark kind and one property or relation end of a model
 * element. It stores both for subclasses and fixes the target to that property through a final
 * getTarget. By default it uses the mark kind's complete label as the detail.
 */
package com.jalroria.mma.business.problems;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.HasHandle;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.RelationEnd;

import org.eclipse.emf.ecore.EModelElement;

public abstract class MarkProblem extends ElementProblem {

  protected final MarkKind markKind;
  protected final HasHandle property;

  public MarkKind getMarkKind() {
    return markKind;
  }

  /**
   * Returns the concerned property.
   * Note: Target is not a UML element directly!
   * @return the concerned property.
   */
  @Override
  public final Object getTarget() {
    return property;
  }

  @Override
  public String getDetail() {
    return markKind.getCompleteLabel();
  }

  public HasHandle getProperty() {
    return property;
  }

  /**
   * The constructor is package-private, so only classes in this package can extend MarkProblem.
   */
  MarkProblem(EModelElement modelElement, Metaclass at, RuleLevel ruleType, MarkKind markKind, RelationEnd property) {
    super(modelElement, at, ruleType);
    this.markKind = markKind;
    this.property = property;
  }
}
