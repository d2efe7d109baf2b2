/*
 * Stand-in for EMF Transaction (org.eclipse.emf.transaction), which is served only as 1.1.0 of 2007,
 * without generics. Small working replacement: the members this project calls.
 */
package org.eclipse.emf.transaction.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.CommonPlugin;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CommandWrapper;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.transaction.NotificationFilter;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.ResourceSetListener;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.RunnableWithResult;
import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * The editing domain over an EMF resource set. One lock makes transactions exclusive (reentrant, so
 * that nested reads and commands join the outer transaction). Every change in the resource set is
 * recorded; when a command's transaction ends, the pre-commit listeners see its changes (and may add
 * trigger commands or roll it back), then the post-commit listeners see them.
 */
public class TransactionalEditingDomainImpl extends AdapterFactoryEditingDomain implements TransactionalEditingDomain {
	private final ReentrantLock lock = new ReentrantLock();
	private final List<ResourceSetListener> listeners = new CopyOnWriteArrayList<ResourceSetListener>();
	/** The changes of the open transaction, or null when none is open. */
	private List<Notification> pending;

	public TransactionalEditingDomainImpl(ResourceSet resourceSet) {
		super(new ComposedAdapterFactory(ComposedAdapterFactory.Descriptor.Registry.INSTANCE), new Stack(), resourceSet);
		((Stack) commandStack).domain = this;
		resourceSet.eAdapters().add(new Recorder());
	}

	public void addResourceSetListener(ResourceSetListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeResourceSetListener(ResourceSetListener listener) {
		listeners.remove(listener);
	}

	public Object runExclusive(Runnable read) throws InterruptedException {
		transact(new Transaction() {
		}, read, null);
		if (read instanceof RunnableWithResult<?>) {
			((RunnableWithResult<?>) read).setStatus(Status.OK_STATUS);
			return ((RunnableWithResult<?>) read).getResult();
		}
		return null;
	}

	/**
	 * Runs work in a transaction (joining the open one, if this thread holds it). The outermost
	 * transaction then runs the pre-commit listeners (for a command run on the stack) and the
	 * post-commit listeners.
	 */
	void transact(Transaction transaction, Runnable work, Tx command) {
		lock.lock();
		boolean outer = pending == null;
		try {
			if (outer) {
				pending = new ArrayList<Notification>();
			}
			work.run();
			if (outer && command != null) {
				try {
					precommit(transaction, command.triggers);
				} catch (WrappedRollback e) {
					command.undoAll();
					throw e;
				}
			}
		} catch (RuntimeException e) {
			if (outer) {
				pending = null;
			}
			lock.unlock();
			throw e;
		}
		if (!outer) {
			lock.unlock();
			return;
		}
		List<Notification> changes = pending;
		pending = null;
		try {
			postcommit(transaction, changes);
		} finally {
			lock.unlock();
		}
	}

	/** Rounds of pre-commit listeners over the changes not yet seen; their trigger commands run at once. */
	private void precommit(Transaction transaction, List<Command> triggers) {
		int seen = 0;
		while (seen < pending.size()) {
			List<Notification> batch = new ArrayList<Notification>(pending.subList(seen, pending.size()));
			seen = pending.size();
			for (ResourceSetListener listener : listeners) {
				if (listener.isPostcommitOnly()) {
					continue;
				}
				List<Notification> heard = filter(batch, listener.getFilter());
				if (heard.isEmpty()) {
					continue;
				}
				Command trigger;
				try {
					trigger = listener.transactionAboutToCommit(new ResourceSetChangeEvent(this, transaction, heard));
				} catch (RollbackException e) {
					throw new WrappedRollback(e);
				}
				if (trigger != null && trigger.canExecute()) {
					trigger.execute();
					triggers.add(trigger);
				}
			}
		}
	}

	private void postcommit(Transaction transaction, List<Notification> changes) {
		if (changes.isEmpty()) {
			return;
		}
		for (ResourceSetListener listener : listeners) {
			List<Notification> heard = filter(changes, listener.getFilter());
			if (listener.isPrecommitOnly() || heard.isEmpty()) {
				continue;
			}
			try {
				listener.resourceSetChanged(new ResourceSetChangeEvent(this, transaction, heard));
			} catch (RuntimeException e) {
				CommonPlugin.INSTANCE.log(e);
			}
		}
	}

	private static List<Notification> filter(List<Notification> notifications, NotificationFilter filter) {
		if (filter == null) {
			return Collections.unmodifiableList(notifications);
		}
		List<Notification> result = new ArrayList<Notification>();
		for (Notification notification : notifications) {
			if (filter.matches(notification)) {
				result.add(notification);
			}
		}
		return Collections.unmodifiableList(result);
	}

	/** Hears every change in the resource set; also tells TransactionUtil which domain owns the set. */
	private final class Recorder extends EContentAdapter implements IEditingDomainProvider {
		@Override
		public void notifyChanged(Notification notification) {
			super.notifyChanged(notification);
			if (lock.isHeldByCurrentThread() && pending != null) {
				pending.add(notification);
			} else {
				// a change made outside any transaction is told at once
				postcommit(null, Collections.singletonList(notification));
			}
		}

		public EditingDomain getEditingDomain() {
			return TransactionalEditingDomainImpl.this;
		}
	}

	/** The command stack: each command runs, is undone and is redone in a transaction of its own. */
	private static final class Stack extends BasicCommandStack {
		TransactionalEditingDomainImpl domain;

		@Override
		public void execute(Command command) {
			super.execute(command == null ? null : new Tx(domain, command));
		}
	}

	/** A command as run on the stack, with the trigger commands that its pre-commit listeners added. */
	private static final class Tx extends CommandWrapper {
		final TransactionalEditingDomainImpl domain;
		final List<Command> triggers = new ArrayList<Command>();

		Tx(TransactionalEditingDomainImpl domain, Command command) {
			super(command);
			this.domain = domain;
		}

		@Override
		public void execute() {
			domain.transact(new EMFCommandTransaction(getCommand()), new Runnable() {
				public void run() {
					getCommand().execute();
				}
			}, this);
		}

		/** Undoes the triggers and the command. */
		void undoAll() {
			for (int i = triggers.size() - 1; i >= 0; i--) {
				if (triggers.get(i).canUndo()) {
					triggers.get(i).undo();
				}
			}
			if (getCommand().canUndo()) {
				getCommand().undo();
			}
		}

		@Override
		public void undo() {
			domain.transact(new EMFCommandTransaction(getCommand()), new Runnable() {
				public void run() {
					undoAll();
				}
			}, null);
		}

		@Override
		public void redo() {
			domain.transact(new EMFCommandTransaction(getCommand()), new Runnable() {
				public void run() {
					getCommand().redo();
					for (Command trigger : triggers) {
						trigger.redo();
					}
				}
			}, null);
		}
	}

	/** A pre-commit listener's rollback, carried out of the command's execute(). */
	private static final class WrappedRollback extends RuntimeException {
		private static final long serialVersionUID = 1L;

		WrappedRollback(RollbackException e) {
			super(e.getMessage(), e);
		}
	}
}
