package com.jalroria.mma.engine.binding;

import com.jalroria.mma.activation.ActivationFactory;
import com.jalroria.mma.activation.ChangeObserver;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.api.BatchValidationRun;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.ConstraintViolation;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.PrimitiveType2;
import com.jalroria.mma.data.metamodel.builder.MetaModelBuilder;
import com.jalroria.mma.data.modelaccess.ChangeTracker;
import com.jalroria.mma.data.modelaccess.CreateLinkCommand;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.guideline.html.GuidelinesGenerator;
import com.jalroria.mma.html.KeyedWriterRegistry;
import com.jalroria.mma.html.ModelDocumentationGenerator;
import com.jalroria.mma.html.ReportOptions;
import com.jalroria.mma.html2.PageOptions;
import com.jalroria.mma.lm.LicenseManager;
import com.jalroria.mma.lm.flexnet.manager.LicenseEdition;
import com.jalroria.mma.platform.PluginPaths;
import com.jalroria.mma.problem.Problem;
import com.jalroria.mma.quickfix.ActionItem;
import com.jalroria.mma.quickfix.ActionProvider;
import com.jalroria.mma.ui.command.MoveCommand;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;
import com.jalroria.mma.ui.views.matrix.activation.AllActivationsSource;
import com.jalroria.mma.ui.views.matrix.content.AllActivationsContent;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.NamedElement;

/**
 * Runs in the plug-in (Engine001Test starts it in Eclipse as an application of the test fragment):
 * on BatchValidationRun's metamodel and model, builds 001's metamodel with 001's MetaModelBuilder,
 * writes 001's guideline pages into the workspace folder, validates the model through 001's
 * ActivationManager (the shared one the views use), as 001's NonUiValidation does behind its
 * licence check, lists the quick fixes 001's problem table offers for each problem (ActionProvider), writes 001's documentation of the model, as PublishDocumentationAction does
 * after its wizard, and links Pump to Valve with 001's link builder (CreateLinkCommand); shows 001's licence
 * client refusing (no key, vendor not licensed, so the default activation; its feature gate refuses a check-out) and deletes Valve in the model's
 * editing domain, which 001's change listeners (change/) unbind with its problem; checks a @NONE property's plain default and marks and unmarks Pump in 001's ChangeTracker;
 * selects a metaclass of no activation in the All Activations trace matrix (001's content, 002's and 003's sources). Prints what it found.
 */
public class Engine001Run extends BatchValidationRun {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		super.start(context);
		MarkKindRegistry registry = new MetaModelBuilder().build(mmaMetamodel.getElement(), true);
		System.out.println("REGISTRY " + registry.getName() + " " + registry.getMetaClasses().size());

		String out = new File(Platform.getInstanceLocation().getURL().getPath()).getAbsolutePath();
		GuidelinesGenerator guidelines = new GuidelinesGenerator(out + File.separator + "guidelines001",
				PluginPaths.getPluginPath(), registry, null, new PageOptions());
		System.out.println("GUIDELINES001 " + guidelines.generate(new NullProgressMonitor()));

		ActivationManager activations = ActivationManager.getDefaultManager();
		Activation root = Activation.create(activations, registry, model, true);
		MarkValidator validator = root.getProfile();
		Set tops = validator.getCompatibleMetaClasses(model);
		MetaClass top = (MetaClass) tops.iterator().next();
		System.out.println("TOP001 " + top.getName());
		// A property whose rule is @NONE may have no default, so 001's metamodel check refuses the plain default "Pump".
		try {
			new MetaProperty(top, top, PrimitiveType2.STRING, UmlMarkRegistry.nameProperty, Severity.RULE, "name", "", "@NONE", "",
					0, 1, false, false, "Pump").validate();
			System.out.println("DEFAULT001 accepted");
		} catch (ConstraintViolation e) {
			System.out.println("DEFAULT001 refused");
		}
		com.jalroria.mma.activation.Activation scan = ActivationFactory.create(validator, model, top, 1000,
				5 * ModelElementAccess.countReferences(model), null);
		scan.parse();
		System.out.println("LICENSE001 " + LicenseManager.isVendorLicensed(registry) + " " + LicenseManager.getCurrentKey()
				+ " " + scan.getClass().getSimpleName());
		String refused = com.jalroria.mma.lm.flexnet.feature.LicenseManager.checkOut("MMA_STANDARD_RSA", "1.0", false);
		System.out.println("FEATURE001 " + (refused != null) + " " + com.jalroria.mma.lm.flexnet.feature.LicenseManager.hasFeature(LicenseEdition.STANDARD)
				+ " " + com.jalroria.mma.lm.flexnet.feature.LicenseManager.isEvaluation());
		activations.activate(root);
		ActionProvider quickFixes = new ActionProvider(null, validator);
		for (Iterator it = activations.getAllPending().iterator(); it.hasNext();) {
			Problem problem = (Problem) it.next();
			System.out.println("PROBLEM001 " + ((NamedElement) problem.getElement()).getName() + ": " + problem.getMessage());
			for (Object fix : quickFixes.getActions(problem)) {
				System.out.println("QUICKFIX001 " + ((NamedElement) problem.getElement()).getName() + ": " + ((ActionItem) fix).getAction().getMessage());
			}
		}
		System.out.println("ERRORS001 " + scan.estimateWork(Severity.RULE) + " PROCESSED001 " + scan.processedCount());

		ReportOptions options = new ReportOptions();
		options.title = out + File.separator + "documentation001";
		new File(options.title).mkdirs();
		ModelDocumentationGenerator documentation = new ModelDocumentationGenerator(new KeyedWriterRegistry(),
				PluginPaths.getPluginPath(), Collections.singleton(model), options);
		System.out.println("DOCUMENTATION001 " + documentation.generate(new NullProgressMonitor()));
		ItemProperties named = new ItemProperties(UmlItemKinds.ASSOCIATION);
		named.setValue(UmlMarkRegistry.nameProperty, "Feeds");
		Association link = (Association) new CreateLinkCommand("Link", UmlItemKinds.ASSOCIATION, pump, valve, named,
				new ItemProperties(UmlItemKinds.ASSOCIATION_END), new ItemProperties(UmlItemKinds.ASSOCIATION_END), null).addItem(model);
		System.out.println("LINK001 " + link.getName() + " " + link.getEndTypes().stream().map(t -> t.getName()).sorted().toList()
				+ " " + (link.getPackage() == model));

		// 001's change listeners (installed on the model's editing domain when it was activated) unbind a deleted block.
		TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(model);
		domain.getCommandStack().execute(new RecordingCommand(domain, "Delete", "Delete Valve") {
			@Override
			protected void doExecute() {
				valve.destroy();
			}
		});
		for (Object problem : activations.getAllPending()) {
			System.out.println("CHANGED001 " + ((NamedElement) ((Problem) problem).getElement()).getName());
		}
		System.out.println("CHANGED001 DONE");
		org.eclipse.uml2.uml.Package area = model.createNestedPackage("Area");
		System.out.println("MOVE001 " + new MoveCommand(null, "Move Pump", pump, area).commit() + " " + (pump.getOwner() == area));
		// Deactivating the model drops its registry, as the activation tool bar asks for it.
		System.out.println("ACTIVE001 " + (activations.getInfoOf(model) == registry));
		activations.removeActivation(root);
		System.out.println("DEACTIVATED001 " + activations.getInfoOf(model));
		// 001's change tracker tells its observers which way an element's mark went.
		ChangeObserver marks = new ChangeObserver() {
			public void onAdded(Object added) {
				System.out.println("MARKED001 " + ((NamedElement) added).getName());
			}

			public void onRemoved(Object removed) {
				System.out.println("UNMARKED001 " + ((NamedElement) removed).getName());
			}

			public void onReset() {
			}
		};
		ChangeTracker.addListener(marks);
		ChangeTracker.mark(pump);
		ChangeTracker.unmark(pump);
		ChangeTracker.removeListener(marks);
		// The All Activations trace matrix (001's content, 002's and 003's sources) linked to the selection: a metaclass
		// added to the metamodel after it was built, which no activation uses, is selected.
		Class tank = metamodel.createOwnedClass("Tank", false);
		tank.applyStereotype(metamodel.getAppliedProfile("MMA").getOwnedStereotype("class"));
		Set metaclasses = new HashSet(mmaMetamodel.getAllMetaclasses());
		for (ActivationSource source : new ActivationSource[] { new AllActivationsContent(new HashSet(registry.getMetaClasses())),
				new com.jalroria.mma.ui.views.matrix.sources.AllActivationsSource(new HashSet(metaclasses)), new AllActivationsSource(metaclasses) }) {
			try {
				System.out.println("ALLACTIVATIONS " + source.validateSelection(tank));
			} catch (RuntimeException e) {
				System.out.println("ALLACTIVATIONS " + e);
			}
		}
		System.out.println("ENGINE001 DONE");
		return EXIT_OK;
	}
}
