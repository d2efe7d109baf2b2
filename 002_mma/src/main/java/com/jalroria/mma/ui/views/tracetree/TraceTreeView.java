/*
 * Workbench view that shows a trace tree of relations for a model element and keeps its toolbar
 * toggles in step with it. createPartControl registers the toolbar actions and listens to page
 * selections. showTrace or showTraceWithRelation then builds a MergedTraceTreeModel and replaces
 * the composite's content with a new TraceTreePanel, attaching the registered path-mode actions to
 * it. With selection tracking on, a single selection made elsewhere rebuilds the trace for that
 * element, and deactivating an activation that matches the root element brings back the help text.
 * The most recently constructed view is published in a static field.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.business.activation.ActivationListener;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.relations.ModelNavigator;
import com.jalroria.mma.tooladapters.ToolAdapterRegistry;
import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.views.navigation.SelectionProviderBase;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

public class TraceTreeView extends SelectionProviderBase implements ActivationListener,
      ISelectionListener {

   /**
    * Shared by all instances; it sets whether new panels show the full trace, and on reset it
    * decides the checked state of the group-by-reference-kind toggle.
    */
   static boolean showFullTrace = false;
   /**
    * Set from the forward flag when a trace is shown and cleared on reset; it drives the
    * show-incoming toggle's checked state.
    */
   boolean modeChecked = false;

   /**
    * Shown by showHelp whenever no trace is displayed; the explorer view name inside it is read
    * once, when the class loads.
    */
   private static final String HELP_TEXT = "To use this view, activate "
         + "\u00a3b\u00a3MetaModelAgent\u00a3bb\u00a3 for a model and perform one of the following actions:\n"
         + "\u25c6 \u00a3b\u00a3" + ToolAdapterRegistry.getUIAccess().getExplorerViewName() + " View"
         + "\u00a3bb\u00a3 or \u00a3b\u00a3Diagram Editor\u00a3bb\u00a3: "
         + "In the context menu for a selected element, select "
         + "\u00a3f\u00a3MetaModelAgent->Show in Trace Tree View\u00a3ff\u00a3.\n\n"
         + "\u25c6 \u00a3b\u00a3MMA Property Table View\u00a3bb\u00a3: "
         + "In the context menu one or several selected rows, select "
         + "\u00a3f\u00a3Show in Trace Tree View\u00a3ff\u00a3.\n\n" + "\u25c6 "
         + "\u00a3b\u00a3MMA Trace Matrix View\u00a3bb\u00a3: "
         + "In the context menu of a source or target element, or "
         + "a filled cell, select \u00a3f\u00a3Show in Trace Tree View\u00a3ff\u00a3.\n\n";
   /**
    * Current panel, or null before the first trace is shown; it is replaced on each full build.
    */
   TraceTreePanel treeContent = null;

   /**
    * When true, selectionChanged follows selections made in other parts; resetActions clears it.
    */
   boolean selectionTracking = false;
   LinkToSelectionAction traceAction;
   private RefreshTreeAction linkAction;
   ShowIncomingAction toggleAction;
   private GroupByReferenceKindAction filterAction;
   private ShowEachPathOnceAction outputAction;
   MergeReferencesAction expandAction;
   private TurnTreeOverAction resetAction;
   /**
    * Navigator of the last trace shown, reused by updateTrace.
    */
   private ModelNavigator accessor;
   private EModelElement focusElement = null;

   public static final String VIEW_ID = "com.jalroria.mma.ui.views.TraceTreeView";
   private Composite composite = null;
   /**
    * Assigned by each constructor, so it refers to the most recently created view.
    */
   public static TraceTreeView instance = null;
   /**
    * Registered actions that implement PathModeListener; applyActions attaches them to each new
    * panel.
    */
   private final Set actions = new HashSet();


   public TraceTreeView()
   {
      super( "Trace Tree View",
            "<p>The <b>MetaModelAgent Trace Tree View</b> displays path(s) of incoming or "
                  + "outgoing relations, connections and element references in a "
                  + "tree-style layout.</p><p>Select an element node or relationship in the "
                  + "tree to display the corresponding guidelines in the Guidance View.</p>" );
      instance = this;
   }


   @Override
   public void addPropertyListener( IPropertyListener listener ) {
      super.addPropertyListener( listener );
   }


   public static void showView() {
      showView( VIEW_ID );
   }


   public void createPartControl( Composite content ) {
      setColorScheme( ColorScheme.forControl( content, false ) );
      // This page selection listener is removed again in dispose.
      getSite().getPage().addSelectionListener( this );
      content.addDisposeListener( new TraceTreeDisposeListener( this ) );
      composite = content;
      // All action fields must be assigned before resetActions runs, because it reads them.
      toggleAction = (ShowIncomingAction)registerAction(
            new ShowIncomingAction( this ), true );
      filterAction = (GroupByReferenceKindAction)registerAction(
            new GroupByReferenceKindAction( this ), true );
      expandAction = (MergeReferencesAction)registerAction(
            new MergeReferencesAction( this ), true );
      outputAction = (ShowEachPathOnceAction)registerAction(
            new ShowEachPathOnceAction( this ), true );
      resetAction = (TurnTreeOverAction)registerAction( new TurnTreeOverAction( this ),
            true );
      registerAction( new ExpandRevealAllAction( this ), true );
      registerAction( new CollapseTreeAction( this ), true );
      traceAction = (LinkToSelectionAction)registerAction( new LinkToSelectionAction( this ),
            true );
      linkAction = (RefreshTreeAction)registerAction( new RefreshTreeAction( this ), true );
      // The toolbar stays disabled, with the toggles in their reset states, until a trace is
      // shown.
      setActionsEnabled( false );
      resetActions();
      // The view publishes its own selection to the workbench.
      getSite().setSelectionProvider( this );
      content.layout();
      content.redraw();
      content.update();
   }


   @Override
   public void inactivated( Set activated ) {
      // Only deactivations that match the current tree's root display element restore the help
      // text; other deactivations leave the tree in place.
      if ( treeContent != null
            && matchesElement( activated, treeContent.getModel().getRootNode()
                  .getDisplayElement() ) ) {
         showHelp();
      }
   }


   @Override
   public void activated( Set activated ) {}


   private final void showHelp() {
      // Replaces the content with the help text and leaves the toolbar disabled until a trace is
      // built.
      showMessage( composite, HELP_TEXT );
      resetActions();
      setActionsEnabled( false );
   }


   public void showTraceWithRelation( ModelNavigator calculator,
         EModelElement rootElement, EModelElement focusElement, boolean forward )
   {
      // Same as showTrace with no context metaclass.
      showTrace( calculator, rootElement, null, focusElement, forward );
   }


   public void showTrace( ModelNavigator navigator, EModelElement rootElement,
         Metaclass contextEntry, EModelElement focusElement, boolean forward )
   {
      // The navigator and focus element are kept for later rebuilds by updateTrace and buildTree.
      accessor = navigator;
      this.focusElement = focusElement;
      // resetActions clears the direction toggle, so the lines after it set the toggle again from
      // forward.
      resetActions();
      MergedTraceTreeModel model = new MergedTraceTreeModel( navigator, rootElement,
            contextEntry, forward, false );
      modeChecked = forward;
      toggleAction.setChecked( modeChecked );
      expandAction.setChecked( false );
      outputAction.setChecked( false );
      buildTree( rootElement, model );
   }


   /**
    * Returns the toggles to their start states; the turn-tree-over action is the only one this
    * method disables.
    */
   private void resetActions() {
      selectionTracking = false;
      traceAction.setChecked( false );
      traceAction.setEnabled( true );
      modeChecked = false;
      toggleAction.setChecked( modeChecked );
      toggleAction.setEnabled( true );
      filterAction.setChecked( showFullTrace );
      filterAction.setEnabled( true );
      expandAction.setChecked( false );
      outputAction.setChecked( false );
      resetAction.setChecked( false );
      resetAction.setEnabled( false );
   }


   /**
    * True when the show-incoming and turn-tree-over toggles agree, e.g. both checked or both
    * unchecked; the result is passed to each new panel.
    */
   final boolean modesMatch() {
      if ( toggleAction.isChecked() == resetAction.isChecked() )
         return true;
      else return false;
   }


   private void buildTree( EModelElement element, TraceTreeModel model ) {
      try {
         // Old child controls are disposed before a new panel is created in the same composite.
         disposeContent();
         if ( treeContent != null ) {
            treeContent.dispose();
         }
         treeContent = new TraceTreePanel( this, composite, model, accessor, model
               .getElement(), showFullTrace, modesMatch(), focusElement );
         // Each new panel gets the path-mode listeners again, because they are attached per panel.
         applyActions();
         linkAction.setEnabled( true );
         setActionsEnabled( true );
         // The blanket enable above also enabled turn-tree-over, so it is disabled again here.
         resetAction.setEnabled( false );
      } catch ( Exception x ) {
         showException( composite, x );
      }
   }


   /**
    * Changes only toolbar items that wrap actions; menu managers and other items are left as they
    * are.
    */
   private void setActionsEnabled( boolean enabled ) {
      IContributionManager manager = getViewSite().getActionBars().getToolBarManager();
      setItemsEnabled( manager.getItems(), enabled );
   }


   private void setItemsEnabled( IContributionItem items[], boolean enabled ) {
      int index = 0;
      for ( int i = items.length; index < i; index++ ) {
         IContributionItem item = items[index];
         if ( item instanceof ActionContributionItem ) {
            ( (ActionContributionItem)item ).getAction().setEnabled( enabled );
         } else if ( item instanceof MenuManager ) {}
      }
   }


   /**
    * Keeps the current direction and uses the stored navigator; a trace must already have been
    * shown, because treeContent is read.
    */
   public void updateTrace( EModelElement element, Metaclass contextEntry ) {
      try {
         TraceTreeModel model = new MergedTraceTreeModel( accessor, element, contextEntry,
               treeContent.getModel().isForward(), false );
         // A disposed panel is rebuilt in place, while a live panel just takes the new model and
         // keeps its widgets.
         if ( treeContent.isDisposed() ) {
            disposeContent();
            treeContent = new TraceTreePanel( this, composite, model, accessor, model
                  .getElement(), showFullTrace, modesMatch(), focusElement );
            applyActions();
         } else {
            treeContent.setModel( model );
         }
         setActionsEnabled( true );
      } catch ( Exception x ) {
         showException( composite, x );
      }
   }


   private void disposeContent() {
      if ( !composite.isDisposed() ) {
         // Iterates backwards because disposing a child shrinks the child array that is fetched
         // again on each pass.
         for ( int i = composite.getChildren().length - 1; i >= 0; i-- ) {
            if ( composite.getChildren()[i].isDisposed() ) continue;
            composite.getChildren()[i].dispose();
         }

      }
   }


   public void setFocus() {
      composite.setFocus();
      // Until a panel exists, the help text is shown each time the view gets focus.
      if ( treeContent == null ) showHelp();
   }


   public void selectionChanged( IWorkbenchPart part, ISelection selection ) {
      // Selections made inside this view are ignored, so the tree does not follow its own clicks.
      if ( selectionTracking && part != this ) {
         List elements = ToolAdapterRegistry.getUIAccess().getSelectedItems( selection );
         // Only a selection of exactly one item is followed; empty or multiple selections leave
         // the tree unchanged.
         if ( elements.size() == 1 ) {
            EModelElement selectedElement = (EModelElement)elements.iterator().next();
            if ( ModelElementHelper.hasWrapper( selectedElement ) ) {
               // The current tree's metaclass is kept as the context for the new element.
               updateTrace( selectedElement, treeContent.getModel().getElement() );
            } else {
               ItemKind kind = ModelElementAccess.getItemKind( selectedElement );
               // Items outside any activation get a message naming their kind, or a generic
               // message when the kind is unhandled.
               if ( ItemKind.UNHANDLED_ITEM.equals( kind ) ) {
                  showMessage( composite,
                        "The selected item is not within an activation." );
               } else {
                  showMessage( composite, "The selected " + kind.getLabel()
                        + " is not within an activation." );
               }
            }
         }
      }
   }


   @Override
   public void dispose() {
      super.dispose();
      getSite().getPage().removeSelectionListener( this );
   }


   /**
    * Every action is added to the toolbar, and path-mode listeners are also remembered for
    * applyActions. The same action is returned so callers can cast and store it.
    */
   private IAction registerAction( IAction action, boolean showAsText ) {
      super.addAction( action, showAsText );
      if ( action instanceof PathModeListener )
         actions.add( (PathModeListener)action );
      return action;
   }


   private void applyActions() {
      for ( Iterator i = actions.iterator(); i.hasNext(); ) {
         PathModeListener listener = (PathModeListener)i.next();
         treeContent.addListener( listener );
      }

   }
}
