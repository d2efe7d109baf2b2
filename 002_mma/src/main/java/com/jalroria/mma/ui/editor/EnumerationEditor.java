/*
 * Shows a set of stereotype qualified names as read-only text, with a button beside it that opens
 * the stereotype selection dialog. The field names is the shared state. setValueInternal rebuilds
 * it from strings or stereotype elements plus the required stereotypes, and getValue copies it
 * out. selectStereotypes compares it before and after the dialog to decide whether to store,
 * refresh, commit and fire. Enabling, visibility and the mark background apply to both the text
 * and the button.
 */
package com.jalroria.mma.ui.editor;

import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.StereotypeUtil;
import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.selection.StereotypeSelectionDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Written from its caller (AttributeEditorPanel, for multi-value marks without a list of fixed values): the
 * applied stereotypes, shown as read-only text of their qualified names, chosen in the stereotype dialog among the
 * stereotypes of the element's kind. The ones the kind requires are always kept.
 */
class EnumerationEditor extends AbstractValueEditor {

    private final Composite container;
    private final Text valueText;
    private final Button selectButton;
    /**
     * A TreeSet keeps names sorted and free of duplicates, so the input ["B::x", "A::y", "B::x"]
     * is shown and returned as [A::y, B::x].
     */
    private Set names = new TreeSet();

    EnumerationEditor(Composite parent, ColorScheme theme, AttributeEditorPanel owner, EditorContext context,
            EditorHost host) {
        super(parent, theme, owner, context, host);
        container = new Composite(parent, SWT.NONE);
        container.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
        // Two columns with no margins: the text first, then the dialog button.
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        container.setLayout(layout);
        valueText = createTextField(container, false);
        // The text stays read-only, so the value changes only through the dialog.
        valueText.setEditable(false);
        // One EditorEventListener, built with the context's focus targets, gets both the focus and
        // the dispose events of the text.
        EditorEventListener focuser = new EditorEventListener(this, context.getFocusTargets());
        valueText.addFocusListener(focuser);
        valueText.addDisposeListener(focuser);
        selectButton = createDialogButton(container, "Select valid stereotype(s)");
        selectButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                selectStereotypes();
            }
        });
    }

    /** Names and stereotypes are kept by qualified name, with the ones the kind requires added. */
    @Override
    protected void setValueInternal(Object value) {
        // A new set is assigned instead of clearing the old one, so the set that selectStereotypes
        // holds as old stays unchanged for the later comparison.
        names = new TreeSet();
        // A value that is not a collection, null included, gives only the required names; entries
        // that are neither strings nor stereotypes are dropped.
        if (value instanceof Collection) {
            for (Iterator it = ((Collection) value).iterator(); it.hasNext();) {
                Object next = it.next();
                if (next instanceof String) {
                    names.add(next);
                } else if (next instanceof EModelElement && StereotypeUtil.isStereotype((EModelElement) next)) {
                    names.add(StereotypeUtil.getQualifiedName((EModelElement) next));
                }
            }
        }
        // Required stereotypes are always added, so a value that lacks them still shows and
        // returns them.
        for (Iterator it = stereotypes(true).iterator(); it.hasNext();) {
            names.add(StereotypeUtil.getQualifiedName((EModelElement) it.next()));
        }
        valueText.setText(ModelElementAccess.toDisplayString(new ArrayList(names)));
    }

    /** The stereotypes of the element's kind; required only gives those the kind requires. */
    private Set stereotypes(boolean required) {
        EModelElement element = context.getEffectiveElement();
        if (element == null) {
            // Without an effective element, the business model's root element is used for the
            // lookup.
            element = context.getBusinessModel().getRootElement();
        }
        return ModelElementAccess.getStereotypesForKind(element, context.getKind(), required);
    }

    private void selectStereotypes() {
        Set required = stereotypes(true);
        List candidates = new ArrayList(stereotypes(false));
        // Required stereotypes are taken out of the candidates and passed to the dialog on their
        // own.
        candidates.removeAll(required);
        List selection = new ArrayList();
        // A candidate is preselected only when its qualified name is already in names.
        for (Iterator it = candidates.iterator(); it.hasNext();) {
            EModelElement stereotype = (EModelElement) it.next();
            if (names.contains(StereotypeUtil.getQualifiedName(stereotype))) {
                selection.add(stereotype);
            }
        }
        StereotypeSelectionDialog dialog = new StereotypeSelectionDialog(container.getShell(), item, candidates,
                selection, required);
        if (dialog.open() == Window.OK) {
            Set old = names;
            // After OK, names is rebuilt only from what the dialog returns plus the required
            // stereotypes.
            setValueInternal(dialog.getSelectedStereotypes());
            // Set equality ignores order, so closing with OK but no change stores and fires
            // nothing.
            if (!names.equals(old)) {
                storeValue();
                refreshState();
                commitValue();
                fireChanged();
            }
        }
    }

    @Override
    public Object getValue() {
        // Returns a copy, so callers cannot change names.
        return new ArrayList(names);
    }

    @Override
    protected void setEnabled(boolean enabled) {
        valueText.setEnabled(enabled);
        selectButton.setEnabled(enabled);
    }

    @Override
    boolean isEnabled() {
        // The button's state is read because setEnabled always sets the text and the button
        // together.
        return selectButton.isEnabled();
    }

    @Override
    protected void updateImage(RuleLevel level) {
        // A null level means no mark, so the alternate background is used.
        valueText.setBackground(level == null ? theme.getAlternateBackground() : theme.getMarkColor(level));
    }

    @Override
    protected void setControlsVisible(boolean visible) {
        valueText.setVisible(visible);
        selectButton.setVisible(visible);
    }

    @Override
    protected Control getControl() {
        return valueText;
    }

    @Override
    protected void dispose() {
        // Disposing the container also disposes the text and the button inside it.
        container.dispose();
        super.dispose();
    }
}
