package com.jalroria.mma.report;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.Comparator;

/**
 * Orders values by text, ignoring case. Values whose text is null sort after the others.
 */
class ValueTextComparator implements Comparator
{
	@Override
	public int compare(Object o1, Object o2)
	{
		// values without text are sorted last
		if (ModelElementAccess.toDisplayString(o1) == null)
		{
			return ModelElementAccess.toDisplayString(o2) == null ? 0 : 1;
		}
		if (ModelElementAccess.toDisplayString(o2) == null)
		{
			return -1;
		}
		return ModelElementAccess.toDisplayString(o1).compareToIgnoreCase(ModelElementAccess.toDisplayString(o2));
	}

}
