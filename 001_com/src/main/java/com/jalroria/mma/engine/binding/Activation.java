/*
 * Holds the per-element state of one activation: the element it was created for, its mark-kind
 * registry and validator, the bindings that sort model elements by meta class, the problems
 * recorded per element, dependent child activations and a one-shot index of elements by URI
 * fragment. create builds an instance only when the manager has no active activation for the same
 * element, and ActivationManager.activate then registers it. The manager drives bindElement,
 * addTarget and the removal methods while keeping its own element-to-binding map beside the one
 * kept here. clear empties the collections but keeps the registry, validator, element and root
 * binding.
 */
package com.jalroria.mma.engine.binding;

import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.problem.Problem;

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

public class Activation
{

    /**
     * Returns null without building anything in two cases: the activation is not transactional and
     * the element has no editing domain, or the manager already lists an active activation whose
     * element equals this one. Otherwise a new validator is built for the element and wrapped. The
     * result is not yet registered with the manager.
     */
    public static Activation create(ActivationManager manager, MarkKindRegistry markKind, EModelElement ecoreElement, boolean transactional)
    {
        if(!transactional && TransactionUtil.getEditingDomain(ecoreElement) == null)
            return null;
        // Linear scan of the manager's live active set; the loop leaves through the return inside
        // it when the set is exhausted, so reaching the line after the loop means a duplicate was
        // found.
        Iterator iterator = manager.getActive().iterator();
        Activation activation;
        do
        {
            if(!iterator.hasNext())
            {
                MarkValidator profile = new MarkValidator(manager, markKind, ecoreElement, transactional);
                return new Activation(markKind, profile, ecoreElement);
            }
            activation = (Activation)iterator.next();
        } while(!activation.getElement().equals(ecoreElement));
        return null;
    }

    private Activation(MarkKindRegistry info, MarkValidator validator, EModelElement element)
    {
        bindings = new HashSet();
        bindingByElement = new HashMap();
        bindingByMetaClass = new HashMap();
        targetsByElement = new HashMap();
        allTargets = new HashSet();
        dependents = new HashSet();
        elementByUri = new HashMap();
        metaClass = info;
        this.validator = validator;
        this.element = element;
        // The root binding carries a null meta class and is never put into bindings or
        // bindingByMetaClass, so getBindings and getMetaClasses leave it out.
        rootBinding = new ElementBinding(this, null);
        // Registered last, after every field is assigned, so the validator receives a fully built
        // listener.
        validator.setListener(this);
    }

    public MarkKindRegistry getMetaClass()
    {
        return metaClass;
    }

    public Set getBindings()
    {
        return bindings;
    }

    public ElementBinding getRootBinding()
    {
        return rootBinding;
    }

    /**
     * Moves the element to the binding for the given meta class, creating and indexing that
     * binding on first use; a null meta class selects the root binding. If the element already
     * sits in the chosen binding nothing changes, otherwise it leaves its old binding first, so
     * each element is in at most one binding of this activation. Example: binding element E to
     * class A and then to class B leaves E only in B's set and maps E to B.
     */
    ElementBinding bindElement(MetaClass metaClass, EModelElement element)
    {
        ElementBinding oldBinding = findBinding(element);
        ElementBinding binding;
        if(metaClass == null)
        {
            binding = rootBinding;
        } else
        {
            binding = (ElementBinding)bindingByMetaClass.get(metaClass);
            if(binding == null)
            {
                binding = new ElementBinding(this, metaClass);
                bindingByMetaClass.put(metaClass, binding);
                bindings.add(binding);
            }
        }
        if(binding.equals(oldBinding))
        {
            return binding;
        } else
        {
            if(oldBinding != null)
            {
                oldBinding.removeElement(element);
                bindingByElement.remove(element);
            }
            binding.addElement(element);
            bindingByElement.put(element, binding);
            return binding;
        }
    }

    /**
     * Only drops the element-to-binding entry; the binding's own element set is left as is, which
     * is why ElementBinding.removeElement clears that set itself before calling here.
     */
    public void removeBinding(EModelElement element)
    {
        bindingByElement.remove(element);
    }

    ElementBinding findBinding(EModelElement element)
    {
        return (ElementBinding)bindingByElement.get(element);
    }

    public ElementBinding getBindingFor(MetaClass metaClass)
    {
        return (ElementBinding)bindingByMetaClass.get(metaClass);
    }

    public MarkValidator getProfile()
    {
        return validator;
    }

    public EModelElement getElement()
    {
        return element;
    }

    /**
     * Files the problem under its element and in the flat set, keeping allTargets the union of the
     * per-element sets; adding the same problem twice changes nothing.
     */
    void addTarget(Problem problem)
    {
        EModelElement ecoreElement = problem.getElement();
        Set targets = (Set)targetsByElement.get(ecoreElement);
        if(targets == null)
        {
            targets = new HashSet();
            targetsByElement.put(ecoreElement, targets);
        }
        targets.add(problem);
        allTargets.add(problem);
    }

	/**
	 * Expects an earlier addTarget for the problem's element, since the per-element set is used
	 * without a null check.
	 */
	void removeTarget(Problem problem)
    {
       ((Set)targetsByElement.get(problem.getElement())).remove(problem);
        allTargets.remove(problem);
    }

    Set getAllTargets()
    {
        return allTargets;
    }

    /**
     * Never returns null: elements without problems get the shared immutable empty set, elements
     * with problems get the live set, which callers then see change.
     */
    Set getTargetsOf(EModelElement ecoreElement)
    {
        Set c = (Set)targetsByElement.get(ecoreElement);
        if(c == null)
            return Collections.emptySet();
        else
            return c;
    }

    /**
     * Removes the element's problems from both the flat set and the per-element map; an element
     * with no recorded problems is ignored.
     */
    void removeTargetsOf(EModelElement ecoreElement)
    {
        Set targets = (Set)targetsByElement.get(ecoreElement);
        if(targets != null)
        {
            allTargets.removeAll(targets);
            targetsByElement.remove(ecoreElement);
        }
    }

    /**
     * Expects the element to be bound in this activation, as the binding is used without a null
     * check.
     */
    MetaClass getMetaClassOf(EModelElement ecoreElement)
    {
        ElementBinding binding = (ElementBinding)bindingByElement.get(ecoreElement);
        return binding.getMetaClass();
    }

    /**
     * Collects the meta class of each non-root binding into a new set.
     */
    public Set getMetaClasses()
    {
        Set result = new HashSet();
        ElementBinding b;
        for(Iterator iterator = bindings.iterator(); iterator.hasNext(); result.add(b.getMetaClass()))
            b = (ElementBinding)iterator.next();

        return result;
    }

    public void addDependent(Activation dependent)
    {
        dependents.add(dependent);
    }

    public void removeDependent(Activation dependent)
    {
        dependents.remove(dependent);
    }

    /**
     * Read-only view over the live set, so it reflects later addDependent and removeDependent
     * calls.
     */
    public Set getDependents()
    {
        return Collections.unmodifiableSet(dependents);
    }

    /**
     * Only UML elements are indexed, keyed by the fragment of their URI; a later element with the
     * same fragment replaces the earlier entry.
     */
    public void indexUri(EModelElement element)
    {
        if(!(element instanceof Element))
            return;
        String uri = EcoreUtil.getURI(element).fragment();
        elementByUri.put(uri, element);
    }

    /**
     * Looks up by the URI fragment of the given element; any exception while building the URI
     * yields null.
     */
    public EModelElement resolveUri(EModelElement uriElement)
    {
        // an indexed element can be resolved only once
        try
        {
            String uri = EcoreUtil.getURI(uriElement).fragment();
            EModelElement found = (EModelElement)elementByUri.get(uri);
            elementByUri.remove(uri);
            return found;
        }
        catch(Exception exception)
        {
            return null;
        }
    }

    /**
     * The root binding object is kept and its own element set is not emptied here, because that
     * set is not one of these collections.
     */
    void clear()
    {
        bindings.clear();
        bindingByElement.clear();
        bindingByMetaClass.clear();
        targetsByElement.clear();
        allTargets.clear();
        dependents.clear();
        elementByUri.clear();
    }

    private final MarkKindRegistry metaClass;
    private final Set bindings;
    /**
     * Element to its binding within this activation only; ActivationManager keeps its own map
     * across all activations.
     */
    private final Map bindingByElement;
    private final Map bindingByMetaClass;
    /**
     * Element to the set of problems recorded for it; allTargets holds the same problems
     * flattened.
     */
    private final Map targetsByElement;
    private final Set allTargets;
    private final MarkValidator validator;
    private final EModelElement element;
    private final ElementBinding rootBinding;
    private final Set dependents;
    private final Map elementByUri;
}
