/*
 * Builds the UI for editing a pair of elements: a property sheet for the root object, then a
 * two-column grid with a role row and a property sheet for each end. Each end's sheet works on a
 * binding's mark access, gets a default name and hides the type and opposite relations. The
 * constructor then writes each end's type to point at the other end's element. One listener set is
 * shared by all three sheets and by the role links.
 */
package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.ImageRegistry;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class PairEditor {

	private final ElementContext elementCache;
	private final MarkValidator modelAccessListener;
	// Raw set shared with every sheet built here; package-visible so RoleLinkListener reads it at
	// click time.
	final Set listeners;
	private PropertySheet parent;
	private PropertySheet secondSide;
	private PropertySheet firstSide;
	private final Color bgColor;
	// Set only when the constructor allocated bgColor, so dispose frees that colour and never the
	// borrowed parent background.
	private final Color newlyCreatedColor;

	public PairEditor(Composite parent, boolean flatView, EModelElement rootObject, MetaClass rootClass, ItemProperties markstore,
	                  ElementBinding firstSide, ElementBinding secondSide, ElementContext elementCache, MarkValidator modelAccessListener, RGB bgColor, Set listeners) {
		// A null RGB reuses the parent's background; a given RGB allocates a Color, and the same
		// RGB is passed on to every sheet.
		if (bgColor == null) {
			this.bgColor = parent.getBackground();
			this.newlyCreatedColor = null;
		} else {
			this.bgColor = new Color(parent.getDisplay(), bgColor);
			this.newlyCreatedColor = this.bgColor;
		}

		this.elementCache = elementCache;
		this.modelAccessListener = modelAccessListener;
		this.listeners = listeners;

		HashSet<String> parentRestrictedFields = new HashSet<String>();

		this.parent = new PropertySheet(parent, flatView, 2, this.elementCache, parentRestrictedFields, rootObject, rootClass,
		                                this.modelAccessListener, bgColor, markstore, this.listeners);

		if (DialogUtils.expandsVertically(this.parent)) {
			this.parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		} else {
			this.parent.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		}
		this.parent.setData(this);
		this.parent.setBackground(this.bgColor);

		Composite cmp = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(2, true);
		cmp.setLayout(gl);
		cmp.setBackground(this.bgColor);

		// This layout is provisional; it is replaced once both side sheets exist and their own
		// expansion is known.
		if (DialogUtils.expandsVertically(this.parent)) {
			cmp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		} else {
			cmp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		}

		Set hiddenFeatures = new HashSet();
		hiddenFeatures.add(UmlMarkRegistry.typeRelation);
		hiddenFeatures.add(UmlMarkRegistry.oppositeRelation);

		// Grid children fill cells in order, so the two role rows form the first row and the two
		// side sheets the second. Each role row shows one end's element and links the metaclass of
		// the other binding's source.
		addRoleRow(cmp, firstSide.element, secondSide.source);
		addRoleRow(cmp, secondSide.element, firstSide.source);

		// The sheet kept as firstSide works on the second binding and takes its default name from
		// the first element, matching the crossed role rows.
		this.firstSide = createSideEditor(cmp, bgColor, flatView, secondSide, firstSide.element, hiddenFeatures);
		this.secondSide = createSideEditor(cmp, bgColor, flatView, firstSide, secondSide.element, hiddenFeatures);

		if (DialogUtils.expandsVertically(this.secondSide) || DialogUtils.expandsVertically(this.firstSide)) {
			cmp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		} else {
			cmp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		}

		firstSide.access.setValue(UmlMarkRegistry.typeRelation, secondSide.element);
		secondSide.access.setValue(UmlMarkRegistry.typeRelation, firstSide.element);
	}

    public Composite getComposite() {
		return parent;
	}

	// Writes a default name into the binding's access, then builds a one-column sheet on that
	// access. The default is the element's label with a lowercase first letter, so Customer
	// becomes customer, and an empty label stays empty. The name is written when the source has no
	// name property, or when that property's default is not a non-empty String.
	private PropertySheet createSideEditor(Composite parent, RGB rgb, boolean flatView, ElementBinding oneSide,
	                                         EModelElement element, Set hiddenFeatures) {

		// use default name if not set explicitly
		String defaultName = ModelLabels.getElementLabel(element);
		if (!defaultName.isEmpty()) {
			defaultName = Character.toLowerCase(defaultName.charAt(0)) + defaultName.substring(1);
		}

		MetaProperty nameFeature = null;
		if (oneSide.source != null) {
			nameFeature = oneSide.source.getProperty(UmlMarkRegistry.nameProperty);
		}
		if (nameFeature == null) {
			oneSide.access.setValue(UmlMarkRegistry.nameProperty, defaultName);
		} else {
			Object value = nameFeature.getDefaultValue(true);
			if (!(value instanceof String) || "".equals(value)) { // we only set the default name, when the name attribute has not set value
				oneSide.access.setValue(UmlMarkRegistry.nameProperty, defaultName);
			}
		}

		PropertySheet newParent = new PropertySheet(parent, flatView, 1, elementCache, hiddenFeatures, oneSide.contextElement,
		                                    oneSide.source, modelAccessListener, rgb, oneSide.access, listeners);
		if (DialogUtils.expandsVertically(newParent)) {
			newParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		} else {
			newParent.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		}
		return newParent;
	}

	// Adds a three-column row with the element's icon, its bold label, an optional role link and a
	// separator. The bold font is made per row and freed by the row's dispose listener, because
	// SWT fonts are not freed with widgets.
	private void addRoleRow(Composite listenGrid, EModelElement element, MetaClass metaClass) {
		final Font boldFont = DialogUtils.createFont(listenGrid.getDisplay(), SWT.NORMAL, SWT.BOLD);
		Composite cmp = new Composite(listenGrid, SWT.NONE);
		GridLayout glay = new GridLayout(3, false);
		glay.marginBottom = 0;
		glay.marginWidth = 0;
		glay.marginTop = 0;
		glay.marginHeight = 0;
		glay.verticalSpacing = 2;
		cmp.setLayout(glay);
		cmp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		cmp.setBackground(bgColor);

		MetaClass  propType = ModelElementHelper.findClassifier(element);

		Image icon = null;
		// Elements without a classifier get an image chosen from the element itself; otherwise the
		// classifier's item kind picks the image.
		if (propType == null) {
			icon = ImageRegistry.getElementImage(listenGrid.getDisplay(), element);
		} else {
			icon = ImageRegistry.getItemImage(propType.getItemKind());
		}

		Label lbl1 = new Label(cmp, SWT.NONE);
		lbl1.setImage(icon);
		lbl1.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		lbl1.setBackground(bgColor);

		lbl1 = new Label(cmp, SWT.NONE);
		lbl1.setText(ModelLabels.getElementLabel(element));
		lbl1.setFont(boldFont);
		lbl1.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		lbl1.setBackground(bgColor);

		if (metaClass != null) {
			addRoleLink(cmp, metaClass);
		}

		lbl1 = new Label(cmp, SWT.HORIZONTAL | SWT.SEPARATOR);
		// Spanning all three columns puts the separator on its own line, whether or not a role
		// link filled the third cell.
		GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, false, 3, 1);
		gridData.minimumWidth = 150;
		gridData.heightHint = 3;
		lbl1.setLayoutData(gridData);

		cmp.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				boldFont.dispose();
			}
		});
	}

	// Only the metaclass name sits inside the anchor, so it alone is clickable; a click hands that
	// metaclass to RoleLinkListener.
	private void addRoleLink(Composite cmp, MetaClass metaClass) {
		Link link = new Link(cmp, SWT.SINGLE);
		link.setText(HtmlUtils.escapeAmpersand(" (Role: <a>" + metaClass.getName() + "</a>)")); //$NON-NLS-1$ //$NON-NLS-2$

		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = false;
		link.setBackground(bgColor);
		link.setLayoutData(gridData);
		link.setData(metaClass);
		link.addSelectionListener(new RoleLinkListener(this, metaClass));
	}

    // Focuses the first enabled control. It tries the root sheet, then the sheet stored as
    // secondSide, then firstSide, and stops at the first that reports success.
    public void refreshEnabled() {
		if (!parent.focusFirstEnabled()) {
			if (!secondSide.focusFirstEnabled()) {
				firstSide.focusFirstEnabled();
            }
		}
	}

    // Frees only the colour this editor allocated; widgets and the parent's background are left
    // alone.
    public void dispose() {
        if (newlyCreatedColor != null) {
            newlyCreatedColor.dispose();
        }
    }

}
