/*
 * Eclipse view that shows guidance HTML for what the user is working on and keeps contextual
 * toolbar actions pointed at the matching model object. Workbench selections, property focus,
 * activation and part events each pick a page from the GuidancePageBuilder for setGuidanceText.
 * Most then call publishTarget, which resolves the object to a ModelNode2 and updates every
 * registered handler. Links followed inside a page go through BrowserLinkListener, which fills the
 * history stack that BackAction pops. createPartControl must run first, since it creates the
 * browser, the builder and the back action.
 */
package com.jalroria.mma.ui.views.guidance;

import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.activation.ActivationListener;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.validation.ConflictProblem;
import com.jalroria.mma.business.validation.ElementProblem;
import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.validation.ElementWizard;
import com.jalroria.mma.business.validation.MissingMarkProblem;
import com.jalroria.mma.business.validation.UnfulfilledProblem;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.common.SpecialMarkKind;
import com.jalroria.mma.data.metamodel.AbstractEnd;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.metamodel.ElementHolder;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.metamodel.ModelNode2;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.AddWizardException;
import com.jalroria.mma.tooladapters.TabbedPropertyViewSection;
import com.jalroria.mma.tooladapters.ToolAdapterRegistry;
import com.jalroria.mma.ui.html.AbstractLinkListener;
import com.jalroria.mma.ui.html.HtmlBrowser;
import com.jalroria.mma.ui.html.HtmlBrowserFactory;
import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.common.ElementChangeListener;
import com.jalroria.mma.ui.suggestions.Suggestion;
import com.jalroria.mma.ui.views.navigation.ContextualAction;
import com.jalroria.mma.ui.views.navigation.ModelViewPart;
import com.jalroria.mma.ui.views.navigation.SelectionProviderBase;
import com.jalroria.mma.ui.views.property.PropertyView;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class GuidanceView extends ModelViewPart implements ActivationListener, ElementChangeListener, ISelectionListener {
   
   public static final String VIEW_ID = "com.jalroria.mma.ui.views.guidance.GuidanceView";
   private HtmlBrowser guidanceText;
   GuidancePageBuilder guidanceBuilder;
   private final AbstractLinkListener browserListener = new BrowserLinkListener(this);
   Action backAction;
   private PartListener partListener;
   /**
    * Keys of pages left by following links, newest on top; BrowserLinkListener pushes, BackAction
    * pops and selectionChanged clears.
    */
   final Stack history = new Stack();

   public GuidanceView() {
      super("Guidance View", "");
   }

   public void createPartControl(Composite parent) {
      guidanceText = HtmlBrowserFactory.createBrowser(parent, 0, null, browserListener, new HelpLinkListener(parent));
      // The builder has to exist before inactivated(null) below, which renders the first page with
      // it.
      guidanceBuilder = new GuidancePageBuilder(getSite().getShell());
      setColorScheme(ColorScheme.forControl(parent, false));
      // Handlers added through addHandler receive every published target; HomeAction and
      // BackAction are added as plain actions and are not updated.
      addHandler(new ShowInExplorerAction(this), true);
      addAction(new HomeAction(this), true);
      backAction = new BackAction(this);
      backAction.setEnabled(true);
      backAction.setEnabled(false);
      addAction(backAction, true);
      addSeparator(false);
      GridLayout parentLayout = new GridLayout(1, false);
      parentLayout.verticalSpacing = 0;
      addHandler(new PropertyTableAction(this), false);
      addHandler(new TraceMatrixAction(this), false);
      // Shows the initial page from the explorer's current selection, the same way as when an
      // activation ends.
      inactivated(null);
      // Listeners are registered last, after backAction and the builder exist, because their
      // callbacks use them; dispose removes each of them again.
      getSite().getPage().addSelectionListener(this);
      PropertyView.addMarkFocusListener(this);
      TabbedPropertyViewSection.addMarkFocusListener(this);
      partListener = new PartListener(this);
      getSite().getPage().addPartListener(partListener);
   }

   public void selectionChanged(IWorkbenchPart part, ISelection selection) {
      // Handlers are reset first, so a selection that publishes no target leaves them with null.
      publishTarget(null);
      if (selection instanceof IStructuredSelection) {
         IStructuredSelection currentSelection = (IStructuredSelection) selection;
         if (!currentSelection.isEmpty()) {
            // Multi-selection shows the unsupported page with true, while an empty tool selection
            // further down uses false.
            if (currentSelection.size() > 1) {
               setGuidanceText(guidanceBuilder.unsupportedSelectionPage(true));
            } else { // Currently only single selection support
               Object selected = currentSelection.getFirstElement();
               // The type tests run in order, so an object matching several types takes the first
               // branch; SelectionProviderBase leaves the page unchanged. PropertyDefinition and
               // SpecialMarkKind pages publish no target, so the handlers stay at null.
               if (selected instanceof SelectionProviderBase) {
                  // no guidance for this selection
               } else if (selected instanceof Problem) {
                  setGuidanceText(guidanceBuilder.constraintPage((Problem) selected));
                  publishTarget(selected);
               } else if (selected instanceof Suggestion) {
                  setGuidanceText(guidanceBuilder.suggestionPage((Suggestion) selected));
                  publishTarget(selected);
               } else if (selected instanceof Metaclass) {
                  setGuidanceText(guidanceBuilder.metaClassPage((Metaclass) selected));
                  publishTarget(selected);
               } else if (selected instanceof MetaModel) {
                  setGuidanceText(guidanceBuilder.containerPage((MetaModel) selected));
                  publishTarget(selected);
               } else if (selected instanceof ActivationTracker) {
                  ActivationTracker currentActivation = (ActivationTracker) selected;
                  // The activation's element is mapped to its metaclass through ActivationManager,
                  // and that metaclass is both shown and published.
                  Metaclass itemMetaClass = ActivationManager.getInstance().getKind(currentActivation.getElement());
                  setGuidanceText(guidanceBuilder.metaClassPage(itemMetaClass));
                  publishTarget(itemMetaClass);
               } else if (selected instanceof PropertyDefinition) {
                  setGuidanceText(guidanceBuilder.propertyPageWithValues((PropertyDefinition) selected, Collections.EMPTY_SET));
               } else if (selected instanceof SpecialMarkKind) {
                  setGuidanceText(guidanceBuilder.valuePage((SpecialMarkKind) selected));
               } else {
                  // Other objects are mapped by the tool adapter to model elements. Exactly one
                  // element is needed: it gets its metaclass page if ModelElementHelper finds a
                  // wrapper, and otherwise the generic element page with no target.
                  List selectedElements = ToolAdapterRegistry.getUIAccess().getSelectedItems(selection);
                  if (selectedElements.isEmpty()) {
                     if ("ModelEditor".equals(part.getClass().getSimpleName())) {
                        setGuidanceText(guidanceBuilder.unsupportedSelectionPage(false));
                     } else {
                        setGuidanceText(guidanceBuilder.unsupportedSelectionPage(false));
                     }
                     publishTarget(null);
                  } else if (selectedElements.size() > 1) {
                     setGuidanceText(guidanceBuilder.unsupportedSelectionPage(true));
                     publishTarget(null);
                  } else {                     
                     EModelElement element = (EModelElement)selectedElements.iterator().next();  
                     Metaclass itemMetaClass = ModelElementHelper.getWrapper(element);
                     if (itemMetaClass==null) {  
                        setGuidanceText(guidanceBuilder.guidancePageFor(element));
                        publishTarget(null);                        
                     }
                     else {
                        setGuidanceText(guidanceBuilder.metaClassPage(itemMetaClass));
                        publishTarget(itemMetaClass);
                        }
                     }
                  }              
               }
            }
         // Every structured selection, even an empty one, starts a new history and disables Back,
         // so Back cannot return past a selection change.
         history.clear();         // reset history
         backAction.setEnabled(false);            
         }
      }

   final void setGuidanceText(String htmlText) {
      // The browser is null before createPartControl and may be disposed later; in both cases the
      // text is dropped.
      if (guidanceText != null && !guidanceText.isDisposed()) {
         guidanceText.setText(htmlText);
      }
   }

   public void setFocus() {
      if (guidanceText != null && !guidanceText.isDisposed()) {
         guidanceText.setFocus();
      }      
   }

   @Override
   public void dispose() {
      super.dispose();
      guidanceText.dispose();
      getSite().getPage().removeSelectionListener(this);
      getSite().getPage().removePartListener(partListener);
      PropertyView.removeMarkFocusListener(this);
      TabbedPropertyViewSection.removeMarkFocusListener(this);
      ActivationManager.getInstance().removeActivationListener(this);
      }

   /**
    * Initialized with the instance, so addHandler can use it from createPartControl.
    */
   private Set listeners = new HashSet();

   void addHandler(ContextualAction handler, boolean toolbarOnly) {
      // Each handler is both tracked for target updates and added as an action, with toolbarOnly
      // passed through unchanged.
      listeners.add(handler);         
      addAction((IAction) handler, toolbarOnly);
   }

   void publishTarget(Object target) {
      // String targets are looked up as GuidanceLinkFormatter ids; a string with no entry becomes
      // null, and the handlers then get null.
      if (target instanceof String) {
         target = GuidanceLinkFormatter.objectForId((String) target);
      }      
      ModelNode2 targetNode = resolveTarget(target);
      for (Iterator i = listeners.iterator(); i.hasNext();) {
         ContextualAction handler = (ContextualAction) i.next();
         handler.update(targetNode);
      }
      }

   public ModelNode2 resolveTarget(Object target){
      // Only these cases yield a target: a ModelNode2 itself, an ElementProblem whose element is
      // an AbstractEnd, or the origin of the listed problem and wizard kinds. Anything else,
      // including null, gives null.
      ModelNode2 resolvedTarget = null;
      if (target instanceof ModelNode2) {
         resolvedTarget = (ModelNode2) target;
      } else if (target instanceof ElementProblem) {
         ElementHolder problemElement = ((ElementProblem) target).getElement();
         if (problemElement instanceof AbstractEnd) {
            resolvedTarget = (AbstractEnd) problemElement;
         }
      } else if (target instanceof UnfulfilledProblem) {
         resolvedTarget = ((UnfulfilledProblem) target).getOrigin();
      } else if (target instanceof ConflictProblem) {        
         resolvedTarget = ((ConflictProblem) target).getOrigin();
      } else if (target instanceof MissingMarkProblem) {
         resolvedTarget = ((MissingMarkProblem) target).getOrigin();
      } else if (target instanceof ElementWizard) {
         resolvedTarget = ((ElementWizard) target).getOrigin();
      }
      return resolvedTarget;
   }

   @Override
   public void propertyChanged(PropertyDefinition property, Set items) {
      if (!guidanceText.isDisposed()) {
         // Property focus shows the property together with the given items and publishes the
         // property itself.
         setGuidanceText(guidanceBuilder.propertyPageWithValues(property, items));
         publishTarget(property);
      }
   }

   @Override
   public void metaClassChanged(Metaclass itemMetaClass) {
      setGuidanceText(guidanceBuilder.metaClassPage(itemMetaClass));
      publishTarget(itemMetaClass);
   }

   public void navigateTo(String dataObjectId) {
      Object dataObject = GuidanceLinkFormatter.objectForId(dataObjectId);
      // Metaclass is tested before ModelNode because a Metaclass is also a ModelNode, as linkFor
      // in GuidanceLinkFormatter accepts it; an id with no matching object changes nothing.
      if (dataObject instanceof Metaclass) {
         Metaclass metaclass = ((Metaclass) dataObject);
         setGuidanceText(guidanceBuilder.metaClassPage(metaclass));
         publishTarget(metaclass);
      } else if (dataObject instanceof ModelNode) {
         ModelNode container = (ModelNode)dataObject;
         publishTarget(container);
         setGuidanceText(guidanceBuilder.nodePage(container));
      } else if (dataObject instanceof MetaModel) {
         MetaModel group = (MetaModel)dataObject;
         publishTarget(group);
         setGuidanceText(guidanceBuilder.containerPage(group));
      }
      }

   @Override
   public void elementChanged(Problem renderer) {
      setGuidanceText(guidanceBuilder.constraintPage(renderer));
      // The handlers get the problem's target rather than the problem itself.
      publishTarget(renderer.getTarget());
   }

   @Override
   public void errorOccurred(AddWizardException ex) {
      setGuidanceText(guidanceBuilder.errorPage(ex));
      // An error page publishes null, so the handlers have no target.
      publishTarget(null);
   }

   @Override
   public void propertyRemoved(PropertyDefinition property) {
      ;   // Do nothing   
   }

   public void notifyElementChanged(Metaclass item) {
      ;   // Do nothing
   }

   @Override
   public void activated(Set activations) {
      // An empty activation set returns to the home page; otherwise only the first activation the
      // set's iterator yields is shown.
      if (activations.isEmpty()) {
         setGuidanceText(guidanceBuilder.homePage());
      } else {
         ActivationTracker activation = (ActivationTracker) activations.iterator().next();
         setGuidanceText(guidanceBuilder.activatedPage(activation.getKind(), activation.getElement()));
      }
      }

   @Override
   public void inactivated(Set deactivations) {
      // Uses the explorer selection rather than the workbench one: exactly one EModelElement with
      // a metaclass wrapper gets its page and target, and anything else, including a null list,
      // gets the home page.
      List selection = ToolAdapterRegistry.getUIAccess().getSelectedExplorerObjects();
      if (selection == null) {
         setGuidanceText(guidanceBuilder.homePage());
      } else if (selection.size() != 1 || !(selection.get(0) instanceof EModelElement)) {
         setGuidanceText(guidanceBuilder.homePage());
      } else {                     
         EModelElement element = (EModelElement)selection.get(0);  
         Metaclass itemMetaClass = ModelElementHelper.getWrapper(element);
         if (itemMetaClass != null) {
            setGuidanceText(guidanceBuilder.metaClassPage(itemMetaClass));
            publishTarget(itemMetaClass);
         } else {
            setGuidanceText(guidanceBuilder.homePage());
         }         
      }    
      }

   public static GuidanceView findView() {
      // Returns null when the view is not open on the active page; getView(true) restores a view
      // that exists but has not been created yet.
      IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
      IViewReference guidanceView = activePage.findViewReference(VIEW_ID);
      if (guidanceView == null) {
         return null;
      }
      return (GuidanceView) guidanceView.getView(true);
   }

   public static void show() {
      // Opens or brings up the view by its id through the base class's showView.
      showView(VIEW_ID);
   }

}
