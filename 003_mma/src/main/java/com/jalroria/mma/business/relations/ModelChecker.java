/*
 * Validates a metamodel's metaclasses and collects readable problem reports as strings. validate()
 * walks every metaclass fetched in the constructor and routes each one to a check based on its
 * realizing, private and interface flags. It runs the read-only self-part check on every class,
 * then reports enumerations that no property owns. For models whose type name contains
 * "@SIMULATION", it also adds an instantiation problem when ModelSimulator says so. All checks
 * pass through addProblem, which adds a formatted message with the element's qualified name to one
 * shared set, so identical reports collapse. Call validate() before reading getProblems().
 */
package com.jalroria.mma.business.relations;

import com.jalroria.mma.data.definition.MemberGroup;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.MetaPackage;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ItemLink;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.definition.Named;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModelChecker {

    /**
     * Holds the report strings from every check; because it is a set, a problem raised several
     * times with the same element and detail appears once.
     */
    private final Set problems = new HashSet();
    private final MetaModel model;
    /**
     * Metaclasses fetched once in the constructor; validate() and getElementCount() both work from
     * this set.
     */
    private final Set elements;

    public ModelChecker(MetaModel model) {
        super();
        this.model = model;
        elements = model.getAllMetaclasses();
    }

    /**
     * Each metaclass gets at most one of the realization, abstract-leaf or concrete checks, taken
     * in that order of precedence. A realizing class that is also private gets only the
     * realization check, and an interface-flagged class that is neither gets none. Calling this
     * twice adds to the same problem set.
     */
    public void validate() {
        // Copied into a new HashSet so the removals below leave the model's own set untouched;
        // whatever is left after the loop counts as unused.
        Set enumerations = new HashSet(model.getAllPublicReferrers());
        for (Iterator iterator = elements.iterator(); iterator.hasNext(); ) {
            Metaclass metaclass = (Metaclass)iterator.next();

            if (metaclass.isRealizingFlag()) {
                checkRealizations(metaclass);

            } else if (metaclass.isPrivate()) {
                checkAbstractLeaf(metaclass);

            } else if (!metaclass.isInterfaceFlag()) {
                checkConcreteMetaClass(metaclass);
            }

            // Runs for every metaclass, whichever branch above was taken.
            checkPermitAllShadowing(metaclass);

            for (Iterator iterator3 = metaclass.getProperties().iterator(); iterator3.hasNext(); ) {
                PropertyDefinition propertyDefinition = (PropertyDefinition)iterator3.next();

                // A referrer that owns any property of any metaclass counts as used and is dropped
                // from the candidates.
                Named namedSpan = propertyDefinition.getOwner();
                if (namedSpan != null && enumerations.contains(namedSpan)) {
                    enumerations.remove(namedSpan);
                }
            }
        }

        for (Iterator iterator4 = enumerations.iterator(); iterator4.hasNext();) {
            // Each leftover is cast to MemberGroup, so every public referrer must be a member
            // group.
            MemberGroup memberGroup = (MemberGroup)iterator4.next();

            addEnumerationProblem(ProblemKind.UNUSED_ENUMERATION, memberGroup);
        }

        // Simulation is opt-in through a marker in the model's type name; a true result from
        // simulate() is recorded as one model-level instantiation problem.
        if (model.getTypeName().contains("@SIMULATION")) {
            ModelSimulator simulator= new ModelSimulator();

            if (simulator.simulate(model)) {
                addModelProblem(ProblemKind.INSTANTIATION, model);
            }
        }
    }

    /**
     * Returns the live field rather than a copy; it is empty until validate() has run.
     */
    public Set getProblems() {
        return problems;
    }

    /**
     * Counts the metaclasses fetched at construction, not the number that have problems.
     */
    public int getElementCount() {
      return elements.size();
    }

    /**
     * Runs several independent checks. The mandatory-mark check at the end is skipped for
     * MODEL-kind classes that have EMF elements, so its early return must stay after the other
     * checks.
     */
    private void checkConcreteMetaClass(Metaclass metaclass) {
        ItemKind itemKind = metaclass.getItemKind();
        if (ItemKind.ITEM.equals(itemKind)) {
            addClassifierProblem(ProblemKind.CONCRETE_ITEM, metaclass);
        }

        // A concrete class that no compositor uses is reported, unless it is a packager, an
        // association kind or a constraint; those three are exempt from needing a compositor.
        if (!ItemKindCategory.PACKAGER.equals(itemKind.getCategory())
                && !UmlItemKinds.isAssociationKind(itemKind)
                && !UmlItemKinds.CONSTRAINT.equals(metaclass.getItemKind())
                && metaclass.getCompositors().isEmpty()) {
            addClassifierProblem(ProblemKind.UNUSED_CONCRETE_META_CLASS, metaclass);
        }

        checkCompositions(metaclass, metaclass.getOwnedParts());

        checkCompositedExternal(metaclass);

        checkMarkStereotypes(metaclass);

        // The mandatory mark kind comes from the item kind; when one is set, the class must
        // declare a property of that kind, otherwise the mark's label is reported as the detail.
        MarkKind mandatoryMarkKind = metaclass.getItemKind().getMandatoryMarkKind();
        if (UmlItemKinds.MODEL.equals(metaclass.getItemKind()) && !metaclass.getEmfElements().isEmpty()) {
            return;
        }

        if (mandatoryMarkKind != null) {
            if (metaclass.getPropertyByKind(mandatoryMarkKind) == null) {
                addMarkProblem(ProblemKind.UNDEFINED_MANDATORY_MARK_KIND, metaclass, mandatoryMarkKind);
            }
        }
    }

    /**
     * Only classes without a stereotypes property are examined. In them, every property whose mark
     * kind category is not "UML standard" is reported, with its mark label as the detail.
     */
    private void checkMarkStereotypes(Metaclass metaclass) {
        if (metaclass.getPropertyByKind(UmlMarkRegistry.stereotypesProperty) == null) { // metaclass has no stereotypes property
            for (Iterator iterator = metaclass.getAllPropertiesSorted().iterator(); iterator.hasNext();) {
                PropertyDefinition property = (PropertyDefinition)iterator.next();
                
                if (!"UML standard".equals(property.getMarkKind().getCategory()) ) {
                    addMarkProblem(ProblemKind.USER_DEFINED_MARK_WITHOUT_STEREOTYPE, metaclass, property.getMarkKind());
                }
            }
        }
    }

    private void checkAbstractLeaf(Metaclass metaclass) {
        // Private classes are reported when their set of leaf metaclasses is empty; apart from the
        // read-only self-part check, this is the only check they get.
        if (metaclass.getLeafMetaclasses().isEmpty()) {
            addClassifierProblem(ProblemKind.ABSTRACT_LEAF, metaclass);
        }
    }

    /**
     * Applies two rules. Every private metaclass other than this one yields a report. Among the
     * public metaclasses, the first with the derived flag is taken as the default, and each
     * further derived one yields MULTIPLE_DEFAULTS; those repeats share one text and so collapse
     * to one entry.
     */
    private void checkRealizations(Metaclass metaclass) {
        for (Iterator iterator = metaclass.getPrivateMetaclasses().iterator(); iterator.hasNext(); ) {
            Metaclass interface1 = (Metaclass)iterator.next();
            if (interface1 != metaclass) {
                addClassifierProblem(ProblemKind.PUBLIC_REALIZING_INTERFACE, metaclass);
            }
        }

        Metaclass default1 = null;
        for (Iterator iterator = metaclass.getPublicMetaclasses().iterator(); iterator.hasNext(); ) {
            Metaclass class2 = (Metaclass)iterator.next();
            if (class2.isDerivedFlag()) {
                if (default1 == null) {
                    default1 = class2;
                } else {
                    addClassifierProblem(ProblemKind.MULTIPLE_DEFAULTS, metaclass);
                }
            }
        }
    }

    /**
     * The overlap analysis runs only when at least one owned part points back to this metaclass
     * through getMetaclass(); an empty list, or one with no such part, produces no reports.
     */
    private void checkCompositions(Metaclass metaclass, List compositions) {
        boolean reflexive = false;

        if (!compositions.isEmpty()) {

            for (Iterator iterator = compositions.iterator(); iterator.hasNext(); ) {
                ItemLink composition = (ItemLink)iterator.next();

                if (metaclass.equals(composition.getMetaclass())) {
                    reflexive = true;
                }
            }
            
            if (reflexive) {

                checkCompositeOverlaps(metaclass, compositions);
            }
        }
    }

    private void checkCompositeOverlaps(Metaclass metaclass, List compositions) {
        Metaclass classifier;
        ItemLink composition;

        // Holds one candidate per composition and non-realizing leaf of its child; candidates are
        // compared by identity, since CompositeCandidate defines no equals.
        Set unorderedCompositions = new HashSet();

        for (Iterator iterator = compositions.iterator(); iterator.hasNext(); ) {
            composition = (ItemLink)iterator.next();
            
            // A part without a child cannot contribute candidates, so it is reported and the
            // remaining parts are still examined.
            if (composition.getChild() == null) {
                addClassifierProblem(ProblemKind.UNAVAILABLE_COMPOSITE_META_CLASS, metaclass);
            } else {

                for (Iterator iterator2 = composition.getChild().getLeafMetaclasses().iterator(); iterator2.hasNext(); ) {
                    classifier = (Metaclass)iterator2.next();
                    if (!classifier.isRealizingFlag()) {
                        CompositeCandidate candidate = new CompositeCandidate(this);
                        candidate.classifier = classifier;
                        candidate.composition = composition;
                        unorderedCompositions.add(candidate);
                    }
                }
            }
        }

        // Maps each candidate to the candidates it has already been compared with at equal
        // priority, so the mirrored pair is skipped later.
        Map uncheckedCombinations = new HashMap();

        for (Iterator iterator2 = unorderedCompositions.iterator(); iterator2.hasNext(); ) {
            CompositeCandidate candidate1 = (CompositeCandidate)iterator2.next();

            uncheckedCombinations.put(candidate1, new HashSet());

            for (Iterator iterator5 = unorderedCompositions.iterator(); iterator5.hasNext(); ) {
                CompositeCandidate candidate2 = (CompositeCandidate)iterator5.next();

                Metaclass newParent = candidate1.classifier;
                Metaclass spanningMetaclass2 = candidate2.classifier;

                // Skips pairs that involve an interface-flagged classifier or the same classifier
                // on both sides. Because both loops run over all candidates, every other pair is
                // visited in both orders.
                if (!newParent.isInterfaceFlag() && !spanningMetaclass2.isInterfaceFlag() && !newParent.equals(spanningMetaclass2)) {
                    ItemRelator metamodelAttribute = new ItemRelator(newParent, spanningMetaclass2);
                    ComparisonResult comparisonResult = metamodelAttribute.computeRelation();

                    // Order values become ints; as the shadow message states, a smaller number
                    // means the higher priority.
                    int priority1 = Integer.valueOf(candidate1.composition.getOrder());
                    int priority2 = Integer.valueOf(candidate2.composition.getOrder());
                    // Only candidate1's upper bound matters, and only in the unequal-priority
                    // branch below.
                    int upperBound = candidate1.composition.getUpperBound();


                    if (priority1 == priority2) {

                        // Example: for A and B with equal order, visiting (A, B) first records B
                        // under A. Later, (B, A) finds B in A's set and skips, so each
                        // equal-priority pair is reported once.
                        if (uncheckedCombinations.get(candidate2) != null && ((Set)uncheckedCombinations.get(candidate2)).contains(candidate1)) { // Already checked
                            continue;
                        } else { // Preliminary allowed
                            ((Set)uncheckedCombinations.get(candidate1)).add(candidate2);
                        }

                        // If one classifier is among the other's leaves, the more general one is
                        // reported against its subclass. The relation is inverted when the roles
                        // swap, so it is always read from the general side.
                        if (isGeneralizationOf(newParent, spanningMetaclass2)) {
                            reportGeneralizationShadow(comparisonResult, newParent, spanningMetaclass2);
                        } else if (isGeneralizationOf(spanningMetaclass2, newParent)) {
                            reportGeneralizationShadow(ItemRelator.invert(comparisonResult), spanningMetaclass2, newParent);
                        } else {
                            // An overlap within one composition is attributed to that
                            // composition's child; an overlap across different compositions is
                            // attributed to the metaclass being checked.
                            boolean sameComposition = candidate1.composition.equals(candidate2.composition);
                            if (sameComposition) {
                                reportOverlap(comparisonResult, candidate1.composition.getChild(), newParent, spanningMetaclass2, sameComposition);
                            } else {
                                reportOverlap(comparisonResult, metaclass, newParent, spanningMetaclass2, sameComposition);
                            }
                        }

                    } else if (priority1 < priority2 && upperBound == 100000) {
                        // Reached only when candidate1 has the higher priority and an upper bound
                        // of exactly 100000; the reversed visit, where priority1 is greater,
                        // reports nothing. Example: A with order 1 SUPERSETS B with order 2
                        // reports that A shadows B on the checked metaclass, while SUBSETS or
                        // SHARES reports nothing.
                        switch (comparisonResult) {
                          case SUPERSETS:
                              addClassifierProblemWithDetail(ProblemKind.COMPOSITION_SHADOW, metaclass, "'" + qualifiedName(candidate1.classifier) + "' with higher priority completly shadows '" + qualifiedName(candidate2.classifier) + "'");
                              break;
                          case EQUALS:
                              addClassifierProblemWithDetail(ProblemKind.COMPOSITION_SHADOW, metaclass, "'" + qualifiedName(candidate1.classifier) + "' with higher priority completly shadows '" + qualifiedName(candidate2.classifier) + "'");
                              break;
                          case SUBSETS:
                              break;
                        }

                    } 
                    
                }
            }
        }
    }

    /**
     * The wording depends on the relation: for SUBSETS, item1 is named first as matching part of
     * item2's elements, and for SUPERSETS the names swap. The problem kind is then chosen as
     * follows. If both sides have the same public metaclass (or self), it is a realization
     * ambiguity. Otherwise, the same composition gives a generalization ambiguity. In every other
     * case it is a composition ambiguity, with a note about equal priority.
     */
    private void reportOverlap(ComparisonResult comparisonResult, Metaclass sourceMetaclass, Metaclass item1, Metaclass item2, boolean sameComposition) {
        String message = "";

        switch (comparisonResult) {
        case SUBSETS:
            message = "'" + qualifiedName(item1) + "' matches some of the elements also matched by '" + qualifiedName(item2) + "'";
            break;
        case SUPERSETS:
            message = "'" + qualifiedName(item2) + "' matches some of the elements also matched by '" + qualifiedName(item1) + "'";
            break;
        case EQUALS:
            message = "'" + qualifiedName(item1) + "' and '" + qualifiedName(item2) + "' matches the same elements";
            break;
        case SHARES:
            message = "'" + qualifiedName(item1) + "' and '" + qualifiedName(item2) + "' partly matches the same elements";
            break;
        }

        // A relation that no case above handles leaves the message at its initial value, and no
        // problem is added.
        if (!"".equals(message)) {

            if (item1.getPublicMetaclassOrSelf().equals(item2.getPublicMetaclassOrSelf())) {
                addClassifierProblemWithDetail(ProblemKind.REALIZATION_AMBIGUOUTY, sourceMetaclass, message);
            } else if (sameComposition) {
                addClassifierProblemWithDetail(ProblemKind.GENERALIZATION_AMBIGUITY, sourceMetaclass, message);
            } else {
                addClassifierProblemWithDetail(ProblemKind.COMPOSITION_AMBIGUOUTY, sourceMetaclass, message + " and have same priority");
            }

        }
    }

    /**
     * metaclass is the general class and subClass one of its leaves. Only EQUALS and SUBSETS are
     * reported, against the general class; SUPERSETS and SHARES pass silently.
     */
    private void reportGeneralizationShadow(ComparisonResult comparisonResult, Metaclass metaclass, Metaclass subClass) {
        switch (comparisonResult) {
        case SUPERSETS:
            break;
        case EQUALS:
            addClassifierProblemWithDetail(ProblemKind.GENERALIZATION_SHADOW, metaclass, "Matches exactly the same elements as subclass '" + qualifiedName(subClass) + "'");
            break;
        case SUBSETS:
            addClassifierProblemWithDetail(ProblemKind.GENERALIZATION_SHADOW, metaclass, "Matches the same elements as subclass '" + qualifiedName(subClass) + "'");
            break;
        case SHARES:
            break;
        }
    }

    /**
     * For read-only classes, each owned part and each shared part that points back to the class
     * through getMetaclass() yields its own report; other classes are not checked.
     */
    private void checkPermitAllShadowing(Metaclass metaclass) {
        if (metaclass.isReadOnlyFlag()) {
            for (Iterator iterator = metaclass.getOwnedParts().iterator(); iterator.hasNext(); ) {
                ItemLink composition = (ItemLink)iterator.next();
                
                if (composition.getMetaclass().equals(metaclass)) {
                    addClassifierProblem(ProblemKind.PERMIT_ALL_COMPOSITE_SHADOWING, metaclass);
                }
            }

            for (Iterator iterator = metaclass.getSharedParts().iterator(); iterator.hasNext(); ) {
                ItemLink composition = (ItemLink)iterator.next();
                
                if (composition.getMetaclass().equals(metaclass)) {
                    addClassifierProblem(ProblemKind.PERMIT_ALL_SHARED_SHADOWING, metaclass);
                }
            }
        }
    }
    
    /**
     * Owned parts with no child are skipped. The problem detail is the qualified name
     * of the interface-flagged leaf.
     */
    private void checkCompositedExternal(Metaclass metaclass) {
        for (Iterator iterator = metaclass.getOwnedParts().iterator(); iterator.hasNext(); ) {
            ItemLink composition = (ItemLink)iterator.next();
            // A part without a child metaclass is reported by checkCompositeOverlaps.
            if (composition.getChild() == null) continue;

            for (Iterator iterator2 = composition.getChild().getLeafMetaclasses().iterator(); iterator2.hasNext(); ) {
                Metaclass classifier = (Metaclass)iterator2.next();
                
                if (classifier.isInterfaceFlag()) {
                    addClassifierProblemWithDetail(ProblemKind.COMPOSITED_EXTERNAL, metaclass, qualifiedName(classifier));
                }
            }
        }
    }
 
    /**
     * True when metaclass2 is among the first metaclass's leaf metaclasses.
     */
    private boolean isGeneralizationOf(Metaclass metaclass, Metaclass metaclass2) {
        return metaclass.getLeafMetaclasses().contains(metaclass2);
    }

    /**
     * A node with no parent yields its plain name. Otherwise the result is ownerPath: the parent's
     * qualified name (ownerPath recurses back into this method for it), "::" and the node's name.
     */
    private static String qualifiedName(ModelNode element) {
    if (element.getParent() == null) {
      return element.getName();
    }
        return ownerPath(element);
 }
    
  /**
   * Packages and member groups contribute getName(), while metaclasses contribute getBareName();
   * any other node kind that has a parent yields an empty string. Example: a metaclass with bare
   * name "C" inside a top-level package "p" yields "p::C".
   */
  private static String ownerPath(ModelNode element) {
    ModelNode parent = element.getParent();
    if (parent == null) {
      return new StringBuilder().append(element.getName()).append("::").toString();
    }
    if(element instanceof MetaPackage) {
      return new StringBuilder().append(qualifiedName(parent)).append("::").append(element.getName()).toString();
    }
    if(element instanceof Metaclass) {
      return new StringBuilder().append(qualifiedName(parent)).append("::").append(((Metaclass) element).getBareName()).toString();
    }
    if(element instanceof MemberGroup) {
      return new StringBuilder().append(qualifiedName(parent)).append("::").append(element.getName()).toString();      
    }
    return "";    
  }

  /**
   * Capitalises the first character of the handle's message, so "abc" becomes "Abc"; the message
   * must be non-empty, or charAt(0) throws.
   */
  static String formatMessage(ProblemKind problemKind) {
      String message;
      message = problemKind.getHandle().getMessage();

      return new StringBuilder().append(Character.toUpperCase(message.charAt(0))).append(message.substring(1)).toString();
  }
    
    /**
     * Without a detail, the text is "<Handle>: <kind message>: '<qualified name>'". With a detail,
     * it is "<Handle>: <kind message> in '<qualified name>': <detail>". A null or empty detail
     * takes the first form.
     */
    private void addProblem(ProblemKind problemKind, ModelNode element, String message) {
        if (message == null || message.equals("")) {
          problems.add(new StringBuilder().append(formatMessage(problemKind)).append(": ").append(problemKind.getMessage()).append(": '").append(qualifiedName(element)).append("'").toString());
        } else {
          problems.add(new StringBuilder().append(formatMessage(problemKind)).append(": ").append(problemKind.getMessage()).append(" in '").append(qualifiedName(element)).append("': ").append(message).toString());
        }
    }

    private void addClassifierProblem(ProblemKind problemKind, Metaclass classifier) {
        addProblem(problemKind, classifier, ""); 
    }

    private void addClassifierProblemWithDetail(ProblemKind problemKind, Metaclass classifier, String detail) {
        addProblem(problemKind, classifier, detail); 
    }
    
    /**
     * The mark kind's label serves as the detail, so an empty label falls back to the short form.
     */
    private void addMarkProblem(ProblemKind problemKind, Metaclass classifier, MarkKind markKind) {
        addProblem(problemKind, classifier, markKind.getLabel()); 
    }
    
    private void addEnumerationProblem(ProblemKind problemKind, MemberGroup memberGroup) {
        addProblem(problemKind, memberGroup, ""); 
    }
    /**
     * MetaModel is passed as a ModelNode, so the report names the model by its qualified name.
     */
    private void addModelProblem(ProblemKind problemKind, MetaModel metaModel) {
        addProblem(problemKind, metaModel, ""); //$NON-NLS-1$
    }
    
}
