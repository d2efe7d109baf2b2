/*
 * Edits a stereotype-valued attribute through a read-only text field and a browse button. setValue
 * turns strings, comma lists or stereotype elements into a set of qualified names, which the field
 * displays and getValue returns. createPickerDialog builds the selection dialog and derives the
 * offered, selected and fixed stereotypes from the editor state or from the feature's value kind
 * and rule. It keeps fixed entries out of the other two lists. The browse listener is attached by
 * setFeature.
 */
package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.activation.StereotypeCache;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.common.ReservedKeyword;
import com.jalroria.mma.data.metamodel.GroupItem;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.StereotypeUtil;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.dialogs.StereotypeSelectionDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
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

@SuppressWarnings({ "unchecked", "rawtypes" })
class StereotypeEditor extends AttributeEditor {

	private final Text text;

	private final Button browseButton;

	private StereotypeSelectionListener browseListener = null;

	private final Composite composite;

	// Qualified stereotype names built by setValue and returned by getValue; null until setValue
	// runs.
	Set selectedValues;

    StereotypeEditor(Composite attributeComposite, Color attribRowBgColor, EditorState state,
                     EditContext modelContext, EditorListener listener) {
		super(attributeComposite, attribRowBgColor, state, modelContext, listener);


		composite = new Composite(attributeComposite, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		composite.setBackground(attribRowBgColor);

		GridLayout layout = new GridLayout(2, false);
		layout.makeColumnsEqualWidth = false;
		layout.marginBottom = -6;
		layout.marginTop = -6;
		layout.marginLeft = -5;
		layout.marginRight = -6;
		composite.setLayout(layout);

		text = new Text(composite, SWT.BORDER | SWT.SINGLE);
		text.setEditable(false);
		text.addFocusListener(new FocusUpdater(this, modelContext.getSelected()));

		GridData textLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		textLayoutData.widthHint = 150;
		text.setLayoutData(textLayoutData);
		text.setBackground(colorProvider.getBackgroundColor());

		// No selection listener is attached here; setFeature adds it once a feature is known.
		browseButton = new Button(composite, SWT.PUSH);
		browseButton.setText("..."); //$NON-NLS-1$
		browseButton.setToolTipText("Select valid stereotype(s)"); //$NON-NLS-1$
		browseButton.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		browseButton.setBackground(attribRowBgColor);
	}

    // In a collection, Strings are kept as given and stereotype elements become qualified names;
    // any other item is dropped. A single String is read as a comma list: "A, B" looks up A and B
    // in the feature's parent and keeps only names that resolve, so a feature must be set first.
    // Any other value, null included, starts from an empty set.
    @Override
    public void setValue(Object value) {
		selectedValues = new HashSet();
		if (value instanceof Collection) {
			Collection col = (Collection) value;
			for (Object obj : col) {
				if (obj instanceof String) {
					selectedValues.add((String) obj);
				} else if (obj instanceof EModelElement
						&& StereotypeUtil.isStereotype((EModelElement) obj)) {
					selectedValues.add(StereotypeUtil.getQualifiedName((EModelElement) obj));
				}
			}
		} else if (value instanceof String) {
			for (String name : ((String) value).split(",")) { //$NON-NLS-1$
				Stereotype sType = StereotypeCache.findStereotype(feature.getParent(), null, name.trim());
				if (sType != null) {
					selectedValues.add(StereotypeUtil.getQualifiedName(sType));
				}
			}
        }
        // The same stereotypes createPickerDialog treats as fixed are merged in, so they are shown
        // whatever value was passed.
        Collection<EModelElement> allSelectedElements =
                ModelElementAccess.getStereotypesForKind(resolveElement(modelContext), modelContext.getItemKind(), true);
        for (EModelElement selectedElement : allSelectedElements) {
			if (!selectedValues.contains(ModelElementAccess.toDisplayString(selectedElement))) {
				selectedValues.add(StereotypeUtil.getQualifiedName(selectedElement));
			}
		}
		text.setText(ModelElementAccess.toDisplayString(selectedValues));
	}

	@Override
	public void setEnabled(boolean enabled) {
		text.setEnabled(enabled);
		// Re-applied so that enabling the field never makes it typeable.
		text.setEditable(false);
		browseButton.setEnabled(enabled);
	}

	@Override
	public boolean isEnabled() {
		// The button is the only way to change the value, so its state stands for the editor's.
		return browseButton.isEnabled();
	}

	@Override
	protected void setStatusColor(Severity severity) {
		text.setBackground(colorProvider.getColor(severity));
	}

	@Override
	protected void setControlVisible(boolean visible) {
		text.setVisible(visible);
		browseButton.setVisible(visible);
	}

	@Override
	protected void dispose() {
		composite.dispose();
		super.dispose();
	}

	@Override
	public Object getValue() {
		return selectedValues;
	}

	@Override
	public void setFocus() {
		browseButton.setFocus();
	}

	@Override
	public void setFeature(MetaProperty feature, boolean triggerModifyEvent) {
		if (feature != null && !feature.equals(this.feature)) {
			if (browseListener != null) {
				browseButton.removeSelectionListener(browseListener);
			}
			browseListener = new StereotypeSelectionListener(this);
			browseButton.addSelectionListener(browseListener);
		}
		super.setFeature(feature, triggerModifyEvent);
    }

	// Resolves each String to a Stereotype in the feature's parent; non-strings and names that
	// don't resolve are left out.
	private List toStereotypes(List allowedValues) {
		List stereotypes = new ArrayList();
        for (Object allowedValue : allowedValues) {
            if (allowedValue instanceof String) {
				Stereotype sType = StereotypeCache.findStereotype(feature.getParent(), null, (String) allowedValue);
				if (sType != null) {
					stereotypes.add(sType);
				}
			}
		}
		return stereotypes;
	}

	// A restricted state takes its allowed values directly, as candidates or as stereotypes
	// resolved from its names. Otherwise the first matching case wins: forced-valid severity, SOME
	// with a group type, SOME or ANY, a rule ending in ANY, OTHER with a group type, then the
	// state's allowed values. With candidates A, B, C and a group of A and B, SOME offers A and B
	// while OTHER offers only C.
	@SuppressWarnings("boxing")
    final StereotypeSelectionDialog createPickerDialog(Shell parentShell,
														   Object value, EditorState state, EditContext modelContext,
														   MetaProperty feature) {
		EModelElement selectedElement = resolveElement(modelContext);
		EModelElement markedElement = modelContext.getElement();
		ItemKind itemKind = modelContext.getItemKind();
		List allowedValues = null;
		// This local set shadows the field, so building a dialog leaves getValue's result
		// untouched.
		Set selectedValues = new HashSet();
		Set restrictedValues = new HashSet();
		if (state.isRestricted()) {
			if (state.usesCandidates()) {
                allowedValues = collectCandidates(selectedElement, markedElement, itemKind);
			} else {
				allowedValues = toStereotypes(state.getAllowedValues());
			}
		} else {
			if (ModelElementHelper.shouldForceValid(feature.getSeverity())) {
				allowedValues = collectCandidates(selectedElement, markedElement, itemKind);
				// resolveStereotypeNames returns an empty list under forced-valid severity, so
				// this branch adds nothing from the rule.
				restrictedValues.addAll(resolveStereotypeNames(modelContext, feature, allowedValues));
			}
			else if (feature.hasValueKind(ReservedKeyword.SOME)
                     && feature.getTypeElement() instanceof GroupItem) {
				GroupItem tmpGroup = (GroupItem) feature.getTypeElement();
				allowedValues = filterByNames(collectCandidates(selectedElement, markedElement, itemKind), tmpGroup.getChildren());
				restrictedValues.addAll(resolveStereotypeNames(modelContext, feature, allowedValues));
			}
			else if (feature.hasValueKind(ReservedKeyword.SOME) ||
					feature.hasValueKind(ReservedKeyword.ANY)) {
						allowedValues = collectCandidates(selectedElement, markedElement, itemKind);
						restrictedValues.addAll(resolveStereotypeNames(modelContext, feature, allowedValues));
                    } else if (feature.getRule().trim().endsWith(ReservedKeyword.ANY.getValue())) {
						allowedValues = collectCandidates(selectedElement, markedElement, itemKind);
						restrictedValues.addAll(resolveStereotypeNames(modelContext, feature, allowedValues));
                    } else if (feature.hasValueKind(ReservedKeyword.OTHER)
                               && feature.getTypeElement() instanceof GroupItem) {
						GroupItem tmpGroup = (GroupItem) feature.getTypeElement();
						allowedValues = collectCandidates(selectedElement, markedElement, itemKind);
						List excludeValues = filterByNames(allowedValues, tmpGroup.getChildren());
                        allowedValues.removeAll(excludeValues);
						restrictedValues.addAll(resolveStereotypeNames(modelContext, feature, allowedValues));
					}
				else {
					allowedValues = toStereotypes(state.getAllowedValues());
					restrictedValues.addAll(resolveStereotypeNames(modelContext, feature, allowedValues));
			}
		}
        // Whatever branch ran, the stereotypes getStereotypesForKind yields for this element and
        // kind are always fixed.
        restrictedValues.addAll(ModelElementAccess.getStereotypesForKind(selectedElement, itemKind, true));

		// The selection is resolved against the full offered list before fixed entries are removed
		// from both lists, so a fixed stereotype is found and then dropped from the selection.
		selectedValues.addAll(toElements(value, allowedValues));
		allowedValues.removeAll(restrictedValues);
		selectedValues.removeAll(restrictedValues);

		return new StereotypeSelectionDialog(parentShell, null, allowedValues, selectedValues, restrictedValues);
	}

	// Keeps the candidates whose display string is among the names, in their original order; each
	// candidate must be an EModelElement.
	private static List filterByNames(List candidates, List names) {
		List result = new ArrayList();
        for (Object candidate : candidates) {
            if (names.contains(ModelElementAccess.toDisplayString((EModelElement) candidate))) {
                result.add(candidate);
            }
		}
		return result;
	}

    // Without a marked element, candidates are the selected element's stereotypes for the kind;
    // with one, they come from its applicable-stereotypes mark, and a non-list mark gives none. A
    // fresh list is returned, so callers may remove entries from it.
    private static List collectCandidates(EModelElement selectedElement, EModelElement markedElement, ItemKind itemKind) {
		List allowedValues = new ArrayList();
		if (markedElement == null) {
            allowedValues.addAll(ModelElementAccess.getStereotypesForKind(selectedElement, itemKind, false));
		} else {
            Object mValue = ModelElementAccess.getMarkValue(markedElement, UmlMarkRegistry.applicableStereotypesProperty);
			if (mValue instanceof List) {
                allowedValues.addAll(ModelLabels.toList(mValue));
			}
		}
		return allowedValues;
	}

	// Returns the first non-null of the context's element, the mark source's element and the mark
	// source's owner, and otherwise the filter's root element.
	private static EModelElement resolveElement(EditContext editCache) {
		if (editCache.getElement() != null) {
			return editCache.getElement();
		}
		if (editCache.getMarkSource() != null) {
			ElementContext contextCache = editCache.getMarkSource();
			if (contextCache.getElement() != null) {
				return contextCache.getElement();
			}

			if (contextCache.getOwner() != null) {
				return contextCache.getOwner();
			}
			return editCache.getFilter().getRootElement();
		}
		return editCache.getFilter().getRootElement();
    }

	// Empty under forced-valid severity. Otherwise each String in the feature's resolved mark
	// value is looked up among the allowed stereotypes, and a non-list value gives no names.
	private static List resolveStereotypeNames(EditContext modelContext, MetaProperty feature,
	                                           List allowedValues) {
		List names = new ArrayList();
		if (ModelElementHelper.shouldForceValid(feature.getSeverity())) {
			return names;
		}
		Object values = modelContext.getFilter().resolveMarkValue(feature,
				modelContext.getMarkSource());
		if (values instanceof List) {
			// Lookup elements with names
            for (Object value : (List) values) {
			if (value instanceof String) {
					names.add(ModelElementAccess.findStereotype(allowedValues, (String) value));
            }
		}
	}
		return names;
	}

	// Turns the value into a list, looks Strings up among the allowed stereotypes, keeps elements
	// as they are and drops anything else.
	private static List toElements(Object stringValues, List allowedValues) {
		List result = new ArrayList();
		List values = ModelLabels.toList(stringValues);
        for (Object value : values) {
            if (value instanceof String) {
				result.add(ModelElementAccess.findStereotype(allowedValues, (String) value));
            } else if (value instanceof EModelElement) {
				result.add(value);
            }
		}
		return result;
	}

	@Override
	protected Control getControl() {
		return text;
	}
}
