/*
 * Builds the HTML page that documents one model element. It gathers the element's related elements
 * and assembles a fixed sequence of sections. It then writes a header made of a link, a path and a
 * menu, followed by name problems, inline documentation, each section's output and the page close.
 * All instances share one static accept-all context and one static page factory, while the
 * renderer and the publish options come from the caller. The menu and the body both call render()
 * on the same section objects, so each section renders twice per page.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.html.HtmlBuffer;
import com.jalroria.mma.html.HtmlPages;
import com.jalroria.mma.ui.common.IconCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class ElementDocumenter {

    public static final ReportContext acceptAll = new AcceptAllFilter();
    
    /**
     * Shared by every documenter; being an ItemPageFactory, it builds a fresh page on each request
     * instead of reusing one.
     */
    private static final CachingItemPageFactory itemPageFactory = new ItemPageFactory();

    private final ItemHtmlRenderer renderer;

    private final PublishOptions context;

    private final PageContext pageContext;
    
    public ElementDocumenter(ItemHtmlRenderer renderer, PublishOptions publishOptionsFilter, IconCache publishOptions) {
    	this.renderer = renderer;
    	this.context = publishOptionsFilter;
        // Pairs the shared accept-all filter with this documenter's options and the shared
        // factory, so every visibility check made through this context accepts the element.
        pageContext = new PageContext(acceptAll, context, itemPageFactory);    	
    }
    
    public String renderElementPage(EModelElement element) {
        HtmlBuffer sb = new HtmlBuffer();

        // Passes true to getRelatedElements, whereas OccurrenceIndex passes false when it walks
        // children.
        Set subElements = ModelElementAccess.getRelatedElements(element, true);
        
        // The order of this list fixes both the order of the menu entries and the order of the
        // sections in the body.
        List sections = new ArrayList();

        // Header and Attributes
        sections.add(new PropertiesSection(renderer, context, element));
        
        // Diagrams and Contents
        sections.add(new DiagramContentSection(renderer, pageContext, context, element));

        // Elements of Element
        sections.add(new ElementsSection(renderer, pageContext, element, ElementUtils.filterVisible(ElementDocumenter.acceptAll, subElements)));

        // Relations
        sections.add(new OutgoingRelationsSection(renderer, context, itemPageFactory, element));

        // Connected elements
        sections.add(new ConnectedElementsSection(renderer, pageContext, element));        

        // Incoming Relations
        sections.add(new IncomingRelationsPage (renderer, context, itemPageFactory, element));        
        
        // External Elements "Usage"
        sections.add(new ExternalReferencesSection(renderer, context, element));        
        
        // Other Problems and Documentation
        sections.add(new OtherProblemsSection(renderer, context, element));        

        // The menu holds the header link, then the path to the documented element, then links to
        // the non-empty sections; renderHeaderPair wraps it all as the page header.
        HtmlBuffer menu = new HtmlBuffer();
        
        menu.appendStringLine(renderer.renderHeaderLink(element));
        menu.appendStringLine(renderer.renderPath(findDocumentedElement(element), element));
        // Menu        
        menu.appendStringLine(buildMenu(sections));
                    
        sb.appendStringLine(renderer.renderHeaderPair(menu.toString()));
        
        // Main Content
        sb.appendStringLine(renderer.renderNameProblem(element));
        sb.appendStringLine(renderer.renderDocumentation(element, "documentationInline", true));

        // Sections
        for (Iterator i = sections.iterator(); i.hasNext(); ) {
        	Section section = (Section) i.next();
        	sb.appendStringLine(section.render());
        }

        sb.appendStringLine(HtmlPages.closePage());
        return sb.toString();
    }
	
	/**
	 * Picks the element handed to renderPath: the result of findFirstOwner, or, when that is null,
	 * the top ancestor when depth exceeds 3 and null otherwise.
	 */
	private EModelElement findDocumentedElement(EModelElement element) {
        EModelElement current = findFirstOwner(element);
        if (current == null) {
        	// depth comes from the publish options, so shallow publishing settings leave
        	// renderPath without a documented element.
        	if (context.depth > 3) {
        		return findTopAncestor(element);
        	}

            return null;
        } else {
            return current;
        }
	}

	/**
	 * Climbs getSemanticElement until it yields null and returns the last element reached.
	 * Example: A whose parent is B, with B having no parent, returns B; an element without a
	 * parent returns itself.
	 */
	private EModelElement findTopAncestor(EModelElement element) {
		EModelElement parent = ModelElementAccess.getSemanticElement(element);
		return (parent == null) ? element : findTopAncestor(parent);
	}

	private EModelElement findFirstOwner(EModelElement current) {
        if (current == null) {
            return null;
        }
        
        return findFirstOwner(ModelElementAccess.getSemanticElement(current));
    }

	/**
	 * Renders each section here only to test for empty output. Only sections with non-empty HTML
	 * get a menu entry, which links to the section's anchor id and shows its label.
	 */
	private String buildMenu(List sections) {
		HtmlBuffer menuItems = new HtmlBuffer();
		menuItems.appendStringLine("<ul class=\"menu\">");
		for (Iterator i = sections.iterator(); i.hasNext(); ) {
			Section section = (Section) i.next();
			String renderedSection = section.render();
			if (!"".equals(renderedSection)) {
				menuItems.appendStringLine("<li class=\"menu\"><a href=\"#" + section.getAnchorId() + "\">" + section.getLabel() + "</a></li>");
			}
		}
        menuItems.appendStringLine("</ul>");
        return menuItems.toString();
	}	
}
