/*
 * Matrix content for one metaclass. refresh finds the metaclasses that reference the metaclass's
 * Ecore element and widens them with their private ancestors. For each given item that has an
 * activation, it keeps those instances of the widened classes that are also among the item's
 * related elements. Selecting an item with a classifier replaces the items with just that one and
 * refreshes.
 */
package com.jalroria.mma.ui.views.matrix.content;

import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.engine.binding.ActivationManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class SingleActivationContent
    extends AbstractMatrixContent
{
    final MetaClass activation;
    private final Set elements;


    public SingleActivationContent(Set set,
                                   MetaClass metaclass)
    {
        this.activation = metaclass;
        this.elements = set;
        refresh();
    }

    @Override
    public void refresh()
    {
        // validClasses keeps growing across the outer loop while matches is recreated on each
        // pass, so the last pass recomputes matches over every class gathered. If nothing
        // references the element, the loop never runs and matches keeps its previous value, which
        // is null right after construction.
        Set validClasses = new HashSet();
        Set metas = ActivationManager.getDefaultManager().findReferencing(
            activation.getEcoreElement());
        for (Iterator iterator = metas.iterator(); iterator.hasNext();)
        {
            MetaClass targetMeta = (MetaClass)iterator.next();
            validClasses.addAll(targetMeta.getPrivateAncestors());
            validClasses.add(targetMeta);
            matches = new HashSet();
            for (Iterator itemIterator = elements.iterator(); itemIterator.hasNext();)
            {
                EModelElement item = (EModelElement)itemIterator.next();
                if (ActivationManager.getDefaultManager().getActivationFor(
                    item) != null)
                {
                    // Only instances that are also related to the item pass. For example, item A
                    // related to {x, y} and a valid class with instances {y, z} adds just y.
                    Set related = ModelElementAccess.getRelatedElements(
                        item, false);
                    for (Iterator classIterator = validClasses.iterator(); classIterator.hasNext();)
                    {
                        MetaClass validClass = (MetaClass)classIterator.next();
                        for (Iterator instanceIterator = ActivationManager.getDefaultManager().elementsForMetaClass(
                            validClass).iterator(); instanceIterator.hasNext();)
                        {
                            EModelElement element = (EModelElement)instanceIterator.next();
                            if (related.contains(element))
                            {
                                addMatch(element);
                            }
                        }
                    }

                }
            }

        }

    }

    public Object getSelection()
    {
        return activation;
    }

    public Object getElements()
    {
        return elements;
    }

    public String getRejectionMessage(EModelElement item)
    {
        if (ModelElementHelper.hasClassifier(item))
        {
            // The final field still refers to the caller's set, which is emptied and refilled in
            // place.
            elements.clear();
            elements.add(item);
            refresh();
            return null;
        }

        ItemKind k = ModelElementAccess.getItemKind(item);
        if (ItemKind.UNHANDLED_ITEM.equals(k))
        {
            return "The selected item is not within an activation.";
        }

        return "The selected " + k.getLabel()
               + " is not within an activation.";
    }

    public boolean isSelectionBased()
    {
        return true;
    }

}
