package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.MarkKind;

/**
 * Designed to allow value validation of an item property.
 */
public interface PropertyValidator
{
	/**
	 * Determine whether a property has a valid value.
	 *
	 * @param markKind The kind of the property
	 * @param markValue
	 * 			  the object corresponding to the property.
	 *
	 * @return true if the property has a valid value.
	 */
	boolean isValid(MarkKind markKind, Object markValue);
}
