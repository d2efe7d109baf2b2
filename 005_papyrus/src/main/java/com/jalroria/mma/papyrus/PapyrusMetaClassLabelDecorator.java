package com.jalroria.mma.papyrus;

import com.jalroria.mma.ui.decorators.MetaClassLabelDecorator;

import org.eclipse.jface.viewers.ILightweightLabelDecorator;

/** Decorator to add meta class labels to the outline and explorer for model elements */
public class PapyrusMetaClassLabelDecorator extends MetaClassLabelDecorator implements ILightweightLabelDecorator {
}
