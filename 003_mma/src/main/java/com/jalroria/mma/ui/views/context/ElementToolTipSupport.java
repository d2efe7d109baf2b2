/*
 * Builds custom tooltip contents for a column viewer from a request stored on that viewer. Callers
 * first choose what to show through the show methods or clear, which put a kind and its item (and,
 * for paths, a scope) into the viewer's data under fixed keys. When JFace later asks for the
 * tooltip area, createViewerToolTipContentArea reads them back and builds a path, a list, a
 * documentation browser, guidance text, a plain label or a clickable link. Because the request
 * lives on the viewer, the latest show call holds until another replaces it.
 */
package com.jalroria.mma.ui.views.context;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.browser.BrowserViewFactory;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.ElementListComposite;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.ModelTextPanel;

import java.util.Collection;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class ElementToolTipSupport extends ColumnViewerToolTipSupport {
	/**
	 * Keys under which the request is kept in the viewer's data; the show methods write them and
	 * the content builder reads them.
	 */
	private static String itemKey = "KEY_ITEM";
	private static String kindKey = "KEY_KIND";
	private static String scopeKey = "KEY_SCOPE";
	private ColumnViewer viewer;

	protected ElementToolTipSupport(final ColumnViewer viewer, final int style, boolean manual) {
		super(viewer, style, manual);
		this.viewer = viewer;
	}

	@Override
	protected Composite createViewerToolTipContentArea(final Event event, final ViewerCell cell, final Composite parent) {
		final Color fg = parent.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND);
		final Color bg = parent.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND);

		final Composite composite = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout(1, false);
		layout.horizontalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginTop = 1;
		layout.verticalSpacing = 0;
		composite.setLayout(layout);
		composite.setBackground(bg);

		getText(event);
		// The kind stays null until a show method or clear has run on this viewer, and then an
		// empty composite is returned.
		ToolTipKind kind = (ToolTipKind) viewer.getData(kindKey);

		if (kind == null) {
			return composite;
		}

		switch (kind) {
		case PATH_WITH_METACLASS:
		case PATH:
			final EModelElement item = (EModelElement) viewer.getData(itemKey);
			final EModelElement scope = (EModelElement) viewer.getData(scopeKey);
			// Both path kinds share this branch; only the boolean passed on tells whether
			// metaclasses are shown.
			new ElementListComposite(composite, scope, item, ToolTipKind.PATH_WITH_METACLASS.equals(kind), fg, bg, (SWT.NONE));
			break;
		case LIST_WITH_METACLASS:
			// showList stores a list here only when it is non-empty, and otherwise sets the kind
			// to NONE.
			Collection<EModelElement> list = (Collection<EModelElement>) viewer.getData(itemKey);
			if (list != null) {
				ItemPanels.addCollection(composite, list, fg, bg);
			}
			break;
		case DOCUMENTATION:
			final EModelElement item2 = (EModelElement) viewer.getData(itemKey);
			// The documentation browser fills the area; when the parent is the tooltip shell it
			// gets a minimum width sized to the element's display name and a height of 300.
			BrowserViewFactory.createView(composite, new GridData(SWT.FILL, SWT.FILL, true, true))
					.setText(CommonUi.buildElementDocumentation(item2, parent.getDisplay().getSystemColor(SWT.COLOR_WHITE)));
			if (parent instanceof Shell) {
				((Shell) parent).setMinimumSize(measureWidth(ModelElementHelper.getDisplayName(item2)), 300);
			}
			parent.redraw();
			break;
		case GUIDANCE:
			ModelTextPanel.fillText(composite, (ModelNode) viewer.getData(itemKey), bg);
			break;
		case TEXT:
			// Plain text goes in a sub-composite with 10 pixels of side margin and 4 below, so it
			// does not touch the tooltip border.
			String txt = (String) viewer.getData(itemKey);
			if (txt != null) {
				Composite subtext = new Composite(composite, SWT.NONE);
				final GridLayout textLayout = new GridLayout(1, false);
				textLayout.horizontalSpacing = 0;
				textLayout.verticalSpacing = 0;
				textLayout.marginHeight = 0;
				textLayout.marginTop = 0;
				textLayout.marginBottom = 4;
				textLayout.marginWidth = 10;
				subtext.setLayout(textLayout);
				subtext.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, true));
				subtext.setBackground(bg);
				Label label1 = new Label(subtext, SWT.NONE);
				label1.setText(txt);
				label1.setForeground(fg);
				label1.setBackground(bg);
				label1.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
			}
			break;
		case URL:
			txt = (String) viewer.getData(itemKey);
			if (txt != null) {
				Composite subtext = new Composite(composite, SWT.NONE);
				// The outer layout object is changed and handed to the sub-composite as well, so
				// both composites use these settings, including two columns for icon and link.
				layout.numColumns = 2;
				layout.marginTop = 1;
				layout.marginBottom = 1;
				layout.marginWidth = 2;
				layout.horizontalSpacing = 4;
				subtext.setLayout(layout);
				subtext.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, true));
				subtext.setBackground(bg);
				Label icon = new Label(subtext, SWT.NONE);
				icon.setBackground(bg);
				icon.setImage(Icons.LINK.getImage());

				Link label2 = new Link(subtext, SWT.NONE);
				// The whole text is one anchor without an href, so the selection event carries
				// this text, which LinkOpenListener launches.
				label2.setText("<a>" + txt + "</a>");
				label2.setForeground(fg);
				label2.setBackground(bg);
				label2.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));

				label2.addSelectionListener(new LinkOpenListener(this));
			}
			break;
		case NONE:
			break;
		}
		return composite;
	}

	/**
	 * Shared graphics context on the default display with a 16-point Arial font, set up once when
	 * the class loads and used only for measuring text.
	 */
	private static final GC gc;
	static {
		gc = new GC(Display.getDefault());
		Font font = new Font(Display.getDefault(), new FontData("Arial", 16, SWT.NONE));
		gc.setFont(font);
	}

	/*
	 * Width for the given text in the measuring font, kept between 300 and 800.
	 */
	private int measureWidth(String txt) {
		if (txt == null) {
			return 300;
		} else {
			// Scales the measured width by 0.9 and adds 40, then clamps: 500 px gives 490; 200 px
			// gives 220, raised to 300; 1000 px gives 940, capped at 800.
			int size = (int) (gc.textExtent(txt).x * 0.9f) + 40;
			if (size < 300) {
				return 300;
			} else if (size > 800) {
				return 800;
			} else {
				return size;
			}
		}
	}

	@Override
	public boolean isHideOnMouseDown() {
		return false;
	}

	/**
	 * Passes false for manual activation, so the tooltip opens automatically on hover.
	 */
	public static final ElementToolTipSupport create(final ColumnViewer viewer, final int style) {
		return new ElementToolTipSupport(viewer, style, false);
	}

	/**
	 * The element is unwrapped before storing, while the scope is stored as given.
	 */
	public void showElement(EModelElement parent, EModelElement value, boolean metaclass) {
		viewer.setData(itemKey, ModelElementHelper.unwrapElement(value));
		viewer.setData(scopeKey, parent);
		viewer.setData(kindKey, (metaclass ? ToolTipKind.PATH_WITH_METACLASS : ToolTipKind.PATH));
	}

	/**
	 * A null collection throws here; an empty one sets only the kind to NONE and leaves the old
	 * item in place.
	 */
	public void showList(Collection elements, boolean metaclass) {
		if (elements.isEmpty()) {
			viewer.setData(kindKey, ToolTipKind.NONE);
		} else {
			viewer.setData(itemKey, elements);
			viewer.setData(kindKey, ToolTipKind.LIST_WITH_METACLASS);
		}
	}

	public void showDocumentation(EModelElement item) {
		viewer.setData(itemKey, item);
		viewer.setData(kindKey, ToolTipKind.DOCUMENTATION);
	}

	public void showGuidance(ModelNode item) {
		viewer.setData(itemKey, item);
		viewer.setData(kindKey, ToolTipKind.GUIDANCE);
	}

	/**
	 * Stores the element's metaclass from the activation manager, shown through the same guidance
	 * branch as showGuidance.
	 */
	public void showElementGuidance(EModelElement item) {
		Metaclass kind = ActivationManager.getInstance().getKind(item);
		viewer.setData(itemKey, kind);
		viewer.setData(kindKey, ToolTipKind.GUIDANCE);
	}

	public void showText(String text) {
		viewer.setData(itemKey, text);
		viewer.setData(kindKey, ToolTipKind.TEXT);
	}

	/**
	 * Only the kind is reset; stale item and scope data remain but are not read while the kind is
	 * NONE.
	 */
	public void clear() {
		viewer.setData(kindKey, ToolTipKind.NONE);
	}

	public void showUrl(String url) {
		viewer.setData(itemKey, url);
		viewer.setData(kindKey, ToolTipKind.URL);
	}

	/**
	 * Behaves the same as showText.
	 */
	public void showPlainText(String text) {
		viewer.setData(itemKey, text);
		viewer.setData(kindKey, ToolTipKind.TEXT);
	}

}
