package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.ImageRegistry;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Page to select the metaclass of an arbitrary item handled by a ChildWizardNode.
 */
class MetaClassSelectionPage
    extends ElementChoicePage {

    /**
     * Create a page for subset selection.
     * 
     * @param anElement The linked element whose metaclass is to be selected.
     * @param selectables The subset of types that are presented.
     * @param canBeEmbedded Flag to show whether unselected items might be embedded.
     */
    public MetaClassSelectionPage(
        EModelElement anElement, 
        List selectables, 
        boolean canBeEmbedded) {
        super(anElement, selectables);
        MetaClass clazz =
            ActivationManager.getDefaultManager().metaClassOf(anElement);
        // An unclassified element is titled by its item kind. A classified one is titled by its
        // current metaclass, since the page then replaces it.
        if (clazz == null) {
            setTitle("Identify the "
                + ModelElementAccess.getItemKind(anElement).getLabel());
            setDescription("Select an appropriate metaclass");
        } else {
            setTitle("Change the " + clazz.getName());
            setDescription("Select a new metaclass");
        }
        setImageDescriptor(ImageRegistry.getImageDescriptor("change"));
        // canBeEmbedded goes only to the node, and this page is passed as both of its page
        // arguments.
        super.setWizardNodeContext(new ChildWizardNode(this, this, canBeEmbedded));
    }
}
