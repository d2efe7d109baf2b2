package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.NamedType;
import com.jalroria.mma.data.metamodel.ReservedType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Widget;
import org.osgi.framework.Version;

/**
 * Written from its callers (PropertySheet, the attribute editors, MarkChangeListener,
 * PropertyChangeDialog): one row of the property sheet for one mark kind, with its name label,
 * status label and the editor chosen from the mark type; the properties of that kind in the shown
 * metaclasses decide the values it offers (001's form of 003's ui.attr.MarkFieldEditor).
 */
public class EditorState {

	private final MarkKind markKind;

	private final boolean wide;

	private final boolean showLabel;

	/** The property shown now; the listeners report it with the editor's value. */
	MetaProperty descriptor;

	/** The editor of this row, built by createControls. */
	AttributeEditor editor;

	/** Every property of this kind that the sheet's metaclasses define, in the order added. */
	private final List relatedProperties = new ArrayList();

	/** The properties of this kind in the other selected metaclasses (empty for one metaclass). */
	private final Set indices = new LinkedHashSet();

	private Composite labelArea;

	private Composite editorArea;

	private Label statusLabel;

	public EditorState(MarkKind markKind, boolean wide, boolean showLabel) {
		this.markKind = markKind;
		this.wide = wide;
		this.showLabel = showLabel;
	}

	/**
	 * Adds a property of this kind; owners are the properties of the kind in the other selected
	 * metaclasses. The first property added is the one shown until setProperty picks another.
	 */
	public void addProperty(MetaProperty property, MarkKind kind, Set owners) {
		if (property != null && !relatedProperties.contains(property)) {
			relatedProperties.add(property);
		}
		indices.addAll(owners);
		if (descriptor == null) {
			descriptor = property;
		}
	}

	public void initialize(MetaProperty property, MarkKind kind, Set owners) {
		addProperty(property, kind, owners);
	}

	public MarkKind getMarkKind() {
		return markKind;
	}

	public MetaProperty getProperty() {
		return descriptor;
	}

	public MetaProperty getAttribute() {
		return descriptor;
	}

	public void setProperty(MetaProperty property) {
		descriptor = property;
	}

	public AttributeEditor getEditor() {
		return editor;
	}

	public AttributeEditor getAttributeEditor() {
		return editor;
	}

	public Label getStatusLabel() {
		return statusLabel;
	}

	public Set getIndices() {
		return indices;
	}

	public List getRelatedProperties() {
		return relatedProperties;
	}

	/** True when several selected metaclasses define this kind, each with its own property. */
	public boolean isMultiSelection() {
		return indices.size() > 1;
	}

	/** The properties that decide the offered values: the alternatives, else the shown one. */
	private Collection properties() {
		if (isMultiSelection()) {
			return indices;
		}
		List one = new ArrayList();
		if (descriptor != null) {
			one.add(descriptor);
		}
		return one;
	}

	/** The values the properties allow, each once; a ReservedType entry stands for any value. */
	public List getAllowedValues() {
		Set values = new LinkedHashSet();
		for (Iterator it = properties().iterator(); it.hasNext();) {
			values.addAll(((MetaProperty) it.next()).getAllowedValues());
		}
		return new ArrayList(values);
	}

	public boolean allowsAnyValue() {
		for (Iterator it = getAllowedValues().iterator(); it.hasNext();) {
			if (it.next() instanceof ReservedType) {
				return true;
			}
		}
		return false;
	}

	/** A restricted row offers only the listed values, no free entry. */
	public boolean isRestricted() {
		return !allowsAnyValue() && !getAllowedValues().isEmpty();
	}

	/** Stereotype values come from the model's candidates when no property lists them. */
	public boolean usesCandidates() {
		for (Iterator it = properties().iterator(); it.hasNext();) {
			if (((MetaProperty) it.next()).getTypeElement() instanceof MetaClass) {
				return true;
			}
		}
		return false;
	}

	/** The metaclasses whose instances the properties allow as values. */
	public Set getAllowedMetaClasses() {
		Set classes = new LinkedHashSet();
		for (Iterator it = properties().iterator(); it.hasNext();) {
			MetaProperty property = (MetaProperty) it.next();
			NamedType type = property.getTypeElement();
			if (type instanceof MetaClass) {
				for (Iterator jt = ((MetaClass) type).getAncestorsAndSelf().iterator(); jt.hasNext();) {
					MetaClass candidate = (MetaClass) jt.next();
					if (property.allows(candidate)) {
						classes.add(candidate);
					}
				}
			}
		}
		return classes;
	}

	public Set getAllowedClasses() {
		return getAllowedMetaClasses();
	}

	public boolean hasManyKinds() {
		return getAllowedMetaClasses().size() > 1;
	}

	/** Values that are no metaclass instances are instance specifications. */
	public boolean allowsInstanceSpecifications() {
		return descriptor != null && !(descriptor.getTypeElement() instanceof MetaClass);
	}

	/** The types that the shown property's values take. */
	public Set getTypes() {
		Set types = new LinkedHashSet(getAllowedMetaClasses());
		if (types.isEmpty() && descriptor != null && descriptor.getTypeElement() != null) {
			types.add(descriptor.getTypeElement());
		}
		return types;
	}

	public boolean isMultiple() {
		return MarkType.MULTI_ITEM.equals(markKind.getType()) || MarkType.MULTIVALUE.equals(markKind.getType());
	}

	public boolean hasItemType() {
		return descriptor != null && descriptor.getMetaclass().getItemType() != null;
	}

	/**
	 * Builds the name label, the editor area with the editor for the mark type, and the status
	 * label, as three cells of the parent's grid.
	 */
	public void createControls(Composite parent, Color background, EditContext context, EditorListener listener) {
		if (showLabel) {
			labelArea = new Composite(parent, SWT.NONE);
			labelArea.setLayoutData(new GridData(GridData.END, SWT.CENTER, false, false));
			GridLayout labelGrid = new GridLayout(1, false);
			labelGrid.marginHeight = 0;
			labelGrid.marginWidth = 0;
			labelArea.setLayout(labelGrid);
			labelArea.setBackground(background);
			Label label = new Label(labelArea, SWT.NONE);
			label.setText(markKind.getLabel() + ":");
			label.setBackground(background);
		}
		editorArea = new Composite(parent, SWT.NONE);
		GridLayout grid = new GridLayout(1, false);
		grid.marginHeight = 0;
		grid.marginWidth = 0;
		editorArea.setLayout(grid);
		editorArea.setBackground(background);
		boolean text = MarkType.TEXT.equals(markKind.getType());
		GridData data = new GridData(SWT.FILL, text ? SWT.FILL : SWT.TOP, true, text);
		if (wide) {
			data.widthHint = 300;
		}
		editorArea.setLayoutData(data);
		statusLabel = new Label(parent, SWT.LEFT);
		statusLabel.setBackground(background);
		statusLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		editor = chooseEditor(background, context, listener);
	}

	public void createEditor(Composite parent, Color background, EditContext context, EditorListener listener) {
		createControls(parent, background, context, listener);
	}

	private AttributeEditor chooseEditor(Color background, EditContext context, EditorListener listener) {
		switch (markKind.getType()) {
		case BOOLEAN:
			return new CheckBoxEditor(editorArea, background, this, context, listener);
		case ENUMERATION:
			return createListEditor(background, context, listener);
		case ITEM:
			return new BrowsableTextEditor(editorArea, background, this, context, listener);
		case INSTANCE:
			return new ElementEditor(editorArea, background, this, context, listener);
		case MULTI_ITEM:
		case COMPOSITE:
			return new MultiValueEditor(editorArea, background, this, context, listener);
		case MULTIVALUE:
			return new StereotypeEditor(editorArea, background, this, context, listener);
		case TEXT:
			return new TextFieldEditor(editorArea, background, this, context, listener);
		default:
			// Listed values give a choice; any other value is typed.
			if (isRestricted() && getAllowedValues().size() > 1) {
				return createListEditor(background, context, listener);
			}
			return new TextEditor(editorArea, background, this, context, listener);
		}
	}

	/** A drop-down where the platform's native list works, else a field with a choice dialog. */
	private AttributeEditor createListEditor(Color background, EditContext context, EditorListener listener) {
		if (isNativeListSupported()) {
			return new ComboEditor(editorArea, background, this, context, listener);
		}
		return new ChoiceEditor(editorArea, background, this, context, listener);
	}

	/** Any platform but GTK; on GTK from Eclipse 4.3 on. */
	private static boolean isNativeListSupported() {
		if (!"gtk".equals(SWT.getPlatform())) {
			return true;
		}
		Version version = Platform.getBundle("org.eclipse.platform") == null ? null
				: Platform.getBundle("org.eclipse.platform").getVersion();
		return version == null || version.getMajor() > 4 || (version.getMajor() == 4 && version.getMinor() >= 3);
	}

	/** Shows or hides the row's labels; the editor hides itself. */
	void setVisible(boolean visible) {
		if (labelArea != null && !labelArea.isDisposed()) {
			labelArea.setVisible(visible);
		}
		if (editorArea != null && !editorArea.isDisposed()) {
			editorArea.setVisible(visible);
		}
	}

	public void dispose() {
		if (editor != null) {
			editor.dispose();
		}
		disposeWidget(statusLabel);
		disposeWidget(editorArea);
		disposeWidget(labelArea);
	}

	private static void disposeWidget(Widget widget) {
		if (widget != null && !widget.isDisposed()) {
			widget.dispose();
		}
	}
}
