package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.ModelNode;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Base class of the nodes of the model tree. A node has a name, a category, a set of problems
 * and the underlying Unified Modeling Language element.
 */
public abstract class ModelNode2 {

    /**
     * The name of the node.
     */
    protected final String name;

    /**
     * The category of the node.
     */
    private final String category;

    /**
     * The problem set contains any the problems associated with this node.
     */
    private final Set problems = new HashSet();

    /**
     * The underlying Unified Modeling Language model element.
     */
     private EModelElement model;

    /**
     * Construct a ModelNode with the specified name and category.
     * 
     * @param name the name
     * @param category the category
     */
    ModelNode2(final String name, final String category) {
        // Either argument may be null here, unlike the no-argument constructor, which uses empty
        // strings.
        super();
        this.category = category;
        this.name = name;
    }

    /**
     * Construct a ModelNode with no name or category.
     */
    protected ModelNode2() {
        // Empty strings rather than null, so getName() and getCategory() never return null for
        // nodes built this way.
        this.category = "";
        this.name = "";
    }

    /**
     * Returns the name of the node.
     * 
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Returns the category of the node.
     * 
     * @return the category
     */
    public String getCategory() {
        return this.category;
    }

    /**
     * Adds a problem to the problem set.
     * 
     * @param problem the problem
     */
    public void addProblem(final Problem problem) {
        // A set, so adding an equal problem twice keeps only one entry.
        this.problems.add(problem);
    }

    /**
     * Returns the problems of this node.
     * 
     * @return the problem set
     */
    public Set getProblems() {
        // This is the live set, not a copy, so anything a caller adds or removes changes this
        // node's problems.
        return this.problems;
    }

    /**
     * Sets the model.
     * 
     * @param model the Unified Modeling Language model object
     */
    public void setModel(final EModelElement model) {
        this.model = model;
    }

    /**
     * Returns the underlying Unified Modeling Language model element.
     * 
     * @return the model element, or null
     */
    public EModelElement getModel() {
        return this.model;
    }

    /**
     * Returns the node containing this node.
     * 
     * @return the container
     */
    public abstract ModelNode getContainer();

    /**
     * Returns the element group of this node.
     * 
     * @return the element group
     */
    public abstract MetaModel getPackage();

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void init() {
    }
}
