package com.jalroria.mma.ui.actions.matrix;

import static com.jalroria.mma.TestModels.press;

import com.jalroria.mma.TestModels;
import com.jalroria.mma.api.BatchValidationRun;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.uml.MetaModelBuilder;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.wizards.AddNewElementWizard;
import com.jalroria.mma.ui.wizards.GuidedAdditionWizard;
import com.jalroria.mma.ui.wizards.GuidedWizardDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.resource.UMLResource;

/**
 * Runs in the plug-in (CustomSelectionWizardTest starts it as an application of this test fragment):
 * 002's "Custom Selection..." wizard of ShowInTreeAction (CustomSelectionFilter in CustomSelectionDialog)
 * on BatchValidationRun's activated model, offered the metaclass Block (a System owns blocks, as a
 * source owns its relationships): Select All on each page, then
 * Next. Prints the chosen reference, source and target types and whether Finish is allowed. Then
 * 003's Guided Addition wizard on the model, as its Add menu opens it: prints the page Next shows and
 * the model's types after Finish. Then 003's Add wizard for an association end kind: the page Next shows.
 */
public class CustomSelectionWizardRun extends BatchValidationRun {

	private static List names(Set items) {
		List names = new ArrayList();
		for (Object item : items) {
			names.add(((Metaclass) item).getName());
		}
		names.sort(null);
		return names;
	}

	private static void print(String step, CustomSelectionFilter wizard) {
		System.out.println(step + " REFERENCES " + names(wizard.getReferenceTypes()) + " SOURCES " + names(wizard.getSourceTypes())
				+ " TARGETS " + names(wizard.getTargetTypes()) + " FINISH " + wizard.canFinish());
	}

	/** Types text into the first editable Text of control, as a user does (Modify is sent). */
	private static boolean type(Control control, String text) {
		if (control instanceof Text && ((Text) control).getEditable()) {
			((Text) control).setText(text);
			return true;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				if (type(child, text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The metamodel with Role, an association end kind whose association property is typed by Link, an association kind. */
	private MetaModel addRole() {
		ResourceSet resourceSet = metamodel.eResource().getResourceSet();
		Model uml = (Model) resourceSet.getResource(URI.createURI(UMLResource.UML_METAMODEL_URI), true).getContents().get(0);
		Class metaclass = (Class) uml.getOwnedType("Class");
		Profile kinds = UMLFactory.eINSTANCE.createProfile();
		kinds.setName("Ends");
		resourceSet.createResource(URI.createURI("test:/ends.profile.uml")).getContents().add(kinds);
		kinds.createMetaclassReference(metaclass);
		Stereotype endKind = kinds.createOwnedStereotype("associationEnd", false);
		endKind.createExtension(metaclass, false);
		Stereotype associationKind = kinds.createOwnedStereotype("association", false);
		associationKind.createExtension(metaclass, false);
		kinds.define();
		metamodel.applyProfile(kinds);
		Class link = metamodel.createOwnedClass("Link", false);
		link.applyStereotype(associationKind);
		Class role = metamodel.createOwnedClass("Role", false);
		role.applyStereotype(endKind);
		role.createOwnedAttribute("association", link, 0, 1);
		return new MetaModelBuilder().getMetaModel(metamodel, true);
	}

	private static Metaclass kind(MetaModel metaModel, String name) {
		for (Object each : metaModel.getAllMetaclasses()) {
			if (name.equals(((Metaclass) each).getName())) {
				return (Metaclass) each;
			}
		}
		return null;
	}

	@Override
	public Object start(IApplicationContext context) throws Exception {
		super.start(context);
		// The wizard reads the program's activation manager.
		activateInProgram();

		Shell shell = new Shell(Display.getDefault());
		try {
			ShowInTreeAction action = new ShowInTreeAction(Collections.singleton(model), shell);
			Metaclass block = ActivationManager.getInstance().getKind(pump);
			CustomSelectionFilter wizard = new CustomSelectionFilter(action, new HashSet(Collections.singleton(block)));
			CustomSelectionDialog dialog = new CustomSelectionDialog(action, shell, wizard);
			dialog.setBlockOnOpen(false);
			dialog.open();
			print("OPENED", wizard);
			for (String step : new String[] { "REFERENCE", "SOURCE", "TARGET" }) {
				IWizardPage page = dialog.getCurrentPage();
				press(page.getControl(), "Select All");
				print(step, wizard);
				if (page.getNextPage() != null) {
					dialog.showPage(page.getNextPage());
				}
			}
			dialog.close();

			// Guided Addition... on the model Plant (a package), offered Block: Next, a name as Block's rule wants, Finish.
			IItemSelection selection = ToolAccessRegistry.getUIAccess().getSelection(new StructuredSelection(model));
			GuidedWizardDialog guided = new GuidedWizardDialog(shell, new GuidedAdditionWizard(selection, Collections.singletonList(block)));
			guided.setBlockOnOpen(false);
			guided.open();
			// The first kind's radio button takes the focus, which chooses that kind.
			while (Display.getDefault().readAndDispatch()) {
			}
			press(guided.getShell(), "&Next >");
			System.out.println("GUIDED " + guided.getShell().getText());
			type(guided.getCurrentPage().getControl(), "PNew");
			press(guided.getShell(), "&Finish");
			System.out.println("ADDED " + TestModels.names(model.getOwnedTypes()));

			// Add a new Role, an association end whose association property is typed by the association kind Link: the
			// page's kind selector chooses Link, and Next shows the page of the new Link.
			MetaModel ends = addRole();
			AddNewElementWizard role = new AddNewElementWizard(pump, kind(ends, "Role"), new MarkValidator(ActivationManager.getInstance(), ends, null, false));
			WizardDialog roleDialog = new WizardDialog(shell, role);
			roleDialog.setBlockOnOpen(false);
			roleDialog.open();
			IWizardPage next = roleDialog.getCurrentPage().getNextPage();
			System.out.println("ROLE NEXT " + (next == null ? null : next.getTitle()));
			roleDialog.close();
		} finally {
			shell.dispose();
		}
		System.out.println("WIZARD DONE");
		return IApplication.EXIT_OK;
	}
}
