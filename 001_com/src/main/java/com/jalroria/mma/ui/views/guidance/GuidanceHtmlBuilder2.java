/*
 * Renders metamodel items as HTML for the guidance browser by overriding the guideline writer's
 * label and link hooks. Every link target is an internal key from keyFor, and lookupObject turns a
 * clicked key back into its object. Both directions live in two static maps shared by all
 * instances. Named elements take keys from HtmlUtil.itemKey, and other objects get increasing
 * numbers. Names are escaped with HtmlUtils.escapeText, and kind labels are italicised.
 */
package com.jalroria.mma.ui.views.guidance;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.ConstraintViolation;
import com.jalroria.mma.data.metamodel.GroupItem;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.MetamodelUtils;
import com.jalroria.mma.data.metamodel.NamedElement2;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.guideline.html.GuidelineHtmlWriter;
import com.jalroria.mma.html2.HtmlUtil;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.util.HtmlUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.emf.ecore.EModelElement;

class GuidanceHtmlBuilder2 extends GuidelineHtmlWriter
{
    /**
     * Two-way maps between keys and objects. They are filled only by keyFor and never cleared
     * here, so every object that has been given a link stays resolvable by its key.
     */
    private static final Map keyToObject = new HashMap(); 
    private static final Map objectToKey = new HashMap(); 

    // counter for keys of objects that are not named elements
    private static int nextKey = 0;

    //--------------------------------------------------------------------------

    GuidanceHtmlBuilder2(ImageRegistry imageProvider)
    {
        super( imageProvider, null );
    }

    //--------------------------------------------------------------------------

    @Override
    protected String anchor( String id, String text, String cssClass )
    {
        // The id goes through keyFor like any other object, so the href is an internal key that
        // lookupObject can resolve.
        String link = keyFor( id );
        return "<A class=\"guideline_link\" href=" + link + ">" + HtmlUtils.escapeText( text ) + "</A>";
    }

    @Override
    public String quotedName( MetaClass metaClass )
    {
        // A null metaclass renders as the plain text unknown, with no link.
        if ( metaClass == null )
        {
            return "unknown";
        }

        String name;
        try
        {
            // getName can throw ConstraintViolation, and the simple name is used in that case.
            name = metaClass.getName();
        }
        catch ( ConstraintViolation ex )
        {
            name = metaClass.getSimpleName();
        }

        // Plain ITEM kinds get only the link. Other kinds are prefixed by their icon, with the
        // kind's label as alt text.
        if (ItemKind.ITEM.equals( metaClass.getItemKind() ))
        {
            return linkTo( name, metaClass );
        }
        else
        {
            String title = metaClass.getItemKind().getLabel();
            String iconName = imageProvider.getImageLocation( metaClass );
            return imageTag( iconName, title ) + linkTo( name, metaClass );
        }
    }

    @Override
    public String quotedNameOrEmpty( MarkKindRegistry mark )
    {
        if ( mark == null )
        {
            return "unknown";
        }
        return linkTo( mark.getName(), mark );
    }

    private String linkTo(String text, NamedElement2 item)
    {
        // Uses the same markup as anchor, but the key is taken from the element object itself.
        String link = keyFor( item );
        return "<A class=\"guideline_link\" href=" + link + ">" + HtmlUtils.escapeText( text ) + "</A>";
    }

    @Override
    public String elementLabel( EModelElement element )
    {
        // An element with no metaclass is labelled unidentified, with its own icon and item kind.
        // Otherwise the metaclass link comes first, followed by the bold italic element label.
        if ( ActivationManager.getDefaultManager().metaClassOf( element ) == null )
        {
            return "unidentified " +
                   imageTag( imageProvider.imageNameFor( element ), ModelElementAccess.getItemKind( element ).getLabel() ) +
                   "<b><i>" + HtmlUtils.escapeText( ModelLabels.getElementLabel( element ) ) + "</i></b>";
        }
        else
        {
            return quotedName( ActivationManager.getDefaultManager().metaClassOf( element ) ) + " " +
                   "<b><i>" + HtmlUtils.escapeText( ModelLabels.getElementLabel( element ) ) + "</i></b>";
        }
    }

    @Override
    public String enumerationName( GroupItem item )
    {
        return linkTo( item.getName(), item );
    }

    @Override
    public String itemKindLabel(ItemKind kind)
    {
        // Italicises the base writer's label, and markKindLabel does the same for mark kinds.
        return "<I>" + super.itemKindLabel( kind ) + "</I>";
    }

    @Override
    public String markKindLabel(MarkKind kind)
    {
        return "<I>" + super.markKindLabel( kind ) + "</I>";
    }

    @Override
    public String kindLabel( MetaProperty role )
    {
        // The link text is the label of the property's metaclass, but the link resolves to the
        // property itself.
        return linkTo( role.getMetaclass().getLabel(), role );
    }

    @Override
    public String passThrough( String in )
    {
        return "<I>" + HtmlUtils.escapeText( in ) + "</I>";
    }

    //--------------------------------------------------------------------------

    String imageTag( String filename, String title )  // package
    {
        // With no file name there is no image at all, so callers can concatenate the result
        // unconditionally.
        if ( filename == null ) return "";
        return "<IMG src=\"" + filename + "\" alt=\"" + title + "\">&nbsp;";
    }

    String format( String text )
    {
        return HtmlUtils.escapeText(text);
    }

    //--------------------------------------------------------------------------

    /* create an (internal) key for an object */
    static String keyFor( Object obj )  // package
    {
        // The lookup comes first, so an object keeps the key it got on its first call. For
        // example, a first unnamed object gets "1", the next one gets "2", and a repeat of the
        // first returns "1" again.
        String key = (String) objectToKey.get( obj );
        if ( key == null )
        {
            if (obj instanceof NamedElement2)
            {
                // Named elements take their key from HtmlUtil.itemKey, so the counter advances
                // only for other objects.
                key = HtmlUtil.itemKey( (NamedElement2) obj );
            }
            else
            {
                key = Integer.toString( ++nextKey );
                keyToObject.put( key, obj );
                objectToKey.put( obj, key );
            }
            keyToObject.put( key, obj );
            objectToKey.put( obj, key );
        }
        return key;
    }

    /**
     * Returns null for a key that keyFor never produced.
     */
    static Object lookupObject( String key )
    {
        return keyToObject.get( key );
    }

    //--------------------------------------------------------------------------

    @Override
    public String joinNames(Collection items, String separator)
    {
        // Fewer than two items are joined inline with the separator, and zero items give an empty
        // string. Two or more become a bulleted list in which the separator is ignored; for
        // example, three metaclasses yield a ul with three li entries.
        if ( items.size() < 2 )
        {
            StringBuilder sb = new StringBuilder();
            String sep = "";
            for (Iterator iterator = MetamodelUtils.sortedByOrder( items ).iterator(); iterator.hasNext();)
            {
                // Each element is cast to MetaClass, so the collection must hold only metaclasses.
                MetaClass item = (MetaClass) iterator.next();
                sb.append( sep + quotedName( item ) );
                // The separator is set after the first item, so it appears only between items.
                sep = separator;
            }
            return sb.toString();
        }
        else
        {
            StringBuilder sb = new StringBuilder( "<ul>" );
            for (Iterator iterator = MetamodelUtils.sortedByOrder( items ).iterator(); iterator.hasNext();)
            {
                MetaClass item = (MetaClass) iterator.next();
                sb.append( "<li>" + quotedName( item ) + "</li>" );
            }
            sb.append( "</ul>" );
            return sb.toString();
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public String headerBlock(String label)
    {
        return "<h1 class=\"header\">" + label + "</h1>";
    }
}
