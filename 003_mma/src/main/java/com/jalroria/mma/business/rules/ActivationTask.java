package com.jalroria.mma.business.rules;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.ModelElementTracker;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Base class for an activation run starting at a model element.
 */

abstract class ActivationTask implements ActivationJob {

  /**
   * Read once from the context's strict mode; while true, tracking is suppressed for the run.
   */
  private final boolean validating;

  private final ActivationManager manager;

  protected final MarkValidator context;

  private int workedCount = 0;

  /** The progress monitor, or <code>null</code>. */
  protected final IProgressMonitor monitor;

  private final int mode;

  protected final Metaclass metaClass;

  protected final EModelElement element;

  private final Set processed;

  /** Dependents of another metamodel that are not yet active. */
  private final Set collected = new HashSet();

  private int count = 0;

  /**
   * The size is only a capacity hint for the processed set; the manager is read once from the
   * context.
   */
  ActivationTask(MarkValidator context, EModelElement element, Metaclass metaClass, int mode, int size,
      IProgressMonitor monitor) {
    this.context = context;
    this.monitor = monitor;
    this.mode = mode;
    this.metaClass = metaClass;
    this.element = element;

    manager = context.getContext();
    validating = context.isStrictMode();

    // Presize to avoid re-hashing
    processed = new HashSet(size);
  }

  @Override
  public void run() {
    // Strict mode suppresses tracking for the run; every path below turns it back off before
    // returning.
    ModelElementTracker.setSuppressed(validating);
    // Counted before any check, so getCount has a value even when the run returns early.
    count = ModelElementAccess.collectReachable(element, true).size();

    boolean skipped = ModelElementAccess.isConstrainedElement(element, false);

    if (skipped) {
      // Skipped elements are still registered with the handler, but nothing below them is
      // activated.
      manager.registerElement(element, context.getHandler());

      ModelElementTracker.setSuppressed(false);
      return;
    }

    boolean unresolved = ModelElementAccess.isUnresolvedProxy(element);

    if (unresolved) {
      manager.registerElement(element, context.getHandler());

      ModelElementTracker.setSuppressed(false);
      return;
    }

    // Elements that cannot be activated, or lie outside an editing domain, end the run without
    // activation.
    if (!(!ModelElementAccess.isUnresolvedProxy(element) && ModelElementAccess.getEditingDomain(element) != null)) {
      ModelElementTracker.setSuppressed(false);
      return;
    }

    TransactionalEditingDomain domain = ModelElementAccess.getEditingDomain(element);

    if (domain == null) {
      ModelElementTracker.setSuppressed(false);
      return;
    }

    try {
      workedCount = 0;

      // With transactions already bypassed the activation runs directly; otherwise it runs under
      // the domain's exclusive access, which may throw InterruptedException.
      if (ModelElementAccess.isBypassTransactions()) {
        runActivation();
      } else {
        domain.runExclusive(new ActivationRunnable(this));
      }
    } catch (InterruptedException e) {
      // An interrupted runExclusive ends the run without rethrowing; the interrupt status is kept.
      Thread.currentThread().interrupt();
    } finally {
      ModelElementTracker.setSuppressed(false);
    }
  }

  /**
   * @return Returns <code>true</code> if the element is handled as a dependent of another metamodel.
   */
  protected final boolean collectDependent(EModelElement root, EModelElement element) {
    // An element tied to exactly one library is handled here. If it is already active, its
    // activation goes to the handler. If its library is not the metamodel owning root's metaclass,
    // it is collected. Either way the caller skips it.
    EModelElement library = ModelElementHelper.getSingleLibrary(element);

    if (library != null) {
      if (ActivationManager.getInstance().isActive(element)) {
        context.getHandler().addActivationListener(ActivationManager.getInstance().getActivationOf(element));

        return true;
      }

      EModelElement owner = findOwner(root);

      // A null owner never equals the library, so a root without a metaclass collects every
      // inactive library dependent.
      if (!library.equals(owner)) {
        /**
         * Dependent is external but not yet active - collect it.
         */

        collected.add(element);

        return true;
      }
    }

    return false;
  }

  /**
   * @return Returns the collected.
   */
  @Override
  public Set getCollected() {
    return collected;
  }

  protected abstract void activateRoot(EModelElement element, Metaclass metaClass, int mode);

  /**
   * Only elements with a reference count. Every 100th one reports 50 units, so 250 such elements
   * give two reports and 100 units. Cancellation is checked only at those points.
   */
  protected final void countWork(EModelElement element) {
    processed.add(element);
    if (monitor != null) {
      if (ModelElementAccess.hasAnyReference(element)) {
        workedCount++;

        if (workedCount % 100 == 0) {
          monitor.worked(50);

          if (monitor.isCanceled()) {
            // Unchecked, so cancellation unwinds out of run().
            throw new OperationCanceledException();
          }
        }
      }
    }
  }

  /**
   * @return Returns the element of the metamodel owning the element's metaclass, or <code>null</code>.
   */
  private EModelElement findOwner(EModelElement element) {
    Metaclass ruleClass = ActivationManager.getInstance().getKind(element);

    if (ruleClass != null) {
      com.jalroria.mma.data.definition.MetaModel metaModel = ruleClass.getOwnerModel();

      if (metaModel != null) {
        return metaModel.getElement();
      }
    }

    return null;
  }

  /**
   * @return Returns the processed.
   */
  @Override
  public int getProcessedCount() {
    return processed.size();
  }

  @Override
  public int getItemCount() {
    return ModelElementHelper.countVisibleChildren(element);
  }

  /**
   * @return Returns the count.
   */
  @Override
  public int getCount() {
    return count;
  }

  final void runActivation() {
    // Mode 1000 switches the UI validation mode on for the root activation and off after it
    // returns.
    if (mode == 1000) {
      com.jalroria.mma.tooladapters.ToolAccessRegistry.getUIAccess().setValidationMode(true);

      try {
        activateRoot(element, metaClass, mode);
      } finally {
        com.jalroria.mma.tooladapters.ToolAccessRegistry.getUIAccess().setValidationMode(false);
      }
    } else {
      activateRoot(element, metaClass, mode);
    }
  }
}
