/*
 * Shows a set of stereotype names as a read-only text field next to a "..." button, and builds the
 * selection dialog that the button's listener opens. setValue turns strings, comma-separated names
 * or stereotype elements into the selectedStereotypes set, adds stereotypes that
 * getStereotypesForKind reports as initialised for the context element, and getValue returns that
 * same set. bindMark must be called before the button reacts, because it attaches the listener,
 * and the string parsing in setValue and stereotypesFrom reads currentMark's metaclass.
 * createDialog chooses a candidate list from the host and mark, then splits it into offered,
 * currently chosen and preset stereotypes.
 */
package com.jalroria.mma.ui.attr;

import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.business.rules.ProfileLookup;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.MemberGroup;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.StereotypeUtil;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.ui.dialogs.StereotypeSelectionDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Edits a list of stereotypes.
 */
class StereotypeEditor extends AttributeEditor {

	/**
	 * Lays out two columns, the text field and then the browse button; the negative margins shrink
	 * the default GridLayout insets around them.
	 */
	StereotypeEditor(Composite parent, Color background, MarkFieldEditor host, EditorContext context, EditorValueListener marksToSkip) {
		super(parent, background, host, context, marksToSkip);
		this.container = new Composite(parent, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false));
		container.setBackground(background);
		GridLayout containerLayout = new GridLayout(2, false);
		containerLayout.makeColumnsEqualWidth = false;
		containerLayout.marginBottom = -6;
		containerLayout.marginTop = -6;
		containerLayout.marginLeft = -5;
		containerLayout.marginRight = -6;
		container.setLayout(containerLayout);

		// The text is never typed into; the value only changes through the dialog opened by the
		// browse button.
		textField = new Text(container, SWT.BORDER | SWT.SINGLE);
		textField.setEditable(false);
		textField.addFocusListener(new EditorFocusListener(this, context.getListeners()));
		GridData gridData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		gridData.widthHint = 150;
		textField.setLayoutData(gridData);
		textField.setBackground(imageCache.getBackgroundColor());
		//attach browse button
		browseButton = new Button(container, SWT.PUSH);
		browseButton.setText("...");
		browseButton.setToolTipText("Select valid stereotype(s)");
		browseButton.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		browseButton.setBackground(background);
	}

	@Override
	public void setValue(Object value) {
		// A new set is built on every call, so nothing from an earlier value survives; a value
		// that is neither a Collection nor a String leaves only the preset stereotypes added
		// below.
		selectedStereotypes = new HashSet();
		if (value instanceof Collection) {
			for (final Iterator i = ((Collection) value).iterator(); i.hasNext(); ) {
				final Object next = i.next();
				if (next instanceof String) {
					selectedStereotypes.add((String) next);
				} else if (next instanceof EModelElement && StereotypeUtil.isStereotype((EModelElement) next)) {
					selectedStereotypes.add(StereotypeUtil.getQualifiedName((EModelElement) next));
				}
			}
		} else if (value instanceof String) {
			// For "A, B" the parts are "A" and " B"; each is trimmed and looked up for
			// currentMark's metaclass, and a name that does not resolve is dropped without notice.
			String[] stereotypes = ((String) value).split(",");
			for (String element : stereotypes) {
				// Needs currentMark to be set, which bindMark does through the base class.
				Stereotype stereotype = ProfileLookup.getStereotype(this.currentMark.getMetaclass(), null, element.trim());
				if (stereotype != null) {
					selectedStereotypes.add(StereotypeUtil.getQualifiedName(stereotype));
				}
			}
		}
		//add any internal/preset stereotypes that may have been initialized and not set.
		Collection initializedElemements = ModelElementAccess.getStereotypesForKind(resolveContext(context), context.getKind() , true);
		// Adding to the set ignores a qualified name that is already present, so each initialised
		// stereotype appears once.
		for (Iterator i = initializedElemements.iterator();i.hasNext();){
			EModelElement obj = (EModelElement)i.next();
			final String name = ModelElementAccess.toDisplayString(obj);
			if (!selectedStereotypes.contains(name) ){
				String qualifiedName = StereotypeUtil.getQualifiedName(obj);
				selectedStereotypes.add(qualifiedName);
			}
		}
		// The whole set is rendered as one display string in the text field.
		textField.setText(ModelElementAccess.toDisplayString(selectedStereotypes));
	}

	/**
	 * Enable or disable this field; the text itself always stays read-only.
	 * @param enabled <code>True</code> to enable the field
	 */
	@Override
	public void setEnabled(boolean enabled) {
		textField.setEnabled(enabled);
		// Enabling the field must not make the text typeable, so editability is reset on every
		// call.
		textField.setEditable(false);
		this.browseButton.setEnabled(enabled);
	}

	@Override
	public boolean isEnabled() {
		// Enablement is read from the button, because the text field stays read-only in every
		// state.
		return this.browseButton.isEnabled();
	}

	@Override
	protected void setBackgroundFor(RuleLevel state) {
		// Only the text field shows the rule level colour; the button keeps the panel background.
		textField.setBackground(imageCache.getStatusColor(state));
	}

	/**
	 * Show or hide the editor.
	 * @param state <code>True</code> to show the editor.
	 */
	@Override
	protected void setControlVisible(boolean state) {
		textField.setVisible(state);
		browseButton.setVisible(state);
	}

	/**
	 * Free all resources used by this indicated model element field.
	 * Should be called when this editor is not used anymore.
	 */
	@Override
	protected void dispose() {
		// Disposing the container also disposes the text field and button it holds, before the
		// base class releases its own resources.
		this.container.dispose();
		super.dispose();
	}

	/**
	 * Returns the value of the metamodel element.
	 * @return The value
	 */
	@Override
	public Object getValue() {
		// Returns the live set, not a copy; StereotypeSelectionListener compares the dialog result
		// against it.
		return selectedStereotypes;
	}

	@Override
	public void setFocus() {
		// Focus goes to the button, since the read-only text cannot be edited.
		this.browseButton.setFocus();
	}

	/**
	 * Associate this model element field with a mark from the
	 * metamodel. Override to add listeners.
	 * @param mark The meta mark
	 * @param noFocus Passed on to the base implementation
	 */
	@Override
	public void bindMark(PropertyDefinition mark, boolean noFocus) {
		// The listener is only replaced when a different non-null mark is bound; removing the old
		// one first keeps a click from opening more than one dialog.
		if (mark != null && !mark.equals(currentMark)) {
			if (browseListener != null) {
				browseButton.removeSelectionListener(browseListener);
			}
			browseListener = new StereotypeSelectionListener(this);
			browseButton.addSelectionListener(browseListener);
		}
		super.bindMark(mark, noFocus);
	}

	/**
	 * Converts a list of stereotypes to a list of elements.
	 * @param stereotypes List
	 * @return List
	 */
	private List stereotypesFrom(List stereotypes) {
		// Only strings are resolved, against currentMark's metaclass; names with no matching
		// stereotype are left out of the result.
		final List stereotypeList = new ArrayList();
		for (final Iterator i = stereotypes.iterator(); i.hasNext(); ) {
			final Object temp = i.next();
			if (temp instanceof String) {
				Stereotype stereotype = ProfileLookup.getStereotype(this.currentMark.getMetaclass(), null, (String)temp);
				if (stereotype != null) {
					stereotypeList.add(stereotype);
				}
			}
		}
		return stereotypeList;
	}

	/**
	 * Example: a host flagged as multi without a placeholder offers the stereotypes named by its
	 * sorted items and gets only initialised stereotypes as preset, because that branch reads no
	 * mark values.
	 */
	final StereotypeSelectionDialog createDialog(Shell parent, Object value, MarkFieldEditor host, EditorContext context, PropertyDefinition mark) {
		EModelElement linked      = resolveContext(context);
		EModelElement editor      = context.getElement();
		ItemKind  itemKind = context.getKind();

		Set sortedCurrentList = new HashSet();
		Set preset    = new HashSet();
		List existing;

		// For a multi-flagged host the candidates are all applicable stereotypes when it has a
		// placeholder, otherwise its own sorted items.
		if (host.isMultiFlagged()) {
			if (host.hasPlaceholder()) {
				existing = collectCandidates(linked, editor, itemKind);
			} else {
				existing = stereotypesFrom(host.getSortedItems());
			}
		} else if (ModelHelper.isValidValueKind(mark.getHandle())) {
			existing = collectCandidates(linked, editor, itemKind);
			preset.addAll(resolveFromValues(context, mark, existing));
		} else if (mark.hasKind(Keyword.SOME) && mark.getOwner() instanceof MemberGroup) {
			final MemberGroup group = (MemberGroup) mark.getOwner();
			existing = filterByNames(collectCandidates(linked, editor, itemKind), group.getMembers());
			preset.addAll(resolveFromValues(context, mark, existing));
		} else if (mark.hasKind(Keyword.SOME) || mark.hasKind(Keyword.ANY)) {
			existing = collectCandidates(linked, editor, itemKind);
			preset.addAll(resolveFromValues(context, mark, existing));
		} else if (mark.getDefaultValue().trim().endsWith(Keyword.ANY.getValue())) {
			existing = collectCandidates(linked, editor, itemKind);
			preset.addAll(resolveFromValues(context, mark, existing));
		} else if (mark.hasKind(Keyword.OTHER) && mark.getOwner() instanceof MemberGroup) {
			final MemberGroup group = (MemberGroup) mark.getOwner();
			existing = collectCandidates(linked, editor, itemKind);
			existing.removeAll(filterByNames(existing, group.getMembers()));
			preset.addAll(resolveFromValues(context, mark, existing));
		} else {
			existing = stereotypesFrom(host.getSortedItems());
			preset.addAll(resolveFromValues(context, mark, existing));
		}
		//add already initialized elements
		preset.addAll(ModelElementAccess.getStereotypesForKind(linked, itemKind, true));
		// The current value is resolved against the chosen candidates, so a name missing from them
		// has no element to match.
		sortedCurrentList.addAll(resolveElements(value, existing));
		//remove possible illegal from the set
		existing.removeAll(preset);
		sortedCurrentList.removeAll(preset);
		return new StereotypeSelectionDialog(parent, mark, existing, sortedCurrentList, preset);
	}

	/**
	 * Keeps candidates in their original order, matching each by its display string against the
	 * given names.
	 */
	private static List filterByNames(List candidates, List names) {
		List filtered = new ArrayList();
		for (Iterator i = candidates.iterator(); i.hasNext();) {
			EModelElement element = (EModelElement) i.next();
			if (names.contains(ModelElementAccess.toDisplayString(element))) {
				filtered.add(element);
			}
		}
		return filtered;
	}

	/**
	 * Without a model element, applicable stereotypes come from the kind and the context element;
	 * otherwise from the element's applicable-stereotypes mark, and a value that is not a List
	 * gives an empty result. A new ArrayList is returned every time, which createDialog changes
	 * with removeAll.
	 */
	private static List collectCandidates(EModelElement mainComposite, EModelElement modelElement, ItemKind object) {
		List result = new ArrayList();
		if (modelElement == null) {
			result.addAll(ModelElementAccess.getStereotypesForKind(mainComposite, object, false));
		} else {
			Object list = ModelElementAccess.getMarkValue(modelElement, UmlMarkRegistry.applicableStereotypesProperty);
			if (list instanceof List) {
				result.addAll(ModelElementHelper.toList(list));
			}
		}
		return result;
	}

	/**
	 * Tries the editor's element, then the parent provider's element, then its owner, and falls
	 * back to the business context's root element.
	 */
	private static EModelElement resolveContext(EditorContext context) {
		if (context.getElement() != null) {
			return context.getElement();
		} else if (context.getParentProvider() != null) {
			ElementContext elementContext = context.getParentProvider();
			if (elementContext.getElement() != null) {
				return elementContext.getElement();
			} else if (elementContext.getOwner() != null) {
				return elementContext.getOwner();
			}
			return context.getBusinessContext().getRootElement();
		} else {
			return context.getBusinessContext().getRootElement();
		}
	}

	/**
	 * Reads the mark's stored value through the parent provider and looks up each string among the
	 * candidates; a valid-value-kind mark always gives an empty list.
	 */
	private static List resolveFromValues(EditorContext context, PropertyDefinition mark, List existing) {
		List list = new ArrayList();
		if (!ModelHelper.isValidValueKind(mark.getHandle())) {
			Object value = context.getBusinessContext().readMarkOrValue(mark, context.getParentProvider());
			if (value instanceof List) {
				for (Iterator i = ((List) value).iterator(); i.hasNext(); ){
					Object current = i.next();
					if (current instanceof String) {
						list.add(ModelElementAccess.findStereotype(existing, (String) current));
					}
				}
			}
		}
		return list;
	}

	/**
	 * Strings are looked up among the candidates, elements are kept as they are, and entries of
	 * any other type are ignored.
	 */
	private static List resolveElements(Object value, List existing) {
		List list = new ArrayList();
		for (Iterator i = ModelElementHelper.toList(value).iterator(); i.hasNext(); ) {
			Object current = i.next();
			if (current instanceof String) {
				list.add(ModelElementAccess.findStereotype(existing, (String) current));
			} else if (current instanceof EModelElement) {
				list.add((EModelElement) current);
			}
		}
		return list;
	}

	@Override
	protected Control getControl() {
		// The text field is the control the base class works with, for example for the status
		// colour.
		return this.textField;
	}

	private final Text textField;
	private final Button browseButton;
	private final Composite container;
	private StereotypeSelectionListener browseListener = null;

	/**
	 * Holds stereotype names; it is package-visible so StereotypeSelectionListener can compare the
	 * dialog result with it.
	 */
	Set selectedStereotypes;
}
