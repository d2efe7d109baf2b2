/*
 * Wraps a model element as an EMF node for the matrix. It caches the element's display name at
 * construction and collects the endpoints of relations that touch it in two sets.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.impl.EModelElementImpl;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.readonly.Endpoints;
import com.jalroria.mma.data.modelaccess.readonly.HasElement;
import com.jalroria.mma.data.modelaccess.readonly.RelationSet;

public class MatrixNode extends EModelElementImpl implements 
	RelationSet, HasElement {

	/**
	 * getTargetSet returns this set and getSourceSet returns outgoing, both live, so later
	 * additions show through; HashSet drops an endpoint already present by equals.
	 */
	private final Set incoming = new HashSet();
	private final Set outgoing = new HashSet();
	
	private final boolean relevant;
	private final EModelElement element;
	private final String name;
	
	final AbstractMatrix owner;
	
	MatrixNode(AbstractMatrix owner, 
			EModelElement element,
			boolean isRelevant)
	{
		this.owner = owner;
		this.relevant = isRelevant;
		this.element = element;
		// The name is computed once; later changes to the element are not reflected in it.
		this.name = ModelElementHelper.getDisplayName(element);
	}
	
	void addIncoming(Endpoints e) {
		incoming.add(e);
	}
	
	void addOutgoing(Endpoints e) {
		outgoing.add(e);
	}
		
	@Override
	public Set getSourceSet() {

		return outgoing;
	}
	
	@Override
	public Set getTargetSet() {

		return incoming;
	}

	/**
	 * Reports the relevance flag given at construction. CompleteNodeFilter excludes nodes for which it
	 * is true.
	 */
	@Override
	public boolean isComplete() {
		return relevant;
	}
		
	@Override
	public EModelElement getElement() {
		return element;
	}

	@Override
	public String getName() {
		return name;
	}
}
