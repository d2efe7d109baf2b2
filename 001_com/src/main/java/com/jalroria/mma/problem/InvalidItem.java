/*
 * Reports an item found under a source element that the metamodel of the scope does not allow
 * there. The mark kind says where the item was found: CHILDREN (owned or inherited content),
 * REFERENCES (shown on a diagram) or another kind. describe chooses its wording from the mark kind
 * and the item's kind category. getResolution suggests deleting the item when no metaclass in the
 * root model has its kind, and moving it otherwise.
 */
package com.jalroria.mma.problem;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.description.DescriptionFormatter;

import java.util.Iterator;

import org.eclipse.emf.ecore.EModelElement;

/* An item (i.e., a relation target or contained item) is not allowed
 * according to the metamodel.
 */
public class InvalidItem extends ItemProblem
{
    /**
     * The mark under which the invalid item was found; it selects the branch taken in describe and
     * getResolution.
     */
    private final MarkKind markKind;
    private final EModelElement item;
    
    public String getLabel()
    {
        return "Invalid Item";
    }
    
    public String getDescription()
    {
        return ModelLabels.getElementLabel(item);
    }
    
    public String getMessage()
    {
        // describeKind gets a non-null item here, so the wording is singular, for example "Invalid
        // relationship".
        return "Invalid " + describeKind(markKind, item, ModelElementAccess.getItemKind(item));
    }
    
    public MarkKind getMarkKind()
    {
        return markKind;
    }

    public EModelElement getItem()
    {
        return item;
    }

    public InvalidItem(EModelElement source, MetaClass scope, MarkKind markKind, EModelElement item) {
        super(source, scope, Severity.RULE);
        this.markKind = markKind;
        this.item = item;
    }

    public String describe(DescriptionFormatter f)
    {
        String elementLabel = f.elementLabel(element);
        String itemLabel = f.elementLabel(item);

        // The item's kind drives the CHILDREN branches; it is looked up on every call rather than
        // stored.
        ItemKind itemKind = ModelElementAccess.getItemKind(item);
        
        // Order matters: relation and diagram categories are tested first, then inheritance, then
        // association ends; any other child is described as "contains".
        if (MarkKind.CHILDREN.equals(markKind)) {
            if (ItemKindCategory.RELATION.equals(itemKind.getCategory())) {
                return "The " + elementLabel + " invalidly has the " + itemLabel + " relationship.";
            }
            if (ItemKindCategory.DIAGRAM.equals(itemKind.getCategory())) {
                return "The " + elementLabel + " invalidly has the " + itemLabel + " diagram.";
            }
            // isInherited is true only for a redefinable kind on a classifier element whose item
            // is owned by some other element.
            if (isInherited(item, itemKind))  {
                return "The " + elementLabel + " invalidly inherits the " + itemLabel + ".";
            }
            if (isAssociationEnd(item, itemKind))  {
                return "The " + elementLabel + " invalidly has the association end " + itemLabel + ".";
            }
            else {
                return "The " + elementLabel + " invalidly contains the " + itemLabel + ".";
            }
        }
        else if (MarkKind.REFERENCES.equals(markKind)) {
            return "The " + elementLabel + " invalidly shows the " + itemLabel + ".";
        }
        else {
            // Other mark kinds use the mark's label followed directly by a colon and the item
            // label, for example "has an invalid X:Y.".
            return "The " + elementLabel + " has an invalid " + markKind.getLabel() + ":" + itemLabel + ".";
        }
    }

    @Override
    public Object getRelatedObject()
    {
        return item;
    }

    public String getResolution(DescriptionFormatter f)
    {
        String itemLabel = f.elementLabel(item);

        if (MarkKind.CHILDREN.equals(markKind)) {
            
            // If no metaclass in the root model has the item's kind, there is nowhere the item
            // could be moved to, so deletion is suggested.
            boolean deleteNotMove = !containsKind(ModelElementAccess.getItemKind(item));
            if (deleteNotMove) {
                return
                    "<p>The " + itemLabel + " is not allowed anywhere and must " +
                    "be deleted.</p>";
            }
            return
                "<p>The " + itemLabel + " should be moved somewhere " +
                "else.</p>";
        }
        else if (MarkKind.REFERENCES.equals(markKind)) {
            return
                "<p>The " + itemLabel + " should be removed from " +
                "the diagram.</p>";
        }
        else {
            // Mark kinds other than CHILDREN and REFERENCES get no resolution text.
            return "";
        }
   }

    /**
     * A linear scan of every metaclass in the scope's root model, stopping at the first equal item
     * kind. It assumes the problem has a non-null scope.
     */
    private boolean containsKind(ItemKind itemKind)
    {
        // Whether some metaclass of the root model has the given item kind
        Iterator itemIter = getScope().getRootModel().getMetaClasses().iterator();
        while (itemIter.hasNext()) {
            MetaClass inScope = (MetaClass)itemIter.next();
            if (inScope.getItemKind().equals(itemKind)) {
                return true;
            }
        }
        
        return false;
    }

}
