package com.jalroria.mma.data.uml.mapping;

import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelQueries;
import com.jalroria.mma.data.uml.LiteralOrderComparator;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.VisibilityKind;

/**
 * Utilities for loading enumeration literal lists as if the literals represents
 * values of a string-typed property. These utilities for this support both
 * defining the values directly as literals and linking them to externally
 * supplied value lists.
 */
class LiteralValues {

	/**
	 * Get the label of an enumeration.
	 * 
	 * @param enumeration
	 * 
	 * @return
	 */
	static String getLiteralKey(Enumeration enumeration) {
		return ModelQueries.toDisplayString(ModelQueries.getMarkValue(enumeration, UmlMarkRegistry.documentationProperty));
	}

	/**
	 * Get a list of literal values from an enumeration. this is to be used to
	 * load the legal values of an enumerated property.
	 * 
	 * @param enumeration
	 * @return
	 */
	static List getLiteralValues(Enumeration enumeration) {
		List list = collectLiterals(enumeration);
		Collections.sort(list, new LiteralOrderComparator());

		List result = new ArrayList();
		Iterator it = list.iterator();

		while (it.hasNext()) {
			EnumerationLiteral literal = (EnumerationLiteral) it.next();
			String name = literal.getName();

			// Each literal yields one value, except file and URL literals, which expand into all
			// their lines at the literal's sorted position.
			if (name.startsWith("@file:")) {
				loadValuesFromFile(result, literal.getName().substring("@file:".length()));
			} else if (name.startsWith("@platform:")) {
				// Only the "@" is removed, so "@platform:/plugin/x" is opened as the URL
				// "platform:/plugin/x"; file literals drop their whole prefix and are read as a
				// local path.
				loadValuesFromUrl(result, literal.getName().substring("@".length()));
			} else if (Keyword.EMPTY.getValue().equals(name)) {
				result.add("");
			} else {
				result.add(name);
			}
		}

		return result;
	}

	/**
	 * Load value lines from a file into a list.
	 * 
	 * @param list
	 * @param name
	 */
	private static void loadValuesFromFile(List list, String name) {
		// Read failures are logged and never propagate; the list keeps whatever lines were added
		// before the failure.
		try {
			readValueLines(new FileReader(name), list);
		} catch (FileNotFoundException e) {
			MetaModelAgentPlugin.logError("Could not find property values files: " + name);
		} catch (IOException e) {
			MetaModelAgentPlugin.logError("Could not read property values from file: " + name);
		}
	}

	/**
	 * Load value lines from an download source into a list.
	 * 
	 * @param list
	 * @param urlStr
	 */
	private static void loadValuesFromUrl(List list, String urlStr) {
		try {
			URL url = new URL(urlStr);
			URLConnection connection = url.openConnection();
			InputStream input = connection.getInputStream();

			readValueLines(new InputStreamReader(input), list);
		} catch (IOException e) {
			MetaModelAgentPlugin.logError("Could not read property values from: " + urlStr);
		}
	}

	/**
	 * Read the non-empty value lines from a reader into a list.
	 * 
	 * @param reader
	 * @param list
	 * @throws IOException
	 */
	private static void readValueLines(Reader reader, List list) throws IOException {
		BufferedReader buffered = new BufferedReader(reader);
		// Starting with the empty string lets the loop read before it adds anything; blank lines,
		// including this seed, are never added.
		String line = "";

		try {
		while (line != null) {
			if (!"".equals(line)) {
				list.add(line);
			}
			line = buffered.readLine();
		}

		} finally {
			buffered.close();
		}
	}

	/**
	 * Get the owned and inherited literals of an enumeration.
	 * 
	 * @param enumeration
	 *            the enumeration to collect literals of, and in it inherited
	 *            from its superenumerations
	 * @return a list of distinct literals among `enumeration' and the
	 *         superenumerations. If literals are redefined in subenumerations
	 *         then the subenumerated literals override the superenumerated
	 *         ones.
	 */
	private static List collectLiterals(Enumeration enumeration) {
		List result = new ArrayList();

		// Owned literals are collected first, so a name redefined here hides the inherited one.
		collectOwnedLiterals(enumeration, result, true);

		return result;
	}

	/**
	 * Collects the owned literals of an enumeration, then those of its
	 * superenumerations, skipping literals whose names are already collected.
	 * Private literals of superenumerations are skipped.
	 * 
	 * @param enumeration
	 * @param list
	 * @param includePrivate
	 *            whether to collect private literals
	 */
	private static void collectOwnedLiterals(Enumeration enumeration, List list, boolean includePrivate) {
		Iterator literals = enumeration.getOwnedLiterals().iterator();

		while (literals.hasNext()) {
			EnumerationLiteral literal = (EnumerationLiteral) literals.next();
			String name = literal.getName();

			// Private literals count only on the enumeration that was asked for; inherited private
			// ones are dropped.
			if (!includePrivate && VisibilityKind.PRIVATE_LITERAL.equals(literal.getVisibility())) {
				continue;
			} else {
				// Duplicates are judged by name alone, through a linear scan of the literals
				// already collected.
				Iterator test = list.iterator();
				boolean duplicate = false;

				while (test.hasNext()) {
					EnumerationLiteral present = (EnumerationLiteral) test.next();

					if (name.equals(present.getName())) {
						duplicate = true;
						break;
					}
				}

				if (!duplicate) {
					list.add(literal);
				}
			}
		}

		Iterator generals = enumeration.getGenerals().iterator();

		while (generals.hasNext()) {
			Classifier general = (Classifier) generals.next();

			if (general instanceof Enumeration) {
				// Generals that are not enumerations contribute nothing; generals are visited in
				// declared order, so an earlier general's literal wins a name clash.
				collectOwnedLiterals((Enumeration) general, list, false);
			}
		}
	}

}
