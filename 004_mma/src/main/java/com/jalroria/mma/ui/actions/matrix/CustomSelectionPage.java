/*
 * Selection page that expands chosen metaclasses into their connected elements and their targets'
 * connections. It keeps only packager or classifier kinds held by an active activation. Each
 * expansion filters twice: once by kind and Activation elements, then through the owning action's
 * retainActive, which uses tracker keys.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.business.activation.Activation;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ElementProperties;
import com.jalroria.mma.ui.wizards.ElementSelectionPage;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class CustomSelectionPage extends ElementSelectionPage
{
    /**
     * Action that supplies the activation filter applied in both expansions.
     */
    final CustomSelectionAction owner;

    CustomSelectionPage( CustomSelectionAction action, Set preview )
    {
        // The preview set goes to the base page with false as its flag.
        super( preview, false );
        this.owner = action;
    }

    /**
     * Every entry is cast to Metaclass, so the set must hold only LeafItems.
     */
    private void retainActivationItems( Set input )
    {
        // Drops every entity whose kind category is neither PACKAGER nor CLASSIFIER; removal goes
        // through the iterator so the loop stays valid.
        Iterator entities = input.iterator();
        while ( entities.hasNext() )
        {
            Metaclass nextEntity = (Metaclass) entities.next();

            if ( ( !ItemKindCategory.PACKAGER.equals( nextEntity.getKind().getCategory() ) )
                && ( !ItemKindCategory.CLASSIFIER.equals( nextEntity.getKind().getCategory() ) ) )
            {
                entities.remove();
            }
        }

        // intersect with the set of relevant entities inside the active
        // activations only
        Set allActive = new HashSet();

        // Union of the elements of all activations; each item is cast to Activation.
        Iterator aIt = com.jalroria.mma.business.activation.ActivationManager.getInstance().getAllActivations().iterator();
        while ( aIt.hasNext() )
        {
            Activation nextA = (Activation) aIt.next();

            allActive.addAll( nextA.getElements() );
        }

        // After this, an entity stays only if it passed the kind check and some activation
        // contains it.
        input.retainAll( allActive );
    }

    /**
     * Replaces each selected metaclass with its directly connected elements. The selected items
     * are not added themselves, so a selection with no connections expands to an empty set.
     */
    @Override
    protected Set expandSelection( Set selection )
    {
        Set result = new HashSet();

        Iterator itit = selection.iterator();
        while ( itit.hasNext() )
        {
            Metaclass next = (Metaclass) itit.next();

            result.addAll( this.collectDirect( next ) );
        }

        // Both filters must pass, so a result has to appear among the Activation elements and
        // among the tracker keys.
        this.retainActivationItems( result );
        // intersect with the set of relevant entities inside the active
        // activations only
        this.owner.retainActive( result );

        return (result);
    }

    /**
     * For each selected metaclass, the target of its TARGET property supplies the connections. The
     * total argument is not read.
     */
    @Override
    protected Set expandTargets( Set selection, Set total )
    {
        Set result = new HashSet();

        Iterator it = selection.iterator();
        while ( it.hasNext() )
        {
            Metaclass nextEntity = (Metaclass) it.next();

            result.addAll( this.collectTargets( nextEntity ) );

        }

        this.retainActivationItems( result );
        this.owner.retainActive( result );

        return (result);
    }

    /**
     * Returns a new set, so the metaclass's own connected collection is not modified by later
     * filtering.
     */
    private Set collectDirect( Metaclass next )
    {
        Set result = new HashSet();

        result.addAll( next.getConnected() );

        return (result);
    }

    /**
     * Copies the connections of the metaclass named by the TARGET property into a new set.
     */
    private Set collectTargets( Metaclass next )
    {
        Set result = new HashSet();

        // A missing TARGET property, or a value that is not a Metaclass, contributes nothing.
        PropertyDefinition target = next.getProperty( ElementProperties.TARGET );
        if ( target != null )
        {
            Object obj = target.getValue();
            if ( obj instanceof Metaclass )
            {
                result.addAll( ( (Metaclass) obj ).getConnections() );
            }
        }

        return (result);
    }
}
