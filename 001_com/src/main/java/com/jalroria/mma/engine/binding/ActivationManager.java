/*
 * Tracks which model elements are activated, which activation and meta-class binding each model
 * element belongs to, and which problems are pending, and tells listeners and observers about
 * changes. activate indexes an Activation built by Activation.create under its element and its
 * mark-kind registry; bindings then map elements to ElementBinding objects in one manager-wide
 * map, through which lookups such as metaClassOf, findProfile and getTargets reach the owning
 * activation. Problems arrive either per activation through attachItem or per registry through
 * addPending. removeActivation and clearAll undo that state, removing bindings, firing
 * inactivation and resetting observers.
 */
package com.jalroria.mma.engine.binding;

import com.jalroria.mma.activation.ChangeObserver;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.activation.MetaClassListener;
import com.jalroria.mma.activation.StereotypeCache;
import com.jalroria.mma.change.ModelListenerRegistry;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.SpecialItem;
import com.jalroria.mma.data.metamodel.builder.MetaModelBuilder;
import com.jalroria.mma.data.modelaccess.ChangeTracker;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelQueries;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.elements.DerivedRelation;
import com.jalroria.mma.data.modelaccess.elements.ImplicitRelation;
import com.jalroria.mma.data.modelaccess.elements.MultipleRelation;
import com.jalroria.mma.data.modelaccess.elements.NamedReference;
import com.jalroria.mma.data.modelaccess.elements.ReferenceElement;
import com.jalroria.mma.data.modelaccess.elements.TransitiveRelation;
import com.jalroria.mma.problem.ItemProblem;
import com.jalroria.mma.problem.MetamodelProblem;
import com.jalroria.mma.problem.Problem;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.swt.SWTException;

public class ActivationManager
{

    public ActivationManager(boolean transactional)
    {
        notificationsEnabled = true;
        this.transactional = transactional;
    }

    public static ActivationManager getDefaultManager()
    {
        return defaultManager;
    }

    /**
     * Builds the registry for an element once, with this manager's transactional flag, and returns
     * the cached instance after that; clearAll empties the cache, and removing a registry's last
     * activation drops the entry keyed by the registry's own ecore element.
     */
    public MarkKindRegistry getInfo(EModelElement ecoreElement)
    {
        MarkKindRegistry info = (MarkKindRegistry)infoByElement.get(ecoreElement);
        if(info == null)
        {
            info = (new MetaModelBuilder()).build(ecoreElement, transactional);
            infoByElement.put(ecoreElement, info);
        }
        return info;
    }

    /**
     * Drops the activation from the indexes and reports it inactive, but unlike removeActivation
     * leaves its bindings, its targets and the manager-wide element bindings in place.
     */
    public void deactivate(EModelElement ecoreElement)
    {
        Activation activation = (Activation)definitionByElement.get(ecoreElement);
        unindex(activation);
        definitionByElement.remove(ecoreElement);
        ActivationListener listener;
        for(Iterator iterator = activationListeners.iterator(); iterator.hasNext(); listener.inactivated(activation))
            listener = (ActivationListener)iterator.next();

    }

    /**
     * Removes the activation from the active set and from its registry's set, dropping the
     * registry key once no activation uses it, so this path never leaves an empty set behind.
     */
    private void unindex(Activation activation)
    {
        MarkKindRegistry info = activation.getMetaClass();
        activeDefinitions.remove(activation);
        Set definitions = (Set)definitionsByInfo.get(info);
        definitions.remove(activation);
        if(definitions.isEmpty())
            definitionsByInfo.remove(info);
    }

    public void addActivationListener(ActivationListener activationListener)
    {
        if(!activationListeners.contains(activationListener))
            activationListeners.add(activationListener);
    }

    public void removeActivationListener(ActivationListener activationListener)
    {
        activationListeners.remove(activationListener);
    }

    /**
     * Gathers the elements bound to the meta class in every activation of the class's root
     * registry. Throws when that registry has no activation and expects each activation to hold a
     * binding for the class, whereas elementsForMetaClass returns an empty result in both cases.
     */
    public Set elementsOf(MetaClass metaClass)
    {
        Set result = new HashSet();
        Set definitions = (Set)definitionsByInfo.get(metaClass.getRootModel());
        if(definitions == null)
            throw new RuntimeException();
        for(Iterator iterator = definitions.iterator(); iterator.hasNext();)
        {
            Activation activation = (Activation)iterator.next();
            result.addAll(activation.getBindingFor(metaClass).getElements());
        }

        return result;
    }

    /**
     * Union, in a new set, of the targets of every active activation and of every pending
     * metamodel problem of every registry.
     */
    public Set getAllPending()
    {
        Set result = new HashSet();
        for(Iterator iterator = activeDefinitions.iterator(); iterator.hasNext();)
        {
            Activation def = (Activation)iterator.next();
            result.addAll(def.getAllTargets());
        }

        for(Iterator iterator1 = pendingByInfo.values().iterator(); iterator1.hasNext();)
        {
            Set pendingTargets = (Set)iterator1.next();
            result.addAll(pendingTargets);
        }

        return result;
    }

    /**
     * Targets of one activation plus the pending problems of its registry; a registry's pending
     * problems appear here for each activation that shares that registry.
     */
    public Set collectTargets(Activation act)
    {
        Set result = new HashSet();
        result.addAll(act.getAllTargets());
        MarkKindRegistry info = act.getMetaClass();
        Set pendingTargets = (Set)pendingByInfo.get(info);
        if(pendingTargets != null)
            result.addAll(pendingTargets);
        return result;
    }

    /**
     * Stops at the first non-empty set, checking activation targets before pending problems; gives
     * the same answer as testing getAllPending for emptiness without building the union.
     */
    public boolean hasPendingElements()
    {
        for(Iterator iterator = activeDefinitions.iterator(); iterator.hasNext();)
        {
            Activation definition = (Activation)iterator.next();
            if(!definition.getAllTargets().isEmpty())
                return true;
        }

        Set e;
        for(Iterator iterator1 = pendingByInfo.values().iterator(); iterator1.hasNext();)
        {
            e = (Set)iterator1.next();
            if(e != null && !e.isEmpty())
                return true;
        }

        return false;
    }

    /**
     * Returns the live set; Activation.create scans it for duplicates, and code here that removes
     * activations while iterating works on a copy.
     */
    public Set getActive()
    {
        return activeDefinitions;
    }

    /**
     * The element must already be bound. Activation.bindElement moves it within the same
     * activation, to the root binding when the meta class is null, and the manager-wide map is
     * updated to the binding it returns.
     */
    public void rebindMetaClass(EModelElement ecoreElement, MetaClass metaClass)
    {
        ElementBinding binding = (ElementBinding)bindingByElement.get(ecoreElement);
        if(binding == null)
            throw new RuntimeException();
        ElementBinding b = binding.getActivation().bindElement(metaClass, ecoreElement);
        bindingByElement.put(ecoreElement, b);
        // only the shared default manager informs the meta class listeners
        if(this.equals(defaultManager))
        {
            for(Iterator iterator = metaListeners.iterator(); iterator.hasNext();)
            {
                MetaClassListener l = (MetaClassListener)iterator.next();
                l.metaClassChanged(ecoreElement, metaClass);
            }

        }
    }

    /**
     * An unbound NamedReference is resolved through its owner, recursively; any other unbound
     * element gives null.
     */
    public MarkValidator findProfile(EModelElement target)
    {
        ElementBinding binding = (ElementBinding)bindingByElement.get(target);
        if(binding == null)
            if(target instanceof NamedReference)
                return findProfile(((NamedReference)target).getOwner());
            else
                return null;
        return binding.getActivation().getProfile();
    }

    /**
     * Walks up the parent chain until an element with a bound activation is found, returning that
     * activation's validator; null once the top is reached without one.
     */
    public MarkValidator findProfileUp(EModelElement context)
    {
        MarkValidator v = findProfile(context);
        if(v == null)
        {
            EModelElement parent = ModelQueries.getParentElement(context);
            if(parent == null)
                return null;
            else
                return findProfileUp(parent);
        } else
        {
            return v;
        }
    }

    /**
     * Returns the live problem set of the element inside its activation, or an empty set when the
     * element is unbound or has no problems.
     */
    public Collection getTargets(EModelElement ecoreElement)
    {
        ElementBinding binding = (ElementBinding)bindingByElement.get(ecoreElement);
        if(binding == null)
            return Collections.emptySet();
        Set c = binding.getActivation().getTargetsOf(ecoreElement);
        if(c == null)
            return Collections.emptySet();
        else
            return c;
    }

    /**
     * The checks run in a fixed order, so a ReferenceElement is judged by its source before any
     * relation type is tried; a NamedReference falls back to the primitive type search, which may
     * return null.
     */
    public MetaClass metaClassOf(EModelElement ecoreElement)
    {
        if(ecoreElement instanceof ReferenceElement)
            return metaClassOf(((ReferenceElement)ecoreElement).getSource());
        if(ecoreElement instanceof DerivedRelation)
            return SpecialItem.DERIVED_RELATION;
        if(ecoreElement instanceof MultipleRelation)
            return SpecialItem.MULTIPLE_RELATIONS;
        if(ecoreElement instanceof ImplicitRelation)
            return SpecialItem.IMPLICIT_REFERENCE;
        if(ecoreElement instanceof TransitiveRelation)
            return SpecialItem.TRANSITIVE_RELATION;
        if(ecoreElement instanceof NamedReference)
            return findPrimitiveType((NamedReference)ecoreElement);
        ElementBinding binding = (ElementBinding)bindingByElement.get(ecoreElement);
        if(binding == null)
            return null;
        Activation act = binding.getActivation();
        // elements bound to the root binding have no meta class
        if(act.getRootBinding().equals(binding))
            return null;
        else
            return binding.getMetaClass();
    }

    /**
     * Unlike elementsOf, tolerates a registry without activations and activations without a
     * binding for the class, returning whatever it finds in a new set.
     */
    public Set elementsForMetaClass(MetaClass metaClass)
    {
        Set definitions = (Set)definitionsByInfo.get(metaClass.getRootModel());
        if(definitions == null)
            return Collections.emptySet();
        Set result = new HashSet();
        for(Iterator iterator = definitions.iterator(); iterator.hasNext();)
        {
            Activation act = (Activation)iterator.next();
            ElementBinding binding = act.getBindingFor(metaClass);
            if(binding != null)
            {
                Set es = binding.getElements();
                if(es != null)
                    result.addAll(es);
            }
        }

        return result;
    }

    public void addObserver(ChangeObserver observer)
    {
        observers.add(observer);
    }

    public void removeObserver(ChangeObserver observer)
    {
        observers.remove(observer);
    }

    public void addMetaListener(MetaClassListener l)
    {
        metaListeners.add(l);
    }

    public void removeMetaListener(MetaClassListener l)
    {
        metaListeners.remove(l);
    }

    /**
     * Tears down all activations without per-activation observer resets, then sends one reset,
     * reports every bound element to the meta class listeners with a null meta class, and finally
     * empties every index.
     */
    public void clearAll()
    {
        // Iterates a copy because unregisterDefinition removes each activation from
        // activeDefinitions.
        Iterator iterator = (new HashSet(activeDefinitions)).iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            Activation activation = (Activation)iterator.next();
            // With false, clearDefinition leaves the bindings and the registry sets in place; they
            // are wiped in bulk below.
            unregisterDefinition(activation, false);
        } while(true);
        ChangeTracker.clear();
        notifyObservers();
        // Runs before bindingByElement is cleared, since the keys of that map are the elements to
        // report.
        for(Iterator iterator1 = bindingByElement.keySet().iterator(); iterator1.hasNext();)
        {
            EModelElement e = (EModelElement)iterator1.next();
            notifyMetaClassChanged(e);
        }

        definitionsByInfo.clear();
        infoByElement.clear();
        infoOfElement.clear();
        definitionByElement.clear();
        pendingByInfo.clear();
        bindingByElement.clear();
    }

    /**
     * Does nothing when the element has no activation of its own.
     */
    public void tryDeactivate(EModelElement target)
    {
        Activation activation = (Activation)definitionByElement.get(target);
        if(activation != null)
            removeActivation(activation);
    }

    /**
     * The parent is looked up before unregistering; the activation is taken out of the parent's
     * dependents only after the full cleanup.
     */
    public void removeActivation(Activation activation)
    {
        Activation parentActivation = getParentActivation(activation);
        unregisterDefinition(activation, true);
        if(parentActivation != null)
            parentActivation.removeDependent(activation);
    }

    /**
     * After clearing the activation, if no activation of its registry remains, the registry's
     * pending problems are dropped and the stereotype cache of each of its meta classes is
     * invalidated. With removeObservers false the registry's set stays in the map but can be
     * empty, which counts the same.
     */
    private void unregisterDefinition(Activation activation, boolean removeObservers)
    {
        MarkKindRegistry info = activation.getMetaClass();
        clearDefinition(activation, removeObservers);
        Set definitions = (Set)definitionsByInfo.get(info);
        if(definitions == null || definitions.isEmpty())
        {
            pendingByInfo.remove(info);
            for(Iterator iterator = info.getMetaClasses().iterator(); iterator.hasNext();)
            {
                MetaClass metaClass = (MetaClass)iterator.next();
                StereotypeCache.invalidate(metaClass);
            }

        }
    }

    /**
     * Skipped while notifications are disabled; a failing observer reset is printed and the
     * remaining observers are still called.
     */
    private void notifyObservers()
    {
        if(!notificationsEnabled)
            return;
        for(Iterator iterator = observers.iterator(); iterator.hasNext();)
        {
            ChangeObserver observer = (ChangeObserver)iterator.next();
            try
            {
                observer.onReset();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * Removes every element of the activation's non-root bindings from the manager-wide map,
     * dropping its problems and reporting it to the meta class listeners. The activation's own
     * sets are untouched, and root-bound elements are not visited because getBindings leaves the
     * root binding out.
     */
    public void relinkElements(Activation activation)
    {
        for(Iterator iterator = activation.getBindings().iterator(); iterator.hasNext();)
        {
            ElementBinding eb = (ElementBinding)iterator.next();
            for(Iterator iterator1 = eb.getElements().iterator(); iterator1.hasNext();)
            {
                EModelElement element = (EModelElement)iterator1.next();
                removeBinding(eb, element, false);
            }

        }

    }

    /**
     * Always removes the activation from the active set, the element indexes and its registry set,
     * fires inactivated and clears the activation. Only with removeObservers true are bindings
     * removed, an empty registry entry and its cached info dropped, and observers reset; those
     * resets run even while notifications are disabled.
     */
    private void clearDefinition(Activation activation, boolean removeObservers)
    {
        activeDefinitions.remove(activation);
        definitionByElement.remove(activation.getElement());
        infoOfElement.remove(activation.getElement());
        MarkKindRegistry info = activation.getMetaClass();
        Set definitions = (Set)definitionsByInfo.get(info);
        definitions.remove(activation);
        if(removeObservers)
        {
            if(definitions.isEmpty())
            {
                definitionsByInfo.remove(info);
                infoByElement.remove(info.getEcoreElement());
            }
            for(Iterator iterator = activation.getBindings().iterator(); iterator.hasNext();)
            {
                ElementBinding eb = (ElementBinding)iterator.next();
                // removeBinding is used rather than unbindElement, so the binding's element set is
                // not modified while it is being iterated.
                for(Iterator iterator1 = eb.getElements().iterator(); iterator1.hasNext();)
                {
                    EModelElement element = (EModelElement)iterator1.next();
                    removeBinding(eb, element, false);
                }

            }

        }
        // Listeners are told before activation.clear, so they can still read the activation's
        // bindings and targets.
        for(Iterator iterator2 = activationListeners.iterator(); iterator2.hasNext(); ((ActivationListener)iterator2.next()).inactivated(activation));
        activation.clear();
        if(removeObservers)
        {
            for(Iterator iterator3 = observers.iterator(); iterator3.hasNext();)
            {
                ChangeObserver observer = (ChangeObserver)iterator3.next();
                try
                {
                    observer.onReset();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * For each active activation for which ModelLabels.isSameOrAncestor holds with the given
     * element first, removes the activation, then unbinds elements of remaining pending problems
     * still mapped to one of its bindings, such as elements mapped to its root binding, which
     * clearDefinition does not visit. Observers are reset once at the end.
     */
    public void deactivateMatching(EModelElement element)
    {
        // Iterates a copy because removeActivation shrinks activeDefinitions.
        for(Iterator iterator = (new HashSet(activeDefinitions)).iterator(); iterator.hasNext();)
        {
            Activation definition = (Activation)iterator.next();
            if(definition != null && ModelLabels.isSameOrAncestor(element, definition.getElement()))
            {
                removeActivation(definition);
                Iterator iterator1 = getAllPending().iterator();
                do
                {
                    if(!iterator1.hasNext())
                    {
                        break;
                    }
                    Problem p = (Problem)iterator1.next();
                    EModelElement e = p.getElement();
                    ElementBinding binding = (ElementBinding)bindingByElement.get(e);
                    if(binding != null && definition.equals(binding.getActivation()))
                        unbind(e, true, false);
                } while(true);
            }
        }

        refreshObservers();
    }

    /**
     * Only when the element is unbound or bound to a non-root binding: for each pending problem on
     * a top-level element, unbinds that element unless it is a model or package that has its own
     * activation.
     */
    public void refreshElement(EModelElement element)
    {
        if(needsRebind(element))
        {
            for(Iterator iterator = getAllPending().iterator(); iterator.hasNext();)
            {
                Problem p = (Problem)iterator.next();
                EModelElement e = p.getElement();
                if(ModelQueries.getParentElement(e) == null)
                {
                    ItemKind kind = ModelElementAccess.getItemKind(e);
                    if(!UmlItemKinds.MODEL.equals(kind) && !UmlItemKinds.PACKAGE.equals(kind))
                    {
                        unbind(e, true, false);
                        continue;
                    }
                    if(!definitionByElement.containsKey(e))
                        unbind(e, true, false);
                }
            }

        }
        refreshObservers();
    }

    public MarkKindRegistry getInfoOf(EModelElement element)
    {
        return (MarkKindRegistry)infoOfElement.get(element);
    }

    public Activation getActivationOf(EModelElement element)
    {
        return (Activation)definitionByElement.get(element);
    }

    /**
     * Ignored for unbound elements; otherwise the element leaves its binding's set, the
     * activation's map and the manager map, its problems are dropped and meta class listeners are
     * told it has no meta class.
     */
    public void unbind(EModelElement element, boolean sendNotifcation, boolean removeAssociations)
    {
        ElementBinding binding = (ElementBinding)bindingByElement.get(element);
        if(binding != null)
            unbindElement(binding, element, sendNotifcation, removeAssociations);
    }

    private void unbindElement(ElementBinding binding, EModelElement element, boolean sendNotifcation, boolean removeAssociations)
    {
        binding.removeElement(element);
        removeBinding(binding, element, removeAssociations);
    }

    /**
     * Detaches the problems first, while the manager still maps the element to its binding, then
     * removes the mapping and reports a null meta class.
     */
    private void removeBinding(ElementBinding binding, EModelElement element, boolean removeAssociations)
    {
        detachBinding(binding, element, removeAssociations);
        bindingByElement.remove(element);
        notifyMetaClassChanged(element);
    }

    /**
     * Only SWTException is caught and printed; any other exception from a listener propagates and
     * skips the remaining listeners.
     */
    private void notifyMetaClassChanged(EModelElement element)
    {
        for(Iterator iterator = metaListeners.iterator(); iterator.hasNext();)
        {
            MetaClassListener l = (MetaClassListener)iterator.next();
            try
            {
                l.metaClassChanged(element, null);
            }
            catch(SWTException e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * Drops the element's problems without touching its binding.
     */
    public void detach(EModelElement element, boolean notOnly)
    {
        ElementBinding binding = (ElementBinding)bindingByElement.get(element);
        if(binding != null)
            detachBinding(binding, element, notOnly);
    }

    /**
     * Nothing happens, not even observer calls, when the element has no problems. Otherwise its
     * problems are removed; with notOnly false every observer gets onRemoved, with true every
     * observer gets onAdded, where the first exception ends that loop without a trace.
     */
    private void detachBinding(ElementBinding binding, EModelElement element, boolean notOnly)
    {
        Activation def = binding.getActivation();
        Set problems = def.getTargetsOf(element);
        if(problems.isEmpty())
            return;
        def.removeTargetsOf(element);
        if(!notOnly)
        {
            ChangeObserver observer;
            for(Iterator iterator = observers.iterator(); iterator.hasNext(); observer.onRemoved(element))
                observer = (ChangeObserver)iterator.next();

        } else
        {
            try
            {
                for(Iterator iterator1 = observers.iterator(); iterator1.hasNext(); ((ChangeObserver)iterator1.next()).onAdded(element));
            }
            catch(Exception exception) { }
        }
    }

    /**
     * Unlike notifyObservers, ignores the notifications flag and swallows each observer's
     * exception without printing it.
     */
    public void refreshObservers()
    {
        for(Iterator iterator = observers.iterator(); iterator.hasNext();)
        {
            ChangeObserver observer = (ChangeObserver)iterator.next();
            try
            {
                observer.onReset();
            }
            catch(Exception exception) { }
        }

    }

    /**
     * Returns null when the element has no problems; otherwise keeps whichever category
     * isHigherThan reports as higher than the current pick while scanning.
     */
    public Severity getDominantKind(EModelElement element)
    {
        Collection problems = getTargets(element);
        Severity dominating = null;
        if(problems != null)
        {
            for(Iterator iterator = problems.iterator(); iterator.hasNext();)
            {
                Problem problem = (Problem)iterator.next();
                Severity kind = problem.getCategory();
                if(kind.isHigherThan(dominating))
                    dominating = kind;
            }

        }
        return dominating;
    }

    /**
     * True as soon as one problem of the element has exactly this category.
     */
    public boolean hasKind(EModelElement element, Severity kind)
    {
        Collection problems = getTargets(element);
        if(problems != null)
        {
            for(Iterator iterator = problems.iterator(); iterator.hasNext();)
            {
                Problem problem = (Problem)iterator.next();
                if(kind.equals(problem.getCategory()))
                    return true;
            }

        }
        return false;
    }

    /**
     * Elements with no problems are skipped; null when none of the elements has any.
     */
    public Severity dominantKindOf(Collection elements)
    {
        Severity dominating = null;
        for(Iterator iterator = elements.iterator(); iterator.hasNext();)
        {
            EModelElement element = (EModelElement)iterator.next();
            Severity kind = getDominantKind(element);
            if(kind != null && kind.isHigherThan(dominating))
                dominating = kind;
        }

        return dominating;
    }

    /**
     * Looks through the owner's meta class for type-relation properties typed by a meta class, and
     * returns the first non-private ancestor of that type whose item kind is primitive type; null
     * for an unowned or unbound reference or when nothing matches.
     */
    private MetaClass findPrimitiveType(NamedReference ref)
    {
        EModelElement owner = ref.getOwner();
        if(owner == null)
            return null;
        ElementBinding binding = (ElementBinding)bindingByElement.get(owner);
        if(binding == null)
            return null;
        MetaClass c = binding.getMetaClass();
        Iterator iterator = c.getAllProperties().iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            MetaProperty prop = (MetaProperty)iterator.next();
            if(UmlMarkRegistry.typeRelation.equals(prop.getMetaclass()) && (prop.getTypeElement() instanceof MetaClass))
            {
                Iterator iterator1 = ((MetaClass)prop.getTypeElement()).getNonPrivateAncestors().iterator();
                do
                {
                    if(!iterator1.hasNext())
                        break;
                    MetaClass ancestor = (MetaClass)iterator1.next();
                    if(UmlItemKinds.PRIMITIVE_TYPE.equals(ancestor.getItemKind()))
                        return ancestor;
                } while(true);
            }
        } while(true);
        return null;
    }

    /**
     * Linear scan comparing each active activation's element by equals.
     */
    public boolean isActive(EModelElement element)
    {
        for(Iterator iterator = activeDefinitions.iterator(); iterator.hasNext();)
        {
            Activation act = (Activation)iterator.next();
            if(act.getElement().equals(element))
                return true;
        }

        return false;
    }

    /**
     * Problems are grouped by the registry from getScopeItems, the same kind of key as in
     * definitionsByInfo, so collectTargets and unregisterDefinition find them by registry.
     */
    public void addPending(MetamodelProblem problem)
    {
        MarkKindRegistry key = problem.getScopeItems();
        Set problems = (Set)pendingByInfo.get(key);
        if(problems == null)
        {
            problems = new HashSet();
            pendingByInfo.put(key, problems);
        }
        problems.add(problem);
        notifyObservers();
    }

    /**
     * A null owner drops the problem silently; otherwise observers are notified, subject to the
     * notifications flag.
     */
    public void attachItem(ItemProblem problem, Activation owner, boolean notOnly)
    {
        if(owner == null)
        {
            return;
        } else
        {
            owner.addTarget(problem);
            notifyObservers();
            return;
        }
    }

    /**
     * Scans only registries that currently have activations and returns their meta classes whose
     * ecore element equals the given element.
     */
    public Set findReferencing(EModelElement element)
    {
        Set result = new HashSet();
        for(Iterator iterator = definitionsByInfo.keySet().iterator(); iterator.hasNext();)
        {
            MarkKindRegistry map = (MarkKindRegistry)iterator.next();
            Iterator iterator1 = map.getMetaClasses().iterator();
            while(iterator1.hasNext()) 
            {
                MetaClass metaClass = (MetaClass)iterator1.next();
                EModelElement ecoreElement = metaClass.getEcoreElement();
                if(ecoreElement != null && ecoreElement.equals(element))
                    result.add(metaClass);
            }
        }

        return result;
    }

    /**
     * Only the manager-wide map is updated; the root binding's element set and the activation's
     * own map are not. metaClassOf then reports no meta class for the element, and needsRebind
     * returns false.
     */
    public void bind(EModelElement ecoreElement, Activation activation)
    {
        bindingByElement.put(ecoreElement, activation.getRootBinding());
    }

    public Activation getActivationFor(EModelElement ecoreElement)
    {
        ElementBinding binding = (ElementBinding)bindingByElement.get(ecoreElement);
        if(binding == null)
            return null;
        return binding.getActivation();
    }

    /**
     * Static, so the registration is shared by every manager; a null profile removes it.
     */
    public static void registerProfile(MarkKindRegistry info, MarkValidator profile)
    {
        if(profile == null)
            profileByInfo.remove(info);
        else
            profileByInfo.put(info, profile);
    }

    public static MarkValidator getRegisteredProfile(MarkKindRegistry info)
    {
        return (MarkValidator)profileByInfo.get(info);
    }

    /**
     * False only for elements mapped to their activation's root binding.
     */
    private boolean needsRebind(EModelElement ecoreElement)
    {
        ElementBinding binding = (ElementBinding)bindingByElement.get(ecoreElement);
        if(binding == null)
            return true;
        if(binding.equals(binding.getActivation().getRootBinding()))
            return false;
        else
            return true;
    }

    /**
     * Indexes the activation, notifies listeners, records the registry for the element, installs
     * model change listening on the element's editing domain when there is one, logs, and links
     * the activation to its parent as a dependent.
     */
    public void activate(Activation activation)
    {
        MarkKindRegistry info = activation.getMetaClass();
        EModelElement modelElement = activation.getElement();
        Set activations = (Set)definitionsByInfo.get(info);
        // The set is created on first use and put back every time, which leaves an existing set
        // unchanged.
        if(activations == null)
            activations = new HashSet();
        activations.add(activation);
        definitionsByInfo.put(info, activations);
        definitionByElement.put(modelElement, activation);
        activeDefinitions.add(activation);
        // Listeners are called on a copy so one may add or remove listeners during the callback; a
        // failing listener is printed and the others still run.
        for(Iterator iterator = (new HashSet(activationListeners)).iterator(); iterator.hasNext();)
        {
            ActivationListener l = (ActivationListener)iterator.next();
            try
            {
                l.activated(activation);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        // Filled after the listeners have run, so getInfoOf called inside activated does not yet
        // reflect this registry.
        infoOfElement.put(modelElement, info);
        TransactionalEditingDomain domain = ModelElementAccess.getEditingDomain(modelElement);
        if(domain != null)
            ModelListenerRegistry.install(domain);
        // Any exception while building the log line is ignored, so logging never stops activation.
        try
        {
            MetaModelAgentPlugin.logToConsole((new StringBuilder("Activating ")).append(ModelElementAccess.getItemKind(modelElement).getLabel()).append(": '").append(ModelLabels.getElementLabel(modelElement)).append("' using metamodel: '").append(info.getName()).append("'").toString());
        }
        catch(Exception exception) { }
        Activation parentActivation = getParentActivation(activation);
        if(parentActivation != null)
            parentActivation.addDependent(activation);
    }

    /**
     * Static and always resolved through the default manager, whichever manager holds the
     * activation.
     */
    public static Activation getParentActivation(Activation activation)
    {
        return findParentActivation(activation.getElement());
    }

    /**
     * Climbs the parent chain and returns the activation bound to the nearest ancestor in the
     * default manager's element map; null when the top is reached first. The element itself is not
     * checked.
     */
    private static Activation findParentActivation(EModelElement element)
    {
        if(element == null)
            return null;
        EModelElement parent = ModelQueries.getParentElement(element);
        if(parent == null)
            return null;
        Activation parentActivation = getDefaultManager().getActivationFor(parent);
        if(parentActivation == null)
            return findParentActivation(parent);
        else
            return parentActivation;
    }

    /**
     * Enabling again sends one reset at once so observers catch up on what was held back.
     */
    public void setNotificationsEnabled(boolean enabled)
    {
        notificationsEnabled = enabled;
        if(enabled)
            notifyObservers();
    }

    /**
     * Elements that have a parent are returned unchanged; detached ones are looked up by URI
     * fragment in each active activation until one matches. A successful lookup consumes that
     * activation's index entry.
     */
    public EModelElement resolveElement(EModelElement unresolved)
    {
        if(ModelQueries.getParentElement(unresolved) != null)
            return unresolved;
        for(Iterator iterator = activeDefinitions.iterator(); iterator.hasNext();)
        {
            Activation activation = (Activation)iterator.next();
            EModelElement resolved = activation.resolveUri(unresolved);
            if(resolved != null)
                return resolved;
        }

        if(ModelQueries.getParentElement(unresolved) != null)
            return unresolved;
        else
            return null;
    }

    private final Set activeDefinitions = new HashSet();
    /**
     * Cache of built registries used by getInfo.
     */
    private final Map infoByElement = new HashMap();
    /**
     * Element to the activation created for it, as opposed to bindingByElement, which maps every
     * bound element.
     */
    private final Map definitionByElement = new HashMap();
    /**
     * Registry to the activations using it; clearDefinition without removeObservers can leave an
     * empty set here.
     */
    private final Map definitionsByInfo = new HashMap();
    /**
     * Registry to the metamodel problems added through addPending.
     */
    private final Map pendingByInfo = new HashMap();
    /**
     * Manager-wide map from element to binding across all activations.
     */
    private final Map bindingByElement = new HashMap(10000);
    /**
     * Activated element to its registry, filled by activate.
     */
    private final Map infoOfElement = new HashMap();
    private final Set activationListeners = new HashSet();
    private final Set observers = new HashSet();
    private final Set metaListeners = new HashSet();
    private final boolean transactional;
    private boolean notificationsEnabled;
    /**
     * Non-transactional shared instance used by findParentActivation and, in rebindMetaClass, as
     * the only manager that informs meta class listeners.
     */
    private static ActivationManager defaultManager = new ActivationManager(false);
    private static Map profileByInfo = new HashMap();

}
