/*
 * Writes an HTML navigation page that shows model elements as a nested tree. The constructor fixes
 * which item kinds may appear as children. writeDocument writes one root and writeIndex writes
 * several, and both pass through writeTree, which descends depth first and asks
 * NavigationPageWriter for every piece of markup. The image registry lives as long as the writer,
 * and dispose should be called once writing is finished.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.html2.FileUtils;
import com.jalroria.mma.html2.HtmlUtil;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.ui.common.ImageRegistry;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Writes a navigation tree page of model elements.
 */

class HtmlTreeWriter {

	private final String fileName;
	private final String path;
	private final NavigationPageWriter pageBuilder;
	private final ReportOptions context;
	private final ElementTracker view;
	private int depth = 0;

	/**
	 * Kinds allowed as tree children: all kinds except parameters, pins, associations, association
	 * classes, communication paths and the whole diagram, relation, feature, behavior node and
	 * connector categories.
	 */
	private final Set kinds;
	private final ImageRegistry imageCache;
	
	HtmlTreeWriter(String fileName, String path, ReportOptions context, ElementTracker view) {
		this.context = context;
		this.fileName = fileName;
		this.path = path;
		this.view = view;
		
		this.kinds = new HashSet(ItemKind.getAllItemKinds());
		
		this.imageCache = new ImageRegistry(path + File.separator + "images", "images");
		this.pageBuilder = new NavigationPageWriter(imageCache, context);
		
		kinds.remove(UmlItemKinds.PARAMETER);
		kinds.remove(UmlItemKinds.ASSOCIATION);
		kinds.remove(UmlItemKinds.ASSOCIATION_CLASS);
		kinds.remove(UmlItemKinds.COMMUNICATION_PATH);
		kinds.remove(UmlItemKinds.PIN);
		kinds.removeAll(ItemKind.getAllItemKinds(ItemKindCategory.DIAGRAM));
		kinds.removeAll(ItemKind.getAllItemKinds(ItemKindCategory.RELATION));
		kinds.removeAll(ItemKind.getAllItemKinds(ItemKindCategory.FEATURE));
		kinds.removeAll(ItemKind.getAllItemKinds(ItemKindCategory.BEHAVIOR_NODE));
		kinds.removeAll(ItemKind.getAllItemKinds(ItemKindCategory.CONNECTOR));
	}	
	
	/**
	 * Looks up the element's metaclass through the default activation manager for the page
	 * builder; style is "node" for elements with children and "leaf" otherwise.
	 */
	private String renderNode(String style, EModelElement element) {
		MetaClass mclass = ActivationManager.getDefaultManager().metaClassOf(element);
		return pageBuilder.itemEntry(style, element, mclass, view, context);
	}

	/*
	 * Render the tree using depth first descent algorithm
	 */
	private void writeTree(Stack parents, EModelElement element, PrintWriter out, boolean empty) {
		Set cons = new HashSet();
		// Children are the element's contained elements of allowed kinds; the set drops duplicates
		// before they are grouped by metaclass and sorted by the report's sort order.
		cons.addAll(ModelLabels.retainKindsDeep(element, kinds));
		
		List items = new ArrayList();
		String indent = "";
		
		// if any children, recurse
		if (cons.size() > 0) {
			items.addAll(cons);
			List sorted = ElementGroups.flattenByMetaclass(items);
			sorted = ElementGroups.sortedBy(sorted, context.sortOrder);
			depth++;
			out.println(pageBuilder.sectionStart(depth, renderNode("node", element), empty));
			// The element stays on the stack while its children are written, so a child already on
			// the current path is skipped instead of recursing without end; it is popped before
			// the section closes.
			parents.push(element);
			
			// skip elements already on the current path to avoid cycles
			for (Iterator iter = sorted.iterator(); iter.hasNext();) {
				EModelElement child = (EModelElement) iter.next();
				if (parents.contains(child))
					continue;
				if (ItemKindCategory.DIAGRAM != ModelElementAccess.getItemKind(child).getCategory()) {
					writeTree(parents, child, out, false);
				}
			}

			parents.pop();
			out.println(pageBuilder.sectionEnd());

		} else {
			out.println(pageBuilder.nobrSpan(renderNode("leaf", element)));
		}
		
		out.flush();
	}

	void writeDocument(EModelElement element, ElementTracker owner, boolean empty) {
		// With no file name, or when the writer cannot be opened, nothing is written and no error
		// is raised.
		if (fileName == null) {
			return;
		}
		PrintWriter out = null;

		out = FileUtils.openUtf8Writer(path + File.separator + fileName);

		if (out != null) {
			try {
				String cssPath = ".." + HtmlUtils.slash + "documentation_menu.css";
				out.println(pageBuilder.pageWithToolbar(cssPath, "Contents", HtmlUtil.elementKey(element), empty));
				out.println(pageBuilder.openList());

				Stack parents = new Stack();
				writeTree(parents, element, out, true);

				out.println(pageBuilder.closeList());
				out.println(pageBuilder.pageFooter());
				out.close();
				// Nulling out after a normal close stops the finally block from closing again; it
				// only closes when an exception left the page unfinished.
				out = null;
			} finally {
				if (out != null) {
					out.close();
				}
			}
		}
	}
	
	void writeIndex(Set elements, ElementTracker tracker, String title) {
		if (fileName == null) {
			return;
		}
		PrintWriter out = null;

		out = FileUtils.openUtf8Writer(path + File.separator + fileName);

		if (out != null) {
			try {
				String cssPath = ".." + HtmlUtils.slash + "documentation_menu.css";
				out.println(pageBuilder.pageWithToolbar(cssPath, "Contents", title, false));
				out.println(pageBuilder.openList());
				
				List sorted = ElementGroups.sortedBy(elements, context.sortOrder);
					
				for (Iterator i = sorted.iterator(); i.hasNext();) {
					Stack parents = new Stack();	// a fresh path for each root
					// The empty flag for the root sections is true only when the index has exactly
					// one root.
					writeTree(parents, (EModelElement) i.next(), out, elements.size() == 1);
				}

				out.println(pageBuilder.closeList());
				out.println(pageBuilder.pageFooter());
				out.close();
				out = null;
			} finally {
				if (out != null) {
					out.close();
				}
			}
		}
	}
	
	void dispose() {
		imageCache.dispose();
	}
	
}
