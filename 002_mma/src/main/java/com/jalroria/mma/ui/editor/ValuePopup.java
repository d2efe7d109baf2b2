/*
 * Shows a tooltip for a value editor: a title line, then a view chosen by the editor's current
 * value. show builds the popup only when the editor has a control, since the tooltip attaches to
 * that control and stays open on mouse down. A URL string gets a separator and a link, a model
 * element a separator and an element list panel, and a non-empty collection a separator and its
 * items. Other values, including plain strings and empty collections, show only the title.
 */
package com.jalroria.mma.ui.editor;

import java.util.Collection;

import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.ui.common.ElementListPanel;
import com.jalroria.mma.ui.common.ItemToolTip;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A tooltip which shows the value of an editor
 *
 */
public class ValuePopup extends ItemToolTip {

	@Override
	public void setRespectDisplayBounds(boolean respect) {
		// Ignores the argument and always passes false to the superclass.
		super.setRespectDisplayBounds(false);
	}

	/**
	 * Show the tooltip for an editor.
	 */
	public static void show(AbstractValueEditor editor, String title) {
		if (editor.getControl() != null) {
			new ValuePopup(editor, title);
		}
	}

	private final AbstractValueEditor editor;
	private final String title;

	private ValuePopup(AbstractValueEditor editor, String title) {
		super(editor.getControl(), false);
		this.editor = editor;
		this.title = title;
		this.setHideOnMouseDown(false);
	}

	@Override
	protected void fillContent(Composite parent, int style) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.horizontalSpacing = 0;
		layout.marginWidth = 2;
		layout.marginHeight = 2;
		layout.verticalSpacing = 0;
		composite.setLayout(layout);
		// background and foreground are inherited fields, applied to each control created here.
		composite.setBackground(background);

		final Label head = new Label(composite, SWT.NONE);
		head.setText(title);
		head.setForeground(foreground);
		head.setBackground(background);

		Object value = editor.getValue();
		if (value instanceof String) {
			String string = (String) value;
			if (HtmlUtils.isUrl(string)) {
				Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
				separator.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

				// Placed on parent rather than on composite, with two columns for the link the
				// renderer adds to it.
				Composite textHullComposite = new Composite(parent, SWT.NONE);
				GridLayout textLayout = new GridLayout(2, false);
				textLayout.marginTop = 0;
				textLayout.marginBottom = 0;
				textLayout.marginWidth = 2;
				textLayout.horizontalSpacing = 4;
				textHullComposite.setLayout(textLayout);
				textHullComposite.setBackground(background);

				renderer.addLink(textHullComposite, string);
			}
		} else if (value instanceof EModelElement) {
			Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
			separator.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

			final EModelElement element = (EModelElement) value;

			new ElementListPanel(composite, null, element, true, foreground, background, 0);
		} else if (value instanceof Collection) {
			Collection collection = (Collection) value;
			// An empty collection adds neither a separator nor items.
			if (!collection.isEmpty()) {
				Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
				separator.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

				renderer.addItems(parent, collection);
			}
		}

	}

}
