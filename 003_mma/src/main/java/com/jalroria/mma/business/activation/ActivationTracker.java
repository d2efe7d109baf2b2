/*
 * Records the state of one validation run over a single model element: which elements are bound to
 * which metaclass entry, which problems are pending for each element, which other trackers listen
 * to it, and UML elements indexed by URI fragment. The static create method builds a tracker only
 * when the run is strict or the element belongs to an EMF transactional editing domain, and only
 * when no tracker the manager knows already has an equal element. It then pairs the tracker with a
 * new MarkValidator and links the two both ways. The paired maps and sets kept here must change
 * together through the methods below, and clear empties them all at once.
 */
package com.jalroria.mma.business.activation;

import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.MetaModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.uml2.uml.Element;

/**
 * Keeps track of a single ongoing activation.
 */
public class ActivationTracker {

    /** The data model that is being inspected */
    private final MetaModel dataModel;

    /** All activation entries created during this instance of activation */
    private final Set activations = new HashSet();

    /** Bindings of model elements to an kind */
    private final Map elementBindings = new HashMap();

    /** Bindings of kinds to an kind entry */
    private final Map bindingsByKey = new HashMap();

    /** Collected changes for elements */
    private final Map changesByElement = new HashMap();

    /** Set of current pending changes (validator) */
    private final Set pendingChanges = new HashSet();

    /** The validator being triggered */
    private final MarkValidator handler;

    /** The model element that the validation operates upon */
    private final EModelElement element;

    /** The root binding for elements that are not bound anywhere else */
    private final ActivationEntry rootBinding;

    /**
     * Other trackers registered as listeners; callers outside only get a read-only view of them.
     */
    private final Set activationListeners = new HashSet();

    /**
     * Maps the URI fragment of a UML element to that element; a later registration with the same
     * fragment replaces the earlier one.
     */
    private final Map fragmentElements = new HashMap();

    public static ActivationTracker create(ActivationManager manager, MetaModel metaModel, EModelElement element, boolean strict) {
        if (strict || TransactionUtil.getEditingDomain(element) != null) {
            // Scans every tracker the manager knows; finding one whose element equals this element
            // ends the call with null, so no second tracker is made for that element.
            Iterator iterator = manager.getAllActivations().iterator();
            do {
                if (!iterator.hasNext()) break;
                ActivationTracker activationtracker = (ActivationTracker) iterator.next();
                if (!activationtracker.getElement().equals(element))
                    continue;
                return null;
            } while (true);
            MarkValidator markvalidator = new MarkValidator(manager, metaModel, element, strict);
            return new ActivationTracker(metaModel, markvalidator, element);
        }
        // Neither strict nor inside an editing domain, so no tracker is built.
        return null;
    }

    private ActivationTracker(MetaModel metaModel, MarkValidator validator, EModelElement eModelElement) {
        this.dataModel = metaModel;
        handler = validator;
        element = eModelElement;
        // The root entry has no metaclass and is never put in activations or bindingsByKey, so
        // neither getKeys nor findBindingByKey ever sees it.
        rootBinding = new ActivationEntry(this, null);
        // Done last so the validator receives a tracker whose fields are all set.
        handler.setHandler(this);
    }

    public MetaModel getDataModel() {
        return dataModel;
    }

    public Set getActivations() {
        return activations;
    }

    public ActivationEntry getRootBinding() {
        return rootBinding;
    }

    /**
     * Binds the element to the entry for the metaclass, or to the root entry when the metaclass is
     * null, creating and registering an entry the first time a metaclass is seen. Example: an
     * element bound under M1 and rebound under a new M2 gets a new entry for M2, is removed from
     * the M1 entry, and elementBindings then points at the M2 entry.
     */
    ActivationEntry bindElement(Metaclass metaclass, EModelElement element) {
        ActivationEntry entry = findBinding(element);

        ActivationEntry newEntry;
        if (metaclass == null) {
            newEntry = rootBinding;
        } else {
            newEntry = (ActivationEntry) bindingsByKey.get(metaclass);
            if (newEntry == null) {
            	newEntry = new ActivationEntry(this, metaclass);
            	bindingsByKey.put(metaclass, newEntry);
            	activations.add(newEntry);
            }
        }

        // Rebinding to the entry that already holds the element changes nothing, so the element is
        // not added to that entry a second time.
        if (newEntry.equals(entry)) {
        	return newEntry;
        }

    	// The old entry and this map both drop the element before the new binding is recorded.
    	if ( entry != null) {
            entry.removeElement(element);
            elementBindings.remove(element);
        }

        newEntry.addElement(element);
        elementBindings.put(element, newEntry);

        return newEntry;
    }

    /**
     * Only drops the map record; the entry that holds the element is not told here.
     */
    void unbindElement(EModelElement eModelElement) {
        elementBindings.remove(eModelElement);
    }

    private ActivationEntry findBinding(EModelElement eModelElement) {
        return (ActivationEntry) elementBindings.get(eModelElement);
    }

    public ActivationEntry findBindingByKey(Metaclass metaclass) {
        return (ActivationEntry) bindingsByKey.get(metaclass);
    }

    Set getChangesFor(EModelElement eModelElement) {
        Set set = (Set) changesByElement.get(eModelElement);

        // With no recorded changes an immutable empty set is returned; otherwise the live set, so
        // later addChange calls show through it.
        if (set == null) {
            return Collections.emptySet();
        } else {
            return set;
        }
    }

    /**
     * Remove changes connected to given element
     *
     * @param eModelElement
     */
    void removeChangesFor(EModelElement eModelElement) {
        Set set = (Set) changesByElement.get(eModelElement);
        if (set != null) {
            // The element's problems leave the pending set before the per-element set is dropped,
            // keeping both views in step.
            pendingChanges.removeAll(set);
            changesByElement.remove(eModelElement);
        }
    }

    /**
     * Removes one problem from both views; the element's set stays in the map even when it becomes
     * empty.
     */
    void removeChange(Problem p) {
        Set results = (Set) changesByElement.get(p.getModelElement());
        results.remove(p);
        pendingChanges.remove(p);
    }

    Set getPendingChanges() {
        return pendingChanges;
    }

    public MarkValidator getHandler() {
        return handler;
    }

    public EModelElement getElement() {
        return element;
    }

    /**
     * Files the problem under its model element, creating that element's set on first use, and
     * adds it to the pending set too; adding the same problem twice changes neither set.
     */
    void addChange(Problem p) {
        EModelElement modelElement = p.getModelElement();
        Set results = (Set) changesByElement.get(modelElement);
        if (results == null) {
            results = new HashSet();
            changesByElement.put(modelElement, results);
        }
        results.add(p);
        pendingChanges.add(p);
    }

    Metaclass getKeyFor(EModelElement eModelElement) {
        // Returns the kind of the entry bound through bindElement.
        return ((ActivationEntry) elementBindings.get(eModelElement)).getKind();
    }

    public Set getKeys() {
        Set set = new HashSet();
        // Builds a fresh set from the kinds of the entries in activations; entries sharing a kind
        // give one key.
        for (Iterator iterator = activations.iterator(); iterator.hasNext();) {
            ActivationEntry entry = (ActivationEntry) iterator.next();
            set.add(entry.getKind());
        }

        return set;
    }

    public void addActivationListener(ActivationTracker listener) {
        activationListeners.add(listener);
    }

    public void removeActivationListener(ActivationTracker listener) {
        activationListeners.remove(listener);
    }

    public Set getActivationListeners() {
        return Collections.unmodifiableSet(activationListeners);
    }

    public void registerFragment(EModelElement eModelElement) {
        // Only UML elements are indexed; other model elements are ignored.
        if (eModelElement instanceof Element) {
            String s = EcoreUtil.getURI(eModelElement).fragment();
            fragmentElements.put(s, eModelElement);
        }
    }

    /**
     * Returns whatever element was indexed under the same URI fragment, which can be a different
     * object from the argument, and drops that index entry; any exception while resolving the URI
     * gives null.
     */
    EModelElement unregisterFragment(EModelElement eModelElement) {
        try {
            String s = EcoreUtil.getURI(eModelElement).fragment();
            EModelElement modelElement = (EModelElement) fragmentElements.get(s);
            fragmentElements.remove(s);
            return modelElement;
        } catch (Exception e) {
            return null;
        }
    }

    void clear() {
        // Empties every collection; the root entry, validator and element stay as they are, and
        // nothing is called on the root entry.
        activations.clear();

        elementBindings.clear();
        bindingsByKey.clear();
        changesByElement.clear();
        pendingChanges.clear();
        activationListeners.clear();
        fragmentElements.clear();
    }

}
