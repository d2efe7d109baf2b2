package com.jalroria.mma.data.metamodel.builder;

import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.ReservedKeyword;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.uml.ConstraintUtils;


import org.eclipse.uml2.uml.Constraint;

/**
 * Written from its callers (MetaModelBuilder.applyConstraints): 003's data.uml.ConstraintUtils
 * read into 001's keyword and severity types.
 */
class ConstraintUtil {

	/** The severity of the constraint's stereotype. */
	static Severity getDescription(Constraint constraint) {
		return Severity.fromStereotype(constraint);
	}

	/** XOR, PARENT or SIBLINGS as the specification says, else null. */
	static ReservedKeyword getKind(Constraint constraint) {
		Keyword kind = ConstraintUtils.getConstraintKind(constraint);
		if (Keyword.XOR.equals(kind)) {
			return ReservedKeyword.XOR;
		}
		if (Keyword.PARENT.equals(kind)) {
			return ReservedKeyword.PARENT;
		}
		if (Keyword.SIBLINGS.equals(kind)) {
			return ReservedKeyword.SIBLINGS;
		}
		return null;
	}
}
