package com.jalroria.mma.ui.common;

import com.jalroria.mma.business.rules.ActivationTarget;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Check boxes of the metaclasses that a new element can be linked to, one group per activation
 * target. The checked metaclasses are kept in the caller's selectedKeys; the wizard adds a page for
 * each of them.
 */
public class RelationListControl extends Composite {
	final Set selectedKeys;

	private final List targets = new ArrayList();

	public RelationListControl(Composite parent, MarkValidator markInfo, Collection targets, Set selectedKeys,
			final Set modelListeners, final SelectionListener selectionListener) {
		super(parent, SWT.NONE);
		this.selectedKeys = selectedKeys;
		setLayout(new GridLayout(1, false));
		for (Iterator iter = targets.iterator(); iter.hasNext();) {
			ActivationTarget target = (ActivationTarget) iter.next();
			if (target.getCandidates().isEmpty()) {
				continue;
			}
			this.targets.add(target);
			Group group = new Group(this, SWT.NONE);
			group.setText("Select " + target.getTargetClass().getName() + " to add");
			group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			group.setLayout(new GridLayout(1, false));
			for (Iterator it = ModelUtils.sortedByName(target.getCandidates()).iterator(); it.hasNext();) {
				Metaclass kind = (Metaclass) it.next();
				Button button = new Button(group, SWT.CHECK);
				button.setText(kind.getName());
				button.setData(kind);
				button.setSelection(selectedKeys.contains(kind));
				button.addFocusListener(new KindFocusListener(modelListeners));
				// this listener runs first, so the caller's listener sees the updated keys
				button.addSelectionListener(new KindSelectionListener(this, kind));
				button.addSelectionListener(selectionListener);
			}
		}
	}

	/**
	 * @return true when a metaclass is checked for every target
	 */
	public boolean isSatisfied() {
		for (Iterator iter = targets.iterator(); iter.hasNext();) {
			ActivationTarget target = (ActivationTarget) iter.next();
			boolean found = false;
			for (Iterator it = target.getCandidates().iterator(); it.hasNext() && !found;) {
				found = selectedKeys.contains(it.next());
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Focusing a metaclass shows it to the model listeners.
	 */
	private static class KindFocusListener implements FocusListener {
		private final Set modelListeners;

		KindFocusListener(Set modelListeners) {
			this.modelListeners = modelListeners;
		}

		public void focusGained(FocusEvent e) {
			for (Iterator iter = modelListeners.iterator(); iter.hasNext();) {
				((ModelListener) iter.next()).refresh((Metaclass) e.widget.getData());
			}
		}

		public void focusLost(FocusEvent e) {
		}
	}

	private static class KindSelectionListener implements SelectionListener {
		private final RelationListControl owner;
		private final Metaclass kind;

		KindSelectionListener(RelationListControl owner, Metaclass kind) {
			this.owner = owner;
			this.kind = kind;
		}

		public void widgetSelected(SelectionEvent e) {
			if (((Button) e.widget).getSelection()) {
				owner.selectedKeys.add(kind);
			} else {
				owner.selectedKeys.remove(kind);
			}
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	}
}
