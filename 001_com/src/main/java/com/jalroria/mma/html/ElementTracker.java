/*
 * Tracks which model elements a report covers, in two phases. The constructor seeds a pending set
 * from the filtered elements, their related elements and any association elements that refer to
 * them. While collecting, accept adds further elements to pending or records them as rejected, and
 * takeCollected moves pending into visited and returns that batch. After stopCollecting, accept
 * only answers yes for elements already visited. The same object also caches tooltip, mark label,
 * mark name and visibility values per element, and records the mark-kind registries whose keys
 * were requested.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.NamedElement2;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelQueries;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.html2.HtmlUtil;
import com.jalroria.mma.html2.PublishHelper;
import com.jalroria.mma.util.HtmlUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class ElementTracker {

    public ElementTracker(Set filteredElements)
    {
        visited = new HashSet();
        pending = new HashSet();
        rejected = new HashSet();
        packagedModels = new HashSet();
        guidelines = new HashSet();
        collecting = true;
        labelCache = new HashMap(1000);
        markCache = new HashMap(1000);
        nameCache = new HashMap(1000);
        visibilityCache = new HashMap();
        // Model roots are collected later only if some filtered element itself has no owner;
        // excludeModelRoots can still turn this off.
        boolean hasModelRoot = false;
        Iterator iterator = filteredElements.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            EModelElement filteredElement = (EModelElement)iterator.next();
            pending.addAll(ModelElementAccess.getRelatedElements(filteredElement, true));
            pending.add(filteredElement);
            if(ModelElementAccess.getOwnerElement(filteredElement) == null)
                hasModelRoot = true;
            // Referencing elements are added only when their item kind is an association kind;
            // other referrers must come in through accept.
            for(Iterator iterator1 = ModelElementAccess.getReferencingElements(filteredElement).iterator(); iterator1.hasNext();)
            {
                EModelElement elementwithassociation = (EModelElement)iterator1.next();
                if(UmlItemKinds.isAssociationKind(ModelElementAccess.getItemKind(elementwithassociation)))
                    pending.add(elementwithassociation);
            }

        } while(true);
        includeModelRoots = hasModelRoot;
    }

    public void stopCollecting()
    {
        collecting = false;
    }

    public void excludeModelRoots()
    {
        includeModelRoots = false;
    }

    public boolean accept(EModelElement element)
    {
        // Unhandled item kinds are refused even when already visited, because this check runs
        // first.
        if(ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind(element)))
            return false;
        if(visited.contains(element))
            return true;
        // While collecting, each decision is remembered: accepted elements go to pending and
        // refused ones to rejected, so shouldCollect runs once per refused element. An element
        // that is already pending but not yet taken is simply added again, which changes nothing
        // because pending is a set.
        if(collecting)
        {
            if(rejected.contains(element))
                return false;
            if(shouldCollect(element))
            {
                pending.add(element);
                return true;
            } else
            {
                rejected.add(element);
                return false;
            }
        } else
        {
            // Once collecting has stopped, only visited elements are accepted, so an element first
            // seen now is refused without being recorded.
            return false;
        }
    }

    private boolean shouldCollect(EModelElement element)
    {
        ItemKind itemKind = ModelElementAccess.getItemKind(element);
        // A model with no owner is a root and follows includeModelRoots, and a nested model is
        // always collected. Every other element is collected unless PublishHelper reports it
        // hidden.
        if(UmlItemKinds.MODEL.equals(itemKind))
        {
            if(ModelElementAccess.getOwnerElement(element) == null)
                return includeModelRoots;
            else
                return true;
        }
        return !PublishHelper.isHidden(element);
    }

    public Set takeCollected()
    {
        // The batch is copied before pending is cleared, so elements accepted afterwards form the
        // next batch. Each element moves to visited, and models that are active and have a parent
        // are also recorded as packaged models.
        Set collected = new HashSet(pending);
        EModelElement element;
        for(Iterator iterator = pending.iterator(); iterator.hasNext(); visited.add(element))
        {
            element = (EModelElement)iterator.next();
            if(UmlItemKinds.MODEL.equals(ModelElementAccess.getItemKind(element)) && ActivationManager.getDefaultManager().isActive(element) && ModelQueries.getParentElement(element) != null)
                packagedModels.add(element);
        }

        pending.clear();
        return collected;
    }

    public int pendingCount()
    {
        return pending.size();
    }

    public String guidelineKey(MetaClass metaclass)
    {
        // A null metaclass maps to the fixed key emptyguidelines and records nothing; otherwise
        // its root registry is added to guidelines before its key is built.
        if(metaclass == null)
        {
            return "emptyguidelines";
        } else
        {
            MarkKindRegistry registry = metaclass.getRootModel();
            guidelines.add(registry);
            return keyOf(registry);
        }
    }

    /**
     * Returns the live set, so later guidelineKey calls still add to what the caller holds.
     */
    public Set getGuidelines()
    {
        return guidelines;
    }

    public String keyOf(MarkKindRegistry registry)
    {
        // The key is the sanitized registry name followed by the element key of its Ecore element.
        return new StringBuilder(String.valueOf(nameOf(registry))).append(HtmlUtil.elementKey(registry.getEcoreElement())).toString();
    }

    private static String nameOf(MarkKindRegistry registry)
    {
        return HtmlUtil.sanitizeName(registry.getName());
    }

    public Set getTopLevelElements()
    {
        Set topLevel = new HashSet();
        Iterator iterator = visited.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            EModelElement element = (EModelElement)iterator.next();
            // A packager counts as top level when it has no parent or its parent was never
            // visited; elements of other categories are never included.
            if(ItemKindCategory.PACKAGER.equals(ModelElementAccess.getItemKind(element).getCategory()))
            {
                EModelElement parent = ModelQueries.getParentElement(element);
                if(parent == null)
                    topLevel.add(element);
                else
                    if(!visited.contains(parent))
                        topLevel.add(element);
            }
        } while(true);
        return topLevel;
    }

    public Set getPackagedModels()
    {
        return packagedModels;
    }

    public String getTooltip(EModelElement element)
    {
        // Tooltips are built once per element and then reused, because the map is never cleared.
        String tooltip = (String)labelCache.get(element);
        if(tooltip == null)
        {
            tooltip = buildTooltip(element);
            labelCache.put(element, tooltip);
        }
        return tooltip;
    }

    /**
     * Builds the escaped full path, plus " [name]" when a metaclass exists. When the element has
     * documentation, it follows a dashed line set between two &#013; carriage returns.
     */
    private String buildTooltip(EModelElement element)
    {
        String kindName;
        MetaClass metaclass = ActivationManager.getDefaultManager().metaClassOf(element);
        if(metaclass == null)
            kindName = "";
        else
            kindName = new StringBuilder(" [").append(getMarkName(metaclass)).append("]").toString();
        String label = new StringBuilder(String.valueOf(HtmlUtils.escapeText(ModelLabels.getFullPath(element)))).append(kindName).toString();
        String documentation = PublishHelper.getDocumentation(element);
        if("".equals(documentation))
            return label;
        else
            return new StringBuilder(String.valueOf(label)).append("&#013;-------------------------------&#013;").append(documentation).toString();
    }

    public String getMarkLabel(NamedElement2 namedelement)
    {
        String label = (String)markCache.get(namedelement);
        if(label == null)
        {
            label = PublishHelper.toHtmlSnippet(namedelement.getDescription());
            markCache.put(namedelement, label);
        }
        return label;
    }

    public String getMarkName(NamedElement2 namedelement)
    {
        String name = (String)nameCache.get(namedelement);
        if(name == null)
        {
            name = HtmlUtils.escapeText(namedelement.getName());
            nameCache.put(namedelement, name);
        }
        return name;
    }

    public int visitedCount()
    {
        return visited.size();
    }

    boolean isVisible(EModelElement element)
    {
        // Visibility is cached as a Boolean per element, so PublishHelper.isHidden runs at most
        // once per element for the tracker's lifetime.
        Boolean cached = (Boolean)visibilityCache.get(element);
        if(cached == null)
        {
            boolean visible = !PublishHelper.isHidden(element);
            visibilityCache.put(element, Boolean.valueOf(visible));
            return visible;
        } else
        {
            return cached.booleanValue();
        }
    }

    /**
     * visited holds elements already returned by takeCollected, pending holds those accepted since
     * the last call, and rejected holds elements refused while collecting.
     */
    private Set visited;
    private Set pending;
    private Set rejected;
    private Set packagedModels;
    private Set guidelines;
    private boolean collecting;
    private boolean includeModelRoots;
    private Map labelCache;
    private Map markCache;
    private Map nameCache;
    private final Map visibilityCache;
}
