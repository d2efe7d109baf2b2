/*
 * Builds and swaps the SWT editor for one mark of a model element: a header label or link, a
 * content area holding one value editor, and an image label beside it. setMark fills the candidate
 * values, item set and flags. build then creates the widgets and picks a first editor from the
 * mark type, and refresh disposes that editor and picks a new one from a property definition. The
 * choice reads sortedValues, hasSpecialValue and the multiple-marks and fixed flags, so what
 * setMark gathered decides between simple, combo, list and reference editors. Each editor made by
 * build or refresh is tracked so dispose can release it together with the panel's widgets.
 */
package com.jalroria.mma.ui.editor;

import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.ValueType;
import com.jalroria.mma.data.definition.MemberGroup;
import com.jalroria.mma.data.definition.Named;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PlaceholderItem;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.PlatformInfo;
import com.jalroria.mma.util.HtmlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Widget;
import org.osgi.framework.Bundle;
import org.osgi.framework.Version;

public class AttributeEditorPanel {
	
	/* core data 
	 * 
	 */
	private final MarkKind markKind;
	/**
	 * A TreeSet uses natural ordering, so candidate values must be mutually comparable and
	 * duplicates collapse into one entry; getValues hands out a sorted copy.
	 */
	private final SortedSet sortedValues = new TreeSet();
	/**
	 * Leaf metaclasses collected by setMark for ITEM marks whose owner is a Metaclass.
	 */
	private final Set itemSet = new HashSet();
	private boolean itemOnly = false;
	/**
	 * Set when any candidate is a PlaceholderItem; nothing in this class sets it back to false, so
	 * it stays true across later setMark and refresh calls.
	 */
	private boolean hasSpecialValue = false;
	private boolean multipleMarks = false;
	/**
	 * True when the property definition's handle equals RuleLevel.KEY; isMultipleFixed combines it
	 * with multipleMarks.
	 */
	private boolean isFixedItem = false;
	private final boolean showLink;
	private final boolean editable;
	/**
	 * Each editor made by build or refresh is added here so dispose can reach it.
	 */
	private Set editors = new HashSet();

	/*
	 *  UI state
	 * 
	 */
	AbstractValueEditor currentEditor = null;
	/**
	 * SelectionForwarder reads this field directly when the header link is clicked.
	 */
	Set marks;
	private Control labelControl = null;
	private Label imageLabel;
	private Composite contentComposite;
	private Composite headerComposite;
	private final ColorScheme theme;
	private EditorContext editSession;
	private EditorHost editorHost;
	private SelectionForwarder linkListener;
	
	
	/**
	 *  Constructor
	 */
	public AttributeEditorPanel(MarkKind kind, boolean isEditable, ColorScheme theme, boolean showLink) {
		this.markKind = kind;
		this.showLink = showLink;
		this.editable = isEditable;
		this.theme = theme;
	}

	/**
	 * @return true if the mark is of item type without a model item definition
	 * 
	 */
	boolean isItemOnly() {
		return itemOnly;
	}
	
	/**
	 * @return the mark kind of attribute
	 * 
	 */
	MarkKind getMarkKind() {
		return markKind;
	}
	
	public AbstractValueEditor getCurrentEditor() {
		return this.currentEditor;
	}
	
	/**
	 * @return the image label next to the value
	 * 
	 */
	Label getImageLabel() {
		return imageLabel;
	}
	
	/**
	 * @return true if this attribute has a special value
	 * 
	 */
	boolean hasSpecialValue() {
		return hasSpecialValue;
	}
	
	/**
	 * @return true if there are multiple marks and the definition is fixed
	 * 
	 */
	boolean isMultipleFixed() {
		if (multipleMarks && isFixedItem) {
			return true;
		}
		else {
			return false;
		}
	}
	
	Set getItemSet() {
		return itemSet;
	}

	Set getMarks() {
		return marks;
	}

	private void addItems(Collection newItems) {
		itemSet.addAll(newItems);
	}
	
	/**
	 * Splits incoming values: a PlaceholderItem only raises hasSpecialValue and is not stored, and
	 * every other value goes into the sorted set. Example: [placeholder, "b", "a"] leaves
	 * sortedValues = {"a", "b"} with hasSpecialValue true.
	 */
	private void addValues(List newValues) {
		for (Iterator iter = newValues.iterator(); iter.hasNext();) {
			Object next = iter.next();
			if (next instanceof PlaceholderItem) {
				hasSpecialValue = true;
			}
			else {
				sortedValues.add(next);
			}
		}
	}

	List getValues() {
		return new ArrayList(sortedValues);
	}
	
	/**
	 * Builds all editor controls.
	 *   
	 * @param parent the composite the editor will be built on
	 */
	public void build(Composite parent, EditorContext editSession, EditorHost editorHost) {
		this.editSession = editSession;
		this.editorHost = editorHost;
		// Created before setVisible, because the link built there registers this listener; the
		// session's focus targets become its recipients.
		linkListener = new SelectionForwarder(this, editSession.getFocusTargets());
		// The documentation property gets no header, so headerComposite stays null and setVisible
		// returns without drawing a label.
		if (!UmlMarkRegistry.documentationProperty.equals(markKind)) {
			headerComposite = new Composite(parent, SWT.NONE);
			headerComposite.setLayoutData(new GridData(GridData.END, SWT.CENTER, false, false));
			GridLayout layout = new GridLayout(1, false);
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			headerComposite.setLayout(layout);
		}
		// Builds the header label, as an active link when showLink is set.
		setVisible(true);
		// Created after the header and before the image label; in a GridLayout parent this
		// creation order fixes the cells as label, value, image.
		contentComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		contentComposite.setLayout(layout);
		// With no definition yet, the editor is chosen from the mark kind's own type; a type with
		// no case returns the still-null currentEditor, which is then not tracked.
		currentEditor = createEditor(null);
		if(currentEditor!= null) {
			editors.add(currentEditor);
		}
		createImageLabel(parent, theme.getBackground());
	}

	private void createImageLabel(Composite parent, Color background) {
		imageLabel = new Label(parent, SWT.LEFT);
		GridData contentData;
		GridData imageData;
		// Layout depends on the mark type: a check box stays compact and the image label takes the
		// spare width, text and code editors grow in both directions, and every other type fills
		// only horizontally.
		switch (markKind.getType()) {
		case BOOLEAN:
			contentData = new GridData(SWT.LEFT, SWT.TOP, false, false);
			imageData = new GridData(SWT.LEFT, SWT.TOP, true, false);
			break;
		case TEXT:
		case CODE:
			contentData = new GridData(SWT.FILL, SWT.FILL, true, true);
			imageData = new GridData(SWT.CENTER, SWT.TOP, false, false);
			break;
		case STRING:// IMPROVE needed?
		case MULTISTRING:
		case ENUMERATION:
		case INTEGER:
		case MULTIVALUE:
		case MULTI_ITEM:
		default:
			contentData = new GridData(SWT.FILL, SWT.FILL, true, false);
			imageData = new GridData(SWT.LEFT, SWT.FILL, false, false);
			break;
		}
		contentComposite.setLayoutData(contentData);
		imageLabel.setLayoutData(imageData);
		// Starts with the transparent icon rather than no image.
		imageLabel.setImage(Icons.transparentIcon.getImage());
	}

	public void refresh(PropertyDefinition newAttribute) {
			// A failed read comes back as an Exception value instead of being thrown; that case
			// gets an ErrorValueEditor that shows it.
			Object reference = editSession.getReference().getValue(newAttribute.getMarkKind());
			// The old editor is disposed and untracked before its replacement is built in the same
			// contentComposite.
			if (currentEditor != null) {
				currentEditor.dispose();
				editors.remove(currentEditor);
			}
			if (reference instanceof Exception) {
				currentEditor = new ErrorValueEditor(contentComposite, theme, this, editSession, editorHost, (Exception)reference);
				editors.add(currentEditor);
				// Lays out, redraws and updates the content area at once, so the new editor
				// replaces the old one on screen.
				relayout();
			} else {
				currentEditor = createEditor(newAttribute);
				editors.add(currentEditor);
				relayout();
			}
	}

	private void relayout() {
		contentComposite.layout();
		contentComposite.redraw();
		contentComposite.update();
	}
	
	private AbstractValueEditor createEditor(PropertyDefinition newAttribute) {
		return selectEditor(newAttribute);
	}
	private AbstractValueEditor selectEditor(PropertyDefinition newAttribute) {
		MarkType markType;
		// build passes null, so the type comes from the panel's mark kind and no mandatory check
		// is made.
		if (newAttribute == null) {
			markType = markKind.getType();
		}
		else {
			MarkKind newKind = newAttribute.getMarkKind();
			markType = newKind.getType();
			// With a definition, a mark that is not mandatory for the session's reference always
			// gets a ListValueEditor, before its type is looked at.
			boolean isRequired = ModelElementHelper.isMandatoryFor(null, editSession.getReference(), newAttribute);
			if(!isRequired) {
				return new ListValueEditor(contentComposite, theme, this, this.editSession, this.editorHost);
			}
		}
		switch (markType) {
		case INTEGER :
			// An integer with a placeholder value gets a text field; otherwise its candidates are
			// offered as a choice.
			if (hasSpecialValue) {
				return new IntegerTextField(contentComposite, theme, this, this.editSession, this.editorHost);
			}
			else {
				return createMultiEditor(this.contentComposite, theme, this, this.editSession, this.editorHost);
			}
		case BOOLEAN :
			return new CheckBoxEditor(contentComposite, theme, this, this.editSession, this.editorHost);
		case ENUMERATION :
			final AbstractValueEditor selectedEditor;
			selectedEditor = createMultiEditor(contentComposite, theme, this, editSession, editorHost);
			return selectedEditor;
		case ITEM :
			return new ReferenceControl(contentComposite, theme, this, this.editSession, this.editorHost);
		case STRING :
		case MULTISTRING :	
			// Non-standard marks collect candidates again from the business service; placeholders
			// are stripped from the list but raise hasSpecialValue, and the rest join
			// sortedValues. More than one remaining option picks a multi editor at once.
			if (!markKind.isStandard() && newAttribute != null) {
				List options = MarkValidator.collectCandidates(editSession.getBusinessService(), newAttribute);
				if (options.stream().anyMatch(PlaceholderItem.class::isInstance)) {
					hasSpecialValue = true;
					options.removeIf(PlaceholderItem.class::isInstance);
				}
				addValues(options);
				if (options != null && options.size() > 1) {
					return createMultiEditor(contentComposite, theme, this, editSession, editorHost);
				}
			}
			// With a special value, an owner equal to ValueType.INTEGER gets an integer field and
			// any other owner a plain text editor.
			if (hasSpecialValue) {
				if (newAttribute != null && newAttribute.getOwner().equals(ValueType.INTEGER)) {
					return new IntegerTextField(contentComposite, theme, this, editSession, editorHost);
				}
				else {
					return createSimpleEditor(contentComposite, theme, this, editSession, editorHost);
				}
			}
			else {
				// Exactly one value wins over isMultipleFixed, so {"a"} gives a simple editor even
				// for fixed multiple marks. Fixed multiple marks with no values get the multi
				// editor, two or more values always do, and an empty set with no fixed marks falls
				// back to the simple editor.
				if (sortedValues.size() == 1) {
					return createSimpleEditor(contentComposite, theme, this, editSession, editorHost);
				}
				else
					if (isMultipleFixed()) {
						return createMultiEditor(contentComposite, theme, this, editSession, editorHost);
					}
					else if (sortedValues.size() > 1) {
						return createMultiEditor(contentComposite, theme, this, editSession, editorHost);
					}
					else {
						return createSimpleEditor(contentComposite, theme, this, editSession, editorHost);
					}
			}
		case TEXT :
			// The sixth argument selects code mode; the last is true only when called from build
			// without a definition.
			return new DocumentationEditor(contentComposite, theme, this, this.editSession, this.editorHost, false, newAttribute == null);
		case CODE :
			return new DocumentationEditor(contentComposite, theme, this, this.editSession, this.editorHost, true, newAttribute == null);
		case MULTIVALUE :
			// Two or more values get a choice; fewer get an EnumerationEditor.
			if (sortedValues.size() > 1) {
				return createMultiEditor(contentComposite, theme, this, editSession, editorHost);
			}
			else {
				return new EnumerationEditor(contentComposite, theme, this, this.editSession, this.editorHost);
			}
		case MULTI_ITEM : 
			return new ListValueEditor(contentComposite, theme, this, this.editSession, this.editorHost);
		case INSTANCE :
			// Only an owner that is a MemberGroup turns an instance mark into a choice.
			if (newAttribute != null && newAttribute.getOwner() instanceof MemberGroup) {
				return createMultiEditor(contentComposite, theme, this, editSession, editorHost);
			}
			else {
				return new ElementValueEditor(contentComposite, theme, this, this.editSession, this.editorHost);
			}
		}
		// Reached only for mark types with no case above; the current field is returned unchanged.
		return currentEditor;
	}	
	
	
	
	/**
	 * Uses the contentComposite field and this panel, not the parameters of the same names;
	 * standard mark kinds get a TextFieldEditor, others a StringEditor.
	 */
	private AbstractValueEditor createSimpleEditor(Composite contentComposite, ColorScheme theme, AttributeEditorPanel editorPanel, EditorContext editSession, EditorHost editorHost) {
		if (markKind.isStandard()) {
			return new TextFieldEditor(this.contentComposite, theme, this, editSession, editorHost);
		}
		else {
			return new StringEditor(this.contentComposite, theme, this, editSession, editorHost);
		}
	}

	private AbstractValueEditor createMultiEditor(Composite contentComposite, ColorScheme theme, AttributeEditorPanel editorPanel, EditorContext editSession, EditorHost editorHost) {
		// write-once marks of an existing element get a fixed editor
		if (markKind.isWriteOnce() && editSession != null && editSession.getElement() != null) {
			// The stored value decides the fixed editor: a model element is shown as a reference,
			// anything else as plain text.
			Object feature = ModelElementAccess.getMarkValue(editSession.getElement(), markKind);
			if (feature instanceof EModelElement) {
				return new ReferenceControl(this.contentComposite, theme, this, this.editSession, this.editorHost);	
			}
			else {
				return createSimpleEditor(this.contentComposite, theme, this, this.editSession, this.editorHost);
			}
		}
		else if (isSupportedPlatform()) {
			return new ComboValueEditor(this.contentComposite, theme, this, editSession, editorHost, hasSpecialValue);
		}
		else {
			return new EnumValueEditor(this.contentComposite, theme, this, editSession, editorHost);
		}
	}
	
	/**
	 * Windows, and any platform that is neither Windows nor GTK, passes. On GTK the
	 * org.eclipse.platform bundle version decides: major 5 passes, major 4 needs minor 3 or higher
	 * (4.2 fails, 4.3 passes), and any other major fails.
	 */
	private static boolean isSupportedPlatform() {
		if (PlatformInfo.WINDOWS.isCurrent()) {
			return true;
		}
		else if (PlatformInfo.GTK.isCurrent()) {
			Bundle bundle = Platform.getBundle("org.eclipse.platform");
			Version version = bundle.getVersion();
			if (version.getMajor() == 5) {
				return true;
			}
			else if (version.getMajor() == 4) {
				return version.getMinor() >= 3;
			}
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * Rebuilds the header label.
	 * @param visible if the label should be shown as an active link
	 */
	void setVisible(boolean visible) {
		if (headerComposite == null || headerComposite.isDisposed()) {
			return;
		}
		// The old label or link is disposed first, and each branch below creates exactly one new
		// control, so a call leaves one header control.
		Control[] children = headerComposite.getChildren();
		for (int i = 0; i < children.length; i++) {
			children[i].dispose();
		}
		// With showLink, visible true gives a clickable link that feeds the SelectionForwarder and
		// false gives a disabled label; without showLink the label is always enabled.
		if (showLink) {
			if (visible) {
				Link link = new Link(headerComposite, SWT.NONE);
				// The label is wrapped in an anchor and passed through escapeAmpersand before it
				// becomes the link text.
				link.setText(HtmlUtils.escapeAmpersand("<a>"+markKind.getLabel()+"</a>:"));
				link.addSelectionListener(linkListener);
				labelControl = link;
			}
			else {
				Label label = new Label(headerComposite, SWT.NONE);
				label.setText(markKind.getLabel()+":");
				label.setEnabled(false);
				labelControl = label;
			}
		}
		else {
			Label label = new Label(headerComposite, SWT.NONE);
			label.setText(markKind.getLabel()+":");
			label.setEnabled(true);
			labelControl = label;
		}
		GridData labelData = new GridData(SWT.RIGHT, SWT.TOP, false, false);
		labelControl.setLayoutData(labelData);
		// ensure the header is updated
		headerComposite.redraw();
		headerComposite.layout();
	}

	public void setMark(PropertyDefinition propertyDefinition, MarkKind newKind, Set newMarks) {
		marks = newMarks;
		// Two or more marks set multipleMarks; one or none clears it.
		multipleMarks = marks.size() > 1;
		// isFixedItem follows the definition's handle again on each call.
		isFixedItem = RuleLevel.KEY.equals(propertyDefinition.getHandle());
		MarkType markType = newKind.getType();
		Named itemDefinition = propertyDefinition.getOwner();
		// For ITEM, only a Metaclass owner supplies items. Any other owner, including null, marks
		// the attribute as item-only.
		if (MarkType.ITEM.equals(markType)) {
			if (itemDefinition instanceof Metaclass) {
				Metaclass item = (Metaclass)itemDefinition;
				addItems(item.getLeafMetaclasses());
			}
			else {
				itemOnly = true;
			}
		}
		else {
			// Before build there is no edit session, so the definition's declared allowed values
			// are used; afterwards the candidates come from the session's business service.
			if (editSession == null) {
				addValues(propertyDefinition.getAllowedValues());
			}
			else {
				addValues(MarkValidator.collectCandidates(editSession.getBusinessService(), propertyDefinition)); 
			}
		}
	}

	void dispose() {
		// Each tracked editor is disposed before the widgets that contain it.
		for(Iterator iter = editors.iterator(); iter.hasNext();) {
			AbstractValueEditor editor = (AbstractValueEditor) iter.next();
			editor.dispose();
		}
		// disposeWidget skips null and already disposed widgets, so the header that the
		// documentation property never gets is passed over.
		disposeWidget(contentComposite);
		disposeWidget(headerComposite);
		disposeWidget(imageLabel);
	}

	private static void disposeWidget(Widget widget) {
		if(widget != null && !widget.isDisposed()) {
			widget.dispose();
		}
	}
	
}
