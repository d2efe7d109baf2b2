/*
 * Keeps one shared descriptor per mark kind, keyed by the kind's category and name joined with an
 * underscore, so category C and name N give the id C_N. The method of looks the key up in a static
 * map and creates and stores a descriptor only on the first request. Later calls with the same key
 * return that instance, keeping the category and label that were read the first time.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.data.common.MarkKind;

import java.util.HashMap;
import java.util.Map;

class MarkDescriptor
{
    private static Map descriptors = new HashMap();
    private String category;
    private String label;
    private String id;
    
    private MarkDescriptor(MarkKind markKind)
    {
        this.category = markKind.getCategory();
        this.label = markKind.getLabel();
        this.id = new StringBuilder()
            .append(markKind.getCategory()).append("_")
            .append(markKind.getName())
            .toString();
    }
    
    static MarkDescriptor of(MarkKind markKind)
    {
        String id = new StringBuilder()
            .append(markKind.getCategory()).append("_")
            .append(markKind.getName())
            .toString();
        MarkDescriptor descriptor = (MarkDescriptor)descriptors.get(id);
        if (descriptor == null)
        {
            descriptor = new MarkDescriptor(markKind);
            descriptors.put(id, descriptor);
        }
        return descriptor;
    }

    String getCategory()
    {
        return this.category;
    }

    String getLabel()
    {
        return this.label;
    }

    @Override
    public String toString()
    {
        return this.id;
    }
}
