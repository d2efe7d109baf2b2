/*
 * Builds the nested creation wizard from the state held by the model file page: its model element,
 * selected root kind, destination folder and file name. The file page installs a new node each
 * time validation passes. getWizard reads those page fields at the moment it is called, so changes
 * made on the page before that call are picked up.
 */
package com.jalroria.mma.ui.wizards;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.swt.graphics.Point;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.uml.MetaModelBuilder;
import com.jalroria.mma.ui.common.ActivationKind;
import com.jalroria.mma.ui.common.LicenseCheck;

/**
 * This node leads to the wizard that creates the new model file.
 */
class NewModelWizardNode implements IWizardNode
{
  final ModelFileWizardPage page;

  NewModelWizardNode( ModelFileWizardPage page )
  {
    this.page = page;
  }

  public void dispose()
  {
    // Intentionally empty
  }

  /**
   * @see IWizardNode#isContentCreated()
   */
  public boolean isContentCreated()
  {
    return false;
  }

  /**
   * @see IWizardNode#getExtent()
   */
  public Point getExtent()
  {
    return null;
  }

  /**
   * Get the wizard for the node.
   */
  @Override
  public IWizard getWizard()
  {
    MetaModelBuilder metaModelBuilder = new MetaModelBuilder();

    MetaModel modelDescriptor = metaModelBuilder.getMetaModel( page.modelElement, false );
    // This stays null, so both the license check and the validator receive no root context.
    EModelElement rootElementContext = null;
    if( modelDescriptor != null )
    {
      // Get the kind of root element
      Metaclass rootElementKind = page.selectedRootKind;
      // A failed license check yields no wizard, just as a model element without a metamodel does.
      if( !LicenseCheck.checkLicense( ActivationKind.ACTIVATION, modelDescriptor, rootElementContext, true ) )
      {
        return null;
      }
      MarkValidator markValidator = new MarkValidator( ActivationManager.getInstance(), modelDescriptor,
                                                        rootElementContext, false );
      // The file name is passed exactly as typed; no extension is added here.
      return new CreateModelWizard( page.modelElement, rootElementKind, markValidator, page.destinationFolder,
                                     page.fileNameText.getText() );
    }
    return null;
  }

}
