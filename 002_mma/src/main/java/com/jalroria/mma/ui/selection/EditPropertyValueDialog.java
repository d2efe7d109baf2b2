/*
 * Lets the user change one property's value on one or several model elements. The constructors
 * store the property, the element set, the item kind and the starting value. createDialogArea
 * builds a header sentence and then an AttributeEditorPanel. The header shows an inline element
 * link for a single element, or a count link over the set for several. The panel is driven by an
 * EditorContext built from the first element, and the dialog keeps the panel's current editor.
 * okPressed copies the editor's value before the dialog closes, so callers read isConfirmed and
 * getValue after open returns; checkEditable is a static guard to run before opening.
 */
package com.jalroria.mma.ui.selection;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.description.ConstraintDescriber;
import com.jalroria.mma.business.description.LabelFormatter;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.common.Dialogs;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.ItemListRenderer;
import com.jalroria.mma.ui.common.ElementSetPanel;
import com.jalroria.mma.ui.editor.AbstractValueEditor;
import com.jalroria.mma.ui.editor.AttributeEditorPanel;
import com.jalroria.mma.ui.editor.EditorContext;
import com.jalroria.mma.ui.dialogs.HelpTrayDialog;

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
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog used to view and edit the value of a meta attribute in an activated
 * user model element.
 */
public class EditPropertyValueDialog extends HelpTrayDialog {

	/**
	 * Its mark kind supplies the bold label in the header, the editor type and the read-only or
	 * write-once checks.
	 */
	private final PropertyDefinition property;
	/**
	 * The editor context is built from only one member of this set; the size decides the header
	 * layout and the shell title.
	 */
	private final Set<EModelElement> elements;
	/**
	 * Seeds the editor through the ItemProperties request under the property's mark kind.
	 */
	private final Object value;
	private final ItemKind kind;

	/**
	 * Set in createDialogArea and read in okPressed, so OK only works once the dialog area exists.
	 */
	private AbstractValueEditor editor;
	/**
	 * Stays null unless OK was pressed.
	 */
	private Object newValue;
	/**
	 * Only cancelPressed sets this to true; isConfirmed also checks the return code, so closing
	 * the window by other means still yields not confirmed.
	 */
	private boolean cancelled = false; // It is initially confirmed.

	/** Dialog to show value and possibly a useful editor for it. */
	public EditPropertyValueDialog(Shell shell,
	                               EModelElement element,
	                               ItemKind kind,
	                               PropertyDefinition property,
	                               Object value) {
		super(shell, property);

		// Resizable, titled and closable, and kept on top of other windows.
		setShellStyle(SWT.APPLICATION_MODAL | SWT.MODELESS
		              | SWT.RESIZE | SWT.TITLE | SWT.CLOSE
		              | SWT.BORDER | SWT.ON_TOP);

		this.property = property;
		// A single element is wrapped in a new set, so the rest of the dialog can treat one
		// element and many elements the same way through elements.size().
		this.elements = new HashSet<EModelElement>();
		this.elements.add(element);
		this.kind    = kind;
		this.value   = value;
	}

	/** Dialog to edit value for a set of elements. */
	public EditPropertyValueDialog(Shell shell, Set<EModelElement> elements,
	                               ItemKind kind,
	                               PropertyDefinition property,
	                               Object value) {
		super(shell, property);

		setShellStyle(SWT.APPLICATION_MODAL | SWT.MODELESS
		              | SWT.RESIZE | SWT.TITLE | SWT.CLOSE
		              | SWT.BORDER | SWT.ON_TOP);

		this.property = property;
		// The caller's set is stored as given; its contents when createDialogArea runs decide the
		// header and title.
		this.elements = elements;
		this.kind = kind;
		this.value = value;
	}

	/** Build the dialog UI. */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
		                                     true, true));

		//
		// Dialog header.
		// Depending on number of elements, show either hyperlink or link set.
		//

		if (elements.size() == 1) {

			// Single activated item (hyperlink).

			Composite textbox = new Composite(composite, SWT.NONE);
			// Five columns, one per header piece: lead text, bold property label, middle text,
			// element link and closing period; zero spacing makes them read as one sentence.
			GridLayout layout = new GridLayout(5, false);
			layout.horizontalSpacing = 0;
			layout.marginLeft   = 0;
			textbox.setLayout(layout);

			Label label;

			label = new Label(textbox, SWT.NONE);
			label.setText("Change the ");

			label = new Label(textbox, SWT.NONE);
			label.setText(property.getMarkKind().getLabel());
			label.setFont(Dialogs.BOLD_FONT);

			label = new Label(textbox, SWT.NONE);
			label.setText(" property value for ");

			ItemListRenderer renderer = ItemListRenderer.getDefault();

			// Builds the link from the set's only member, in the dialog's link font.
			renderer.addElementLink(textbox,
			                        elements.iterator().next(),
			                        null,
			                        Dialogs.LINK_FONT,
			                        false);

			label = new Label(textbox, SWT.NONE);
			label.setText(".");

		} else {

			// Multiple activated items (link set).

			Composite group = new Composite(composite, SWT.NONE);
			// Four columns, because the count label carries its own trailing period.
			GridLayout layout = new GridLayout(4, false);
			layout.horizontalSpacing = 0;
			layout.marginWidth = 0;
			group.setLayout(layout);

			Label label;

			label = new Label(group, SWT.NONE);
			label.setText("Change the ");

			label = new Label(group, SWT.NONE);
			label.setText(property.getMarkKind().getLabel());
			label.setFont(Dialogs.BOLD_FONT);

			label = new Label(group, SWT.NONE);
			label.setText(" property value for ");

			// Link label text shows number of elements.

			Label link = new Label(group, SWT.NONE);
			// For three elements this reads "3 items.".
			link.setText(elements.size() + " items" + ".");

			ElementSetPanel.show(link, elements);

			Dialogs.styleAsLink(link);

		}

		//
		// Edit panel.
		//

		Composite panelComposite = new Composite( composite, SWT.NONE);
		GridLayout gl = new GridLayout(1, false );
		gl.marginWidth = 2;
		gl.marginHeight= 2;
		panelComposite.setLayout( gl );
		GridLayout panelLayout = new GridLayout(3, false);
		panelLayout.marginWidth = 0;
		panelLayout.marginHeight = 0;
		panelComposite.setLayout(panelLayout);
		// Fills and grabs extra space, so the editor grows when the dialog is resized.
		panelComposite.setLayoutData(new GridData( GridData.FILL, GridData.FILL, true, true));

		MarkKind markKind = property.getMarkKind();

		// The set's iteration order decides which element builds the context, and with several
		// elements this can be any of them.
		EModelElement element =
		    elements.iterator().next();

		AttributeEditorPanel editPanel =
		    new AttributeEditorPanel( markKind, true,
		                              ColorScheme.forControl(composite, true),
		                              false );

		ElementContext elementContext = new ElementContext( element );

		editPanel.setMark(property, markKind, new HashSet<>());

		// The activation manager's info for that element acts as the validator passed to the
		// editor context.
		MarkValidator validator =
		    ActivationManager.getInstance().getElementInfo( element );

		Set<EModelElement> elementsAdded = new HashSet<EModelElement>();

		// The request is how the starting value reaches the editor, keyed by the mark kind.
		ItemProperties request = new ItemProperties( kind );

		request.setValue( markKind, value );

		ConstraintDescriber decoder =
		    new ConstraintDescriber( new LabelFormatter() );

		EditorContext editorContext =
		    new EditorContext( validator, elementContext, null,
		                       kind, element, false, request,
		                       false, false, decoder, elementsAdded);

		// The change callback does nothing, so nothing is applied while the user edits; only
		// okPressed reads the value.
		editPanel.build(panelComposite, editorContext, changed -> { });
		editPanel.refresh(property);

		// The editor is fetched only after build and refresh have set the panel up for this
		// property.
		editor = editPanel.getCurrentEditor();
		editor.setItem( property, true);
		editor.onHidden();

		//
		// Show dialog.
		//

		if( elements.size() > 1 ) {
			// For five elements the title reads "Bulk Edit of Property Values [5 items]".
			parent.getShell()
			.setText("Bulk Edit of Property Values [" + Integer.toString(elements.size()) + " items" + "]");
		} else {
			parent.getShell().setText("Edit Property Value");
		}

		getShell().setImage(Icons.metaModelAgentIcon.getImage());

		return composite;
	}

	/** Increase initial, suggested dialog size. */
	@Override
	protected Point getInitialSize() {
		// Keeps the computed size but enforces a minimum of 300 horizontal and 50 vertical dialog
		// units. For example, a computed width of 400 px with 300 DLUs converting to 450 px yields
		// 450.
		Point point = super.getInitialSize();

		return new Point(Math.max(convertHorizontalDLUsToPixels(300),
		                          point.x), Math.max(convertVerticalDLUsToPixels(50),
		                                             point.y));
	}

	/** Process the OK button. */
	@Override
	public void okPressed() {
		// The value must be read before super.okPressed closes the dialog and disposes the
		// editor's widgets.
		newValue = editor.getValue();

		super.okPressed();
		cancelled = false;
	}

	/** Process the Cancel button. */
	@Override
	protected void cancelPressed() {
		super.cancelPressed();
		cancelled = true;
	}

	/**
	 * Both checks are needed: the flag covers the Cancel button, and the return code covers any
	 * other way of closing.
	 */
	public boolean isConfirmed() { return ! cancelled && getReturnCode() == OK; }

	public Object getValue() { return newValue; }

	/**
	 * Returns true if the meta attribute of the given property cannot be
	 * changed, after showing a message about it; otherwise false.
	 */
	public static boolean checkEditable(PropertyDefinition property) {
		// A true result means the property cannot be changed and the caller should not open the
		// dialog.
		MarkKind markKind = property.getMarkKind();

		if( markKind.isReadOnly()) {
			CommonUi.showWarning(
			    "Read-only property",
			    "The '"
			    + markKind.getLabel()
			    + "' property is read-only in UML and can therefore not be changed."
			);
			return true;
		}
		else if( markKind.isWriteOnce() ) {
			// Write-once kinds get a different message but the same true result.
			CommonUi.showWarning(
			    "Change not supported",
			    "The '"
			    + markKind.getLabel()
			    + "' property cannot be changed using MetaModelAgent."
			);
			return true;
		}

		return false;
	}

}
