/*
 * Filter that keeps only problems whose model element belongs to one editing domain, which the
 * view uses as the current editor's scope.
 */
package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.business.problems.Problem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.edit.domain.EditingDomain;

class EditorScopeFilter extends ProblemFilter {
	
	final ProblemView problemView;

	private final EditingDomain editingDomain;
	EditorScopeFilter(ProblemView problemView, EditingDomain editingDomain) {
		this.problemView = problemView;
		this.editingDomain = editingDomain;
	}

	public void reset() {
	}

	/**
	 * A null domain turns the filter off, so every problem passes. Otherwise the domain looked up
	 * for the problem's model element must equal the stored one.
	 */
	public boolean matches(Problem data) {
		if (editingDomain == null)
			return true;
		
		return editingDomain.equals(ModelElementAccess.getEditingDomain(data.getModelElement()));			
	}

	/**
	 * Same label pair as the all-activations filter: option name, then chosen value.
	 */
	public List describe() {
		List titles = new ArrayList(2);
		titles.add("Scope");
		titles.add("Current editor");
		return titles;		
	}
}
