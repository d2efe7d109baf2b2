/*
 * Runs a two-page wizard: first a metamodel selection page fed with the EMF elements of the root
 * kind, then a TopElementPage whose selected node supplies a nested wizard. This wizard itself
 * never finishes directly. On finish, if the nested wizard is a CreateModelWizard, its element
 * becomes this wizard's model element and the created flag is set.
 */
package com.jalroria.mma.ui.wizards;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.ui.IWorkbench;

import com.jalroria.mma.data.definition.Metaclass;

/**
 * Wizard for creating a new model based on an existing metamodel.
 */
public class NewModelFromMetamodelWizard extends ModelWizard
{
  private final EModelElement contextElement;

  private final Metaclass rootElementKind;

  private TopElementPage nodePage;

  /**
   * This wizard can never be finished directly.
   */
  public boolean canFinish()
  {
    // Finishing is left to the nested wizard that is reached through the node page.
    return false;
  }

  /**
   * Constructor for NewModelFromMetamodelWizard.
   */
  public NewModelFromMetamodelWizard( EModelElement element, Metaclass rootElementKind )
  {
    super( null );
    this.contextElement = element;
    this.rootElementKind = rootElementKind;
    setNeedsProgressMonitor( true );
  }

  /**
   * @see Wizard#addPages()
   */
  public void addPages()
  {
	addPage( new MetaModelSelectionPage( null, "Select a metamodel to base the new model upon.", null,
                                       rootElementKind.getEmfElements() ) );
    nodePage = new TopElementPage( contextElement, rootElementKind );
    addPage( nodePage );
  }

  /**
   * @see IWizard#performFinish()
   */
  public boolean performFinish()
  {
    // getSelectedNode is dereferenced without a check, so this assumes the node page has a
    // selected node.
    IWizard created = nodePage.getSelectedNode().getWizard();
    if( created instanceof CreateModelWizard )
    {
      modelElement = ( (CreateModelWizard) created ).getElement();

      this.created = true;
    }
    // Returns true even when no model was taken over, so the dialog closes in either case.
    return true;
  }

  public boolean isHelpAvailable()
  {
    return false;
  }

  /**
   * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
   */
  @Override
  public void init( IWorkbench workbench, IStructuredSelection selection )
  {
    setWindowTitle( "MetaModelAgent - Create New Model" );
  }
}
