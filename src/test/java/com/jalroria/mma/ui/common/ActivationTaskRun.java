package com.jalroria.mma.ui.common;

import com.jalroria.mma.TestModels;
import com.jalroria.mma.api.BatchValidationRun;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.rules.ActivationCallback;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.ModelElementTracker;

import java.util.Collections;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.common.util.URI;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.UMLFactory;

/**
 * Runs in the plug-in (ActivationTaskTest starts it in Eclipse as an application of the test fragment): on
 * BatchValidationRun's metamodel, a second model is validated by 002_mma's ActivationTask, the validation stage
 * ActivationHelper runs once the licence check has passed, then inactivated by its InactivationTask. Prints the metaclass
 * of each element, its problems, whether the inactivated model's elements lost their metaclass, and whether
 * transactions are bypassed, and changes tracked, after a cancelled activation, then the metamodel's libraries once it
 * depends on the meta-metamodel.
 */
public class ActivationTaskRun extends BatchValidationRun {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		super.start(context);
		Model yard = UMLFactory.eINSTANCE.createModel();
		yard.setName("Yard");
		model.eResource().getResourceSet().createResource(URI.createURI("test:/yard.uml")).getContents().add(yard);
		yard.createOwnedClass("Press", false);
		yard.createOwnedClass("Gate", false);
		// Connect to Metamodel's dependency: the connected metamodel is then the model's library.
		ModelElementHelper.addMetamodelDependency(yard, metamodel);
		System.out.println("LIBRARIES Yard " + TestModels.names(ModelElementHelper.getLibraries(yard)));

		ActivationTracker tracker = ActivationTracker.create(manager, mmaMetamodel, yard, true);
		MarkValidator validator = tracker.getHandler();
		Metaclass top = (Metaclass) validator.findApplicableKinds(yard).iterator().next();
		new ActivationTask(validator, top, false).run(new NullProgressMonitor());
		manager.activate(tracker);
		for (String name : new String[] { "Press", "Gate" }) {
			System.out.println("KIND " + name + " " + manager.getKind(yard.getOwnedType(name)).getName());
		}
		for (Object each : manager.getAllElements()) {
			Problem problem = (Problem) each;
			if (((NamedElement) problem.getModelElement()).getModel() == yard)
				System.out.println("YARD PROBLEM " + ((NamedElement) problem.getModelElement()).getName() + ": " + problem.getMessage());
		}
		// ActivationHelper.inactivate's task, on the program's activation manager: the model, activated there as the
		// activation view does, is released, and its elements lose their metaclass.
		ActivationManager shared = ActivationManager.getInstance();
		ActivationTracker activation = ActivationTracker.create(shared, mmaMetamodel, yard, true);
		new ActivationTask(activation.getHandler(), top, false).run(new NullProgressMonitor());
		shared.activate(activation);
		System.out.println("ACTIVE Press " + shared.getKind(yard.getOwnedType("Press")).getName());
		new InactivationTask(Collections.singleton(yard)).run(new NullProgressMonitor());
		System.out.println("INACTIVE Press " + (shared.getKind(yard.getOwnedType("Press")) == null) + " "
				+ (shared.findActivation(yard) == null));
		// A larger model whose activation the user cancels: model access goes through transactions again after it.
		Model depot = UMLFactory.eINSTANCE.createModel();
		depot.setName("Depot");
		model.eResource().getResourceSet().createResource(URI.createURI("test:/depot.uml")).getContents().add(depot);
		for (int i = 0; i < 150; i++) {
			depot.createOwnedClass("P" + i, false);
		}
		ActivationTracker cancelled = ActivationTracker.create(manager, mmaMetamodel, depot, true);
		NullProgressMonitor cancel = new NullProgressMonitor();
		cancel.setCanceled(true);
		try {
			new ActivationTask(cancelled.getHandler(), top, false).run(cancel);
			System.out.println("CANCELLED false");
		} catch (OperationCanceledException e) {
			System.out.println("CANCELLED true BYPASS " + ModelElementAccess.isBypassTransactions());
		}
		// After it, a tracked element's change still reaches the tracker's listeners (the problem decorator).
		final boolean[] told = { false };
		ActivationCallback listener = new ActivationCallback() {
			public void elementChanged(Object element) {
				told[0] = true;
			}

			public void elementRemoved(Object element) {
			}

			public void reset() {
			}
		};
		ModelElementTracker.addListener(listener);
		ModelElementTracker.addElements(Collections.singleton(depot));
		ModelElementTracker.clearElements();
		ModelElementTracker.removeListener(listener);
		System.out.println("CANCELLED TRACKING " + told[0]);
		// The metamodel, depending on the meta-metamodel it is given (in the host's one resource set, the same
		// library), has that library once, however often asked.
		metamodel.createDependency((NamedElement) ModelElementHelper.getLibraries(metamodel).get(0));
		System.out.println("LIBRARIES Blocks " + TestModels.names(ModelElementHelper.getLibraries(metamodel)));
		System.out.println("ACTIVATION DONE");
		return EXIT_OK;
	}
}
