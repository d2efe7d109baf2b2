/*
 * Stand-in for Papyrus (org.eclipse.papyrus.views.modelexplorer.ModelExplorerPageBookView), a host program that no
 * registry serves: the members this project calls, and those the workbench needs to show it.
 */
package org.eclipse.papyrus.views.modelexplorer;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.papyrus.editor.PapyrusMultiDiagramEditor;
import org.eclipse.papyrus.infra.core.resource.ModelSet;
import org.eclipse.papyrus.infra.core.services.ServiceException;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.MessagePage;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.PageBookView;

/**
 * The model explorer (view org.eclipse.papyrus.views.modelexplorer.modelexplorer): a page per Papyrus editor, showing
 * its model in a ModelExplorerView. The selection of the page is the view's, and its context menu takes the
 * workbench's popup contributions.
 */
public class ModelExplorerPageBookView extends PageBookView {
	public static final String ID = "org.eclipse.papyrus.views.modelexplorer.modelexplorer";

	/** Reveals and selects the element in the page of the editor, when the model explorer is open. */
	public static void reveal(IWorkbenchPart editor, EObject element) {
		IViewPart view = editor.getSite().getPage().findView(ID);
		if (view instanceof ModelExplorerPageBookView) {
			PageRec pageRec = ((ModelExplorerPageBookView) view).getPageRec(editor);
			if (pageRec != null) {
				((ModelExplorerPage) pageRec.page).view.reveal(element);
			}
		}
	}

	@Override
	protected IPage createDefaultPage(PageBook book) {
		MessagePage page = new MessagePage();
		initPage(page);
		page.createControl(book);
		page.setMessage("No model is open in a Papyrus editor.");
		return page;
	}

	@Override
	protected PageRec doCreatePage(IWorkbenchPart part) {
		ModelSet modelSet;
		try {
			modelSet = ((PapyrusMultiDiagramEditor) part).getServicesRegistry().getService(ModelSet.class);
		} catch (ServiceException e) {
			return null;
		}
		ModelExplorerPage page = new ModelExplorerPage(new ModelExplorerView(modelSet));
		initPage(page);
		page.createControl(getPageBook());
		return new PageRec(part, page);
	}

	@Override
	protected void doDestroyPage(IWorkbenchPart part, PageRec pageRecord) {
		pageRecord.page.dispose();
		pageRecord.dispose();
	}

	@Override
	protected IWorkbenchPart getBootstrapPart() {
		IWorkbenchPage page = getSite().getPage();
		return page == null ? null : page.getActiveEditor();
	}

	@Override
	protected boolean isImportant(IWorkbenchPart part) {
		return part instanceof PapyrusMultiDiagramEditor;
	}

	/** The page of one editor; it adapts to its ModelExplorerView. */
	private static class ModelExplorerPage extends Page implements IAdaptable {
		private final ModelExplorerView view;

		ModelExplorerPage(ModelExplorerView view) {
			this.view = view;
		}

		@Override
		public void createControl(Composite parent) {
			view.createPartControl(parent);
			getSite().setSelectionProvider(view.getCommonViewer());
			MenuManager menuManager = new MenuManager("#PopupMenu");
			menuManager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
			getControl().setMenu(menuManager.createContextMenu(getControl()));
			getSite().registerContextMenu(ID, menuManager, view.getCommonViewer());
		}

		@Override
		public Control getControl() {
			return view.getCommonViewer().getControl();
		}

		@Override
		public void setFocus() {
			view.setFocus();
		}

		@Override
		public void dispose() {
			getControl().dispose();
			super.dispose();
		}

		public <T> T getAdapter(Class<T> adapter) {
			return adapter == IViewPart.class ? adapter.cast(view) : null;
		}
	}
}
