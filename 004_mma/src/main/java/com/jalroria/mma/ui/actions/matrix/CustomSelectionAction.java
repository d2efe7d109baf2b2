/*
 * Opens a custom trace matrix for a set of selected elements. It gathers every connectable element
 * reachable from the selection and lets the user pick source, target and relationship kinds in a
 * ConnectionFilterDialog. It then shows a CustomSelectionContent built from those kinds. A helper
 * narrows a set to elements held by any activation, and CustomSelectionPage calls it.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.RelationEnd;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.relations.ConnectionItems;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.views.matrix.ConnectionFilterDialog;
import com.jalroria.mma.ui.views.matrix.MatrixView;
import com.jalroria.mma.ui.views.matrix.content.CustomSelectionContent;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;

public class CustomSelectionAction extends Action
{
    /**
     * The elements the matrix is scoped to; each entry is cast to EModelElement in run.
     */
    protected final Set selection;
    protected final Shell shell;

    Set visited = new HashSet();

    public CustomSelectionAction( Set selection, Shell shell )
    {
        this.selection = selection;
        this.shell = shell;
        this.setText( "Custom Selection..." );
    }

    @Override
    public void run()
    {
        // obtain set of interesting elements:
        // only considers entities of selection
        // and the connections related to them
        Set allConnections = new HashSet();

        Iterator elementIt = selection.iterator();
        while ( elementIt.hasNext() )
        {
            // Each selected element is expanded with collectReachable, using false for its flag.
            // Only the connectable results are kept.
            Set nextSet = ModelElementAccess.collectReachable((EModelElement) elementIt.next(), false);
            Iterator it = nextSet.iterator();
            while ( it.hasNext() )
            {
                EModelElement nextElement = (EModelElement) it.next();
                if ( ConnectionItems.isConnectable( nextElement ) )
                {
                    allConnections.add( nextElement );
                }
            }
        }

        // With no connectable elements, an info message is shown and no dialog opens.
        if ( allConnections.isEmpty() )
        {
            // no relevant relationships
            CommonUi
                .showInfo( "Trace Matrix View - Custom Selection",
                    "There are no connections within the selected scope." );
        }
        else
        {
            // The dialog gets the collected connections and null for its second argument.
            ConnectionFilterDialog page = new ConnectionFilterDialog( allConnections, null );

            // The matrix is built only when open returns true, so closing the dialog any other way
            // changes nothing.
            if ( page.open( shell ) )
            {
                // The content is scoped to the original selection, not to the collected
                // connections; the connections only feed the dialog's choices.
                CustomSelectionContent model =
                    new CustomSelectionContent( selection, page.getSourceKinds(),
                        page.getTargetKinds(), page.getRelationshipKinds() );

                // open a new Trace Matrix
                MatrixView.openView();
                // The view is opened before its static instance is used.
                com.jalroria.mma.ui.views.matrix.MatrixView.instance.setMatrix( model );
            }
        }
    }

    /**
     * Walks from a metaclass through each referrer's child and that child's subclasses. It records
     * the name of each subclass that has a binding in the given tracker and is a bidirectional
     * link. The visited set stops repeated descent into a subclass, which also ends cycles.
     */
    private void collectConnections( ActivationTracker ca, Metaclass item, Set result, Set visited )
    {
        Iterator reps = item.getAllReferrers().iterator();
        while ( reps.hasNext() )
        {
            RelationEnd asRepr = (RelationEnd) reps.next();

            Iterator conns = asRepr.getChild().getSubclasses().iterator();
            while ( conns.hasNext() )
            {
                Metaclass next = (Metaclass) conns.next();

                // enter its id into the result set, in case it's active and
                // of a connection kind
                if ( ( ca.findBindingByKey( next ) != null )
                    && ( ConnectionItems.isBidirectionalLink( next ) ) )
                {
                    result.add( next.getName() );
                }

                // trigger recursion
                if ( !visited.contains( next ) )
                {
                    visited.add( next );
                    this.collectConnections( ca, next, result, visited );
                }
            }
        }
    }

    /**
     * Intersects the given Set with the elements of all activations.
     *
     * @param input a Set with EModelElements
     */
    final void retainActive( Set input )
    {
        // Union of the keys of every activation tracker. An input element survives only if at
        // least one activation holds it as a key.
        Set allActive = new HashSet();

        Iterator aIt = com.jalroria.mma.business.activation.ActivationManager.getInstance().getAllActivations().iterator();
        while ( aIt.hasNext() )
        {
            ActivationTracker nextA = (ActivationTracker) aIt.next();

            allActive.addAll( nextA.getKeys() );
        }

        // Changes the caller's set in place; with no activations the set becomes empty.
        input.retainAll( allActive );
    }
}
