/*
 * Tooltip for a column viewer whose content depends on state stored on the viewer itself. Setter
 * methods use viewer.setData to write a kind and a payload (and, for paths, a scope) under three
 * keys. createToolTipContentArea reads these back when the tooltip opens and builds labels, a
 * link, element lists or a browser to match. The last setter called before opening decides what is
 * shown. clear, or an empty list, stores the NONE kind, which yields an empty area.
 */
package com.jalroria.mma.ui.views.detail;

import com.jalroria.mma.ui.views.context.ToolTipKind;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.NamedElement2;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.ui.browser.BrowserViewFactory;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.common.ElementListComposite;
import com.jalroria.mma.ui.common.ItemLabelHelper;

import java.util.Collection;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

public class ItemDetailToolTip extends ColumnViewerToolTipSupport
{
	/**
	 * These keys are shared by the setters and createToolTipContentArea; changing one breaks the
	 * round trip through the viewer.
	 */
	private static String ITEM_KEY = "KEY_ITEM";//$NON-NLS-1$

	private static String KIND_KEY = "KEY_KIND";//$NON-NLS-1$

	private static String SCOPE_KEY = "KEY_SCOPE";//$NON-NLS-1$

	private ColumnViewer viewer;

	/**
	 * manualActivation goes straight to the JFace base class; create always passes false.
	 */
	protected ItemDetailToolTip(ColumnViewer viewer, int style,
			boolean manualActivation)
	{
		super(viewer, style, manualActivation);
		this.viewer = viewer;
	}

	@Override
	protected Composite createToolTipContentArea(Event event, Composite parent)
	{
		Color foreground = parent.getDisplay().getSystemColor(
				SWT.COLOR_INFO_FOREGROUND);
		Color background = parent.getDisplay()
				.getSystemColor(SWT.COLOR_INFO_BACKGROUND);

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.horizontalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginTop = 1;
		layout.verticalSpacing = 0;
		composite.setLayout(layout);
		composite.setBackground(background);

		Object item;
		getText(event);
		ToolTipKind kind = (ToolTipKind) viewer.getData(KIND_KEY);
		// No stored kind means no setter has run, so an empty composite is returned.
		if (kind == null)
			return composite;

		switch (kind) {
		case LIST_WITH_METACLASS:
			// Nothing is drawn when no collection is stored; setList never stores an empty one.
			Collection items = (Collection) viewer.getData(ITEM_KEY);
			if (items != null) {
				DetailRenderer.addElementList(composite, items, foreground,
						background);
			}
			break;
		// Both path kinds share this branch; the kind only decides the elementFirst flag handed to
		// ElementListComposite.
		case PATH_WITH_METACLASS:
		case PATH:
			EModelElement item1 = (EModelElement) viewer.getData(ITEM_KEY);
			EModelElement scope = (EModelElement) viewer.getData(SCOPE_KEY);
			boolean elementFirst = ToolTipKind.PATH_WITH_METACLASS
					.equals(kind);
			new ElementListComposite(composite, scope, item1, elementFirst,
					foreground, background, 0);
			break;
		case GUIDANCE:
			NamedElement2 model = (NamedElement2) viewer.getData(ITEM_KEY);
			ItemLabelHelper.addLabel(composite, model, composite.getDisplay()
					.getSystemColor(SWT.COLOR_WHITE));
			break;
		case TEXT:
			String text = (String) viewer.getData(ITEM_KEY);
			if (text != null) {
				Composite labelComposite = new Composite(composite, SWT.NONE);
				// layout is the same GridLayout object already set on composite, so these margin
				// changes apply to the outer composite too.
				layout.marginTop = 0;
				layout.marginBottom = 4;
				layout.marginWidth = 10;
				labelComposite.setLayout(layout);
				labelComposite.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
						true, true));

				Label label = new Label(composite, SWT.NONE);
				label.setText(text);
				label.setForeground(foreground);
				label.setBackground(background);
				label.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true,
						true));
			}
			break;
		case URL:
			text = (String) viewer.getData(ITEM_KEY);
			if (text != null) {
				Composite labelComposite = new Composite(composite, SWT.NONE);
				// Two layout columns hold the info icon and the link; the whole text is wrapped in
				// one anchor, so any part of it opens the link through LinkSelectionListener.
				layout.numColumns = 2;
				layout.marginTop = 1;
				layout.marginBottom = 1;
				layout.marginWidth = 2;
				layout.horizontalSpacing = 4;
				labelComposite.setLayout(layout);
				labelComposite.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
						true, true));
				labelComposite.setBackground(background);

				Label icon = new Label(labelComposite, SWT.NONE);
				icon.setBackground(background);
				icon.setImage(ImageRegistry.getInstance().infoIcon.getImage());

				Link link = new Link(labelComposite, SWT.NONE);
				link.setText("<a>" + text + "</a>");//$NON-NLS-1$//$NON-NLS-2$
				link.setForeground(foreground);
				link.setBackground(background);
				link.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true,
						true));
				link.addSelectionListener(new LinkSelectionListener(this));
			}
			break;
		case DOCUMENTATION:
			item = viewer.getData(ITEM_KEY);
			BrowserViewFactory.createView(composite,
					new GridData(SWT.FILL, SWT.FILL, true, true)).setText(
					CommonUi.buildElementDocumentation((EModelElement) item, composite
							.getDisplay().getSystemColor(SWT.COLOR_WHITE)));
			// The documentation browser gets a fixed 300 by 300 size.
			composite.setSize(300, 300);
			break;
		default:
			break;
		}
		return composite;
	}

	@Override
	public boolean isHideOnMouseDown()
	{
		// Returning false keeps the tooltip open when the mouse is pressed inside it, so its link
		// and browser stay usable.
		return false;
	}

	public final static ItemDetailToolTip create(ColumnViewer viewer, int style)
	{
		// Activation is automatic, since manualActivation is false.
		return new ItemDetailToolTip(viewer, style, false);
	}

	public void setPath(EModelElement scope, EModelElement member,
			boolean elementFirst)
	{
		// The member is unwrapped through ModelLabels before it is stored; elementFirst picks
		// PATH_WITH_METACLASS over PATH.
		viewer.setData(ITEM_KEY, ModelLabels.unwrapElement(member));
		viewer.setData(SCOPE_KEY, scope);
		viewer.setData(
				KIND_KEY,
				elementFirst ? ToolTipKind.PATH_WITH_METACLASS
						: ToolTipKind.PATH);
	}

	public void setList(Collection items, boolean elementFirst)
	{
		// An empty collection only sets NONE and leaves the previous payload stored, where the
		// empty branch ignores it.
		if (items.isEmpty()) {
			viewer.setData(KIND_KEY, ToolTipKind.NONE);
		} else {
			viewer.setData(ITEM_KEY, items);
			viewer.setData(KIND_KEY, ToolTipKind.LIST_WITH_METACLASS);
		}
	}

	public void setDocumentation(EModelElement item)
	{
		viewer.setData(ITEM_KEY, item);
		viewer.setData(KIND_KEY, ToolTipKind.DOCUMENTATION);
	}

	public void setGuidance(NamedElement2 item)
	{
		viewer.setData(ITEM_KEY, item);
		viewer.setData(KIND_KEY, ToolTipKind.GUIDANCE);
	}

	public void setMetaClassGuidance(EModelElement item)
	{
		// Looks up the element's metaclass through the default manager and stores that, not the
		// element, as guidance.
		MetaClass metaClass = ActivationManager.getDefaultManager().metaClassOf(
				item);
		viewer.setData(ITEM_KEY, metaClass);
		viewer.setData(KIND_KEY, ToolTipKind.GUIDANCE);
	}

	public void setMessage(String text)
	{
		// Same effect as setPlainText: the string is shown as a plain label.
		viewer.setData(ITEM_KEY, text);
		viewer.setData(KIND_KEY, ToolTipKind.TEXT);
	}

	public void clear()
	{
		// Only the kind is reset; the old payload stays stored, but NONE renders nothing.
		viewer.setData(KIND_KEY, ToolTipKind.NONE);
	}

	public void setUrl(String urlString)
	{
		viewer.setData(ITEM_KEY, urlString);
		viewer.setData(KIND_KEY, ToolTipKind.URL);
	}

	public void setPlainText(String text)
	{
		viewer.setData(ITEM_KEY, text);
		viewer.setData(KIND_KEY, ToolTipKind.TEXT);
	}
}
