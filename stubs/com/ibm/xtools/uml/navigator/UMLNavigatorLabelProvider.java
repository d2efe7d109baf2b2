/* Stand-in for IBM Rational Software Architect (RSA), not served by any registry:
 * the Project Explorer labels of model elements and diagrams: the name, or the UML type for
 * an unnamed element. */
package com.ibm.xtools.uml.navigator;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.uml2.uml.NamedElement;

public class UMLNavigatorLabelProvider extends LabelProvider {

	@Override
	public String getText(Object object) {
		Object element = object instanceof ModelServerElement ? ((ModelServerElement) object).getElement() : object;
		String name = element instanceof NamedElement ? ((NamedElement) element).getName()
				: element instanceof Diagram ? ((Diagram) element).getName() : null;
		if (name != null && !name.isEmpty()) {
			return name;
		}
		return element instanceof EObject ? "<" + ((EObject) element).eClass().getName() + ">" : super.getText(object);
	}
}
