/*
 * Builds and manages the SWT widgets that edit one mark: a label area, an editor area holding the
 * current AttributeEditor, and a title label, with a toggle button for the documentation property.
 * initValue records the current values and gathers candidate items, and chooseEditor later uses
 * them to pick the editor class. build lays out the widgets and creates a first editor with no
 * definition, and setValue later swaps in an editor for a specific property definition. Every
 * editor created is kept in a set so dispose can release it together with the widgets. The label
 * area is rebuilt by setVisible, and its link label hands clicks to a SelectionNotifier.
 */
package com.jalroria.mma.ui.attr;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.Named;
import com.jalroria.mma.data.definition.PlaceholderItem;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.ui.common.Icons;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Widget;
import org.osgi.framework.Version;

public class MarkFieldEditor {

	private final MarkKind markKind;

	/**
	 * Candidate values from collectValues, kept in natural order, so elements must be mutually
	 * comparable; its size steers chooseEditor between single and list editors. It is never
	 * cleared, so repeated collection accumulates.
	 */
	private final SortedSet sortedItems = new TreeSet();

	/**
	 * Leaf metaclasses gathered for ITEM marks whose owner is a Metaclass.
	 */
	private final Set collectedItems = new HashSet();

	/**
	 * Set by initValue when an ITEM mark's owner is not a Metaclass.
	 */
	private boolean standaloneItem = false;

	private Button toggleButton = null;

	/**
	 * Raised when any collected value is a PlaceholderItem; it forces a single text editor for
	 * STRING, MULTISTRING and INTEGER marks.
	 */
	private boolean hasPlaceholder = false;

	private boolean multiValued = false;

	private boolean flagged = false;

	/**
	 * Decides whether setVisible builds a clickable link or a plain label.
	 */
	private final boolean linkedLabel;

	/**
	 * Package-visible because SelectionNotifier reads it at click time.
	 */
	AttributeEditor currentEditor = null;

	private Control labelControl = null;

	private Label titleLabel;
	private Composite editorArea;

	private Composite labelArea;

	private Color background;

	private EditorContext context;

	private EditorValueListener callback;

	private SelectionNotifier selectionHandler;

	Set values;

	/**
	 * Every editor created by build and setValue, so dispose can reach them all.
	 */
	private Set editors = new HashSet();

	/**
	 * No widgets are created here; build must run before setValue, which uses the context and
	 * editor area.
	 */
	public MarkFieldEditor(MarkKind kind, boolean hasTitle, boolean linkedLabel) {
		this.markKind = kind;
		this.linkedLabel = linkedLabel;
	}

	boolean hasStandaloneItem() {
		return standaloneItem;
	}

	MarkKind getKind() {
		return markKind;
	}

	public AttributeEditor getCurrentEditor() {
		return currentEditor;
	}

	Label getTitleLabel() {
		return titleLabel;
	}

	boolean hasPlaceholder() {
		return hasPlaceholder;
	}

	/**
	 * True only when initValue saw more than one value and the definition's handle is
	 * RuleLevel.KEY.
	 */
	boolean isMultiFlagged() {
		if (multiValued && flagged) {
			return true;
		}
		return false;
	}

	Set getItems() {
		return collectedItems;
	}

	Set getValues() {
		return values;
	}

	private void addItems(Collection items) {
		collectedItems.addAll(items);
	}

	/**
	 * Placeholders are only flagged, never stored; other entries collapse as duplicates. Example:
	 * [placeholder, "b", "a", "b"] sets hasPlaceholder and leaves sortedItems as {a, b}.
	 */
	private void collectValues(List list) {
		for (Iterator it = list.iterator(); it.hasNext();) {
			Object obj = it.next();
			if (obj instanceof PlaceholderItem) {
				hasPlaceholder = true;
			}
			else {
				sortedItems.add(obj);
			}
		}
	}

	/**
	 * Returns a copy, so callers cannot change the sorted set.
	 */
	List getSortedItems() {
		return new ArrayList(sortedItems);
	}

	public void build(Composite parent, Color background, EditorContext context, EditorValueListener callback) {
		this.background = background;
		this.context = context;
		this.callback = callback;
		// The handler must exist before setVisible runs below, because the link label registers
		// it.
		this.selectionHandler = new SelectionNotifier(this, context.getListeners());

		// For the documentation property no label area is made, so setVisible returns without
		// drawing a label.
		Composite myParent = parent;
		if (!UmlMarkRegistry.documentationProperty.equals(markKind)) {
			labelArea = new Composite(parent, SWT.NONE);
			GridData ldata = new GridData(GridData.END, SWT.CENTER, false, false);
			labelArea.setLayoutData(ldata);
			GridLayout lgrid = new GridLayout(1, false);
			lgrid.marginHeight = 0;
			lgrid.marginWidth = 0;
			labelArea.setLayout(lgrid);
		}

		setVisible(true);

		editorArea = new Composite(myParent, SWT.NONE);

		GridLayout grid = new GridLayout(1, false);
		// Negative margins let the editor use 3 pixels more of its cell on every side.
		grid.marginBottom = -3;
		grid.marginTop = -3;
		grid.marginLeft = -3;
		grid.marginRight = -3;
		editorArea.setLayout(grid);
		editorArea.setBackground(background);

		// With no definition the editor is picked from the mark kind's own type; if no case
		// matches, the still-null currentEditor comes back and is not tracked.
		currentEditor = createEditor(null);
		if (currentEditor != null) {
			editors.add(currentEditor);
		}

		// The documentation property puts the toggle button and the title together in one box;
		// other kinds add the title straight to the parent.
		if (UmlMarkRegistry.documentationProperty.equals(markKind)) {
			Composite box = new Composite(parent, SWT.NONE);
			GridLayout gridbox = new GridLayout(1, false);
			gridbox.marginHeight = 0;
			gridbox.marginWidth = 0;
			box.setLayout(gridbox);
			GridData lastColData = new GridData(SWT.FILL, SWT.FILL, false, true);
			box.setLayoutData(lastColData);

			box.setBackground(background);
			toggleButton = new Button(box, SWT.NONE);
			toggleButton.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
			toggleButton.setImage(Icons.TOGGLE_BUTTON.getImage());
			toggleButton.setVisible(true);
			buildTitle(box, background);
		}
		else {
			buildTitle(parent, background);
		}
	}

	/**
	 * Also sets the editor area's layout data, so editorArea must already exist. TEXT editors fill
	 * and grab space both ways, BOOLEAN editors keep their natural size while the title takes the
	 * spare width, and other types fill horizontally only.
	 */
	private void buildTitle(Composite parent, Color background) {
		titleLabel = new Label(parent, SWT.LEFT);
		titleLabel.setBackground(background);

		if (MarkType.TEXT.equals(markKind.getType())) {
			GridData adata = new GridData(SWT.FILL, SWT.FILL, true, true);
			editorArea.setLayoutData(adata);

			GridData tdata = new GridData(SWT.CENTER, GridData.CENTER, false, false);
			titleLabel.setLayoutData(tdata);
		}
		else if (MarkType.BOOLEAN.equals(getKind().getType())) {
			GridData adata = new GridData(SWT.LEFT, SWT.TOP, false, false);
			editorArea.setLayoutData(adata);

			GridData tdata = new GridData(SWT.LEFT, GridData.CENTER, true, false);
			titleLabel.setLayoutData(tdata);
		}
		else {
			GridData adata = new GridData(SWT.FILL, SWT.TOP, true, false);
			editorArea.setLayoutData(adata);

			GridData tdata = new GridData(SWT.LEFT, GridData.CENTER, false, false);
			titleLabel.setLayoutData(tdata);
		}

		titleLabel.setImage(Icons.TITLE_LABEL.getImage());
	}

	public void setValue(PropertyDefinition definition) {
		// The accessor returns either a value or an Exception, and an Exception is shown through
		// an ErrorEditor.
		Object res = context.getAccessor().getValue(definition.getMarkKind());
		if (currentEditor != null) {
			// The old editor is disposed and dropped from the set before being replaced, so
			// dispose does not reach it again.
			currentEditor.dispose();
			editors.remove(currentEditor);
		}
		if (res instanceof Exception) {
			currentEditor = new ErrorEditor(editorArea, background, this, context, callback, (Exception) res);
			editors.add(currentEditor);
			refreshLayout();
		}
		else {
			currentEditor = createEditor(definition);
			editors.add(currentEditor);
			refreshLayout();
		}
	}

	/**
	 * Layout, redraw and update in this order make the new editor appear at once.
	 */
	private void refreshLayout() {
		editorArea.layout();
		editorArea.redraw();
		editorArea.update();
	}

	private AttributeEditor createEditor(PropertyDefinition definition) {
		return chooseEditor(definition);
	}

	/**
	 * Without a definition the mark kind's own type decides. With one, an editor for a property
	 * that is not mandatory is always a MultiValueEditor, whatever the type.
	 */
	private AttributeEditor chooseEditor(PropertyDefinition definition) {
		MarkType type;
		if (definition == null) {
			type = markKind.getType();
		}
		else {
			// if a specific property is displayed, we consider the type of
			// the property value 
			type = definition.getMarkKind().getType();
			if (!ModelElementHelper.isMandatoryFor(null, context.getAccessor(), definition)) {
				return new MultiValueEditor(editorArea, background, this, context, callback);
			}
		}
		switch (type) {
		case BOOLEAN:
			return new CheckBoxEditor(editorArea, background, this, context, callback);
		case ENUMERATION:
			return createListEditor(editorArea, background, this, context, callback);
		case ITEM:
			return new ElementField(editorArea, background, this, context, callback);
		case INSTANCE:
			return new ModelElementEditor(editorArea, background, this, context, callback);
		case STRING:
		case MULTISTRING:

			// For non-standard kinds, more than one candidate is merged into sortedItems and
			// yields a list editor.
			if (!markKind.isStandard() && definition != null) {
				List options = MarkValidator.collectCandidates(context.getParentProvider(), definition);
				if (options != null && options.size() > 1) {
					collectValues(options);
					return createListEditor(editorArea, background, this, context, callback);
				}
			}

			// Checked in order: placeholder, then exactly one item, give a text editor; a
			// multi-flagged mark gives a list even with no items; more than one item gives a list;
			// zero items fall back to text. Example: {a, b} with no placeholder gives a list
			// editor.
			if (hasPlaceholder) {
				return createSingleEditor(editorArea, background, this, context, callback);
			}
			else if (sortedItems.size() == 1) {
				return createSingleEditor(editorArea, background, this, context, callback);
			}
			else if (isMultiFlagged()) {
				return createListEditor(editorArea, background, this, context, callback);
			}
			else if (sortedItems.size() > 1) {
				return createListEditor(editorArea, background, this, context, callback);
			}
			return createSingleEditor(editorArea, background, this, context, callback);
		case INTEGER:
			if (hasPlaceholder) {
				return createSingleEditor(editorArea, background, this, context, callback);
			}
			return createListEditor(editorArea, background, this, context, callback);
		case TEXT:
			// The last argument is true only for the first editor, which build creates without a
			// definition.
			return new DocumentEditor(editorArea, background, this, context, callback, definition == null);
		case MULTIVALUE:
			if (sortedItems.size() > 1) {
				return createListEditor(editorArea, background, this, context, callback);
			}
			// A single candidate or none gives a StereotypeEditor.
			return new StereotypeEditor(editorArea, background, this, context, callback);
		case MULTI_ITEM:
			return new MultiValueEditor(editorArea, background, this, context, callback);
		}
		// No matching type leaves the current editor in place.
		return currentEditor;
	}

	private AttributeEditor createSingleEditor(Composite parent, Color background, MarkFieldEditor owner, EditorContext context,
			EditorValueListener callback) {
		// Standard kinds get a TextEditor, others a TextValueEditor.
		if (markKind.isStandard()) {
			return new TextEditor(editorArea, background, this, context, callback);
		}
		return new TextValueEditor(editorArea, background, this, context, callback);
	}

	private AttributeEditor createListEditor(Composite parent, Color background, MarkFieldEditor owner, EditorContext context,
			EditorValueListener callback) {
		// The combo is used where native lists work, otherwise a text field with a dialog.
		if (isNativeListSupported()) {
			return new ComboEditor(editorArea, background, this, context, callback);
		}
		return new TextDialogEditor(editorArea, background, this, context, callback);
	}

	/**
	 * Windows and any platform other than GTK always return true. Example on GTK: platform 4.2
	 * gives false and so a TextDialogEditor, 4.7 gives true, and majors 3 or 6 give false.
	 */
	private static boolean isNativeListSupported() {
		String swtPlatform = SWT.getPlatform();
		if ("win32".equals(swtPlatform) || "win64".equals(swtPlatform)) { //$NON-NLS-1$ //$NON-NLS-2$
			return true;
		}
		if ("gtk".equals(swtPlatform)) { //$NON-NLS-1$
			// GTK: requires Eclipse platform 4.3 or later, or any 5.x
			Version platformVersion = Platform.getBundle("org.eclipse.platform") //$NON-NLS-1$
					.getVersion();
			if (platformVersion.getMajor() == 5) {
				return true;
			}
			if (platformVersion.getMajor() == 4 && platformVersion.getMinor() >= 3) {
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * Disposes every child of the label area and adds one new label, so repeated calls never stack
	 * labels. A linked label becomes a clickable Link when visible and a disabled Label when
	 * hidden; an unlinked label stays enabled either way.
	 */
	void setVisible(boolean visible) {
		if (labelArea == null) {
			return;
		}

		if (labelArea.isDisposed()) {
			return;
		}

		Control[] children = labelArea.getChildren();
		for (int i = 0; i < children.length; i++) {
			Control control = children[i];
			control.dispose();
		}

		if (linkedLabel) {
			if (visible) {
				Link label = new Link(labelArea, SWT.NONE);
				label.setText(HtmlUtils.escapeAmpersand("<a>" + markKind.getLabel() + "</a>:"));
				label.addSelectionListener(selectionHandler);
				labelControl = label;
			}
			else {
				Label label = new Label(labelArea, SWT.NONE);
				label.setText(markKind.getLabel() + ":");
				label.setEnabled(false);
				labelControl = label;
			}
		}
		else {
			Label label = new Label(labelArea, SWT.NONE);
			label.setText(markKind.getLabel() + ":");
			label.setEnabled(true);
			labelControl = label;
		}

		GridData data = new GridData();
		data.horizontalAlignment = GridData.END;
		data.verticalAlignment = 8;
		labelControl.setLayoutData(data);
		labelControl.setBackground(background);
		labelArea.redraw();
		labelArea.layout();
		return;
	}

	/**
	 * values must not be null. Example: two values with a KEY handle make isMultiFlagged true, so
	 * a STRING mark gets a list editor even without candidates.
	 */
	public void initValue(PropertyDefinition definition, MarkKind valueDefinition, Set values) {
		this.values = values;
		this.multiValued = values.size() > 1;
		this.flagged = RuleLevel.KEY.equals(definition.getHandle());

		final MarkType type = valueDefinition.getType();
		final Named owner = definition.getOwner();
		if (MarkType.ITEM.equals(type)) {
			if (owner instanceof Metaclass) {
				this.addItems(((Metaclass) owner).getLeafMetaclasses());
			}
			else {
				this.standaloneItem = true;
			}
		}
		else if (context == null) {
			collectValues(definition.getAllowedValues());
		}
		else {
			collectValues(MarkValidator.collectCandidates(context.getParentProvider(), definition));
		}
	}

	Button getToggleButton() {
		return toggleButton;
	}

	/**
	 * Editors go first, then their containers; disposeWidget skips widgets that were never made,
	 * such as the toggle button on non-documentation fields.
	 */
	void dispose() {
		for (Iterator it = editors.iterator(); it.hasNext();) {
			AttributeEditor ed = (AttributeEditor) it.next();
			ed.dispose();
		}
		disposeWidget(editorArea);
		disposeWidget(labelArea);
		disposeWidget(titleLabel);
		disposeWidget(toggleButton);
	}

	private static void disposeWidget(Widget widget) {
		if (widget != null && !widget.isDisposed()) {
			widget.dispose();
		}
	}
}
