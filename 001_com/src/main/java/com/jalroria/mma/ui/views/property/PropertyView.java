/*
 * Shows the properties of one selected model element in a workbench view and rebuilds its widgets
 * when the selection or that element's marks change. Selection events go through selectionChanged,
 * which prefers the element of a selected Problem, into showSelection. showSelection clears the
 * parent and then either shows a message or calls showElement. showElement builds a header with
 * the metaclass icon and link above a scrolled editor from EditorFactory, or shows a message
 * explaining why the element cannot be displayed. A static field keeps the most recently
 * constructed view, so getSelectedElement can be read without a reference to it.
 */
package com.jalroria.mma.ui.views.property;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.change.ChangeTracker;
import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.activation.MarkChangeListener;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.problem.Problem;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.ModelAccessException;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.tooladapters.ToolConfigException;
import com.jalroria.mma.tooladapters.ToolLoadException;
import com.jalroria.mma.tooladapters.UnloadedItem;
import com.jalroria.mma.ui.attribute.EditorFactory;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.FeatureListener;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.detail.DetailRenderer;
import com.jalroria.mma.ui.views.detail.SelectionViewPart;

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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

public class PropertyView extends ViewPart implements MarkChangeListener, FeatureListener, ISelectionListener {

    public static final String VIEW_ID = "com.jalroria.mma.ui.views.properties.PropertyView";
    /**
     * Static, so one set is shared by every view instance and passed to each editor that
     * showElement builds; it is changed only by addMarkFocusListener and removeMarkFocusListener.
     */
    private static final Set markFocusListeners = new HashSet();
    private Composite composite;
    /**
     * The element on display, or null after an empty or multi-item selection; markChange rebuilds
     * only when the changed element equals it.
     */
    private EModelElement selectedElement;
    private Composite parent;
    /**
     * Bold 11-point font for the header link; it is created in createPartControl before any header
     * is built and disposed in dispose.
     */
    private Font font;
    /**
     * Assigned by each constructor call and never cleared here, so it refers to the most recently
     * constructed view.
     */
    private static PropertyView instance = null;

    /**
     * Registers for mark changes as soon as the view exists; dispose removes the registration.
     */
    public PropertyView() {
        parent = null;
        selectedElement = null;
        ChangeTracker.addListener(this);
        instance = this;
    }

    /**
     * Returns null when no view has been constructed yet.
     */
    public static EModelElement getSelectedElement() {
        if (instance == null)
            return null;
        else    
        return instance.selectedElement;
    }

    /**
     * The font is created first because showSelection may build a header that uses it; the initial
     * content comes from the current selection instead of waiting for the first event.
     */
    public void createPartControl(Composite composite) {
        font = DialogUtils.createFont(composite.getDisplay(), 11, SWT.BOLD);
        parent = composite;
        getSite().getPage().addSelectionListener(this);
        showSelection(DialogUtils.getCurrentSelection());
    }

    /**
     * The first Problem in a structured selection that has a non-null element is shown on its own
     * and ends the method. Otherwise the selection is mapped to model items through the tool
     * adapter. An empty result coming from a SelectionViewPart is ignored, so the view keeps its
     * content; from any other part it leads to the usage message.
     */
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        if (selection instanceof IStructuredSelection) {
            List selected = ((IStructuredSelection) selection).toList();
            Iterator iterator = selected.iterator();
            do {
                if (!iterator.hasNext())
                    break;
                Object item = iterator.next();
                if (!(item instanceof Problem))
                    continue;
                // Assigned before the null check; when it is null the loop goes on, and a later
                // showSelection call assigns selectedElement again.
                selectedElement = ((Problem) item).getElement();
                if (selectedElement != null)
                {
                    List single = new ArrayList();
                    single.add(selectedElement);
                    showSelection(single);
                    return;
                }
            } while (true);
        }
        List items = ToolAccessRegistry.getUIAccess().getSelectedItems(selection);
        if (!items.isEmpty() || !(part instanceof SelectionViewPart))
            showSelection(items);
    }

    /**
     * Old widgets are disposed first, so each branch draws onto an empty parent. Zero or several
     * items give a message and clear selectedElement; a single item is cast to EModelElement and
     * unwrapped, and a null result leaves the view empty.
     */
    private void showSelection(List list) {
        clearContent();
        if (list.isEmpty()) {
            showMessage("To use this view, select an element for which MetaModelAgent is activated.");
            selectedElement = null;
        } else
        if (list.size() > 1) {
            showMessage("To use this view, select one single element for which MetaModelAgent is activated.");
            selectedElement = null;
        } else {
            Iterator iterator = list.iterator();
            selectedElement = ModelLabels.unwrapElement((EModelElement) iterator.next());
            if (selectedElement != null)
            {

                showElement(selectedElement);
            }
        }
    }

    private void clearContent() {
        if (!parent.isDisposed())
        {

            for (int i = 0; i < parent.getChildren().length; i++)
                if (!parent.getChildren()[i].isDisposed())
                {
                    parent.getChildren()[i].dispose();
                    
                }
        }
    }

    /**
     * The metaclass decides the outcome: with one, a header and a scrolled editor are built.
     * Without one, the message depends on whether the element has a classifier, whether it is
     * modifiable and whether its kind is UNHANDLED_ITEM. An unresolved proxy that is an
     * InternalEObject also gets the file details from describeUnloadedElement.
     */
    private void showElement(EModelElement element) {
        ItemKind itemkind = ModelElementAccess.getItemKind(element);
        MetaClass metaclass = ModelElementHelper.findClassifier(element);
        if (metaclass != null) {
            Composite composite = new Composite(parent, SWT.NONE);
            GridLayout gridlayout = new GridLayout(1, false);
            gridlayout.marginHeight = 0;
            gridlayout.marginWidth = 0;
            gridlayout.verticalSpacing = 0;
            composite.setLayout(gridlayout);
            // The trailing trues let this area take all spare space.
            composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            addElementHeader(composite, metaclass, element);
            // Only the editor area scrolls; the header stays above it in the outer one-column
            // grid.
            ScrolledComposite scrolledcomposite = new ScrolledComposite(composite, SWT.H_SCROLL | SWT.V_SCROLL);
            scrolledcomposite.setExpandHorizontal(true);
            scrolledcomposite.setExpandVertical(true);
            scrolledcomposite.setAlwaysShowScrollBars(false);
            scrolledcomposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            scrolledcomposite.setLayout(new FillLayout());
            Composite content = new Composite(scrolledcomposite, SWT.NONE);
            scrolledcomposite.setContent(content);
            // Children take the white background set on content.
            scrolledcomposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
            content.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
            GridLayout gridlayout1 = new GridLayout(1, false);
            gridlayout1.marginHeight = 0;
            gridlayout1.marginWidth = 0;
            gridlayout1.verticalSpacing = 0;
            // This replaces the FillLayout set above, and the same GridLayout instance is then
            // also used for content.
            scrolledcomposite.setLayout(gridlayout1);
            content.setLayout(gridlayout1);
            // The validator comes from the activation profile found for the element and is handed
            // to the editor together with the shared markFocusListeners set.
            MarkValidator validator = ActivationManager.getDefaultManager().findProfile(element);

            Composite editor = EditorFactory.create(content, false, 2, new ElementContext(element), null, element, metaclass, validator, null, null, markFocusListeners);


            // An editor whose widget data is null is given GridData that fills the content area in
            // both directions.
            if (editor.getData() == null)
            {
                GridData griddata = new GridData(SWT.FILL, SWT.FILL, true, true);


                editor.setLayoutData(griddata);
            }
            // The minimum size is the content's natural size, so scroll bars appear once the view
            // is smaller. It has to be computed after the editor is built.
            scrolledcomposite.setMinSize(scrolledcomposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
            // The scrolled composite is kept in the field; parent.layout(true) then sizes the new
            // children added since the parent was last laid out.
            this.composite = scrolledcomposite;
            this.composite.layout();
            parent.layout(true);
        } else
        if (ModelElementHelper.hasClassifier(element)) {

            // Modifiable elements with a classifier get a 'cannot be identified' text, or a 'not
            // loaded' text plus the file details when they are an unresolved InternalEObject
            // proxy; all others get 'not validated'.
            if (ModelElementHelper.isModifiable(element))
            {

                if (ModelElementAccess.isUnresolvedProxy(element) && ((element instanceof InternalEObject)))
                    showMessage((new StringBuilder("The ")).append(itemkind.getLabel()).append(" is not loaded and could therefore not be identified.\n").append(describeUnloadedElement(element)).toString());
                else
                {

                    showMessage((new StringBuilder("The ")).append(itemkind.getLabel()).append(" cannot be identified by the metamodel.").toString());
                }
            } else
            if (ItemKind.UNHANDLED_ITEM.equals(itemkind))
            {


                // For UNHANDLED_ITEM the EMF class name takes the place of the item kind label.
                showMessage((new StringBuilder("The ")).append(element.eClass().getName()).append(" is not validated by the metamodel.").toString());
            } else
            {
                showMessage((new StringBuilder("The ")).append(itemkind.getLabel()).append(" is not validated by the metamodel.").toString());
            }
        } else
        if (ItemKind.UNHANDLED_ITEM.equals(itemkind)) {

            showMessage((new StringBuilder("MetaModelAgent is not activated for the ")).append(element.eClass().getName()).append(".").toString());
        } else
        if (ModelElementAccess.isUnresolvedProxy(element) && ((element instanceof InternalEObject)))
            showMessage((new StringBuilder("MetaModelAgent is not activated for the unloaded ")).append(itemkind.getLabel()).append(".\n").append(describeUnloadedElement(element)).toString());
        else
            showMessage((new StringBuilder("MetaModelAgent is not activated for the ")).append(itemkind.getLabel()).append(".").toString());
    }

    /**
     * The file name is read before the try, so both catch messages can include it. An empty item
     * name leaves out the name clause; ToolLoadException and ToolConfigException each map to their
     * own wording about the file.
     */
    private static String describeUnloadedElement(EModelElement element) {
        ItemKind itemkind = ModelElementAccess.getItemKind(element);
        String fileName = UnloadedItem.getFileName(element);
        try {
            String itemName = UnloadedItem.getItemName(element);
            if ("".equals(itemName))
                return (new StringBuilder("The ")).append(itemkind.getLabel()).append(" is stored in the file: '").append(fileName).append("'.").toString();
            else
                return (new StringBuilder("The ")).append(itemkind.getLabel()).append(" has the name '").append(itemName).append("' and is stored in the file: '").append(fileName).append("'.").toString();
        } catch (ToolLoadException e) {
            return (new StringBuilder("The file: '")).append(fileName).append("' where the ").append(itemkind.getLabel()).append(" is stored could not be found or opened.").toString();
        } catch (ToolConfigException e) {
            return (new StringBuilder("The ")).append(itemkind.getLabel()).append(" could not be found in the file: '").append(fileName).append("'.").toString();
        }
    }

    /**
     * Builds a two-column row of icon label and bold link, with a separator spanning both columns
     * beneath. SWT Link shows text between <a> tags as a clickable link, and clicking it hands the
     * metaclass to ElementLinkListener.
     */
    private void addElementHeader(Composite composite, MetaClass metaclass, EModelElement element) {
        Composite header = new Composite(composite, SWT.NONE);
        GridLayout gridlayout = new GridLayout(2, false);
        gridlayout.marginWidth = 0;
        gridlayout.marginHeight = 0;
        header.setLayout(gridlayout);
        // The header grows in width only.
        header.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        Label label = new Label(header, SWT.LEFT);

        org.eclipse.swt.graphics.Image image =
                ImageRegistry.getImage(composite.getDisplay(), metaclass);

        label.setImage(image);
        GridData griddata = new GridData(SWT.LEFT, SWT.BOTTOM, false, false);





        label.setLayoutData(griddata);
        Link link = new Link(header, SWT.LEFT);
        link.setFont(font);
        link.setText(HtmlUtils.escapeAmpersand((new StringBuilder("<a>")).append(metaclass.getName()).append("</a>").toString()));
        GridData griddata1 = new GridData(SWT.LEFT, SWT.TOP, false, false);


        link.setLayoutData(griddata1);
        link.addSelectionListener(new ElementLinkListener(this, metaclass));
        // The GridData makes the separator span both columns.
        Label separator = new Label(header, SWT.SEPARATOR | SWT.HORIZONTAL);
        GridData griddata2 = new GridData(SWT.FILL, SWT.BOTTOM, true, false, 2, 1);
        separator.setLayoutData(griddata2);
    }




    /**
     * Writes into parent without clearing it; each caller path has already cleared the old
     * content.
     */
    private void showMessage(String s) {
        DetailRenderer.showInfoMessage(parent, s);
    }

    public void setFocus() {
        parent.setFocus();
    }

    /**
     * Removes the selection listener added in createPartControl and the ChangeTracker registration
     * made in the constructor, then frees the header font if it still exists.
     */
    @Override
    public void dispose() {
        getSite().getPage().removeSelectionListener(this);
        super.dispose();
        ChangeTracker.removeListener(this);
        if (font != null && !font.isDisposed()) {
            font.dispose();
          
        }
    }

    /**
     * Static, so listeners can be registered whether or not a view is open.
     */
    public static void addMarkFocusListener(FeatureListener listener) {

        markFocusListeners.add(listener);
    }

    public static void removeMarkFocusListener(FeatureListener listener) {
        markFocusListeners.remove(listener);
    }

    /**
     * Rebuilds in place only for the element on display; element must be non-null, since equals is
     * called on it.
     */
    @Override
    public void markChange(EModelElement element) {
        if (element.equals(selectedElement)) {
            clearContent();
            showElement(selectedElement);
        }
    }

    /**
     * The FeatureListener callbacks are left empty, so only selection and mark changes alter this
     * view.
     */
    @Override
    public void onPropertyChanged(MetaProperty metaproperty, Set set) {
    }

    @Override
    public void onMetaClassChanged(MetaClass metaclass) {
    }

    @Override
    public void onProblemSelected(Problem problem) {
    }

    @Override
    public void onModelAccessError(ModelAccessException modelaccessexception) {
    }

    @Override
    public void onPropertySelected(MetaProperty metaproperty) {
    }

}
