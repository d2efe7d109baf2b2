package com.jalroria.mma.ui.common;

import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.engine.binding.ActivationManager;

import java.util.Iterator;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Written from its caller (command.UnsetCommand, the quick fix "Change X to a Y"): changes an
 * element to another metaclass by giving it the static marks of that metaclass that it lacks, in
 * one command, as 001's change wizard does when nothing else needs asking.
 */
public final class FeatureEditor {

	private FeatureEditor() {
	}

	public static void unset(EModelElement element, MetaClass metaClass) {
		MarkValidator checker = ActivationManager.getDefaultManager().findProfileUp(element);
		ItemProperties marks = new ItemProperties(ModelElementAccess.getItemKind(element));
		for (Iterator i = metaClass.getAllProperties().iterator(); i.hasNext();) {
			MetaProperty property = (MetaProperty) i.next();
			if (property.isStatic() && !checker.checkElementMark(element, property)) {
				marks.setValue(property.getMetaclass(), checker.resolveMarkValue(property, new ElementContext(element)));
			}
		}
		ModelElementAccess.setProperties(element, marks);
	}
}
