package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.modelaccess.traversal.TransitionNavigator;
import com.jalroria.mma.data.modelaccess.readonly.HasElement;
import com.jalroria.mma.data.modelaccess.readonly.ImplicitRelation;
import com.jalroria.mma.data.modelaccess.readonly.Named;
import com.jalroria.mma.data.modelaccess.readonly.NamedElementBase;
import com.jalroria.mma.data.modelaccess.readonly.NamedPair;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.tooladapters.UnloadedItem;
import com.jalroria.mma.util.HtmlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.LiteralBoolean;
import org.eclipse.uml2.uml.LiteralInteger;
import org.eclipse.uml2.uml.LiteralString;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.OpaqueBehavior;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.ParameterDirectionKind;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.TransitionKind;
import org.eclipse.uml2.uml.ValueSpecification;
import org.eclipse.uml2.uml.VisibilityKind;

/**
 * This class provides helping and utility functionality to {@link ModelElementAccess}.
 *
 */
public class ModelElementHelper{

    /** Label to use when there is no name set for an element */
    public static String SPACE_LABEL = " ";
    /** Label to display for unloaded elements */
    private static String UNLOADED_LABEL = "[Unloaded]";
    /** Label to display for lost elements */
    private static String LOST_LABEL = "[Lost item]";

    /**
     * Filled lazily by getLibraries and then reused for every later element. Nothing in this class
     * resets them. While a lookup finds nothing they stay null, so the search is repeated on the
     * next call.
     */
    private static EModelElement cachedMetaMetamodel = null;
    private static EModelElement cachedGeneralUmlGuidelines = null;
    private static EModelElement cachedGeneralUmlRtGuidelines = null;

    /**
     * Holds the same kinds that resolveTargetElement follows to a referenced element. Keep the two
     * in step when adding a kind.
     */
    private static Set structuralKinds= new HashSet();

    static{
    	structuralKinds.add(UmlItemKinds.ACTION);
    	structuralKinds.add(UmlItemKinds.OBJECT_NODE);
    	structuralKinds.add(UmlItemKinds.PIN);
    	structuralKinds.add(UmlItemKinds.MESSAGE);
    	structuralKinds.add(UmlItemKinds.LIFELINE);
    	structuralKinds.add(UmlItemKinds.INSTANCE_SPECIFICATION);
    	structuralKinds.add(UmlItemKinds.INTERACTION_USE);
    	structuralKinds.add(UmlItemKinds.ACTIVITY_PARTITION);
    }

    /**
     * Get only those children of the given element that are of the specified kinds.
     *
     * @param element the parent element.
     * @param itemKinds the ItemKinds that should be included in the result.
     * @return child elements (only direct children) of the given kinds.
     */
    public static Set getChildrenOfKinds(final EModelElement element, final Set itemKinds){
        // The returned set is filtered in place with iterator.remove, so it must be modifiable.
        // The caller gets that same set back.
        final Set children = ModelElementAccess.getRelatedElements(element, false);
        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            EModelElement child = (EModelElement) iterator.next();
            if (!itemKinds.contains(ModelElementAccess.getItemKind(child))) {
                iterator.remove();
            }
        }
        return children;
    }

    /**
     * Get only those children of the given element that are of the specified kinds - also recursively.
     *
     * @param element the parent element.
     * @param itemKinds the ItemKinds that should be included in the result.
     * @return child elements (also nested ones) of the given kinds.
     */
    public static Set getAllChildrenOfKinds(final EModelElement element, final Set itemKinds){
        // Same in-place filtering as getChildrenOfKinds, but over nested children too.
        final Set children = ModelElementAccess.collectReachable(element, Boolean.valueOf(true));
        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            EModelElement child = (EModelElement) iterator.next();
            if (!itemKinds.contains(ModelElementAccess.getItemKind(child))) {
                iterator.remove();
            }
        }
        return children;
    }

    /**
     * Get the name of the element.
     * @param element the element
     * @return the element name if the element has a name, an empty string otherwise.
     */
    public static String getDisplayName(EModelElement element) {
        // The first matching instanceof branch wins, so the order of the checks decides which
        // getName is used for types that implement several of them.
        try {
            String name = "";

            if (element instanceof NamedPair) {
                name = ((NamedPair) element).getName();
            } else if (element instanceof ImplicitRelation) {
                String relationName = ((ImplicitRelation) element).getName();
                // Implicit relation names are bracketed, so "owns" becomes "[owns]". An empty name
                // stays empty rather than becoming "[]".
                name = "".equals(relationName) ? "" : "[" + relationName + "]";
            } else if (element instanceof NamedElementBase) {
                name = ((NamedElementBase) element).getName();
            } else if (element instanceof Named) {
            	name = ((Named) element).getName();
            } else if (element instanceof LiteralString){
                name = ((LiteralString) element).getValue();
            }else if (element instanceof LiteralBoolean){
                name = ((LiteralBoolean) element).stringValue();
            }else if (element instanceof LiteralInteger){
                name = ((LiteralInteger) element).stringValue();
            }else if(element instanceof EEnumLiteral){
                name = ((EEnumLiteral) element).getLiteral();
            } else if(element instanceof OpaqueExpression){
                name = ((OpaqueExpression) element).stringValue();
            } else if (element instanceof Diagram) {
                // Diagrams return the raw mark value directly, so the null-to-empty and conjugate
                // "~" handling below does not apply to them.
                return (String) ModelElementAccess.getMarkValue(element, UmlMarkRegistry.nameProperty);
            } else if (element instanceof NamedElement) {
                name = (String) ModelElementAccess.getMarkValue(element, UmlMarkRegistry.nameProperty);
                // An unloaded proxy with no name shows "[Unloaded]". Other unnamed elements get a
                // single space, so they are not shown as blank.
                if (ModelElementAccess.isUnresolvedProxy(element) && name == null) {
                    name = UNLOADED_LABEL;
                } else if (name == null || "".equals(name)) {
                    name = SPACE_LABEL; // Unnamed pair
                }
            } else if (ModelElementAccess.isUnresolvedProxy(element)){
                name = UNLOADED_LABEL;
            }
            // Any branch that produced null, or an element matching no branch that is not a proxy,
            // ends up as "".
            if(name == null){
                return "";
            }
            else if(TypeMarkWriter.isConjugate(element)){
                return name + "~";
            }
            return name;

        }
        catch (UndefinedPropertyException e) {
            // A relation whose name mark is unsupported is shown by its target, e.g. "(B) ", with
            // a trailing space. Everything else becomes "".
            if (element != null && ItemKindCategory.RELATION.equals(
                ModelElementAccess.getItemKind(element).getCategory()
            ))
            {
                return "(" + ModelElementAccess.toDisplayString(
                    ModelElementAccess.getMarkValue(element, UmlMarkRegistry.targetRelation)) + ") ";
            }
            return "";
        }

    }

    /**
     * Gets a name to represent an element, also for unloaded elements.
     *
     * @param element The element to get a name for.
     * @return The element name, or [Unloaded].
     */
    public static String getSafeDisplayName(EModelElement element) {
        // Proxies are named through the tool adapter, e.g. "Model [Unloaded]". An adapter
        // exception means the item cannot be found and gives "[Lost item]". An adapter failure
        // falls back to the plain display name.
        if (ModelElementAccess.isUnresolvedProxy(element)) {
            try {
                return UnloadedItem.getItemName(element) + " " + UNLOADED_LABEL;
            } catch (com.jalroria.mma.tooladapters.ToolAdapterException e) {
                return LOST_LABEL;
            } catch (com.jalroria.mma.tooladapters.ToolAdapterFailure e2) {
                try {
                    return getDisplayName(element);
                } catch (Exception e1) {
                    // Double-unexpected
                    return LOST_LABEL;
                }
            }
        }
        return getDisplayName(element);
    }

    /**
     * Is the given element a ValueSpecification?
     * @param element Element of which to check this.
     * @return True if <code>element</code> is a ValueSpecification.
     */
    public static boolean isValueSpecification(EModelElement element){
        return element instanceof ValueSpecification;
    }

    /**
     * Sets the supplied string's spaces, calculated from the case.
     *
     * @param elem The element to get a name for
     * @return  The name of the supplied element with spaces ammended as defined.
     */
    public static String getSpacedName(EModelElement elem){
        // A space goes before each uppercase letter that follows a non-uppercase one.
        // "MyClassName" becomes "My Class Name" and "myURL" becomes "my URL". A run of capitals
        // stays together, and the first character is copied unchanged.
        String name=getDisplayName(elem);
        if(name.length() == 0)
            return name;
        StringBuilder nameBuilder = new StringBuilder(name.substring(0,1));
        int nameLength = name.length();
        for(int i=1;i<nameLength;i++){
            if(Character.isUpperCase(name.charAt(i)) && !Character.isUpperCase(name.charAt(i-1)))
                nameBuilder.append(" ");
            nameBuilder.append(name.charAt(i));
        }
        return nameBuilder.toString();
    }


    /**
     * Get description of the element. That varies depending on the kind of element.
     *
     * @param element Element to describe.
     * @return Description of the given element.
     */
    public static String getDescription(EModelElement element, boolean showName) {
        String name;
        try {
            name = (String)ModelElementAccess.getMarkValue(element, UmlMarkRegistry.nameProperty);
        }
        catch (UndefinedPropertyException e1) {
            // An element without a name mark is described by its kind below.
            name = "";
        }

        // Do not override set names even temporary
        try {
            // Any name other than null or the empty string is returned unchanged, so a set name is
            // never replaced by a generated description.
            if (name != null && !"".equals(name)){
                return name;
            }

            ItemKindCategory category = ModelElementAccess.getItemKind(element).getCategory();
            if(ItemKindCategory.RELATION == category) {

                // For relations the source is the owning element, giving e.g. " (from:A to:B)".
                EModelElement source = ModelElementAccess.getSemanticElement(element);
                EModelElement target = (EModelElement)ModelElementAccess.getMarkValue(element, UmlMarkRegistry.targetRelation);

                return SPACE_LABEL + "(from:" + getDisplayName(source) +
                " to:" + getDisplayName(target) + ")";
            }
            else if (ItemKindCategory.BEHAVIOR_FLOW == category){
                // Behavior flows carry the source as a mark, not as their owner.
                EModelElement source = (EModelElement)ModelElementAccess.getMarkValue(element, UmlMarkRegistry.sourceRelation);
                EModelElement target = (EModelElement)ModelElementAccess.getMarkValue(element, UmlMarkRegistry.targetRelation);
                return SPACE_LABEL + "(from:" + getDisplayName(source) + " to:" + getDisplayName(target) + ')';
            }
            else if (UmlItemKinds.CONNECTOR.equals(ModelElementAccess.getItemKind(element))) {
                return SPACE_LABEL;
            }
            else if (ItemKindCategory.CONNECTOR == category ||
                     UmlItemKinds.ASSOCIATION.equals(ModelElementAccess.getItemKind(element))) {

                // Lists the type of every member end, e.g. " (between:A B )" with a space after
                // each name. Any exception, including a failed cast, ends in the catch and yields
                // a single space.
                Association association = (Association) element;
                StringBuilder tmp = new StringBuilder();

                for (Iterator i = association.getMemberEnds().iterator(); i.hasNext(); ) {
                    Property pot = (Property) i.next();
                    tmp.append(getDisplayName(pot.getType()) + " ");
                }

                return SPACE_LABEL + "(between:" + tmp.toString() + ")";
            }
            else {
                return SPACE_LABEL;
            }

        }
        catch (Exception ex) {
            return SPACE_LABEL;
        }
    }

    public static EModelElement getTargetElement(EModelElement element){
                try {
            // Returns null whenever the target mark cannot be read, not only when it is unset.
            return (EModelElement)ModelElementAccess.getMarkValue(element, UmlMarkRegistry.targetRelation);
        } catch (Exception e) {
            return null;
        }
    }


    public static boolean isValidName(Object obj){
        if (obj instanceof String) {
            return HtmlUtils.containsHtml((String) obj);
        } else {
            return false;
        }
    }

    public static String getQualifiedName(EModelElement me) {
        String name = ModelElementHelper.getDisplayName(me);
        if (name == null || name.length() == 0) {
            // Nameless levels still appear in the path, e.g. "Model::<nameless>::Class".
            name = "<nameless>";
        }

        // Recurses up the owner chain, so the path runs from the top element down to this one,
        // joined by "::".
        if (ModelElementAccess.getSemanticElement(me) == null) {
            return name;
        } else {
            return ModelElementHelper.getQualifiedName(ModelElementAccess.getSemanticElement(me)) +
                "::" + name;
        }
    }

    /**
     * Gets a depth value for the given element. The value is taken from the top-most
     * containing element of the given element.
     * @param me The element whose depth to return.
     * @return The depth of the top-most containing element, or zero for null.
     */
    public static int getNestingDepth(EModelElement me){
        if(me == null)
            return 0;
        else if(ModelElementAccess.getSemanticElement(me) == null)
            return ModelElementAccess.getContainmentPath(me, false).size();

        // Recursion stops at the element with no semantic owner. Its containment path size is the
        // result for every element below it.
        return getNestingDepth(ModelElementAccess.getSemanticElement(me));
    }

    public static boolean isPropertyKind(ItemKind k) {
        if (UmlItemKinds.PROPERTY.equals(k) || UmlItemKinds.ASSOCIATION_END.equals(k)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Sorts a collection by name.
     *
     * @param col Collection to be sorted.
     * @return List of the elements sorted by name.
     */
    public static List sortedByName(Collection col){
        ArrayList sorted = new ArrayList(col);

        Collections.sort(sorted, new ElementNameComparator());

        return sorted;
    }

    /**
     * The names from just below <code>source</code> down to the owner of <code>target</code>,
     * joined by "::" (002's copy of this class has it); up to the root when source is no owner.
     */
    public static String getQualifiedNameFrom(EModelElement source, EModelElement target) {
        return buildQualifiedPath(source, ModelElementAccess.getSemanticElement(target));
    }

    private static String buildQualifiedPath(EModelElement source, EModelElement target) {
        if (target == null || target.equals(source)) {
            return "";
        }
        String prev = buildQualifiedPath(source, ModelElementAccess.getSemanticElement(target));
        return prev.isEmpty() ? getDisplayName(target) : prev + "::" + getDisplayName(target);
    }

    /**
     * Sorts by the label each element has relative to <code>from</code> (002's copy of this class
     * has it); without <code>from</code>, an unsorted copy.
     */
    public static List sortByDistance(EModelElement from, List things) {
        final java.util.Map labels = new java.util.HashMap();
        for (Iterator iter = things.iterator(); iter.hasNext();) {
            EModelElement thing = (EModelElement) iter.next();
            labels.put(thing, ModelElementLabeler.label(from, thing));
        }
        List result = new ArrayList(things);
        if (from != null) {
            Collections.sort(result, new MapValueComparator(labels));
        }
        return result;
    }

    /**
     * Resolve element for {@link MarkKind} as user would to make instance
     * value or choose a default value. If the mark value should be resolved
     * from some other elements value, (for instance, a type) then this type
     * found depending on the markKind suplied will be returned.
     *
     * Returns null if the markKind does not requite this kind of resolution.
     *
     * @param element - Element implementing the mark we wish to use in type resolution.
     * @param markKind - mark type used to determine what resulting element should look like.
     * @param params from dialog as UI data holder.
     * @return Element that have relevance for the element <code>element</code> depending
     * on <code>markKind</code>
     */
    public static EModelElement resolveMarkedElement(EModelElement element, MarkKind markKind, ItemProperties params) {

        // The instance value's type comes from its defining feature. That feature is read from the
        // element, or from the dialog params when the element does not exist yet.
        if (UmlMarkRegistry.instanceValueMark.equals(markKind)){
            EModelElement origin;
            if(element != null){
                origin = (EModelElement) ModelElementAccess.getMarkValue(element, UmlMarkRegistry.definingFeatureProperty);
            }
            else{
                if(params == null)
                    return null;
                origin = (EModelElement)params.getValue(UmlMarkRegistry.definingFeatureProperty);
            }
            if(origin == null){
                return null;
            }
            return (EModelElement) ModelElementAccess.getMarkValue(origin, UmlMarkRegistry.typeRelation);
        }

        // Default values use the type of the element itself, or the type chosen in the dialog when
        // there is no element yet.
        if(UmlMarkRegistry.defaultValueMark.equals(markKind)){
            if(element == null){
                if(params == null){
                    return null;
                }
                return (EModelElement) params.getValue(UmlMarkRegistry.typeRelation);
            }
            return (EModelElement) ModelElementAccess.getMarkValue(element, UmlMarkRegistry.typeRelation);

        }

        // Did not match any
        return null;
    }

    public static Set getOpenedModels(ElementContext context) {
        TransactionalEditingDomain editingDomain;
        // With no element in the context, the editing domain comes from the activation context's
        // model.
        if (context.getElement() == null) {
            editingDomain = ModelElementAccess.getEditingDomain(context.getActivationContext().getRootElement());
        }
        else {
            editingDomain = ModelElementAccess.getEditingDomain(context.getElement());
        }

        return ToolAccessRegistry.getModelAccess().getAllOpenedModels(editingDomain);
    }

    public static boolean isMultiplicityValid( EModelElement element,MarkKind markKind, ItemProperties params){
        // Only instance values are checked. Every other mark, and a missing defining feature or
        // params, counts as valid.
        if (UmlMarkRegistry.instanceValueMark.equals(markKind)){
            EModelElement origin;
            if(element != null){
                origin = (EModelElement) ModelElementAccess.getMarkValue(element, UmlMarkRegistry.definingFeatureProperty);
            }
            else{
                if(params == null)
                    return true;
                origin = (EModelElement)params.getValue(UmlMarkRegistry.definingFeatureProperty);
            }
            if(origin == null){
                return true;
            }
            int lowerVal;
            int upperVal;
            // The mark values must render as decimal integers, or Integer.valueOf throws
            // NumberFormatException out of this method.
            lowerVal = Integer.valueOf(ModelElementAccess.toDisplayString(ModelElementAccess.getMarkValue(origin, UmlMarkRegistry.lowerProperty)));
            upperVal = Integer.valueOf(ModelElementAccess.toDisplayString(ModelElementAccess.getMarkValue(origin, UmlMarkRegistry.upperProperty)));

            EModelElement requiredType = (EModelElement) ModelElementAccess.getMarkValue(origin, UmlMarkRegistry.typeRelation);
            Object assignedObj = element != null ? ModelElementAccess.getMarkValue(element, markKind) : params.getValue(markKind);
            int assignedSize = 0;
            // For a collection, each model-element entry must conform to the required type. Other
            // entries only add to the count.
            if(assignedObj instanceof Collection){
                Collection assignedColl = (Collection)assignedObj;
                assignedSize = assignedColl.size();
                for(Object obj:assignedColl){
                    if(obj instanceof EModelElement && !ModelElementAccess.conformsTo((EModelElement) obj,requiredType)){
                        return false;
                    }
                }
            }
            else{
                // A single non-null value counts as one and null counts as zero. The count must
                // then lie within lowerVal..upperVal inclusive.
                if(assignedObj == null){
                    assignedSize = 0;
                }
                else if (assignedObj instanceof EModelElement){
                    assignedSize = 1;
                    if(!ModelElementAccess.conformsTo((EModelElement) assignedObj,requiredType)){
                        return false;
                    }
                }
                else{
                    assignedSize = 1;
                }
            }
            if(lowerVal >  assignedSize){
                return false;
            }
            if(upperVal >= 0 && upperVal < assignedSize){
                return false;
            }
        }
        return true;
    }

    public static boolean isMandatoryFor(EModelElement element, ItemProperties params, PropertyDefinition property){
        // An instance value is mandatory only when its defining feature's upper mark renders
        // exactly "1". Other marks fall back to the property's single-valuedness.
        if (UmlMarkRegistry.instanceValueMark.equals(property.getMarkKind())){
            EModelElement origin;
            // Unlike the two methods above, params must be non-null when element is null.
            if(element == null){
                origin = (EModelElement)params.getValue(UmlMarkRegistry.definingFeatureProperty);
            }
            else{
                origin = (EModelElement) ModelElementAccess.getMarkValue(element, UmlMarkRegistry.definingFeatureProperty);
            }
            if(origin != null && ModelElementAccess.toDisplayString(ModelElementAccess.getMarkValue(origin, UmlMarkRegistry.upperProperty)).equals("1")){
                return true;
            }
            return false;
        }
        return property.isSingleValued();
    }

    public static boolean isPackageOrClassifier(EModelElement element){
        ItemKind k = ModelElementAccess.getItemKind(element);
        ItemKindCategory category = k.getCategory();
        if(!ItemKindCategory.PACKAGER.equals(category) && !ItemKindCategory.CLASSIFIER.equals(category)){
            return false;
        }
        return true;
    }

    /**
     * Gets the enum name for <code>itemKind</code> not the label or displyName.
     * @param itemKind the {@link ItemKind} to retrieve enum for.
     * @param enumStr String to make enum out of.
     * @return the EMF-enum literal for corresponding value.
     */
    public static String resolveEnumName(ItemKind itemKind,String enumStr) {
        Enumerator result = null;
        // Looks the string up as a literal of the enum that fits the item kind and returns that
        // literal's name. An unlisted kind or unknown string gives null.
        if (UmlItemKinds.ATTRIBUTE.equals(itemKind)) {
            result = VisibilityKind.get(enumStr);
        } else if (UmlItemKinds.PROPERTY.equals(itemKind)) {
            result = VisibilityKind.get(enumStr);
        } else if (UmlItemKinds.ASSOCIATION_END.equals(itemKind)) {
            result = VisibilityKind.get(enumStr);
        } else if (UmlItemKinds.EXTENSION_END.equals(itemKind)) {
            result = VisibilityKind.get(enumStr);
        } else if (UmlItemKinds.OPERATION.equals(itemKind)) {
            result = VisibilityKind.get(enumStr);
        } else if (UmlItemKinds.PARAMETER.equals(itemKind)) {
            result = ParameterDirectionKind.get(enumStr);
        } else if (UmlItemKinds.PSEUDO_STATE.equals(itemKind)) {
            result = PseudostateKind.get(enumStr);
        } else if (UmlItemKinds.TRANSITION.equals(itemKind)) {
            result = TransitionKind.get(enumStr);
        }
        if(result == null)
            return null;
        return result.getName();
    }


    /**
     * Always returns a new ArrayList, so callers may change it without touching the source.
     * Anything that is not a List or Set, null included, gives an empty list.
     */
    public static List toList(Object obj) {
        try {
            if (obj instanceof List) {
                return new ArrayList((List) obj);
            }
            else if (obj instanceof Set) {
                return new ArrayList((Set) obj);
            }
            else {
                return new ArrayList();
            }
        }
        catch(Exception e) {
            return new ArrayList();
        }
    }

    /**
     *
     * @param source the element connect should be originating from
     * @param target the element to be connected
     */
    public static void addMetamodelDependency(EModelElement source, EModelElement target){
        // The target is put into the params before creation, so the dependency is created already
        // pointing at it.
        ItemProperties params = new ItemProperties(UmlItemKinds.DEPENDENCY);
        params.setValue(UmlMarkRegistry.targetRelation, target);
        ModelElementAccess.createElement(source, UmlItemKinds.DEPENDENCY,"Metamodel connection", params);
    }

    public static List getLibraries(EModelElement element) {
        // Get the explicitly applied ones
        List libraries = sortedByName(ModelElementAccess.getAppliedLibraries(element));

        // Fetched once up front because both the meta-metamodel and guideline lookups below search
        // it.
        final Set unloadedLibraries = ToolAccessRegistry.getModelAccess().getUnloadedLibraries(true);

        // Get the internal library
        if (ModelElementAccess.hasMmaStereotype(element, false)) {
            // On first load the meta-metamodel goes to the front of the list. Later calls take it
            // from the cache and append it at the end, unless it is applied already.
            if (cachedMetaMetamodel == null) {
                for (Iterator i = unloadedLibraries.iterator(); i.hasNext(); ) {
                    UnloadedItem ul = (UnloadedItem) i.next();
                    if ("MMA Meta-metamodel".equals(ul.getName())) {
                        cachedMetaMetamodel = ToolAccessRegistry.getModelAccess().loadItem(null, ul);
                        if (cachedMetaMetamodel != null && !libraries.contains(cachedMetaMetamodel)) {
                            libraries.add(0, cachedMetaMetamodel); // Put at front
                        }
                    }
                }
            }
            else if (!libraries.contains(cachedMetaMetamodel)) {
                libraries.add(cachedMetaMetamodel);
            }
        }

        // Get explicitly loaded libraries
        List loadedLibraries = new ArrayList(MetaModelRegistry.resolveMetaModels(element));

        // Loaded metamodels always follow the applied libraries.
        libraries.addAll(loadedLibraries);

    	// Get implicitly applied libraries
    	if (libraries.isEmpty()) {
    	    // A guideline library is added only when no other library was found. The real-time
    	    // profile decides which of the two is used.
    	    if (TypeMarkWriter.hasRealTimeProfile(element)) {
                if (cachedGeneralUmlRtGuidelines == null) {
                    cachedGeneralUmlRtGuidelines = findLibraryByName("MMA General UML-RT Guidelines", unloadedLibraries);
                    if (cachedGeneralUmlRtGuidelines != null) {
                        libraries.add(cachedGeneralUmlRtGuidelines);
                    }
                }
                else {
                    libraries.add(cachedGeneralUmlRtGuidelines);
                }
            }
            else {
                if (cachedGeneralUmlGuidelines == null) {
                    cachedGeneralUmlGuidelines = findLibraryByName("MMA General UML Guidelines", unloadedLibraries);
                    if (cachedGeneralUmlGuidelines != null) {
                        libraries.add(cachedGeneralUmlGuidelines);
                    }
                }
                else {
                    libraries.add(cachedGeneralUmlGuidelines);
                }
            }
    	}

    	return libraries;
    }

	/**
	 * Loads the first unloaded library whose name matches exactly. Returns null when none matches.
	 */
	private static EModelElement findLibraryByName(String name, final Set unloadedLibraries) {
		for (Iterator i = unloadedLibraries.iterator(); i.hasNext(); ) {
		    UnloadedItem ul = (UnloadedItem) i.next();
		    if (name.equals(ul.getName())) {
		        return ToolAccessRegistry.getModelAccess().loadItem(null, ul);
		    }
		}

		return null;
	}

	/**
     * Tells whether the supplied elements' highest level of ancestry can be deployed on
     * a Model or not.
     *
     * @param input The input model element.
     * @return a boolean value true if the model isn't part of a library false if it is.
     */
    public static boolean isCustomModel(EModelElement input){
        // An owned element is custom only if it is a Model with exactly one library, since that is
        // the only case where getSingleLibrary is non-null. Metamodels and profiles are never
        // custom.
        if ((ModelElementAccess.getSemanticElement(input) != null && getSingleLibrary(input) == null) ||
            ModelElementAccess.hasMmaStereotype(input, true) ||
            UmlItemKinds.PROFILE.equals(ModelElementAccess.getItemKind(input)))
        {
            return false;
        }
        String name = ModelElementHelper.getDisplayName(input);
        // Elements named "ecore" or "uml", in any letter case, are not treated as custom models.
        if ("ecore".equalsIgnoreCase(name) || "uml".equalsIgnoreCase(name)) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Resolves the mark to use for the connector of an additional dependency connection.
     * @param element The element to resolve mark for.
     * @return MarkKind to be used in adding additional dependencies.
     */
    public static MarkKind getMarkKindFor(EModelElement element) {
        ItemKind itemKind = ModelElementAccess.getItemKind(element);

        if (UmlItemKinds.ACTION.equals(itemKind)) {
            // Only call-behavior actions have an extra dependency mark. Other actions fall through
            // to null.
            if ("callBehaviorAction".equals(ModelElementAccess.getMarkValue(element, UmlMarkRegistry.actionKindProperty))) {
                return UmlMarkRegistry.actionBehaviorRelation;
            }
        }
        else if (UmlItemKinds.LIFELINE.equals(itemKind)) {
            return UmlMarkRegistry.lifelineRepresentsRelation;
        }
        else if (UmlItemKinds.MESSAGE.equals(itemKind)) {
            return UmlMarkRegistry.signatureRelation;
        }
        else if (UmlItemKinds.ACTIVITY_PARTITION.equals(itemKind)) {
            return UmlMarkRegistry.partitionRepresentsRelation;
        }

        return null;
    }

    /**
     * Check if element is a behavior that is not opaque.
     */
    public static boolean isNonOpaqueBehavior(EModelElement element) {
        if (element instanceof Behavior && !(element instanceof OpaqueBehavior)) {
            return true;
        }
        else {
            return false;
        }
    }

    public static Object getDefaultValue(EModelElement type){
        Object defaultValue = null;
        DataTypeInfo primitiveKind = ModelElementAccess.getPrimitiveInfo(type);
        if (primitiveKind == null) return null;
        // A type that is not primitive, or is UNLIMITED_NATURAL, has no default and gives null.
        switch(primitiveKind) {
        case INTEGER: defaultValue = Integer.valueOf(0); break;
        case STRING:  defaultValue = ""; break;
        case BOOLEAN: defaultValue = Boolean.FALSE; break;
        case UNLIMITED_NATURAL: break;
        }
        return defaultValue;

    }
    public static int countVisibleChildren(EModelElement root){
        Set children=ModelElementAccess.collectReachable(root, false);
        // Starts at one to count the root itself. A root with three contents, one of them
        // unhandled, gives 3.
        int countChildren=1;
        for(Iterator it=children.iterator();it.hasNext();){
            if(!ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind((EModelElement)it.next())))//don't count unhandled items.
                countChildren++;
        }
        return countChildren;
    }
    /**
     * Gets the correct label for displaing name of the Mark. Sometimes the Mark name differ on a diagram
     * from the Mark name in the model, this method takes care of that discrepancy.<br/>
     *
     *
     * @param itemKind the elements location on the diagram.
     * @param markKind the mark to get displayed name for.
     * @return Displayed (and expected by user) name of the {@link MarkKind}.
     * <br/><br/>
     */
    public static String getMarkLabel(final ItemKind itemKind, MarkKind markKind) {
        // On relations the "Parent" mark is labelled "Source" instead.
        if ("Parent".equals(markKind.getLabel()) &&
            ItemKindCategory.RELATION.equals(itemKind.getCategory())) {
            return "Source";
        }
        return markKind.getLabel();
    }

    public static EModelElement getEffectiveOwner(EModelElement element){
        try{
            // An explicit root-element reference takes precedence over the semantic owner. Any
            // failure yields null.
            EModelElement owner = ModelElementAccess.getMarkElement(element, UmlMarkRegistry.rootElementRelation);
            if(owner != null)
                return owner;
            else
                return ModelElementAccess.getSemanticElement(element);
        }
        catch(Exception e){
            return null;
            }
    }
    public static EModelElement getSingleLibrary(EModelElement elem) {
        ItemKind itemKind = ModelElementAccess.getItemKind(elem);
        if (UmlItemKinds.MODEL.equals(itemKind)) {
            // getLibraries may load libraries and fill the shared caches as a side effect.
            List libs = getLibraries(elem);
            if (libs.size() == 1) {
                return (EModelElement) libs.iterator().next();
            }
        }
        return null;
    }
    public static boolean isAncestorOrSelf(EModelElement possibleAncestor, EModelElement element){
        // possibleAncestor must be non-null. The walk goes up the semantic owners until it meets
        // it or runs out.
        if(possibleAncestor.equals(element))return true;
        else if(element==null)return false;
        else
            return isAncestorOrSelf(possibleAncestor, ModelElementAccess.getSemanticElement(element));
    }

    public static boolean isBehaviorContainer(EModelElement elem) {
        ItemKind itemKind = ModelElementAccess.getItemKind(elem);
        return (UmlItemKinds.ACTIVITY.equals(itemKind) ||
                UmlItemKinds.PROTOCOL_STATE_MACHINE.equals(itemKind) ||
                UmlItemKinds.STATE_MACHINE.equals(itemKind) ||
                UmlItemKinds.INTERACTION.equals(itemKind) ||
                (UmlItemKinds.STATE.equals(itemKind) && TransitionNavigator.isCompositeState(elem)));
    }
    public static boolean isPathmapResource(EModelElement element){
        try{
            // Any failure, e.g. an element with no resource, gives false.
            if("pathmap".equals(element.eResource().getURI().scheme()))
                return true;
            else
                return false;
        }
        catch(Exception e){return false;}
    }
    /**
     * Utility method that unwraps basic graphical elements to pure UML elements
     * if necessary.
     * @param element to unwrap.
     * @return pure element.
     */
    public static EModelElement unwrapElement(EModelElement element){
        // Unwraps one level only.
        if(element instanceof HasElement)
            return ((HasElement)element).getElement();
        return element;
    }

    /**
     * Method to get the root {@link EModelElement} that the given
     * {@link EModelElement} is contained within. If the element is a
     * toplevel entity it is returned else the highest level above it.
     *
     * @param element
     *            The element to resolve the root for.
     * @return The top level element containing the given element.
     */
    public static EModelElement getRootElement(EModelElement element) {
        // Recurses until an element has no semantic owner.
        EModelElement cont = ModelElementAccess.getSemanticElement(element);
        if (cont == null)
            return element;
        else
            return getRootElement(cont);
    }

    /**
     * This is an utility method for finding the element referred to by the supplied element.
     * This is a support method used when looking for what kind of marks the element has,
     * as marks might have been set as a result of action, behavior and the like.
     * In effect, this method tries to resolve referred and typed elements from
     * the graphical node.
     *
     * @param element to resolve referencd elements from.
     * @return Element that the supplied element is referencing if any.
     */
    public static EModelElement resolveTargetElement(EModelElement element) {
        EModelElement targetElem = null;
        // Graphical wrappers are unwrapped first, so the kind checks below see the UML element.
        if(element instanceof HasElement)
            element = ((HasElement)element).getElement();
        try {
            ItemKind itemKind = ModelElementAccess.getItemKind(element);
            if (UmlItemKinds.ACTION.equals(itemKind)) {
                targetElem = ModelElementAccess.getMarkElement(element, UmlMarkRegistry.actionBehaviorRelation);
            }
            else if (UmlItemKinds.OBJECT_NODE.equals(itemKind)) {
                String objectKind = ModelElementAccess.getStringMark(element, UmlMarkRegistry.objectNodeKindProperty);
                if ("dataStoreNode".equals(objectKind) ||
                    "centralBufferNode".equals(objectKind)) {
                    targetElem = ModelElementAccess.getMarkElement(element, UmlMarkRegistry.typeRelation);
                }
                else if ("activityParameterNode".equals(objectKind)) {
                    targetElem = ModelElementAccess.getParameter(element);
                }
            }
            else if (UmlItemKinds.PIN.equals(itemKind)) {
                targetElem = ModelElementAccess.getParameter(element);
                // The recursive call returns its argument when nothing further is referenced, so
                // the parameter itself is kept in that case.
                EModelElement referredElem = resolveTargetElement(targetElem);
                if(referredElem != null)
                    targetElem = referredElem;
             }
            else if (UmlItemKinds.MESSAGE.equals(itemKind)) {
                targetElem = ModelElementAccess.getMarkElement(element, UmlMarkRegistry.signatureRelation);
            }
            else if (UmlItemKinds.LIFELINE.equals(itemKind)) {
                //Try to find the type of the lifeline.
                EModelElement represLine = ModelElementAccess.getMarkElement(element, UmlMarkRegistry.lifelineRepresentsRelation);
                if(represLine != null) {
                    targetElem = ModelElementAccess.getMarkElement(represLine, UmlMarkRegistry.typeRelation);
                    // A lifeline resolves to the type of what it represents. If that has no type,
                    // it resolves to the represented element itself.
                    if(targetElem == null)
                        targetElem = represLine;
                }
            }
            else if (UmlItemKinds.INSTANCE_SPECIFICATION.equals(itemKind)) {
                targetElem = ModelElementAccess.getMarkElement(element, UmlMarkRegistry.classifierRelation);
            }
            else if (UmlItemKinds.INTERACTION_USE.equals(itemKind)) {
                targetElem = ModelElementAccess.getMarkElement(element, UmlMarkRegistry.refersToRelation);
            }
            else if (UmlItemKinds.ACTIVITY_PARTITION.equals(itemKind)) {
                targetElem = ModelElementAccess.getMarkElement(element, UmlMarkRegistry.partitionRepresentsRelation);
            }
            // When nothing is referenced, or any lookup throws, the unwrapped element itself is
            // returned.
            if (targetElem != null) {
                return targetElem;
            }
            else
            return element;
        }
        catch (Exception ex) {
            return element;
        }
    }

    /**
     * True for the kinds in structuralKinds, the same kinds resolveTargetElement resolves through
     * a reference.
     */
    public static boolean isSpecialNodeKind(final ItemKind kind){
    	return structuralKinds.contains(kind);
    }



}
