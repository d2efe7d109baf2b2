/*
 * Derives ElementRelation triples that link a UML interface to the elements that use it and to the
 * classifiers that realize it, and lists the concrete classifiers behind an interface. Each public
 * entry point takes a model element and adds relations to a set the caller supplies, and does
 * nothing when the element is not of the expected UML type. The helpers walk Usage, Realization
 * and Generalization relationships through their source and target ends, collecting into shared
 * sets so duplicates collapse. Every relation puts the interface first, while the roles of the
 * other two arguments differ per entry point.
 */
package com.jalroria.mma.data.modelaccess.relations;

import com.jalroria.mma.data.modelaccess.EmptyModelElement;
import com.jalroria.mma.data.modelaccess.relation.ElementRelation;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.DirectedRelationship;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Realization;
import org.eclipse.uml2.uml.Usage;

public class InterfaceRelations {

    /**
     * For an Interface, pairs each user with each directly realizing classifier, one relation per
     * pair; for example two users and three realizers yield six relations.
     */
    public static void addInterfaceRelations(EModelElement modelElement, Set result) {
        Set sources = new HashSet();
        if (modelElement instanceof Interface) {
            Interface iface = (Interface) modelElement;
            for (Iterator i = iface.getTargetDirectedRelationships().iterator(); i.hasNext();) {
                DirectedRelationship dr = (DirectedRelationship) i.next();
                if (dr instanceof Usage) {
                    // Usages target the interface, so their sources are the elements that depend
                    // on it.
                    sources.addAll(dr.getSources());
                }
            }

            Set implementors = new HashSet();
            // Only direct realizers are gathered; classifiers that inherit a realization are not.
            collectRealizingClassifiers(iface, implementors);

            // an empty side is represented by a placeholder element
            if (sources.isEmpty()) {
                sources.add(EmptyModelElement.getInstance());
            }
            if (implementors.isEmpty()) {
                implementors.add(EmptyModelElement.getInstance());
            }

            // Neither side is empty by now, so an interface always produces at least one relation;
            // with no users and no realizers it yields one relation holding the placeholder twice.
            for (Iterator i = sources.iterator(); i.hasNext();) {
                Object o = i.next();
                for (Iterator i2 = implementors.iterator(); i2.hasNext();) {
                    EModelElement impl = (EModelElement) i2.next();
                    result.add(new ElementRelation(iface, (EModelElement) o, impl));
                }
            }
        }
    }

    /**
     * For a Classifier, reports every user of every interface it realizes, whether directly,
     * through its ancestors, or through the general interfaces of those interfaces. Unlike
     * addInterfaceRelations, it adds no placeholder relation when nothing is found.
     */
    public static void addUsageRelations(EModelElement modelElement, Set result) {
        if (modelElement instanceof Classifier) {
            Set ifcs = new HashSet();
            Classifier clf = (Classifier) modelElement;
            collectRealizedInterfaces(clf, ifcs);
            for (Iterator i = ifcs.iterator(); i.hasNext();) {
                Interface iface = (Interface) i.next();
                for (Iterator i2 = iface.getTargetDirectedRelationships().iterator(); i2.hasNext();) {
                    DirectedRelationship dr = (DirectedRelationship) i2.next();
                    if (dr instanceof Usage) {
                        Usage usage = (Usage) dr;
                        for (Iterator i3 = usage.getSources().iterator(); i3.hasNext();) {
                            Object o = i3.next();
                            // Each Usage source becomes the second element, and modelElement, not
                            // the ancestor that declares the realization, is the realizer.
                            result.add(new ElementRelation(iface, (EModelElement) o, modelElement));
                        }
                    }
                }
            }
        }
    }

    private static void collectRealizedInterfaces(Classifier clf, Set result) {
        Set generals = new HashSet();
        // Seeding with clf makes its own realizations count and stops collectGenerals from
        // revisiting it if the hierarchy loops back.
        generals.add(clf);
        collectGenerals(clf, generals);
        for (Iterator i = generals.iterator(); i.hasNext();) {
            Classifier c = (Classifier) i.next();
            for (Iterator i2 = c.getSourceDirectedRelationships().iterator(); i2.hasNext();) {
                DirectedRelationship dr = (DirectedRelationship) i2.next();
                if (dr instanceof Realization) {
                    for (Iterator i3 = dr.getTargets().iterator(); i3.hasNext();) {
                        EModelElement me = (EModelElement) i3.next();
                        if (me instanceof Interface) {
                            Interface iface = (Interface) me;
                            result.add(iface);
                            // A realized interface also brings in every interface it specializes,
                            // so users of a parent interface are reported too.
                            collectGeneralInterfaces(iface, result);
                        }
                    }
                }
            }
        }
    }

    private static void collectGenerals(Classifier clf, Set result) {
        for (Iterator i = clf.getGenerals().iterator(); i.hasNext();) {
            Classifier c = (Classifier) i.next();
            // The contains check visits each ancestor once, so a base shared in a diamond
            // hierarchy is walked a single time.
            if (!result.contains(c)) {
                result.add(c);
                collectGenerals(c, result);
            }
        }

    }

    private static void collectGeneralInterfaces(Interface iface, Set result) {
        for (Iterator i = iface.getGenerals().iterator(); i.hasNext();) {
            Classifier c = (Classifier) i.next();
            if (c instanceof Interface && !result.contains(c)) {
                result.add(c);
                collectGeneralInterfaces((Interface) c, result);
            }
        }
    }

    /**
     * For a Classifier, pairs each interface returned by UML2's getAllUsedInterfaces with every
     * source of a Realization of that interface, giving relations of (interface, using classifier,
     * realizer); sources are not filtered to classifiers here.
     */
    public static void addRealizationRelations(EModelElement modelElement, Set result) {
        if (modelElement instanceof Classifier) {
            for (Iterator i = ((Classifier) modelElement).getAllUsedInterfaces().iterator(); i.hasNext();) {
                Interface iface = (Interface) i.next();
                for (Iterator i2 = iface.getTargetDirectedRelationships().iterator(); i2.hasNext();) {
                    DirectedRelationship dr = (DirectedRelationship) i2.next();
                    if (dr instanceof Realization) {
                        for (Iterator i3 = dr.getSources().iterator(); i3.hasNext();) {
                            EModelElement me = (EModelElement) i3.next();
                            result.add(new ElementRelation(iface, modelElement, me));
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a new set of non-abstract classifiers that realize iface or any interface that
     * specializes it, including concrete subclasses of abstract realizers.
     */
    public static Set findImplementors(Interface iface) {
        HashSet result = new HashSet();
        collectImplementors(iface, result);
        return result;
    }

    private static void collectRealizingClassifiers(Interface iface, Set result) {
        for (Iterator i2 = iface.getTargetDirectedRelationships().iterator(); i2.hasNext();) {
            DirectedRelationship dr = (DirectedRelationship) i2.next();
            if (dr instanceof Realization) {
                for (Iterator i3 = dr.getSources().iterator(); i3.hasNext();) {
                    Element e = (Element) i3.next();
                    if (e instanceof Classifier) {
                        result.add(e);
                    }
                }
            }
        }
    }

    /**
     * Walks relationships that target iface: Realization sources are realizers, and Generalization
     * sources are interfaces that specialize iface, whose realizers count as well.
     */
    private static void collectImplementors(Interface iface, Set result) {
        for (Iterator i2 = iface.getTargetDirectedRelationships().iterator(); i2.hasNext();) {
            DirectedRelationship dr = (DirectedRelationship) i2.next();
            if (dr instanceof Realization) {
                for (Iterator i3 = dr.getSources().iterator(); i3.hasNext();) {
                    Element e = (Element) i3.next();
                    if (e instanceof Classifier) {
                        Classifier clf = (Classifier) e;
                        collectConcreteSpecifics(clf, result);
                    }
                }
            } else if (dr instanceof Generalization) {
                for (Iterator i3 = dr.getSources().iterator(); i3.hasNext();) {
                    Element e = (Element) i3.next();
                    if (e instanceof Interface) {
                        Interface i = (Interface) e;
                        collectImplementors(i, result);
                    }
                }
            }
        }
    }

    private static void collectConcreteSpecifics(Classifier clf, Set result) {
        // Abstract classifiers are left out, but their subclasses are still explored below.
        if (!clf.isAbstract()) {
            result.add(clf);
        }
        // Generalizations that target clf have clf as their general end, so getSpecific yields a
        // direct subclass; for example, an abstract realizer A with a concrete subclass C adds
        // only C.
        for (Iterator i2 = clf.getTargetDirectedRelationships().iterator(); i2.hasNext();) {
            DirectedRelationship dr = (DirectedRelationship) i2.next();
            if (dr instanceof Generalization) {
                Generalization g = (Generalization) dr;
                collectConcreteSpecifics(g.getSpecific(), result);
            }
        }
    }
}
