/*
 * Assigns metaclasses to a root element and the elements reachable from it, tagging each one's
 * marks through the shared MarkValidator. ActivationTask.runActivation calls activateRoot, which
 * classifies the root. classify registers an element, records its new metaclass, counts work and
 * then walks its related elements, and for association ends also the opposite side. Each related
 * element's metaclass comes from findMetaClass, which queries the data model by item kind and
 * controlling mark value. The mode drops by one per step; once it is not positive, classify
 * descends further only where the metaclass changed or the item is of an association kind.
 */
package com.jalroria.mma.business.rules;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.ModelElementTracker;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

/**
 * Recursively assigns metaclasses to the items reachable from a root element.
 */

class RecursiveActivation extends ActivationTask {

  /**
   * Same manager as ActivationTask uses, held separately because that field is private there.
   */
  private final ActivationManager manager;

  /** Elements already activated as roots. */
  private final Set visited;

  RecursiveActivation(MarkValidator context, EModelElement element, Metaclass metaClass, int mode, int size,
      IProgressMonitor monitor) {

    super(context, element, metaClass, mode, size, monitor);

    manager = context.getContext();

    // Presize to avoid re-hashing
    visited = new HashSet(size);
  }

  /**
   * This task only classifies, so it reports no issues at any level.
   */
  @Override
  public int getIssueCount(RuleLevel type) {
    return 0;
  }

  @Override
  public int getTotalIssueCount() {
    return 0;
  }

  /**
   * An element already in visited is not classified again; the revisit is logged unless it is of
   * an association kind.
   */
  private void activateIfNew(EModelElement element, Metaclass ruleClass, int mode) {
    if (!visited.contains(element)) {
      classify(element, ruleClass, mode);
    } else {
      ItemKind itemKind = ModelElementAccess.getItemKind(element);
      if (!UmlItemKinds.isAssociationKind(itemKind)) {
        // revisiting is expected for associations only
        MetaModelAgentPlugin
            .logMessage("Recursive model structure involving: " + ModelElementHelper.getQualifiedName(element));
      }
    }
  }

  /**
   * Progress texts are set only when a monitor was given; the root is added to visited after its
   * classification.
   */
  @Override
  protected void activateRoot(EModelElement element, Metaclass metaClass, int mode) {

    if (monitor != null) {
      monitor.setTaskName("Activating " + this.metaClass.getName() + ": "
          + ModelElementHelper.getDisplayName(element));

      monitor.subTask("Phase: Item Classification");
    }

    classify(element, metaClass, mode);
    visited.add(element);
  }

  /**
   * Assigns the metaclass to the element and descends into its related elements.
   */
  private void classify(final EModelElement element, Metaclass ruleClass, int mode) {
    ItemKind itemKind = ModelElementAccess.getItemKind(element);

    // Unhandled kinds, unresolved proxies and tracked elements are left as they are: not
    // registered, not reclassified, not counted.
    if (ItemKind.UNHANDLED_ITEM.equals(itemKind)) {
      return;
    }

    boolean unresolved = ModelElementAccess.isUnresolvedProxy(element);

    if (unresolved) {
      return;
    }

    if (ModelElementTracker.isTracked(element)) {
      return;
    }

    manager.registerElement(element, context.getHandler());

    // Read before the change so propagate can compare the old and new metaclass.
    Metaclass oldRuleClass = manager.getKind(element);

    manager.changeMetaClass(element, ruleClass);

    countWork(element);

    if (ruleClass != null) {
      // With mode 2 propagate is true; with mode 0 it is true only if the metaclass differs from
      // the old one, else descent needs an association kind.
      boolean propagate = (mode > 0) || (oldRuleClass != ruleClass);

      context.tagElementMarks(element, ruleClass);

      if ((mode > 0) || propagate || UmlItemKinds.isAssociationKind(itemKind)) {
        if (!ItemKind.isLeaf(ruleClass.getItemKind())) {
          activateChildren(element, ruleClass, mode);

          if (UmlItemKinds.ASSOCIATION_END.equals(itemKind)) {
            /**
             * Also follow the element related through the association end.
             */
            activateOpposite(element, mode);
          }
        }
      }
    }
  }

  /**
   * Classify the children of element according to ruleClass.
   */
  private void activateChildren(EModelElement parent, Metaclass ruleClass, int mode) {
    Collection relatedElements = ModelElementAccess.getRelatedElements(parent, Boolean.valueOf(true));

    activateNeighbors(parent, mode, relatedElements);
  }

  /**
   * The opposite side of this association end also needs to be classified.
   */
  private void activateOpposite(EModelElement associationEnd, int mode) {
    // The related element comes from the end's associationRelation mark; its own metaclass is
    // looked up and it is classified at mode - 1.
    Object value = ModelElementAccess.getMarkValue(associationEnd, UmlMarkRegistry.associationRelation);

    if (value instanceof EModelElement) {
      EModelElement relation = (EModelElement) value;
      Metaclass targetClass = findMetaClass(relation);

      if (targetClass != null) {
        activateIfNew(relation, targetClass, mode - 1);
      }
    }
  }

  private void activateNeighbors(EModelElement parent, int level, Collection relatedElements) {
    Iterator iterator = relatedElements.iterator();

    while (iterator.hasNext()) {
      final EModelElement relatedElement = (EModelElement) iterator.next();

      if (!element.equals(relatedElement)) {
        // bypass self - do not activate root element

        boolean unresolved = ModelElementAccess.isUnresolvedProxy(relatedElement);

        if (unresolved) {
          // Unresolved neighbors are registered as fragments with the handler and not followed.
          context.getHandler().registerFragment(relatedElement);
          continue;
        }

        // Neighbors belonging to another metamodel's library are linked or collected by
        // collectDependent and not classified here.
        if (collectDependent(parent, relatedElement)) {
          continue;
        }

        Metaclass ruleClass = findMetaClass(relatedElement);

        if (ruleClass != null) {
          EModelElement semantic = ModelElementAccess.getSemanticElement(relatedElement);

          // A neighbor is classified at level - 1 only if parent is its semantic owner or imports
          // it; other neighbors are skipped.
          if (parent.equals(semantic)) {

            // ownership (parent is the semantic owner)
            activateIfNew(relatedElement, ruleClass, level - 1);
          } else {
            Set connected = ModelElementAccess.getImportedElements(parent, false);

            if (connected.contains(relatedElement)) {
              activateIfNew(relatedElement, ruleClass, level - 1);
            }
          }
        }
      }
    }
  }

  /**
   * @return Returns a best-matching rule class, if any.
   */
  private Metaclass findMetaClass(final EModelElement element) {
    // Candidates are looked up by item kind and, when the kind has a controlling mark, by that
    // mark's formatted value on the element.
    ItemKind kind = ModelElementAccess.getItemKind(element);

    MarkKind markKind = kind.getControllingMarkKind();
    SortedSet ruleTypes;

    if (markKind == null) {
      ruleTypes = context.getDataModel().getMetaclassesByValue(kind, null);
    } else {
      Object markValue = ModelElementAccess.getMarkValue(element, markKind);
      String actMarkValue = ModelElementAccess.formatValue(markValue, markKind);

      ruleTypes = context.getDataModel().getMetaclassesByValue(kind, actMarkValue);
    }

    int size = ruleTypes.size();

    // No candidate gives null, and a single candidate is returned without checking its properties.
    if (size == 0) {
      return null;
    }

    if (size == 1) {
      return (Metaclass) ruleTypes.first();
    }

    // At least two candidates remain here, so the do-while may call next() before hasNext().
    Iterator iterator = ruleTypes.iterator();

    // multiple rules: take the first candidate whose reference properties all match
    do {
      Metaclass potentialClass = null;

      potentialClass = (Metaclass) iterator.next();

      boolean failed = false;
      Iterator propertyIterator = potentialClass.getReferenceProperties().iterator();

      while (propertyIterator.hasNext()) {
        PropertyDefinition validation = (PropertyDefinition) propertyIterator.next();

        // the controlling mark kind already matched
        if (validation.getMarkKind() != markKind) {
          // A stereotype property is not validated; the first stereotype whose display name names
          // a metaclass in the data model decides the result at once. A non-collection value just
          // skips the property.
          if (UmlMarkRegistry.stereotypesProperty.equals(validation.getMarkKind())) {

            Object value = ModelElementAccess.getMarkValue(element, UmlMarkRegistry.stereotypesProperty);

            if (value instanceof Collection) {

              Iterator stereotypeIterator = ((Collection) value).iterator();

              while (stereotypeIterator.hasNext()) {
                String stereotypeName = ModelElementAccess.toDisplayString(stereotypeIterator.next());

                Metaclass ruleClass = context.getDataModel().findMetaclassByName(stereotypeName);

                if (ruleClass != null) {
                  return ruleClass;
                }
              }

              // no stereotype names a metaclass: try another candidate
              failed = true;

              break;
            }

            continue;
          }

          // Any other reference property is checked with validateMark; one failure rejects this
          // candidate.
          if (!context.validateMark(element, validation)) {
            // match not possible (try another candidate class)
            failed = true;

            break;
          }
        }
      }

      // The first candidate in sorted order passing all its checks wins; for A then B, where A
      // fails one check and B has no reference properties, B is returned.
      if (!failed) {
        return potentialClass;
      }

    } while (iterator.hasNext());

    return null;
  }
}
