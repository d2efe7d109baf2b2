package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.description.ConstraintDescriber;
import com.jalroria.mma.business.description.LabelFormatter;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.ui.attr.AttributeEditor;
import com.jalroria.mma.ui.attr.EditorContext;
import com.jalroria.mma.ui.attr.MarkFieldEditor;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.ElementSetPanel;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.context.ItemPanels;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog used to view and edit the value of a meta attribute in one or several activated user
 * model elements, with the attribute editor that the property's type calls for and its guidance
 * in the help tray.
 */
public class ValueDialog extends HelpTrayDialog {

	private final PropertyDefinition property;
	private final Set elements;
	private final Object value;
	private final ItemKind kind;

	private AttributeEditor editor;
	private Object newValue;
	private boolean okPressed = false;

	/** Dialog to show the value of one element and an editor for it. */
	public ValueDialog(Shell shell, EModelElement element, ItemKind kind, PropertyDefinition property, Object value) {
		this(shell, singleton(element), kind, property, value);
	}

	/** Dialog to edit the value for a set of elements; the set must not be empty. */
	public ValueDialog(Shell shell, Set elements, ItemKind kind, PropertyDefinition property, Object value) {
		super(shell, property);
		setShellStyle(SWT.APPLICATION_MODAL | SWT.MODELESS | SWT.RESIZE | SWT.TITLE | SWT.CLOSE
				| SWT.BORDER | SWT.ON_TOP);
		this.property = property;
		this.elements = elements;
		this.kind = kind;
		this.value = value;
	}

	private static Set singleton(EModelElement element) {
		Set set = new HashSet();
		set.add(element);
		return set;
	}

	/** Builds the header (element link or link to the set of elements) and the edit panel. */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Composite header = new Composite(composite, SWT.NONE);
		// Single element: three labels, the element's icon and link, and the closing period. Several
		// elements: three labels and the count link, which lists them on hover.
		GridLayout layout = new GridLayout(elements.size() == 1 ? 6 : 4, false);
		layout.horizontalSpacing = 0;
		layout.marginWidth = 0;
		header.setLayout(layout);

		new Label(header, SWT.NONE).setText("Change the ");
		Label label = new Label(header, SWT.NONE);
		label.setText(property.getMarkKind().getLabel());
		label.setFont(ItemPanels.BOLD_FONT);
		new Label(header, SWT.NONE).setText(" property value for ");

		if (elements.size() == 1) {
			ItemPanels.addElementEntry(header, (EModelElement) elements.iterator().next(), null,
					header.getBackground(), true);
			new Label(header, SWT.NONE).setText(".");
		} else {
			Link link = new Link(header, SWT.NONE);
			link.setText("<a>" + elements.size() + " items</a>.");
			ElementSetPanel.show(link, elements);
		}

		Composite panelComposite = new Composite(composite, SWT.NONE);
		GridLayout panelLayout = new GridLayout(3, false);
		panelLayout.marginWidth = 0;
		panelLayout.marginHeight = 0;
		panelComposite.setLayout(panelLayout);
		panelComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		MarkKind markKind = property.getMarkKind();
		// Only the first element supplies the element context and validator; in a bulk edit the
		// other elements do not affect them.
		EModelElement element = (EModelElement) elements.iterator().next();

		MarkFieldEditor editPanel = new MarkFieldEditor(markKind, true, false);
		editPanel.initValue(property, markKind, new HashSet());

		MarkValidator validator = ActivationManager.getInstance().getElementInfo(element);
		// The request is seeded with the current value, so the editor starts from it.
		ItemProperties request = new ItemProperties(kind);
		request.setValue(markKind, value);

		EditorContext editorContext = new EditorContext(validator, new ElementContext(element), null, kind,
				element, false, request, false, false, new ConstraintDescriber(new LabelFormatter()),
				new HashSet());

		editPanel.build(panelComposite, composite.getBackground(), editorContext, changed -> { });
		editPanel.setValue(property);

		// okPressed reads the value from this editor.
		editor = editPanel.getCurrentEditor();
		editor.bindMark(property, true);
		editor.onActivate();

		if (elements.size() > 1) {
			parent.getShell().setText("Bulk Edit of Property Values [" + elements.size() + " items]");
		} else {
			parent.getShell().setText("Edit Property Value");
		}
		getShell().setImage(Icons.dialogIcon.getImage());

		return composite;
	}

	/** Initial size of at least 300 by 50 dialog units. */
	@Override
	protected Point getInitialSize() {
		Point point = super.getInitialSize();
		return new Point(Math.max(convertHorizontalDLUsToPixels(300), point.x),
				Math.max(convertVerticalDLUsToPixels(50), point.y));
	}

	@Override
	protected void okPressed() {
		// The value must be read before super.okPressed() closes the dialog and disposes the editor.
		newValue = editor.getValue();
		okPressed = true;
		super.okPressed();
	}

	public boolean isOkPressed() {
		return okPressed;
	}

	/** The value entered; null if the dialog was not confirmed. */
	public Object getValue() {
		return newValue;
	}

	/**
	 * Returns true, after telling the user why, if the meta attribute of the given property cannot
	 * be changed; otherwise false.
	 */
	public static boolean isEditBlocked(PropertyDefinition property) {
		MarkKind markKind = property.getMarkKind();
		if (markKind.isReadOnly()) {
			CommonUi.showWarning("Read-only property", "The '" + markKind.getLabel()
					+ "' property is read-only in UML and can therefore not be changed.");
			return true;
		} else if (markKind.isWriteOnce()) {
			CommonUi.showWarning("Change not supported", "The '" + markKind.getLabel()
					+ "' property cannot be changed using MetaModelAgent.");
			return true;
		}
		return false;
	}
}
