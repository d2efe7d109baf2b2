/*
 * Records metamodel problems per model node and kind, so each node-kind pair yields at most one
 * MetamodelProblem, and indexes the same problems by the node's owner MetaModel. ActivationManager
 * reads the per-model sets as pending changes and removes them when a model's last tracker is
 * released.
 */
package com.jalroria.mma.business.activation;

import com.jalroria.mma.business.problems.MetamodelProblem;
import com.jalroria.mma.business.problems.MetamodelProblemKind;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.definition.ModelUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DependencyIndex {
	/**
	 * Owner MetaModel to the set of its problems; getLinks returns the live set.
	 */
	private Map linksByObject = new HashMap();

	/**
	 * Model node to a map from problem kind to its single problem.
	 */
	private Map linksByRelation = new HashMap();

	public DependencyIndex() {
		super();
	}

	/**
	 * Example: addLink(k, n) twice creates one problem; a later addLink(k2, n) adds a second,
	 * filed under n's owner model in both maps.
	 */
	public void addLink(MetamodelProblemKind kind, ModelNode element) {
		MetamodelProblem problem = null;
		Map myLinks = (Map) linksByRelation.get(element);
		if (myLinks == null) {
			myLinks = new HashMap();
			linksByRelation.put(element, myLinks);
			problem = new MetamodelProblem(kind, element);
			myLinks.put(kind, problem);
		} else if (myLinks.get(kind) == null) {
			problem = new MetamodelProblem(kind, element);
			myLinks.put(kind, problem);
		}

		if (problem != null) {
			MetaModel model = ModelUtils.toOwnerModel(element);
			Set relatedLinks = (Set) linksByObject.get(model);
			if (relatedLinks == null) {
				relatedLinks = new HashSet();
				linksByObject.put(model, relatedLinks);
			}
			relatedLinks.add(problem);
		}

	}

	public Set getLinks(MetaModel model) {
		Set dependantElements = (Set) linksByObject.get(model);
		if (dependantElements == null) {
			return Collections.emptySet();
		}
		return dependantElements;
	}

	/**
	 * Checks whether there are any links registered for the given object
	 * 
	 * @param object
	 *          object to be checked for
	 * @return true if links are registered for the given object
	 */
	public boolean hasLinks(MetaModel object) {
		return linksByObject.get(object) != null;
	}

	public boolean hasAnyLinks() {
		for (Iterator sets = linksByObject.values().iterator(); sets.hasNext();) {
			Set set = (Set) sets.next();
			if (set == null || set.isEmpty()) {
				continue;
			}
			return true;
		}
		return false;
	}

	/**
	 * Builds a new set on each call, merging every model's problems.
	 */
	public Set getAllLinks() {
		Set allLinks = new HashSet();
		for (Iterator it = linksByObject.values().iterator(); it.hasNext();) {
			Set group = (Set) it.next();
			allLinks.addAll(group);
		}
		return allLinks;
	}

	public void clear() {
		linksByObject.clear();
		linksByRelation.clear();
	}

	/**
	 * Removes the relation entries keyed by each problem's getFeature(), then the model's own set.
	 */
	public void removeLinks(MetaModel model) {
		Set relatedLinks = (Set) linksByObject.get(model);
		if (relatedLinks != null) {
			for (Iterator links_it = relatedLinks.iterator(); links_it.hasNext();) {
				MetamodelProblem link = (MetamodelProblem) links_it.next();
				linksByRelation.remove(link.getFeature());
			}
			linksByObject.remove(model);
		}

	}

}
