/*
 * Edits a set of stereotype names: a label shows the current names and a button opens a
 * StereotypeSelectionDialog through a StereotypeSelectionListener. setValue normalizes a
 * collection of strings or stereotype elements, or a string split by TextUtils.toStringList, into
 * the stereotypes set; getValue returns that set and the listener compares dialog results against
 * it. createDialog splits the available stereotypes into candidates, an initial selection and a
 * fixed set, based on the editor options and the property's modifiers and directions. The button
 * only acts after setItem has received a property, because only setItem attaches the listener;
 * disabling disposes the button and enabling recreates it.
 */
package com.jalroria.mma.ui.attributes;

import com.jalroria.mma.business.rules.ModelRules;
import com.jalroria.mma.business.rules.StereotypeLookup;
import com.jalroria.mma.business.rules.ValidationContext;
import com.jalroria.mma.data.common.Aggregation;
import com.jalroria.mma.data.common.Direction;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.metamodel.ItemCollection;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ElementProperties;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelQueries;
import com.jalroria.mma.data.modelaccess.Stereotypes;
import com.jalroria.mma.ui.common.TextMeasure;
import com.jalroria.mma.ui.dialog.StereotypeSelectionDialog;
import com.jalroria.mma.util.TextUtils;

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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.uml2.uml.Stereotype;

/**
 * A stereotype multivalued field, having a label to show the values and a button to
 * open the dialog.
 * 
 */
class StereotypeField extends AttributeEditor {

    private Label valueLabel;

    /**
     * Not final because setEnabled(false) disposes the button and setEnabled(true) creates a
     * replacement; most uses check isDisposed first.
     */
    private Button selectButton;

    /**
     * The outer panel holds the inner panel in its first column and the button in its second; the
     * inner panel holds the value label and takes the highlight color in applyColor.
     */
    private final Composite outerPanel;

    private final Composite innerPanel;

    /**
     * Kept so that a recreated button gets the same listener back, and so that setItem can detach
     * the old listener.
     */
    private StereotypeSelectionListener selectionListener = null;

    /**
     * Holds the names collected by setValue. It is rebuilt on every setValue call and read
     * directly by StereotypeSelectionListener.
     */
    Set stereotypes;

    /**
     * Default constructor.
     * 
     * @param parent Parent composite.
     * @param bgColor Field background color.
     * @param info Editor options.
     * @param recover Attribute context.
     * @param context Editor context.
     */
    StereotypeField(Composite parent, Color bgColor, EditorOptions info, AttributeContext recover,
            EditorContext context) {
        super(parent, bgColor, info, recover, context);
        // Two nested grid layouts, both with zero margins, so the label and button line up flush
        // with neighbouring fields.
        outerPanel = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        outerPanel.setLayout(layout);
        outerPanel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
        outerPanel.setBackground(bgColor);
        innerPanel = new Composite(outerPanel, SWT.NONE);
        GridLayout layout2 = new GridLayout(2, false);
        layout2.marginWidth = 0;
        layout2.marginHeight = 0;
        innerPanel.setLayout(layout2);
        innerPanel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
        innerPanel.setBackground(bgColor);

        valueLabel = createLabel(innerPanel, true);
        valueLabel.addFocusListener(new ValueFocusListener(StereotypeField.this, recover.getListeners()));

        // The button gets no listener here; setItem attaches one.
        selectButton = createButton(outerPanel, "Select valid stereotype(s)");
    }

    public void setValue(Object value) {
        // A fresh set is created on every call, so values are replaced, not merged. A value that
        // is neither a Collection nor a String leaves only the entries added from findCandidates
        // below.
        stereotypes = new HashSet();

        if (value instanceof Collection) {
            Collection v = (Collection) value;
            Iterator it = v.iterator();
            while (it.hasNext()) {
                Object i = it.next();
                // Accept String as well as Stereotype
                if (i instanceof String) {
                    stereotypes.add((String) i);
                } else if (i instanceof EModelElement) {
                    // Elements that are not stereotypes are skipped without notice.
                    if (Stereotypes.isStereotype((EModelElement) i)) {

                        stereotypes.add(Stereotypes.nameOf((EModelElement) i));
                    }
                }
            }
        } else if (value instanceof String) {
            // Each split name is looked up among the stereotypes for the property's owner type.
            // Names with no match are dropped, so an unknown name never reaches the set.
            List v = TextUtils.toStringList(value);
            Iterator it = v.iterator();
            while (it.hasNext()) {
                String i = (String) it.next();
                Stereotype s = StereotypeLookup.find(property.getOwnerType(), null, i);
                if (s != null) {
                    stereotypes.add(Stereotypes.nameOf(s));
                }
            }
        }

        // After the given values, the stereotypes returned by findCandidates with the true flag
        // are always added, so they appear even when not supplied. createDialog makes the same
        // call to build its fixed set.
        Set candidates = (Set) ModelElementAccess.findCandidates(resolveOwner(context), context.getKind(), true);

        Iterator it = candidates.iterator();
        while (it.hasNext()) {
            EModelElement s = (EModelElement) it.next();
            if (!stereotypes.contains(ModelElementAccess.keyOf(s)))
                stereotypes.add(Stereotypes.nameOf(s));
        }
        // keyOf is applied to the whole set to produce the label text.
        valueLabel.setText(ModelElementAccess.keyOf(stereotypes));
    }

    public void setEnabled(boolean enabled) {
        // Enabling reuses the button if it is still alive. Otherwise it builds a new one,
        // reattaches the remembered listener and redraws the outer panel so the new widget shows.
        if (enabled) {
            valueLabel.setEnabled(enabled);
            if (!selectButton.isDisposed()) {
                selectButton.setEnabled(enabled);
            } else {
                // add the select button
                selectButton = createButton(outerPanel, "Select valid stereotype(s)");
                if (selectionListener != null) {
                    selectButton.addSelectionListener(selectionListener);
                }
                selectButton.setEnabled(enabled);
                outerPanel.redraw();
                outerPanel.update();
            }
        } else {
            // Disabling removes the button instead of greying it out, and the label is widened by
            // the width of "..." plus 13 pixels. For example, if "..." measures 10 pixels and the
            // old hint is 200, the new hint is 223.
            GridData layoutData = (GridData) valueLabel.getLayoutData();
            int widthHint = layoutData.widthHint;
            int diff2 = TextMeasure.getInstance().widthOf("...") + 12 + 1;
            // dispose if needed
            if (!selectButton.isDisposed()) {
                selectButton.dispose();
            }
            GridData layoutData2 = new GridData(SWT.FILL, SWT.CENTER, true, true);
            layoutData2.widthHint = widthHint + diff2;
            valueLabel.setLayoutData(layoutData2);
            outerPanel.redraw();
            outerPanel.update();
        }
    }

    /**
     * The enabled state is inferred from the button's existence, because disabling disposes the
     * button rather than calling setEnabled(false).
     */
    public boolean isEnabled() {
        return !selectButton.isDisposed();
    }

    /**
     * A null color info restores the base background on the label and inner panel. Otherwise the
     * registry color is painted on the label through paintControl and set on the inner panel; the
     * outer panel keeps its base color.
     */
    protected void applyColor(Aggregation colorInfo) {
        if (colorInfo == null) {
            valueLabel.setBackground(background);
            innerPanel.setBackground(background);
        } else {
            Color color = colorRegistry.colorFor(colorInfo);
            paintControl(valueLabel, color);
            innerPanel.setBackground(color);
        }
    }

    protected Control getEditControl() {
        return valueLabel;
    }

    /**
     * The button is only touched while alive, so hiding also works on a disabled field.
     */
    protected void setControlsVisible(boolean visible) {
        valueLabel.setVisible(visible);
        if (!selectButton.isDisposed()) {
            selectButton.setVisible(visible);
        }
    }

    /**
     * Disposing the outer panel also disposes its children (inner panel, label and button) before
     * the base class cleanup runs.
     */
    protected void dispose() {
        outerPanel.dispose();
        super.dispose();
    }

    /**
     * Returns the set object itself. Because setValue replaces it with a new set, a reference
     * obtained earlier keeps the old contents.
     */
    public Object getValue() {
        return stereotypes;
    }

    /**
     * Focus goes to the button; on a disabled field, whose button is disposed, the call does
     * nothing.
     */
    public void setFocus() {
        if (!selectButton.isDisposed()) {
            selectButton.setFocus();
        }
    }

    public void setItem(PropertyDefinition property, boolean autoSave) {
        // The listener is replaced only when the property actually changes; a null or equal
        // property keeps the current listener. The base setItem runs in every case, and until a
        // non-null property arrives the button has no listener.
        if (property != null && !property.equals(this.property)) {
            if (selectionListener != null) {
                selectButton.removeSelectionListener(selectionListener);
            }

            selectionListener = new StereotypeSelectionListener(this);
            selectButton.addSelectionListener(selectionListener);
        }
        super.setItem(property, autoSave);
    }

    /**
     * Turns custom option values into stereotype elements by looking up each name against the
     * owner type. Non-string entries and unmatched names are skipped, so the result can be shorter
     * than the input.
     */
    private List stereotypesOf(List names) {
        List result = new ArrayList();

        for (Object elem : names) {
            if (elem instanceof String) {
                String name = (String) elem;
                Stereotype stereotype = StereotypeLookup.find(property.getOwnerType(), null, name);
                if (stereotype != null) {
                    result.add(stereotype);
                }
            }
        }

        return result;
    }

    /**
     * Creates the stereo type selection dialog
     * 
     * @param shell the parent shell
     * @param value the value
     * @param info the editor options
     * @param context the attribute context
     * @param prop the edited property
     * @return the dialog
     */
    final StereotypeSelectionDialog createDialog(Shell shell, Object value, EditorOptions info,
            AttributeContext context, PropertyDefinition prop) {
        // owner decides where findCandidates searches. stereotypeOwner, when set, supplies its own
        // list of allowed stereotypes through collectCandidates.
        EModelElement owner = resolveOwner(context);
        EModelElement stereotypeOwner = context.getElement();
        ItemKind kind = context.getKind();

        // These become the dialog's candidate list, initial selection and fixed set. After the
        // branches below, the fixed entries are removed from the other two.
        List candidates = null;
        Set selection = new HashSet();
        Set fixed = new HashSet();

        // Custom values in the options take precedence over every property rule below. Inherited
        // options offer the full candidate set; otherwise only the listed names are offered.
        if (info.usesCustomValues()) {
            if (info.isInherited()) {
                candidates = collectCandidates(owner, stereotypeOwner, kind);
            } else {
                candidates = stereotypesOf(info.getCustomValues());
            }
        }
        // 1. COMPUTED
        else if (ModelRules.isComputed(prop.getModifiers())) {
            // All stereotypes
            candidates = collectCandidates(owner, stereotypeOwner, kind);
            // For computed properties collectStereotypes returns an empty list, so this adds
            // nothing; the fixed set then holds only the findCandidates entries added after the
            // branches.
            List ei = collectStereotypes(context, prop, candidates);
            fixed.addAll(ei);
        }

        // 2. MULTIPLE with an item collection
        else if (prop.hasDirection(Direction.MULTIPLE) && (prop.getCollection() instanceof ItemCollection)) {

            // Candidates are narrowed to those whose key appears in the collection's items, and
            // the property's evaluated names among them become fixed.
            ItemCollection ic = (ItemCollection) prop.getCollection();
            candidates = collectCandidates(owner, stereotypeOwner, kind);
            candidates = filterByKeys(candidates, ic.getItems());
            fixed.addAll(collectStereotypes(context, prop, candidates));
        }

        // 3. neither MULTIPLE nor SUFFIX
        else if (!prop.hasDirection(Direction.MULTIPLE) && !prop.hasDirection(Direction.SUFFIX)) {

            // Even without the SUFFIX direction, a formula ending in the SUFFIX value gets the
            // full candidate set.
            if (prop.getFormula().trim().endsWith(Direction.SUFFIX.getValue())) {
                candidates = collectCandidates(owner, stereotypeOwner, kind);
                fixed.addAll(collectStereotypes(context, prop, candidates));
            } else {
                // With EXCLUDE and an item collection, the offered stereotypes are all those whose
                // key is not among the items. For example, candidates A, B and C with items [B]
                // leave A and C.
                if (prop.hasDirection(Direction.EXCLUDE) && (prop.getCollection() instanceof ItemCollection)) {
                    ItemCollection ic = (ItemCollection) prop.getCollection();

                    // All stereotypes except the ones in the collection
                    candidates = collectCandidates(owner, stereotypeOwner, kind);
                    List k = filterByKeys(candidates, ic.getItems());
                    candidates.removeAll(k);
                    fixed.addAll(collectStereotypes(context, prop, candidates));
                }

                else {
                    // Otherwise the custom values list, looked up by name, supplies the
                    // candidates.
                    candidates = stereotypesOf(info.getCustomValues());
                    fixed.addAll(collectStereotypes(context, prop, candidates));
                }
            }
        }

        else {
            // All stereotypes
            candidates = collectCandidates(owner, stereotypeOwner, kind);
            // Reached for a MULTIPLE property without an item collection, or for SUFFIX without
            // MULTIPLE; the whole candidate set is offered.
            fixed.addAll(collectStereotypes(context, prop, candidates));
        }

        // The findCandidates result with the true flag is fixed in every case, matching what
        // setValue adds to every value.
        fixed.addAll(ModelElementAccess.findCandidates(owner, kind, true));

        // The current value is resolved against the candidates before the fixed entries are
        // removed, so its names resolve even when they end up fixed.
        selection.addAll(resolveElements(value, candidates));

        // Removes the fixed stereotypes from the candidate list.
        candidates.removeAll(fixed);

        // Removes the fixed from the selection (should not be).
        selection.removeAll(fixed);

        // The dialog receives candidates without the fixed entries and a selection that shares no
        // element with the fixed set.
        return new StereotypeSelectionDialog(shell, prop, candidates, selection, fixed);
    }

    /**
     * Keeps the candidates whose keyOf is in keys, in candidate order. For example, candidates A,
     * B and C with keys [C, A] give A then C.
     */
    private static List filterByKeys(List candidates, List keys) {

        List result = new ArrayList();

        Iterator it = candidates.iterator();
        while (it.hasNext()) {
            EModelElement s = (EModelElement) it.next();
            String key = ModelElementAccess.keyOf(s);
            if (keys.contains(key)) {
                result.add(s);
            }
        }

        return result;
    }

    /**
     * Without a stereotype owner, candidates come from the model through findCandidates with the
     * false flag. With one, they are read from its VALUES attribute, and anything other than a
     * List there yields an empty list.
     */
    private static List collectCandidates(EModelElement owner, EModelElement context, ItemKind kind) {

        List candidates = new ArrayList();
        // 1. No context, find from model
        if (context == null) {
            candidates.addAll(ModelElementAccess.findCandidates(owner, kind, false));

            // 2. Context, find from it
        } else {

            // get the stereotypes from the context
            Object obj = ModelElementAccess.getAttribute(context, ElementProperties.VALUES);
            if (obj instanceof List) {
                candidates.addAll(ModelQueries.toList(obj));
            }
        }

        return candidates;
    }

    /**
     * Checks the validation context and resolves the element for evaluating the value.
     * 
     * @param context the attribute context
     * @return an EModel element for evaluating the value.
     */
    private static EModelElement resolveOwner(AttributeContext context) {

        // The search falls back in this order: the element, then the validation target, then the
        // validation source, then the data source's root element.
        if (context.getElement() != null)
            return context.getElement();

        if (context.getParentProvider() != null) {
            ValidationContext vc = context.getParentProvider();
            if (vc.getTarget() != null)
                return vc.getTarget();

            else if (vc.getSource() != null)
                return vc.getSource();
            else {
                return context.getDataSource().getRootElement();
            }
        } else {
            return context.getDataSource().getRootElement();
        }
    }

    /**
     * Evaluates the property through the data source against the parent provider and maps each
     * string result to a stereotype among the candidates. Computed properties and non-list results
     * give an empty list, and non-string entries are skipped.
     */
    private static List collectStereotypes(AttributeContext context, PropertyDefinition prop, List candidates) {

        List result = new ArrayList();

        if (ModelRules.isComputed(prop.getModifiers())) {
            // nothing to collect
        } else {
            Object v = context.getDataSource().evaluate(prop, context.getParentProvider());
            if (v instanceof List) {
                Iterator fit = ((List) v).iterator();
                while (fit.hasNext()) {
                    Object fe = fit.next();
                    if (fe instanceof String) {
                        String name = (String) fe;
                        result.add(ModelElementAccess.findStereotype(candidates, name));
                    }
                }
            }
        }

        return result;
    }

    /**
     * Accepts names or elements. Names are looked up among the candidates, elements are kept as
     * they are and other entries are dropped.
     */
    private static List resolveElements(Object value, List candidates) {

        List result = new ArrayList();

        List values = ModelQueries.toList(value);
        Iterator it = values.iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof String) {
                String name = (String) obj;
                result.add(ModelElementAccess.findStereotype(candidates, name));
            } else if (obj instanceof EModelElement) {
                result.add(obj);
            }
        }

        return result;
    }
}
