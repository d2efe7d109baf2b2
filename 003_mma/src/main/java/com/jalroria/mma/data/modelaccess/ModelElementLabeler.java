/*
 * Builds a one-line text label for a model element, leaving out owners at and above a context
 * element. describe first unwraps read-only wrapper types. It then picks the element's item kind
 * and appends the related element that matters for that kind, such as a classifier, type,
 * signature, behavior or guard. These are joined by connector texts fixed at construction from the
 * provider's verbosity. Owner prefixes come from describeOwnerPath, which walks semantic parents
 * up to the context, and names come from the injected ElementNameProvider. Kinds with no special
 * case fall through to the generic owner-path-plus-name result at the end, as do kinds whose
 * lookup throws UndefinedPropertyException.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.ItemKind;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;
import com.jalroria.mma.data.modelaccess.readonly.ElementHolder;
import com.jalroria.mma.data.modelaccess.readonly.ElementWrapper;
import com.jalroria.mma.data.modelaccess.readonly.HasElement;
import com.jalroria.mma.data.modelaccess.readonly.HasElementList;
import com.jalroria.mma.data.modelaccess.readonly.OwnedWrapper;

public class ModelElementLabeler {
    /**
     * Connector texts placed between an element's name and a related element: a spaced phrase when
     * the provider is verbose, ':' otherwise.
     */
    private final String submachineText;
    private final String interactionText;
    private final String typedByText;
    private final String behaviorText;
    private final String signatureText;
    private final String typeText;
    private final String representsText;
    private final String classifiedText;
    public int nameDepth = 0;
    /**
     * Appended after the owner path, or after the parent's qualified name and '::', when the
     * described element's name is empty.
     */
    public static String separator = " ";
    private final ElementNameProvider labelProvider;
    /**
     * Shared labeler used by label(). It is built on DefaultLabelProvider, so it is non-verbose
     * and every connector is ':'.
     */
    public static ModelElementLabeler defaultInstance = new ModelElementLabeler(new DefaultLabelProvider());

    public ModelElementLabeler(ElementNameProvider labelProvider) {
        this.labelProvider = labelProvider;
        // Verbosity is read once here, and the final connector fields keep these texts. The
        // lifeline and flow branches ask isVerbose again on their own.
        boolean verbose = labelProvider.isVerbose();
        this.submachineText = verbose ? " refer to submachine " : ":";
        this.interactionText = verbose ? " refers to interaction " : ":";
        this.typedByText = verbose ? " typed by " : ":";
        this.behaviorText = verbose ? " refer to behavior " : ":";
        this.signatureText = verbose ? " signature " : ":";
        this.typeText = verbose ? " represents type " : ":";
        this.representsText = verbose ? " represents " : ":";
        this.classifiedText = verbose ? " classified by " : ":";
    }

    /**
     * Returns target's label without owners at and above context, and with no owner path at all
     * when context is null. nameLevel applies to the element's own name, and qualifyLevel to
     * owners and related elements.
     */
    public String describe(EModelElement context, EModelElement target, int nameLevel, int qualifyLevel) {
        // An owned wrapper becomes its owner's full label, '::' and the wrapped element's name;
        // the owner is described with qualifyLevel for both levels.
        if (target instanceof OwnedWrapper) {
            return describe(context, ((OwnedWrapper) target).getOwner(), qualifyLevel, qualifyLevel) + "::" + this.labelProvider.nameOf(((OwnedWrapper) target).getElement(), nameLevel);
        }

        if (target instanceof ElementHolder) {
            return describe(context, ((ElementHolder) target).getOwner(), qualifyLevel, qualifyLevel) + "::" + "XXX";
        }

        // Element lists ignore the context and are labelled as a dotted namespace path.
        if (target instanceof HasElementList) {
            return describeNamespacePath((HasElementList) target, nameLevel);
        }

        // Unwrap one level; if the result is still a wrapper, start over so nested wrappers pass
        // through the checks above again.
        if (target instanceof HasElement) {
            target = ((HasElement) target).getElement();

            if (target instanceof HasElement) {
                return describe(context, target, nameLevel, qualifyLevel);
            }
        }

        ItemKind kind = ModelElementAccess.getItemKind(target);
        String name = this.labelProvider.nameOf(target, nameLevel);
        // Owner prefix ending in '::'. It is empty when context is null or when target's semantic
        // parent is the context.
        String owner = describeOwnerPath(context, ModelElementAccess.getSemanticElement(target), qualifyLevel);

        if (UmlItemKinds.INSTANCE_SPECIFICATION.equals(kind)) {
            EModelElement classifier = ModelElementAccess.getMarkElement(target, UmlMarkRegistry.classifierRelation);
            if (classifier == null) {
                return owner + name;
            }

            return owner + name + this.classifiedText + this.labelProvider.qualifiedNameOf(classifier, qualifyLevel);
        }

        if (UmlItemKinds.LIFELINE.equals(kind)) {
            EModelElement represents = ModelElementAccess.getMarkElement(target, UmlMarkRegistry.lifelineRepresentsRelation);

            if (represents == null) {
                return owner + name;
            }

            EModelElement type = ModelElementAccess.getMarkElement(represents, UmlMarkRegistry.typeRelation);

            if (type == null) {
                return owner + name + this.representsText + this.labelProvider.qualifiedNameOf(represents, qualifyLevel);
            }

            // Verbose lifelines show both the represented element and its type; otherwise only the
            // type. For example, lifeline 'l' for a part typed by 'C' gives 'l:C' after the owner
            // path.
            if (this.labelProvider.isVerbose()) {
                return owner + name + this.representsText + this.labelProvider.qualifiedNameOf(represents, qualifyLevel) + this.typedByText + this.labelProvider.qualifiedNameOf(type, qualifyLevel);
            }

            return owner + name + this.typeText + this.labelProvider.qualifiedNameOf(type, qualifyLevel);
        }

        if (UmlItemKinds.MESSAGE.equals(kind)) {
            EModelElement signature = ModelElementAccess.getMarkElement(target, UmlMarkRegistry.signatureRelation);

            if (signature == null) {
                return owner + name;
            }

            return owner + name + this.signatureText + this.labelProvider.qualifiedNameOf(signature, qualifyLevel);
        } else if (UmlItemKinds.ACTION.equals(kind)) {
            // If the property is undefined, here and in the similar branches below, control leaves
            // the chain and reaches the generic label at the end.
            try {
                EModelElement behavior = ModelElementAccess.getMarkElement(target, UmlMarkRegistry.actionBehaviorRelation);

                if (behavior == null) {
                    return owner + name;
                }

                return owner + name + this.behaviorText + this.labelProvider.qualifiedNameOf(behavior, qualifyLevel);
            } catch (UndefinedPropertyException e) {
                // nothing is necessary
            }
        } else if (UmlItemKinds.OBJECT_NODE.equals(kind)) {
            try {
                EModelElement type = ModelElementAccess.getMarkElement(target, UmlMarkRegistry.typeRelation);

                if (type == null) {
                    return owner + name;
                }

                return owner + name + this.typedByText + this.labelProvider.qualifiedNameOf(type, qualifyLevel);
            } catch (UndefinedPropertyException e) {
                // nothing is necessary
            }
        } else if (UmlItemKinds.isProperty(kind)) {
            try {
                EModelElement type = ModelElementAccess.getMarkElement(target, UmlMarkRegistry.typeRelation);

                if (type == null) {
                    return owner + name;
                }

                return owner + name + this.typedByText + this.labelProvider.qualifiedNameOf(type, qualifyLevel);
            } catch (UndefinedPropertyException e) {
                // nothing is necessary
            }
        } else if (UmlItemKinds.INTERACTION_USE.equals(kind)) {
            try {
                EModelElement interaction = ModelElementAccess.getMarkElement(target, UmlMarkRegistry.refersToRelation);

                if (interaction == null) {
                    return owner + name;
                }

                return owner + name + this.interactionText + this.labelProvider.qualifiedNameOf(interaction, qualifyLevel);
            } catch (UndefinedPropertyException e) {
                // nothing is necessary
            }
        } else if (UmlItemKinds.ACTIVITY_PARTITION.equals(kind)) {
            try {
                EModelElement element = ModelElementAccess.getMarkElement(target, UmlMarkRegistry.partitionRepresentsRelation);

                if (element == null) {
                    return owner + name;
                }

                return owner + name + this.representsText + this.labelProvider.qualifiedNameOf(element, qualifyLevel);
            } catch (UndefinedPropertyException e) {
                // nothing is necessary
            }
        } else if (UmlItemKinds.CONTROL_FLOW.equals(kind) || UmlItemKinds.OBJECT_FLOW.equals(kind)) {
            try {
                String guard = ModelElementAccess.getStringMark(target, UmlMarkRegistry.guardProperty);

                // A missing or empty guard adds nothing; guard 'x>0' on flow 'f' gives 'f[x>0]'
                // when not verbose.
                if (guard == null || "".equals(guard)) {
                    return owner + name;
                }

                if (this.labelProvider.isVerbose()) {
                    return owner + name + " guarded by: " + guard;
                }

                return owner + name + "[" + guard + "]";
            } catch (UndefinedPropertyException e) {
                // nothing is necessary
            }
        } else if (UmlItemKinds.PIN.equals(kind)) {
            // Distinguish multiple pins with the same name
            if (context == null || ElementWrapper.EMPTY.equals(context)) {
                // With no context, the owner path is replaced by the owner's qualified name in
                // parentheses, e.g. 'in (doIt)'.
                return name + " (" + this.labelProvider.qualifiedNameOf(ModelElementAccess.getSemanticElement(target), qualifyLevel) + ")";
            } else {
                return owner + name;
            }
        } else if (UmlItemKinds.PORT.equals(ModelElementAccess.getItemKind(target))) {
            // Ports ignore context, levels and the name provider: the label is always the owner's
            // display name, '::' and the port's display name.
            return ModelElementHelper.getDisplayName(ModelElementAccess.getOwnerElement(target)) + "::" + ModelElementHelper.getDisplayName(target);
        } else if (UmlItemKinds.PSEUDO_STATE.equals(kind)) {
            // The kind is matched by substring after formatting. Kinds containing neither 'Point'
            // nor 'History' fall through to the generic label.
            String pseudoStateType = ModelElementAccess.formatValue(ModelElementAccess.getMarkValue(target, UmlMarkRegistry.pseudoStateKindProperty), UmlMarkRegistry.pseudoStateKindProperty);

            if (pseudoStateType != null) {
                if (pseudoStateType.contains("Point")) {
                    // Distinguish multiple entry/exit points
                    if (context == null || ElementWrapper.EMPTY.equals(context)) {
                        return name + " (" + this.labelProvider.qualifiedNameOf(ModelElementAccess.getSemanticElement(target), qualifyLevel) + ")";
                    } else {
                        return owner + name;
                    }
                } else if (pseudoStateType != null && pseudoStateType.contains("History")) {
                    // A history pseudostate sits in a region owned by a state. The label therefore
                    // names that state, with its owner path, in parentheses after the name.
                    EModelElement region = ModelElementAccess.getSemanticElement(target);
                    EModelElement state = ModelElementAccess.getSemanticElement(region);
                    return name + "(" + describeOwnerPath(context, ModelElementAccess.getSemanticElement(state), qualifyLevel) + this.labelProvider.qualifiedNameOf(state, qualifyLevel) + ")";
                }
            }
        } else if (UmlItemKinds.STATE.equals(kind)) {
            // Relies on STATE-kind elements being UML State instances. A state without a
            // submachine falls through to the generic label, and one with a submachine gets no
            // owner prefix.
            StateMachine submachine = ((State) target).getSubmachine();

            if (submachine != null) {
                return name + this.submachineText + this.labelProvider.qualifiedNameOf(submachine, qualifyLevel);
            }
        } else if (UmlItemKinds.CONNECTOR_END.equals(kind)) {
            try {
                // A connector end is labelled by its role rather than its own name; any exception
                // in this branch yields 'Undefined label'.
                EModelElement role = ModelElementAccess.getMarkElement(target, UmlMarkRegistry.roleRelation);
                EModelElement partWithPort = ModelElementAccess.getMarkElement(target, UmlMarkRegistry.partWithPortRelation);

                if (partWithPort == null) {
                    return this.labelProvider.qualifiedNameOf(role, nameLevel) + " (" + this.labelProvider.qualifiedNameOf(ModelElementAccess.getSemanticElement(role), qualifyLevel) + ")";
                } else {
                    // The parentheses hold the part with the port and its type. typeNameOf gives
                    // an empty type name when that part is untyped.
                    return this.labelProvider.qualifiedNameOf(role, nameLevel) + " (" + this.labelProvider.qualifiedNameOf(partWithPort, qualifyLevel) + this.typedByText + typeNameOf(partWithPort, qualifyLevel) + ")";
                }
            } catch (Exception e) {
                return "Undefined label";
            }
        }

        EModelElement semanticElement = ModelElementAccess.getSemanticElement(target);

        // Nameless elements are shown by position: with no context, the parent's qualified name,
        // '::' and separator; otherwise the owner path and separator.
        if ("".equals(name)) {
            if (context == null) {
                return this.labelProvider.qualifiedNameOf(semanticElement, qualifyLevel) + "::" + separator;
            } else {
                return describeOwnerPath(context, semanticElement, qualifyLevel) + separator;
            }
        }

        if (context == null) {
            return name;
        } else {
            return describeOwnerPath(context, semanticElement, qualifyLevel) + name;
        }
    }

    /**
     * Joins the chain elements' qualified names with '.', then adds the chain's own name. With
     * elements A and B and name 'x', this gives 'A.B::x' when B is the semantic parent of the
     * chain's element, 'A.B.x' otherwise, and 'x' for an empty chain.
     */
    private String describeNamespacePath(HasElementList chain, int nameLevel) {
        String result = "";
        // Local separator, separate from the static field; it starts empty so the first name has
        // no leading dot.
        String separator = "";
        EModelElement lastElement = null;

        for (EModelElement element : (List<EModelElement>) chain.getElements()) {
            result = result + separator + this.labelProvider.qualifiedNameOf(element, nameLevel);
            separator = ".";
            lastElement = element;
        }

        if (lastElement == null) {
            return chain.getName();
        } else if (lastElement.equals(ModelElementAccess.getSemanticElement(chain.getElement()))) {
            return result + "::" + chain.getName();
        } else {
            return result + "." + chain.getName();
        }
    }

    /**
     * Walks semantic parents upward from element until it meets context or the root, and returns
     * their names outermost first, each followed by '::'. For context P and element C, where C's
     * parent is B and B's parent is P, the result is 'B::C::'. If context is not an ancestor, the
     * path runs to the root.
     */
    private String describeOwnerPath(EModelElement context, EModelElement element, int nameLevel) {
        if (context == null || context.equals(element)) {
            return "";
        }

        if (element == null) {
            return "";
        }

        // Region-enabled elements add no segment; the walk moves straight on to their parent.
        if (TypeMarkWriter.isRegionEnabled(element)) {
            if (element.equals(context)) {
                return "";
            } else {
                return describeOwnerPath(context, ModelElementAccess.getSemanticElement(element), nameLevel);
            }
        }

        String name = this.labelProvider.qualifiedNameOf(element, nameLevel);
        // A missing name still gets a visible segment, so the path depth stays readable.
        if (name == null || name.length() == 0) {
            name = "<nameless>";
        }

        EModelElement semanticElement = ModelElementAccess.getSemanticElement(element);
        if (semanticElement == null || semanticElement.equals(context)) {
            return name + "::";
        } else {
            String result = describeOwnerPath(context, semanticElement, nameLevel);

            // The ancestors above added no segment, e.g. they were region-enabled up to the
            // context, so this element starts the path.
            if ("".equals(result)) {
                return name + "::";
            } else {
                return result + name + "::";
            }
        }
    }

    /**
     * Returns the qualified name of the element's related type, or an empty string when it has
     * none; the parameter is the typed element, not a labelling context.
     */
    private String typeNameOf(EModelElement context, int nameLevel) {
        EModelElement type = ModelElementAccess.getMarkElement(context, UmlMarkRegistry.typeRelation);

        if (type == null) {
            return "";
        }

        return this.labelProvider.qualifiedNameOf(type, nameLevel);
    }

    /**
     * Convenience entry point that uses the shared non-verbose labeler at name and qualify level
     * 0.
     */
    public static String label(EModelElement context, EModelElement element) {
        return defaultInstance.describe(context, element, 0, 0);
    }
}
