package com.jalroria.mma.activation;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ChangeTracker;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Base class of the activations created
 * with {@link ActivationFactory#create(MarkValidator, EModelElement, MetaClass, int, int, IProgressMonitor)}
 * which executes the subclass implementation. Start the parsing with {@link #parse()}
 */
abstract class AbstractActivation implements Activation {

    // instance fields
	protected final MetaClass metaClass;             // model metadata class
	/**
	 * This is the root for the whole pass. ItemClassifier compares members against it so the root
	 * is not queued again.
	 */
	protected final EModelElement element;					// activation entry element
	protected final int depth;                       // number of recursion levels
	private final Set processed;					// set of already processed elements
	protected final MarkValidator validator;         // mark validator
    protected final IProgressMonitor monitor;        // progress monitor

    // flag passed to 'ChangeTracker' while parsing
    private final boolean savedFlag;

    // cache of activated elements
	private final ActivationManager elementCache;

	// counter of reported elements
	private int workCounter = 0;

	// elements encountered during classification
	private final Set collected = new HashSet();

    // number of marks on the activation element
    private int markTotal = 0;

    /**
     * Construct a Activation
     * @param vendor
     * @param activationElement
     * @param initialClass
     * @param initialDepth
     * @param capacity
     * @param progressMonitor
     */
    AbstractActivation(MarkValidator vendor, EModelElement activationElement, MetaClass initialClass, int initialDepth, int capacity, IProgressMonitor progressMonitor) {
        validator = vendor;
        monitor = progressMonitor;
        depth = initialDepth;
        metaClass = initialClass;
        element = activationElement;
        elementCache = vendor.getReporter();

        // The strict flag is read once at construction and applied as the suppression flag on each
        // parse.
        savedFlag = vendor.isStrict();

        // set of processed elements
        processed = new HashSet(capacity);
    }

    // methods

    // Parse the activation in the element's EditingDomain.
	@Override
	public void parse() {

		ChangeTracker.setSuppressed(savedFlag);
		// The mark total is taken before the checks, so markCount holds a value even when
		// activation is skipped.
		this.markTotal = ModelElementAccess.collectReachable(this.element, true).size();

		// Excluded and imported roots are only bound, not activated. Suppression is reset to false
		// before returning.
		if (ModelElementAccess.isConstrainedElement(this.element, false)) {
			this.elementCache.bind(this.element, this.validator.getListener());
            ChangeTracker.setSuppressed(false);
			return;
		}
		if (ModelElementAccess.isUnresolvedProxy(this.element)) {
			this.elementCache.bind(this.element, this.validator.getListener());
            ChangeTracker.setSuppressed(false);
			return;
		}
		// Unresolved, read-only or domain-less roots return without binding or activating.
		if (ModelElementAccess.isUnresolvedProxy(this.element)) {
			ChangeTracker.setSuppressed(false);
			return;
		}
		if (ModelElementAccess.isInProfile(this.element)) {
			ChangeTracker.setSuppressed(false);
			return;
		}

		TransactionalEditingDomain domain = ModelElementAccess.getEditingDomain(this.element);
		if (domain == null) {
			ChangeTracker.setSuppressed(false);
			return;
		}

		try {
			// The counter is reset on each parse so progress steps start at zero again.
			this.workCounter = 0;

            // perform processing.
            // ---------------------------------------------------------------------------------------
			if (ModelElementAccess.isBypassTransactions()) {
				// Already inside a transaction, the activation runs directly. Otherwise
				// runExclusive provides exclusive access and may throw InterruptedException.
				runActivation();
			}
			else {
				domain.runExclusive(new ActivationRunner(this));
			}
		}
		catch (InterruptedException ie) {
			Thread.currentThread().interrupt();
		}
		finally {
	        // restore old value
			ChangeTracker.setSuppressed(false);
		}
	}



    // Return the elements collected during activation
    @Override
    public Set collectedElements() {
        return collected;
    }


    /**
     * True when the element belongs to a single library and is handled as a dependent of another
     * metamodel: an active one is handed to the listener, an inactive one outside the metamodel of
     * root's metaclass is collected. The caller then skips it (003's ActivationTask.collectDependent).
     */
    protected final boolean collectDependent(EModelElement root, EModelElement member) {
        EModelElement library = ModelLabels.getSingleLibrary(member);
        if (library == null) {
            return false;
        }
        ActivationManager manager = ActivationManager.getDefaultManager();
        if (manager.isActive(member)) {
            validator.getListener().addDependent(manager.getActivationFor(member));
            return true;
        }
        MetaClass rootClass = manager.metaClassOf(root);
        EModelElement owner = rootClass == null || rootClass.getRootModel() == null ? null : rootClass.getRootModel().getEcoreElement();
        if (!library.equals(owner)) {
            collected.add(member);
            return true;
        }
        return false;
    }

    /**
     * Called from runActivation with the root element, the initial class and the depth.
     */
    protected abstract void activate(EModelElement item, MetaClass cparOwner, int depth);

    // invoked by 'activate' to report the monitor progress
    protected void reportProgress(EModelElement el) {
        processed.add(el);
        if (monitor != null) {
            if (ModelElementAccess.hasAnyReference(el)) {
                workCounter ++;

                // report progress every 100 elements
                if ((workCounter % 100) == 0) {
                    // One step of 50 units is reported per 100 countable elements. With 250
                    // elements, worked(50) is called at 100 and 200, giving 100 units.
                    monitor.worked(50);

                    // Cancel the activation when requested by the progress monitor
                    if (monitor.isCanceled()) {
                        // Cancellation is checked only at these steps. The exception leaves
                        // activate and parse without being caught here.
                        throw new OperationCanceledException();
                    }
                }
            }
        }
    }


    // Return the number of processed elements
    @Override
    public int processedCount() {
        return processed.size();
    }


    // Return the number of related elements
    @Override
    public int elementCount() {
        return com.jalroria.mma.data.modelaccess.ModelElementHelper.countVisibleChildren(this.element);
    }

    // Return the number of marks on the activated element
    @Override
    public int markCount() {
        return this.markTotal;
    }

	// execute the activation; a +depth+ of 1000 runs in validation mode
	final void runActivation() {
		// A depth of exactly 1000 turns validation mode on only for the duration of activate.
		if (this.depth == 1000) {
			ToolAccessRegistry.getUIAccess().setValidationMode(true);
			try {
	        activate(element, metaClass, depth);
			}
			finally {
	        ToolAccessRegistry.getUIAccess().setValidationMode(false);
			}
		}
		else {
	        activate(element, metaClass, depth);
		}
	}
}
