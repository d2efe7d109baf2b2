/*
 * Edits a property whose value is a model element. A bordered area shows the current element as an
 * icon plus a label or link, followed by clear and select buttons when the mark kind allows
 * editing. setItem builds the picker filter, installs a ChooseElementListener on the select
 * button, and may preselect the single fitting element for a new mandatory value. The clear and
 * pick listeners then call setValueInternal, which rebuilds the area's children, followed by the
 * inherited store, refresh, commit and notify steps. The element field holds the value that
 * getValue returns.
 */
package com.jalroria.mma.ui.editor;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Named;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ElementFilter;
import com.jalroria.mma.data.modelaccess.ModelElementLabeler;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.relation.NamedKey;
import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.common.Dialogs;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.util.TextFormatter;
import com.jalroria.mma.data.common.UriUtil;
import com.jalroria.mma.ui.dialogs.ModelListFilter;
import com.jalroria.mma.ui.dialogs.ItemTypeFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

class ReferenceControl extends AbstractValueEditor {

    /**
     * Outer three-column row. ChooseElementListener reads its shell to parent the picker dialog.
     */
    final Composite container;

    /**
     * Two-column bordered box holding the icon label and the value label or link. Its children are
     * disposed and recreated on every value change.
     */
    private final Composite valueArea;

    /**
     * The current label or link inside valueArea. It is replaced on each setValueInternal, so a
     * reference kept to an older one points at a disposed widget.
     */
    private Control valueControl;

    /**
     * Null when the property cannot be edited; each use below checks for null.
     */
    private final Button selectButton;

    private final Button clearButton;

    /**
     * Current value, package visible so the clear, pick and explorer listeners can read it; null
     * means no element.
     */
    EModelElement element;

    /**
     * Kept so setItem can remove the previous listener before adding a new one, leaving at most
     * one picker listener on the button.
     */
    private ChooseElementListener selectListener = null;

    ReferenceControl(Composite base, ColorScheme theme, AttributeEditorPanel owner,
                     EditorContext context, EditorHost metaModelPanel) {
        super(base, theme, owner, context, metaModelPanel);
        this.container = new Composite(base, SWT.NONE);
        container.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, true));

        // Columns: value area, clear button, select button. The buttons exist only for editable
        // marks.
        GridLayout layout = new GridLayout(3, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        container.setLayout(layout);

        valueArea = new Composite(container, SWT.BORDER);
        GridData valueData = new GridData(GridData.FILL, SWT.CENTER, true, true);
        // textWidthHint comes from the base editor, so reference values line up with other
        // editors' text widths.
        valueData.widthHint = textWidthHint;
        valueArea.setLayoutData(valueData);
        GridLayout textLayout = new GridLayout(2, false);
        textLayout.marginTop = 2;
        textLayout.marginHeight = 2;
        textLayout.marginWidth = 0;
        valueArea.setLayout(textLayout);

        // Initial placeholder icon and empty link; the first setValueInternal call disposes both.
        new Label(valueArea, SWT.NONE).setImage(ImageProvider.getItemImage(ItemKind.UNHANDLED_ITEM));
        valueControl = new Link(valueArea, SWT.NONE);
        GridData textData = new GridData(GridData.FILL, SWT.CENTER, true, false);
        textData.widthHint = textWidthHint;
        valueControl.setLayoutData(textData);

        // && binds before ||, so the buttons are omitted for read-only kinds. For write-once kinds
        // they are omitted only when an existing element is being edited, meaning the context has
        // an element.
        if (this.owner.getMarkKind().isReadOnly() ||
                this.owner.getMarkKind().isWriteOnce() && context != null && context.getElement() != null) {
            selectButton = null;
            clearButton = null;
        } else {
            // The clear button is created first so it sits left of the select button. The select
            // button receives its listener later in setItem, once the filter is known.
            clearButton = createRemoveButton(container);
            clearButton.addSelectionListener(new ClearElementListener(this));
            selectButton = createDialogButton(container, "Select a valid element");
        }
        // Null severity paints the neutral alternate background.
        updateImage((RuleLevel) null);
    }

    /**
     * Rebuilds the value area for an EModelElement or for null; any other value is ignored.
     * Element values dispose every child, including the icon, and add new widgets, while null
     * leaves an empty, disabled link and disables the clear button.
     */
    @Override
    public void setValueInternal(Object value) {
        if (value instanceof EModelElement) {
            Control[] children = valueArea.getChildren();
            int count = children.length;
            for (int index = 0; index < count; ++index) {
                Control oldItem = children[index];
                oldItem.dispose();
            }
            // A NamedKey is shown as a single name label spanning both columns, without an icon.
            if (value instanceof NamedKey) {
                Label itemlabel = new Label(valueArea, SWT.NONE);
                GridData nameData = new GridData(GridData.FILL_HORIZONTAL);
                nameData.horizontalSpan = 2;
                itemlabel.setLayoutData(nameData);
                itemlabel.setText(ModelElementHelper.getDisplayName((EModelElement) value));
                itemlabel.setBackground(theme.getBackground());
                valueControl = itemlabel;
                element = (NamedKey) value;
            } else {
                if (value instanceof EModelElement) {
                    EModelElement modelItem = (EModelElement) value;

                    Label itemlabel = new Label(valueArea, SWT.NONE);
                    itemlabel.setImage(ImageProvider.getModelImage(itemlabel.getDisplay(), modelItem));
                    itemlabel.setBackground(theme.getBackground());

                    // Elements from a plugin resource get a bold name that cannot be clicked.
                    // Elements shown while an existing element is edited get a link that selects
                    // them in the explorer. Otherwise the value is a plain styled label.
                    if (modelItem.eResource() != null && UriUtil.isPluginUri(modelItem.eResource().getURI())) {
                        Label namelabel = new Label(valueArea, SWT.NONE);
                        namelabel.setText(ModelElementHelper.getDisplayName(modelItem));
                        namelabel.setFont(Dialogs.EMPHASIS_FONT);
                        namelabel.setBackground(theme.getBackground());
                        valueControl = namelabel;
                    } else if (context.getElement() != null) {
                        Link itemlabel2 = new Link(valueArea, SWT.NONE);
                        itemlabel2.setBackground(theme.getBackground());
                        itemlabel2.addSelectionListener(new ShowInExplorerListener(this));
                        // The label is wrapped in an anchor so the Link renders it as clickable;
                        // TextFormatter is applied to the whole markup.
                        itemlabel2.setText(TextFormatter.format("<a>" + ModelElementLabeler.label(null, modelItem) + "</a>"));
                        valueControl = itemlabel2;
                    } else {
                        Label namelabel = new Label(valueArea, SWT.NONE);
                        namelabel.setText(ModelElementHelper.getDisplayName(modelItem));
                        namelabel.setBackground(theme.getBackground());
                        Dialogs.applyLabelStyle(namelabel);
                        valueControl = namelabel;
                    }
                    element = (EModelElement) value;
                }
            }
            GridData textData = new GridData(GridData.FILL, SWT.CENTER, true, false);
            // Narrower than the initial hint, leaving room for the icon label beside it.
            textData.widthHint = textWidthHint - 20;
            valueControl.setLayoutData(textData);
            updateImage((RuleLevel) null);
            // The clear button follows the select button's enabled state, because isEditable reads
            // that button.
            if (clearButton != null) {
                clearButton.setEnabled(isEditable());
            }
            valueArea.layout();
            valueArea.redraw();
        } else if (value == null) {
            Control[] children = valueArea.getChildren();
            int count = children.length;
            for (int index = 0; index < count; ++index) {
                Control oldItem = children[index];
                oldItem.dispose();
            }
            Label itemlabel = new Label(valueArea, SWT.NONE);
            itemlabel.setBackground(theme.getBackground());
            Link itemlabel2 = new Link(valueArea, SWT.NONE);
            itemlabel2.setText("");
            itemlabel2.setEnabled(false);
            itemlabel2.setBackground(theme.getBackground());
            valueControl = itemlabel2;
            valueControl.setToolTipText("");
            element = (EModelElement) value;
            GridData textData = new GridData(GridData.FILL, SWT.CENTER, true, false);
            valueControl.setLayoutData(textData);
            updateImage((RuleLevel) null);
            if (clearButton != null) {
                clearButton.setEnabled(false);
            }
            valueArea.getParent().layout();
            valueArea.getParent().redraw();
        }
    }

    /**
     * Editability is taken from the select button; see isEnabled.
     */
    private boolean isEditable() {
        return isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (selectButton != null) {
            selectButton.setEnabled(enabled);
        }
        if (clearButton != null) {
            clearButton.setEnabled(enabled);
        }
        valueControl.setEnabled(true);
    }

    /**
     * Reports the select button's state, so a control built without buttons is never enabled.
     */
    @Override
    public boolean isEnabled() {
        if (selectButton != null) {
            return selectButton.isEnabled();
        }
        return false;
    }

    /**
     * Colours the value area and all its children: no severity gives the alternate background,
     * otherwise the scheme's mark colour for that level.
     */
    @Override
    protected void updateImage(RuleLevel severity) {
        if (severity == null) {
            setBackgroundRecursive(valueArea, theme.getAlternateBackground());
        } else {
            setBackgroundRecursive(valueArea, theme.getMarkColor(severity));
        }
    }

    /**
     * Only the value widget and the select button are toggled; the clear button keeps its
     * visibility.
     */
    @Override
    protected void setControlsVisible(boolean visible) {
        valueControl.setVisible(visible);
        if (selectButton != null) {
            selectButton.setVisible(visible);
        }
    }

    @Override
    protected void dispose() {
        // Disposing the container also disposes the value area and both buttons, since SWT
        // disposes children with their parent.
        container.dispose();
        super.dispose();
    }

    @Override
    public void relayout() {
        // nothing to do
    }

    /**
     * Returns whichever widget the latest setValueInternal created, so callers should not cache it
     * across value changes.
     */
    @Override
    protected Control getControl() {
        return valueControl;
    }

    /**
     * Null after a clear or before any value is set.
     */
    @Override
    public Object getValue() {
        return element;
    }

    /**
     * Without buttons there is nothing to focus, and the call does nothing.
     */
    @Override
    public void setFocus() {
        if (selectButton != null) {
            selectButton.setFocus();
        }
    }

    /**
     * Calling this again with the same item, or with null, only updates the base state. The picker
     * filter and listener are rebuilt only for a different item, so the select button's filter
     * tracks the most recent distinct item.
     */
    @Override
    public void setItem(PropertyDefinition item, boolean mandatoryItem) {
        if (item == null || item.equals(super.item)) {
            super.setItem(item, mandatoryItem);
            return;
        }
        // The marked element and the base filter for the current element and mark kind feed the
        // picker filters chosen below. The marked element is used only by the list-based filters.
        Named parentValue = item.getOwner();
        EModelElement parent = ModelElementHelper.resolveMarkedElement(context.getElement(),
                owner.getMarkKind(), context.getReference());
        ElementFilter filter = ElementFilter.forElement(context.getElement(), owner.getMarkKind());

        com.jalroria.mma.ui.dialogs.ElementFilter modelSubjectFilter = null;
        // With fixed multiple marks, filtering is by item type or by the owner's item set.
        // Otherwise, non-reference values filter by item type, and item references list the sub
        // items of a Metaclass owner.
        if (owner.isMultipleFixed()) {
            if (owner.isItemOnly()) {
                modelSubjectFilter = new ItemTypeFilter(owner.getMarkKind().getItemType(), filter);
            } else {
                // The owner's item set is copied into a list for the filter.
                Set itemSet = owner.getItemSet();
                modelSubjectFilter = new ModelListFilter(new ArrayList(itemSet), context.getBusinessModel(),
                        null, parent, filter);
            }
        } else {
            if (!(parentValue instanceof Metaclass)) {
                modelSubjectFilter = new ItemTypeFilter(context.getBusinessModel(),
                        owner.getMarkKind().getItemType(), item, filter);
            } else {
                if (parentValue instanceof Metaclass) {
                    List list = ((Metaclass) parentValue).getLeafMetaclasses();
                    modelSubjectFilter = new ModelListFilter(
                            new ArrayList(list), context.getBusinessModel(), item, parent,
                            filter);
                } else {
                    modelSubjectFilter = new ItemTypeFilter(context.getBusinessModel(),
                            owner.getMarkKind().getItemType(), item, filter);
                }
            }
        }
        // The base item is updated before the preselection below, whose refreshState and
        // storeValue calls then run against the new item.
        super.setItem(item, mandatoryItem);

        // preselect a default element for new mandatory values
        if (context.getElement() == null && mandatoryItem) {
            // Preselection happens only when a new element is being created, since the context has
            // no element.
            EModelElement defaultValue = findDefaultElement(item);
            if (defaultValue != null) {
                setValueInternal(defaultValue);
                // The preselected value is refreshed and stored but not committed or announced,
                // unlike a pick from the dialog.
                refreshState();
                storeValue();
            }
        }
        // Buttons absent means no picker, so the filter built above is not installed.
        if (selectButton != null) {
            if (selectListener != null) {
                selectButton.removeSelectionListener(selectListener);
            }
            selectListener = new ChooseElementListener(this,
                    modelSubjectFilter);
            selectButton.addSelectionListener(selectListener);
        }
    }

    // the only element that fits the item, or null when none or several fit
    private EModelElement findDefaultElement(PropertyDefinition item) {
        // An explicit default without the SOME kind rules out a preselection.
        if (item.getDefaultValue() != null && !item.hasKind(Keyword.SOME)) {
            return null;
        }
        // Candidates come from the leaf metaclasses of the item's owner; an owner that is not a
        // Metaclass gives no preselection.
        Named itemValue = item.getOwner();
        if (!(itemValue instanceof Metaclass)) {
            return null;
        }
        Collection<Metaclass> itemList = ((Metaclass) itemValue).getLeafMetaclasses();
        EModelElement possibleDefault = null;
        // First pass over activated elements for each leaf metaclass. Any kind with two or more
        // elements, or a second kind with one, ends the search with null. Example: for leaves A
        // and B, with one element of A and none of B, A's element is kept.
        for (Metaclass subItem : itemList) {
            Set relatedElements = ActivationManager.getInstance().getElementsOfKind(subItem);
            int size = relatedElements.size();
            if (size > 1) {
                return null;
            }
            if (size == 1) {
                if (possibleDefault == null) {
                    possibleDefault = (EModelElement) relatedElements.iterator().next();
                } else {
                    return null;
                }
            }
        }
        MarkValidator lookup = context.getBusinessModel();
        EModelElement root = lookup.getRootElement();
        // Without a root element, the first pass alone decides.
        if (root == null) {
            return possibleDefault;
        }
        // Second pass over the packagers found from the root. Every child related to a packager
        // that the validator reports as applicable to a leaf metaclass counts as a match. A match
        // while a candidate is already held returns null, even when it is the same element.
        Set packagers = collectPackagers(root);
        for (Iterator iterator = packagers.iterator(); iterator.hasNext(); ) {
            EModelElement packager = (EModelElement) iterator.next();
            Set children = ModelElementAccess.getRelatedElements(packager, true);
            for (Iterator iterator2 = itemList.iterator(); iterator2
                    .hasNext(); ) {
                Metaclass subItem = (Metaclass) iterator2.next();
                for (Iterator iterator3 = children.iterator(); iterator3
                        .hasNext(); ) {
                    EModelElement child = (EModelElement) iterator3
                            .next();
                    if (lookup.isKindApplicable(child, subItem)) {
                        if (possibleDefault == null) {
                            possibleDefault = child;
                        } else {
                            return null;
                        }
                    }
                }
            }
        }
        return possibleDefault;
    }

    /**
     * Walks from the element up its chain of semantic parents. For each element whose kind falls
     * in the PACKAGER category, it adds that element's referenced elements rather than the element
     * itself, then merges in the results for the parents.
     */
    private Set collectPackagers(EModelElement element) {
        Set candidates;
        ItemKind kind = ModelElementAccess.getItemKind(element);
        ItemKindCategory category = kind.getCategory();
        if (ItemKindCategory.PACKAGER.equals(category)) {
            candidates = ModelElementAccess.getReferencedElements(element);
        } else {
            candidates = new HashSet();
        }
        EModelElement parent = ModelElementAccess.getSemanticElement(element);
        if (parent != null) {
            candidates.addAll(collectPackagers(parent));
        }
        return candidates;
    }

}
