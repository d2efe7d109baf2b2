package com.jalroria.mma.data.common;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("serial")
/**
 * Read-only mark kind of the special category with its own id and description.
 */
public class SpecialMarkKind extends MarkKind
{

	
	private static final Set<SpecialMarkKind> instances= new HashSet<SpecialMarkKind>();
	private static final Map<String, SpecialMarkKind> nameLookup = new HashMap<String,SpecialMarkKind>();
	private final String description;
	/**
	 * This id is separate from the creation id kept in MarkKind, and only getId returns it.
	 */
	private final int id;

	public SpecialMarkKind(String name, MarkType type, int id, String description)
	{
		// The category is always the special one, read-only, with cardinality 1; the kind is
		// found through this class's own name lookup.
		super("Special", name, type, null, true, 1);
		instances.add(this);
		this.description = description;
		nameLookup.put(name, this);
		// Both the name and the label are keys. For names without underscores they are the same
		// string.
		nameLookup.put(getLabel(), this);
		this.id = id;
	}
	
	@Override
	public String getValueLabel()
	{
		return getLabel();
	}
	
	public static Set<SpecialMarkKind> getAllInstances()
	{
		return instances;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	/**
	 * Searches either for value or label.
	 * 
	 * @param nameOrLabel
	 */
	public static SpecialMarkKind findByName(String nameOrLabel)
	{
		return nameLookup.get(nameOrLabel);
	}
	
	public int getId() 
	{
		return id;
	}

}
