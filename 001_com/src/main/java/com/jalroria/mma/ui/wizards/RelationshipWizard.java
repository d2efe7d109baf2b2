package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelLabels;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

/**
 * Page for editing the properties of a new relationship between two model elements.
 */
public class RelationshipWizard extends ElementPropertiesPage {
    /**
     * Construct the page.
     * 
     * @param shell
     *            the containing shell
     * @param source
     *            the source model element
     * @param target
     *            the target model element
     * @param newType
     *            the type of the element to update (if it is new)
     * @param host
     *            the host (new element parent)
     * @param metamodel
     *            the checked metamodel
     * @param added
     *            not used
     */
    RelationshipWizard(Shell shell, EModelElement source, EModelElement target, MetaClass newType,
            ElementContext host, MarkValidator metamodel, boolean added) {
        super(shell, source, newType, host, null, metamodel, null, false);
        
        model.setValue(UmlMarkRegistry.targetRelation, target);
        // For example: "<type name> from 'A' to 'B'", using the public concrete metaclass name and
        // the two element labels.
        setDescription(newType.getPublicConcreteMetaClass().getName() + " from '"
                + ModelLabels.getElementLabel(source) + "' to '" + ModelLabels.getElementLabel(target) + "'");
    }

    @Override
    protected Set createSelectedKinds() {
        Set kinds = new HashSet();
        kinds.add(UmlMarkRegistry.sourceRelation);
        kinds.add(UmlMarkRegistry.targetRelation);
        return kinds;
    }
}
