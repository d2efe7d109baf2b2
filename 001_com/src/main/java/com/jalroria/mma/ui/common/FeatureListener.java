package com.jalroria.mma.ui.common;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.ModelAccessException;
import com.jalroria.mma.problem.Problem;

import java.util.Set;

/**
 * Written from its callers (the property sheet's editors and listeners) and its implementor
 * (wizards.GuidanceTextListener): told what the user focuses in the property sheet (001's form of
 * 003's ui.common.ModelListener).
 */
public interface FeatureListener {

	/** A property got the focus; the set holds the properties of its kind in the other selected metaclasses. */
	void propertySelected(MetaProperty property, Set types);

	void propertyCleared(MetaProperty property);

	void metaclassSelected(MetaClass metaclass);

	void problemSelected(Problem problem);

	void exceptionRaised(ModelAccessException exception);
}
