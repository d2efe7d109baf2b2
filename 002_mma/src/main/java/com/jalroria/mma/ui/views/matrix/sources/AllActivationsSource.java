/*
 * Builds a matrix source from the elements of a set of activation metaclasses. The first metaclass
 * taken from the set becomes the key. rebuild widens the set with that key's public metaclasses
 * and the key itself, then, for each metaclass of each activation, adds the elements linked to
 * every element of that kind. validateSelection swaps in the kinds of a stereotyped selection and
 * rebuilds.
 */
package com.jalroria.mma.ui.views.matrix.sources;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Dynamic source representing associations involved in a set of
 * activations.
 */
public class AllActivationsSource extends ElementSetSource {

    /** The activation for which we're displaying. */
    private Metaclass activation;

    /** The activations whose elements are displayed. */
    private Set activations;

    /**
     * Constructor.
     */
    public AllActivationsSource(Set activations) {
        super();
        this.activations = activations;
        // Takes whichever element the set's iterator yields first; an empty set throws
        // NoSuchElementException here.
        this.activation = (Metaclass) activations.iterator().next();

        rebuild();
    }

    public void rebuild() {
        // make sure all subitems are in
        activations.addAll(activation.getPublicMetaclasses());
        activations.add(activation);

        // Filled only after the activation set has been widened, so metaclasses added above are
        // covered in the same pass.
        elements = new HashSet();

        Iterator actIt = activations.iterator();
        while (actIt.hasNext()) {

            // This local variable hides the activation field inside the loop; the field still
            // holds the key returned by getActivation.
            Metaclass activation = (Metaclass) actIt.next();

            List nodes = activation.getMetaclassesOf(false);
            Iterator nodeIt = nodes.iterator();
            while (nodeIt.hasNext()) {
                Metaclass modelElement = ((Metaclass) nodeIt.next());
                // Each element of this kind is passed to addRelated, which adds the elements
                // linked to it.
                Set relations = ActivationManager.getInstance().getElementsOfKind(modelElement);
                Iterator relIt = relations.iterator();
                while (relIt.hasNext()) {
                    addRelated((EModelElement) relIt.next());
                }

            }

        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.jalroria.mma.ui.views.matrix.sources.MatrixSource#getKey()
     */
    public Object getActivation() {
        return activation;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.jalroria.mma.ui.views.matrix.sources.MatrixSource#getSelection()
     */
    public Object getTitle() {
        return "All Activations";
    }

    /** {@inheritDoc} */
    public String validateSelection(EModelElement modelElement) {
        if (ModelElementAccess.hasItemKindStereotype(modelElement)) {
            // A metaclass of no activated metamodel leaves the view as it is.
            Set kinds = ActivationManager.getInstance().getKindsOf(modelElement);
            if (kinds.isEmpty()) {
                return "The selected metaclass is not involved in any activation.";
            }
            // The kinds set becomes the activation set, and the following rebuild adds the new
            // key's public metaclasses into it.
            activations = kinds;
            activation = (Metaclass) activations.iterator().next();
            rebuild();
            return null;
        }
        if (activation != null) {
            return "Select a metaclass to update the view or uncheck the 'link to selection' button";
        } 
            return "The selected metaclass is not involved in any activation.";
        
    }

    /** {@inheritDoc} */
    public boolean isSelectionBased() {
        return true;
    }
}
