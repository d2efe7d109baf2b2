/*
 * Decides, after an element is added or changed, whether and how the user is guided to give it a
 * metaclass, and explains why an element is invalid at its position. runChangeWizard first asks
 * shouldShowWizard, which reads the change_wizard preference. It then gathers candidate
 * metaclasses and either silently applies literal defaults, opens a ChangeWizard for a single
 * candidate or opens a GuidedChangeWizard for several. getValidityMessage works out the source
 * item's metaclass, checks the target's metaclass against the allowed targets and, through
 * buildMessage, returns a three-line explanation or an empty string when there is nothing to
 * report. filterByRules narrows candidates by the target relation rule for both paths.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.ActivationTarget;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.ItemLink;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Helper methods for the guided element addition / changing process.
 */
public class ChangeWizardSupport {

    /**
     * Runs the change wizard for the given element when the element needs it.
     *
     * @return false if the opened change wizard reports that it is finished, otherwise true
     */
    public static boolean runChangeWizard(EModelElement element) {
        // Elements that need no wizard end at the final return true.
        if (shouldShowWizard(element)) {
            if (!ModelHelper.isEditable(element)) {
                return true;
            }
            List<Metaclass> choices = null;
            Metaclass kind = ActivationManager.getInstance().getKind(element);
            ItemKind itemKind = ModelElementAccess.getItemKind(element);
            // An association end never gets its own wizard: the method recurses on its
            // association, ignores that result and returns true.
            if (UmlItemKinds.ASSOCIATION_END.equals(itemKind)) {
                // an association end is handled through its association
                final Object association =
                        ModelElementAccess.getMarkValue(element, UmlMarkRegistry.associationRelation);
                if (association instanceof EModelElement) {
                    runChangeWizard((EModelElement) association);
                }
                return true;
            } else if (requiresChoice(element)) {
                // collect the possible metaclasses of the element
                Collection possibles =
                        ModelHelper.collectCandidates(ModelElementAccess.getSemanticElement(element), element, true);
                // The element's current kind is added so it stays among the choices even if the
                // collected targets omit it.
                Set targets = ModelHelper.collectTargets(possibles, element, true);
                if (kind != null) {
                    targets.add(kind);
                }
                // Candidates whose target relation rule rejects the element's target are dropped,
                // and the rest are sorted by name for display.
                Set filteredMetaclasses = filterByRules(targets, element);
                choices = ModelUtils.sortedByName(filteredMetaclasses);
            } else if (UmlItemKinds.isAssociationKind(itemKind)) {
                // Association kinds skip the candidate collection and use the targets common to
                // the linked elements.
                choices = ModelHelper.findCommonTargets(element);
            }
            // choices stays null for unhandled item kinds and for properties that belong to an
            // association, so nothing is shown and true is returned.
            if (choices != null && !choices.isEmpty()) {
                if (choices.size() == 1) {
                    // there is only one candidate metaclass for this element
                    Metaclass matchedClass = choices.get(0);
                    // The wizard opens when some non-literal property is unsatisfied; associations
                    // always get it so their ends can be set.
                    if (hasUnsatisfiedFeature(matchedClass, element) || UmlItemKinds.isAssociationKind(itemKind)) {
                        ChangeWizard wizard =
                                new ChangeWizard(ModelElementAccess.getSemanticElement(element), matchedClass, element,
                                        ModelHelper.findMetaInfo(element), true, true);
                        Shell shell = CommonUi.getActiveShell2();
                        WizardDialog dialog = new GuidedWizardDialog(shell, wizard);
                        dialog.open();
                        // Returns false only when the user finished the wizard; cancelling or a
                        // failed prepare gives true.
                        return !wizard.isFinished();
                    } else {
                        // if the element is not an association and all non-literal properties are satisfied,
                        // the default values are applied without asking any questions
                        applyDefaults(matchedClass, element);
                    }
                } else {
                    // there are multiple candidate metaclasses, the user selects the right one
                    GuidedChangeWizard changeWizard = new GuidedChangeWizard(element, choices, true);
                    // The result of this dialog is not read, so this path always returns true.
                    Shell shell = CommonUi.getActiveShell2();
                    WizardDialog dialog = new GuidedWizardDialog(shell, changeWizard);
                    dialog.open();
                }
            }
        }
        return true;
    }

    /**
     * Returns a message describing why the target item is not valid at its position, or an empty string.
     *
     * @param sourceItem       can be null
     * @param showWarnings     true if the target item is kept and indicated as invalid, false if it will not be added
     */
    public static String getValidityMessage(EModelElement sourceItem, EModelElement targetItem, String presentTense,
                                            boolean showWarnings) {

        // Uses the same gate as runChangeWizard, so no message is produced when the change wizard
        // would not be shown.
        if (!shouldShowWizard(targetItem) || !ModelHelper.isEditable(targetItem)) {
            return "";
        }

        // kind is the metaclass of the source item
        Metaclass kind;

        // Holds ActivationTarget entries, as anyTargetContains casts them.
        Collection targets;
        // source kind had been previously defined?
        if (ActivationManager.getInstance().getKind(sourceItem) != null) {
            targets = ModelHelper.collectCandidates(sourceItem, targetItem, true);
            kind = ModelHelper.findElement(sourceItem);
        } else {
            // A source without a kind falls back on its applicable kinds: exactly one is taken as
            // its kind and violations are built against it, while several lead to the same lookup
            // as a kind-carrying source.
            MarkValidator activationInfo = ModelHelper.findMetaInfo(sourceItem);
            if (activationInfo != null) {
                Set<Metaclass> possibleKinds = activationInfo.findApplicableKinds(sourceItem);
                if (possibleKinds.size() == 1) {
                    final Metaclass unique = possibleKinds.iterator().next();
                    kind = unique;
                    targets = ModelHelper.buildViolations(sourceItem, unique, targetItem, true);
                } else {
                    targets = ModelHelper.collectCandidates(sourceItem, targetItem, true);
                    kind = ModelHelper.findElement(sourceItem);
                }
            } else {
                // Without meta information for the source there is nothing to check against, so no
                // message.
                return "";
            }
        }
        // An unknown source kind still yields a message, worded as "may not be allowed" because
        // the rules cannot be checked.
        if (kind == null) {
            return buildMessage(targetItem, presentTense,
                    " may not be allowed in an unknown " + ModelElementAccess.getItemKind(sourceItem).getLabel(),
                    showWarnings);
        } else if (kind.isRealizingFlag()) {
            // A source metaclass with the realizing flag accepts any target, so no message is
            // produced.
            return "";
        }
        final ItemKind targetKind = ModelElementAccess.getItemKind(targetItem);
        final Metaclass semanticTarget = ModelHelper.findElement(targetItem);
        // When the target already has a metaclass from the same metamodel, the verdict rests only
        // on whether some allowed target lists it.
        if (semanticTarget != null && haveSameMetaModel(kind, semanticTarget)) {
            if (anyTargetContains(targets, semanticTarget)) {
                return "";
            } else if (UmlItemKinds.isAssociationKind(targetKind)) {
                return buildMessage(targetItem, presentTense,
                        " is not allowed between the selected items", showWarnings);
            } else {
                return buildMessage(targetItem, presentTense,
                        " is not allowed in a " + kind.getName(), showWarnings);
            }
        }
        // The target has no metaclass, or one from another metamodel: the valid metaclasses for
        // the target are collected (false flag) and filtered by the target relation rule.
        final Set valid = ModelHelper.collectTargets(targets, targetItem, false);
        List<Metaclass> matches = ModelUtils.sortedByName(filterByRules(valid, targetItem));
        // No candidate fits, so the wording depends on the reason found below.
        if (matches.isEmpty()) {
            // there are no matches, find out why the target item kind is not allowed
            final MarkValidator targetInfo = ModelHelper.findMetaInfo(targetItem);
            // Unhandled item kinds and targets without meta information get no message.
            if (ItemKind.UNHANDLED_ITEM.equals(targetKind) || targetInfo == null) {
                return "";
            }
            final MetaModel dataModel = targetInfo.getDataModel();
            // If the metamodel has any item compatible with the target kind the problem is the
            // position; otherwise the kind is not allowed anywhere in the model.
            if (ModelUtils.hasCompatibleItem(dataModel, targetKind)) {
                if (sourceItem == null) {
                    return buildMessage(targetItem, presentTense,
                            " is not allowed at this position", showWarnings);
                } else if (UmlItemKinds.isAssociationKind(targetKind)) {
                    return buildMessage(targetItem, presentTense,
                            " is not allowed between the selected items", showWarnings);
                } else if (allowsKind(kind, targetKind)) {
                    // The source kind does own parts of a compatible kind, so the failure is
                    // worded as too many copies.
                    return buildMessage(targetItem, presentTense,
                            " is not allowed in more copies in the " + kind.getName(), showWarnings);
                } else {
                    return buildMessage(targetItem, presentTense,
                            " is not allowed in a " + kind.getName(), showWarnings);
                }
            } else {
                return buildMessage(targetItem, presentTense, " is not allowed at all in this model",
                        showWarnings);
            }
        }
        // Only relations are checked for duplicates; any other target with at least one match is
        // valid.
        if (!ItemKindCategory.RELATION.equals(ModelElementAccess.getItemKind(targetItem)
                .getCategory())) {
            return "";
        }
        // the relation already exists when every match is transient and has an equal relation
        // to the same target among the elements associated with the source item
        Set linkedItems = ModelElementAccess.getImportedElements(sourceItem, false);
        for (Metaclass metaclass : matches) {
            // matches is non-empty here; one non-transient match is enough to treat the relation
            // as new and return no message.
            if (!metaclass.isTransientFlag()) {
                return "";
            }
            boolean found = false;
            // Scans the source's imported elements for one of the same metaclass whose
            // targetRelation equals the target item's.
            Iterator relationshipIter = linkedItems.iterator();
            while (relationshipIter.hasNext()) {
                EModelElement r = (EModelElement) relationshipIter.next();
                final Metaclass rk = ModelHelper.findElement(r);
                // The targetRelation values are compared null-safely, so an unset value is
                // allowed here.
                if (metaclass.equals(rk) && Objects.equals(ModelElementAccess.getMarkValue(targetItem,
                                UmlMarkRegistry.targetRelation),
                        ModelElementAccess.getMarkValue(r,
                                UmlMarkRegistry.targetRelation))) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return "";
            }
        }
        return buildMessage(targetItem, presentTense,
                " already exists between the same elements",
                showWarnings);
    }

    /**
     * Compares owner models with equals, so the source metaclass must have an owner model.
     */
    private static boolean haveSameMetaModel(Metaclass source, Metaclass target) {
        MetaModel sd = source.getOwnerModel();
        MetaModel td = target.getOwnerModel();
        return sd.equals(td);
    }


    /**
     * True if any leaf metaclass of any owned part's child has an item kind compatible with
     * targetKind; only the wording of getValidityMessage depends on it.
     */
    private static boolean allowsKind(Metaclass sourceKind, ItemKind targetKind) {
        for (Iterator parts = sourceKind.getOwnedParts().iterator(); parts.hasNext(); ) {
            ItemLink part = (ItemLink) parts.next();
            for (Iterator leaves = part.getChild().getLeafMetaclasses().iterator(); leaves.hasNext(); ) {
                Metaclass leaf = (Metaclass) leaves.next();
                if (UmlItemKinds.isCompatible(leaf.getItemKind(), targetKind)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean anyTargetContains(Collection targets, Metaclass targetClass) {
        // The public metaclass is compared, so a non-public metaclass counts as allowed when its
        // public counterpart is a candidate.
        targetClass = targetClass.getPublicMetaclassOrSelf();
        for (Iterator iterator = targets.iterator(); iterator.hasNext(); ) {
            ActivationTarget target = (ActivationTarget) iterator.next();
            if (target.getCandidates().contains(targetClass)) {
                return true;
            }
        }
        return false;
    }

    // keeps the metaclasses whose target relation property accepts the target of the given item
    private static Set filterByRules(Set metaclasses, EModelElement targetItem) {
        EModelElement targetElement = null;
        try {
            targetElement =
                    (EModelElement) ModelElementAccess.getMarkValue(targetItem, UmlMarkRegistry.targetRelation);
            final MarkValidator rules = ActivationManager.getInstance().findElementInfo(targetItem);
            // Without a target relation value or rules for the item, the input set itself is
            // returned unfiltered.
            if (targetElement == null || rules == null) {
                return metaclasses;
            }

            final Set result = new HashSet();
            for (Iterator metaIter = metaclasses.iterator(); metaIter.hasNext(); ) {
                final Metaclass candidate = (Metaclass) metaIter.next();
                final PropertyDefinition property = candidate.getPropertyByKind(UmlMarkRegistry.targetRelation);
                // A target relation property is checked only when RECOMMENDATION is not stricter
                // than its handle; candidates without such a property are kept unchecked.
                if (property != null && !RuleLevel.RECOMMENDATION.isStricterThan(property.getHandle())) {
                    final ElementContext context = new ElementContext(ModelElementAccess.getSemanticElement(targetItem));
                    if (rules.isValid(targetElement, property, context)) {
                        result.add(candidate);
                    }
                } else {
                    result.add(candidate);
                }
            }
            return result;
        }
        catch (Exception e) {
            // Any failure, such as the targetRelation value not being an EModelElement, returns
            // the input set unfiltered.
            return metaclasses;
        }
    }

    /**
     * Builds three lines: what is happening, why it is not allowed, and what will happen. For a
     * metaclass Task named 'Write' added to the Project 'Plan', with presentTense "added",
     * showWarning true and invalidPosition " is not allowed in a Project", the text is "The Task
     * 'Write' is being added to the Project 'Plan'. ", "Task is not allowed in a Project" and "The
     * Task will be indicated as an invalid element."
     */
    private static String buildMessage(EModelElement targetitem, String presentTense, String invalidPosition,
                                       boolean showWarning) {
        final ItemKind targetKind = ModelElementAccess.getItemKind(targetitem);
        // The source is taken as the target's semantic element, not the sourceItem passed to
        // getValidityMessage.
        final EModelElement sourceItem = ModelElementAccess.getSemanticElement(targetitem);
        final Metaclass sourceKind = ModelHelper.findElement(sourceItem);
        final ItemKind hierarchicalKind = ModelElementAccess.getItemKind(sourceItem);
        String sourceName = null;
        // If the name cannot be read, sourceName stays null and the text says "to a <kind>"
        // instead of naming the source.
        try {
            sourceName = (String) ModelElementAccess.getMarkValue(sourceItem, UmlMarkRegistry.nameProperty);
        }
        catch (Exception e) {
            // the source has no readable name
        }

        final String sk;

        // Falls back to the UML item kind label when the source has no metaclass.
        if (sourceKind == null) {
            sk = hierarchicalKind.getLabel();
        } else {
            sk = sourceKind.getName();
        }
        final Metaclass kind = ModelHelper.findElement(targetitem);
        final String message;
        final String mayRef;
        final String refer;
        // A target without a metaclass is described by its item kind label and is flagged as
        // unknown rather than invalid.
        if (kind == null) {
            String verb = "A " + targetKind.getLabel() + " is being " + presentTense;
            if (sourceName == null) {
                message = verb + " to a " + sk + ". ";
            } else {
                message = verb + " to the " + sk + " '" + sourceName + "'. ";
            }
            if (showWarning) {
                refer = "The " + targetKind.getLabel() + " will be indicated as an unknown element.";
                mayRef = "This kind of " + targetKind.getLabel();
            } else {
                refer = "The " + targetKind.getLabel() + " will not be " + presentTense + ".";
                mayRef = "This kind of " + targetKind.getLabel();
            }
        } else {
            final String targetKindS = kind.getName();
            String verb = "The " + targetKindS + " '" + ModelElementHelper.getDisplayName(targetitem) + "' is being " +
                    presentTense;
            if (sourceName == null) {
                message = verb + " to a " + sk + ". ";
            } else {
                message = verb + " to the " + sk + " '" + sourceName + "'. ";
            }
            if (showWarning) {
                refer = "The " + targetKindS + " will be indicated as an invalid element.";
                mayRef = targetKindS;
            } else {
                refer = "The " + targetKindS + " will not be " + presentTense + ".";
                mayRef = targetKindS;
            }
        }
        return message + "\n" + mayRef + invalidPosition + "\n" + refer;

    }


    // whether the metaclass of the added element has to be chosen among candidates
    private static boolean requiresChoice(EModelElement addedElement) {
        ItemKind addedKind = ModelElementAccess.getItemKind(addedElement);
        // Unhandled item kinds never require a choice.
        if (ItemKind.UNHANDLED_ITEM.equals(addedKind)) {
            return false;
        } else if (UmlItemKinds.isAssociationKind(addedKind)) {
            // association kinds are handled separately
            return false;
        } else if (UmlItemKinds.isCompatible(UmlItemKinds.PROPERTY, addedKind)) {
            // a property requires a choice only when it is not part of an association
            Object associationRelation =
                    ModelElementAccess.getMarkValue(addedElement, UmlMarkRegistry.associationRelation);
            if (associationRelation == null) {
                return true;
            } else {
                return false;
            }
        }
        // Every other handled, non-association kind requires a choice.
        return true;
    }

    /**
     * @return true if the change wizard preference is 'always', false if it is 'never'; otherwise true only
     *         for editable elements that are not activated yet and, for associations, whose linked
     *         elements are not activated either.
     */
    private static boolean shouldShowWizard(EModelElement addedElement) {
        // A non-editable element never gets the wizard, whatever the preference says.
        if (ModelHelper.isEditable(addedElement)) {
            String changeWizardOption =
                    MetaModelAgentPlugin.getDefault().getPreferenceStore().getString("com.jalroria.mma.change_wizard");
            // "always" and "never" override the automatic rule; any other value falls through to
            // it.
            if (changeWizardOption.equals("always")) {
                return true;
            }
            if (changeWizardOption.equals("never")) {
                return false;
            }
            // An element that already has a kind gets no wizard.
            Metaclass modelElement = ActivationManager.getInstance().getKind(addedElement);
            if (modelElement == null) {
                ItemKind kind = ModelElementAccess.getItemKind(addedElement);
                if (UmlItemKinds.isAssociationKind(kind)) {
                    // An association whose linked elements include any that already has a kind
                    // gets no wizard.
                    for (Iterator iterator = ModelElementAccess.getLinkedElements(addedElement).iterator(); iterator.hasNext(); ) {
                        EModelElement link = (EModelElement) iterator.next();
                        if (ActivationManager.getInstance().getKind(link) != null) {
                            return false;
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * @return whether the metaclass has a non-literal property that the element does not satisfy yet
     */
    private static boolean hasUnsatisfiedFeature(Metaclass kind, EModelElement modelElement) {
        // Stops at the first non-literal property the element does not satisfy; literal properties
        // are left to applyDefaults.
        for (PropertyDefinition property : (SortedSet<PropertyDefinition>) kind.getAllPropertiesSorted()) {
            if (!property.isLiteral() && !ActivationManager.getInstance().findElementInfo(
                    modelElement).isMarkSatisfied(modelElement, property)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects a value for each literal property the element does not yet satisfy into one
     * ItemProperties and writes them in a single setProperties call; satisfied properties are left
     * untouched.
     */
    private static void applyDefaults(Metaclass kind, EModelElement modelElement) {
        final ItemProperties values = new ItemProperties(ModelElementAccess.getItemKind(modelElement));
        for (PropertyDefinition property : (SortedSet<PropertyDefinition>) kind.getAllPropertiesSorted()) {
            if (property.isLiteral()) {
                MarkValidator validator = ActivationManager.getInstance().findElementInfo(modelElement);
                if (!validator.isMarkSatisfied(modelElement, property)) {
                    final Object produced = validator.readMarkOrValue(property, new ElementContext(modelElement));
                    values.setValue(property.getMarkKind(), produced);
                }
            }
        }
        ModelElementAccess.setProperties(modelElement, values);
    }

}
