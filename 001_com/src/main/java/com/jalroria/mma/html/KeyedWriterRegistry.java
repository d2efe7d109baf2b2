package com.jalroria.mma.html;

import com.jalroria.mma.html2.FileUtils;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Opens writers by key and keeps track of the elements whose keys are used more than once.
 */
public class KeyedWriterRegistry {

	private final Map firstElements = new HashMap();
	private final Map duplicates = new HashMap();

	/** Returns a PrintWriter for the given key and records the element under that key.
	 * 
	 * @param elementkey	model element the writer is opened for
	 * @param key			key the writer is opened with
	 * @return				the opened PrintWriter
	 */
	public PrintWriter writerFor(
			EModelElement elementkey, String key) {
	
        // The first element under a key stays in firstElements. On the second use, both it and the
        // new element go into duplicates. For example, three distinct elements under one key count
        // three.
        EModelElement existingelement = (EModelElement) firstElements.get(key);
        if (existingelement!=null) {
        	Set elements = (Set) duplicates.get(key);
        	if (elements==null) {
        		elements = new HashSet();
        		elements.add(existingelement);
        		duplicates.put(key, elements);
        	}
			elements.add(elementkey);
        }
        else {
        	firstElements.put(key, elementkey);
        }
        
		// A new writer is opened on every call, including calls with a repeated key.
		return FileUtils.openUtf8Writer(key);
	}

	/**
	 * Returns the number of elements whose key was used more than once.
	 */
	public int duplicateCount() {
		// Sums over keys. For example, three elements under A and two under B give 5.
		int count = 0;
		Iterator elementsI=duplicates.values().iterator();
		while (elementsI.hasNext()) {
			Set elements = (Set) elementsI.next();
			count += elements.size();
		}
		return count;
	}

}
