/*
 * Builds the SWT widgets of the informational detail pane: key/value rows, element and metaclass
 * labels that may be links, named fields, sorted element lists capped at ten rows, and placeholder
 * messages that replace a composite's contents. Link clicks are passed to small listener classes
 * that select the element in the explorer, tell the SelectionViewPart controller, or launch a URL.
 * Several builders set GridData on what they create, so their parents are expected to use
 * GridLayout. refreshViewer runs a viewer refresh inside the element's editing domain with
 * ModelElementAccess transaction bypass switched on, and a finally block switches it off again.
 */
package com.jalroria.mma.ui.views.detail;

import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.elements.ElementRelation;
import com.jalroria.mma.data.modelaccess.elements.IdentifiedLabel;
import com.jalroria.mma.data.metamodel.NamedElement2;
import com.jalroria.mma.problem.Problem;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.tooladapters.UnloadedItem;
import com.jalroria.mma.ui.common.ColorKind;
import com.jalroria.mma.ui.common.ColorManager;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.common.ItemLabelHelper;
import com.jalroria.mma.ui.common.ElementPanel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Population utilities for informational detail pane.
 */
public class DetailRenderer {

    /**
     * These fonts are looked up once, when the class loads, from the JFace font registry, which
     * owns them; every pane shares them.
     */
    public static final Font boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
    public static final Font defaultFont = JFaceResources.getFontRegistry().defaultFont();
    public static final Font italicFont =
        JFaceResources.getFontRegistry().getItalic(JFaceResources.DEFAULT_FONT);

    /**
     * In addDetailListWithCallback, keys are drawn bold and values in the default font; the same
     * pair is handed to a ToolTipPainter so its cells match.
     */
    private static final Font keyFont = boldFont;
    private static final Font valueFont = defaultFont;

    /**
     * Same as addDetailListWithCallback, with no extra painting after the pairs.
     */
    public static void addDetailList(SelectionViewPart controller, Composite parent,
        List data) {

        addDetailListWithCallback(controller, parent, data, null);
    }

    /**
     * Lays out data as alternating key/value cells in one 12-column grid, so six one-cell pairs
     * fill a row before it wraps. Nothing is created when data is empty or the parent is disposed.
     * Example: ["Name", element, "Type", metaClass] gives a bold "Name: ", the element, a bold
     * "Type: " and the metaclass; the last two are links when controller is not null.
     */
    public static void addDetailListWithCallback(SelectionViewPart controller,
        Composite parent, List data, ToolTipPainter callback) {

        if (data.isEmpty() || parent.isDisposed()) return;

        Composite area = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout(12, false);
        gl.horizontalSpacing = 2;
        gl.verticalSpacing = 0;
        gl.marginBottom = 0;
        gl.marginTop = 2;
        area.setLayout(gl);
        area.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));

        int i=0;
        for(Object obj : data)
        {
            // The parity counter advances before the type checks, so an entry that is skipped or
            // of an untested type still uses up a key or value position.
            Font font = null;
            String afterString = null;
            // even positions are keys, odd positions are values
            if (i++ % 2 == 0) {
                font = keyFont;
                afterString = ": ";
            } else {
                font = valueFont;
                afterString = "  ";
            }

            if (obj instanceof String) {
                String str= (String)obj;

                Label label = new Label(area, SWT.LEFT);
                label.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));
                // An empty string gets no suffix, so "" leaves a blank cell instead of a stray ":
                // ".
                label.setText(str + ("".equals(str) ? "" : afterString));
                label.setFont(font);

            } else if (obj instanceof NamedElement2) {
                String str= ((NamedElement2) obj).getName();
                Label label = new Label(area, SWT.LEFT);
                label.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));
                label.setText(str + ("".equals(str) ? "" : afterString));
                label.setFont(font);
                
            } else if (obj instanceof EModelElement) {
                // Passing the controller makes the element a clickable link; null colors keep the
                // defaults.
                addElementLabel(area, (EModelElement)obj, controller, font, null, null);
                
            } else if (obj instanceof List) {
                // A two-entry list is a source/target pair drawn as four cells: "Source: ", the
                // source element, "Target: ", the target element. Both entries must be
                // EModelElements or the casts throw; lists of any other size are skipped.
                List value = (List)obj;
                if (value.size() != 2) {
                    continue;
                }
                
                Label label = new Label(area, SWT.LEFT);
                label.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));
                label.setText("Source: ");
                label.setFont(font);

                addElementLabel(area, (EModelElement)value.get(0), controller, font, null, null);
                
                label = new Label(area, SWT.LEFT);
                label.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));
                label.setText("Target: ");
                label.setFont(font);
                
                addElementLabel(area, (EModelElement)value.get(1), controller, font, null, null);
                
            } else if (obj instanceof MetaClass) {
                // Metaclasses here are shown by name only, without the parent suffix.
                addItemLabel(area, (MetaClass)obj, controller, font, null, false);
            }
        }

        // The callback draws into the same grid after the pairs, using the key and value fonts.
        if (callback != null) {
            callback.paint(area, keyFont, valueFont);
        }

        // Packs the area to its content, then forces layout and an immediate repaint so the new
        // cells show without waiting for the next paint.
        area.pack();
        area.layout();
        area.redraw();
        area.update();
    }

    /**
     * Adds one cell for a metaclass; a null item adds nothing. With recurse set, the parent's name
     * is appended, so item Foo under Bar reads "Foo (Bar)". Any kind other than ITEM is wrapped in
     * a two-column composite whose first cell is the kind's icon, with the name as tooltip, so the
     * caller's grid still gets one cell. A null handler gives a plain label; otherwise a link
     * whose click calls handler.selectModel.
     */
    private static void addItemLabel(Composite area, MetaClass item,
        SelectionViewPart handler, Font font, Color background, boolean recurse) {

        if (item == null) return;
        Composite detail = area;
        String name = item.getName();

        if (recurse && item.getParent() != null) {
            name += " (" + item.getParent().getName() + ")";
        }

        if (!ItemKind.ITEM.equals(item.getItemKind())) {
            detail = new Composite(detail, SWT.NONE);
            GridLayout gl = new GridLayout(2, false);
            gl.marginWidth = 0;
            gl.marginHeight = 0;
            detail.setLayout(gl);
            detail.setBackground(background);
            Label image = new Label(detail, SWT.LEFT);
            image.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));
            image.setImage(ImageRegistry.getItemImage(item.getItemKind()));
            image.setToolTipText(name);
            image.setBackground(background);
        }

        if (handler == null) {
            Label label = new Label(detail, SWT.LEFT);
            label.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));
            label.setText(HtmlUtils.escapeAmpersand(name));
            label.setFont(font);
            label.setBackground(background);
        } else {
            Link link = new Link(detail, SWT.LEFT);
            link.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));
            // The whole name sits inside one anchor, so the full text is clickable.
            link.setText(HtmlUtils.escapeAmpersand("<A>" + name + "</A>"));
            link.setFont(font);
            link.setBackground(background);
            ItemLabelHelper.decorateLink(link, item);
            link.addSelectionListener(new ItemSelectionListener(handler, item));
        }
    }

    /**
     * Always adds one cell to area: a borderless two-column wrapper holding the element's icon and
     * its label. A null handler gives a plain label in the given foreground. Otherwise the text is
     * a link registered with ElementPanel.show, and a click selects the element in the explorer
     * and in the handler through ExplorerSelectListener. Null colors restore the SWT defaults.
     */
    public static void addElementLabel(Composite area, EModelElement element,
        SelectionViewPart handler, Font font, Color foreground, Color background) {

        // icon
        Composite wrapper = new Composite(area, SWT.NONE);
        GridLayout gl = new GridLayout(2, false);
        gl.marginWidth = 0;
        gl.marginHeight = 0;
        wrapper.setLayout(gl);
        wrapper.setBackground(background);
        Label label = new Label(wrapper, SWT.LEFT);
        label.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));
        label.setImage(ImageRegistry.getElementImage(area.getDisplay(), element));
        label.setBackground(background);

        // text
        if (handler == null) {
            label = new Label(wrapper, SWT.LEFT);
            label.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));
            label.setText(HtmlUtils.escapeAmpersand(ModelLabels.getElementLabel(element)));
            label.setFont(font);
            label.setForeground(foreground);
            label.setBackground(background);

        } else {
            Link link = new Link(wrapper, SWT.LEFT);
            link.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));
            link.setText(HtmlUtils.escapeAmpersand("<A>" + ModelLabels.getElementLabel(element) + "</A>"));
            link.setFont(font);
            link.setBackground(background);
            ElementPanel.show(link, null, element, true);
            link.addSelectionListener(new ExplorerSelectListener(element, handler));
        }
    }

    /**
     * Adds one cell showing the severity icon, with its message as tooltip, followed by the
     * message with its first letter upper-cased, so "warning" becomes "Warning". The message must
     * not be empty, because charAt(0) would throw.
     */
    private static void addProblemLabel(Composite area, Severity severity,
        SelectionViewPart handler, Font font, Color foreground, Color background) {

        // icon
        Composite wrapper = new Composite(area, SWT.NONE);
        GridLayout gl = new GridLayout(2, false);
        gl.marginWidth = 0;
        gl.marginHeight = 0;
        wrapper.setLayout(gl);
        wrapper.setBackground(background);
        Label label = new Label(wrapper, SWT.LEFT);
        label.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));
        label.setImage(ImageRegistry.getInstance().getSeverityImage(severity).getImage());
        label.setToolTipText(severity.getMessage());
        label.setBackground(background);

        // text
        label = new Label(wrapper, SWT.LEFT);
        label.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));
        String str = String.valueOf(Character.toUpperCase(severity.getMessage().charAt(0)))
            + severity.getMessage().substring(1);
        label.setText(str);
        label.setFont(font);
        label.setForeground(foreground);
        label.setBackground(background);
    }

    /**
     * Full-width horizontal rule; its GridData assumes the parent uses GridLayout.
     */
    public static void addSeparator(Composite parent) {
        Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
        separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }

    /**
     * Adds a two-column row: the bold "name: " followed by the value, drawn according to its type.
     * A string becomes a label. An element or metaclass becomes a plain, non-link label, and a
     * metaclass also gets its parent name appended. A Severity shows its icon and capitalised
     * message. Any other value, including null, leaves only the name.
     */
    public static void addNamedField(Composite parent, String name,
        Object obj, Color foreground, Color background) {

        // create container
        Composite area = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout(2, false);
        gl.marginHeight = 0;
        area.setLayout(gl);
        area.setBackground(background);

        // name part
        Label label = new Label(area, SWT.NONE);
        label.setText(name + ": ");
        label.setFont(boldFont);
        label.setForeground(foreground);
        label.setBackground(background);

        // value part
        if (obj instanceof String) {
            label = new Label(area, SWT.NONE);
            label.setText(HtmlUtils.escapeAmpersand((String) obj));
            label.setBackground(background);

        } else if (obj instanceof EModelElement) {
            addElementLabel(area, (EModelElement) obj, null, null, foreground, background);

        } else if (obj instanceof MetaClass) {
            addItemLabel(area, (MetaClass) obj, null, null, background, true);

        } else if (obj instanceof Severity) {
            addProblemLabel(area, (Severity) obj, null, null, foreground, background);
        }
    }

    /**
     * Shows the collection sorted by ElementNameComparator, one two-cell row (icon, text) per
     * entry, stopping after MAX entries. When entries remain, an italic note is added to parent
     * after the list composite; 14 entries give ten rows and "...(4 more)". The collection is
     * copied before sorting, so the caller's order is unchanged.
     */
    public static void addElementList(Composite parent, Collection data, Color foreground, Color background) {
        final int MAX = 10;
        Composite wrapper = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout(1, false);
        gl.marginHeight = 0;
        wrapper.setLayout(gl);
        wrapper.setBackground(background);

        Composite list = wrapper;
        list.setLayout(new GridLayout(2, false));
        list.setBackground(background);

        int i = 0;
        List<Object> lst = new ArrayList<Object>(data);
        Collections.sort(lst, new ElementNameComparator());
        for (Object obj : lst) {
            i++;
            // A relation is listed by its source element.
            if (obj instanceof ElementRelation) {
                addElementRow(list, ((ElementRelation) obj).getSource(), foreground, background);

            } else if (obj instanceof IdentifiedLabel) {
                // Such a label must also be an EModelElement, or the cast throws.
                addElementRow(list, (EModelElement) obj, foreground, background);

            } else if (obj instanceof EModelElement) {
                addElementRow(list, (EModelElement) obj, foreground, background);

            } else if (obj instanceof String) {
                String str = (String) obj;
                if (HtmlUtils.isUrl(str)) {
                    addLinkRow(list, str, foreground, background);
                } else {
                    // A blank first cell keeps the text in the second column.
                    Label label = new Label(list, SWT.NONE);
                    label.setBackground(background);
                    label.setImage(null);
                
                    label = new Label(list, SWT.NONE);
                    label.setText(str);
                    label.setForeground(foreground);
                    label.setBackground(background);
                }

            } else if (obj instanceof Problem) {
                // A problem without an element adds no row but still counts toward MAX.
                EModelElement element = ((Problem) obj).getElement();
                if (element != null) {
                    addElementRow(list, element, foreground, background);
                }

            } else {
                // Anything else is shown as its ModelElementAccess display string, beside a blank
                // icon cell.
                Label label = new Label(list, SWT.NONE);
                label.setBackground(background);
                label.setImage(null);
            
                label = new Label(list, SWT.NONE);
                label.setText(ModelElementAccess.toDisplayString(obj));
                label.setForeground(foreground);
                label.setBackground(background);
            }

            // Keep going until the tenth entry has been handled.
            if (i != MAX) continue;

            // j is the number of entries not yet visited; entries that produced no row still count
            // as visited.
            int j = data.size() -i;
            if (j > 0) {
                Label label = new Label(parent, SWT.NONE);
                label.setText("...(" + Integer.toString(j) + " more)");
                label.setForeground(foreground);
                label.setBackground(background);
                label.setFont(JFaceResources.getFontRegistry().getItalic(JFaceResources.DEFAULT_FONT));
            }
            break;
        }
    }

    /**
     * Adds an icon cell with the link image, then a link whose click opens str through
     * UrlLaunchListener.
     */
    public static void addLinkRow(Composite list, String str, Color foreground, Color background) {
        Label label = new Label(list, SWT.NONE);
        label.setBackground(background);
        label.setImage(ImageRegistry.getInstance().linkIcon.getImage());

        Link link = new Link(list, SWT.NONE);
        link.setText(HtmlUtils.escapeAmpersand("<a>" + str + "</a>"));
        link.setForeground(foreground);
        link.setBackground(background);
        link.addSelectionListener(new UrlLaunchListener(str));
    }

    /**
     * Adds two cells to a two-column list: the element's icon, and a borderless composite holding
     * its name and metaclass tag. Backgrounds are copied from the list. An unresolved proxy shows
     * text of the form "[Unloaded K] (in resource: F)", where K is its kind label and F its file
     * name, instead of a link. Otherwise the name links to the explorer through
     * ShowInExplorerListener.
     */
    public static void addElementRow(Composite list, EModelElement element, Color foreground, Color background) {
        Label label = new Label(list, SWT.NONE);
        label.setBackground(list.getBackground());
        label.setImage(ImageRegistry.getElementImage(list.getDisplay(), element));
    
        Composite composite = new Composite(list, SWT.NONE);
        composite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
        GridLayout gl = new GridLayout(2, false);
        gl.marginWidth = 0;
        gl.marginHeight = 0;
        composite.setLayout(gl);
        composite.setBackground(list.getBackground());
        if (ModelElementAccess.isUnresolvedProxy(element)) {
            label = new Label(composite, SWT.NONE);
            label.setText("[Unloaded " + ModelElementAccess.getItemKind(element).getLabel()
                + "] (in resource: " + UnloadedItem.getFileName(element) + ")");
            label.setForeground(foreground);
            label.setBackground(composite.getBackground());
        } else {
            Link link = new Link(composite, SWT.NONE);
            link.setText("<a>" + HtmlUtils.escapeAmpersand(ModelLabels.getElementLabel(element)) + "</a>");
            link.setForeground(foreground);
            link.setBackground(composite.getBackground());
            link.addSelectionListener(new ShowInExplorerListener(element));
        }

        label = new Label(composite, SWT.NONE);
        MetaClass type = ModelElementHelper.findClassifier(element);
        // A blank label keeps the composite at two cells when no metaclass is found; otherwise the
        // type appears as "[Name]" in the metaclass color.
        if (type == null) {
            label.setText("");
        } else {
            label.setText(HtmlUtils.escapeAmpersand("[" + type.getName() + "]"));
            label.setForeground(ColorManager.getInstance(composite.getDisplay()).getColor(ColorKind.COLOR_METACLASS));
        }
        label.setBackground(composite.getBackground());
    }

    /**
     * Info messages use the same placeholder as showMessage.
     */
    public static void showInfoMessage(Composite parent, String info) {
        showMessage(parent, info);
    }

    /**
     * Replaces parent's contents with an information icon and blue text.
     */
    public static void showMessage(Composite parent, String message) {
        showPlaceholder(parent, SWT.ICON_INFORMATION, SWT.COLOR_BLUE, message);
    }

    /**
     * Replaces parent's contents with a message about ex. A non-null exception message is added in
     * brackets, followed by a line break. An ElementException is reported as incorrect source in
     * the information style. Any other exception gets the error icon and red text, and its stack
     * trace is printed.
     */
    public static void showException(Composite parent, Exception ex) {
        String message = ex.getMessage() == null ? "" : ("[" + ex.getMessage() + "]\n");
        if (ex instanceof ElementException) {
            showPlaceholder(parent, SWT.ICON_INFORMATION, SWT.COLOR_BLUE,
                "There is incorrect source and the view cannot be populated.\n" + message);
        } else {
            showPlaceholder(parent, SWT.ICON_ERROR, SWT.COLOR_RED,
                "There is an error and the view cannot be populated.\n" + message
                + "See error log for details.");
            ex.printStackTrace();
        }
    }

    /**
     * Refreshes viewer directly when there is no element, or when the element has no editing
     * domain. Otherwise the refresh runs through the domain's runExclusive with ModelElementAccess
     * transaction bypass switched on, and the finally block switches it off even when the run
     * fails. A failure there drops the refresh silently. SWTExceptions are printed and other
     * runtime exceptions ignored.
     */
    public static void refreshViewer(final StructuredViewer viewer, EModelElement element) {
        try {
            if (element == null) {
                viewer.refresh();
            } else {
                TransactionalEditingDomain drv = ModelElementAccess.getEditingDomain(element);
                if (drv == null) {
                    viewer.refresh();
                } else {
                    try {
                        ModelElementAccess.setBypassTransactions(true);
                        drv.runExclusive(new ViewerRefreshTask(viewer));
                        ModelElementAccess.setBypassTransactions(false);
                    } catch (Exception ex) {
                        return;
                    } finally {
                        ModelElementAccess.setBypassTransactions(false);
                    }
                }
            }
        } catch (SWTException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            // ignored
        }
    }

    /**
     * Shows the view with this id in the active page, visible but not activated, and brings it to
     * the top. A null id does nothing, and a view that fails to initialise is ignored.
     */
    public static void showView(String id) {
        if (id == null ) return;
        try {
            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            IWorkbenchPage page = window.getActivePage();
    
            // Bring to top
            IViewPart view = page.showView(id, null, IWorkbenchPage.VIEW_VISIBLE);
            if (view != null) {
                page.bringToTop(view);
            }
        } catch (PartInitException ex) {
            // Ignore
        }
    }

    /**
     * Unwraps element through ModelLabels; a connector end is then replaced by the element stored
     * in its roleRelation mark. On any exception it returns element as far as it got: the
     * unwrapped value if unwrapping succeeded, otherwise the argument.
     */
    public static EModelElement resolveElement(EModelElement element) {
        try {
            element = ModelLabels.unwrapElement(element);
            if (!UmlItemKinds.CONNECTOR_END.equals(ModelElementAccess.getItemKind(element))) {
                return element;
            }

            // For a connector end, follow its role mark
            element = (EModelElement) ModelElementAccess.getMarkValue(element, UmlMarkRegistry.roleRelation);
            return element;
        } catch (Exception ex) {
            return element;
        }
    }

    /**
     * Does nothing for a null or disposed parent. Otherwise it disposes every child of parent,
     * then adds a composite with the system icon imgType and a wrapping label coloured with system
     * colour idxColor. The final layout, redraw and update make the swap visible at once.
     */
    private static void showPlaceholder(Composite parent, int imgType, int idxColor, String message) {
        if (parent == null || parent.isDisposed()) return;

        Control[] children = parent.getChildren();
        for (Control element : children)
        {
            element.dispose();
        }

        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridLayout gl = new GridLayout(2, false);
        gl.marginLeft = 10;
        gl.marginTop = 10;
        composite.setLayout(gl);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));

        Label label = new Label(composite, SWT.NONE);
        label.setImage(composite.getDisplay().getSystemImage(imgType));
        label.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false));

        label = new Label(composite, SWT.WRAP);
        label.setForeground(composite.getDisplay().getSystemColor(idxColor));
        label.setText(message);
        label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

        parent.layout();
        parent.redraw();
        parent.update();
    }
}
