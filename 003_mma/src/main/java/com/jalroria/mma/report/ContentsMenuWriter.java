/*
 * Writes the report's navigation menu page as a nested list of elements, each shown as an icon
 * link. The constructor narrows the item kinds that may be collected as tree children. writeTree
 * then recurses from one root or from each of a set of roots, keeping a stack of the elements on
 * the current path. Each public write method opens a file under "content", writes header, list,
 * tree and footer, and closes it. dispose releases the icon cache once writing is done.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.html.HtmlPages;
import com.jalroria.mma.html.WebOutputFiles;
import com.jalroria.mma.ui.common.IconCache;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.eclipse.emf.ecore.EModelElement;

class ContentsMenuWriter {
	private final ReportContext filter;
	private final String fileName;
	private final String baseDir;
	private final PublishOptions options;

	private int nodeCount = 0;
	private final ContentsPageWriter menuRenderer;
	private final IconCache iconLibrary;
	/**
	 * Starts as every item kind; the constructor then removes those that must not be collected as
	 * menu children.
	 */
	private final Set itemKinds = new HashSet(ItemKind.getAllItemKinds());

	ContentsMenuWriter(final String fileName, final String baseDir, final PublishOptions options, final ReportContext filter) {
		this.options = options;
		this.fileName = fileName;
		this.baseDir = baseDir;
		this.filter = filter;
		iconLibrary = new IconCache(baseDir + WebOutputFiles.ICONS_PATH, "icons");
		menuRenderer = new ContentsPageWriter(iconLibrary, options);
		// Parameters, associations, association classes, communication paths, pins and every kind
		// in the diagram, relation, feature, behavior node, behavior flow and connector categories
		// are dropped. As a result, getAllChildrenOfKinds never returns them as children.
		itemKinds.remove(UmlItemKinds.PARAMETER);
		itemKinds.remove(UmlItemKinds.ASSOCIATION);
		itemKinds.remove(UmlItemKinds.ASSOCIATION_CLASS);
		itemKinds.remove(UmlItemKinds.COMMUNICATION_PATH);
		itemKinds.remove(UmlItemKinds.PIN);
		itemKinds.removeAll(ItemKind.getAllItemKinds(ItemKindCategory.DIAGRAM));
		itemKinds.removeAll(ItemKind.getAllItemKinds(ItemKindCategory.RELATION));
		itemKinds.removeAll(ItemKind.getAllItemKinds(ItemKindCategory.FEATURE));
		itemKinds.removeAll(ItemKind.getAllItemKinds(ItemKindCategory.BEHAVIOR_NODE));
		itemKinds.removeAll(ItemKind.getAllItemKinds(ItemKindCategory.BEHAVIOR_FLOW));
		itemKinds.removeAll(ItemKind.getAllItemKinds(ItemKindCategory.CONNECTOR));
	}

	private String renderLabel(final String icon, final EModelElement element) {
		Metaclass kind = ActivationManager.getInstance().getKind(element);
		return menuRenderer.buildItemLink(icon, element, kind, filter, options);
	}

	private void writeTree(final Stack stack, final EModelElement element, final PrintWriter writer, final boolean isFirst) {
		// A set, so an element found both as a child and as a related element is listed once.
		Set items = new HashSet();
		items.addAll(ModelElementHelper.getAllChildrenOfKinds(element, itemKinds));
		if (options.includeEmpty) {
			items.addAll(ModelElementAccess.getRelatedElements(element, false));
		}
		// Only the elements of the report's closure have a page; unhandled items are not of it.
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			if (!filter.accepts((EModelElement) iter.next())) {
				iter.remove();
			}
		}
		List childItems = new ArrayList();
		String icon = "";
		// An element with at least one accepted child becomes a numbered, expandable section;
		// otherwise it is written as a leaf. nodeCount runs over the whole writer, so the third
		// section written anywhere gets number 3.
		if (items.size() > 0) {
			childItems.addAll(items);
			List sortedChildren = ElementUtils.flattenGroupedByKind(childItems);
			nodeCount++;
			writer.println(menuRenderer.sectionStart(nodeCount, renderLabel("node", element), isFirst));
			// The element stays on the stack while its children are written. A child already on
			// the stack is an ancestor on this path and is skipped, which stops endless recursion
			// when related elements point back up the tree.
			stack.push(element);
			List sorted = ElementUtils.sortElements(sortedChildren, options.sortOrder);
			for (Iterator iter = sorted.iterator(); iter.hasNext();) {
				EModelElement next = (EModelElement) iter.next();
				if (!stack.contains(next)) {
					// Related elements may still include diagrams; these are not expanded into
					// subtrees.
					if (ItemKindCategory.DIAGRAM != ModelElementAccess.getItemKind(next).getCategory()) {
						writeTree(stack, next, writer, false);
					}
				}
			}
			stack.pop();
			writer.println(menuRenderer.sectionEnd());
		} else {
			writer.println(menuRenderer.wrapNoBreak(renderLabel("leaf", element)));
		}
		// Flushed after each element, so output written so far reaches the file.
		writer.flush();
	}

	void writeMenu(final EModelElement model, final ReportContext MarkFilter, final boolean isTopLevel) {
		if (fileName == null) {
			return;
		}
		PrintWriter writer = null;
		String menuFileName = baseDir + "content" + File.separator + fileName;
		// When createUtf8Writer returns null, no menu is written at all.
		if ((writer = WebOutputFiles.createUtf8Writer(menuFileName)) != null) {
			try {
				writer.println(menuRenderer.buildHeader("documentation_menu.css", "Contents", HtmlPages.elementId(model), isTopLevel));
				writer.println(menuRenderer.openList());
				final Stack stack = new Stack();
				writeTree(stack, model, writer, true);
				writer.println(menuRenderer.closeList());
				writer.println(menuRenderer.pageFooter());
				// Clearing the variable after the normal close keeps the finally block from
				// closing twice. The finally block only acts when an exception left the body.
				writer.close();
				writer = null;
			} finally {
				if (writer != null) {
					writer.close();
				}
			}
		}
	}

	void writeMenuFor(final Set elements, final ReportContext MarkFilter, final String title) {
		if (fileName == null) {
			return;
		}
		PrintWriter writer = null;
		String menuFileName = baseDir + "content" + File.separator + fileName;
		if ((writer = WebOutputFiles.createUtf8Writer(menuFileName)) != null) {
			try {
				writer.println(menuRenderer.buildHeader("documentation_menu.css", "Contents", title, false));
				writer.println(menuRenderer.openList());
				List sorted = ElementUtils.sortElements(elements, options.sortOrder);
				for (Iterator iter = sorted.iterator(); iter.hasNext();) {
					EModelElement next = (EModelElement) iter.next();
					// Each root gets its own empty stack, and it is written as first only when it
					// is the single root.
					writeTree(new Stack(), next, writer, elements.size() == 1);
				}
				writer.println(menuRenderer.closeList());
				writer.println(menuRenderer.pageFooter());
				writer.close();
				writer = null;
			} finally {
				if (writer != null) {
					writer.close();
				}
			}
		}
	}

	void dispose() {
		iconLibrary.dispose();
	}
}
