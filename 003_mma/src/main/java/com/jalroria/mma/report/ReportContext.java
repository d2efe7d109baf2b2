package com.jalroria.mma.report;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.html.HtmlPages;
import com.jalroria.mma.html.HtmlPublishHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Shared state of a report publication run: the elements of the
 * closure, the guidelines in use and caches of computed texts.
 */
public class ReportContext {

    /** Elements of the closure that have already been processed. */
    private Set processed = new HashSet();

    /** Closure-member candidates collected but not yet processed. */
    private Set pending = new HashSet();

    /** Elements rejected because they lie outside the closure. */
    private Set rejected = new HashSet();

    /******************************************************************
     * Root elements of the work package.
     ******************************************************************/
    private final Set roots;

    /******************************************************************
     * Models of the closure whose content must also be described.
     ******************************************************************/
    private Set modelsToDescribe = new HashSet();

    /******************************************************************
     * Set of guidelines used by model elements of the closure.
     ******************************************************************/
    private Set guidelines = new HashSet();

    /******************************************************************
     * Whether new elements may still be accepted into the closure.
     ******************************************************************/
    private boolean filterActive = true;

    /******************************************************************
     * Whether flagged models are accepted into the closure.
     ******************************************************************/
    private boolean includeModels = false;

    /******************************************************************
     * Memoized (description, path) texts produced for model elements.
     ******************************************************************/
    private Map textCache = new HashMap(1000);

    /******************************************************************
     * Memoized textual descriptions of attribute node types.
     ******************************************************************/
    private Map attributeCache = new HashMap(1000);

    /******************************************************************
     * Memoized link labels of attribute nodes.
     ******************************************************************/
    private Map labelCache = new HashMap(1000);

    /******************************************************************
     * Memoized results of {@link ElementUtils#hasOtherMarkValues}.
     ******************************************************************/
    private final Map booleanCache = new HashMap();

    /**
     * Creates a context for the given work package.
     * @param roots the root elements of the work package
     */
    ReportContext(Set roots) {
        // The set is stored as given, not copied, so buildText and buildPath see the caller's set
        // of roots.
        this.roots = roots;
        boolean containsModel = false;
        for (Iterator it = roots.iterator(); it.hasNext();) {
            final EModelElement element = (EModelElement)it.next();
            // Each root and its linked elements go straight into pending, so the first
            // drainPending returns them without passing shouldInclude and its hidden or model-flag
            // tests.
            pending.addAll(ModelElementAccess.getRelatedElements(element, true));
            pending.add(element);
            // One flagged model among the roots is enough to let flagged models pass shouldInclude
            // later on.
            if (ModelElementAccess.hasMmaStereotype(element, false)) {
                containsModel = true;
            }
            // associations referencing a root also join the closure
            for (Iterator iting = ModelElementAccess.getReferencingElements(element).iterator(); iting.hasNext();) {
                final EModelElement referrer = (EModelElement)iting.next();
                // Only association referrers are added here; any other referrer must enter through
                // accepts.
                if (UmlItemKinds.isAssociationKind(ModelElementAccess.getItemKind(referrer))) {
                    pending.add(referrer);
                }
            }
        }
        // Set only here; afterwards clearIncludeModels can turn it off but nothing turns it back
        // on.
        includeModels = containsModel;
    }

    /**
     * Stops accepting new elements; afterwards only already processed
     * elements are accepted.
     */
    void disableFilter() {
        // From now on accepts returns true only for processed elements; elements still pending but
        // not yet drained are refused.
        this.filterActive = false;
    }

    /**
     * Stops accepting flagged models into the closure.
     */
    void clearIncludeModels() {
        this.includeModels = false;
    }

    /**
     * Decides whether the given element belongs to the closure, and
     * records it as pending member when it does.
     * @param element the candidate element
     * @return <code>true</code>: the element is accepted; <code>false</code>: the element does not belong to the closure
     */
    boolean accepts(EModelElement element) {
        // This test comes before the processed check, so an element of unhandled kind is refused
        // even after it was processed.
        if (ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind(element))) {
            // elements with unknown kind are not considered to belong to the closure
            return false;
        }
        // Once drained, an element is accepted without calling shouldInclude again, whatever the
        // filter state.
        if (processed.contains(element)) {
            return true;
        }
        if (filterActive) {
            // A rejection is permanent, even if includeModels changes afterwards.
            if (rejected.contains(element)) {
                // Avoids examining the same element twice
                return false;
            }
            // An element already pending is tested again; adding it twice to the set is harmless.
            final boolean relevant = shouldInclude(element);
            if (relevant) {
                pending.add(element);
                return true;
            }
            rejected.add(element);
            return false;
        }
        // With the filter off, only processed elements pass, so nothing new joins the closure.
        return false;
    }

    /**
     * Checks whether an element not yet in the closure must belong to
     * it. Flagged models are only included when the roots contained
     * such a model; hidden elements are excluded.
     *  
     * @param element new element to check
     * @return <code>true</code>: the element is relevant; <code>false</code>: the element does not belong to the closure
     */
    private boolean shouldInclude(EModelElement element) {
        final ItemKind kind = ModelElementAccess.getItemKind(element);
        // Models are decided before the hidden test, so a hidden model can still be accepted.
        if (UmlItemKinds.MODEL.equals(kind)) {
            if (ModelElementAccess.hasMmaStereotype(element, true)) {
                return includeModels;
            }
            return true;
        }

        if (ModelElementAccess.isConstrainedElement(element, false)) {
            return false;
        }
        return true;
    }

    /**
     * Takes all pending elements out of the worklist. Active models
     * with a semantic parent are recorded for description and all
     * elements are marked as processed.
     * 
     * @return taken elements
     */
    Set drainPending() {
        // The batch is copied before pending is cleared, so the caller keeps it while anything
        // accepted during its processing forms the next batch.
        final Set result = new HashSet(pending);
        for (Iterator it = pending.iterator(); it.hasNext();) {
            final EModelElement element = (EModelElement)it.next();
            if (UmlItemKinds.MODEL.equals(ModelElementAccess.getItemKind(element))
                    && ActivationManager.getInstance().isActive(element)
                    && ModelElementAccess.getSemanticElement(element) != null) {
                modelsToDescribe.add(element);
            }
            // From here on accepts returns true for this element without further checks.
            processed.add(element);
        }
        pending.clear();
        return result;
    }

    /**
     * Returns the number of elements remaining in the worklist.
     * @return number of pending elements
     */
    int pendingCount() {
        return pending.size();
    }

    /**
     * Notifies use of a guideline and returns the display label of the
     * guideline link for its meta-model.
     * @param guideline guideline
     * @return label on the link to the guideline
     */
    String describeGuideline(Metaclass guideline) {
        // A missing guideline records nothing and gets a fixed label.
        if (guideline == null) {
            return "emptyguidelines";
        }
        MetaModel metamodel = guideline.getOwnerModel();
        // The meta-model is recorded, not the metaclass, so several guidelines of one meta-model
        // give one entry.
        guidelines.add(metamodel);
        return guidelineLabel(metamodel);
    }

    /**
     * Returns the guidelines used by elements in the closure, only
     * up to this point.
     * @return document guidelines
     */
    public Set getGuidelines() {
        // The live set is returned; it keeps growing with every later describeGuideline call.
        return guidelines;
    }

    /**
     * Returns the label used to display the guideline link: the
     * guideline name followed by an identifier of the meta-model.
     * @param metamodel model
     * @return label describing the guideline
     */
    public String guidelineLabel(MetaModel metamodel) {
        // Format is sanitized name, underscore, element id; the id keeps labels distinct when two
        // meta-models share a name.
        return guidelineBaseName(metamodel) + "_" + HtmlPages.elementId(metamodel.getElement());
    }

    /**
     * Returns the sanitized guideline name.
     * @param metamodel guideline
     * @return sanitized name
     */
    private static String guidelineBaseName(MetaModel metamodel) {
        return HtmlPages.sanitizeName(metamodel.getName());
    }

    /**
     * Returns the packagers of the closure whose parent is missing or
     * not in the closure.
     * @return orphaned packagers
     */
    public Set getOrphanPackagers() {
        final Set result = new HashSet();
        for (Iterator iter = processed.iterator(); iter.hasNext();) {
            final EModelElement element = (EModelElement)iter.next();
            // The parent must be processed; a parent that is only pending still makes the packager
            // an orphan.
            if (ItemKindCategory.PACKAGER.equals(ModelElementAccess.getItemKind(element).getCategory())) {
                final EModelElement semanticElement = ModelElementAccess.getSemanticElement(element);
                // A packager without a semantic parent always counts as an orphan.
                if (semanticElement == null) {
                    result.add(element);
                } else {
                    if (!processed.contains(semanticElement)) {
                        result.add(element);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the models whose content must also be described.
     * @return models to describe
     */
    public Set getModelsToDescribe() {
        // The live set is returned; each drainPending can add to it.
        return modelsToDescribe;
    }

    /**
     * Returns the path and/or description text of the given element, computing the
     * (description, path) text once and then fetching it from the cache.
     * @param element model element
     * @param path whether the path is requested
     * @param doc whether the documentation is requested
     * @return text describing the element
     */
    String describeElement(EModelElement element, boolean path, boolean doc) {
        // The cache key is the element alone, so the path and doc flags never change what is built
        // or cached.
        ElementText text = (ElementText)textCache.get(element);
        if (text == null) {
            text = buildText(element);
            textCache.put(element, text);
        }
        // The requested parts are returned; roots have an empty path and therefore yield at most
        // their description.
        if (path && !"".equals(text.path)) {
            if (doc && !"".equals(text.description)) {
                return text.path + "&#13;" + text.description;
            }
            return text.path;
        }
        if (doc && !"".equals(text.description)) {
            return text.description;
        }

        return "";
    }

    /**
     * Produces the (description, path) text of the given element.
     * @param element model element
     * @return description and path of the element
     */
    private ElementText buildText(EModelElement element) {
        final ElementText result = new ElementText();
        // Roots get no path.
        if (roots.contains(element)) {
            result.path = "";
        } else {
            result.path = elementPath(element);
        }
        result.description = HtmlPublishHelper.getDocumentation(element);
        return result;
    }

    /**
     * Returns the business path of a model element, represented by
     * its hierarchy in the model.
     * 
     * @param elt model element
     * @return business path of the element
     */
    public String elementPath(final EModelElement elt) {
        // A fresh list is needed on each call because buildPath fills it in place.
        return buildPath(elt, new ArrayList(), false);
    }

    /**
     * Returns the business path of a model element, represented by
     * its hierarchy in the model.
     * 
     * @param elt model element
     * @param l working variable
     * @param b working variable
     * @return business path of the element
     */
    public String buildPath(final EModelElement elt, final List l, final boolean b) {
        // b tells whether the element added one level below was a root; the climb stops at the top
        // element or one level above the first root met, so a root's parent is the first line of
        // the path.
        final EModelElement parent = ModelElementAccess.getSemanticElement(elt);
        if ((parent != null) && !b) {
            l.add(0, elt);
            return buildPath(parent, l, roots.contains(elt));
        } else {
            String result = "";
            String prefix1 = "";
            String prefix2 = "";
            // Elements are prepended, so the list runs from the top element down to the requested
            // one.
            l.add(0, elt);
            for (Iterator i = l.iterator(); i.hasNext();) {
                final EModelElement current = (EModelElement)i.next();
                String name = ModelElementHelper.getDisplayName(current);
                // The placeholder passes through escapeText like any real name.
                if (name == null || name.length() == 0) {
                    name = "<nameless>";
                }
                name = HtmlUtils.escapeText(name);
                String metaName = null;
                Metaclass meta = ActivationManager.getInstance().getKind(current);
                if (meta == null) {
                    metaName = "";
                } else {
                    // The metaclass label goes through attributeLabel and therefore shares
                    // labelCache with attribute labels.
                    metaName = " [" + attributeLabel(meta) + "]";
                }
                // Each line is indented three non-breaking spaces deeper than the last, and lines
                // after the first are separated by "&#13;"; for [A, B] with metaclasses MA and MB
                // the result is "A [MA]&#13;&nbsp;&nbsp;&nbsp;B [MB]".
                result = result + prefix2 + prefix1 + name + metaName;
                prefix1 = prefix1 + "&nbsp;&nbsp;&nbsp;";
                prefix2 = "&#13;";
            }
            return result;
        }
    }

    /**
     * Returns the type of an attribute formatted in HTML.
     * 
     * @param meta meta-attribute
     * @return type of the attribute, formatted in HTML
     */
    String attributeDescription(ModelNode meta) {
        // A cached entry is only recognized when non-null, so a null result is recomputed on every
        // call.
        String result = (String)attributeCache.get(meta);
        if (result == null) {
            result = HtmlPublishHelper.toHtmlText(meta.getTypeName());
            attributeCache.put(meta, result);
        }
        return result;
    }

    /**
     * Returns the business label of an attribute.
     * 
     * @param meta meta-attribute
     * @return business label of the attribute
     */
    String attributeLabel(ModelNode meta) {
        String result = (String)labelCache.get(meta);
        if (result == null) {
            result = HtmlUtils.escapeText(meta.getName());
            labelCache.put(meta, result);
        }
        return result;
    }

    /**
     * Returns the number of elements of the closure already processed.
     * @return number of processed elements
     */
    public int countProcessed() {
        return processed.size();
    }

    /**
     * Determines whether a model element is relevant. Results are
     * cached per element.
     * @param element model element to be tested
     * @return <code>true</code>: the element is relevant; otherwise <code>false</code>
     */
    boolean isRelevant(EModelElement element) {
        // The result is boxed into the cache, so each element is tested at most once per context.
        final Boolean b = (Boolean)booleanCache.get(element);
        if (b == null) {
            final boolean result = ElementUtils.hasOtherMarkValues(element, null, true);
            booleanCache.put(element, result);
            return result;
        }
        return b.booleanValue();
    }
}
