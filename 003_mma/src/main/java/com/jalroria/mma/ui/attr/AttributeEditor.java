package com.jalroria.mma.ui.attr;

import com.jalroria.mma.business.problems.InvalidPropertyValue;
import com.jalroria.mma.business.problems.MarkProblem;
import com.jalroria.mma.business.problems.NonUniquePropertyValues;
import com.jalroria.mma.business.problems.TooFewValues;
import com.jalroria.mma.business.problems.TooManyValues;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.ValidationResult;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelException;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.ModelAccessException;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.ui.common.ColorCache;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.IconHolder;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.common.InfoPopup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Base class for mark value editors.
 */
public abstract class AttributeEditor {

    /**
     * A field editor for a attribute value.
     */
    protected final MarkFieldEditor host;

    /**
     * Parent composite
     */
    protected final Composite parent;

    /**
     * Context shared by the editors
     */
    protected final EditorContext context;

    /**
     * Composite background color
     */
    protected final Color background;

    /**
     * Listener notified when the editor's value changes
     */
    private final EditorValueListener callback;

    /**
     * Mark definition currently edited
     */
    protected PropertyDefinition currentMark;

    /**
     * Cache for colors and images
     */
    protected ColorCache imageCache;

    /**
     * Flag indicating that the associated attribute (editor) holds a value that
     * has not yet been written through to the model.
     */
    boolean pendingCommit;

    /**
     * Flag indicating that the click listener is on the title label.
     */
    private boolean clickListenerAdded;

    /**
     * Constructor
     */
    protected AttributeEditor(final Composite parent,
                              final Color background,
                              final MarkFieldEditor host,
                              final EditorContext context,
                              EditorValueListener callback) {
        // The cache is looked up per display, so the parent must still be undisposed here; SWT
        // throws on getDisplay of a disposed widget.
        this.host = host;
        this.parent = parent;
        this.background = background;
        imageCache = ColorCache.getInstance(parent.getDisplay());
        this.context = context;
        this.callback = callback;
    }

    /**
     * Returns the current value held by the editor.
     */
    public abstract Object getValue();

    /**
     * Shows the given value in the editor.
     */
    protected abstract void setValue(Object value);

    /**
     * Enables or disables this editor.
     */
    protected abstract void setEnabled(boolean aFlag);

    /**
     * Shows or hides the controls of this editor.
     */
    protected abstract void setControlVisible(boolean aFlag);

    /**
     * Sets the background color for this editor.
     */
    protected abstract void setBackgroundFor(final RuleLevel aKind);

    /**
     * Associates the editor with a tagged value.
     */
    public void bindMark(final PropertyDefinition aMark,
                         boolean partial) {
        // A null mark only hides the editor and leaves currentMark as it was, so binding that same
        // mark again later shows it without reloading its value.
        if (aMark == null) {
            setVisible(false);
        } else {
            setVisible(true);
            // Rebinding the mark already shown only makes the editor visible; the value is neither
            // recomputed nor committed.
            if (!aMark.equals(currentMark)) {
                // currentMark is assigned before computeValue runs, so the validity checks there,
                // which use currentMark, test against aMark.
                currentMark = aMark;
                setValue(computeValue(aMark, partial));
                // storeValue reads back through getValue, so it must follow setValue; subclasses
                // may normalise the value, and the accessor then holds what getValue returns.
                storeValue();
                // A partial binding updates only the accessor; a full binding also goes through
                // commitValue, which may still decide not to write.
                if (!partial) {
                    commitValue();
                }
                refreshDisplay();
            }
        }
    }

    /**
     * Updates the displayed status of the editor: background, tooltip,
     * enablement, info popup and status icon.
     */
    private void refreshDisplay() {
        final MarkValidator validator = context.getBusinessContext();
        final ElementContext ctx = context.getParentProvider();
        final Object value = getValue();

        boolean valid = validator.isValid(value, currentMark, ctx);
        RuleLevel itemKind = resolveItemKind();
        if (value instanceof EModelElement) {
            final EModelElement element = (EModelElement) value;
            if (UmlItemKinds.isAssociationKind(
                ModelElementAccess.getItemKind(element))) {
                // An association-kind value whose mark belongs to a different owner model than the
                // validator's data model is shown as accepted, with no level colour or status
                // icon.
                if (!currentMark.getMetaclass()
                    .getOwnerModel()
                    .equals(validator.getDataModel())) {
                    valid = true;
                    itemKind = null;
                }
            }
        }
        setBackgroundFor(itemKind);

        updateTooltip(itemKind);
        // isWritable returns a Boolean, which is unboxed here.
        setEnabled(isWritable(currentMark, valid));
        setVisible(true);

        final String text = describeAllowed();
        InfoPopup.show(getControl(), text, getValue());

        final IconHolder icon = ImageProvider
            .getStatusIcon(itemKind);
        host.getTitleLabel()
            .setImage(icon.getImage());
        if (!clickListenerAdded) {
            host.getTitleLabel()
                .addMouseListener(new EditorClickListener(this));
            clickListenerAdded = true;
        }
    }

    /**
     * Validates and returns the stored or computed value for the specified
     * mark. The <code>partial</code> flag indicates if the value is to be
     * used in an incremental (event handling) context, or as the final result
     * of a commit.
     */
    protected Object computeValue(final PropertyDefinition aMark,
                                  final boolean partial) {
        final MarkValidator validator =
            context.getBusinessContext();
        final ElementContext ctx =
            context.getParentProvider();
        final ItemProperties accessor = context.getAccessor();
        final MarkKind markKind = aMark.getMarkKind();
        Object value;
        // Partial (event-time) binding. With no element selected, a value already cached in the
        // accessor for this mark kind wins over the one read from the mark.
        if (partial) {
            if (context.getElement() == null) {
                if (context.getAccessor()
                    .getMarkKeys()
                    .contains(markKind)) {
                    value = context.getAccessor()
                        .getValue(markKind);
                } else {
                    value = validator.readMarkOrValue(aMark, ctx);
                }
            } else {
                // For a multi-flagged host, an adjusted value that fails validation is replaced by
                // the value read from the mark.
                if (host.isMultiFlagged()) {
                    value = adjustValue(accessor.getValue(markKind),
                        aMark);
                    if (!validator.isValid(value, currentMark, ctx)) {
                        value = validator.readMarkOrValue(aMark, ctx);
                    }
                } else {
                    value = adjustValue(accessor.getValue(markKind),
                        aMark);
                }
            }
        } else {
            // On a full binding the multi-flagged path validates the raw accessor value without
            // adjustValue; only the single-value path adjusts it.
            if (host.isMultiFlagged()) {
                value = accessor.getValue(markKind);
                if (!validator.isValid(value, currentMark, ctx)) {
                    value = validator.readMarkOrValue(aMark, ctx);
                }
            } else {
                value = adjustValue(accessor.getValue(markKind), aMark);
            }
        }
        return value;
    }

    /**
     * Determines if an element attribute is writable.  This is true in almost
     * all cases.
     * @param aMark The mark definition
     * @param isValid Flag indicating if the element's current value is valid
     * @return boolean   True if the attribute is writable.
     */
    private Boolean isWritable(final PropertyDefinition aMark,
                               final boolean isValid) {
        boolean answer;
        final MarkKind markKind = aMark.getMarkKind();
        // Order matters: read-only, or write-once once an element is selected, disables the editor
        // before any of the permissive rules below are tried.
        if ((markKind.isReadOnly())
            || (markKind.isWriteOnce() && (context.getElement() != null))) {
            answer = false;
        } else if (host.isMultiFlagged()
            && (host.hasPlaceholder() || (host.getSortedItems()
            .size() > 1))) {
            // A multi-flagged host with a placeholder or more than one choice always stays
            // writable.
            answer = true;
        } else if (!aMark.isLiteral()) {
            answer = true;
        } else if (!isValid) {
            answer = true;
        } else if (ModelHelper.isValidValueKind(aMark.getHandle())) {
            answer = true;
        } else {
            answer = false;
        }

        return Boolean.valueOf(answer);
    }

    /**
     * Calculates the text indicating the allowed values or element types.
     */
    private String describeAllowed() {
        final String docNote =
            currentMark.getDocumentation();
        // Documentation on the mark replaces the whole generated text.
        if (docNote != null) {
            return docNote;
        }

        String message;
        final String not;
        // The OTHER keyword flips the list wording, e.g. items A and B give "The following values
        // are not allowed: A, B".
        if (currentMark.hasKind(Keyword.OTHER)) {
            not = " not ";
        } else {
            not = " ";
        }

        if (host.isMultiFlagged()) {
            if (host.hasPlaceholder()) {
                message = "Most values are allowed";
            } else if (host.hasStandaloneItem()) {
                message = "Several kinds of elements are allowed";
            } else {
                // Above 8 items only a summary is shown; with 2 to 8 they are listed.
                if (host.getSortedItems().size() > 8) {
                    message = "Most values are allowed";
                } else if (host.getSortedItems().size() > 1) {
                    message = "The following values are" + not + "allowed:";
                    String spacer = " ";
                    for (Object literal : host.getSortedItems()) {
                        String value = ModelElementAccess.toDisplayString(literal);
                        // Items whose display text is empty are listed as "(empty)" so they stay
                        // visible in the list.
                        if ("".equals(value)) {
                            value = "(empty)";
                        }
                        message += spacer + value;
                        spacer = ", ";
                    }
                } else {
                    // Reached with at most one sorted item; the metaclass set is then described
                    // with the same 8-item limit.
                    if (host.getItems().size() > 8) {
                        message = "Several kinds of elements are allowed";
                    } else if (host.getItems().size() > 1) {
                        message = "Instances of the following metaclasses are"
                            + not + "allowed:";
                        String spacer = " ";
                        for (Metaclass metaclass : (Set<Metaclass>) host.getItems()) {
                            message += spacer + metaclass.getName();
                            spacer = ", ";
                        }
                    } else {
                        if (host.hasPlaceholder()) {
                            message = context.getRegistry().describeValue(
                                currentMark, context.getParentProvider());
                        } else {
                            message = context.getRegistry().describeValue(currentMark, context.getParentProvider());
                        }
                    }
                }
            }
        } else {
            message = context.getRegistry().describeValue(currentMark, context.getParentProvider());
        }

        return message;
    }

    /**
     * Refreshes the status icon, background color, tooltip and enablement.
     */
    protected void refreshEnablement() {
        // Nothing to refresh until a mark has been bound.
        if (currentMark == null) {
            return;
        }

        RuleLevel markKey = resolveItemKind();
        setBackgroundFor(markKey);
        updateTooltip(markKey);
        IconHolder icon = ImageProvider.getStatusIcon(
            markKey);
        host.getTitleLabel()
            .setImage(icon.getImage());

        // A single-valued mark is disabled only when its value is accepted, the host is
        // multi-flagged without a placeholder or several choices, and the mark is a literal;
        // multi-valued marks are always enabled.
        if (currentMark.isSingleValued()) {
            if (host.isMultiFlagged()
                && (host.hasPlaceholder() || (host.getSortedItems()
                .size() > 1))) {
                setEnabled(true);
            } else if (markKey != null) {
                setEnabled(true);
            } else if (host.isMultiFlagged() && currentMark.isLiteral()) {
                setEnabled(false);
            } else {
                setEnabled(true);
            }
        } else {
            setEnabled(true);
        }

        // Relayout with changed = true, since the background and enablement above may alter
        // control sizes.
        parent.layout(true);
    }

    /**
     * Updates the tooltip for the info icon associated with this editor. The
     * purpose is to indicate what is wrong, if anything.
     */
    private void updateTooltip(final RuleLevel itemKind) {
        String tooltip = "";

        // A null level means the value was accepted, so the tooltip is cleared even if checkValue
        // would find something.
        if (itemKind != null) {
            final MarkProblem problem = this.checkValue(getValue());
            if (problem != null) {
                tooltip = problem.getMessage();
            }
        }

        host.getTitleLabel()
            .setToolTipText(tooltip);
    }

    /**
     * Checks the editor's value against the rules for the selected mark.
     */
    public MarkProblem checkValue(final Object value) {
        MarkProblem problem = null;

        final PropertyDefinition selectedMark =
            currentMark;
        final ElementContext ctx = context.getParentProvider();
        // Requires a bound mark; currentMark is dereferenced without a null check.
        final MarkKind markKind = selectedMark.getMarkKind();

        final ValidationResult markStatus = context.getBusinessContext()
            .validate(value, selectedMark, ctx);
        switch (markStatus) {
            case INVALID_VALUE:
                problem = new InvalidPropertyValue(null, selectedMark
                    .getParentMetaclass(), markKind, selectedMark);
                break;

            case NONUNIQUE_VALUES:
                problem = new NonUniquePropertyValues(null, selectedMark
                    .getParentMetaclass(), markKind, selectedMark);
                break;

            case UNDERFLOW:
                problem = new TooFewValues(null, selectedMark.getParentMetaclass(),
                    markKind, selectedMark);
                break;

            case OVERFLOW:
                problem = new TooManyValues(null, selectedMark.getParentMetaclass(),
                    markKind, selectedMark);
                break;

            // Any other status, including a valid one, yields no problem.
            default:
        }

        return problem;
    }

    /**
     * Checks the editor's current value against all defined <code>KEY</code>
     * tagged values and the selected mark. Null is returned if the value is
     * accepted, else the handle of the selected mark.
     */
    private RuleLevel resolveItemKind() {
        // Check value for a generally accepted status
        final Object fieldValue = getValue();
        // Checks run in order and the first acceptance wins: a value listed among the host's
        // sorted items, then any KEY mark of the host, then the bound mark itself.
        if (host.isMultiFlagged()
            && (host.getSortedItems().contains(fieldValue))) {
            return null;
        }

        // Check value against all KEY marks
        final MarkValidator validator =
            context.getBusinessContext();
        for (final PropertyDefinition mark : (Set<PropertyDefinition>) host.getValues()) {
            if (RuleLevel.KEY.equals(mark.getHandle())) {
                if (validator.isValid(fieldValue, mark, context
                    .getParentProvider())) {
                    return null;
                }
            }
        }

        // Check value against selected tag level
        if (validator.isValid(fieldValue, currentMark, context.getParentProvider())) {
            return null;
        } else {
            return currentMark.getHandle();
        }
    }

    /**
     * Flushes the value cached by this attribute editor to the underlying UML
     * model. The value is only written when the context is mandatory and not
     * editable.
     */
    protected boolean commitValue() {
        try {
            if (!context.isMandatory()
                || context.isEditable()) {
                // Every path returns true, including both failure paths; errors are reported to
                // the user through dialogs instead of through the result.
                return true;
            }
            ModelElementAccess.setMarkValue(context.getElement(), currentMark.getMarkKind(), getValue());
            return true;
        } catch (ModelException e) {
            CommonUi
                .showMetamodelError(context.getBusinessContext()
                    .getDataModel().getName(), e, "");
            return true;
        } catch (ModelAccessException e) {
            CommonUi.showError("", e.getMessage());
            return true;
        }
    }

    protected boolean isCommitOnDispose() {
        return true;
    }

    /**
     * Fires a change event for this attribute editor.
     */
    protected void fireChanged() {
        callback.onValueChanged(host);
    }

    /**
     * When no element is selected and the mark contains the parent prefix,
     * reloads a literal mark's value and refreshes the display.
     */
    void refresh() {
        if (context.getElement() == null) {
            if (currentMark != null) {
                // Only marks that depend on the parent prefix are refreshed; of those, only
                // literals reload their value, while non-literals just redraw their status.
                if (currentMark.containsValue(Keyword.PARENT_PREFIX)) {
                    if (currentMark.isLiteral()) {
                        setValue(context.getBusinessContext().readMarkOrValue(currentMark,
                            context.getParentProvider()));
                        storeValue();
                    }
                    refreshDisplay();
                }
            }
        }
    }

    /**
     * Reloads the value for the current mark definition when no element is
     * selected.
     */
    void reloadValue() {
        if (context.getElement() == null) {
            if (currentMark != null) {
                setValue(context.getBusinessContext().readMarkOrValue(currentMark,
                    context.getParentProvider()));
                storeValue();
                refreshDisplay();
            }
        }
    }

    /**
     * Shows or hides the editor together with its title label.
     */
    private void setVisible(final boolean aFlag) {
        try {
            // Any exception while showing or hiding is swallowed, so binding continues either way.
            host.setVisible(aFlag);
            host.getTitleLabel().setVisible(aFlag);
            setControlVisible(aFlag);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the mark that is currently edited.
     */
    PropertyDefinition getMark() {
        return currentMark;
    }

    /**
     * Called when the editor is activated; does nothing by default.
     */
    public void onActivate() {
    }

    /**
     * Disposes the attribute editor. This method is called when an editor has
     * been replaced or the area that was occupied by the editor is all
     * together removed.
     *
     * This method should be overridden in a subclass that has any disposable
     * controls.
     */
    protected void dispose() {
    }

    /**
     * Returns the contents (graphical representation) of the mark value.
     * @return an SWT <code>Control</code>.
     */
    protected abstract Control getControl();

    /**
     * Stores the mark value just displayed in the context of the UML model
     * element.
     */
    protected void storeValue() {
        // No-op until a mark is bound.
        if (currentMark != null) {
            context.getAccessor().setValue(currentMark.getMarkKind(), getValue());
        }
    }

    void relayout() {
        parent.layout();
        parent.redraw();
        // update forces pending paint events to be handled right away instead of on a later
        // event-loop pass.
        parent.update();
    }

    abstract boolean isEnabled();

    void setFocus() {
    }

    private Object adjustValue(final Object value, final PropertyDefinition aMark) {
        Object result = value;

        // Adjustment applies only in an editable context and only when the mark's handle is not a
        // valid value kind; otherwise the value passes through unchanged.
        if (context.isEditable()
            && !ModelHelper.isValidValueKind(aMark.getHandle())) {
            // Special case: here the generated value is used
            if (aMark.isLiteral() && !aMark.containsValue(Keyword.THIS_PREFIX)
                && !aMark.containsValue(Keyword.PARENT_PREFIX)) {
                // A literal that refers to neither this nor the parent is replaced by the mark's
                // own resolved value.
                result = aMark.resolveValue(true);
            } else if (UmlMarkRegistry.stereotypesProperty.equals(aMark.getMarkKind())) {
                final Object defValue = aMark.getDefaultValue();
                // A stereotypes default ending in the ANY keyword merges the resolved list with
                // the display texts of the current items. Example: resolved [A, B] plus items
                // showing B and C gives [A, B, C]. Added entries are strings, not the items.
                if (defValue instanceof String
                    && ((String) defValue).trim()
                    .endsWith(Keyword.ANY.getValue())) {
                    Object oldValue = aMark.resolveValue(true);
                    if (oldValue instanceof java.util.List
                        && value instanceof java.util.List) {
                        final List newValue = new ArrayList();
                        newValue.addAll((java.util.List) oldValue);
                        for (Object item : (java.util.List) value) {
                            final String add = ModelElementAccess.toDisplayString(item);
                            if (!newValue.contains(add)) {
                                newValue.add(add);
                            }
                        }
                        result = newValue;
                    }
                }
            } else {
                // An invalid value is swapped for the mark's value only if that value is valid;
                // otherwise the invalid value is kept.
                if (!context.getBusinessContext().isValid(value, aMark, context.getParentProvider())) {
                    final Object markValue =
                        context.getBusinessContext().readMarkOrValue(aMark,
                            context.getParentProvider());
                    if (context.getBusinessContext()
                        .isValid(markValue, aMark, context.getParentProvider())) {
                        result = markValue;
                    }
                }
            }
        }

        return result;
    }

    private boolean isValidInContext(final EModelElement element,
                                     final MarkKind markKind,
                                     final Object value) {
        boolean result = true;

        final Set metaclasses = context.getSelections();
        if (metaclasses == null) {
            result = true;
        } else {
            final ElementContext parentProvider = new ElementContext(element);
            result = false;
            for (final Iterator metaIter = metaclasses.iterator(); metaIter
                .hasNext(); ) {
                boolean subResult = true;
                final Metaclass metaclass = (Metaclass) metaIter.next();
                for (final PropertyDefinition aMark : (SortedSet<PropertyDefinition>) metaclass
                    .getAllPropertiesSorted()) {
                    if (!RuleLevel.KEY.equals(aMark.getHandle())) {
                        continue;
                    }
                    if (aMark.getMarkKind().equals(markKind)) {
                        subResult =
                            context.getBusinessContext().isValid(value, aMark, parentProvider);
                    } else {
                        subResult =
                            context.getBusinessContext().isMarkSatisfied(element, aMark);
                    }
                    if (!subResult) {
                        break;
                    }
                }

                if (subResult) {
                    result = true;
                    break;
                } else {
                    result = false;
                }
            }
        }

        return result;
    }
}
