/*
 * Hands out one shared key object per mark category and name. of() caches each new key in a static
 * map and returns the cached one afterwards, so keys work as map keys by identity. toString yields
 * 'category_name', from which page file names are built.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.data.common.MarkKind;

import java.util.HashMap;
import java.util.Map;

class PropertyKey
{
    private static Map instances = new HashMap();

    private String category;

    private String label;

    private String key;
    
    /**
     * Category and label come from whichever mark first created the key.
     */
    private PropertyKey(MarkKind mark)
    {
        super();
        this.category = mark.getCategory();
        this.label = mark.getLabel();
        this.key = mark.getCategory() + "_" + mark.getName();
    }

    static PropertyKey of(MarkKind mark)
    {
        String mapKey = mark.getCategory() + "_" + mark.getName();
        PropertyKey instance = (PropertyKey) instances.get(mapKey);
        if (instance == null)
        {
            instance = new PropertyKey(mark);
            instances.put(mapKey, instance);
        }
        return instance;
    }

    String getCategory()
    {
        return category;
    }

    String getLabel()
    {
        return label;
    }

    @Override
    public String toString()
    {
        return key;
    }

}
