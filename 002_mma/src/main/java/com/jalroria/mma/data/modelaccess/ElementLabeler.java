/*
 * Builds a one-line text label for a UML model element, chosen by its item kind and shown relative
 * to an optional parent element. describeElement first unwraps wrapper types. It then picks a kind
 * branch that appends related elements such as a type, classifier, signature or guard, and
 * otherwise falls back to an owner path followed by the name. pathPrefixOf walks owners upward to
 * build the "A::B::" path, and every name or reference text comes from the LabelFormatter given to
 * the constructor. The static labelOf uses a shared default instance with zero flags.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.relations.ConnectorNavigator;
import com.jalroria.mma.data.modelaccess.relation.ElementWrapper;
import com.jalroria.mma.data.modelaccess.relation.OwnedElementWrapper;
import com.jalroria.mma.data.modelaccess.relation.OwnedPseudoRelation;
import com.jalroria.mma.data.modelaccess.relation.ReferenceBase;
import com.jalroria.mma.data.modelaccess.relation.Wrapped;
import com.jalroria.mma.data.modelaccess.relation.WrappedList;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;

public class ElementLabeler {

    /**
     * Supplies every name and reference string and the verbosity; all recursive calls in this
     * class share it.
     */
    private final LabelFormatter formatter;

    /**
     * Each of these connecting texts is fixed in the constructor from formatter.isVerbose(): a
     * phrase such as " typed by " when verbose, otherwise ":".
     */
    private final String submachineText;

    private final String interactionText;

    private final String typedByText;

    private final String behaviorText;

    private final String signatureText;

    private final String typeRepresentsText;

    private final String representsText;

    private final String classifiedByText;

    /**
     * Shared terse instance read by labelOf; being a public mutable static, replacing it changes
     * what labelOf returns for all callers.
     */
    static public ElementLabeler defaultInstance = new ElementLabeler(new DefaultLabelFormatter());

    public int nestingDepth = 0;

    public ElementLabeler(LabelFormatter formater) {
        formatter = formater;
        // Verbosity is read once here for the connecting texts, although the lifeline and guard
        // branches ask the formatter again on each call.
        boolean isVerbose = formater.isVerbose();
        submachineText = isVerbose ? " refer to submachine " : ":";
        interactionText = isVerbose ? " refers to interaction " : ":";
        typedByText = isVerbose ? " typed by " : ":";
        behaviorText = isVerbose ? " refer to behavior " : ":";
        signatureText = isVerbose ? " signature " : ":";
        typeRepresentsText = isVerbose ? " represents type " : ":";
        representsText = isVerbose ? " represents " : ":";
        classifiedByText = isVerbose ? " classified by " : ":";
    }

    /**
     * flags shape the element's own name, while inheritableFlags shape owners and referenced
     * elements and become both arguments in recursive calls. A null parent means no owner path is
     * added in the general case; a non-null parent cuts the path at that element.
     */
    public String describeElement(EModelElement parent, EModelElement e, int flags, int inheritableFlags) {

        // A wrapper with an owner is labeled as the owner's full label, then "::" and the wrapped
        // element's name, e.g. owner label "Pkg::Blk" and name "x" give "Pkg::Blk::x".
        if (e instanceof OwnedElementWrapper) {
            OwnedElementWrapper wrapper = (OwnedElementWrapper) e;
            String prefix = describeElement(parent,
                wrapper.getOwner(), inheritableFlags, inheritableFlags);
            String name = formatter.formatName(wrapper.getWrapped(), flags);
            return prefix + "::" + name;
        }

        if (e instanceof OwnedPseudoRelation) {
            OwnedPseudoRelation wrapper = (OwnedPseudoRelation) e;
            String prefix = describeElement(parent,
                wrapper.getOwner(), inheritableFlags, inheritableFlags);
            return prefix + "::" + "XXX";
        }

        // Delegates to qualifiedNameOf, which joins the list items instead of walking owners.
        if (e instanceof WrappedList) {
            WrappedList wrapper = (WrappedList) e;
            return qualifiedNameOf(wrapper, flags);
        }

        if (e instanceof ReferenceBase) {
            ReferenceBase b = (ReferenceBase) e;
            return b.getName();
        }

        // A Wrapped element is peeled one level: a nested wrapper recurses so its own branch above
        // applies, while a plain inner element replaces e and goes through the kind branches
        // below.
        if (e instanceof Wrapped) {
            EModelElement wrapped = ((Wrapped) e).getWrapped();
            if (wrapped instanceof Wrapped) {
                return describeElement(parent, wrapped, flags, inheritableFlags);
            } else {
                e = wrapped;
            }
        }

        ItemKind kind = ModelElementAccess.getItemKind(e);
        String label = formatter.formatName(e, flags);
        // Computed before the branches so each can use it; it is empty when parent is null,
        // because pathPrefixOf returns "" then.
        String prefix = pathPrefixOf(parent, ModelElementAccess.getOwnerElement(e), inheritableFlags);

        // Example with DefaultLabelFormatter: instance "i1" classified by "Car" gives "i1:Car";
        // without a classifier only the prefix and name remain.
        if (UmlItemKinds.INSTANCE_SPECIFICATION.equals(kind)) {
            EModelElement clss = ModelElementAccess.getMarkElement(e, UmlMarkRegistry.classifierRelation);
            if (clss == null) {
                return prefix + label;
            }
            return prefix + label + classifiedByText + formatter.formatRef(clss, inheritableFlags);
        }
        // A lifeline shows what it represents; when that element has a type, the verbose form
        // lists both the represented element and its type, while the terse form shows only the
        // type, e.g. "l1:Car".
        if (UmlItemKinds.LIFELINE.equals(kind)) {
            EModelElement represents = ModelElementAccess.getMarkElement(e, UmlMarkRegistry.lifelineRepresentsRelation);
            if (represents == null) {
                return prefix + label;
            }
            EModelElement type = ModelElementAccess.getMarkElement(represents, UmlMarkRegistry.typeRelation);
            if (type == null) {
                return prefix + label + representsText + formatter.formatRef(represents, inheritableFlags);
            } else if (formatter.isVerbose()) {
                return prefix + label + representsText + formatter.formatRef(represents, inheritableFlags) + typedByText
                    + formatter.formatRef(type, inheritableFlags);
            } else {
                return prefix + label + typeRepresentsText + formatter.formatRef(type, inheritableFlags);
            }
        }
        // A message shows its signature after signatureText when one is set.
        if (UmlItemKinds.MESSAGE.equals(kind)) {
            EModelElement signature = ModelElementAccess.getMarkElement(e, UmlMarkRegistry.signatureRelation);
            if (signature == null) {
                return prefix + label;
            }
            return prefix + label + signatureText + formatter.formatRef(signature, inheritableFlags);
        }
        if (UmlItemKinds.ACTION.equals(kind)) {
            // In this branch and the next four, an UndefinedPropertyException leaves the if-chain and
            // the general case at the end builds the label instead.
            try {
                EModelElement behavior = ModelElementAccess.getMarkElement(e, UmlMarkRegistry.actionBehaviorRelation);
                if (behavior == null) {
                    return prefix + label;
                }
                return prefix + label + behaviorText + formatter.formatRef(behavior, inheritableFlags);
            } catch (UndefinedPropertyException rx) {
                // fall through to DEFAULT
            }
        } else if (UmlItemKinds.OBJECT_NODE.equals(kind)) {
            try {
                EModelElement type = ModelElementAccess.getMarkElement(e, UmlMarkRegistry.typeRelation);
                if (type == null) {
                    return prefix + label;
                }
                return prefix + label + typedByText + formatter.formatRef(type, inheritableFlags);
            } catch (UndefinedPropertyException rx) {
                // fall through to DEFAULT
            }
        } else if (UmlItemKinds.isProperty(kind)) {
            try {
                EModelElement type = ModelElementAccess.getMarkElement(e, UmlMarkRegistry.typeRelation);
                if (type == null) {
                    return prefix + label;
                }
                return prefix + label + typedByText + formatter.formatRef(type, inheritableFlags);
            } catch (UndefinedPropertyException rx) {
                // fall through to DEFAULT
            }
        } else if (UmlItemKinds.INTERACTION_USE.equals(kind)) {
            try {
                EModelElement interaction = ModelElementAccess.getMarkElement(e, UmlMarkRegistry.refersToRelation);
                if (interaction == null) {
                    return prefix + label;
                }
                return prefix + label + interactionText + formatter.formatRef(interaction, inheritableFlags);
            } catch (UndefinedPropertyException rx) {
                // fall through to DEFAULT
            }
        } else if (UmlItemKinds.ACTIVITY_PARTITION.equals(kind)) {
            try {
                EModelElement represents = ModelElementAccess.getMarkElement(e, UmlMarkRegistry.partitionRepresentsRelation);
                if (represents == null) {
                    return prefix + label;
                }
                return prefix + label + representsText + formatter.formatRef(represents, inheritableFlags);
            } catch (UndefinedPropertyException rx) {
                // fall through to DEFAULT
            }
        } else if (UmlItemKinds.CONTROL_FLOW.equals(kind) || UmlItemKinds.OBJECT_FLOW.equals(kind)) {
            // An empty guard counts as none. Example with guard "x>0" on flow "f1": terse gives
            // "f1[x>0]", verbose gives "f1 guarded by: x>0".
            try {
                String guard = ModelElementAccess.getStringMark(e, UmlMarkRegistry.guardProperty);
                if (guard == null || "".equals(guard)) {
                    return prefix + label;
                } else {
                    if (formatter.isVerbose()) {
                        return prefix + label + " guarded by: " + guard;
                    } else {
                        return prefix + label + "[" + guard + "]";
                    }
                }
            } catch (UndefinedPropertyException rx) {
                // fall through to DEFAULT
            }

        } else if (UmlItemKinds.PIN.equals(kind)) {
            // Inside a parent view the pin keeps the usual prefix; with no parent or
            // ElementWrapper.NONE, bit 2 of inheritableFlags picks between "Owner::Pin" built from
            // raw display names and "Pin (Owner)" built through the formatter.
            if (parent != null && !ElementWrapper.NONE.equals(parent)) {
                return prefix + label;
            } else if ((inheritableFlags & 2) == 0) {
                return ModelElementHelper.getDisplayName(ModelElementAccess.getOwnerElement(e)) + "::"
                    + ModelElementHelper.getDisplayName(e);
            } else
                return label + " (" + formatter.formatRef(ModelElementAccess.getOwnerElement(e), inheritableFlags) + ")";
        } else if (UmlItemKinds.PORT.equals(ModelElementAccess.getItemKind(e))) {
        	// Ports read "Owner::Port" from display names, with no parent prefix and no formatter
        	// call.
        	return ModelElementHelper.getDisplayName(ModelElementAccess.getOwnerElement(e)) + "::"
                + ModelElementHelper.getDisplayName(e);
        } else if (UmlItemKinds.PSEUDO_STATE.equals(kind)) {
            // The pseudostate kind is turned to text and matched by substring: kinds containing
            // "Point" are labeled like pins, kinds containing "History" name the element two owner
            // levels up, and any other kind falls through to the general case.
            String kindLabel = ModelElementAccess.formatValue(ModelElementAccess.getMarkValue(e, UmlMarkRegistry.pseudoStateKindProperty),
                UmlMarkRegistry.pseudoStateKindProperty);
            if (kindLabel != null && kindLabel.contains("Point")) {
            	if (parent != null && !ElementWrapper.NONE.equals(parent)) {
            		return prefix + label;
            	} else if ((inheritableFlags & 2) == 0) {
            		return ModelElementHelper.getDisplayName(ModelElementAccess.getOwnerElement(e)) + "::"
            				+ ModelElementHelper.getDisplayName(e);
            	} else
            		return label + " (" + formatter.formatRef(ModelElementAccess.getOwnerElement(e), inheritableFlags) + ")";
            } else if (kindLabel != null && kindLabel.contains("History")) {
                // nd becomes the owner of the owner; with a null parent the path part is empty, so
                // label "H" and nd named "S" give "H(S)", with no space before the parenthesis.
                EModelElement nd = ModelElementAccess.getOwnerElement(e);
                nd = ModelElementAccess.getOwnerElement(nd);
                return label + "("
                    + pathPrefixOf(parent, ModelElementAccess.getOwnerElement(nd), inheritableFlags)
                    + formatter.formatRef(nd, inheritableFlags) + ")";
            }
        } else if (UmlItemKinds.STATE.equals(kind)) {
            // The cast relies on the STATE kind being a UML State. A state with a submachine is
            // labeled without the owner path; one without falls to the general case.
            StateMachine sm = ((State) e).getSubmachine();
            if (sm != null) {
                return label + submachineText + formatter.formatRef(sm, inheritableFlags);
            }
        } else if (UmlItemKinds.CONNECTOR.equals(kind)) {
            @SuppressWarnings("unchecked")
            List<EModelElement> ends = (List<EModelElement>) ModelElementAccess.getMarkValue(e, UmlMarkRegistry.endCollection);
            // Only a two-ended connector gets end lines; any other count returns the bare name.
            if (ends.size() != 2) {
                return label;
            }
            ConnectorEnd e1 = (ConnectorEnd) ends.get(0);
            ConnectorEnd e2 = (ConnectorEnd) ends.get(1);
            // isCompatibleEnd is asked in both directions to pick which end reads as From; if both
            // or neither answer true, both ends are shown as From/To. Each end is labeled with the
            // connector as parent.
            boolean isFrom = ConnectorNavigator.isCompatibleEnd(e1, e2);
            boolean isTo = ConnectorNavigator.isCompatibleEnd(e2, e1);
            String text1 = describeElement(e, e1, inheritableFlags, inheritableFlags);
            String text2 = describeElement(e, e2, inheritableFlags, inheritableFlags);
            List<String> lines = new ArrayList<String>();
            if (isFrom == isTo) {
                lines.add("From/To: " + text1);
                lines.add("From/To: " + text2);
                // With DefaultLabelFormatter joinLines returns an empty string, so the result is
                // only the connector name.
                return label + formatter.joinLines(lines);
            } else if (isFrom) {
                lines.add("From: " + text1);
                lines.add("To: " + text2);
                return label + formatter.joinLines(lines);
            } else { // isTo
                lines.add("From: " + text2);
                lines.add("To: " + text1);
                return label + formatter.joinLines(lines);
            }
        } else if (UmlItemKinds.CONNECTOR_END.equals(kind)) {
            // Labels the end as "role (owner of role)" or, with a part-with-port, "role
            // (part:Type)" in terse form, where Type is the part's type from ownerLabelOf.
            EModelElement part = null;
            // Any exception here, not only UndefinedPropertyException, yields "Undefined label".
            try {
                EModelElement role = ModelElementAccess.getMarkElement(e, UmlMarkRegistry.roleRelation);
                part = ModelElementAccess.getMarkElement(e, UmlMarkRegistry.partWithPortRelation);
                if (part == null) {
                    return formatter.formatRef(role, flags) + " ("
                        + formatter.formatRef(ModelElementAccess.getOwnerElement(role), inheritableFlags) + ")";
                } else {
                    return formatter.formatRef(role, flags) + " (" + formatter.formatRef(part, inheritableFlags)
                        + typedByText + ownerLabelOf(part, inheritableFlags) + ")";
                }
            } catch (Exception re) {
                return "Undefined label";
            }
        } else if (ItemKindCategory.DIAGRAM.equals(kind.getCategory())) {
            // A diagram with a null or empty display name is told apart by its owner's display
            // name in parentheses.
            String displayName = ModelElementHelper.getDisplayName(e);
            if (displayName == null || "".equals(displayName)) {
                return label + "(" + ModelElementHelper.getDisplayName(ModelElementAccess.getOwnerElement(e)) + ")";
            } else {
                return label;
            }

        }
        // General case
        EModelElement nestingEle;
        // Both branches take the owner, so relations and other elements share the same nesting
        // rule.
        if (ItemKindCategory.RELATION.equals(kind.getCategory())) {
            nestingEle = ModelElementAccess.getOwnerElement(e);
        } else {
            nestingEle = ModelElementAccess.getOwnerElement(e);
        }
        // A label equal to ModelElementLabeler.separator is returned alone without a parent and
        // after the owner path with one.
        if (ModelElementLabeler.separator.equals(label)) {
            if (parent == null) {
                return ModelElementLabeler.separator;
            }

            return pathPrefixOf(parent, nestingEle, inheritableFlags) + ModelElementLabeler.separator;
        }
        // Without a parent the general label is the bare name; with one it is the owner path from
        // pathPrefixOf followed by the name.
        if (parent == null) {
            return label;
        }
        return pathPrefixOf(parent, nestingEle, inheritableFlags) + label;
    }

    /**
     * Given a WrappedList, return the labels of its wrapped items joined by
     * ".", followed by the wrapper's name. The name is appended after "::" if
     * the last item is the owner of the wrapped element, otherwise after ".".
     */
    @SuppressWarnings("unchecked")
    private String qualifiedNameOf(WrappedList wrapper, int flags) {
        String text = "";
        String separator = "";
        EModelElement lastSoFar = null;
        for (EModelElement owner : (List<EModelElement>) wrapper.getWrappedList()) {
            text += separator + formatter.formatRef(owner, flags);
            separator = ".";
            lastSoFar = owner;
        }
        // An empty list returns only the wrapper name. Example: items A and B, with B owning the
        // wrapped element and name x, give "A.B::x"; if B does not own it, "A.B.x".
        if (lastSoFar == null) {
            return wrapper.getName();
        }
        if (lastSoFar.equals(ModelElementAccess.getOwnerElement(wrapper.getWrapped()))) {
            return text + "::" + wrapper.getName();
        } else {
            return text + "." + wrapper.getName();
        }
    }

    /**
     * Produce a path prefix for an element: the names of the element and its
     * owners, up to but not including <code>parent</code>, each followed by
     * "::". Root elements are skipped. Returns an empty string if
     * <code>parent</code> is null.
     */
    private String pathPrefixOf(EModelElement parent, EModelElement e, int flags) {

        // The upward walk ends at the parent, at a null element, or at an element whose owner is
        // null or the parent.
        if (parent == null || parent.equals(e)) {
            return "";
        } else if (e == null) {
            return "";
        } else if (TypeMarkWriter.isRegionEnabled(e)) {
            return e.equals(parent) ? ""
                : pathPrefixOf(parent, ModelElementAccess.getOwnerElement(e), flags);
        } else { // general case
            String name = formatter.formatRef(e, flags);
            // A blank name becomes "<nameless>" so the path keeps one segment per owner level.
            if (name == null || name.length() == 0) {
                name = "<nameless>";
            }
            // An element with a null owner still adds its own name. Example: parent P and e = C,
            // with C owned by B and B owned by P, give "B::" for B and then "B::C::". If the chain
            // never meets the parent, names up to the topmost owner appear.
            EModelElement owner = ModelElementAccess.getOwnerElement(e);
            if (owner == null || owner.equals(parent)) {
                return name + "::";
            } else {
                String prefix = pathPrefixOf(parent, owner, flags);
                if ("".equals(prefix)) {
                    return name + "::";
                } else {
                    return prefix + name + "::";
                }
            }
        }
    }

    /*
     * Return the label of the element's type, or an empty string if it has
     * none.
     */
    private String ownerLabelOf(EModelElement end, int flags) {
        // Called for a connector end's part, so the text after typedByText is the part's type, or
        // nothing when it has none.
        EModelElement type = ModelElementAccess.getMarkElement(end, UmlMarkRegistry.typeRelation);
        if (type == null) {
            return "";
        } else {
            return formatter.formatRef(type, flags);
        }
    }

    /**
     * Uses the shared default instance with zero flags, so bit 2 is clear and a pin without a
     * parent reads "Owner::Pin".
     */
    static public String labelOf(EModelElement parent, EModelElement e) {
        return defaultInstance.describeElement(parent, e, 0, 0);
    }

}
