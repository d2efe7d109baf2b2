package com.jalroria.mma.business.automation;

import static com.jalroria.mma.TestModels.press;

import com.ibm.xtools.modeler.ui.UMLModeler;
import com.jalroria.mma.api.BatchValidationRun;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.uml.MetaModelBuilder;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;
import com.jalroria.mma.ui.common.ModelPageHelper;
import com.jalroria.mma.ui.preferences.PreferenceKeys;
import com.jalroria.mma.ui.views.property.PropertyView;
import com.jalroria.mma.ui.views.summary.SummaryView;

import java.util.Collections;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.ide.IDE;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.resource.UMLResource;

/**
 * Runs in the plug-in (LiveValidationTest starts it as an application of the test fragment): BatchValidationRun's
 * model, saved in a workspace project and opened by the modeler, is activated in the program (its metamodel with a
 * second kind of block, Tank); Valve is renamed through the program's own command (the Name property), and its
 * problems are printed before and after. Then, in the workbench, Pump is changed to a Tank (Change to > Tank), and
 * its metaclass and problems are printed; Valve is selected in the Project Explorer before the Properties and Summary views open; prints what
 * they show, the Properties view also after Valve is renamed again through the program while it shows Valve.
 */
public class LiveValidationRun extends BatchValidationRun {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		super.start(context);
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("plant");
		project.create(null);
		project.open(null);
		URI uri = URI.createPlatformResourceURI("/plant/plant.uml", true);
		model.eResource().setURI(uri);
		model.eResource().save(null);
		// The model is activated in the program below: the question on opening it (with its fallback library) is not asked.
		MetaModelAgentPlugin.getDefault().getPreferenceStore().setValue(PreferenceKeys.OPEN_ACTIVATION_KEY, "never");
		model = (Model) UMLModeler.openModelResource(uri);
		Class renamed = (Class) model.getOwnedType("Valve");
		addTank();
		activateInProgram();
		System.out.println("BEFORE " + problemsOf(renamed));
		ModelElementAccess.setMarkValue(renamed, UmlMarkRegistry.nameProperty, "PValve");
		System.out.println("RENAMED " + renamed.getName() + " " + problemsOf(renamed));

		PlatformUI.createAndRunWorkbench(PlatformUI.createDisplay(), new WorkbenchAdvisor() {
			@Override
			public String getInitialWindowPerspectiveId() {
				return "com.jalroria.mma.ui.perspectives.MetaModelAgent";
			}

			@Override
			public IAdaptable getDefaultPageInput() {
				// The Project Explorer shows the workspace, as in the IDE.
				IDE.registerAdapters();
				return ResourcesPlugin.getWorkspace().getRoot();
			}

			@Override
			public void postStartup() {
				changeToTank((Class) model.getOwnedType("Pump"));
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				for (String id : new String[] { PropertyView.VIEW_ID, SummaryView.VIEW_ID }) {
					IViewReference view = page.findViewReference(id);
					if (view != null) {
						page.hideView(view);
					}
				}
				// Once the parts that the hiding activated have settled, as a user does.
				Display.getCurrent().timerExec(1000, () -> {
					try {
						page.showView("org.eclipse.ui.navigator.ProjectExplorer");
						UMLModeler.getUMLUIHelper().setSelectedElements("org.eclipse.ui.navigator.ProjectExplorer", Collections.singletonList(renamed));
						page.showView(PropertyView.VIEW_ID);
						System.out.println("PROPERTIES " + ((NamedElement) PropertyView.getSelectedElement()).getName());
						ModelElementAccess.setMarkValue(renamed, UmlMarkRegistry.nameProperty, "PValve2");
						System.out.println("PROPERTIES SHOW PValve2 " + showsText(page.getWorkbenchWindow().getShell(), "PValve2"));
						page.showView(SummaryView.VIEW_ID);
					} catch (Exception e) {
						e.printStackTrace();
					}
					printSummary(page.getWorkbenchWindow().getShell(), 50);
				});
			}
		});
		return EXIT_OK;
	}

	/**
	 * Change to > Tank on the element, as ChangeToElementAction.run does: the change wizard, finished as it opens.
	 * Prints the element's metaclass and, for each of its problems, the problem's metaclass and message.
	 */
	private void changeToTank(Class changed) {
		Display.getDefault().asyncExec(() -> {
			for (Shell shell : Display.getDefault().getShells()) {
				press(shell, "&Finish");
			}
		});
		for (Object kind : mmaMetamodel.getAllMetaclasses()) {
			if (((Metaclass) kind).getName().equals("Tank")) {
				ModelPageHelper.openPageEditor(changed, (Metaclass) kind);
			}
		}
		StringBuilder problems = new StringBuilder();
		for (Object each : ActivationManager.getInstance().getAllElements()) {
			Problem problem = (Problem) each;
			if (problem.getModelElement() == changed) {
				problems.append(" ").append(problem.getUmlElement().getName()).append(": ").append(problem.getMessage())
						.append(" (").append(problem.getDetail()).append(")");
			}
		}
		System.out.println("CHANGED " + ActivationManager.getInstance().getKind(changed).getName() + problems);
	}

	/**
	 * Tank, a second metaclass of the System's blocks, whose name starts with T: the key-level property abstract
	 * tells it apart from Block (true for a Tank, false for a Block), as a metamodel tells its metaclasses apart.
	 */
	private void addTank() {
		ResourceSet resourceSet = metamodel.eResource().getResourceSet();
		Model uml = (Model) resourceSet.getResource(URI.createURI(UMLResource.UML_METAMODEL_URI), true).getContents().get(0);
		Class property = (Class) uml.getOwnedType("Property");
		Profile levels = UMLFactory.eINSTANCE.createProfile();
		levels.setName("Levels");
		resourceSet.createResource(URI.createURI("test:/levels.profile.uml")).getContents().add(levels);
		levels.createMetaclassReference(property);
		Stereotype key = levels.createOwnedStereotype("key", false);
		key.createExtension(property, false);
		levels.define();
		metamodel.applyProfile(levels);
		Model primitives = (Model) resourceSet.getResource(URI.createURI(UMLResource.UML_PRIMITIVE_TYPES_LIBRARY_URI), true).getContents().get(0);
		Class tank = metamodel.createOwnedClass("Tank", false);
		tank.applyStereotype(metamodel.getAppliedProfile("MMA").getOwnedStereotype("class"));
		tank.createOwnedAttribute("name", (PrimitiveType) primitives.getOwnedType("String"), 1, 1).setDefault("T.*");
		for (Class kind : new Class[] { (Class) metamodel.getOwnedType("Block"), tank }) {
			Property isTank = kind.createOwnedAttribute("abstract", (PrimitiveType) primitives.getOwnedType("Boolean"), 0, 1);
			isTank.setDefault(String.valueOf(kind == tank));
			isTank.applyStereotype(key);
		}
		((Class) metamodel.getOwnedType("System")).createAssociation(true, AggregationKind.COMPOSITE_LITERAL, "tanks", 0, -1, tank,
				false, AggregationKind.NONE_LITERAL, "system", 1, 1);
		mmaMetamodel = new MetaModelBuilder().getMetaModel(metamodel, true);
	}

	/** The problems that the program's activation manager holds for the element. */
	private static int problemsOf(Object element) {
		int count = 0;
		for (Object each : ActivationManager.getInstance().getAllElements()) {
			count += ((Problem) each).getModelElement() == element ? 1 : 0;
		}
		return count;
	}

	/**
	 * Once the browser loaded it, the summary page (the browser with the summary view's style sheet): its documents and
	 * whether it names PValve. Then closes the workbench.
	 */
	private static void printSummary(Control shell, int tries) {
		String html = summaryPage(shell);
		if (html.isEmpty() && tries > 0) {
			Display.getCurrent().timerExec(200, () -> printSummary(shell, tries - 1));
			return;
		}
		System.out.println("SUMMARY " + (html.split("<!DOCTYPE", -1).length - 1) + " " + html.contains("PValve"));
		System.out.println("SUMMARY UNIDENTIFIED " + html.contains("Unidentified item"));
		System.out.println("VIEWS DONE");
		Display.getCurrent().asyncExec(() -> PlatformUI.getWorkbench().close());
	}

	/** Whether a text field in control or its children shows the text. */
	private static boolean showsText(Control control, String text) {
		if (control instanceof Text) {
			return text.equals(((Text) control).getText());
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				if (showsText(child, text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static String summaryPage(Control control) {
		if (control instanceof Browser && ((Browser) control).getText().contains("summaryView.css")) {
			return ((Browser) control).getText();
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				String html = summaryPage(child);
				if (!html.isEmpty()) {
					return html;
				}
			}
		}
		return "";
	}
}
