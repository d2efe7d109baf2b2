/*
 * Lays out the editor for a relation between two model elements. It shows a two-column property
 * panel for the relation itself, then an equal-width two-column area with a header and a property
 * panel for each end. Each column pairs one end element's header, labelled with the opposite
 * binding's role, with the opposite side's property panel, whose name defaults to that element's
 * name with a lowercase first letter. After the side panels exist, the constructor sets each
 * side's type relation to the opposite element. updateValidity moves focus through the three
 * panels in a fixed order.
 */
package com.jalroria.mma.ui.editor;

import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.util.TextFormatter;
import com.jalroria.mma.ui.attr.MetaModelPropertyPanel;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

public class RelationPanel {

    /**
     * The relation's own panel. getControl returns it, and its widget data points back to this
     * object.
     */
    private MetaModelPropertyPanel panel;
    private MetaModelPropertyPanel sourcePanel;
    private MetaModelPropertyPanel targetPanel;

    private final ElementContext business;
    private final MarkValidator lookup;
    /**
     * One set shared by the relation panel and both side panels.
     */
    final Set selectedItems;
    private final ColorScheme theme;
    /**
     * A single background colour applied to every composite and label built here, and passed as
     * RGB to the property panels.
     */
    private final Color background;

    public RelationPanel(Composite base, boolean enabled, EModelElement element,
                         Metaclass item, ItemProperties request,
                         ElementBinding source,
                         ElementBinding target, ElementContext model,
                         MarkValidator validator, ColorScheme theme, Set selectedItems) {
        this.background = theme.getBackground();
        business = model;
        lookup = validator;
        this.selectedItems = selectedItems;
        this.theme = theme;

        // The relation panel receives an empty kinds set; only the side panels get the two
        // relation kinds added below.
        HashSet kinds = new HashSet();

        panel = new MetaModelPropertyPanel(base, enabled, 2, model, kinds, element, item,
                validator, background.getRGB(), request, this.selectedItems);
        // Panels that want vertical space fill in both directions; others stay at the top with
        // their natural height.
        if (CommonUi.hasVerticalGrab(panel)) {
            panel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true,
                    true));
        } else {
            panel.setLayoutData(new GridData(GridData.FILL, SWT.TOP,
                    true, false));
        }
        panel.setData(this);
        panel.setBackground(background);

        // this composite makes sure, both sides, source and target are equal 
        Composite dualPanel = new Composite(base, SWT.NONE);
        GridLayout layout = new GridLayout(2, true);
        dualPanel.setLayout(layout);
        dualPanel.setBackground(background);
        // A first layout choice based on the relation panel, replaced below once the side panels
        // exist.
        if (CommonUi.hasVerticalGrab(panel)) {
            dualPanel.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
                    true, true));
        } else {
            dualPanel.setLayoutData(new GridData(GridData.FILL, SWT.TOP,
                    true, false));
        }

        kinds = new HashSet();
        kinds.add(UmlMarkRegistry.typeRelation);
        kinds.add(UmlMarkRegistry.oppositeRelation);

        // The headers fill the first row of the two-column grid, source first. The side panels
        // fill the second row in target, source order, so the target side sits under the source
        // element's header.
        addHeader(dualPanel, source.element, target.binding);
        addHeader(dualPanel, target.element, source.binding);

        targetPanel = createSide(dualPanel, enabled, target, source.element, kinds);
        sourcePanel = createSide(dualPanel, enabled, source, target.element, kinds);

        // The dual area grows vertically if either side panel asks for vertical space.
        if (CommonUi.hasVerticalGrab(sourcePanel) || CommonUi.hasVerticalGrab(targetPanel)) {
            dualPanel.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
                    true, true));
        } else {
            dualPanel.setLayoutData(new GridData(GridData.FILL, SWT.TOP,
                    true, false));
        }
        // Each side's type relation is written after its panel was built and points at the
        // opposite end.
        source.reference.setValue(UmlMarkRegistry.typeRelation, target.element);
        target.reference.setValue(UmlMarkRegistry.typeRelation, source.element);
    }

    public Composite getControl() {
        return panel;
    }

    /**
     * Presets the side's name from the opposite element unless the binding's name property
     * resolves to a non-empty String. It then builds a single-column property panel for the side
     * with the given relation kinds.
     */
    private MetaModelPropertyPanel createSide(Composite base, boolean enabled,
                                      ElementBinding side, EModelElement opposite, Set kinds) {

        String defaultValue = ModelElementHelper.getDisplayName(opposite);
        if (!defaultValue.isEmpty()) {
            // Lowercases only the first character: an opposite named "Customer" gives "customer",
            // and an empty name stays empty.
            int letterValue = defaultValue.charAt(0);
            String firstLetter = Character.toString((char) Character
                    .toLowerCase(letterValue));
            defaultValue = firstLetter + defaultValue.substring(1);
        }
        PropertyDefinition prop = null;
        if (side.binding != null) {
            prop = side.binding.getPropertyByKind(UmlMarkRegistry.nameProperty);
        }
        // A missing binding, a missing name property, a non-String preset or an empty preset all
        // fall back to the derived name.
        if (prop == null) {
            side.reference.setValue(UmlMarkRegistry.nameProperty, defaultValue);
        } else {
            Object presetValue = prop.resolveValue(true);
            if (!(presetValue instanceof String)) {
                side.reference.setValue(UmlMarkRegistry.nameProperty, defaultValue);
            } else if ("".equals((String) presetValue)) {
                side.reference.setValue(UmlMarkRegistry.nameProperty, defaultValue);
            }
        }

        MetaModelPropertyPanel sidePanel = new MetaModelPropertyPanel(base, enabled,
                1, business, kinds,
                side.elementType, side.binding, lookup,
                background.getRGB(), side.reference, selectedItems);
        if (CommonUi.hasVerticalGrab(sidePanel)) {
            sidePanel.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
                    true, true));
        } else {
            sidePanel.setLayoutData(new GridData(GridData.FILL, SWT.TOP,
                    true, false));
        }
        return sidePanel;

    }

    /**
     * Adds one header cell: icon, bold name and an optional role link in a row, with a separator
     * spanning all three columns below.
     */
    private void addHeader(Composite base, EModelElement reference,
                           Metaclass item) {
        Display display = base.getDisplay();
        // A new font is created for each header; the dispose listener below frees it together with
        // the header.
        final Font font = CommonUi.createFont(display, SWT.NORMAL, SWT.BOLD);

        Composite header = new Composite(base, SWT.NONE);
        GridLayout headerlayout = new GridLayout(3, false);
        headerlayout.marginBottom = 0;
        headerlayout.marginWidth = 0;
        headerlayout.marginTop = 0;
        headerlayout.marginHeight = 0;
        headerlayout.verticalSpacing = 2;
        header.setLayout(headerlayout);
        header.setLayoutData(new GridData(GridData.FILL, SWT.TOP,
                false, false));
        header.setBackground(background);

        // Elements that ModelHelper maps to a Metaclass use that metaclass's image or a default;
        // others use the element's own model image.
        Metaclass modelItem = ModelHelper.findElement(reference);
        Image imageItem = null;
        if (modelItem == null) {
            imageItem = ImageProvider.getModelImage(base.getDisplay(),
                    reference);
        } else {
            imageItem = ImageProvider.getElementImageOrDefault(base.getDisplay(),
                    modelItem);
        }
        Label itemlabel = new Label(header, SWT.NONE);
        itemlabel.setImage(imageItem);
        itemlabel.setLayoutData(new GridData(SWT.LEFT,
                SWT.TOP, false, false));
        itemlabel.setBackground(background);

        Label namelabel = new Label(header, SWT.NONE);
        namelabel.setText(ModelElementHelper.getDisplayName(reference));
        namelabel.setFont(font);
        namelabel.setLayoutData(new GridData(SWT.LEFT,
                SWT.TOP, false, false));
        namelabel.setBackground(background);

        if (item != null) {
            addRoleLink(header, item);
        }

        Label sep = new Label(header, SWT.HORIZONTAL | SWT.SEPARATOR);
        GridData griddlsep = new GridData(GridData.FILL, SWT.TOP, true, false,
                3, 1);
        griddlsep.minimumWidth = 150;
        griddlsep.heightHint = 3;
        sep.setLayoutData(griddlsep);

        header.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                font.dispose();
            }
        });
    }

    /**
     * Adds a role link after the name. TextFormatter is applied to the markup, the metaclass is
     * stored as widget data, and clicks go to a RoleLinkListener.
     */
    private void addRoleLink(Composite base, Metaclass item) {
        Link link = new Link(base, SWT.SINGLE);
        String label = String.format(" (Role: <a>%s</a>)", item.getName());
        link.setText(TextFormatter.format(label));
        GridData data = new GridData();
        data.grabExcessHorizontalSpace = false;
        link.setBackground(background);
        link.setLayoutData(data);
        link.setData(item);
        link.addSelectionListener(new RoleLinkListener(this, item));
    }

    /**
     * Focus goes to the first enabled control in the relation panel, otherwise in the source side,
     * otherwise in the target side. Each step stops at the first panel that reports success.
     */
    public void updateValidity() {
        if (panel.focusFirstEnabled()) {
            return;
        }
        if (sourcePanel.focusFirstEnabled()) {
            return;
        }
        targetPanel.focusFirstEnabled();
    }

    public void dispose() {
        // nothing
    }

}
