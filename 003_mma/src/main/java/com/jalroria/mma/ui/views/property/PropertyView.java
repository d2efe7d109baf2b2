/*
 * Shows the attribute editors for the metamodel properties of one selected model element, or a
 * message explaining why none can be shown. Workbench selections arrive through selectionChanged
 * and are narrowed to a single element by showSelection. They are then rendered by updateView,
 * which disposes the parent's children and rebuilds them in buildView. Mark change notifications
 * rebuild the form when they concern the displayed element. The latest constructed view is kept in
 * the static instance field, and the mark focus listener set is static state handed to every form
 * built.
 */
package com.jalroria.mma.ui.views.property;

import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.automation.ModelChangeProcessor;
import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.MarkChangeListener;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelAccessException;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.tooladapters.ToolAdapterException;
import com.jalroria.mma.tooladapters.ToolAdapterFailure;
import com.jalroria.mma.tooladapters.UnloadedItem;
import com.jalroria.mma.ui.attr.AttributeEditorFactory;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.common.ModelListener;
import com.jalroria.mma.ui.views.context.ItemPanels;
import com.jalroria.mma.ui.views.context.ModelSelectionView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.views.properties.PropertySheet;

/**
 * View showing the MetaModelAgent properties of the selected model element.
 */
public class PropertyView extends ViewPart implements MarkChangeListener, ModelListener, ISelectionListener {
   public static final String VIEW_ID="com.jalroria.mma.ui.views.properties.PropertyView";

   /**
    * Shared by all instances and passed to AttributeEditorFactory on each build, so additions and
    * removals made here affect every later build of the form.
    */
   private static final Set markFocusListeners=new HashSet();

   private Composite parentComposite=null;

   private Composite scrolledContainer;

   /**
    * Element currently displayed, read by getSelectedElement and compared in markChange. It is
    * null after an empty, multiple or unwrappable selection.
    */
   private EModelElement selectedElement=null;
   /**
    * Bold 11-point font for the header link, created in createPartControl and disposed in dispose.
    */
   private Font labelFont;
   public static PropertyView instance;

   /**
    * Registers for model change notifications; dispose removes the registration again.
    */
   public PropertyView() {
      ModelChangeProcessor.addChangeHandler(this);
      instance=this;
   }

   public static void openView() {
      ItemPanels.openView(VIEW_ID);
   }

   /**
    * Returns the element whose properties are displayed in this view.
    */
   public static EModelElement getSelectedElement() {
      return instance==null ? null : instance.selectedElement;
   }


   public void createPartControl(Composite parent) {
      labelFont=CommonUi.createFont(parent.getDisplay(), 11, SWT.BOLD);

      // Container whose children clearView disposes and buildView and showMessage recreate.
      parentComposite=parent;
      // Register as selection listener
      getSite().getPage().addSelectionListener(this);

      //Looking for the element already selected asn shows its properties
      showSelection(CommonUi.getSelectedItems());
   }

   /**
    * Report actual selection to the view.
    */
   public void selectionChanged(IWorkbenchPart part, ISelection selection) {
      // Selections made in the standard property sheet are ignored, leaving the current display
      // unchanged.
      if(part instanceof PropertySheet ){
         return;
      }
      // A Problem takes precedence: the first one with a model element is shown alone and the rest
      // of the selection is ignored. A Problem without an element still sets selectedElement to
      // null before the scan goes on.
      if (selection instanceof IStructuredSelection) {
         IStructuredSelection structured=(IStructuredSelection) selection;
         List items=structured.toList();
         for (Iterator it=items.iterator(); it.hasNext();) {
            Object node=it.next();
            if (node instanceof Problem) {
               selectedElement=((Problem) node).getModelElement();
               if(selectedElement!=null){
                  List list=new ArrayList();
                  list.add(selectedElement);
                  showSelection(list);
                  return;
               }
            }
         }
      }
      // The tool adapter maps the selection to model elements. An empty result from a
      // ModelSelectionView keeps the current display, while from any other part it leads to the
      // select-an-element message.
      List elements=ToolAccessRegistry.getUIAccess().getSelectedItems(selection);
      if (!elements.isEmpty()||! (part instanceof ModelSelectionView))
         showSelection(elements);
   }

   /**
    * Shows the properties of the selected element, if it can be identified as a model element in the
    * selected model.
    */
   private void showSelection(List selectedItems) {
      // Old content is disposed first, so each branch below starts from an empty parent.
      clearView();
      if (selectedItems.isEmpty()) {
         showMessage("To use this view, select an element for which MetaModelAgent is activated.");

         selectedElement=null;
      } else {
         if (selectedItems.size()>1) {
            showMessage("To use this view, select one single element for which MetaModelAgent is activated.");
            selectedElement=null;
         } else {
            // The single item must be an EModelElement. If unwrapping it gives null, the view
            // stays empty with no message.
            EModelElement element=(EModelElement) selectedItems.iterator().next();
            selectedElement=ModelElementHelper.unwrapElement(element);
            if(selectedElement!=null){
               updateView(selectedElement);
            }
         }
      }
   }

   /**
    * Disposes every child control not yet disposed, and does nothing once the parent itself is
    * disposed.
    */
   private void clearView() {
      if(!parentComposite.isDisposed()){
         Control children[]=parentComposite.getChildren();
         for(int i=0;i<children.length;i++){
            if(!children[i].isDisposed()){
               children[i].dispose();
            }
         }
      }
   }

   /**
    * Also called by markChange and by the summary view's property action. It redraws for the given
    * element without changing the selectedElement field.
    */
   public void updateView(EModelElement selectedElement) {
      clearView();
      buildView(selectedElement);
   }

   /**
    * Looks up the element's metaclass. When found, it builds a header and a scrollable column of
    * editors. Otherwise it picks a message by whether the element is in the model, whether it is
    * editable, its item kind and whether it is an unloaded proxy. Example: an element in the
    * model, not editable, of kind UNHANDLED_ITEM gives "The <EClass name> is not validated by the
    * metamodel."
    */
   public void buildView(EModelElement selectedElement) {
      ItemKind kind=ModelElementAccess.getItemKind(selectedElement);
      Metaclass metaclass=ModelHelper.findElement(selectedElement);

      if(metaclass!=null){
         //An element of the model is selected and found in the metamodel
         Composite composite=new Composite(parentComposite, SWT.NONE);
         // One-column grid with no margins or spacing: the header on top, the editors below
         // filling the rest.
         GridLayout layout=new GridLayout(1, false);
         layout.marginHeight=0;
         layout.marginWidth=0;
         layout.verticalSpacing=0;
         composite.setLayout(layout);
         composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

         addHeader(composite, metaclass, selectedElement);

         // Create a sub viewer for the property editor
         ScrolledComposite scrolledComp=new ScrolledComposite(composite, SWT.H_SCROLL|SWT.V_SCROLL);
         scrolledComp.setExpandHorizontal(true);
         scrolledComp.setExpandVertical(true);
         scrolledComp.setAlwaysShowScrollBars(false);
         scrolledComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

         // set layout
         scrolledComp.setLayout(new FillLayout());
         Composite editorComp=new Composite(scrolledComp, SWT.NONE);
         scrolledComp.setContent(editorComp);

         scrolledComp.setBackgroundMode(SWT.INHERIT_DEFAULT);
         editorComp.setBackground(parentComposite.getDisplay().getSystemColor(SWT.COLOR_WHITE));

         GridLayout editorLayout=new GridLayout(1, false);
         editorLayout.marginHeight=0;
         editorLayout.marginWidth=0;
         editorLayout.verticalSpacing=0;
         scrolledComp.setLayout(editorLayout);
         editorComp.setLayout(editorLayout);

         // The activation manager supplies the element's mark validator, which goes to the editor
         // factory with the shared focus listeners.
         MarkValidator markValidator=ActivationManager.getInstance().getElementInfo(selectedElement);
         Composite createdEditors=AttributeEditorFactory.create(editorComp, false, 2, new ElementContext(selectedElement), null, selectedElement,
            metaclass, markValidator, null, null, markFocusListeners);
         if(createdEditors.getData()==null){
            createdEditors.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
         }
         // The minimum size is the content's preferred size, so scroll bars appear only when the
         // view is smaller than the editors.
         scrolledComp.setMinSize(scrolledComp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
         scrolledContainer=scrolledComp;

         // Lays out the scrolled area and then the whole parent, with layout(true) flushing cached
         // sizes, so the newly created controls get their bounds.
         scrolledContainer.layout();
         parentComposite.layout(true);
      } else{
         // Element could not be found in the metamodel
         if(ModelHelper.isInModel(selectedElement)){
            if(ModelHelper.isEditable(selectedElement)){
               // An unresolved proxy gets a second line from describeElement naming the file that
               // holds it.
               if(ModelElementAccess.isUnresolvedProxy(selectedElement)&&selectedElement instanceof InternalEObject){
                  showMessage("The "+kind.getLabel()
                     +" is not loaded and could therefore not be identified.\n"+describeElement(selectedElement));
               } else{
                  showMessage("The "+kind.getLabel()+" cannot be identified by the metamodel.");
               }
            } else{
               if(ItemKind.UNHANDLED_ITEM.equals(kind)){
                  showMessage("The "+selectedElement.eClass().getName()+" is not validated by the metamodel.");
               } else{
                  showMessage("The "+kind.getLabel()+" is not validated by the metamodel.");
               }
            }
         } else{
            if(ItemKind.UNHANDLED_ITEM.equals(kind)){
               showMessage("MetaModelAgent is not activated for the "+selectedElement.eClass().getName()+".");
            } else if(ModelElementAccess.isUnresolvedProxy(selectedElement)&&selectedElement instanceof InternalEObject){
               showMessage("MetaModelAgent is not activated for the unloaded "+kind.getLabel()
                  +".\n"+describeElement(selectedElement));
            } else{
               showMessage("MetaModelAgent is not activated for the "+kind.getLabel()+".");
            }
         }
      }
   }

   /**
    * Builds a sentence about an unloaded element from its file name and stored item name. The file
    * name is read before the try so both failure messages can name it. An empty item name gives
    * the sentence without a name.
    */
   private static String describeElement(EModelElement element) {
      ItemKind kind=ModelElementAccess.getItemKind(element);
      String fileName=UnloadedItem.getFileName(element);
      try{
         String itemName=UnloadedItem.getItemName(element);
         if("".equals(itemName)){
            return "The "+kind.getLabel()+" is stored in the file: '"+fileName+"'.";
         } else{
            return "The "+kind.getLabel()+" has the name '"+itemName+"' and is stored in the file: '"+fileName+"'.";
         }
      } catch(ToolAdapterFailure e){
         return "The file: '"+fileName+"' where the "+kind.getLabel()+" is stored could not be found or opened.";
      } catch(ToolAdapterException e){
         return "The "+kind.getLabel()+" could not be found in the file: '"+fileName+"'.";
      }
   }

   /**
    * Builds a two-column header row: the metaclass icon, then its name as a link that shows its
    * description in the guidance view. A separator spanning both columns sits underneath.
    */
   private void addHeader(Composite container, Metaclass metaclass, EModelElement elem) {
      Composite headingComposite=new Composite(container, SWT.NONE);
      GridLayout headingCompLayout=new GridLayout(2, false);
      headingCompLayout.marginWidth=0;
      headingCompLayout.marginHeight=0;
      headingComposite.setLayout(headingCompLayout);

      headingComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

      // icon
      Label l=new Label(headingComposite, SWT.LEFT);
      l.setImage(ImageProvider.getElementImageOrDefault(container.getDisplay(), metaclass));
      l.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));

      // handle selections of metaclass text
      Link link=new Link(headingComposite, SWT.LEFT);
      link.setFont(labelFont);
      // SWT Link treats '&' as a mnemonic marker, so the text goes through
      // HtmlUtils.escapeAmpersand.
      link.setText(HtmlUtils.escapeAmpersand("<a>"+metaclass.getName()+"</a>"));
      link.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
      link.addSelectionListener(new LinkSelectionListener(this, metaclass));
      // separator below the heading
      l=new Label(headingComposite, SWT.SEPARATOR|SWT.HORIZONTAL);
      l.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 2, 1));
   }

   private void showMessage(String string) {
      ItemPanels.showMessage(parentComposite, string);
   }

   public void setFocus() {
      parentComposite.setFocus();
   }

   /**
    * Unregister as selection listener.
    */
   @Override
   public void dispose() {
      // Undoes the selection and change registrations and releases the font this view created.
      getSite().getPage().removeSelectionListener(this);
      super.dispose();
      ModelChangeProcessor.removeChangeHandler(this);
      if(labelFont!=null&&!labelFont.isDisposed()){
         labelFont.dispose();
      }
   }

   /**
    * Adds a listener that is handed to the attribute editors of this view.
    * 
    * @param markFocusListener the new listener to be added.
    */
   public static void addMarkFocusListener(ModelListener markFocusListener) {
      markFocusListeners.add(markFocusListener);
   }
   /**
    * Removes a listener that is handed to the attribute editors of this view.
    */
   public static void removeMarkFocusListener(ModelListener markFocusListener) {
      markFocusListeners.remove(markFocusListener);
   }

   /**
    * Rebuilds when a mark change concerns the displayed element. changedElement must not be null,
    * since equals is called on it.
    */
   @Override
   public void markChange(EModelElement changedElement) {
      if(changedElement.equals(selectedElement)){
         clearView();
         updateView(selectedElement);
      }
   }

   /**
    * The remaining listener callbacks are not used by this view.
    */
   @Override
   public void refresh(Metaclass def) {
      //Do nothing
   }

   @Override
   public void notifyChange(ModelAccessException e) {
      //Do nothing
   }

   @Override
   public void onItemSelected(Problem marker) {
      //Do nothing
   }

   @Override
   public void removeElement(PropertyDefinition def) {
      //Do nothing
   }

   @Override
   public void updateSelection(PropertyDefinition selectedDef, Set additionalDefs) {
      //Do nothing
   }
}
