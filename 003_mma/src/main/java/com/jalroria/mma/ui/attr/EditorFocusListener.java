package com.jalroria.mma.ui.attr;

import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.ui.common.ModelListener;

import java.util.Set;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Focus and dispose listener for attribute editor controls
 */
public class EditorFocusListener implements DisposeListener, FocusListener {

    /**
     * Set of listeners attached to this editor.
     */
    private final Set listeners;

    /**
     * Reference to the concrete attribute editor
     */
    final AttributeEditor editor;

    /**
     * Constructor
     *
     * @param anEditor  The editor whose control changes focus.
     * @param listeners Set of model listeners to notify.
     */
    EditorFocusListener(final AttributeEditor anEditor, final Set listeners) {
        editor = anEditor;
        this.listeners = listeners;
    }

    /**
     * Notifies the listeners that the editor gained focus.
     */
    public void focusGained(final FocusEvent event) {
        notifyFocusGained();
    }

    /**
     * Commits the mark value currently edited.
     */
    public void focusLost(final FocusEvent anEvent) {
        // The widget's data must be a PropertyDefinition or null; any other type makes the cast
        // fail.
        commitMark((PropertyDefinition) anEvent.widget.getData());
    }

    /**
     * On dispose, commit to the datamodel the value in the editor on the
     * screen.
     */
    public void widgetDisposed(final DisposeEvent event) {
        final Object data = event.widget.getData();
        // Widgets without a PropertyDefinition as data skip the listener cleanup but still store
        // and commit.
        if (data instanceof PropertyDefinition) {
            for (ModelListener listener : (Set<ModelListener>) listeners) {
                listener.removeElement((PropertyDefinition) data);
            }
        }
        // The value is always stored in the accessor; the model write happens only if edits are
        // pending.
        editor.storeValue();
        if (editor.pendingCommit) {
            if (editor.isCommitOnDispose()) {
                editor.commitValue();
            }
            // The pending flag is cleared even when the subclass declines to commit on dispose, so
            // the edit is not written later either.
            editor.pendingCommit = false;
        }
    }

    /**
     * Writes the contents of the mark that is currently edited and fires an
     * update event.
     *
     * @param selectedMark The mark that is currently edited.
     */
    void commitMark(final PropertyDefinition selectedMark) {
        for (ModelListener listener : (Set<ModelListener>) listeners) {
            listener.removeElement(selectedMark);
        }
        editor.storeValue();
        if (editor.pendingCommit) {
            editor.commitValue();
            editor.pendingCommit = false;
        }
        // The change event fires even when nothing was pending.
        editor.fireChanged();
    }

    /**
     * Passes the edited mark and the host's values to the listeners.
     */
    void notifyFocusGained() {
        final Set values = editor.host.getValues();
        for (ModelListener listener : (Set<ModelListener>) listeners) {
            listener.updateSelection(editor.getMark(), values);
        }
    }

}
