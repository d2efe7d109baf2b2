/*
 * Works out, for a link from a parent metaclass, which metaclasses could serve as the link's
 * target and whether a single target class applies. The constructor tests the link's child class
 * and each of its private metaclasses against the parent through their PARENT property, keeping
 * those that accept it as candidates. Path, depth, level and dependents are stored as given and
 * only returned or collected, for callers building a tree of targets.
 */
package com.jalroria.mma.business.rules;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.ItemLink;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Candidate metaclasses for the target of a link.
 */

public class ActivationTarget {

  private final Metaclass targetClass;

  /** Candidates that fit the parent. */
  private final Set candidates;

  private final String path;

  private final RuleLevel markKind;

  private final int depth;

  private final int level;

  private final ItemLink link;

  private static final Set associationEnds = new HashSet();

  private final Set dependents = new HashSet();

  static {
    associationEnds.add(UmlItemKinds.ASSOCIATION_END);
  }

  public ActivationTarget(Metaclass parentClass, ItemLink link, String path, int depth, int level) {
    Metaclass ruleClass = link.getChild();

    this.candidates = new HashSet();
    this.path = path;
    this.markKind = link.getHandle();
    this.depth = depth;
    this.level = level;
    this.link = link;

    List types = new ArrayList();
    types.addAll(ruleClass.getPrivateMetaclasses());
    // exclude self
    types.remove(ruleClass);

    // Candidates keep only classes whose PARENT property accepts the parent; a null parent accepts
    // every class.
    if (this.matchesParent(parentClass, ruleClass)) {
      this.candidates.add(ruleClass);
    }

    Iterator iterator = types.iterator();

    while (iterator.hasNext()) {
      Metaclass nestedRuleClass = (Metaclass) iterator.next();
      if (this.matchesParent(parentClass, nestedRuleClass)) {
        this.candidates.add(nestedRuleClass);
      }
    }

    // targetClass stays null when the child is of ITEM kind with exactly one candidate; otherwise
    // it is the child class if that accepts the parent, else null.
    if (ItemKind.ITEM.equals(ruleClass.getItemKind()) && this.candidates.size() == 1) {
      this.targetClass = null;
    } else {
      if (this.matchesParent(parentClass, ruleClass)) {
        this.targetClass = ruleClass;
      } else {
        this.targetClass = null;
      }
    }
  }

  /**
   * @return Returns <code>true</code> if the rule class accepts the parent class.
   */
  private boolean matchesParent(Metaclass parentClass, Metaclass ruleClass) {
    // Accepts when there is no parent or no PARENT property; otherwise ModelUtils.isValidTarget
    // decides, called with its flag false.
    if (parentClass == null) {
      return true;
    }

    PropertyDefinition validation = ruleClass.getPropertyByKind(MarkKind.PARENT);

    if (validation == null) {
      return true;
    }

    if (ModelUtils.isValidTarget(validation, parentClass, false)) {
      return true;
    }

    return false;
  }

  /**
   * @return Returns the target class.
   */
  public Metaclass getTargetClass() {
    return targetClass;
  }

  /**
   * Looks only at targetClass, so a target with candidates but no target class still counts as
   * empty.
   */
  public boolean isEmpty() {
    if (this.targetClass == null) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * @return Returns the depth.
   */
  public int getDepth() {
    return depth;
  }

  /**
   * @return Returns the level.
   */
  public int getLevel() {
    return level;
  }

  /**
   * @return Returns the path.
   */
  public String getPath() {
    return path;
  }

  /**
   * @return Returns the mark kind.
   */
  public RuleLevel getMarkKind() {
    return markKind;
  }

  /**
   * @return Returns the candidates.
   */
  public Set getCandidates() {
    return candidates;
  }

  /**
   * Dependents form a set, so adding the same child twice keeps one entry.
   */
  public void addDependent(ActivationTarget child) {
    this.dependents.add(child);
  }

  /**
   * @return Returns the dependents.
   */
  public Set getDependents() {
    return dependents;
  }

  /**
   * @return Returns the link.
   */
  public ItemLink getLink() {
    return this.link;
  }
}
