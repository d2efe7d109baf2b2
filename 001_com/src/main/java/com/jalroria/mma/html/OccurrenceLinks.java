/*
 * Indexes model elements, including every descendant reached through related elements, by their
 * public concrete metaclass. On request it writes one occurrences page per metaclass. Pages are
 * written lazily, named after the scope and the metaclass key, and cached so each metaclass is
 * written at most once per instance. Counts and the set of root models come from the same index
 * built in the constructor.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.guideline.html.OccurrenceIndex;
import com.jalroria.mma.html2.FileUtils;
import com.jalroria.mma.html2.HtmlUtil;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.util.HtmlUtils;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class OccurrenceLinks implements OccurrenceIndex {

    /**
     * Maps the Ecore element of a public concrete metaclass to the set of elements of that class.
     */
    private final Map elementsByOwner = new HashMap();

    /**
     * Caches page file names by the requested metaclass's own Ecore element, not by its concrete
     * key.
     */
    private final Map fileNames = new HashMap();

    /**
     * Holds the root model of each metaclass that was encountered, which getAllElements returns.
     */
    private final Set usedKinds = new HashSet();

    /**
     * Paths are built by plain concatenation, so this value needs a trailing separator.
     */
    private final String outputDir;

    private final HtmlItemRenderer renderer;

    private final String scope;

    private final ReportContext settings;

    private static final String[] scripts = {
            ".." + HtmlUtils.slash + "sorttable.js",
            ".." + HtmlUtils.slash + "documentation.js",};

    OccurrenceLinks(Set all, String outputDir, HtmlItemRenderer renderer, ReportContext settings) {
        this.outputDir = outputDir;
        this.renderer = renderer;
        for (Iterator i = all.iterator(); i.hasNext();) {
            EModelElement element = (EModelElement) i.next();
            this.collect(this.elementsByOwner, element);
        }

        // Pages built from a whole set are prefixed "All". A scoped instance uses the scoped
        // element's key instead.
        this.scope = "All";
        this.settings = settings;
    }

    OccurrenceLinks(EModelElement scoped, String outputDir, HtmlItemRenderer renderer, ReportContext settings) {
        this.outputDir = outputDir;
        this.renderer = renderer;
        this.collect(this.elementsByOwner, scoped);
        this.scope = HtmlUtil.elementKey(scoped);
        this.settings = settings;
    }

    /**
     * Elements without a metaclass are not indexed, but their related elements are still visited.
     */
    void collect(Map index, EModelElement element) {
        MetaClass metaclass = ActivationManager.getDefaultManager().metaClassOf(element);
        if (metaclass != null) {
            this.usedKinds.add(metaclass.getRootModel());

            // Find the right key class
            EModelElement key = metaclass.getPublicConcreteMetaClass().getEcoreElement();

            // The first element for a key creates its set. Later elements join that set, and a
            // duplicate element is stored once.
            Set items = (Set) index.get(key);
            if (items == null) {
                items = new HashSet();
                index.put(key, items);
            }
            items.add(element);
        }

        // Recursion walks every related element returned here. An element reachable along two
        // paths is visited twice, but the set keeps it only once.
        Set children = ModelElementAccess.getRelatedElements(element, false);
        for (Iterator i = children.iterator(); i.hasNext();) {
            EModelElement child = (EModelElement) i.next();
            this.collect(index, child);
        }
    }

    private Set elementsFor(MetaClass metaClass) {
        MetaClass keyClass = metaClass.getPublicConcreteMetaClass();
        EModelElement key = keyClass.getEcoreElement();
        return (Set) this.elementsByOwner.get(key);
    }

    @Override
    public String getOccurrencePage(MetaClass metaClass) {
        // Returns null, and writes no file, when the metaclass has no occurrences.
        Set visible = this.elementsFor(metaClass);
        // No occurrences
        if (visible == null || visible.isEmpty()) {
            return null;
        }

        String fileName = (String) this.fileNames.get(metaClass.getEcoreElement());
        if (fileName != null) {
            return fileName;
        }
        // For the set constructor the name becomes "All_<key>_occurrences.html", where the key
        // comes from HtmlUtil.modelItemKey. The file is placed in the "content" folder under
        // outputDir.
        fileName = this.scope + "_" + HtmlUtil.modelItemKey(metaClass) + "_occurrences.html";
        PrintWriter out = FileUtils.openUtf8Writer(this.outputDir + "content" + File.separator + fileName);
        // If the writer cannot be opened, null is returned and nothing is cached, so a later call
        // tries again.
        if (out == null) {
            return null;
        }

        out.println(HtmlUtil.startDocument(
                ".." + HtmlUtils.slash + "documentation.css",
                "Occurrences of " + HtmlUtils.escapeText(metaClass.getName()),
                "",
                scripts,
                this.renderer.getUiContext()));

        String classVignette = this.renderer.getHtmlBuilder().span("subheader", this.renderer.quotedName(metaClass));
        String titleHtml = this.renderer.headerHtml(this.renderer.getHtmlBuilder().heading(1, null, "Occurrences")
                + classVignette);
        out.println(titleHtml);

        // Render the search results
        out.println(new SearchResultSection(this, this.renderer, this.settings, visible).render());

        out.close();
        out = null;

        // The name is cached only after the page has been fully written and closed.
        this.fileNames.put(metaClass.getEcoreElement(), fileName);

        return fileName;
    }

    @Override
    public int countOccurrences(MetaClass metaClass) {
        // A metaclass with no indexed elements counts as zero.
        Set visible = this.elementsFor(metaClass);
        if (visible == null) {
            return 0;
        } else {
            return visible.size();
        }

    }

    @Override
    public Set getAllElements() {
        return this.usedKinds;
    }

}
