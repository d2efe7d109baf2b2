/*
 * Finds which metaclass pairs and association metaclasses can connect two model elements, working
 * from the candidate activation targets that ModelHelper.collectCandidates returns for each
 * element. findSharedAssociations intersects the association metaclasses reachable from both
 * elements and keeps those for which collectPairs finds at least one pair of ends.
 * findRelatedPeers runs that check on the two ends of a linked element. collectRelatedTargets
 * instead filters the source's candidates by their target relation toward the target's kind, using
 * findCounterpart to carry that kind into the source's metamodel. All working state is local to
 * each call.
 */
package com.jalroria.mma.business.rules;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.ItemLink;
import com.jalroria.mma.data.definition.LabelledPropertyDefinition;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class AssociationPairs {
   /**
    * Builds each pairing of an end usable at source with an end usable at target that can belong
    * to the given association. Example: with source ends {A} and target ends {B, C}, B and C are
    * each tried against A on their own, and each is kept only if both direction checks, the
    * consistency check and the ordering test pass.
    */
   public static Set collectPairs(Metaclass association, EModelElement source, EModelElement target) {
      HashSet pairs = new HashSet();
      // The activation context is built from the source, and both directions of the type check use
      // it.
      ElementContext context = new ElementContext(source, ModelHelper.findMetaInfo(source));
      Collection sourceTargets = ModelHelper.collectCandidates(source, null, true);
      Collection targetTargets = ModelHelper.collectCandidates(target, null, true);
      Set sourceEnds = collectAssociationEnds(association, sourceTargets);
      Set targetEnds = collectAssociationEnds(association, targetTargets);
      Iterator sourceIterator = sourceEnds.iterator();

      nextSourceEnd:
      while(sourceIterator.hasNext()) {
         Metaclass sourceEnd = (Metaclass)sourceIterator.next();
         Iterator targetIterator = targetEnds.iterator();

         while(true) {
            Metaclass targetEnd;
            int order;
            do {
               do {
                  do {
                     do {
                        // Running out of target ends jumps to the next source end, so the loops
                        // end only after every combination has been tried.
                        if(!targetIterator.hasNext()) {
                           continue nextSourceEnd;
                        }

                        // Each failing condition below sends control back here for the next target
                        // end: compatibility is tested in both directions, each time against the
                        // opposite model element, and then consistency is tested.
                        targetEnd = (Metaclass)targetIterator.next();
                     } while(!isCompatibleEnds(sourceEnd, targetEnd, target, context));
                  } while(!isCompatibleEnds(targetEnd, sourceEnd, source, context));
               } while(!isConsistent(association, sourceEnd, targetEnd));

               // Any compareItems result other than -1 or 0 sends control back for the next target
               // end without recording the pair.
               order = ModelUtils.compareItems(sourceEnd, targetEnd);
            } while(order != -1 && order != 0);

            // ItemPair does not override equals or hashCode, so the HashSet keeps every pair
            // object added, even two with the same ends.
            ItemPair pair = new ItemPair();
            pair.first = sourceEnd;
            pair.second = targetEnd;
            pairs.add(pair);
         }
      }

      return pairs;
   }

   /**
    * Walks the association's referrers and stops at the first decisive one. An upper bound of 1
    * whose child's leaf metaclasses contain both ends returns false, and so does a lower bound of
    * 2 whose leaves contain the first end but not the second. When no referrer matches either
    * case, the method returns true.
    */
   private static boolean isConsistent(Metaclass association, Metaclass first, Metaclass second) {
      Iterator iterator = association.getAllReferrers().iterator();

      LabelledPropertyDefinition referrer;
      List leaves;
      do {
         if(!iterator.hasNext()) {
            return true;
         }

         referrer = (LabelledPropertyDefinition)iterator.next();
         leaves = referrer.getChild().getLeafMetaclasses();
         // Example: a referrer with upper bound 1 and leaves {A, B} rejects (A, B); with lower
         // bound 2, leaves {A} reject (A, B), but leaves {B} do not.
         if(referrer.getUpperBound() == 1 && leaves.contains(first) && leaves.contains(second)) {
            return false;
         }
      } while(referrer.getLowerBound() != 2 || !leaves.contains(first) || leaves.contains(second));

      return false;
   }

   /**
    * Checks one direction of a pairing, and only for relations whose handle equals RuleLevel.KEY.
    * Each end's opposite relation must accept the other end, and then the end's type relation must
    * be valid for the given element in the context's activation context. A missing relation, or
    * one at any other level, imposes nothing.
    */
   private static boolean isCompatibleEnds(Metaclass end, Metaclass otherEnd, EModelElement element, ElementContext context) {
      PropertyDefinition property = end.getPropertyByKind(UmlMarkRegistry.oppositeRelation);
      if(property != null && RuleLevel.KEY.equals(property.getHandle()) && !ModelUtils.isValidTarget(property, otherEnd, false)) {
         return false;
      } else {
         property = otherEnd.getPropertyByKind(UmlMarkRegistry.oppositeRelation);
         if(property != null && RuleLevel.KEY.equals(property.getHandle()) && !ModelUtils.isValidTarget(property, end, false)) {
            return false;
         } else {
            property = end.getPropertyByKind(UmlMarkRegistry.typeRelation);
            return property != null && RuleLevel.KEY.equals(property.getHandle())?context.getActivationContext().isValid(element, property, context):true;
         }
      }
   }

   /**
    * Gathers, from every candidate of every activation target, the metaclasses that can act as an
    * end of the association.
    */
   private static Set collectAssociationEnds(Metaclass association, Collection targets) {
      HashSet ends = new HashSet();
      Iterator targetIterator = targets.iterator();

      while(targetIterator.hasNext()) {
         ActivationTarget target = (ActivationTarget)targetIterator.next();
         Iterator candidateIterator = target.getCandidates().iterator();

         while(candidateIterator.hasNext()) {
            Metaclass candidate = (Metaclass)candidateIterator.next();
            // Private candidates and candidates with the interface flag are skipped before any
            // kind check.
            if(candidate.isPrivate() || candidate.isInterfaceFlag()) {
               continue;
            }

            // Only association-end and property item kinds qualify.
            if(!UmlItemKinds.ASSOCIATION_END.equals(candidate.getItemKind()) && !UmlItemKinds.PROPERTY.equals(candidate.getItemKind())) {
               continue;
            }

            PropertyDefinition relation = candidate.getPropertyByKind(UmlMarkRegistry.associationRelation);
            if(relation != null) {
               // A relation whose handle is less strict than RULE is accepted without checking its
               // target; otherwise the relation must accept the association itself. Candidates
               // without an association relation are never included.
               if(RuleLevel.RULE.isStricterThan(relation.getHandle())) {
                  ends.add(candidate);
               } else if(ModelUtils.isValidTarget(relation, association, false)) {
                  ends.add(candidate);
               }
            }
         }
      }

      return ends;
   }

   /**
    * Returns the association metaclasses that could join first and second.
    */
   public static Set findSharedAssociations(EModelElement first, EModelElement second) {
      HashSet shared = new HashSet();
      // Diagrams take part in no shared association, so an empty set is returned when either
      // argument is one.
      if(ToolAccessRegistry.getDiagramAccess().isDiagram(first) || ToolAccessRegistry.getDiagramAccess().isDiagram(second)) {
         return shared;
      } else {
         Collection firstTargets = ModelHelper.collectCandidates(first, null, true);
         Collection secondTargets = ModelHelper.collectCandidates(second, null, true);

         Iterator iterator = intersectTargets(firstTargets, secondTargets).iterator();
         while(iterator.hasNext()) {
            Metaclass association = (Metaclass)iterator.next();
            // An association is kept only if it has a valid custom name and collectPairs finds at
            // least one end pair; the name check runs first, so unnamed associations skip the
            // pairing work.
            if(association.hasValidCustomName() && !collectPairs(association, first, second).isEmpty()) {
               shared.add(association);
            }
         }

         return shared;
      }
   }

   /**
    * Returns the shared associations between the semantic elements at both ends of element that
    * differ from element's own metaclass but have its item kind.
    */
   public static Set findRelatedPeers(EModelElement element) {
      Metaclass elementKind = ModelHelper.findElement(element);
      HashSet peers = new HashSet();
      List linked = ModelElementAccess.getLinkedElements(element);
      // Only an element that links exactly two elements and has a known metaclass is examined; any
      // other element gets an empty set.
      if(linked.size() == 2 && elementKind != null) {
         EModelElement firstLinked = (EModelElement)linked.get(0);
         EModelElement secondLinked = (EModelElement)linked.get(1);
         Iterator iterator = findSharedAssociations(ModelElementAccess.getSemanticElement(firstLinked), ModelElementAccess.getSemanticElement(secondLinked)).iterator();

         while(iterator.hasNext()) {
            Metaclass peer = (Metaclass)iterator.next();
            if(!peer.equals(elementKind) && peer.getItemKind().equals(elementKind.getItemKind())) {
               peers.add(peer);
            }
         }

         return peers;
      } else {
         return peers;
      }
   }

   /**
    * The set built from the first collection is trimmed in place by retainAll to the metaclasses
    * that are also reached from the second.
    */
   private static Set intersectTargets(Collection first, Collection second) {
      Set targets = collectTargets(first);
      targets.retainAll(collectTargets(second));
      return targets;
   }

   /**
    * For each candidate whose association relation is owned by a Metaclass, adds that owner's
    * metaclasses from getMetaclassesOf(false); a relation with any other owner adds nothing.
    */
   private static Set collectTargets(Collection activationTargets) {
      HashSet targets = new HashSet();
      Iterator targetIterator = activationTargets.iterator();

      while(targetIterator.hasNext()) {
         ActivationTarget target = (ActivationTarget)targetIterator.next();
         Iterator candidateIterator = target.getCandidates().iterator();

         while(candidateIterator.hasNext()) {
            Metaclass candidate = (Metaclass)candidateIterator.next();
            PropertyDefinition relation = candidate.getPropertyByKind(UmlMarkRegistry.associationRelation);
            if(relation != null && relation.getOwner() instanceof Metaclass) {
               targets.addAll(((Metaclass)relation.getOwner()).getMetaclassesOf(false));
            }
         }
      }

      return targets;
   }

   /**
    * Returns the source's candidate metaclasses whose target relation can point at the target.
    */
   public static Set collectRelatedTargets(EModelElement source, EModelElement target) {
      HashSet related = new HashSet();
      Collection candidates = ModelHelper.collectCandidates(source, null, true);
      if(candidates.isEmpty()) {
         return related;
      } else {
         // The metamodel is taken from the first candidate's target class, and all candidates are
         // read against that one model.
         MetaModel model = ((ActivationTarget)candidates.iterator().next()).getTargetClass().getOwnerModel();
         Metaclass targetKind = ActivationManager.getInstance().getKind(target);
         Iterator iterator;
         // When the target has no metaclass, every kind that the source's meta info finds
         // applicable to the target is tried, and the results are merged.
         if(targetKind == null) {
            iterator = ModelHelper.findMetaInfo(source).collectKinds(target, true).iterator();

            while(iterator.hasNext()) {
               Metaclass applicable = (Metaclass)iterator.next();
               related.addAll(filterCandidates(candidates, applicable));
            }

            return related;
         } else {
            // A target kind from another metamodel is translated first; if no kind in the source's
            // model matches, the same applicable-kinds path as above is used.
            Metaclass counterpart = findCounterpart(model, targetKind);
            if(counterpart == null) {
               iterator = ModelHelper.findMetaInfo(source).collectKinds(target, true).iterator();

               while(iterator.hasNext()) {
                  Metaclass applicable = (Metaclass)iterator.next();
                  related.addAll(filterCandidates(candidates, applicable));
               }

               return related;
            } else {
               related.addAll(filterCandidates(candidates, counterpart));
               return related;
            }
         }
      }
   }

   /**
    * Keeps the usable items with a valid custom name whose target relation is either less strict
    * than RULE or accepts the target. isValidTarget is called with true here, whereas the
    * association checks pass false.
    */
   private static Set filterCandidates(Collection candidates, Metaclass target) {
      HashSet filtered = new HashSet();
      Iterator iterator = ModelHelper.collectUsableItems(candidates).iterator();

      while(iterator.hasNext()) {
         Metaclass candidate = (Metaclass)iterator.next();
         if(candidate.hasValidCustomName()) {
            PropertyDefinition relation = candidate.getPropertyByKind(UmlMarkRegistry.targetRelation);
            if(relation != null) {
               if(RuleLevel.RULE.isStricterThan(relation.getHandle())) {
                  filtered.add(candidate);
               } else if(ModelUtils.isValidTarget(relation, target, true)) {
                  filtered.add(candidate);
               }
            }
         }
      }

      return filtered;
   }

   /**
    * Returns the metaclass in model that stands for the same element: the argument itself when
    * model already owns it, otherwise the first of its element's kinds owned by model, and null
    * when there is none or the metaclass has no element.
    */
   private static Metaclass findCounterpart(MetaModel model, Metaclass metaclass) {
      if(metaclass.getOwnerModel().equals(model)) {
         return metaclass;
      } else {
         metaclass.getElement();
         EModelElement element = metaclass.getElement();
         if(element != null) {
            Iterator iterator = ActivationManager.getInstance().getKindsOf(element).iterator();

            while(iterator.hasNext()) {
               Metaclass candidate = (Metaclass)iterator.next();
               if(candidate.getOwnerModel().equals(model)) {
                  return candidate;
               }
            }
         }

         return null;
      }
   }

   /**
    * Re-expresses activation targets in model. Null or empty input is returned unchanged, and an
    * empty set is returned when the first target's class has no counterpart. Otherwise each target
    * whose link has a matching property is copied with that link and its own path, depth and
    * level, and the rest are dropped.
    */
   private static Collection mapToOwner(MetaModel model, Collection targets) {
      if(targets != null && !targets.isEmpty()) {
         Metaclass counterpart = findCounterpart(model, ((ActivationTarget)targets.iterator().next()).getTargetClass());
         HashSet mapped = new HashSet();
         if(counterpart == null) {
            return mapped;
         } else {
            Iterator iterator = targets.iterator();

            while(iterator.hasNext()) {
               ActivationTarget target = (ActivationTarget)iterator.next();
               target.getTargetClass();
               ItemLink link = findMatchingProperty(model, target.getLink());
               if(link != null) {
                  mapped.add(new ActivationTarget(null, link, target.getPath(), target.getDepth(), target.getLevel()));
               }
            }

            return mapped;
         }
      } else {
         return targets;
      }
   }

   /**
    * Finds the counterpart of the link's metaclass, then the first of its owned parts whose
    * element equals the link's element; returns null when either step finds nothing.
    */
   private static ItemLink findMatchingProperty(MetaModel model, ItemLink link) {
      Metaclass counterpart = findCounterpart(model, link.getMetaclass());
      if(counterpart != null) {
         Iterator iterator = counterpart.getOwnedParts().iterator();

         ItemLink part;
         do {
            if(!iterator.hasNext()) {
               return null;
            }

            part = (ItemLink)iterator.next();
         } while(!part.getElement().equals(link.getElement()));

         return part;
      } else {
         return null;
      }
   }

   /**
    * Returns second as it is when either collection is empty or both share a model, a copy mapped
    * into first's model when the two models share an element, and an empty list otherwise. Only
    * the first entry of each collection decides its model.
    */
   private static Collection selectCommonCollection(Collection first, Collection second) {
      if(!first.isEmpty() && !second.isEmpty()) {
         MetaModel firstModel = ((ActivationTarget)first.iterator().next()).getTargetClass().getOwnerModel();
         MetaModel secondModel = ((ActivationTarget)second.iterator().next()).getTargetClass().getOwnerModel();
         return firstModel.equals(secondModel)?second:(firstModel.getElement().equals(secondModel.getElement())?mapToOwner(firstModel, second):new ArrayList());
      } else {
         return second;
      }
   }

   /**
    * Works only on pairs of behavior nodes; any other pair gets the immutable
    * Collections.emptySet, so callers must not add to the result.
    */
   public static Set findBehaviorFlows(EModelElement source, EModelElement target) {
      if(ItemKindCategory.BEHAVIOR_NODE.equals(ModelElementAccess.getItemKind(source).getCategory()) && ItemKindCategory.BEHAVIOR_NODE.equals(ModelElementAccess.getItemKind(target).getCategory())) {
         Collection targets = ModelHelper.collectCandidates(ModelElementAccess.getSemanticElement(source), null, true);
         HashSet flows = new HashSet();
         Iterator targetIterator = targets.iterator();

         while(targetIterator.hasNext()) {
            ActivationTarget activationTarget = (ActivationTarget)targetIterator.next();
            Iterator candidateIterator = activationTarget.getCandidates().iterator();

            while(candidateIterator.hasNext()) {
               Metaclass candidate = (Metaclass)candidateIterator.next();
               ItemKind kind = candidate.getItemKind();
               if(!ItemKindCategory.BEHAVIOR_FLOW.equals(kind.getCategory())) {
                  ;
               }
            }
         }

         return flows;
      } else {
         return Collections.emptySet();
      }
   }
}
