package com.jalroria.mma.ui.actions;

import com.jalroria.mma.api.BatchValidationRun;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.rsx.gui.RSxDiagramPaletteProvider;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.actions.chart.ChartViewMenu;
import com.jalroria.mma.ui.actions.matrix.ShowInTraceMatrixMenu;
import com.jalroria.mma.ui.actions.tracepaths.TraceTreeMenu;
import com.jalroria.mma.ui.views.table.PropertyTableView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.parts.GraphicalViewerImpl;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditor;
import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramGraphicalViewer;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Runs the workbench (AnalysisMenuTest starts it as an application of the test fragment) on
 * BatchValidationRun's model, activated in the program, with a dependency from Pump to Valve and in Pump
 * a class Gear of no metaclass that owns a class Tooth. Clicks the entries of the MetaModelAgent context
 * menu (as MainContextMenuFactory builds it) of Plant and of Pump, and the trace tree's node menu, and
 * prints what the trace matrix, property table and chart views then show and which chart entries are enabled;
 * then selects, for the linked property table in metaclass mode, a metaclass of no activation; last, counts the
 * palettes the RSA palette provider walks on activation while a diagram editor it has seen is open and once it is closed.
 */
public class AnalysisMenuRun extends BatchValidationRun {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		super.start(context);
		pump.createDependency(valve);
		((Class) pump.createNestedClassifier("Gear", UMLPackage.Literals.CLASS)).createNestedClassifier("Tooth", UMLPackage.Literals.CLASS);
		activateInProgram();
		PlatformUI.createAndRunWorkbench(PlatformUI.createDisplay(), new WorkbenchAdvisor() {
			@Override
			public String getInitialWindowPerspectiveId() {
				return "com.jalroria.mma.ui.perspectives.MetaModelAgent";
			}

			@Override
			public void postStartup() {
				try {
					clickThrough();
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println("ANALYSED");
				Display.getCurrent().asyncExec(() -> PlatformUI.getWorkbench().close());
			}
		});
		return EXIT_OK;
	}

	private void clickThrough() {
		Menu plant = contextMenu(model);
		click(plant, "MetaModelAgent", "Show in Trace Matrix View", "All Relationships");
		print("MATRIX", "com.jalroria.mma.ui.views.TraceMatrixView");
		click(plant, "MetaModelAgent", "Show in Property Table View", "Block");
		print("TABLE", "com.jalroria.mma.ui.views.PropertyTableView");
		System.out.println("CHART MENU " + item(plant, "MetaModelAgent", "Show in Chart View").getEnabled()
				+ " PROPERTIES " + item(plant, "MetaModelAgent", "Show in Chart View", "Properties Bar Chart").getEnabled());

		// The nested elements chart of Plant's blocks, all levels, once with unknown items and once with inherited ones.
		click(plant, "MetaModelAgent", "Show in Chart View", "Nested Elements Bar Chart", "Block");
		Composite chart = view("com.jalroria.mma.ui.views.ChartView");
		Combo nesting = find(chart, Combo.class, null);
		nesting.select(nesting.getItemCount() - 1);
		for (String option : new String[] { "unknown", "inherited" }) {
			find(chart, Button.class, "Include nested unknown items").setSelection(option.equals("unknown"));
			find(chart, Button.class, "Include nested inherited items").setSelection(option.equals("inherited"));
			find(chart, Button.class, "Apply").notifyListeners(SWT.Selection, new Event());
			print("NESTED " + option, "com.jalroria.mma.ui.views.ChartView");
		}

		// Plant's MetaModelAgent menu and its trace matrix entry have been shown several times by now.
		System.out.println("SHOW HANDLERS " + showHandlers(item(plant, "MetaModelAgent").getMenu()) + " "
				+ showHandlers(item(plant, "MetaModelAgent", "Show in Trace Matrix View").getMenu()));

		// The trace tree of Pump, then its first node's Show in Trace Matrix View.
		click(contextMenu(pump), "MetaModelAgent", "Show in Trace Tree View", "Outgoing References", "All Relationships");
		Tree tree = find(view("com.jalroria.mma.ui.views.TraceTreeView"), Tree.class, null);
		tree.setSelection(tree.getItem(0));
		click(tree.getMenu(), "Show in Trace Matrix View", "All Relationships");
		print("TREE MATRIX", "com.jalroria.mma.ui.views.TraceMatrixView");

		// The property table in Block's metaclass mode, linked by its toggle; another part selects a metaclass
		// added to the metamodel after it was built, which no activation uses.
		PropertyTableView.instance.showMetaclassSelection(ActivationManager.getInstance().getKindsOf(metamodel.getOwnedType("Block")));
		Arrays.stream(PropertyTableView.instance.getViewSite().getActionBars().getToolBarManager().getItems())
				.filter(ActionContributionItem.class::isInstance).map(each -> ((ActionContributionItem) each).getAction())
				.filter(action -> "Link to selection".equals(action.getToolTipText())).findFirst().orElseThrow().run();
		Class tank = metamodel.createOwnedClass("Tank", false);
		tank.applyStereotype(metamodel.getAppliedProfile("MMA").getOwnedStereotype("class"));
		PropertyTableView.instance.selectionChanged(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findView("com.jalroria.mma.ui.views.TraceTreeView"), new StructuredSelection(tank));
		print("TABLE TANK", "com.jalroria.mma.ui.views.PropertyTableView");

		// A diagram editor's palette, given to the RSA palette provider, then the editor closed; each activation
		// that follows walks the palettes of the editors the provider has seen.
		Shell shell = new Shell(Display.getCurrent());
		DiagramEditorOfHost editor = new DiagramEditorOfHost();
		editor.createPartControl(shell);
		EditDomain domain = new EditDomain();
		domain.setPaletteViewer(new PaletteViewer());
		domain.setPaletteRoot(new PaletteRoot());
		domain.addViewer(editor.viewer);
		List<PaletteContainer> reached = new ArrayList<>();
		RSxDiagramPaletteProvider provider = new RSxDiagramPaletteProvider() {
			@Override
			protected PaletteRoot getCreationToolRoot(PaletteContainer root) {
				reached.add(root);
				return super.getCreationToolRoot(root);
			}
		};
		provider.contributeToPalette(editor, domain, domain.getPaletteViewer().getPaletteRoot(), new HashMap<>());
		provider.activated(null);
		int open = reached.size();
		shell.dispose();
		provider.activated(null);
		System.out.println("PALETTES REACHED OPEN " + open + " CLOSED " + (reached.size() - open));
	}

	/** A diagram editor of the host, whose viewer GEF makes: closing the editor disposes the viewer's control. */
	static class DiagramEditorOfHost extends DiagramEditor {
		final Diagram diagram = NotationFactory.eINSTANCE.createDiagram();
		final GraphicalViewerImpl viewer = new DiagramViewerOfHost();
		public Diagram getDiagram() { return diagram; }
		public IDiagramGraphicalViewer getDiagramGraphicalViewer() { return (IDiagramGraphicalViewer) viewer; }
		public DiagramEditPart getDiagramEditPart() { return null; }
		public void doSave(IProgressMonitor monitor) { }
		public void doSaveAs() { }
		public void init(IEditorSite site, IEditorInput input) { }
		public boolean isDirty() { return false; }
		public boolean isSaveAsAllowed() { return false; }
		public void createPartControl(Composite parent) { viewer.createControl(parent); }
		public void setFocus() { }
	}

	static class DiagramViewerOfHost extends GraphicalViewerImpl implements IDiagramGraphicalViewer {
	}

	/** The element's MetaModelAgent menu with the entries of MainContextMenuFactory that show views. */
	private static Menu contextMenu(EModelElement element) {
		IItemSelection selection = ToolAccessRegistry.getUIAccess().getSelection(new StructuredSelection(element));
		MenuManager menu = new MenuManager("MetaModelAgent");
		menu.addMenuListener(new ContextMenuListener());
		menu.add(new ShowInPropertyTableAction(selection));
		menu.add(new ShowInTraceMatrixMenu(selection));
		menu.add(new TraceTreeMenu(selection));
		menu.add(new ChartViewMenu(selection));
		MenuManager popup = new MenuManager();
		popup.add(menu);
		return popup.createContextMenu(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
	}

	private static void click(Menu menu, String... path) {
		item(menu, path).notifyListeners(SWT.Selection, new Event());
	}

	/** Shows each menu of the path, as opening it does, and answers the item of its last label. */
	private static MenuItem item(Menu menu, String... path) {
		MenuItem item = null;
		for (String label : path) {
			menu.notifyListeners(SWT.Show, new Event());
			item = Arrays.stream(menu.getItems()).filter(each -> each.getText().startsWith(label)).findFirst().orElseThrow();
			menu = item.getMenu();
		}
		return item;
	}

	/** How many MenuShowHandlers the menu's Show event runs. */
	private static long showHandlers(Menu menu) {
		return Arrays.stream(menu.getListeners(SWT.Show)).filter(MenuShowHandler.class::isInstance).count();
	}

	/** The control of the view's tab in the workbench window. */
	private static Composite view(String id) {
		String name = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findViewReference(id).getPartName();
		return (Composite) controls(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()).stream()
				.filter(CTabFolder.class::isInstance).flatMap(folder -> Arrays.stream(((CTabFolder) folder).getItems()))
				.filter(tab -> tab.getText().equals(name)).findFirst().orElseThrow().getControl();
	}

	/** The first control of the type in the tree of parent, with that text or tool tip unless it is null. */
	private static <T extends Control> T find(Control parent, java.lang.Class<T> type, String text) {
		return type.cast(controls(parent).stream().filter(type::isInstance).filter(each -> text == null || text.equals(each.getToolTipText())
				|| each instanceof Button && text.equals(((Button) each).getText())).findFirst().orElseThrow());
	}

	/** The control and all controls below it, parents first. */
	private static List<Control> controls(Control control) {
		List<Control> all = new ArrayList<>(List.of(control));
		for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
			all.addAll(controls(child));
		}
		return all;
	}

	/** One line: the view's labels, texts, table columns and first cells, in their order. */
	private static void print(String title, String viewId) {
		// The events of the opened view first: its first layout builds the matrix.
		while (Display.getCurrent().readAndDispatch()) {
		}
		StringBuilder line = new StringBuilder(title);
		for (Control each : controls(view(viewId))) {
			String text = each instanceof Label ? ((Label) each).getText() : each instanceof Text ? ((Text) each).getText().trim() : "";
			if (!text.isEmpty()) {
				line.append(" [").append(text.replace('\n', ' ')).append(']');
			}
			if (each instanceof Table) {
				for (TableColumn column : ((Table) each).getColumns()) {
					line.append(" |").append(column.getText());
				}
				for (TableItem row : ((Table) each).getItems()) {
					line.append(" -").append(row.getText(0));
				}
			}
		}
		System.out.println(line);
	}
}
