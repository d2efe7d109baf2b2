/*
 * Guards changes to model elements against the active metamodel. checkElementChange decides
 * whether an element needs a new metaclass, then either writes static property values directly or
 * opens a change wizard dialog. validateElement returns warning or error text for placing a child
 * under a parent, or an empty string when there is nothing to report. Both entry points first pass
 * shouldShowWizard and ModelHelper.isEditable. Candidate metaclasses come from ModelElementHelper
 * requirement collection, are narrowed by filterByAllowed and are ordered by
 * MetamodelUtils.sortedByOrder. All methods are static and share no state.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.activation.AssociationEnd;
import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.MetamodelUtils;
import com.jalroria.mma.data.metamodel.OrderedRelationship;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.WizardDialog;

/** 
 * Helper class for accessing the change wizard. 
 */
public class ChangeWizardGuard {

    /**
     * Entry point for guarded changes of element metaclass.
     *
     * @param anElement the element to change
     * @return <code>false</code> if the opened change wizard reports a
     *         change, otherwise <code>true</code>
     */
    public static boolean checkElementChange(EModelElement anElement) {
        // Returning true tells the caller to proceed unchanged: this happens when the preference
        // or the element's state rules out the wizard.
        if (!shouldShowWizard(anElement)) {
            return true;
        }
        if (!ModelHelper.isEditable(anElement)) {
            return true;
        }
        
        // Collect requirements and type candidates.
        List typeCandidates = null;
        MetaClass type = 
            ActivationManager.getDefaultManager().metaClassOf(anElement);
        ItemKind kind = ModelElementAccess.getItemKind(anElement);
        // An association end is not retyped itself. The guard recurses into the association stored
        // in its associationRelation mark and discards that result, so this branch always returns
        // true.
        if (UmlItemKinds.ASSOCIATION_END.equals(kind)) {
            Object done =
                ModelElementAccess.getMarkValue(
                    anElement, UmlMarkRegistry.associationRelation);
            if (done instanceof EModelElement) {
                checkElementChange((EModelElement) done);
            }
            return true;
        } else if (needsTypeSelection(anElement)) {
            // {anElement} may be a Property or a class-like element
            Collection reservations = ModelElementHelper.collectRequirements(
                ModelElementAccess.getOwnerElement(anElement), 
                anElement, 
                true);
            // The element's current metaclass is added to the typed candidates so it stays
            // selectable next to the alternatives the requirements allow.
            Set candidates =
                ModelElementHelper.collectTypedCandidates(
                    reservations, anElement, true);
            if (type != null) {
                candidates.add(type);
            }
            // filterByAllowed returns a HashSet with no defined order, so sorting must come after
            // filtering to give the wizard a stable order.
            candidates = filterByAllowed(candidates, anElement);
            typeCandidates = MetamodelUtils.sortedByOrder(candidates);
        } else if (UmlItemKinds.isAssociationKind(kind)) {
            // Association kinds skip requirement collection and use the supertypes their linked
            // elements have in common.
            typeCandidates = 
                ModelElementHelper.intersectSupertypes(anElement);
        }

        // Check if there is no reason to change metaclass.
        if (typeCandidates == null || typeCandidates.isEmpty()) {
        }
        
        // Open a wizard
        else if (typeCandidates.size() == 1) {
            // With exactly one candidate, no choice is needed. If no non-static property blocks
            // the element and it is not an association, the static property values are written
            // silently. Otherwise a ChangeWizard opens on that single type.
            type = (MetaClass) typeCandidates.iterator().next();
            if (!hasBlockingFeature(type, anElement) &&
                !UmlItemKinds.isAssociationKind(kind)) {
                applyStaticFeatures(type, anElement);
            } else {
                EModelElement container = 
                    ModelElementAccess.getOwnerElement(anElement);
                com.jalroria.mma.business.rules.MarkValidator checker = 
                    ModelHelper.findMetaInfo(anElement);
                // 001's ChangeWizard is a second copy: 003's takes the built kind and 003's validator.
                ChangeWizard wizard = 
                    new ChangeWizard(
                        container, GuidanceTextListener.builtKind(type), anElement, checker, true, true);
                WizardDialog dialog = 
                    new GuidedWizardDialog(DialogUtils.getShell(), wizard);
                dialog.open();
                // Only a finished single-type wizard yields false. A cancelled dialog, and the
                // multi-candidate wizard whatever its outcome, fall through to true.
                if (wizard.isFinished()) {
                    return false;
                }
            }
        } else {
            // Each candidate is mapped to its built kind and null results are dropped, so the
            // guided wizard may list fewer entries than there are candidates.
            GuidedChangeWizard wizard = 
                new GuidedChangeWizard(anElement, (List) typeCandidates.stream().map(c -> GuidanceTextListener.builtKind((MetaClass) c)).filter(java.util.Objects::nonNull).collect(java.util.stream.Collectors.toList()), true);
            WizardDialog dialog = 
                new GuidedWizardDialog(DialogUtils.getShell(), wizard);
            dialog.open();
        }
        return true;
    }

    /** Guards against undesired changes of element relations. */
    public static String validateElement(
        EModelElement parent, 
        EModelElement child, 
        String whatHeppens, 
        boolean isError) {
        // An empty string means no objection, including when the guard does not apply to the
        // child. Any other result is the three-line text from buildMessage.
        if (shouldShowWizard(child) && 
            ModelHelper.isEditable(child)) {
            MetaClass parentClass = null;
            Collection expected = null;
            // When the parent has no bound metaclass, its value checker decides. Exactly one
            // compatible metaclass gives mismatch-based expectations against that class. Several
            // compatible metaclasses fall back to generic requirements, as with a bound parent.
            if (ActivationManager.getDefaultManager().
                metaClassOf(parent) == null) {
                MarkValidator marker = 
                    ModelElementHelper.findValueChecker(parent);
                if (marker == null) {
                    // Without a checker on an unbound parent there is nothing to validate against.
                    return "";
                }

                Set possible = marker.getCompatibleMetaClasses(parent);
                if (possible.size() == 1) {
                    parentClass = (MetaClass) possible.iterator().next();
                    expected = ModelElementHelper.buildMismatches(
                        parent,
                        (MetaClass) possible.iterator().next(),
                        child,
                        true);
                } else {
                    expected = ModelElementHelper.collectRequirements(
                        parent, child, true);
                    parentClass = ModelElementHelper.findClassifier(parent);
                }
            } else {
                expected = ModelElementHelper.collectRequirements(
                    parent, child, true);
                parentClass = ModelElementHelper.findClassifier(parent);
            }

            // An unresolved parent class produces a message naming only the parent's item-kind
            // label. A final parent class suppresses all further checks.
            if (parentClass == null) {
                return buildMessage(
                    child,
                    whatHeppens,
                    " may not be allowed in an unknown "
                        + ModelElementAccess.getItemKind(parent).getLabel(),
                    isError);
            } else if (parentClass.isFinal()) {
                return "";
            }

            ItemKind kind = ModelElementAccess.getItemKind(child);
            MetaClass c = ModelElementHelper.findClassifier(child);
            // Two metaclasses count as the same classifier when they share a root model. The child
            // is then accepted only if its public concrete metaclass appears among the candidates
            // of some expected association end.
            if (c != null && sameClassifier(parentClass, c)) {
                if (containsOwner(expected, c)) {
                    return "";
                } else if (UmlItemKinds.isAssociationKind(kind)) {
                    return buildMessage(child, whatHeppens,
                    " is not allowed between the selected items", isError);
                } else {
                    return buildMessage(child,
                    whatHeppens,
                    " is not allowed in a " + parentClass.getName(),
                    isError);
                }
            }

            // Look for applicable class.
            Set typed =
                ModelElementHelper.collectTypedCandidates(
                    expected, child, false);
            // Candidates are filtered against the child's current target relation before sorting,
            // so an empty list can mean either that nothing fits or that nothing fits this
            // particular target.
            typed = filterByAllowed(typed, child);
            List candidates = MetamodelUtils.sortedByOrder(typed);

            // With no candidate, the reason text is chosen in order: no parent gives "at this
            // position", an association kind gives "between the selected items", a kind the
            // parent's owned parts accept gives "in more copies in the", and otherwise "in a". A
            // kind the repository lacks entirely gives "at all in this model".
            if (candidates.isEmpty()) {
                MarkValidator childMarker =
                ModelElementHelper.findValueChecker(child);
                // Unhandled kinds and children without a value checker are left alone rather than
                // reported.
                if (ItemKind.UNHANDLED_ITEM.equals(kind) || childMarker == null) {
                    return "";
                }
                MarkKindRegistry data = childMarker.getRepository();
                if (MetamodelUtils.hasCompatibleItems(data, kind)) {
                    if (parent == null) {
                        return buildMessage(child,
                            whatHeppens,
                            " is not allowed at this position",
                            isError);
                    } else if (UmlItemKinds.isAssociationKind(kind)) {
                        return buildMessage(child,
                        whatHeppens,
                        " is not allowed between the selected items",
                        isError);
                    } else if (canAcceptKind(parentClass, kind)) {
                        return buildMessage(
                            child,
                            whatHeppens,
                            " is not allowed in more copies in the "
                                + parentClass.getName(),
                            isError);
                    } else {
                        return buildMessage(
                            child,
                            whatHeppens,
                            " is not allowed in a " + parentClass.getName(),
                            isError);
                    }
                } else {
                    return buildMessage(child, whatHeppens,
                        " is not allowed at all in this model", isError);
                }
            }

            // Consider uniqueness of relations.
            if (ItemKindCategory.RELATION.equals(
                ModelElementAccess.getItemKind(child).getCategory())) {
                // The duplicate check on relations fails fast: any non-unique candidate, or any
                // unique candidate without a sibling of the same classifier and the same
                // targetRelation value, returns "". For example, with candidates A and B both
                // unique, a matching sibling of A but none of B gives "".
                Set siblings =
                    ModelElementAccess.getImportedElements(parent, false);
                for (Iterator i = candidates.iterator(); i.hasNext();) {
                    MetaClass clazz = (MetaClass) i.next();
                    if (!clazz.isUnique()) {
                        return "";
                    }

                    boolean found = false;
                    for (Iterator j = siblings.iterator(); j.hasNext();) {
                        EModelElement sibling = (EModelElement) j.next();
                        if (!clazz.equals(ModelElementHelper.findClassifier(
                            sibling))) {
                            continue;
                        } else if (!Objects.equals(ModelElementAccess
                            .getMarkValue(child, UmlMarkRegistry.targetRelation),
                                    ModelElementAccess.getMarkValue(
                                        sibling, UmlMarkRegistry.targetRelation))) {
                            continue;
                        }
                        found = true;
                        break;
                    }
                    if (!found) {
                        return "";
                    }
                }
                // This point is reached only when every candidate is unique and each has a
                // matching sibling among the parent's imported elements.
                return buildMessage(child,
                    whatHeppens,
                    " already exists between the same elements",
                    isError);
            }
            return "";
        } else {
            return "";
        }
    }
    
    /**
     * Only the root models are compared, so any two metaclasses of the same metamodel are treated
     * as the same classifier.
     */
    private static boolean sameClassifier(MetaClass c1, MetaClass c2) {
        return c1.getRootModel().equals(c2.getRootModel());
    }

    /**
     * Walks each owned part's target metaclass and all its ancestors, and returns true at the
     * first item kind compatible with the given kind.
     */
    private static boolean canAcceptKind(MetaClass container, ItemKind kind) {
        for (Iterator i = container.getOwnedParts().iterator(); i.hasNext();) {
            MetaClass clazz = 
                ((OrderedRelationship) i.next()).getTargetMetaclass();
            for (Iterator j = 
                clazz.getAncestorsAndSelf().iterator(); j.hasNext();) {
                clazz = (MetaClass) j.next();
                if (UmlItemKinds.isCompatible(clazz.getItemKind(), kind)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * The metaclass is normalised to its public concrete metaclass before lookup. Each demand must
     * be an AssociationEnd, or the cast fails.
     */
    private static boolean containsOwner(Collection demands, MetaClass mc) {
        MetaClass metaClass = mc.getPublicConcreteMetaClass();
        for (Iterator i = demands.iterator(); i.hasNext();) {
            Set cds = ((AssociationEnd) i.next()).getCandidates();
            if (cds.contains(metaClass)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps a class when it has no targetRelation property, when that property's severity is below
     * RECOMMENDATION, or when the profile validator accepts the current target in the owner's
     * context. A missing target, a missing profile or any exception returns the input set
     * unfiltered.
     */
    private static Set filterByAllowed(Set classes, EModelElement element) {
        try {
            EModelElement parent = (EModelElement) ModelElementAccess.
                getMarkValue(element, UmlMarkRegistry.targetRelation);
            MarkValidator marker = 
                ActivationManager.getDefaultManager().findProfileUp(element);
            if (parent == null || marker == null) {
                return classes;
            }

            Set validated = new HashSet();
            for (Iterator i = classes.iterator(); i.hasNext();) {
                MetaClass clazz = (MetaClass) i.next();
                MetaProperty target = clazz.getProperty(UmlMarkRegistry.targetRelation);
                if (target == null || 
                    Severity.RECOMMENDATION.isHigherThan(
                        target.getSeverity())) {
                    validated.add(clazz);
                } else if (marker.isValid(parent, 
                        target, 
                        new ElementContext(
                            ModelElementAccess.getOwnerElement(element)))) {
                    validated.add(clazz);
                }
            }
            return validated;
        } catch (Exception e) {
            return classes;
        }
    }

    /**
     * Builds three lines: what happens, subject plus reason, and consequence. For example, a Port
     * labelled 'p1' being "added" to a Block named 'B', with reason " is not allowed in a Block"
     * and isError true, gives "The Port 'p1' is being added to the Block 'B'. ", then "Port is not
     * allowed in a Block", then "The Port will be indicated as an invalid element.".
     */
    private static String buildMessage(
        EModelElement child, 
        String whatHeppens,
        String reason, 
        boolean isError) {
        ItemKind kind = ModelElementAccess.getItemKind(child);
        EModelElement container =
            ModelElementAccess.getOwnerElement(child);
        MetaClass containerClass =
            ModelElementHelper.findClassifier(container);
        ItemKind containerKind = ModelElementAccess.getItemKind(container);
        String name = null;
        try {
            // A failed name lookup leaves name null, so the text falls back to "to a <container>"
            // without a quoted name.
            name = (String) ModelElementAccess.getMarkValue(container,
                UmlMarkRegistry.nameProperty);
        } catch (Exception e) {
        }
            
        String containerName = null;
        if (containerClass == null) {
            containerName = containerKind.getLabel();
        } else {
            containerName = containerClass.getName();
        }

        String what = null;
        String subject = null;
        String consequence = null;

        MetaClass clazz = ModelElementHelper.findClassifier(child);
        // A child without a classifier is described by its item-kind label. Its error consequence
        // then calls it an unknown element rather than an invalid one.
        if (clazz == null) {
            what = "A " + kind.getLabel() + " is being " + whatHeppens;
            if (name == null) {
                what += " to a " + containerName + ". ";
            } else {
                what += " to the " + containerName + " '" + name + "'. ";
            }
            if (isError) {
                consequence = "The " + kind.getLabel() +
                " will be indicated as an unknown element.";
                subject = "This kind of " + kind.getLabel();
            } else {
                consequence = "The " + kind.getLabel() +
                " will not be " + whatHeppens + ".";
                subject = "This kind of " + kind.getLabel();
            }
        } else {
            String className = clazz.getName();
            
            what = "The " + className
            + " '" + ModelLabels.getElementLabel(child) + "' is being " +  whatHeppens;
            if (name == null) {  
                what += " to a " + containerName + ". ";
            } else {
                what += " to the " + containerName + " '" + name + "'. ";
            }
            if (isError) {
                consequence = "The " + className + " will be indicated as an invalid element.";
                subject = className;
            } else {
                consequence = "The " + className +
                " will not be " + whatHeppens + ".";
                subject = className;
            }
        }
        return what + "\n" + subject + reason + "\n" + consequence;
    }

    /**
     * Unhandled and association kinds never need type selection. Property-compatible kinds need it
     * only when they carry no associationRelation mark. Every other handled kind needs it.
     */
    private static boolean needsTypeSelection(EModelElement anElement) {
        ItemKind anyDesiredItem = ModelElementAccess.getItemKind(anElement);
        if (ItemKind.UNHANDLED_ITEM.equals(anyDesiredItem)) {
            return false;
        } else if (UmlItemKinds.isAssociationKind(anyDesiredItem)) {
            return false;
        } else if (UmlItemKinds.isCompatible(
            UmlItemKinds.PROPERTY, anyDesiredItem)) {
            if (ModelElementAccess.getMarkValue(anElement, UmlMarkRegistry.
                associationRelation) == null) {
                return true;
            }
            return false;
        }
        return true;
    }

    private static boolean shouldShowWizard(EModelElement anElement) {
        if (!ModelElementHelper.isModifiable(anElement)) {
            return false;
        }
        
        IPreferenceStore preferences =
            MetaModelAgentPlugin.getDefault().getPreferenceStore();
        // "always" and "never" override every other check. Any other stored value, including an
        // unset one, falls through to the default rule below.
        String scope = preferences.getString("com.jalroria.mma.change_wizard");
        if (scope.equals("always")) {
            return true;
        } else if (scope.equals("never")) {
            return false;
        }

        // By default only elements without a bound metaclass qualify. An association qualifies
        // only if none of its linked elements has a metaclass either.
        if (ActivationManager.getDefaultManager().metaClassOf(anElement) == null) {
            if (!UmlItemKinds.isAssociationKind(
                ModelElementAccess.getItemKind(anElement))) {
                return true;
            }

            for (Iterator i =
                ModelElementAccess.getLinkedElements(
                    anElement).iterator();
                i.hasNext();) {
                if (ActivationManager.getDefaultManager().metaClassOf(
                    (EModelElement) i.next()) != null) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * A non-static property that the element's profile check rejects needs user input, so static
     * values cannot simply be applied.
     */
    private static boolean hasBlockingFeature(MetaClass type, EModelElement element) {
        for (Iterator i = type.getAllProperties().iterator(); i.hasNext();) {
            MetaProperty p = (MetaProperty) i.next();
            if (!p.isStatic() && 
                !ActivationManager.getDefaultManager().findProfileUp(
                    element).checkElementMark(element, p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects resolved values only for static properties that currently fail the check, then
     * writes all of them to the element in a single setProperties call.
     */
    private static void applyStaticFeatures(MetaClass type,
            EModelElement element) {
        ItemProperties marks = new ItemProperties(
            ModelElementAccess.getItemKind(element));
        for (Iterator i = type.getAllProperties().iterator(); i.hasNext();) {
            MetaProperty p = (MetaProperty) i.next();
            if (!p.isStatic()) {
                continue;
            }

            MarkValidator checker = ActivationManager.getDefaultManager().
                findProfileUp(element);
            if (checker.checkElementMark(element, p)) {
                continue;
            }

            Object value =
            checker.resolveMarkValue(p, new ElementContext(element));
            marks.setValue(p.getMetaclass(), value);
        }

        ModelElementAccess.setProperties(element, marks);
    }
}
