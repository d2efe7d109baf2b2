package com.jalroria.mma.guideline.html;

import com.jalroria.mma.data.metamodel.MetaPackage;
import com.jalroria.mma.data.metamodel.MetaClass;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Bullet list of the visible subfolders in sorted order. Null or empty input leaves the body
 * empty.
 */
public class NestedSection extends ReportSection {

	NestedSection(GuidelineHtmlWriter htmlWriter, MetaClass contextElement, Set folders) {
		super(htmlWriter, contextElement, "Nested guidelines");

		// Leave the section empty if there are no sub-folders.
		if (folders == null || folders.isEmpty()) {
			return;
		}

		// The list is opened only after filtering, so if every folder is hidden, the body stays
		// empty.
		List visibleFolders = ReportUtils.filterVisibleSorted(folders);
		if (visibleFolders.isEmpty()) {
			return;
		}
		this.body.appendStringLine(htmlWriter.openList());

		Iterator it = visibleFolders.iterator();
		while (it.hasNext()) {
			MetaPackage folder = (MetaPackage)it.next();
			body.appendStringLine(htmlWriter.packageBullet(folder));
		}
		this.body.appendStringLine(htmlWriter.closeList());
	}
}
