/*
 * Shows hover tooltips for a column viewer. What a tooltip shows depends on a kind and on data
 * that are stored on the viewer itself under fixed keys. Callers choose the content of the next
 * tooltip by calling one of the set methods, which write the item, any scope, source and target it
 * needs, and the kind. When the tooltip opens, createViewerToolTipContentArea reads the kind back
 * and builds the matching widgets: an HTML documentation view, guidance text, an element list, a
 * path panel, a plain label, a clickable URL, or a table of source and target fields. Because this
 * state lives on the viewer, the last setter call made before the tooltip is shown decides its
 * content.
 */
package com.jalroria.mma.ui.views.navigation;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.browser.BrowserViewFactory;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.ModelTextPanel;
import com.jalroria.mma.ui.common.ElementListPanel;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.ItemListRenderer;

import java.util.Collection;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class ViewerToolTip extends ColumnViewerToolTipSupport {

	/**
	 * These are keys for viewer.setData and getData. Each setter writes every key that its kind
	 * reads, so values left over from an earlier kind are never read.
	 */
	private static String itemKey = "KEY_ITEM";
	private static String scopeKey = "KEY_SCOPE";
	private static String kindKey = "KEY_KIND";
	private static String sourceKey = "KEY_SOURCE";
	private static String targetKey = "KEY_TARGET";
	private ColumnViewer viewer;

	protected ViewerToolTip(ColumnViewer viewer, int style, boolean manualActivation) {
		super(viewer, style, manualActivation);
		this.viewer = viewer;
	}

	/**
	 * Returning false keeps the tooltip open when the mouse is pressed inside it, so a click on
	 * the URL link reaches that link.
	 */
	@Override
	public boolean isHideOnMouseDown() {
		return false;
	}

	/**
	 * Builds the tooltip body from the kind and data last stored on the viewer. A missing kind, or
	 * NONE, gives an empty composite with the info background.
	 */
	@Override
	protected Composite createViewerToolTipContentArea(Event event, ViewerCell cell,
			Composite parent) {
		final Color foreground = parent.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND);
		final Color background = parent.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND);
		Composite composite = new Composite(parent, SWT.NONE);
		// This is a single-column layout with no margins or spacing. Later cases change this same
		// object, so their margin and column changes also apply to the outer composite.
		GridLayout layout = new GridLayout(1, false);
		layout.horizontalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		composite.setLayout(layout);
		composite.setBackground(background);
		ToolTipKind toolTipKind = (ToolTipKind) viewer.getData(kindKey);
		if (toolTipKind == null) {
			return composite;
		}
		switch (toolTipKind) {
		case DOCUMENTATION: {
			final EModelElement documentedElement = (EModelElement) viewer.getData(itemKey);
			BrowserViewFactory.createView(composite, new GridData(SWT.FILL, SWT.FILL, true, true))
					.setText(CommonUi.buildElementDocumentation(documentedElement, composite.getDisplay()
							.getSystemColor(SWT.COLOR_WHITE)));
			// The minimum width is derived from the element's display name through
			// measureTextWidth, and the height is fixed at 300. This is applied only when the
			// parent is the tooltip's Shell.
			if (parent instanceof Shell) {
				Shell toolTipShell = (Shell) parent;
				toolTipShell.setMinimumSize(measureTextWidth(ModelElementHelper
						.getDisplayName(documentedElement)), 300);
			}
			parent.redraw();
			break;
		}
		case GUIDANCE: {
			ModelNode entry = (ModelNode) viewer.getData(itemKey);
			ModelTextPanel.fillText(composite, entry, background);
			break;
		}
		case LIST_WITH_METACLASS: {
			Collection items = (Collection) viewer.getData(itemKey);
			if (items != null) {
				new ItemListRenderer(foreground, background, false).addItems(composite, items);
			}
			break;
		}
		case PATH:
		case PATH_WITH_METACLASS: {
			EModelElement element = (EModelElement) viewer.getData(itemKey);
			EModelElement scope = (EModelElement) viewer.getData(scopeKey);
			// PATH and PATH_WITH_METACLASS share this branch and differ only in whether the panel
			// shows metaclasses.
			boolean withMetaclass = ToolTipKind.PATH_WITH_METACLASS.equals(toolTipKind);
			new ElementListPanel(composite, scope, element, withMetaclass, foreground, background, SWT.NONE);
			break;
		}
		case TEXT: {
			String hintText = (String) viewer.getData(itemKey);
			if (hintText != null) {
				Composite inner = new Composite(composite, SWT.NONE);
				layout.marginHeight = 1;
				layout.marginWidth = 2;
				inner.setLayout(layout);
				GridData layoutData = new GridData(SWT.LEFT, SWT.CENTER, true, true);
				inner.setLayoutData(layoutData);
				inner.setBackground(background);
				// The label is created in the outer single-column composite after the inner one,
				// so it appears in the next grid row.
				Label label = new Label(composite, SWT.NONE);
				label.setText(hintText);
				label.setForeground(foreground);
				label.setBackground(background);
				layoutData = new GridData(SWT.CENTER, SWT.CENTER, true, true);
				label.setLayoutData(layoutData);
			}
			break;
		}
		case URL: {
			String url = (String) viewer.getData(itemKey);
			if (url != null) {
				Composite inner = new Composite(composite, SWT.NONE);
				// Two columns hold the web icon and then the link. Because the layout object is
				// shared, the outer composite also gets two columns.
				layout.numColumns = 2;
				layout.marginTop = 1;
				layout.marginBottom = 1;
				layout.marginWidth = 2;
				layout.horizontalSpacing = 4;
				inner.setLayout(layout);
				GridData layoutData = new GridData(SWT.LEFT, SWT.CENTER, true, true);
				inner.setLayoutData(layoutData);
				inner.setBackground(background);
				Label wwwIcon = new Label(inner, SWT.NONE);
				wwwIcon.setBackground(background);
				wwwIcon.setImage(Icons.wwwIcon.getImage());
				Link label = new Link(inner, SWT.NONE);
				// Wrapping the text in an anchor turns the whole URL into a link. Since the anchor
				// has no href, the selection event carries this text, and LinkLauncher opens it.
				label.setText("<a>" + url + "</a>");
				label.setForeground(foreground);
				label.setBackground(background);
				layoutData = new GridData(SWT.CENTER, SWT.CENTER, true, true);
				label.setLayoutData(layoutData);
				label.addSelectionListener(new LinkLauncher(this));
			}
			break;
		}
		case CELL_WITH_DISTANCE: {
			String distanceStr = (String) viewer.getData(itemKey);
			if (distanceStr != null) {
				Composite inner = new Composite(composite, SWT.NONE);
				layout.marginHeight = 1;
				layout.marginWidth = 2;
				inner.setLayout(layout);
				GridData layoutData = new GridData(SWT.LEFT, SWT.CENTER, true, true);
				inner.setLayoutData(layoutData);
				inner.setBackground(background);
				ItemListRenderer renderer = new ItemListRenderer(foreground, background, false);
				Composite tableInner = renderer.createPanel(inner);
				// Three labelled rows are added: source and target from their keys, and the
				// distance string that was stored as the item.
				renderer.addField(tableInner, "Source", viewer.getData(sourceKey));
				renderer.addField(tableInner, "Target", viewer.getData(targetKey));
				renderer.addField(tableInner, "Distance", viewer.getData(itemKey));
			}
			break;
		}
		case CELL_WITH_LIST: {
			Collection cellItems = (Collection) viewer.getData(itemKey);
			if (cellItems != null) {
				Composite inner = new Composite(composite, SWT.NONE);
				layout.marginHeight = 1;
				layout.marginWidth = 2;
				inner.setLayout(layout);
				GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, true);
				inner.setLayoutData(layoutData);
				inner.setBackground(background);
				ItemListRenderer renderer = new ItemListRenderer(foreground, background, false);
				Composite tableInner = renderer.createPanel(inner);
				layoutData = new GridData(SWT.LEFT, SWT.TOP, true, false);
				tableInner.setLayoutData(layoutData);
				renderer.addField(tableInner, "Source", viewer.getData(sourceKey));
				renderer.addField(tableInner, "Target", viewer.getData(targetKey));
				// The separator and the item list go into the outer composite, below the table of
				// source and target fields.
				renderer.addSeparator(composite);
				renderer.addItems(composite, cellItems);
			}
			break;
		}
		default:
			break;
		}
		return composite;
	}

	/**
	 * Gives the width for the documentation shell: 40 plus 90% of the text's pixel width, held
	 * between 300 and 800, and 300 for a null name. For example, 500 px of text gives 40 + 450 =
	 * 490. 200 px gives 220, which is raised to 300. 900 px gives 850, which is cut to 800.
	 */
	private int measureTextWidth(String text) {
		if (text == null) {
			return 300;
		} else {
			// The GC is created on the default display only to measure the text, and it is
			// disposed before the method returns.
			GC gc = new GC(Display.getDefault());
			Point extent = gc.textExtent(text);
			int result = 40 + (int) (extent.x * 0.9F);
			gc.dispose();
			if (result < 300) {
				return 300;
			}
			if (result > 800) {
				return 800;
			}
			return result;
		}
	}

	/**
	 * Automatic activation is used (manualActivation is false), so the tooltip opens on hover and
	 * no explicit call is needed.
	 */
	public static final ViewerToolTip create(ColumnViewer viewer, int style) {
		return new ViewerToolTip(viewer, style, false);
	}

	public void setPathData(EModelElement scope, EModelElement item, boolean metaclass) {
		item = ModelElementHelper.unwrapElement(item);
		viewer.setData(itemKey, item);
		viewer.setData(scopeKey, scope);
		viewer.setData(kindKey, metaclass ? ToolTipKind.PATH_WITH_METACLASS : ToolTipKind.PATH);
	}

	/**
	 * An empty collection switches the tooltip off (NONE) instead of showing an empty list. A null
	 * collection throws NullPointerException.
	 */
	public void setListData(Collection input, boolean fullName) {
		if (input.isEmpty()) {
			viewer.setData(kindKey, ToolTipKind.NONE);
		} else {
			viewer.setData(itemKey, input);
			viewer.setData(kindKey, ToolTipKind.LIST_WITH_METACLASS);
		}
	}

	public void setCellListData(EModelElement source, EModelElement target, Collection item,
			boolean fullName) {
		// Source and target are stored only for a non-empty collection, which is the only case in
		// which CELL_WITH_LIST reads them.
		if (item.isEmpty()) {
			viewer.setData(kindKey, ToolTipKind.NONE);
		} else {
			viewer.setData(itemKey, item);
			viewer.setData(kindKey, ToolTipKind.CELL_WITH_LIST);
			viewer.setData(sourceKey, source);
			viewer.setData(targetKey, target);
		}
	}

	public void setCellDistanceData(EModelElement source, EModelElement target, String distance) {
		viewer.setData(itemKey, distance);
		viewer.setData(kindKey, ToolTipKind.CELL_WITH_DISTANCE);
		viewer.setData(sourceKey, source);
		viewer.setData(targetKey, target);
	}

	public void setDocumentationData(EModelElement element) {
		viewer.setData(itemKey, element);
		viewer.setData(kindKey, ToolTipKind.DOCUMENTATION);
	}

	public void setGuidanceData(ModelNode input) {
		viewer.setData(itemKey, input);
		viewer.setData(kindKey, ToolTipKind.GUIDANCE);
	}

	/**
	 * Looks up the element's metaclass through the ActivationManager singleton and stores it as
	 * guidance content.
	 */
	public void setGuidanceFromElement(EModelElement schema) {
		Metaclass entry = ActivationManager.getInstance().getKind(
				schema);
		viewer.setData(itemKey, entry);
		viewer.setData(kindKey, ToolTipKind.GUIDANCE);
	}

	public void setTextData(String text) {
		viewer.setData(itemKey, text);
		viewer.setData(kindKey, ToolTipKind.TEXT);
	}

	/**
	 * Only the kind is reset. Stale item data stays on the viewer but is ignored while the kind is
	 * NONE.
	 */
	public void clearData() {
		viewer.setData(kindKey, ToolTipKind.NONE);
	}

	public void setUrlData(String url) {
		viewer.setData(itemKey, url);
		viewer.setData(kindKey, ToolTipKind.URL);
	}

	/**
	 * Has the same effect as setTextData.
	 */
	public void setPlainTextData(String hintText) {
		viewer.setData(itemKey, hintText);
		viewer.setData(kindKey, ToolTipKind.TEXT);
	}

}
