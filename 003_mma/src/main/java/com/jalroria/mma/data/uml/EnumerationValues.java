package com.jalroria.mma.data.uml;

import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.modelaccess.ModelQueries;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.VisibilityKind;

/**
 * EnumerationValues.java
 *
 * Static utilities for querying enumeration literal values.
 */
public class EnumerationValues {

    /**
     * Get enumeration description, documentation.
     *
     * @return enumeration description, documentation
     */
    public static String getDescription(Enumeration enumeration) {
        return ModelQueries.toDisplayString( ModelQueries.getMarkValue(enumeration, UmlMarkRegistry.documentationProperty ));
    }

    /**
     * Get literal values.
     *
     * @return values list
     */
    public static List getLiteralValues(Enumeration enumeration) {

        // Collect enumeration literals for this enumeration
        List/*<EnumerationLiteral>*/ literals = collectLiterals(enumeration);

        // Order literals by their order value and name
        Collections.sort(literals, new LiteralOrderComparator());

        // Values from '@file:' and '@platform:' literals are spliced in at the literal's sorted
        // position. '@file:' strips its six prefix characters and opens a local path. '@platform:'
        // drops only the '@', so the remaining 'platform:...' text is parsed as the URL.
        List/*<String>*/ values = new ArrayList();

        // Add values belonging to this enumeration
        for (Iterator i = literals.iterator(); i.hasNext(); ) {

            // Get next literal
            EnumerationLiteral literal = ( EnumerationLiteral ) i.next();

            // Get literal name
            String name =
                    literal.getName();

            // Check for custom pathname symbols
            if ( name.startsWith( "@file:")) {

                // Load file values
                loadFileValues( values, literal.getName().substring( 6 ));
            }
            else if ( name.startsWith( "@platform:")) {

                // Load URL values
                loadUrlValues( values, literal.getName().substring( 1 ));
            }
            else if ( Keyword.EMPTY.getValue().equals( name )) {
                // The EMPTY keyword literal becomes an empty-string value instead of its own name.
                values.add( "" );
            }
            else {

                // Add name
                values.add(name);
            }
        }

        return values;
    }

    /**
     * Loads values from file.
     *
     * @param values list to store values
     * @param fileName name of file containing values
     */
    private static void loadFileValues( List/*<String>*/ values, String fileName ) {
        // A missing or unreadable file only logs a warning. Lines read before a failure stay in
        // the list, because readLines adds them directly.
        try {

            // Load values from file
            readLines( new FileReader( fileName ), values );
        }
        catch ( FileNotFoundException fnfe ) {
            // FileNotFoundException is a subclass of IOException, so it must be caught first to
            // get its own message.
            MetaModelAgentPlugin.logWarning(
                    "Could not find property values files: " + fileName );
        }
        catch ( IOException e ) {
            MetaModelAgentPlugin.logWarning(
                    "Could not read property values from file: " + fileName );
        }
    }

    /**
     * Loads values from URL.
     *
     * @param values list to store values
     * @param stringUrl string representation of URL containing values
     */
    private static void loadUrlValues( List/*<String>*/ values, String stringUrl ) {
        // A malformed URL also lands in this catch, since MalformedURLException is an IOException.
        try {

            // Get URL
            URL url = new URL( stringUrl );
            InputStream inputStream = url.openConnection().getInputStream();

            // Load values from URL
            readLines( new InputStreamReader( inputStream ), values );
        }
        catch ( IOException e ) {
            MetaModelAgentPlugin.logWarning(
                    "Could not read property values from: " + stringUrl );
        }
    }

    /**
     * Read lines from reader.
     *
     * @param reader file reader
     * @param lines string list to store lines in
     *
     * @throws IOException if file could not be read
     */
    private static void readLines(Reader reader, List/*<String>*/ lines ) throws IOException {

        // Open reader
        BufferedReader r =
                new BufferedReader( reader );

        // Read file lines
        String line = "";
        try {
        // Starting from "" lets the first pass go straight to readLine without a separate read
        // before the loop. Empty lines are dropped, but lines holding only spaces are kept.
        while ( line != null ) {

            // Add non-blank line to lines
            if ( !"".equals( line )) {
                lines.add( line );
            }

            // Read next line
            line = r.readLine();
        }

        }
        finally {
            // Close reader
            r.close();
        }
    }

    /**
     * Collect literals for enumeration.
     *
     * @param enumeration UML enumeration
     *
     * @return enumeration UML literals
     */
    private static List/*<EnumerationLiteral>*/ collectLiterals( Enumeration enumeration ) {

        // Create empty result list
        List/*<EnumerationLiteral>*/ literals =
                new ArrayList();

        // Collect literals for enumeration
        addLiterals( enumeration, literals, true );

        // Return list with literals
        return literals;
    }

    /**
     * Add enumeration literals belonging to this enumeration. In case of
     * enumeration inheritance, also literals owned by the parent enumerations
     * will be added (recursively).
     *
     * @param enumeration the enumeration to add literals for
     * @param literals the list to add literals to
     */
    private static void addLiterals(
            Enumeration enumeration, List/*<EnumerationLiteral>*/ literals, boolean includePrivate ) {

        // Add literals to descriptors
        for ( Iterator i = enumeration.getOwnedLiterals().iterator(); i.hasNext(); ) {

            // Add next literal
            EnumerationLiteral literal = ( EnumerationLiteral ) i.next();

            // Get literal name
            String name = literal.getName();

            // Do not add private literals unless explicitly included
            if ( !includePrivate && VisibilityKind.PRIVATE_LITERAL.equals( literal.getVisibility() )) {
                continue;
            }

            // Check if there is a literal for this name already
            boolean add = true;
            // A name already collected hides the same name further up. A child literal therefore
            // overrides its parent's, and among parents the first one visited wins.
            for ( Iterator i2 = literals.iterator(); i2.hasNext(); ) {
                final EnumerationLiteral literal2 = ( EnumerationLiteral ) i2.next();
                if ( name.equals( literal2.getName() )) {
                    add = false;
                    break;
                }
            }

            // Add literal to list
            if ( add ) {
                literals.add( literal );
            }
        }

        // Add literals from parent enumerations if any
        for ( Iterator i = enumeration.getGenerals().iterator(); i.hasNext(); ) {

            // Get into next parent
            Classifier parent = ( Classifier ) i.next();

            // If parent is an enumeration, add its literals
            if ( parent instanceof Enumeration ) {
                // Parents are walked depth-first in getGenerals() order with includePrivate false.
                // Private literals are kept only from the enumeration the search started on.
                addLiterals(( Enumeration ) parent, literals, false );
            }
        }
    }

}
