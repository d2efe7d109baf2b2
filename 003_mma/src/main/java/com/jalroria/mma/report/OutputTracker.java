/*
 * Records which element is written to each HTML file name so that clashes can be counted after
 * publishing. openPageWriter notes the first element for a name. On any later request for the same
 * name, it puts the first element and every later one into a duplicates set. It opens the writer
 * in every case.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.html.WebOutputFiles;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class OutputTracker {

	private final Map firstElementByKey = new HashMap();

	private final Map duplicatesByKey = new HashMap();

	PrintWriter openPageWriter(EModelElement elem, String htmlFileName) {
		EModelElement first = (EModelElement) firstElementByKey.get(htmlFileName);
		// Example: elements A, B and C all asking for page.html leave {A, B, C} in the duplicates
		// set, so countDuplicates adds 3 for that name.
		if (first != null) {
			Set indicees = (Set) duplicatesByKey.get(htmlFileName);
			if (indicees == null) {
				indicees = new HashSet();
				indicees.add(first);
				duplicatesByKey.put(htmlFileName, indicees);
			}
			indicees.add(elem);
		} else {
			firstElementByKey.put(htmlFileName, elem);
		}
		return WebOutputFiles.createUtf8Writer(htmlFileName);
	}

	/**
	 * Sums the clash sets, so the first writer of a clashing name is counted too; a name written
	 * only once adds nothing.
	 */
	public int countDuplicates() {
		int errors = 0;
		for (Iterator iter = duplicatesByKey.values().iterator(); iter.hasNext();) {
			Set clashes = (Set) iter.next();
			errors += clashes.size();
		}
		return errors;
	}
}
