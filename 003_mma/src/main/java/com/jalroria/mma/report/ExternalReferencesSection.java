/*
 * Builds the "External References" section of an element page entirely in its constructor. It
 * reads the element's set of external URL elements. For each one, the body mark gives the target
 * and the URL_MARK value gives the shown text, and one rendered reference is appended per usable
 * entry. markHasContent is called only when at least one reference was rendered.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.html.HtmlBuffer;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class ExternalReferencesSection extends Section {
    
    /**
     * Describes the string-valued display name mark that is read from each URL element.
     */
    private static MarkKind URL_MARK = new MarkKind("URL", "displayName", 
            com.jalroria.mma.data.common.MarkType.STRING, null, Boolean.TRUE, 1);

    ExternalReferencesSection(ItemHtmlRenderer htmlRenderer,
            PublishOptions pageOptions, EModelElement eme) {
        super(htmlRenderer, pageOptions, "External References");
        try {
            // Any exception while reading the set leaves the section without output.
            Object value = ModelElementAccess.getMarkValue(eme,
                    UmlMarkRegistry.externalUrlsProperty);
            if (value instanceof Set) {
                HtmlBuffer html = new HtmlBuffer();
                Iterator iter = ((Set) value).iterator();
                while (iter.hasNext()) {
                    Object obj = iter.next();
                    if (obj instanceof EModelElement) {
                        EModelElement urlElement = (EModelElement) obj;
                        Object displayName;
                        try {
                            // value is reused to hold the body. The loop already holds its own
                            // iterator, so this does not affect iteration.
                            value = ModelElementAccess.getMarkValue(urlElement,
                                    UmlMarkRegistry.bodyProperty);
                            displayName = ModelElementAccess.getMarkValue(urlElement, URL_MARK);
                        } catch (Exception e) {
                            // A reference whose marks cannot be read is skipped
                            continue;
                        }
                        // Bodies that are not strings are skipped. With no display name, the body
                        // is used as both text and target; with a string display name, that name
                        // becomes the text. Any other display name type is skipped.
                        if (value instanceof String) {
                            if (displayName == null) {
                                String reference = (String) value;
                                html.appendStringLine(h.renderExternalReference(reference,
                                        reference));
                                markHasContent();
                            } else if (displayName instanceof String) {
                                html.appendStringLine(h.renderExternalReference((String) displayName,
                                        (String) value));
                                markHasContent();
                            }
                        }
                    }
                }
                // The wrapper is appended even when no reference was rendered.
                out.appendStringLine(h.renderWrapped(html.toString()));
            }
        } catch (Exception e) {
            // Errors while reading the references are ignored
        }
    }

}
