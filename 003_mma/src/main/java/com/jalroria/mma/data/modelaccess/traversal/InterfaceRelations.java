/*
 * Turns interface usages and realizations into ElementRelation entries that link a user to a
 * realizing classifier through the interface. Each public method adds to a caller-supplied set and
 * ignores an element of the wrong kind. The private helpers walk the UML graph: upward through
 * generalizations to find the interfaces a classifier realizes, and downward through realizations
 * and specializations to find the concrete classifiers behind an interface.
 */
package com.jalroria.mma.data.modelaccess.traversal;

import com.jalroria.mma.data.modelaccess.readonly.ElementRelation;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.DirectedRelationship;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Realization;
import org.eclipse.uml2.uml.Usage;

/**
 * Collects relations implied by interface usages and realizations.
 */
public class InterfaceRelations
{
    /**
     * Collects all usages of a given Interface localy.
     * 
     * @param rootInterface which elements are used by
     * @param result a list of ElementRelation's 
     */
    public static void collectUsages(EModelElement rootInterface, Set result)
    {
        // Every source of a Usage that targets the interface is a user; each user is paired with
        // each realizer, so 2 users and 3 realizers give 6 relations, and zero users or zero
        // realizers give none.
        Set usages = new HashSet();

        if (rootInterface instanceof Interface)
        {
            Interface anInterface = (Interface)rootInterface;
            Iterator live = anInterface.getTargetDirectedRelationships().iterator();
            while (live.hasNext())
            {
                DirectedRelationship element = (DirectedRelationship)live.next();
                if (element instanceof Usage)
                    usages.addAll(element.getSources());
            }
            
            Set realizations = new HashSet();
            collectRealizingClassifiers(anInterface,realizations);
            
            for (Iterator it = usages.iterator(); it.hasNext();)
            {
                Element aUsage = (Element)it.next();
                for (Iterator it2 = realizations.iterator(); it2.hasNext();)
                {
                    Element element = (Element)it2.next();
                    ElementRelation message = new ElementRelation(anInterface, aUsage, element);
                    result.add(message);
                }
            }
            
        }
    }

    /**
     * Works from the realizing side: each relation joins an interface that the classifier
     * realizes, directly or through a general classifier or general interface, to one source of a
     * Usage on that interface, with the root classifier as the last argument.
     */
    public static void collectRealizedUsages(EModelElement rootClassifier, Set result)
    {
        if (rootClassifier instanceof Classifier)
        {
            Set realized = new HashSet();
            collectRealizedInterfaces((Classifier)rootClassifier, realized);
            
            for (Iterator it = realized.iterator(); it.hasNext();)
            {
                Interface anAssinged = (Interface)it.next();
                Iterator it2 = anAssinged.getTargetDirectedRelationships().iterator();
                while (it2.hasNext())
                {
                    DirectedRelationship element = (DirectedRelationship)it2.next();
                    if (element instanceof Usage)
                    {
                        Iterator it3 = ((Usage)element).getSources().iterator();
                        while (it3.hasNext())
                        {
                            EModelElement source = (EModelElement)it3.next();
                            ElementRelation r = new ElementRelation(anAssinged,source,rootClassifier);
                            result.add(r);
                        }
                        
                    }
                }
            }
        }
    }

    /**
     * The classifier and all its transitive generals are searched, so a realization declared on a
     * parent counts for the child; every general of each realized interface is added as well.
     */
    private static void collectRealizedInterfaces(Classifier rootClassifier, Set realized)
    {
        Set generalizations = new HashSet();
        generalizations.add(rootClassifier);
        collectGeneralClassifiers(rootClassifier,generalizations);
        for (Iterator it = generalizations.iterator(); it.hasNext();)
        {
            Classifier aClassifier = (Classifier)it.next();
            Iterator it2 = aClassifier.getSourceDirectedRelationships().iterator();
            while (it2.hasNext())
            {
                DirectedRelationship element = (DirectedRelationship)it2.next();
                if (element instanceof Realization)
                {
                    Iterator it3 = element.getTargets().iterator();
                    while (it3.hasNext())
                    {
                        EModelElement target = (EModelElement)it3.next();
                        if (target instanceof Interface)
                        {
                            Interface anInterface = (Interface)target;
                            realized.add(anInterface);
                            collectGeneralInterfaces(anInterface, realized);
                        }
                    }
                }
            }
        }
    }

    /**
     * Depth-first walk over getGenerals; the contains check stops repeats and cycles, and because
     * the caller adds the root first, a cycle back to the root also stops there.
     */
    private static void collectGeneralClassifiers(Classifier classifier, Set collected)
    {
        Iterator it = classifier.getGenerals().iterator();
        while(it.hasNext())
        {
            Classifier element = (Classifier)it.next();
            if (!collected.contains(element))
            {
                collected.add(element);
                collectGeneralClassifiers(element, collected);
            }
        }
        
    }

    /**
     * Only generals that are themselves interfaces are followed; the caller has already added
     * anInterface, and the contains check keeps each interface from being visited twice.
     */
    private static void collectGeneralInterfaces(Interface anInterface, Set realized)
    {
        Iterator it = anInterface.getGenerals().iterator();
        while(it.hasNext())
        {
            Classifier element = (Classifier)it.next();
            if (element instanceof Interface && !realized.contains(element))
            {
                realized.add((Interface)element);
                collectGeneralInterfaces((Interface)element, realized);
            }
        }
    }

    /**
     * getAllUsedInterfaces is the UML2 query for interfaces used by the classifier or its parents;
     * each one yields one relation per concrete realizer, with the classifier as the second
     * argument.
     */
    public static void collectUsedInterfaces(EModelElement rootClassifier, Set result)
    {
        if (rootClassifier instanceof Classifier)
        {
            Classifier classifier = (Classifier)rootClassifier;
            EList interfaces = classifier.getAllUsedInterfaces();
            Iterator it = interfaces.iterator();
            while (it.hasNext())
            {
                Interface used = (Interface)it.next();
                
                Set components = new HashSet();
                collectRealizingClassifiers(used, components);
                
                Iterator it2 = components.iterator();
                while (it2.hasNext())
                {
                    Element aComponent = (Element)it2.next();
                    ElementRelation r = new ElementRelation(used,classifier,aComponent);
                    result.add(r);
                }
            }
        }
    }
    
    /**
     * Collects the concrete classifiers realizing the given interface or
     * one of its specializing interfaces.
     * 
     * @param interface_ the realized interface
     * @param components receives the realizing classifiers
     */
    private static void collectRealizingClassifiers(Interface interface_, Set components)
    {
        // A Generalization that targets the interface has the specializing interface as its
        // source, so the recursion also gathers classifiers that realize those sub-interfaces.
        Iterator it = interface_.getTargetDirectedRelationships().iterator();
        while (it.hasNext())
        {
            DirectedRelationship element = (DirectedRelationship)it.next();
            if (element instanceof Realization)
            {
                Iterator it2 = element.getSources().iterator();
                while (it2.hasNext())
                {
                    Element element2 = (Element)it2.next();
                    if (element2 instanceof Classifier)
                    {
                        collectConcreteSpecifics((Classifier)element2, components);
                    }
                }
            }
            else if (element instanceof Generalization)
            {
                Iterator it2 = element.getSources().iterator();
                while (it2.hasNext())
                {
                    Element element2 = (Element)it2.next();
                    if (element2 instanceof Interface)
                    {
                        collectRealizingClassifiers((Interface)element2, components);
                    }
                }
            }
        }
    }

    /**
     * Abstract classifiers are skipped but still searched: each Generalization targeting this
     * classifier leads to its specific, so if abstract A realizes an interface and concrete B
     * specializes A, only B is added.
     */
    private static void collectConcreteSpecifics(Classifier element2, Set components)
    {
        if (!element2.isAbstract())
            components.add(element2);

        Iterator i3 = element2.getTargetDirectedRelationships().iterator();
        while (i3.hasNext())
        {
            Element element3 = (Element)i3.next();
            if (element3 instanceof Generalization)
            {
                Classifier classifier = ((Generalization)element3).getSpecific();
                collectConcreteSpecifics(classifier, components);
            }
        }
    }
    
}
