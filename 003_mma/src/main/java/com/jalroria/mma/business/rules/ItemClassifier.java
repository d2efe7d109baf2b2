/*
 * Runs the item classification phase of an activation: starting at the root element, it gives each
 * model element it reaches a metaclass through the activation manager and tags that element's
 * marks. activateRoot drains a queue, and classifyItem may add members through classifyChildren
 * and classifyMembers and, for association ends, the owning association through classifyOwner,
 * each one level of depth lower. The visited set, the queue and the map of pending states are
 * shared by these methods. This task reports no issues, so both issue counts are zero.
 */
package com.jalroria.mma.business.rules;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.ModelElementTracker;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedSet;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

class ItemClassifier extends ActivationTask {
   private final ActivationManager services;
   /**
    * Elements already classified; sized from expectedSize and filled only after classifyItem
    * returns.
    */
   private final Set visited;
   private final Queue pending;
   /**
    * Metaclass and depth for each queued element; queuing an element again before it is processed
    * replaces its stored state.
    */
   private final Map pendingStates;

   ItemClassifier(MarkValidator validator, EModelElement element, Metaclass metaclass, int depth, int expectedSize, IProgressMonitor monitor) {
      super(validator, element, metaclass, depth, expectedSize, monitor);
      this.services = validator.getContext();
      this.visited = new HashSet(expectedSize);
      this.pending = new LinkedList();
      this.pendingStates = new HashMap();
   }

   private void enqueueElement(EModelElement element, Metaclass metaclass, int depth) {
      // Only elements not yet classified are queued; reaching a classified element again is logged
      // as recursion unless it is of association kind.
      if(!this.visited.contains(element)) {
         this.pending.offer(element);
         this.pendingStates.put(element, new PendingItem(metaclass, depth));
      } else if(!UmlItemKinds.isAssociationKind(ModelElementAccess.getItemKind(element))) {
         MetaModelAgentPlugin.logWarning("Recursive model structure involving: " + ModelElementHelper.getQualifiedName(element));
      }

   }

   @Override
   protected void activateRoot(EModelElement element, Metaclass metaclass, int depth) {
      this.enqueueElement(element, metaclass, depth);
      // The progress monitor is optional; without one, classification runs with no status text.
      if(this.monitor != null) {
         this.monitor.setTaskName("Activating " + this.metaClass.getName() + ": " + ModelElementHelper.getDisplayName(element));
         this.monitor.subTask("Phase: Item Classification");
      }

      // Breadth-first: classifying an item may enqueue its members and association owners
      while(!this.pending.isEmpty()) {
         EModelElement next = (EModelElement)this.pending.poll();
         PendingItem state = (PendingItem)this.pendingStates.get(next);
         this.classifyItem(next, state.scope, state.depth);
         this.visited.add(next);
      }

   }

   /**
    * Classifies one element with the metaclass chosen for it.
    */
   private void classifyItem(EModelElement element, Metaclass metaclass, int depth) {
      ItemKind kind = ModelElementAccess.getItemKind(element);
      // Unhandled kinds, unresolved proxies and tracked elements are left untouched and are not
      // counted as work.
      if(ItemKind.UNHANDLED_ITEM.equals(kind)) {
         return;
      }

      if(ModelElementAccess.isUnresolvedProxy(element)) {
         return;
      }

      if(ModelElementTracker.isTracked(element)) {
         return;
      }

      this.services.registerElement(element, this.context.getHandler());
      Metaclass previous = this.services.getKind(element);
      // The previous kind is read first so a change can be detected; the kind is then set even
      // when metaclass is null, and a null metaclass stops the walk here.
      this.services.changeMetaClass(element, metaclass);
      this.countWork(element);
      if(metaclass == null) {
         return;
      }

      boolean changed = previous != metaclass;
      this.context.tagElementMarks(element, metaclass);
      // Descends only into non-leaf metaclasses, and then only when depth remains, the kind
      // changed, or the element is of association kind. Example: at depth 0 an element whose kind
      // stays the same is not expanded, while the same element at depth 1 is.
      if((depth > 0 || changed || UmlItemKinds.isAssociationKind(kind)) && !ItemKind.isLeaf(metaclass.getItemKind())) {
         this.classifyChildren(element, metaclass, depth);
         if(UmlItemKinds.ASSOCIATION_END.equals(kind)) {
            this.classifyOwner(element, depth);
         }
      }

   }

   private void classifyChildren(EModelElement element, Metaclass metaclass, int depth) {
      Collection members = ModelElementAccess.getRelatedElements(element, Boolean.valueOf(true));
      this.classifyMembers(element, depth, members);
   }

   /**
    * Queues the association named by an association end's association relation, provided that
    * value is a model element with a resolvable kind.
    */
   private void classifyOwner(EModelElement element, int depth) {
      Object association = ModelElementAccess.getMarkValue(element, UmlMarkRegistry.associationRelation);
      if(association instanceof EModelElement) {
         EModelElement owner = (EModelElement)association;
         Metaclass ownerKind = this.resolveKind(owner);
         if(ownerKind != null) {
            this.enqueueElement(owner, ownerKind, depth - 1);
         }
      }

   }

   private void classifyMembers(EModelElement element, int depth, Collection members) {
      Iterator iterator = members.iterator();

      while(iterator.hasNext()) {
         EModelElement member = (EModelElement)iterator.next();
         // The task's root element is never queued again from a member list.
         if(this.element.equals(member)) {
            continue;
         }

         if(ModelElementAccess.isUnresolvedProxy(member)) {
            // Unresolved proxies go to the handler as fragments instead of being classified.
            this.context.getHandler().registerFragment(member);
         } else if(!this.collectDependent(element, member)) {
            Metaclass memberKind = this.resolveKind(member);
            if(memberKind != null) {
               // Only members whose semantic element is this element, or that this element
               // references, are queued; other related elements are ignored.
               if(element.equals(ModelElementAccess.getSemanticElement(member))) {
                  this.enqueueElement(member, memberKind, depth - 1);
               } else if(ModelElementAccess.getReferencedElements(element).contains(member)) {
                  this.enqueueElement(member, memberKind, depth - 1);
               }
            }
         }
      }
   }

   /**
    * Picks a metaclass from the data model by item kind and, when the kind has a controlling mark,
    * by that mark's formatted value.
    */
   private Metaclass resolveKind(EModelElement element) {
      ItemKind kind = ModelElementAccess.getItemKind(element);
      MarkKind controllingMarkKind = kind.getControllingMarkKind();
      SortedSet candidates;
      if(controllingMarkKind == null) {
         candidates = this.context.getDataModel().getMetaclassesByValue(kind, (String)null);
      } else {
         String markValue = ModelElementAccess.formatValue(ModelElementAccess.getMarkValue(element, controllingMarkKind), controllingMarkKind);
         candidates = this.context.getDataModel().getMetaclassesByValue(kind, markValue);
      }

      switch(candidates.size()) {
        case 0:
            return null;
        case 1:
            // A single candidate is returned without the applicability check that is applied when
            // there are several.
            return (Metaclass)candidates.first();
        default:
            // With several candidates, the first applicable one in the sorted set's order wins, or
            // null if none applies.
            Iterator iterator = candidates.iterator();

            Metaclass candidate;
            do {
               if(!iterator.hasNext()) {
                  return null;
               }

               candidate = (Metaclass)iterator.next();
            } while(!this.context.isKindApplicable(element, candidate));

            return candidate;
      }
   }

   @Override
   public int getIssueCount(RuleLevel level) {
      return 0;
   }

   @Override
   public int getTotalIssueCount() {
      return 0;
   }
}
