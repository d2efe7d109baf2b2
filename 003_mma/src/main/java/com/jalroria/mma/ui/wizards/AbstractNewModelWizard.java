/*
 * Sets up a wizard that creates one element of a given metaclass. Each constructor builds an
 * ElementContext from the context element, the edited element and the mark information, then asks
 * ModelHelper.buildViolations for the activation targets of the root kind. If any target has a
 * depth above zero, it forces the Previous and Next buttons. addPages then adds a single page
 * chosen by item kind, and canFinish delegates to that page. Subclasses supply performFinish.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.modelaccess.UmlItemKinds;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.ui.INewWizard;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.ActivationTarget;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;

/**
 * Base wizard for the creation of objects of a single kind.
 */
public abstract class AbstractNewModelWizard extends ModelWizard implements INewWizard
{
  /**
   * The only page this wizard adds; canFinish dereferences it, so canFinish must not run before
   * addPages.
   */
  protected ScrollablePropertyPage page;

  protected final com.jalroria.mma.data.definition.Metaclass rootElementKind;
  protected final ElementContext context;
  protected final EModelElement contextElement;
  protected final MarkValidator validator;
  /**
   * Read only when addPages builds an ItemPropertiesPage, so setting it after addPages has run has
   * no effect.
   */
  protected boolean useDefaults = false;

  public AbstractNewModelWizard( final EModelElement contextElement, final Metaclass rootElementKind,
                                  final EModelElement modelElement, final MarkValidator validator )
  {
    super( modelElement );
    super.setHelpAvailable( false );
    final MarkValidator elementInfo;

    // Mark information comes from the edited element when there is one; otherwise it is looked up
    // from the context element.
    if( modelElement == null )
    {
      elementInfo = ActivationManager.getInstance().findElementInfo( contextElement );
    }
    else
    {
      elementInfo = ActivationManager.getInstance().findElementInfo( modelElement );
    }

    this.modelElement = modelElement;
    this.contextElement = contextElement;
    this.context = new ElementContext( this.contextElement, this.modelElement, elementInfo );
    this.rootElementKind = rootElementKind;
    this.validator = validator;

    // Only the depth of each target is inspected here; a single target deeper than zero is enough
    // to force both navigation buttons.
    List<ActivationTarget> targets = ModelHelper.buildViolations( null, rootElementKind, null, true );

    setNeedsProgressMonitor( true );

    for( ActivationTarget next : targets )
    {
      if( next.getDepth() > 0 )
      {
        super.setForcePreviousAndNextButtons( true );
      }
    }
  }

  /**
   * Package-private variant with no context or edited element; the ElementContext is built from
   * the validator alone.
   */
  AbstractNewModelWizard( final Metaclass aRootElementKind, final MarkValidator validator )
  {
    super( null );
    super.setHelpAvailable( false );

    this.modelElement = null;
    this.contextElement = null;
    this.context = new ElementContext( null, validator );
    this.rootElementKind = aRootElementKind;
    this.validator = validator;

    List<ActivationTarget> targets = ModelHelper.buildViolations( null, aRootElementKind, null, true );

    setNeedsProgressMonitor( true );

    for( ActivationTarget next : targets )
    {
      if( next.getDepth() > 0 )
      {
        super.setForcePreviousAndNextButtons( true );
      }
    }
  }

  public void addPages()
  {
    // Association kinds get a roles page; every other kind gets a properties page that also
    // receives useDefaults.
    if( UmlItemKinds.isAssociationKind( rootElementKind.getItemKind() ) )
    {
      page = new AssociationRolesWizard( getShell(), contextElement, rootElementKind, context,
                                          modelElement, validator, null );
    }
    else
    {
      page = new ItemPropertiesPage( getShell(), contextElement, rootElementKind, context, modelElement,
                                      validator, null, useDefaults );
    }
    addPage( page );
  }

  /**
   * @see IWizard#performFinish()
   */
  public abstract boolean performFinish();

  /**
   * Finishing depends entirely on the state of the single page added in addPages.
   */
  public boolean canFinish()
  {
    return page.canFinish();
  }
}
