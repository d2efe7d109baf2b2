/*
 * Eclipse view that shows HTML help for whatever is selected in the workbench or the property
 * views, or for activation events. Each selection or listener callback picks a page from
 * textBuilder and shows it through setStatusText, then refreshes the navigate action and the two
 * menu actions through updateNavigateAction and updateActions. createPartControl must run first,
 * because it builds the browser, the builder and the actions and registers the view as a listener;
 * dispose undoes those registrations. Back-navigation state lives in navigationHistory and
 * navigatingBack, which the Back action reads.
 */
package com.jalroria.mma.ui.views.guidance;

import com.jalroria.mma.quickfix.ActionItem;
import com.jalroria.mma.engine.binding.Activation;
import com.jalroria.mma.engine.binding.ActivationListener;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.problem.AbstractFeatureProblem;
import com.jalroria.mma.problem.ExclusiveOrProblem;
import com.jalroria.mma.problem.InvalidItem;
import com.jalroria.mma.problem.InvisibleItemProblem;
import com.jalroria.mma.problem.MetamodelProblem;
import com.jalroria.mma.problem.Problem;
import com.jalroria.mma.data.metamodel.AbstractRelationship;
import com.jalroria.mma.data.metamodel.CategorizedType;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.NamedElement2;
import com.jalroria.mma.data.modelaccess.ModelAccessException;
import com.jalroria.mma.tooladapters.TabbedPropertyViewSection;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.BrowserListener;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.FeatureListener;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.browser.BrowserView;
import com.jalroria.mma.ui.browser.BrowserViewFactory;
import com.jalroria.mma.ui.views.detail.DetailRenderer;
import com.jalroria.mma.ui.views.property.PropertyView;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class GuidanceView extends ViewPart implements ActivationListener, FeatureListener, ISelectionListener
{
    public static final String VIEW_ID = "com.jalroria.mma.ui.views.guidance.GuidanceView";

    /**
     * Stack of locations popped by BackAction. It is cleared on every structured selection change.
     */
    final Stack navigationHistory = new Stack();

    /**
     * True while the Back action may pop. It is set and cleared together with the Back button
     * image.
     */
    boolean navigatingBack;

    private BrowserView textControl;
    final private BrowserListener locationListener = new BrowserLocationListener(this);

    /**
     * Builds every page shown. It is created in createPartControl, so it is null before that.
     */
    GuidanceHtmlBuilder textBuilder;

    /**
     * Model that NavigateAction reveals in the explorer. It is written only by
     * updateNavigateAction.
     */
    NamedElement2 selectedModel;
    private Action navigateAction;
    private Action backAction;
    private AllPropertyTableAction propertyTableAction;
    private AllMatrixAction matrixAction;

    //--------------------------------------------------------------------------

    public void selectionChanged(final IWorkbenchPart part, final ISelection selection)
    {
        // The menu actions are reset first, so only the metaclass branches below enable them
        // again; every other selection leaves them disabled.
        updateActions( null );
        if (selection instanceof IStructuredSelection)
        {
            IStructuredSelection structuredSelection = (IStructuredSelection) selection;
            if (structuredSelection.isEmpty() == false)
            {
                // A multiple selection shows the multi-selection help page and leaves the navigate
                // action as it was.
                if (structuredSelection.size() > 1)
                {
                    this.setStatusText( textBuilder.selectionHelpPage( true ));
                }
                else
                {
                    Object obj = structuredSelection.getFirstElement();
                    if (obj instanceof Problem)
                    {
                        this.setStatusText( textBuilder.problemPage( (Problem) obj ));
                        updateNavigateAction( obj );
                    }
                    else if (obj instanceof ActionItem)
                    {
                        this.setStatusText( textBuilder.suggestionPage( (ActionItem) obj ));
                        updateNavigateAction( obj );
                    }
                    else if (obj instanceof MetaClass)
                    {
                       this.setStatusText( textBuilder.metaclassPage( (MetaClass) obj ));
                       updateNavigateAction( obj );
                       updateActions( (MetaClass) obj );
                    }
                    else if (obj instanceof Activation)
                    {
                        Activation activation = (Activation) obj;
                        // An activation shows its metaclass page, but the navigate and menu
                        // actions stay reset.
                        MetaClass metaClass = ActivationManager.getDefaultManager().metaClassOf( activation.getElement());
                        this.setStatusText( textBuilder.metaclassPage( metaClass ));
                        updateNavigateAction( null );
                    }
                    else if (obj instanceof MetaProperty)
                    {
                        // A MetaProperty shows its page with an empty instance set and leaves the
                        // navigate action untouched.
                        this.setStatusText( textBuilder.propertyValuesPage( (MetaProperty) obj, Collections.emptySet() ));
                    }
                    else  // resolve model elements selected in the tool
                    {
                        // Other objects go to the tool adapter. No items or several items give a
                        // help page. One item gives its metaclass page, or the plain element page
                        // when no classifier is found.
                        List selectedItems = com.jalroria.mma.tooladapters.ToolAccess.getUIAccess().getSelectedItems( selection );
                        if ( selectedItems.isEmpty() )
                        {
                            this.setStatusText( textBuilder.selectionHelpPage( false ));
                            updateNavigateAction( null );
                        }
                        else if ( selectedItems.size() > 1 )
                        {
                            this.setStatusText( textBuilder.selectionHelpPage( true ) );
                            updateNavigateAction( null );
                        }
                        else
                        {
                            // The single item is cast to EModelElement, so the adapter must return
                            // Ecore model elements.
                            EModelElement eObject = (EModelElement) selectedItems.iterator().next();
                            MetaClass metaClass = ModelElementHelper.findClassifier( eObject );

                            if ( metaClass == null )
                            {
                                this.setStatusText( textBuilder.elementPage( eObject ) );
                                updateNavigateAction( null );
                            }
                            else
                            {
                                this.setStatusText( textBuilder.metaclassPage( metaClass ));
                                updateNavigateAction( metaClass );
                                updateActions( metaClass );
                            }
                        }
                    }
                }
            }
            // Any structured selection, even an empty one, wipes the back history and leaves back
            // mode.
            navigationHistory.clear();
            clearNavigatingBack();
        }
    }

    void updateNavigateAction( Object model )
    {
        // Enabled exactly when resolveModel maps the object to a model; null and unknown objects
        // disable it.
        selectedModel = resolveModel( model );
        if (selectedModel != null)
        {
            navigateAction.setEnabled( true );
        }
        else
        {
            navigateAction.setEnabled( false );
        }
    }

    /**
     * Maps a selected object to the named element it concerns. Metaclasses and properties map to
     * themselves, feature problems map to their feature only when it is a relationship, and the
     * four scoped problem types map to their scope. Anything else, including null, yields null.
     * The checks run in this order, so a type that matches several branches takes the first.
     */
    public NamedElement2 resolveModel( Object obj )
    {
        NamedElement2 model = null;
        if (obj instanceof MetaClass)
        {
            model = (MetaClass) obj;
        }
        else if (obj instanceof MetaProperty)
        {
            model = (MetaProperty) obj;
        }
        else if (obj instanceof AbstractFeatureProblem)
        {
            CategorizedType feature = ((AbstractFeatureProblem) obj).getFeature();
            if (feature instanceof AbstractRelationship)
            {
                model = (AbstractRelationship) feature;
            }
        }
        else if (obj instanceof InvisibleItemProblem)
        {
            model = ((InvisibleItemProblem) obj).getScope();
        }
        else if (obj instanceof ExclusiveOrProblem)
        {
            model = ((ExclusiveOrProblem) obj).getScope();
        }
        else if (obj instanceof InvalidItem)
        {
            model = ((InvalidItem) obj).getScope();
        }
        else if (obj instanceof MetamodelProblem)
        {
            model = ((MetamodelProblem) obj).getScope();
        }
        return model;
    }

    /**
     * Back mode and the Back button image always change together. The action itself stays enabled,
     * and only its image signals the state.
     */
    final void setNavigatingBack()
    {
        backAction.setImageDescriptor( ImageRegistry.getInstance().backImage.getImageDescriptor());
        navigatingBack = true;
    }

    final void clearNavigatingBack()
    {
        navigatingBack = false;
        backAction.setImageDescriptor( ImageRegistry.getInstance().backDisabledImage.getImageDescriptor());
    }

    //--------------------------------------------------------------------------
    // @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)

    public void createPartControl( Composite parent )
    {
        // The browser is given the location listener, so link clicks are tracked from the start.
        textControl = BrowserViewFactory.createView( parent, SWT.NONE, null, null, locationListener  );
        textBuilder = new GuidanceHtmlBuilder();

        navigateAction = new NavigateAction( this );
        navigateAction.setImageDescriptor( DialogUtils.getNavigateIcon().getImageDescriptor());
        // The tooltip names the explorer view of the current tool adapter.
        navigateAction.setToolTipText( "Navigate to " + ToolAccessRegistry.getUIAccess().getExplorerViewName() );
        navigateAction.setEnabled( false );
        getViewSite().getActionBars().getToolBarManager().add( navigateAction );

        final Action homeAction = new HomeAction( this );
        homeAction.setImageDescriptor( ImageRegistry.getInstance().homeImage.getImageDescriptor());
        homeAction.setToolTipText( "Home" );
        getViewSite().getActionBars().getToolBarManager().add( homeAction );

        backAction = new BackAction( this );
        backAction.setToolTipText( "Back" );
        backAction.setEnabled( true );
        // The view starts outside back mode, which also sets the disabled-looking image.
        clearNavigatingBack();
        getViewSite().getActionBars().getToolBarManager().add( backAction );

        GridLayout layout = new GridLayout( 1, false );
        layout.verticalSpacing = 0;

        propertyTableAction = new AllPropertyTableAction( this );
        getViewSite().getActionBars().getMenuManager().add( propertyTableAction );
        // Besides updateActions, the action is registered with the builder as a
        // SelectedModelListener.
        textBuilder.addSelectedModelListener( propertyTableAction );

        matrixAction = new AllMatrixAction( this );
        getViewSite().getActionBars().getMenuManager().add( matrixAction );
        textBuilder.addSelectedModelListener( matrixAction );

        // inactivated picks the initial page: the metaclass page for a single classified explorer
        // element, or the home page otherwise. It must come after the actions exist, since it may
        // call updateActions.
        inactivated(null);
        
        // Listeners are registered last, once every field their callbacks use has been set.
        getSite().getPage().addSelectionListener( this );
        PropertyView.addMarkFocusListener( this );
        TabbedPropertyViewSection.addMarkFocusListener( this );

        ActivationManager.getDefaultManager().addActivationListener( this );
    }

    final void setStatusText(String status)
    {
        // The call is ignored before the browser exists or after it is disposed, so late callbacks
        // do not touch a disposed widget.
        if (textControl != null  &&  !textControl.isDisposed())
        {
            textControl.setText( status );
        }
    }

    //--------------------------------------------------------------------------
    
    public void setFocus()
    {
        if (textControl != null  &&  !textControl.isDisposed())
        {
            textControl.setFocus();
        }
    }

    @Override
    public void dispose()
    {
        super.dispose();

        textControl.dispose();
        // Unregisters from the page, both property views and the activation manager, mirroring
        // createPartControl.
        getSite().getPage().removeSelectionListener( this );
        PropertyView.removeMarkFocusListener( this );
        TabbedPropertyViewSection.removeMarkFocusListener( this );
        ActivationManager.getDefaultManager().removeActivationListener( this );
    }

    //--------------------------------------------------------------------------

    @Override
    public void onRelationSelected(MetaProperty role)
    {
    }

    @Override
    public void onPropertySelected( MetaProperty property, Set instances )
    {
        // The check also keeps updateNavigateAction from running after the browser is gone.
        if ( !textControl.isDisposed() )
        {
            setStatusText( textBuilder.propertyValuesPage( property, instances ) );
            updateNavigateAction( property );
        }
    }

    @Override
    public void onModelChanged( MetaClass metaClass )
    {
        // Shows the metaclass page and retargets the menu actions; the navigate action is left
        // unchanged.
        setStatusText( textBuilder.metaclassPage( metaClass ));
        updateActions( metaClass );
    }

    public void onModelDeselected(MetaClass metaClass)
    {
    }

    @Override
    public void onElementSelected( Problem problem )
    {
        setStatusText( textBuilder.problemPage( problem ) );
        // A problem disables both menu actions.
        updateActions( (MetaClass) null );
    }

    @Override
    public void onAnnotationSelected( ModelAccessException ex )
    {
        setStatusText( textBuilder.exceptionPage(ex) );
        updateActions( (MetaClass) null );
    }

    //--------------------------------------------------------------------------
    // ActivationListener

    @Override
    public void activated(Activation element)
    {
        // Shows the activation's page and leaves all actions unchanged.
        setStatusText( textBuilder.activatedPage( element.getMetaClass(), element.getElement() ) );
    }

    @Override
    public void inactivated(Activation element)
    {
        // The event argument is never read, which is why createPartControl can pass null. A null
        // explorer selection, or anything other than one Ecore element, gives the home page.
        List selected = ToolAccessRegistry.getUIAccess().getSelectedExplorerObjects();

        if (selected == null)
        {
            setStatusText( textBuilder.homePage() );
        }
        else if ( selected.size() == 1  &&  selected.get( 0 ) instanceof EModelElement )
        {
            EModelElement eObject = (EModelElement) selected.get( 0 );
            MetaClass metaClass = ModelElementHelper.findClassifier( eObject );

            if ( metaClass != null )
            {
                this.setStatusText( textBuilder.metaclassPage( metaClass ));
                updateActions( metaClass );
            }
            else
            {
                this.setStatusText( textBuilder.homePage() );
            }
        }
        else
        {
            this.setStatusText( textBuilder.homePage() );
        }
    }
    
    //--------------------------------------------------------------------------

    public static GuidanceView getInstance()
    {
        // Looks only in the active page of the active window, and returns null when the view is
        // not there. getView(true) restores the part if needed.
        IViewReference ref = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findViewReference( GuidanceView.VIEW_ID );
        return ref == null  ?  null  :  (GuidanceView) ref.getView( true );
    }

    public static void showView()
    {
        DetailRenderer.showView( GuidanceView.VIEW_ID );
    }

    // --------------------------------------------------------------

    final void updateActions( MetaClass metaClass )
    {
        // Null clears both menu actions. The navigate action is handled separately by
        // updateNavigateAction.
        propertyTableAction.setSelectedModel( metaClass );
        matrixAction.setSelectedModel( metaClass );
    }
}
