/*
 * Matrix content for the model elements bound to a metaclass and its relatives. Starting from the
 * first metaclass in the given set, refresh widens the set with that metaclass and its private
 * ancestors. It then gathers, through addMatch, the model elements the default ActivationManager
 * binds to each filtered ancestor of each metaclass in the set. A selected stereotyped item can
 * switch the view to the metaclasses that reference it.
 */
package com.jalroria.mma.ui.views.matrix.content;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.engine.binding.ActivationManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class AllActivationsContent
    extends AbstractMatrixContent
{
    private MetaClass activation;
    private Set elements;

    public AllActivationsContent(Set set)
    {
        this.elements = set;
        // The set must not be empty: its first element becomes the selected metaclass, and next()
        // on an empty iterator throws.
        activation = (MetaClass)set.iterator().next();
        refresh();
    }

    public void refresh()
    {
        // The stored set is the caller's own set object, so the added ancestors show up in the
        // caller's set as well.
        elements.addAll(activation.getPrivateAncestors());
        elements.add(activation);
        // A fresh set on every refresh lets getTable notice changed contents and rebuild the
        // matrix.
        matches = new HashSet();
        for (Iterator iterator = elements.iterator(); iterator.hasNext();)
        {
            MetaClass meta = (MetaClass)iterator.next();
            List ancestors = meta.getAncestorsFiltered(false);
            for (Iterator iterator1 = ancestors.iterator(); iterator1.hasNext();)
            {
                MetaClass type = (MetaClass)iterator1.next();
                Set related = ActivationManager.getDefaultManager().elementsForMetaClass(
                    type);
                for (Iterator iterator2 = related.iterator(); iterator2.hasNext();)
                {
                    EModelElement element = (EModelElement)iterator2.next();
                    addMatch(element);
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
        // Returns a fixed title string rather than a collection; the interface exposes this value
        // as the view title.
        return "All Activations";
    }

    public String getRejectionMessage(EModelElement item)
    {
        if (ModelElementAccess.hasItemKindStereotype(item))
        {
            // Replaces elements with the metaclasses referencing the item; an item no metaclass
            // references leaves the view as it is.
            Set referencing = ActivationManager.getDefaultManager().findReferencing(
                item);
            if (referencing.isEmpty())
            {
                return "The selected metaclass is not involved in any activation.";
            }
            elements = referencing;
            activation = (MetaClass)elements.iterator().next();
            refresh();
            return null;
        }
        if (activation != null)
        {
            return "Select a metaclass to update the view or uncheck the 'link to selection' button";
        }
        return "The selected metaclass is not involved in any activation.";
    }

    public boolean isSelectionBased()
    {
        return true;
    }

}
