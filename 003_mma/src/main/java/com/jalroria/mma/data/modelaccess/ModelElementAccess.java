package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemMarkKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.modelaccess.readonly.HasElement;
import com.jalroria.mma.data.modelaccess.readonly.RelationBase;
import com.jalroria.mma.data.uml.ClassHierarchy;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.CommonUi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.RunnableWithResult;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.EMFCommandTransaction;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.uml2.uml.ActivityParameterNode;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Comment;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.InstanceValue;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.TypedElement;
import org.eclipse.uml2.uml.ValueSpecification;

/**
 * This class provides access to the UML model content and diagram data.
 * It supplements ToolAccessRegistry by adding basic common operations to the actual model. 
 */
public class ModelElementAccess {

	/**
	 * Shared hand-off slot, neither per call nor per thread. createInProject, createElement and
	 * createNestedModel clear it before their command runs and return what it holds after.
	 */
	static EModelElement lastCreatedElement = null; 
	/**
	 * Holds both nodes and edges. addEdgeToDiagram stores the edge it creates here, and
	 * addToDiagram returns this field cast to Node after its command runs.
	 */
	static Object lastCreatedEdge = null;
	/**
	 * Every command label built in this class starts with this prefix, and isMmaCommandEvent
	 * recognizes this class's own commands only by it. Changing it changes which change events
	 * count as coming from here.
	 */
	final static String commandPrefix = "MMA: ";
	/**
	 * When true, every query calls ModelQueries or ClassHierarchy directly instead of wrapping the
	 * call in runExclusive on the element's editing domain. This is static, process-wide state.
	 */
	private static boolean bypassTransactions = false;
	/**
	 * Reset to null by fixDocumentation before the fix command runs and returned after it, so the
	 * command's result travels through this field.
	 */
	static List fixedDocumentation = null;
	

	/*
	 * ============================================================================
	 * Model object queries
	 * ============================================================================
	 */


	public static boolean isNamespace(EModelElement element) {
		return ((element instanceof Namespace));
	}

	/**
	 * Only events whose transaction carries a command are considered; any other transaction gives
	 * false. Any label starting with the prefix matches.
	 */
	public static boolean isMmaCommandEvent(ResourceSetChangeEvent event) {
		if (event.getTransaction() instanceof EMFCommandTransaction) {
			if (((EMFCommandTransaction)event.getTransaction()).getCommand().getLabel().startsWith(commandPrefix)) {
				return true;
			}
		}
		return false;
	}
	
	
	public static void setBypassTransactions(boolean bypassTransactions_) {
		bypassTransactions = bypassTransactions_;
	}

	public static boolean isBypassTransactions() {
		return bypassTransactions;
	}
	


	/**
	 * Used to mark an element for removal. 
	 * @param element the model element the operation is performed on.
	 * @param flag the flag to be set.
	 * @return the number of flags set, 0 on error.
	 */
	public static int markForRemovalCount(EModelElement element, boolean flag) {
		int count = 0;
		
		// Any exception, including one from a missing domain, gives 0.
		try {
			if (bypassTransactions) {
				return ModelQueries.markForRemoval(element, flag);
			} else {
				Object rv = getEditingDomain(element).runExclusive(new MarkForRemovalCountRunner(element, flag));
				getEditingDomain(element).runExclusive(new MarkForRemovalRunner(element, flag));
				count = ((Integer)rv).intValue();
			}
		} catch (Exception e) {
			count = 0;
		}
		return count;
	
	}
	
	public static boolean isNamespaceElement(EModelElement element) {
		return (element instanceof Namespace);
		
	}
	


	/**
	 * Falls back to the registry's default domain when the element is null or belongs to no
	 * transactional domain. The result can still be null. Callers that check for null then run the
	 * query without a transaction.
	 */
	public static TransactionalEditingDomain getEditingDomain(EModelElement element) {
		TransactionalEditingDomain ted;
		if (element == null) {
			ted = ToolAccessRegistry.getModelAccess().getEditingDomain();
		} else {
            ted = TransactionUtil.getEditingDomain(element);
            if (ted == null) {
                ted = ToolAccessRegistry.getModelAccess().getEditingDomain();
            }
		}
		if (ted != null) {
			return ted;
		} else {
			return null;
		}
	}

	
    /**
     * Relations answer only the source and target marks, read from the relation without a
     * transaction. HasElement wrappers are unwrapped and their inner element is queried. An
     * interrupted exclusive run gives null, the same as having no value.
     */
    public static Object getMarkValue(final EModelElement element, final MarkKind mark) {
    	if (element instanceof RelationBase) {
    		return getRelationMark((RelationBase)element, mark);
    	} else if (element instanceof HasElement) {
    		return getMarkValue(((HasElement)element).getElement(), mark);
    	} else {
	    	if (bypassTransactions) {
	    		return ModelQueries.getMarkValue(element, mark);
	    	} else {
		    	TransactionalEditingDomain domain = getEditingDomain(element);
		    	if (domain == null) {
		    		return ModelQueries.getMarkValue(element, mark);
		    	} else {
		    		try {
		    			return domain.runExclusive(new MarkValueRunnable(element, mark));
		    		} catch (InterruptedException e) {
		    			return null;
		    		}
		    	}
	    	}
    	}
    }

    


	/**
     * Get a reference (an element in the UML model) value to a named property of an element.
     * @param element - the element that has the property.
     * @param mark    - the ID of the property.
     * @return the element referenced, or null if no element is referenced.
     */
    public static EModelElement getMarkElement(EModelElement element, ItemMarkKind mark) {
		// A value of any other type is reported by printing a stack trace and treated as no
		// reference; no exception reaches the caller.
		Object referenced = getMarkValue(element, mark);
		EModelElement elementRef;
		if (referenced instanceof EModelElement) {
			elementRef = (EModelElement)referenced;
		} else if (referenced == null) {
			elementRef = null;
		} else {
			new RuntimeException("Unexpected " + mark.getLabel() + " value type:" + 
									referenced.getClass().getName()).printStackTrace();
			elementRef = null;
		}
		return elementRef;
	}

	/**
     * Get a String value of a property of an element.
     * @param element - the element that has the property.
     * @param mark    - the ID of the property.
     * @return the String value, or null if no value for this property.
     */
	public static String getStringMark(EModelElement element, MarkKind mark) {
		Object value;
		String text;
		// A mark that is not of type STRING is never queried; the misuse is printed and null
		// returned.
		if (MarkType.STRING.equals(mark.getType())) {
			value = getMarkValue(element, mark);
			if (value instanceof String) {
				text = (String)value;
			} else if (value == null) {
				text = null;
			} else {
				new RuntimeException("Unexpected " + mark.getLabel() + " value type:" + 
									value.getClass().getName()).printStackTrace();
				text = null;
			}
		} else {
			new RuntimeException("Incorrect " + mark.getLabel() + " item query").printStackTrace();
			text = null;
		}
		return text;
	}

	/**
     * Get a boolean value of a property of an element.
     * @param element - the element that has the property.
     * @param mark    - the ID of the property.
     * @return the boolean flag value, or false for no value, null value or non-boolean property.
     */
	public static boolean getBooleanMark(EModelElement element, MarkKind mark) {
		// Same rule as getStringMark. A mark that is not BOOLEAN is not queried and gives false,
		// as does a missing or mistyped value.
		if (MarkType.BOOLEAN.equals(mark.getType())) {
			Object bool = getMarkValue(element, mark); 
			if (bool instanceof Boolean) {
				return ((Boolean)bool).booleanValue();
			} else if (bool == null) {
				return false;
			} else {
				new RuntimeException("Unexpected " + mark.getLabel() + 
									 " value type:" + bool.getClass().getName()).printStackTrace();
				return false;
			}
		} else {
			new RuntimeException("Incorrect " + mark.getLabel() + " item query").printStackTrace();
			return false;
		}
	}

	
	/**
	 * Resolve mark labeled "source" or "target" for a relation.
	 * @param relation the relation this mark value is resolved for.
	 * @param mark the mark determines the requested relation.
	 * @return the element opposite to the item the query is performed on, null if unresolved.
	 */	
	private static Object getRelationMark(RelationBase relation, MarkKind mark) {
		// Marks are compared with the registry's source and target constants; any other mark gives
		// null.
		if (UmlMarkRegistry.sourceRelation.equals(mark)) {
			return relation.getSource();
		} else if (UmlMarkRegistry.targetRelation.equals(mark)) {
			return relation.getTarget();
		} else {
			return null;
		}
	}

	

    /**
     * Resolve the element associated with a diagram item, or the parent/namespace if it is no diagram item. 
     * @param element the element the query is performed on.
     * @return the resolved element, null on error.
     */
	public static EModelElement getSemanticElement(EModelElement element) {
    	// Any exception while resolving gives null.
    	try {
			if (bypassTransactions) {
				return ModelQueries.getParentElement(element);
			} else {
		    	TransactionalEditingDomain domain = getEditingDomain(element);
		    	if (domain == null) {
		    		return ModelQueries.getParentElement(element);
		    	} else {
		    		return (EModelElement)domain.runExclusive(new ParentElementRunnable(element));
		    	}
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Elements that are not a NamedElement, null included, give null.
	 */
	public static EModelElement getNearestPackage(EModelElement element) {
		if (element instanceof NamedElement) {
			return ((NamedElement)element).getNearestPackage();
		} else {
			return null;
		}
	}

	
	/**
	 * Find the chain of owners that link two elements.
	 * @param first the starting element of the chain.
	 * @param last the terminating element of the chain.
	 * @return the list of elements linking "first" and "last", empty on error.
	 */
    @SuppressWarnings("unchecked")
	public static List findImportPath(EModelElement first, EModelElement last) {
		List result;
    	try {
			if (bypassTransactions) {
				return ModelQueries.findImportPath(first, last);
			} else {
		    	// The domain is taken from the last element of the chain, not the first.
		    	TransactionalEditingDomain domain = getEditingDomain(last);
		    	if (domain == null) {
		    		return ModelQueries.findImportPath(first, last);
		    	} else {
		    		// The value returned by runExclusive is not used; the list is read from the
		    		// runnable once the exclusive run has completed.
		    		RunnableWithResult<List> query = new ImportPathTask(first, last);
		    		domain.runExclusive(query);
		    		return query.getResult();
		    	}
			}
		} catch (Exception e) {
			result = new ArrayList();
		}
		return result;
    }

    
    /**
	 * Resolve the elements an element depends on.
	 * @param element the element the query is performed on.
	 * @return the set of elements, empty on error.
	 */
	@SuppressWarnings("unchecked")
	public static Set getReferencedElements(EModelElement element) {
    	Set result = null;
    	try {
			if (bypassTransactions) {
				return ModelQueries.getImportedPackagesRecursive(element);
			} else {
		    	TransactionalEditingDomain domain = getEditingDomain(element);
		    	if (domain == null) {
		    		return ModelQueries.getImportedPackagesRecursive(element);
		    	} else {
		    		RunnableWithResult<Set> query = new ImportedPackagesTask(element);
		    		domain.runExclusive(query);
		    		return query.getResult();
		    	}
			}
		} catch (Exception e) {
			result = new HashSet();
		}
		return result;
    	
    }
	
	
	
	/**
	 * Resolve the elements depending on a given element.
	 * @param element the element the query is performed on.
	 * @return the set of elements, empty on error.
	 */
	@SuppressWarnings("unchecked")
	public static Set getReferencingElements(EModelElement element) {
		Set result = null;
    	try {
			if (bypassTransactions) {
				return ModelQueries.getDiagramsRecursive(element);
			} else {
		    	TransactionalEditingDomain domain = getEditingDomain(element);
		    	if (domain == null) {
		    		return ModelQueries.getDiagramsRecursive(element);
		    	} else {
		    		RunnableWithResult<Set> query = new RecursiveDiagramsTask(element);
		    		domain.runExclusive(query);
		    		return query.getResult();
		    	}
			}
		} catch (Exception e) {
			result = new HashSet();
		}
		return result;
	}

	
	/**
	 * Collect elements related to an element.
	 * @param element the element the query is performed on.
	 * @param search flag passed on to the query.
	 * @return the set of related elements, empty if element is null or on error.
	 */
	@SuppressWarnings("unchecked")
	public static Set getRelatedElements(final EModelElement element, final Boolean search) {
		// Null is answered here before any domain lookup, since getEditingDomain(null) resolves to
		// the default domain.
		if (element == null) {
			return new HashSet();
		}
		try {
			if (bypassTransactions) {
				// search is unboxed, so a null flag fails and ends in the empty set from the
				// catch.
				return ModelQueries.getRelatedElements(element, search.booleanValue());
			} else {
		    	TransactionalEditingDomain domain = getEditingDomain(element);
		    	if (domain == null) {
		    		return ModelQueries.getRelatedElements(element, search.booleanValue());
		    	} else {
		    		RunnableWithResult<Set> query = new RelatedElementsTask(element, search);
		    		domain.runExclusive(query);
		    		return query.getResult();
		    	}
			}

		} catch (Exception e) {
			return new HashSet();
		}
	}

	/**
	 * Collect package elements related to an element.
	 * @param element the element the query is performed on.
	 * @param abstractLevel flag passed on to the query.
	 * @return the set of elements, empty if element is null or on error.
	 */
	public static Set getImportedElements(final EModelElement element, final boolean abstractLevel) {
		if (element == null) {
			return new HashSet();
		}
		try {
			if (bypassTransactions) {
				return ModelQueries.getImportedElements(element, abstractLevel);
			} else {
		    	TransactionalEditingDomain domain = getEditingDomain(element);
		    	if (domain == null) {
		    		return ModelQueries.getImportedElements(element, abstractLevel);
		    	} else {
                    RunnableWithResult<Set> query = new ImportedElementsTask(element, abstractLevel);
		    		domain.runExclusive(query);
		    		return query.getResult();
		    	}
			}

		} catch (Exception e) {
			return new HashSet();
		}
	}

	/**
	 * Collect elements reachable starting from an element.
	 * @param element the element the query starts from.
	 * @param owned flag passed on to the query.
	 * @return the set of reachable elements, empty on error.
	 */
	public static Set collectReachable(final EModelElement element, boolean owned) {
		try {
			if (bypassTransactions) {
				return ModelQueries.collectReachable(element, Boolean.valueOf(owned));
			} else {
		    	TransactionalEditingDomain domain = getEditingDomain(element);
		    	if (domain == null) {
		    		return ModelQueries.collectReachable(element, Boolean.valueOf(owned));
		    	} else {
                    RunnableWithResult<Set> query = new ReachableElementsRunner(element, owned);
		    		domain.runExclusive(query);
		    		return query.getResult();
		    	}
			}

		} catch (Exception e) {
			return new HashSet();
		}
	}



	/**
	 * Count the elements that depend on a model element.
	 * @param element the element the query is performed on.
	 * @return the number of dependent elements, 0 on error.
	 */
	public static int countReferences(EModelElement element) {
		int result = 0;
		try {
			if (bypassTransactions) {
				return ModelQueries.countDependentElements(element);
			} else {
		    	TransactionalEditingDomain domain = getEditingDomain(element);
		    	if (domain == null) {
		    		return ModelQueries.countDependentElements(element);
		    	} else {
		    		 RunnableWithResult<Integer> query = new DependentElementCountRunner(element);
		    		domain.runExclusive(query);
		    		return query.getResult().intValue();
		    	}
			}
			
		} catch (Exception e) {
			result = 0;
		}
		return result;
    }

	/**
	 * Find out whether a model element is packageable.
	 * @param element - the model element being queried
	 * @return the query result, false on error.
	 */
	public static boolean hasAnyReference(EModelElement element) {
		try {
			if (bypassTransactions) {
				return ModelQueries.isPackageable(element);
			} else {
		    	TransactionalEditingDomain domain = getEditingDomain(element);
		    	if (domain == null) {
		    		return ModelQueries.isPackageable(element);
		    	} else {
		    		 RunnableWithResult<Boolean> query = new IsPackageableRunner(element);
		    		domain.runExclusive(query);
		    		return query.getResult().booleanValue();
		    	}
			}
			
		} catch (Exception e) {
			return false;
		}
	}

	
	/**
	 * Get a description for a model element indicating what kind of element it is.
	 * @param element the element the query is performed on.
	 * @return the string descriptor for the kind of element, null on error.
	 */
	public static String getDisplayName(EModelElement element) {
		try {
			if (bypassTransactions) {
				return ModelQueries.getIconKey(element);
			} else {
		    	TransactionalEditingDomain domain = getEditingDomain(element);
		    	if (domain == null) {
		    		return ModelQueries.getIconKey(element);
		    	} else {
		    		return (String)domain.runExclusive(new IconKeyRunner(element));
		    	}
			}
		} catch (Exception e) {
			return null;
		}
	}

	
	/**
	 * Find out an element's item kind descriptor.
	 * @param element - the model element being queried
	 * @return instance of ItemKind corresponding to the input parameter.
	 */
	public static ItemKind getItemKind(EModelElement element) {
		// Only exceptions from the exclusive run are caught and turned into null; the bypass and
		// null-domain paths let exceptions through.
		if (bypassTransactions) {
			return ModelQueries.getItemKind(element);
		} else {
	    	TransactionalEditingDomain domain = getEditingDomain(element);
	    	if (domain == null) {
	    		return ModelQueries.getItemKind(element);
	    	} else {
	    		try {
	    			return (ItemKind)domain.runExclusive(new ItemKindRunner(element));
	    		} catch (Exception e) {
	    			return null;
	    		}
	    	}
		}
	}
	

	
	/**
	 * Get list of elements linked to the owner element through an association link.
	 * @param element the UML item the operation is performed on.
	 * @return all member ends of the associations the element participates in.
	 */
	@SuppressWarnings("unchecked")
	public static List getLinkedElements(EModelElement element) {
		List result = null;
		try {
			if (bypassTransactions) {
				return ModelQueries.getAssociationMemberEnds(element);
			} else {
		    	TransactionalEditingDomain domain = getEditingDomain(element);
		    	if (domain == null) {
		    		return ModelQueries.getAssociationMemberEnds(element);
		    	} else {
		    		RunnableWithResult<List> query = new AssociationMemberEndsRunner(element);
		    		domain.runExclusive(query);
		    		return query.getResult();
		    	}
			}
		} catch (Exception e) {
			result = new ArrayList();
		}		
		return result;
	}
	


	


	/**
	 * Collect the models visible from an element.
	 * @param element the element the query is performed on.
	 * @return the set of visible models, empty on error.
	 */
	@SuppressWarnings("unchecked")
	public static Set getOwnedElements(EModelElement element) {
		Set result = null;
		try {
			if (bypassTransactions) {
				return ModelQueries.collectVisibleModels(element);
			} else {
		    	TransactionalEditingDomain domain = getEditingDomain(element);
		    	if (domain == null) {
		    		return ModelQueries.collectVisibleModels(element);
		    	} else {
		    		RunnableWithResult<Set> query = new VisibleModelsRunner(element);
		    		domain.runExclusive(query);
		    		return query.getResult();
		    	}
			}
			
		} catch (Exception e) {
			result = new HashSet();
		}
		return result;
	}

	

	/**
	 * Get the diagram node elements of an element.
	 * @param element - the element the query is performed on.
	 * @return the set of elements found, empty on error.
	 */
	public static Set getDiagramNodeElements(EModelElement element) {
		return getDiagramNodeElements(element, false);
	}

	/**
	 * Get the diagram node elements of an element.
	 * @param element - the element the query is performed on.
	 * @param nested - collect transitively nested elements if true.
	 * @return the set of elements found, empty on error.
	 */
	@SuppressWarnings("unchecked")
	public static Set getDiagramNodeElements(EModelElement element, boolean nested) {
		try {
			if (bypassTransactions) {
				return ModelQueries.getDiagramNodeElements(element, nested);
			} else {
		    	TransactionalEditingDomain domain = getEditingDomain(element);
		    	if (domain == null) {
		    		return ModelQueries.getDiagramNodeElements(element, nested);
		    	} else {
		    		RunnableWithResult<Set> query = new DiagramNodeElementsRunner(element, nested);
		    		domain.runExclusive(query);
		    		return query.getResult();
		    	}
			}
			
		} catch (Exception e) {
			return new HashSet();
		}
	}

	
    /**
     * Get the diagram edge elements of an element.
     * @param element - the element the query is performed on.
     * @return the set of edge elements found, empty on error.
     */
	@SuppressWarnings("unchecked")
	public static Set getDiagramEdgeElements(EModelElement element) {
		try {
			if (bypassTransactions) {
				return ModelQueries.getDiagramEdgeElements(element);
			} else {
		    	TransactionalEditingDomain domain = getEditingDomain(element);
		    	if (domain == null) {
		    		return ModelQueries.getDiagramEdgeElements(element);
		    	} else {
		    		RunnableWithResult<Set> query = new DiagramEdgeElementsRunner(element);
		    		domain.runExclusive(query);
		    		return query.getResult();
		    	}
			}

		} catch (Exception e) {
			return new HashSet();
		}
	}
	
	@SuppressWarnings("unchecked")
	public static Set getModelRelatedElements(EModelElement element) {
		try {
			if (bypassTransactions) {
				return ModelQueries.getModelRelatedElements(element);
			} else {
		    	TransactionalEditingDomain domain = getEditingDomain(element);
		    	if (domain == null) {
		    		return ModelQueries.getModelRelatedElements(element);
		    	} else {
		    		RunnableWithResult<Set> query = new ModelRelatedElementsRunner(element);
		    		domain.runExclusive(query);
		    		return query.getResult();
		    	}
			}

		} catch (Exception e) {
			return new HashSet();
		}
	}
	
	@SuppressWarnings("unchecked")
	public static Set getEndpointElements(EModelElement element) {
		try {
			if (bypassTransactions) {
				return ModelQueries.getEndpointElements(element);
			} else {
		    	TransactionalEditingDomain domain = getEditingDomain(element);
		    	if (domain == null) {
		    		return ModelQueries.getEndpointElements(element);
		    	} else {
		    		RunnableWithResult<Set> query = new EndpointElementsRunner(element);
		    		domain.runExclusive(query);
		    		return query.getResult();
		    	}
			}

		} catch (Exception e) {
			return new HashSet();
		}
	}



	public static Set getAdditionalElements(EModelElement element) {
		try {
			if (bypassTransactions) {
				return ModelQueries.getAdditionalElements(element);
			} else {
		    	TransactionalEditingDomain domain = getEditingDomain(element);
		    	if (domain == null) {
		    		return ModelQueries.getAdditionalElements(element);
		    	} else {
		    		RunnableWithResult<Set> query = new AdditionalElementsRunner(element);
		    		domain.runExclusive(query);
		    		return query.getResult();
		    	}

			}
		} catch (Exception e) {
			return new HashSet();
		}
	}
	
	
    /**
     * Get stereotype applications for an element having a given kind.
     * @param element - the target model element.
     * @param kind - the category of stereotypes to search for.
     * @param abstractLevel - search for stereotypes based on inheritance.
     * @return the applied stereotypes supporting the kind.
     */
	@SuppressWarnings("unchecked")
	public static Set getStereotypesForKind(EModelElement element, ItemKind kind, boolean abstractLevel) {
    	Set result;
		try {
			if (bypassTransactions) {
				return ModelQueries.getStereotypesForKind(element, kind, abstractLevel);
			} else {
		    	TransactionalEditingDomain domain = getEditingDomain(element);
		    	if (domain == null) {
		    		return ModelQueries.getStereotypesForKind(element, kind, abstractLevel);
		    	} else {
		    		RunnableWithResult<Set> query = new StereotypesForKindRunner(element, kind, abstractLevel);
		    		domain.runExclusive(query);
		    		return query.getResult();
		    	}
			}
		} catch (Exception e) {
			result = new HashSet();

		}
		return result;
	}

    /**
     * Filter a list of stereotypes for the one with a given qualified name.
     * @param stereotypes - the stereotypes to search.
     * @param qualifiedName - the name in the form "profile::stereotype".
     * @return the matching stereotype, null if none is found, the list is empty or on error.
     */
	public static EModelElement findStereotype(List stereotypes, String qualifiedName) {
    	try {
			if (stereotypes.isEmpty()) {
				return null;
			} else {
		    	if (bypassTransactions) {
		    		return findStereotypeByName(stereotypes, qualifiedName);
		    	} else {
			    	// The domain is taken from the first entry, which must be an EModelElement;
			    	// otherwise the cast fails and null is returned. The empty-list check above
			    	// keeps get(0) from failing.
			    	TransactionalEditingDomain domain = getEditingDomain(((EModelElement)stereotypes.get(0)));
			    	if (domain == null) {
			    		return findStereotypeByName(stereotypes, qualifiedName);
			    	} else {
			    		RunnableWithResult<EModelElement> query = new StereotypeByNameRunner(stereotypes, qualifiedName);
			    		domain.runExclusive(query);
				    	return query.getResult();
			    	}
				}
			}
	    } catch (Exception e) {
	    	return null;
	    }
	}
	
	/**
	 * Entries that are not stereotypes are skipped, and the first match wins. The compared name is
	 * the profile name, "::" and the stereotype name. For example, profile "Sys" with stereotype
	 * "Block" gives "Sys::Block", so enclosing packages never appear in it.
	 */
	static Stereotype findStereotypeByName(List stereotypes, String qualifiedName) {
		Stereotype sr = null;
		for (Object st : stereotypes) {
			if (st instanceof Stereotype) {
	            Stereotype stereotype = (Stereotype)st;
	            if (qualifiedName.equals(stereotype.getProfile().getName() + "::" + stereotype.getName()) ) {
	                sr = stereotype;
	                break;
	            }               
			}
		}
		return sr;
	}



	public static boolean hasItemKindStereotype(EModelElement element) {
		try {
			if (bypassTransactions) {
				return ClassHierarchy.hasItemKindStereotype(element);
			} else {
		    	TransactionalEditingDomain domain = getEditingDomain(element);
		    	if (domain == null) {
		    		return ClassHierarchy.hasItemKindStereotype(element);
		    	} else {
		    		RunnableWithResult<Boolean> query = new HasItemKindStereotypeRunnable(element);
		    		domain.runExclusive(query);
		    		return query.getResult().booleanValue();
		    	}
			}

		} catch (Exception e) {
			return false;
		}
	}

	
	public static boolean hasMmaStereotype(EModelElement element, boolean external) {
		try {
			if (bypassTransactions) {
				return ClassHierarchy.hasMmaStereotype(element, external);
			} else {
		    	TransactionalEditingDomain domain = getEditingDomain(element);
		    	if (domain == null) {
		    		return ClassHierarchy.hasMmaStereotype(element, external);
		    	} else {
		    		RunnableWithResult<Boolean> query = new HasMmaStereotypeRunnable(element, external);
		    		domain.runExclusive(query);
		    		return query.getResult().booleanValue();
		    	}
			}
		} catch (Exception e) {
			return false;
		}
	}
	


		
	public static boolean isInProfile(EModelElement element) {
    	try {
			if (bypassTransactions) {
				return ModelQueries.isInProfile(element);
			} else {
		    	TransactionalEditingDomain domain = getEditingDomain(element);
		    	if (domain == null) {
		    		return ModelQueries.isInProfile(element);
		    	} else {
		    		RunnableWithResult<Boolean> query = new IsInProfileRunnable(element);
		    		getEditingDomain(element).runExclusive(query);
		    		return query.getResult().booleanValue();
		    	}
			}

		} catch (Exception e) {
			return false;
		}
	}
	


	public static boolean isConstrainedElement(EModelElement item, boolean external) {
		try {
			if (bypassTransactions) {
				return ModelQueries.isConstrainedElement(item, external);
			} else {
		    	TransactionalEditingDomain domain = getEditingDomain(item);
		    	if (domain == null) {
		    		return ModelQueries.isConstrainedElement(item, external);
		    	} else {
		    		RunnableWithResult<Boolean> query = new IsConstrainedElementRunnable(item, external);
		    		domain.runExclusive(query);
		    		return query.getResult().booleanValue();
		    	}
			}

		} catch (Exception e) {
			return false;
		}
	}



	/**
	 * Tell whether an element is not managed.
	 * @return true if the element is not managed, false on error.
	 */
	public static boolean isUnmanaged(EModelElement element) {
		try {
			if (bypassTransactions) {
				return ToolAccessRegistry.getModelAccessor().isMarked(element);
			} else {
		    	TransactionalEditingDomain domain = getEditingDomain(element);
		    	if (domain == null) {
		    		return ToolAccessRegistry.getModelAccessor().isMarked(element);
		    	} else {
		    		RunnableWithResult<Boolean> query = new IsMarkedRunnable(element);
		    		getEditingDomain(element).runExclusive(query);
		    		return query.getResult().booleanValue();
		    	}
			}
		} catch (Exception e) {
			return false;
		}
	}

	
	/**
	 * Any element that is not a Property counts as not being an association end. A Property is an
	 * end only when its resolved owner is an Association.
	 */
	public static boolean isNotAssociationEnd(EModelElement element) {
		if (element instanceof Property) {
			EModelElement owner = resolvePropertyOwner((Property)element);
			return !(owner instanceof Association);
		} else {
			return true;
		}
	}

	/**
	 * The other end's type is taken as the owner when that end has a type and the type's related
	 * elements, searched with the flag on, contain this property. Otherwise, and when there is no
	 * other end or it has no type, the property's own owner is used.
	 */
	private static EModelElement resolvePropertyOwner(Property property) {
		Property other = (property).getOtherEnd();
		if (other != null && other.getType() != null) {
			Set opposites = getRelatedElements(other.getType(), Boolean.valueOf(true));
			if (opposites.contains(property)) {
				return property.getOtherEnd().getType();
			} else {
				return property.getOwner();
			}
		} else {
			return property.getOwner();
		}
    }


    public static EModelElement getOwnerElement(EModelElement element) {
		if (element instanceof Element) {
			return ((Element)element).getOwner();
		} else if (element instanceof Diagram) {
			return getSemanticElement(element);
		} else {
			return null;
		}
	}


    

 	/**
 	 * Converts the text form of a mark value according to the mark's type, and the order of the
 	 * checks decides the result. MULTISTRING and BOOLEAN are tested first. Any other mark with
 	 * cardinality above 1 then keeps the raw string, before the enumeration lookup is reached. On
 	 * the MULTISTRING and BOOLEAN paths the value must not be null.
 	 */
 	public static Object parseMarkValue(MarkKind mark, String value) {
 		if (MarkType.MULTISTRING.equals(mark.getType())) {
 			Collection parts = new ArrayList();
 			if ("".equals(value)) {
 				return parts;
 			} else {
	 			// Splits on commas and trims each part, so "a, b ,c" gives [a, b, c]. "a,,b" keeps
	 			// an empty middle part. "a,b," drops the trailing empty part, because String.split
	 			// discards trailing empty strings. The empty string was already answered above
	 			// with an empty collection rather than one empty part.
	 			String[] partArray = value.split(",");
	 			for (int i = 0; i < partArray.length; i++) {
	 				parts.add(partArray[i].trim());
	 			}
	 			return parts;
 			}
 		} else if (MarkType.BOOLEAN.equals(mark.getType())) {
 			// True only for "true" in any letter case, so "True" gives true and "yes" gives false.
 			return Boolean.valueOf(value.equalsIgnoreCase("TRUE"));
 		} else if (mark.getCardinality() > 1) {
 			return value;
 		} else if (MarkType.ENUMERATION.equals(mark.getType())) {
 			// The view kind enumeration stays a plain string; every other enumeration is mapped to
 			// a literal with findLiteral.
 			if (UmlMarkRegistry.viewKindProperty.equals(mark)) {
 				return value;
 			} else {
 				return mark.findLiteral(value);
 			}
 		} else {
 			return value;
 		}
 	}




	/**
	 * Uses no mark kind and ", " as the separator.
	 */
	public static String toDisplayString(Object someValue) {
		return toDisplayText(someValue, null, ", ");
	}
	
    /**
     * Default conversion of a value to string.
     */
    public static String formatValue(Object value, MarkKind kind) {
        return toDisplayText(value, kind,  ", ");
    }

	/**
	 * Null becomes the empty string, but a failed query on a model element gives null, so callers
	 * see both. Values that are not model elements are formatted without a transaction.
	 */
	public static String toDisplayText(Object value, MarkKind criterion, String separator) {
		if (value == null) {
			return "";
		} else if (value instanceof EModelElement) {
	    	try {
				if (bypassTransactions) {
					return ModelQueries.toDisplayText(value, criterion, separator);
				} else {
			    	TransactionalEditingDomain domain = getEditingDomain((EModelElement)value);
			    	if (domain == null) {
			    		return ModelQueries.toDisplayText(value, criterion, separator);
			    	} else {
			    		return (String)domain.runExclusive(new DisplayTextRunnable(value, criterion, separator));
			    	}
				}
			} catch (Exception e) {
				return null;
			}
		} else {
			return ModelQueries.toDisplayText(value, criterion, separator);
		}
	}




	/**
	 * Null and unhandled types give false, and strings follow Boolean.valueOf. Model elements are
	 * evaluated in their domain, or read directly without one; any other failure gives false.
	 */
	public static Boolean toBoolean(Object itemValue) {
      if (itemValue == null)  {
          return Boolean.FALSE;
      } else if (itemValue instanceof Boolean) {
          return (Boolean) itemValue;
      } else if (itemValue instanceof String) {
          return Boolean.valueOf((String) itemValue);
      } else if (itemValue instanceof EModelElement) {
    	  try {
    		  if (bypassTransactions || getEditingDomain((EModelElement)itemValue) == null) {
    			  return ModelQueries.toBoolean(itemValue);
    		  } else {
    			  return (Boolean)getEditingDomain((EModelElement)itemValue).runExclusive(new ToBooleanRunnable(itemValue));
    		  }
    	  } catch (Exception e) {
    		  return false;
    	  }
    	  
      } else {
          return false;
      }

	}


	

	
 	/**
 	 * Without a domain the element is read directly. Any failure gives null.
 	 */
 	public static String getElementText(EModelElement element) {
		try {
			if (bypassTransactions || getEditingDomain(element) == null) {
				return ModelQueries.describeElement(element);
			} else {
				return (String)getEditingDomain(element).runExclusive(new DescribeElementRunnable(element));
			}
		} catch (Exception e) {
			return null;
		}
	}




	/*
	 * ============================================================================
	 * Model modifying operations
	 * ============================================================================
	 */


 	/**
 	 * Modifying call to add a new element to a project.
 	 * @param parent - The project hosting the new element being built.
 	 * @param itemKind - The kind of UML feature used for the new element.
 	 * @param itemName - The new element's name.
 	 * @param aProperties - The properties associated with the new element.
 	 * @param graphicalDependencies - The set of elements related with the new element.
 	 * @return the newly created model element.
 	 */
 	public static EModelElement createInProject(IProject parent, 
 										 ItemKind itemKind, 
 										 String itemName, 
 										 ItemProperties aProperties, 
 										 Set graphicalDependencies) {

 		// The parent is a project, not a model element, so the registry's default domain is used.
 		TransactionalEditingDomain ted = ToolAccessRegistry.getModelAccess().getEditingDomain();
 		String commandLabel = commandPrefix + "Add " + itemName;
 		String responseMessage = "";
 		CommandStack commandStack = ted.getCommandStack();

 		ProjectElementCommand addItem = new ProjectElementCommand(ted, commandLabel, responseMessage, parent, itemName, itemKind, aProperties, graphicalDependencies);
 		lastCreatedElement = null;
 		commandStack.execute(addItem);
 		// Returns the shared slot lastCreatedElement as the command left it.
 		return lastCreatedElement; 	
 	}
 	
  	
 	public static EModelElement createElement(EModelElement parent, 
			 ItemKind itemKind, 
			 String itemName, 
			 ItemProperties aProperties) {

		TransactionalEditingDomain ted = getEditingDomain(parent);
		String commandLabel = commandPrefix + "Add " + itemName;
		String responseMessage = "";
		CommandStack commandStack = ted.getCommandStack();

		ElementBuildCommand addItem = new ElementBuildCommand(ted, commandLabel, responseMessage, parent, itemKind, aProperties);
		lastCreatedElement = null;
		commandStack.execute(addItem);
		return lastCreatedElement; 	
	}
	

	public static void setProperties(EModelElement element, ItemProperties aProperties) {
    	String commandLabel = commandPrefix + "Set " + ModelQueries.getItemKind(element).getLabel() + " Properties"; 
    	String responseMessage = "";
    	CommandStack commandStack;
    	
    	ElementApplyCommand setProperties = new ElementApplyCommand(getEditingDomain(element), commandLabel, responseMessage, element, aProperties);
    	commandStack = getEditingDomain(element).getCommandStack();
    	
    	// If the command stack throws IllegalStateException, the same command is handed to the
    	// display thread with asyncExec. In that case the properties are not yet set when this
    	// method returns.
    	try {
    		commandStack.execute(setProperties);
    	} catch (IllegalStateException e) {
    		Display.getDefault().asyncExec(new CommandStackRunnable(commandStack, setProperties));
    	}
	}


	public static void setMarkValue(EModelElement resolvedTarget, 
									MarkKind criterion,
									Object value) {
    	final EModelElement target = resolvedTarget;
		final MarkKind mark = criterion;
    	// The properties carry the target's item kind. The command is skipped when both the
    	// current and new values are null, or when they are equal.
    	ItemProperties properties = new ItemProperties(getItemKind(target));
    	try {
    		Object currentValue = getMarkValue(target, criterion);
    		if (currentValue == null) {
    			if (value == null) {
    				return;
    			}
    		} else if (currentValue.equals(value)) {
				return;
			}
    	} catch (Exception e) {
    		Object currentValue = null;
    	}

    	properties.setValue(mark, value);
    	final ItemProperties itemProperties = properties;
    	final String commandLabel = commandPrefix + "Change " + ModelQueries.getItemKind(target).getLabel() + " " + criterion.getLabel(); 
    	final String responseMessage = "";
		final TransactionalEditingDomain ted = getEditingDomain(target);

		ElementUpdateCommand command = new ElementUpdateCommand(ted, commandLabel, responseMessage, target, itemProperties);
		ted.getCommandStack().execute(command);
	}
	
	/**
	 * Item kind and domain come from the first element only. Every element receives the same mark
	 * value in a single command, so one undo reverts them all. An empty collection does nothing.
	 */
	public static void setMarkValues(Collection elements, 
			MarkKind mark,
			Object value) {
		if (!elements.isEmpty()) {
			EModelElement firstElement = ((EModelElement)elements.iterator().next());
			ItemProperties bulkProperties = new ItemProperties(getItemKind(firstElement));
			bulkProperties.setValue(mark, value);
			ItemProperties itemProperties = bulkProperties;
			String commandLabel = commandPrefix + "Bulk change " + mark.getLabel(); 
			String responseMessage = "";
			TransactionalEditingDomain ted = getEditingDomain(firstElement);

			ElementsUpdateCommand changeProperties = new ElementsUpdateCommand(ted, commandLabel, responseMessage, elements, itemProperties);
			ted.getCommandStack().execute(changeProperties);
		}
	}

	
	/**
	 * Modifying operation deleting a set of model elements.
	 * @param headers the elements being removed.
	 * @param commandMessage not used.
	 */
	public static void deleteElements(Set headers, String commandMessage) {
		// The domain of whichever element the set's iterator yields first is used for the whole
		// deletion. An empty set does nothing.
		if (!headers.isEmpty()) {
			EModelElement firstHeader = (EModelElement)headers.iterator().next();
			TransactionalEditingDomain ted = getEditingDomain(firstHeader);
			Command command = ToolAccessRegistry.getUnsafeModelAccess().getDeletionCommand(headers);
			ted.getCommandStack().execute(command);
		}
	}
	

	public static void moveElements(EModelElement namespace, 
									Collection elements, 
									String operationMessage) {
		// The label is the prefix followed by operationMessage, and the domain comes from the
		// first element. An empty collection does nothing.
		if (!elements.isEmpty()) {
			EModelElement head = (EModelElement)elements.iterator().next();
			getEditingDomain(head).getCommandStack().execute(new ElementsMoveCommand(
						getEditingDomain(head), 
						commandPrefix + operationMessage, 
						"", 
						elements,
						namespace));
		}
	}

    /**
     * The result is lastCreatedEdge cast to Node, the same field addEdgeToDiagram writes edges
     * into.
     */
    public static Node addToDiagram(EModelElement diagram, 
    		EModelElement element, 
    		boolean evenIfPresent, 
    		Point location) {
		String commandLabel = commandPrefix + "Add " + ModelElementHelper.getDisplayName(element) + " to diagram";
		TransactionalEditingDomain ted = getEditingDomain(diagram);
		CommandStack commandStack = ted.getCommandStack();
    	DiagramItemAddCommand addItem = new DiagramItemAddCommand(ted, commandLabel, "", diagram, element, evenIfPresent, location);	
		commandStack.execute(addItem);
		return (Node)lastCreatedEdge;

	}
    
    /**
     * Adds a relation edge between two diagram nodes, without going through a command.
     * @param element the relation to be shown.
     * @param left the node at one end.
     * @param right the node at the other end.
     * @return the created edge.
     */
    static Edge addEdgeToDiagram(EModelElement element, Node left, Node right) {
    	// Builds the edge without a command of its own and also keeps it in lastCreatedEdge.
    	lastCreatedEdge = ToolAccessRegistry.getDiagramAccess().addRelationToDiagram(element, left, right); 
    	return (Edge)lastCreatedEdge;
    }
    
    /**
     * The domain of itemHost is used for all items. An empty collection does nothing.
     */
    public static void removeFromDiagram(EModelElement itemHost, 
			Collection elements) {
		if (!elements.isEmpty()) {
			getEditingDomain(itemHost).getCommandStack().execute(new DiagramItemRemoveCommand(
					getEditingDomain(itemHost), 
					commandPrefix + "Remove item(s) from diagram ", 
					"", 
					elements,
					itemHost));
			
		}
    }

	
    /**
     * show set to true suppresses validation, and false allows it again. propagate is passed on to
     * the command unchanged.
     */
    public static void setValidationSuppressed(EModelElement element, boolean show, boolean propagate) {
		String commandLabel;
    	if (show) {
    		commandLabel = commandPrefix + "Suppress validation for " + ModelElementHelper.getDisplayName(element);
    	} else {
    		commandLabel = commandPrefix + "Allow validation for " + ModelElementHelper.getDisplayName(element);
    	}
    	getEditingDomain(element).getCommandStack().execute(new ElementShowCommand(getEditingDomain(element), commandLabel, "", element, show, propagate));
    }
    
    
	
	/*
	 * ============================================================================
	 * Query helpers
	 * ============================================================================
	 */

    /**
     * Determine if a middle object equals result of a property query on a model element.
     * @param middle
     * @param item
     * @return true when a value equal to middle is found.
     */
    public static boolean matchesValue(Object middle, EModelElement item) {
    	try {
			if (bypassTransactions || getEditingDomain(item) == null) {
				return ModelQueries.matchesValue(middle, item);
			} else {
		    	// Without a domain the value is read directly above. A failure gives false.
		    	RunnableWithResult<Boolean> query = new MatchesValueRunnable(middle, item);
		    	getEditingDomain(item).runExclusive(query);
				return query.getResult().booleanValue();
			}
		} catch (Exception e) {
			return false;
		} 
    }
    
    /**
     * Empty means null, an empty string, a TextValue or ValueSpecification whose text is empty, or
     * an empty collection. Anything else, zero and false included, is not empty.
     */
    public static boolean isEmptyValue(Object value) {
    	if (value == null) {
    		return true;
    	} else if (value instanceof String && "".equals((String)value)) {
    		return true;
    	} else if (value instanceof TextValue && "".equals(((TextValue)value).toString())) {
    		return true;
        } else if (value instanceof ValueSpecification && "".equals(toDisplayString(value))) {
            return true;
        } else if (value instanceof Collection && ((Collection)value).isEmpty()) {
    		return true;
    	} else {
    		return false;
    	}
    }

    /**
     * Unlike the other queries, a missing domain returns the element unchanged rather than asking
     * ModelQueries.
     */
    public static EModelElement resolveElement(EModelElement element) {
    	try {
			if (bypassTransactions) {
				return ModelQueries.resolveElement(element);
			} else {
		    	TransactionalEditingDomain domain = getEditingDomain(element);
		    	if (domain == null) {
		    		return element;
		    	} else {
		    		RunnableWithResult<EModelElement> query = new ResolveElementRunnable(element);
		    		domain.runExclusive(query);
		    		return query.getResult();
		    	}
			}

		} catch (Exception e) {
			return null;
		}
    }
    
    public static boolean isComment(EModelElement element) {
    	return (element instanceof Comment);
    }
    
  
    /**
     * Only a constraint whose name is exactly "MetaModelAgent" matches. Any error while reading
     * the name gives false.
     */
    public static boolean isMetaModelConstraint(EModelElement element) {
    	if (element instanceof Constraint) {
    		try {
	    		Object name = getMarkValue(element, UmlMarkRegistry.nameProperty);
	    		if ("MetaModelAgent".equals(name)) {
	    			return true;
	    		}
    		} catch (Exception e) {
    			
    		}
    	}
    	return false;
    }
    
    /**
     * Find whether element is a predefined primitive, and provide information on any mapping to a primitive
     * EClass.
     * @return DataTypeInfo indicating the resolution status, null on error.
     */
    public static DataTypeInfo getPrimitiveInfo(EModelElement instance) {
		try {
			if (bypassTransactions || getEditingDomain(instance) == null) {
				return ModelQueries.getPrimitiveInfo(instance);
			} else {
		    	
		    	// Without a domain the element is read directly above. A failure gives null.
		    	RunnableWithResult<DataTypeInfo> query = new PrimitiveInfoRunnable(instance);
		    	getEditingDomain(instance).runExclusive(query);
		    	return query.getResult();
			}
			
		} catch (Exception e) {
			return null;
		}

    }
    
    /**
	 * Get generalization parents of an element.
	 * @return the set of general classifiers, empty on error.
	 */
	public static Set getAllGeneralClassifiers(EModelElement element) {
		try {
			if (bypassTransactions || getEditingDomain(element) == null) {
				return ModelQueries.getAllGeneralClassifiers(element);
			} else {

		    	// Without a domain the element is read directly above. A failure gives an empty
		    	// set.
		    	RunnableWithResult<Set> query = new GeneralClassifiersRunnable(element);
		    	getEditingDomain(element).runExclusive(query);
		    	return query.getResult();
			}
		} catch (Exception e) {
			return new HashSet();
		}
		
	}
	
	
    public static boolean isValueSpecification(EModelElement element) {
    	return (element instanceof ValueSpecification);
    }
    
    
	/**
	 * Create a new model resource and set it up through a command.
	 * @return the created model.
	 */
	public static EModelElement createModel(IResource file, 
                                            String elementName, 
                                            ItemKind kind, 
                                            ItemProperties properties,
                                            Set dependents) {


		// Only the MODEL kind passes true; every other kind passes false.
		boolean expectedType = UmlItemKinds.MODEL.equals(kind);
		org.eclipse.uml2.uml.Package model = ToolAccessRegistry.getModelAccess().createModelResource(file, elementName, expectedType);
		if (model == null) {
			throw new ItemCreationException(elementName, kind);
		}

		TransactionalEditingDomain domain = getEditingDomain(model);
        // Without a domain the fresh model is returned without running the setup command, so
        // properties and dependents are not applied to it.
        if (domain == null) {
            return model;
        } else {
            CommandStack commandStack = domain.getCommandStack();
            String commandLabel = commandPrefix + "Create model:" + elementName;
            String message = "";
            PackageCopyCommand  addItem = new PackageCopyCommand (domain, commandLabel, message, model, domain, dependents, properties);
            commandStack.execute(addItem);

            return model;	
        }
	}


	/**
	 * The result is read from lastCreatedElement after the command; null there raises
	 * ItemCreationException.
	 */
	static EModelElement createNestedModel(EModelElement owner, ItemKind modeKind, ItemProperties modeProperties, Set sourceModels) {
		TransactionalEditingDomain domain = getEditingDomain(owner);
		CommandStack commandStack = domain.getCommandStack();
		String commandLabel = commandPrefix + "Create nested model";
		String message = "";
        ElementCopyCommand addItem = new ElementCopyCommand(domain, commandLabel, message, owner, modeKind, modeProperties, domain, sourceModels);
		lastCreatedElement = null;
		commandStack.execute(addItem);

		if (lastCreatedElement == null) {
			throw new ItemCreationException(owner, modeKind);
		}
		return lastCreatedElement;	
	}

	
	/**
	 * Fix or query the entries of an element's documentation.
	 * @param element the element whose documentation is handled.
	 * @param fix if true, run the fix as a command, else only run the query.
	 * @return a list describing the documentation entries, null if the query is interrupted.
	 */
	public static List fixDocumentation(EModelElement element, boolean fix) {
		// Cleared first so that a list left by an earlier fix is not returned if this command
		// stores none.
		if (fix) {
			fixedDocumentation = null;
    		getEditingDomain(element).getCommandStack().execute(new DocumentationFixCommand(
    				getEditingDomain(element), 
					commandPrefix + " Fix documentation", 
					"", 
					element,
					fix));
    		return fixedDocumentation;
		} else {
    		// Runs the query only, without a command. An interrupted exclusive run gives null.
    		RunnableWithResult<List> query = new FixDocumentationTask(element, fix);
    		try {
    			getEditingDomain(element).runExclusive(query);
    			return query.getResult();
    		} catch (InterruptedException e) {
    			return null;
    		}

		}
	}
	

	/**
	 * Each name must be a String. Names that are not found are reported one by one in an error
	 * dialog and left out, so the result may be smaller than the input.
	 */
	static Set collectProfiles(TransactionalEditingDomain ted, Set profileNames) {
		Set result = new HashSet(profileNames.size());
		Iterator names = profileNames.iterator();
		while (names.hasNext()) {
			String name = (String)names.next();
			Profile profile = ToolAccessRegistry.getModelAccess().getProfile(ted, name);
			if (profile != null) {
				result.add(profile);
			} else {
				CommonUi.showError("Profile can not be found", "There is an unsolved reference to the profile " + name + ", please make that profile available in the workspace.");
			}
		}
		return result;
	}

	
	/**
	 * Only InternalEObject instances are asked for proxy status; anything else, null included, is
	 * not a proxy.
	 */
	public static boolean isUnresolvedProxy(EModelElement element) {
		return (element instanceof InternalEObject) && element.eIsProxy();
	}

	
    @SuppressWarnings("unchecked")
	public static Set getRefinedSources(EModelElement element) {
		// Null gives an empty set without a domain lookup.
		if (element == null) {
			return new HashSet();
		}
		try {
			if (bypassTransactions) {
				return ModelQueries.getRefinedSources(element);
			} else {
		    	TransactionalEditingDomain domain = getEditingDomain(element);
		    	if (domain == null) {
		    		return ModelQueries.getRefinedSources(element);
		    	}
                 RunnableWithResult<Set> query = new RefinedSourcesTask(element);
                domain.runExclusive(query);
                return query.getResult();
            }


        } catch (Exception e) {
            return new HashSet();
        }
    }

    

    

	/*
	 * Written from their callers: queries that the declared ones above do not answer.
	 */

	/**
	 * The owners of the element, from the element itself up to its topmost owner.
	 */
	public static List getContainmentPath(EModelElement element, boolean includeDiagrams) {
		List path = new ArrayList();
		for (EModelElement next = element; next != null; next = ModelQueries.getParentElement(next)) {
			path.add(next);
		}
		return path;
	}

	/**
	 * The metamodels connected to the element or its owners (getOwnedElements).
	 */
	public static List getAppliedLibraries(EModelElement element) {
		return new ArrayList(getOwnedElements(element));
	}

	/**
	 * True when the element is a classifier, or is typed by one, that conforms to the required type.
	 */
	public static boolean conformsTo(EModelElement element, EModelElement requiredType) {
		EModelElement type = element instanceof TypedElement ? ((TypedElement) element).getType() : element;
		return type instanceof Classifier && requiredType instanceof Classifier
				&& ((Classifier) type).conformsTo((Classifier) requiredType);
	}

	/**
	 * The parameter that an activity parameter node stands for; null for other elements.
	 */
	public static EModelElement getParameter(EModelElement element) {
		return element instanceof ActivityParameterNode ? ((ActivityParameterNode) element).getParameter() : null;
	}

	/**
	 * The instance specification that the element is, or that an instance value refers to; null
	 * for anything else.
	 */
	public static EModelElement findInstanceSpecification(EModelElement element) {
		if (element instanceof InstanceValue) {
			return ((InstanceValue) element).getInstance();
		}
		return element instanceof InstanceSpecification ? element : null;
	}

	/**
	 * Adds the related element to the first changeable, non-containment reference of the element
	 * that can hold it (or to the given feature), as one undoable command of the element's
	 * editing domain. With unique set, a related element already held is not added again.
	 */
	public static void addReference(EModelElement element, EModelElement related, boolean unique,
			org.eclipse.emf.ecore.EReference feature) {
		org.eclipse.emf.ecore.EReference target = feature;
		for (Iterator i = element.eClass().getEAllReferences().iterator(); target == null && i.hasNext();) {
			org.eclipse.emf.ecore.EReference ref = (org.eclipse.emf.ecore.EReference) i.next();
			if (isPlainReference(ref) && ref.getEReferenceType().isInstance(related)) {
				target = ref;
			}
		}
		if (target == null) {
			return;
		}
		Object value = element.eGet(target);
		if (unique && (target.isMany() ? ((Collection) value).contains(related) : related.equals(value))) {
			return;
		}
		executeOn(element, target.isMany()
				? new org.eclipse.emf.edit.command.AddCommand(getEditingDomain(element), element, target, related)
				: new org.eclipse.emf.edit.command.SetCommand(getEditingDomain(element), element, target, related));
	}

	/**
	 * Removes every non-containment reference from the owner to the referenced element, as one
	 * undoable command of the owner's editing domain.
	 */
	public static void removeReference(EModelElement owner, EModelElement referenced) {
		org.eclipse.emf.common.command.CompoundCommand removal = new org.eclipse.emf.common.command.CompoundCommand();
		for (Iterator i = owner.eClass().getEAllReferences().iterator(); i.hasNext();) {
			org.eclipse.emf.ecore.EReference ref = (org.eclipse.emf.ecore.EReference) i.next();
			Object value = owner.eGet(ref);
			if (!isPlainReference(ref)) {
				continue;
			}
			if (ref.isMany() && ((Collection) value).contains(referenced)) {
				removal.append(new org.eclipse.emf.edit.command.RemoveCommand(getEditingDomain(owner), owner, ref, referenced));
			} else if (!ref.isMany() && referenced.equals(value)) {
				removal.append(new org.eclipse.emf.edit.command.SetCommand(getEditingDomain(owner), owner, ref, null));
			}
		}
		if (!removal.isEmpty()) {
			executeOn(owner, removal.unwrap());
		}
	}

	private static boolean isPlainReference(org.eclipse.emf.ecore.EReference ref) {
		return ref.isChangeable() && !ref.isDerived() && !ref.isContainment() && !ref.isContainer();
	}

	/** Runs the command on the element's editing domain, or directly when it has none. */
	private static void executeOn(EModelElement element, Command command) {
		TransactionalEditingDomain domain = getEditingDomain(element);
		if (domain == null) {
			if (command.canExecute()) {
				command.execute();
			}
		} else {
			domain.getCommandStack().execute(command);
		}
	}

	/**
	 * Written from its caller (001's documentation generator): maps each element of the given
	 * models that a relation targets to the set of those relations. Values of the target mark that
	 * cannot be read are skipped.
	 */
	public static java.util.Map collectCrossReferences(Set models) {
		java.util.Map result = new java.util.HashMap();
		for (Iterator m = models.iterator(); m.hasNext();) {
			for (Iterator i = ((EModelElement) m.next()).eAllContents(); i.hasNext();) {
				Object next = i.next();
				if (!(next instanceof EModelElement)) {
					continue;
				}
				EModelElement relation = (EModelElement) next;
				ItemKind kind = getItemKind(relation);
				if (kind == null || !com.jalroria.mma.data.common.ItemKindCategory.RELATION.equals(kind.getCategory())) {
					continue;
				}
				Object target;
				try {
					target = getMarkValue(relation, UmlMarkRegistry.targetRelation);
				} catch (RuntimeException e) {
					continue;
				}
				Collection targets = target instanceof Collection ? (Collection) target : java.util.Collections.singleton(target);
				for (Iterator t = targets.iterator(); t.hasNext();) {
					Object end = t.next();
					if (end instanceof EModelElement) {
						Set referencers = (Set) result.get(end);
						if (referencers == null) {
							referencers = new HashSet();
							result.put(end, referencers);
						}
						referencers.add(relation);
					}
				}
			}
		}
		return result;
	}
}
