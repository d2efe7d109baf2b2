/*
 * Edits a property whose value is a model element, using a text field plus clear, edit-text and
 * browse buttons in one four-column row. The chosen element is kept in the element field alongside
 * the text. getValue returns that element only while the text still equals its formatted form, and
 * returns the raw text otherwise. bindMark replaces the chooser and text-edit listeners each time
 * a different mark arrives, using createChooser to pick the element filter, and decides which of
 * the text field and buttons are usable. Read-only kinds get the text field alone.
 */
package com.jalroria.mma.ui.attr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.Named;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.dialogs.ElementFilter;
import com.jalroria.mma.ui.dialogs.InstanceSpecificationFilter;
import com.jalroria.mma.ui.dialogs.ModelListFilter;

class ModelElementEditor extends AttributeEditor {

	/**
	 * Package-visible so that the listeners can read and write the shown text directly.
	 */
	final Text valueText;
	/**
	 * The row's composite. Its shell parents the chooser dialogs, and disposing it disposes all of
	 * its widgets.
	 */
	final Composite container;
	private final Button browseButton;
	private final Button editButton;
	private final Button clearButton;
	/**
	 * Kept so that a re-bind can remove the old listener before adding a new one; stays null until
	 * a mark is bound while buttons exist.
	 */
	private ElementChooserListener chooserListener = null;
	private TextEditorListener textEditListener = null;
	/**
	 * Element last set or chosen. It is null for an empty value, for null, and for a list that is
	 * not exactly one element.
	 */
	EModelElement element;

	ModelElementEditor(final Composite parent,
			final Color background, final MarkFieldEditor markEditor,
			final EditorContext context, final EditorValueListener valueListener) {
		super(parent, background, markEditor, context, valueListener);

		container = new Composite(parent, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		container.setBackground(background);
		// Negative margins trim the composite's default padding on every side.
		GridLayout layout = new GridLayout(4, false);
		layout.marginBottom = -6;
		layout.marginTop = -6;
		layout.marginLeft = -5;
		layout.marginRight = -6;
		container.setLayout(layout);

		valueText = new Text(container, SWT.BORDER | SWT.SINGLE);
		valueText.setEditable(true);
		valueText.addFocusListener(new EditorFocusListener(this, context.getListeners()));
		valueText.addModifyListener(new ModifyTextListener(this));
		valueText.setBackground(imageCache.getBackgroundColor());
		GridData l1GD = new GridData(SWT.FILL, SWT.CENTER, true, false);
		l1GD.widthHint = 150;
		valueText.setLayoutData(l1GD);

		// Read-only kinds get no buttons. bindMark then binds only the mark itself.
		if (host.getKind().isReadOnly()) {
			browseButton = null;
			clearButton = null;
			editButton = null;
		} else {
			clearButton = new Button(container, SWT.PUSH);
			clearButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
			clearButton.setImage(Icons.DELETE.getImage());
			clearButton.setToolTipText("Delete the current value"); //$NON-NLS-1$
			// Only the clear button gets its listener here; the edit and browse listeners depend
			// on the mark and are attached in bindMark.
			clearButton.addSelectionListener(new ClearValueListener(this));
			clearButton.setBackground(background);

			editButton = new Button(container, SWT.PUSH);
			editButton.setImage(Icons.EDIT_TEXT.getImage());
			editButton.setToolTipText("Open text editor"); //$NON-NLS-1$
			editButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
			editButton.setBackground(background);

			browseButton = new Button(container, SWT.PUSH);
			browseButton.setText("..."); //$NON-NLS-1$
			browseButton.setToolTipText("Select a valid value"); //$NON-NLS-1$
			browseButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
			browseButton.setBackground(background);
		}
	}

	@Override
	public void setValue(final Object value) {
		// A lone element, or a one-element list holding one, becomes element. An empty list, a
		// longer list or a non-element entry clears it, and so does null. Any other type, such as
		// a String, leaves element as it was and changes only the text.
		if (value instanceof EModelElement) {
			element = (EModelElement) value;
		} else if (value instanceof List) {
			List<?> elements = (List<?>) value;
			if (elements.isEmpty()) {
				element = null;
			} else if ((elements.size() == 1) && (elements.get(0) instanceof EModelElement)) {
				element = (EModelElement) elements.get(0);
			} else {
				element = null;
			}
		} else if (value == null) {
			element = null;
		}

		// The text is always reformatted from the given value for the host kind, even when element
		// stayed the same.
		String valueStr = ModelElementAccess.formatValue(value, host.getKind());
		valueText.setText(valueStr);
	}

	/**
	 * Computes the value of the property and, when there is no model element
	 * in context and no value yet, falls back to the default value.
	 *
	 * @param mark - the property definition to be calculated
	 * @param doInit - is true when the property is calculated because the element
	 * or the mark changed
	 */
	@Override
	protected Object computeValue(final PropertyDefinition mark, final boolean doInit) {
		Object newValue = super.computeValue(mark, doInit);
		// Only with no context element and on initialization is the value replaced: null or an
		// empty collection is passed to resolveSlotValue. For example, an empty list becomes the
		// resolved default, while a one-item list is returned as computed.
		if (context.getElement() == null) {
			// we have no model element in context
			if (doInit) {
				// Insert the default value if there is no value yet.
				if ((newValue == null) || ((newValue instanceof Collection<?>) && (((Collection<?>) newValue).isEmpty()))) {
					return ModelHelper.resolveSlotValue(mark, context.getAccessor(), newValue);
				}
			}
		}
		return newValue;
	}

	@Override
	public void setEnabled(final boolean enabled) {
		if (browseButton != null) {
			browseButton.setEnabled(enabled);
		}
		if (clearButton != null) {
			clearButton.setEnabled(enabled);
		}
		if (editButton != null) {
			// The edit button is enabled only while the text is editable, so an INSTANCE mark that
			// locked the text keeps it off.
			editButton.setEnabled(enabled && valueText.getEditable());
		}
		valueText.setEnabled(enabled);
	}

	@Override
	public boolean isEnabled() {
		// Enablement is read from the browse button, so an editor without buttons always reports
		// itself disabled.
		if (browseButton != null) {
			return browseButton.isEnabled();
		}
		return false;
	}

	@Override
	protected void setBackgroundFor(final RuleLevel validity) {
		valueText.setBackground(imageCache.getStatusColor(validity));
	}

	@Override
	protected void setControlVisible(final boolean visible) {
		valueText.setVisible(visible);
		if (browseButton != null) {
			browseButton.setVisible(visible);
		}
		if (editButton != null) {
			editButton.setVisible(visible);
		}
		if (clearButton != null) {
			clearButton.setVisible(visible);
		}
	}

	@Override
	protected void dispose() {
		container.dispose();
		super.dispose();
	}

	@Override
	public Object getValue() {
		String nValue = valueText.getText();
		Object validValue;
		// With no element, empty text gives null and any other text gives that text. With an
		// element, the element is returned only if its formatted form equals the text. For
		// example, if it formats as "Car" and the user edits the text to "Cart", getValue returns
		// "Cart".
		if (element == null) {
			if ("".equals(nValue)) {
				validValue = element;
			} else {
				validValue = nValue;
			}
		} else if (ModelElementAccess.formatValue(element, host.getKind()).equals(nValue)) {
			validValue = element;
		} else {
			validValue = nValue;
		}
		return validValue;
	}

	@Override
	public void setFocus() {
		valueText.setFocus();
	}

	@Override
	public void bindMark(final PropertyDefinition mark, final boolean initialize) {
		// With no buttons only super.bindMark is called, and no listeners are bound.
		if (this.browseButton == null) {
			super.bindMark(mark, initialize);
			return;
		}
		if ((this.editButton == null) == true) {
			return;
		}
		// Listeners and editability are reset only for a non-null mark that differs from the bound
		// one; the same mark only reaches super.bindMark.
		if ((mark != null) && (!mark.equals(currentMark))) {
			// only do this if the mark has changed
			ElementFilter chooser = createChooser(mark);
			// The previous chooser is removed first, so one press does not open two dialogs.
			if (chooserListener != null) {
				browseButton.removeSelectionListener(chooserListener);
			}
			this.chooserListener = new ElementChooserListener(this, chooser);
			if (browseButton != null) {
				browseButton.addSelectionListener(chooserListener);
			}
			if (textEditListener != null) {
				editButton.removeSelectionListener(textEditListener);
			}
			// A new text-edit listener is made per mark, because the description dialog takes the
			// mark as its definition.
			this.textEditListener = new TextEditorListener(this, mark);
			if (editButton != null) {
				editButton.addSelectionListener(textEditListener);
			}
			// For INSTANCE marks, the lock depends on whether the element marked for the host kind
			// already has an instance specification. Without one, the text is read-only and only
			// browsing works. With one, the text and edit button work and browsing is off.
			if ((mark != null) && (mark.hasKind(Keyword.INSTANCE))) {
				EModelElement e = context.getParentProvider().getMarkedElement(host.getKind());
				if (ModelElementAccess.findInstanceSpecification(e) == null) {
					valueText.setEditable(false);
					browseButton.setEnabled(true && (mark != null));
					editButton.setEnabled(false);
				} else {
					valueText.setEditable(true);
					browseButton.setEnabled(false);
					editButton.setEnabled(true);
				}
			} else {
				valueText.setEditable(true);
				browseButton.setEnabled(true && (mark != null));
				editButton.setEnabled(true);
			}
			// The base bind runs after the buttons are configured, in both branches.
			super.bindMark(mark, initialize);
		} else {
			super.bindMark(mark, initialize);
		}
	}

	/**
	 * Creates the filter used by the element chooser for the given mark.
	 */
	protected ElementFilter createChooser(final PropertyDefinition mark) {
		// Picks the filter from the host and the mark owner. A multi-flagged host with a
		// standalone item, or an owner that is not a Metaclass, selects instance specifications.
		// Any other multi-flagged host lists its own items. A Metaclass owner lists its leaf
		// metaclasses.
		ElementFilter chooser;
		Named propertyContext = mark.getOwner();

		// The element that the filters narrow around, resolved from the context element for the
		// host kind through the accessor.
		EModelElement filteredElement = ModelElementHelper.resolveMarkedElement(context.getElement(), host.getKind(), context.getAccessor());
		// Written fully qualified because the imported dialogs ElementFilter has the same simple
		// name.
		com.jalroria.mma.data.modelaccess.ElementFilter filter = com.jalroria.mma.data.modelaccess.ElementFilter.forElement(context.getElement(), host.getKind());
		if (host.isMultiFlagged()) {
			if (host.hasStandaloneItem()) {
				chooser = new InstanceSpecificationFilter(filteredElement);
			} else {
				Set<Object> items = host.getItems();
				chooser = new ModelListFilter(new ArrayList<Object>(items), context.getBusinessContext(), mark, filteredElement, filter);
			}
		} else if (propertyContext instanceof Metaclass) {
			Metaclass metaclass = (Metaclass) propertyContext;
			List<Metaclass> items = metaclass.getLeafMetaclasses();
			chooser = new ModelListFilter(new ArrayList<Metaclass>(items), context.getBusinessContext(), mark, filteredElement, filter);
		} else {
			chooser = new InstanceSpecificationFilter(filteredElement);
		}
		return chooser;
	}

	@Override
	public void relayout() {
		// NO-OP
	}

	@Override
	protected Control getControl() {
		return valueText;
	}
}
