/*
 * Builds the "Show in Trace Tree View" submenu for a selection. For a single referenceable
 * element, the constructor adds an outgoing and an incoming section through addMenuSection. Each
 * section can hold relation-kind entries, reference-provider entries and path-tracing actions
 * chosen from the kinds of the view's first and last elements. getOrCreateManager creates a
 * section's submenu only when it is first needed. When neither section produced anything, or the
 * selection does not qualify, a NoPathAction is added so the menu is never empty.
 */
package com.jalroria.mma.ui.actions.traceactions;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.metamodel.ItemKindComparator;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementChecks;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.ViewElements;
import com.jalroria.mma.data.modelaccess.references.ReferenceSource;
import com.jalroria.mma.business.rules.ModelRules;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.actions.ItemMenuAction;
import com.jalroria.mma.ui.actions.NoPathAction;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.providers.AssociationProvider;
import com.jalroria.mma.ui.views.providers.DependencyProvider;
import com.jalroria.mma.ui.views.providers.GeneralizationProvider;
import com.jalroria.mma.ui.views.providers.RealizationProvider;
import com.jalroria.mma.ui.views.providers.ReferenceProvider;
import com.jalroria.mma.ui.views.providers.UsageProvider;
import com.jalroria.mma.ui.views.tracetree.TraceTreeView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

/**
 * Menu offering the outgoing and incoming paths of the selected element
 * that can be shown in the {@link TraceTreeView}.
 */
public class TraceTreeMenuAction extends ItemMenuAction {

  /**
   * The selection's source item; every section, provider query and action in this menu is built
   * for it.
   */
  private final EModelElement sourceElement;

  private final IItemSelection selection;

  //******** constructors

  public TraceTreeMenuAction( Shell shell, IItemSelection selection ) {
    super( shell, "Show in Trace Tree View",
        Icons.traceTree.descriptor(), null );
    this.sourceElement = selection.getSourceItem();
    this.selection = selection;
    boolean hasMenuContent = false;

    // Multiple selections and elements that cannot be referenced skip both sections and fall
    // through to the NoPathAction below.
    if ( selection.getSelectedItems().size() == 1 ) {
      boolean isReferenceable = ModelRules.isReferenceable( this.sourceElement );
      if ( isReferenceable ) {
        hasMenuContent |= addMenuSection(
            "Outgoing References",
            ReferenceSource.INSTANCE.outgoingReferences( this.sourceElement ),
            true, Icons.outgoingReferences.descriptor() );
        hasMenuContent |= addMenuSection(
            "Incoming References",
            ReferenceSource.INSTANCE.incomingReferences( this.sourceElement ),
            false, Icons.incomingReferences.descriptor() );
        // Setting the flag here keeps the final check from adding a second NoPathAction.
        if ( !hasMenuContent ) {
          NoPathAction noPathAction = new NoPathAction();
          add( noPathAction );
          hasMenuContent = true;
        }
      }
    }
    if ( !hasMenuContent ) {
      NoPathAction noPathAction = new NoPathAction();
      add( noPathAction );
    }
  }

  //************ TraceTreeMenuAction methods

  void showTraceTree( ReferenceSource context, EModelElement source,
      Metaclass metaClass, boolean outgoing ) {
    // Called back by RelationKindAction.run with a RelationSelection as context; the view is
    // activated before the shared instance is asked to show the path.
    TraceTreeView.activate();
    TraceTreeView.view.showPath( context, source, metaClass, null,
        outgoing );
  }

  private List sortedRelations( Collection metaClasses ) {
    // The set removes duplicates, so two references with the same leaf metaclass give one menu
    // entry. Elements with no leaf are dropped, and the rest are ordered by ItemKindComparator.
    Set result = new HashSet();
    Iterator iter = metaClasses.iterator();
    while ( iter.hasNext() ) {
      EModelElement element = (EModelElement)iter.next();
      Metaclass leaf = ModelRules.leafOf( element );
      if ( leaf != null ) {
        result.add( leaf );
      }
    }

    List sorted = new ArrayList( result );
    Collections.sort( sorted, new ItemKindComparator() );
    return sorted;
  }

  /**
   * Returns true once the section's submenu exists, whatever group created it. The constructor ORs
   * the two results to decide whether a NoPathAction is needed.
   */
  private boolean addMenuSection(
      String name, // section name
      Set elements, // available elements in section
      boolean outgoingRefs, // next references outgoing or incoming
      ImageDescriptor icon ) {
    MenuManager manager = null;

    // references
    if ( !elements.isEmpty() ) {
      // Created here only when references exist; a manager that is still null further down means
      // no relation-kind group came before.
      manager = new MenuManager( name, icon, "" );
      add( manager );

      for ( Iterator iter = sortedRelations( elements ).iterator(); iter.hasNext(); ) {
        Metaclass next = (Metaclass)iter.next();
        RelationKindAction action = new RelationKindAction( this,
            this.sourceElement, next, outgoingRefs );
        manager.add( action );
      }
    }

    // call model relation providers
    List providerActions = new ArrayList();
    // Each provider is queried for the current direction and adds an action only when it has
    // results, in this fixed order.
    addProviderActions( providerActions, new DependencyProvider(),
        this.sourceElement, outgoingRefs );
    addProviderActions( providerActions, new AssociationProvider(),
        this.sourceElement, outgoingRefs );
    addProviderActions( providerActions, new UsageProvider(),
        this.sourceElement, outgoingRefs );
    addProviderActions( providerActions, new RealizationProvider(),
        this.sourceElement, outgoingRefs );
    addProviderActions( providerActions, new GeneralizationProvider(),
        this.sourceElement, outgoingRefs );

    if ( !providerActions.isEmpty() ) {
      manager = getOrCreateManager( manager, name, icon );

      for ( Iterator iter = providerActions.iterator(); iter.hasNext(); ) {
        Action action = (Action)iter.next();
        manager.add( action );
      }
    }

    // call leaf item specific analyzers for part connectors, state
    // machines, activities
    List pathElements = ViewElements.fromView( this.selection
        .getView( sourceElement ) );
    // The first element of the view path decides whether this is a part path, and the last one
    // decides which kind of trace applies.
    if ( !pathElements.isEmpty() ) {
      EModelElement lastElement = (EModelElement)pathElements.get( pathElements
          .size() - 1 );
      EModelElement firstElement = (EModelElement)pathElements.get( 0 );

      ItemKind lastMetaClass = ModelElementAccess.kindOf( lastElement );
      // With a part at the head, a port at the end gets port connection paths and any other
      // property gets part connection paths. The port test comes first, so a port never takes the
      // part branch. Each kind is added twice, explicit (false) before potential (true).
      if ( ModelElementChecks.isPart( firstElement ) ) {
        if ( UmlItemKinds.PORT.equals( lastMetaClass ) ) {
          // port connection paths
          manager = getOrCreateManager( manager, name, icon );
          manager.add( new PortConnectionPathAction( this.shell,
              pathElements, outgoingRefs, false ) );
          manager.add( new PortConnectionPathAction( this.shell,
              pathElements, outgoingRefs, true ) );

        } else if ( UmlItemKinds.isProperty( lastMetaClass ) ) {
          // part connection paths
          manager = getOrCreateManager( manager, name, icon );
          manager.add( new PartConnectionPathAction( this.shell,
              pathElements, outgoingRefs, false ) );
          manager.add( new PartConnectionPathAction( this.shell,
              pathElements, outgoingRefs, true ) );
        }

      } else if ( UmlItemKinds.isStateMachineNode( lastMetaClass ) ) {
        // transition paths
        manager = getOrCreateManager( manager, name, icon );
        // Reached only when the first element is not a part; one transition action covers state
        // machine nodes.
        manager.add( new StateMachineTransitionAction( this.shell,
            pathElements, outgoingRefs ) );

      } else if ( UmlItemKinds.isActivityNode( lastMetaClass ) ) {
        // flow paths
        manager = getOrCreateManager( manager, name, icon );
        // Activity nodes get one flow action with both exclusion flags false, so control nodes and
        // pins stay in the traced paths.
        manager.add( new ActivityFlowAction( this.shell, pathElements,
            outgoingRefs, false, false ) );
      }
    }

    boolean sectionNotEmpty = false;
    if ( manager != null ) {
      sectionNotEmpty = true;
    }

    return sectionNotEmpty;
  }

  /**
   * On first use, creates the submenu and attaches it to this menu. Later calls add a separator
   * when the submenu already has entries, so each group is set apart; an empty submenu gets none.
   */
  private MenuManager getOrCreateManager( MenuManager manager, String name,
      ImageDescriptor icon ) {
    if ( manager == null ) {
      manager = new MenuManager( name, icon, "" );
      add( manager );
    } else if ( manager.getItems().length > 0 ) {
      manager.add( new Separator() );
    }
    return manager;
  }

  private void addProviderActions( List actions, ReferenceProvider provider,
      EModelElement source, boolean out ) {
    boolean filled = false;

    if ( out ) {
      // Only whether the provider's result is empty matters here; the action is built with the
      // same provider, element and direction.
      filled = provider.outgoing( source ).isEmpty() == false;
    } else {
      filled = provider.incoming( source ).isEmpty() == false;
    }

    if ( filled ) {
      ReferenceProviderAction action = new ReferenceProviderAction( this,
          provider, source, out );
      actions.add( action );
    }
  }

}
