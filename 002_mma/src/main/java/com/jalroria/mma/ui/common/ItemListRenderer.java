/*
 * Builds SWT widgets for model content: sorted item lists, single element or metaclass links,
 * key/value fields, headings, status messages and separators, all drawn in the colors the renderer
 * was created with. List panels and panels from createPanel use a two-column grid, and each entry
 * fills exactly two cells, an icon cell and a text cell, so the rows stay aligned. Clicking a link
 * triggers a listener: one moves to the element in the explorer and an optional view, one opens a
 * URL, one selects a metaclass in a view. The tooltip flag decides whether links get hover panels.
 */
package com.jalroria.mma.ui.common;

import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ElementDefaults;
import com.jalroria.mma.data.modelaccess.ModelElementLabeler;
import com.jalroria.mma.data.modelaccess.relation.ElementRelation;
import com.jalroria.mma.data.modelaccess.relation.PseudoRelation;
import com.jalroria.mma.data.modelaccess.readonly.NamedElementBase;
import com.jalroria.mma.tooladapters.UnloadedItem;
import com.jalroria.mma.ui.views.navigation.SelectionProviderBase;
import com.jalroria.mma.ui.views.navigation.ShowInExplorerListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

public class ItemListRenderer {
    private final Color foreground;
    private final Color background;
    /**
     * Shared instance with no colors, so the widgets keep SWT's default colors, and with tooltips
     * turned on.
     */
    private static final ItemListRenderer DEFAULT = new ItemListRenderer(null, null, true);
    /**
     * When false, no tooltips or hover panels are attached. ItemToolTip uses false so that its
     * content does not open tooltips of its own.
     */
    private final boolean showTooltips;

    public static ItemListRenderer getDefault() {
        return DEFAULT;
    }

    public ItemListRenderer(Color color, Color bgColor, boolean showTooltips) {
        this.foreground = color;
        this.background = bgColor;
        this.showTooltips = showTooltips;
    }

    public void addItems(Composite composite, Collection elements) {
        addItemList(composite, elements, true);
    }

    /**
     * indentLowest is passed on to addItem, which uses it as addElement's linkable flag. When it
     * is true, model elements become explorer links.
     */
    public void addItemList(Composite parent, Collection elements, boolean indentLowest) {
        Composite panel = new Composite(parent, SWT.NONE);
        panel.setLayout(new GridLayout(2, false));
        panel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        panel.setBackground(this.background);
        int i = 0;
        // The entries are copied before sorting, so the caller's collection is left untouched and
        // its own order does not matter.
        List elementsList = new ArrayList(elements);
        Collections.sort(elementsList, new LabelComparator());
        Iterator it = elementsList.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            i++;
            addItem(panel, o, indentLowest);
            // only the first ten entries are shown, the rest is summarized
            if (i == 10) {
                // Example: with 13 elements, the tenth row triggers this and more is 3, so "...(3
                // more)" is shown in italics.
                int more = elements.size() - i;
                if (more > 0) {
                    // The summary label goes into the caller's parent below the panel, not into
                    // the two-column panel, so it does not take up an icon cell.
                    Label lbl = new Label(parent, SWT.NONE);
                    lbl.setText("...(" + Integer.toString(more) + " more)");
                    lbl.setForeground(this.foreground);
                    lbl.setBackground(this.background);
                    lbl.setFont(JFaceResources.getFontRegistry().getItalic("org.eclipse.jface.defaultfont"));
                    return;
                }
                // Exactly ten elements: all of them are shown and no summary is added.
                return;
            }
        }
    }

    /**
     * Branch order matters: a relation is replaced by its inner element before the generic
     * EModelElement test. An Problem without an element adds no row at all.
     */
    private void addItem(Composite parent, Object o, boolean indent) {
        if (o instanceof ElementRelation) {
            addElement(parent, ((ElementRelation) o).getInner(), indent);
        } else if (o instanceof NamedElementBase) {
            addElement(parent, (EModelElement) o, indent);
        } else if (o instanceof EModelElement) {
            addElement(parent, (EModelElement) o, indent);
        } else if (o instanceof String) {
            String s = (String) o;
            if (HtmlUtils.isUrl(s)) {
                addLink(parent, s);
                return;
            }
            // An empty icon cell keeps the text in the second column.
            Label iconLbl = new Label(parent, SWT.NONE);
            iconLbl.setBackground(this.background);
            iconLbl.setImage(null);
            Label lbl = new Label(parent, SWT.NONE);
            lbl.setText(s);
            lbl.setForeground(this.foreground);
            lbl.setBackground(this.background);
        } else if (o instanceof Problem) {
            EModelElement element = ((Problem) o).getModelElement();
            if (element != null) {
                addElement(parent, element, indent);
            }
        } else {
            // Any other object gets an empty icon cell and the text from
            // ModelElementAccess.toDisplayString.
            Label iconLbl2 = new Label(parent, SWT.NONE);
            iconLbl2.setBackground(this.background);
            iconLbl2.setImage(null);
            Label lbl2 = new Label(parent, SWT.NONE);
            lbl2.setText(ModelElementAccess.toDisplayString(o));
            lbl2.setForeground(this.foreground);
            lbl2.setBackground(this.background);
        }
    }

    /**
     * Adds two cells: a web icon and a link whose text is the URL inside an anchor. Clicking it
     * hands the URL to OpenUrlListener.
     */
    public void addLink(Composite parent, String url) {
        Label iconLbl = new Label(parent, SWT.NONE);
        iconLbl.setBackground(this.background);
        iconLbl.setImage(Icons.wwwIcon.getImage());
        Link link = new Link(parent, SWT.NONE);
        link.setText(HtmlUtils.escapeAmpersand(new StringBuilder("<a>").append(url).append("</a>").toString()));
        link.setForeground(this.foreground);
        link.setBackground(this.background);
        link.addSelectionListener(new OpenUrlListener(this, url));
    }

    /**
     * Shows a metaclass by name. It does nothing for null. A null view gives a plain label, and a
     * non-null view gives a link that selects the metaclass there.
     */
    public void addItemLabel(Composite parent, Metaclass item, SelectionProviderBase providerView, Font font, boolean appendWrapperName) {
        Composite childComposite;
        if (item == null) {
            return;
        }
        String name = item.getName();
        // Example: a metaclass named "Task" owned by a model named "Core" is shown as "Task
        // (Core)".
        if (appendWrapperName && item.getOwnerModel() != null) {
            name = new StringBuilder(String.valueOf(name)).append(" (").append(item.getOwnerModel().getName()).append(")").toString();
        }
        // Metaclasses of kind ITEM put their text straight into the parent with no icon. Every
        // other kind gets a margin-free two-column composite holding an icon and the text.
        if (ItemKind.ITEM.equals(item.getItemKind())) {
            childComposite = parent;
        } else {
            childComposite = new Composite(parent, SWT.NONE);
            GridLayout layout = new GridLayout(2, false);
            layout.marginWidth = 0;
            layout.marginHeight = 0;
            childComposite.setLayout(layout);
            childComposite.setBackground(this.background);
            Label iconLabel = new Label(childComposite, SWT.LEFT);
            iconLabel.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));
            iconLabel.setImage(ImageProvider.getElementImageOrDefault(childComposite.getDisplay(), item));
            if (this.showTooltips) {
                iconLabel.setToolTipText(name);
            }
            iconLabel.setBackground(this.background);
        }
        // Without a view there is nothing to select, so a plain label is used and no listener is
        // added.
        if (providerView == null) {
            Label label = new Label(childComposite, SWT.LEFT);
            label.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));
            label.setText(HtmlUtils.escapeAmpersand(name));
            label.setFont(font);
            label.setForeground(this.foreground);
            label.setBackground(this.background);
            return;
        }
        Link link = new Link(childComposite, SWT.LEFT);
        link.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));
        link.setText(HtmlUtils.escapeAmpersand(new StringBuilder("<A>").append(name).append("</A>").toString()));
        link.setFont(font);
        link.setForeground(this.foreground);
        link.setBackground(this.background);
        if (this.showTooltips) {
            ModelTextPanel.show(link, item);
        }
        // The listener calls selectEntry on the view. This is safe only because this line is
        // reached only when providerView is not null.
        link.addSelectionListener(new SelectItemListener(this, providerView, item));
    }

    /**
     * Adds one row of two cells to the parent: an icon label, then a composite holding the name
     * and, in most cases, a bracketed wrapper metaclass name. The branch chosen depends on the
     * kind of element.
     */
    public void addElement(Composite parent, EModelElement element, boolean linkable) {
        Label iconLabel = new Label(parent, SWT.NONE);
        iconLabel.setBackground(parent.getBackground());
        Image icon = ImageProvider.getModelImage(parent.getDisplay(), element);
        iconLabel.setImage(icon);
        Composite childComposite = new Composite(parent, SWT.NONE);
        childComposite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        childComposite.setLayout(layout);
        childComposite.setBackground(parent.getBackground());
        // Default-value elements show their labeler text in the emphasis font and are not
        // clickable.
        if (element instanceof ElementDefaults) {
            Label label = new Label(childComposite, SWT.NONE);
            label.setText(ModelElementLabeler.label(null, element));
            label.setForeground(this.foreground);
            label.setFont(Dialogs.EMPHASIS_FONT);
            label.setBackground(childComposite.getBackground());
        } else if (ModelElementAccess.isUnresolvedProxy(element)) {
            Label label = new Label(childComposite, SWT.NONE);
            label.setText(UnloadedItem.getFileName(element));
            label.setForeground(this.foreground);
            label.setFont(Dialogs.EMPHASIS_FONT);
            label.setBackground(childComposite.getBackground());
            return;
        } else if (linkable && !(element instanceof PseudoRelation)) {
            // An empty display name gets an empty label instead of an empty link. The icon still
            // opens the element in the explorer, so it stays clickable.
            if ("".equals(com.jalroria.mma.data.modelaccess.ModelElementHelper.getDisplayName(element))) {
                new Label(childComposite, SWT.NONE).setText("");
            } else {
                Link link = new Link(childComposite, SWT.NONE);
                link.setText(new StringBuilder("<a>").append(com.jalroria.mma.data.modelaccess.ModelElementHelper.getDisplayName(element)).append("</a>").toString());
                link.setForeground(this.foreground);
                link.setBackground(childComposite.getBackground());
                link.addSelectionListener(new ShowInExplorerListener(element));
            }
            iconLabel.addMouseListener(new ShowInExplorerListener(element));
            CommonUi.setBusyCursor(iconLabel);
        } else {
            Label label2 = new Label(childComposite, SWT.NONE);
            label2.setText(com.jalroria.mma.data.modelaccess.ModelElementHelper.getDisplayName(element));
            label2.setForeground(this.foreground);
            label2.setBackground(childComposite.getBackground());
        }
        // The second cell is always added except for proxies. It is left blank when the element
        // has no wrapper, so the layout stays the same.
        Label wrapperLabel = new Label(childComposite, SWT.NONE);
        Metaclass wrapper = ModelElementHelper.getWrapper(element);
        if (wrapper == null) {
            wrapperLabel.setText("");
        } else {
            wrapperLabel.setText(HtmlUtils.escapeAmpersand(new StringBuilder("[").append(wrapper.getName()).append("]").toString()));
            wrapperLabel.setForeground(ColorScheme.forControl(childComposite, true).getInfoColor(ColorKind.COLOR_METACLASS));
        }
        wrapperLabel.setBackground(childComposite.getBackground());
    }

    /**
     * The heading goes into its own one-column panel with a small margin and the emphasis font. It
     * takes up one cell of the parent.
     */
    public void addHeading(Composite parent, String title) {
        Composite panel = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        layout.horizontalSpacing = 0;
        layout.marginWidth = 2;
        layout.marginHeight = 2;
        layout.verticalSpacing = 1;
        panel.setLayout(layout);
        panel.setBackground(this.background);
        Label heading = new Label(panel, SWT.NONE);
        heading.setText(title);
        heading.setForeground(this.foreground);
        heading.setBackground(this.background);
        heading.setFont(Dialogs.EMPHASIS_FONT);
    }

    /**
     * Returns an empty two-column panel with tight spacing. It suits addField, which fills two
     * cells per call.
     */
    public Composite createPanel(Composite parent) {
        Composite panel = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.horizontalSpacing = 0;
        layout.marginWidth = 2;
        layout.marginHeight = 2;
        layout.verticalSpacing = 1;
        panel.setLayout(layout);
        panel.setBackground(this.background);
        return panel;
    }

    /**
     * Adds exactly two cells: a right-aligned key and one
     * value control. Values that are not one of the listed types, including null, show an empty
     * text.
     */
    public void addField(Composite parent, String key, Object value) {
        Label keyLabel = new Label(parent, SWT.NONE);
        keyLabel.setText(new StringBuilder(String.valueOf(key)).append(": ").toString());
        keyLabel.setForeground(this.foreground);
        keyLabel.setBackground(this.background);
        keyLabel.setFont(Dialogs.KEY_FONT);
        keyLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false));
        // The type tests run in this order, so a value that matches more than one type takes the
        // first branch that matches.
        if (value instanceof EModelElement) {
            addElementLink(parent, (EModelElement) value, null, null, true);
        } else if (value instanceof Metaclass) {
            // Passing a null view makes addItemLabel show a plain label instead of a link, and
            // true adds the owner model's name.
            addItemLabel(parent, (Metaclass) value, null, null, true);
        } else if (value instanceof RuleLevel) {
            addMessage(parent, (RuleLevel) value, null, null);
        } else {
            // null and any other type fall through with the empty string, so the value cell is
            // still created.
            String valueString = "";
            if (value instanceof String) {
                valueString = (String) value;
            } else if (value instanceof Boolean) {
                valueString = ((Boolean) value).toString();
            } else if (value instanceof Integer) {
                valueString = ((Integer) value).toString();
            }
            Label valueLabel = new Label(parent, SWT.NONE);
            valueLabel.setText(HtmlUtils.escapeAmpersand(valueString));
            valueLabel.setForeground(this.foreground);
            valueLabel.setBackground(this.background);
        }
    }

    /**
     * Adds one three-column composite: icon, name and wrapper. A null view means the link only
     * selects the element in the explorer, and a null font keeps the default font.
     */
    public void addElementLink(Composite parent, EModelElement element, SelectionProviderBase view, Font font, boolean appendWrapper) {
        Composite panel = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(3, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        panel.setLayout(layout);
        panel.setBackground(this.background);
        Label iconLabel = new Label(panel, SWT.LEFT);
        iconLabel.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));
        Image icon = ImageProvider.getModelImage(parent.getDisplay(), element);
        iconLabel.setImage(icon);
        iconLabel.setBackground(this.background);
        // Default-value elements are shown in red emphasis text, with no link and no third cell.
        if (element instanceof ElementDefaults) {
            Label lbl = new Label(panel, SWT.LEFT);
            lbl.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));
            lbl.setText(ModelElementLabeler.label(null, element));
            lbl.setFont(Dialogs.EMPHASIS_FONT);
            lbl.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
            lbl.setBackground(this.background);
        } else if (ModelElementAccess.isUnresolvedProxy(element)) {
            Label lbl2 = new Label(panel, SWT.LEFT);
            lbl2.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));
            lbl2.setText(UnloadedItem.getFileName(element));
            lbl2.setFont(Dialogs.EMPHASIS_FONT);
            lbl2.setBackground(this.background);
        } else {
            // Only resolved, non-default elements become links. Hovering shows the ElementPanel
            // when tooltips are on, and clicking goes through ExplorerSelectListener.
            Link link = new Link(panel, SWT.LEFT);
            link.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));
            link.setText(HtmlUtils.escapeAmpersand(new StringBuilder("<A>").append(ModelElementLabeler.label(null, element)).append("</A>").toString()));
            link.setFont(font);
            link.setBackground(this.background);
            if (this.showTooltips) {
                ElementPanel.show(link, element, null, true);
            }
            link.addSelectionListener(new ExplorerSelectListener(this, element, view));
            Label label = new Label(panel, SWT.NONE);
            // The third cell is always created in this branch. It shows "[WrapperName]" in the
            // metaclass info color only when appendWrapper is true and a wrapper exists. Otherwise
            // it stays empty.
            if (appendWrapper) {
                Metaclass wrapper = ModelElementHelper.getWrapper(element);
                if (wrapper == null) {
                    label.setText("");
                } else {
                    label.setText(HtmlUtils.escapeAmpersand(new StringBuilder("[").append(wrapper.getName()).append("]").toString()));
                    label.setForeground(ColorScheme.forControl(panel, true).getInfoColor(ColorKind.COLOR_METACLASS));
                }
                label.setBackground(panel.getBackground());
                return;
            }
            label.setText("");
        }
    }

    /**
     * Shows a rule level as a status icon next to its message. When tooltips are on, the message
     * is also the icon's tooltip.
     */
    public void addMessage(Composite parent, RuleLevel severity, SelectionProviderBase view, Font font) {
        Composite panel = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        panel.setLayout(layout);
        panel.setBackground(this.background);
        Label iconLabel = new Label(panel, SWT.LEFT);
        iconLabel.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));
        Image icon = ImageProvider.getStatusIcon(severity).getImage();
        iconLabel.setImage(icon);
        if (this.showTooltips) {
            iconLabel.setToolTipText(severity.getMessage());
        }
        iconLabel.setBackground(this.background);
        Label lbl = new Label(panel, SWT.LEFT);
        lbl.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));
        // message shown with its first letter capitalized
        lbl.setText(new StringBuilder(String.valueOf(Character.toUpperCase(severity.getMessage().charAt(0)))).append(severity.getMessage().substring(1)).toString());
        lbl.setFont(font);
        lbl.setForeground(this.foreground);
        lbl.setBackground(this.background);
    }

    public void addSeparator(Composite parent) {
        // The line fills its cell's width.
        Label lbl = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
        lbl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }
}
