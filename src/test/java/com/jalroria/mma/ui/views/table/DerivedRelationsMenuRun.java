package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.TestModels;
import com.jalroria.mma.activation.ActivationFactory;
import com.jalroria.mma.api.BatchValidationRun;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.rules.CheckerFactory;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.builder.MetaModelBuilder;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.engine.binding.Activation;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.UMLFactory;

/**
 * Runs in the plug-in (DerivedRelationsMenuTest starts it in Eclipse as an application of the test
 * fragment): on BatchValidationRun's model with a dependency from Pump to Valve, activated in the
 * views' shared manager and in 001's engine, opens 001_com's property table menu "Show in Trace
 * Matrix View" for Pump and builds the matrix its "Derived Outgoing Relations Towards" Block item
 * hands to the matrix view, then 002_mma's ElementMatrixJob for both ClassifierMatrixActions of its TraceMatrixMenu.
 * Prints the item, the matrix title and each cell that holds relations.
 */
public class DerivedRelationsMenuRun extends BatchValidationRun {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		super.start(context);
		pump.createDependency(valve);

		// The model's activation in the views' shared manager, as a validation in the workbench leaves it.
		ActivationManager shared = ActivationManager.getInstance();
		ActivationTracker tracker = ActivationTracker.create(shared, mmaMetamodel, model, true);
		MarkValidator handler = tracker.getHandler();
		Metaclass top = (Metaclass) handler.findApplicableKinds(model).iterator().next();
		CheckerFactory.create(handler, model, top, 1000, ModelElementAccess.countReferences(model) * 5, null).run();
		shared.activate(tracker);

		// 001's metamodel and activation in 001's shared engine, which 001's table menus read.
		MarkKindRegistry registry = new MetaModelBuilder().build(mmaMetamodel.getElement(), true);
		com.jalroria.mma.engine.binding.ActivationManager activations = com.jalroria.mma.engine.binding.ActivationManager.getDefaultManager();
		Activation root = Activation.create(activations, registry, model, true);
		com.jalroria.mma.activation.MarkValidator validator = root.getProfile();
		MetaClass top001 = (MetaClass) validator.getCompatibleMetaClasses(model).iterator().next();
		ActivationFactory.create(validator, model, top001, 1000, 5 * ModelElementAccess.countReferences(model), null).parse();
		activations.activate(root);

		MetaClass block = activations.metaClassOf(pump);
		ElementContextMenu menu = new ElementContextMenu(null, Collections.singleton(pump), block);
		for (IContributionItem item : menu.getItems()) {
			if (item instanceof MenuManager && "Derived Outgoing Relations Towards".equals(((MenuManager) item).getMenuText())) {
				for (IContributionItem entry : ((MenuManager) item).getItems()) {
					if (entry instanceof ActionContributionItem) {
						System.out.println("ITEM " + ((ActionContributionItem) entry).getAction().getText());
					}
				}
			}
		}
		ActivationSource matrix = new MatrixLoadJob(new ClassifierMatrixFilter(menu, true), block).buildMatrix(new NullProgressMonitor());
		System.out.println("TITLE " + matrix.getActivation());
		MatrixModel cells = matrix.getMatrix();
		for (Iterator rows = cells.getRows().iterator(); rows.hasNext();) {
			EModelElement row = (EModelElement) rows.next();
			for (Iterator columns = cells.getColumns().iterator(); columns.hasNext();) {
				EModelElement column = (EModelElement) columns.next();
				if (!cells.getPaths(row, column).isEmpty()) {
					System.out.println("CELL " + ((NamedElement) row).getName() + "->" + ((NamedElement) column).getName());
				}
			}
		}
		// 002_mma's property table menu (TraceMatrixMenu): both ClassifierMatrixActions hand Block to an ElementMatrixJob.
		// Its submenus need a workbench shell: the menu is built on an unbound element, then the shared selection holds Pump.
		Set selection = new HashSet(Collections.singleton(UMLFactory.eINSTANCE.createClass()));
		TraceMatrixMenu menu002 = new TraceMatrixMenu(null, selection, null);
		selection.clear();
		selection.add(pump);
		for (boolean towards : new boolean[] {true, false}) {
			ActivationSource view = new ElementMatrixJob(new ClassifierMatrixAction(menu002, towards), shared.getKind(pump)).buildMatrix(new NullProgressMonitor());
			TestModels.printMatrix((towards ? "002 Outgoing " : "002 Incoming ") + view.getActivation(), view.getMatrix());
		}
		System.out.println("DERIVED");
		return EXIT_OK;
	}
}
