package com.jalroria.mma.data.relation;

import com.jalroria.mma.business.relations.SimulationFailure;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.ReservedKeyword;
import com.jalroria.mma.data.metamodel.GroupItem;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.MetamodelUtils;
import com.jalroria.mma.data.metamodel.OrderedRelationship;
import com.jalroria.mma.data.modelaccess.ItemCreationException;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.TextValue;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UndefinedPropertyException;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;
import com.jalroria.mma.ui.dialogs.ProjectSelectionDialog;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EModelElement;

/**
 * This class generates an instance model intended for detecting possible
 * genuine errors in the metamodel. It attempts to compose all
 * mandatory parts in a top-down manner until no new mandatory parts
 * appear. Shared parts are considered on the second level.
 */
public class SimulationGenerator {
	/**
	 * The metamodel being simulated. It is assigned on each generate call, before the cancel
	 * check, and is read when a root model collects its imported packages.
	 */
	private MarkKindRegistry model;
	
	/**
	 * Problems that have arisen during the composition process
	 */
	private String problems = "";


	/**
	 * Counter useful for creating unique names
	 */
	private int counter = 0;
	
	/**
	 * Stores pairs <creating meta class, meta class> that have been already processed 
	 */
	private VisitedPairs createdPairs;
	
	/**
	 * Stores pairs <creating meta class, meta class> that have failed to be processed 
	 */
	private VisitedPairs failedPairs;
	
	/**
	 * Stores pairs <meta element, meta class> that have already been shared
	 */
	private VisitedPairs aggregatedPairs;
	
	/**
	 * Mapping between model elements and meta classes
	 */
	private final Map elementsByClass = new HashMap();
	/**
	 * The reverse of elementsByClass, but it holds every created element. This lets the meta class
	 * of any parent or element be looked up, not only the first element of each class.
	 */
	private final Map classesByElement = new HashMap();
	
	/**
	 * Model elements that represent diagrams 
	 */
	private final Set diagramElements = new HashSet();
	
	/**
	 * Model elements whose shared parts have already been added
	 */
	private final Set composedElements = new HashSet();
	
	/**
	 * The FIFO queue of pending operations, used for implementing 
	 * breadth-first traversal
	 */
	private Queue pending;
	
	/**
	 * Stores combinations of <SimulationFailure, MetaClass> 
	 * that have already been reported
	 */
	private final Map reportedByKind = new HashMap();
	
/**
 * This method generates a new model with composed direct and indirect parts.
 * 
 * @param model	the metamodel for which the instance model is to be created
 * @return <code>true</code> if no project was selected or some problems arise during the model generation, <code>false</code> otherwise.
 */
	public boolean generate(MarkKindRegistry model) {
		ProjectSelectionDialog projectDialog = new ProjectSelectionDialog(DialogUtils.getShell(),
				"MetaModelAgent", 
				"Select a project for the new simulated models");
		IProject selectedProject = projectDialog.getSelectedProject();

		this.model = model;
		// the user cancelled the dialog
		if(selectedProject == null) return true;
		boolean problemDetected = false;
		
		// Every concrete, non-external metaclass of model kind that has no model elements yet gets
		// its own simulated root model.
		for(Iterator it = model.getMetaClasses().iterator(); it.hasNext();) {
			MetaClass clazz = (MetaClass) it.next();
			// only independent model elements can be generated
			if(clazz.isAbstract() || clazz.isExternal() || !UmlItemKinds.MODEL.equals(clazz.getItemKind())) continue;
			// skip the class if there already are some model elements representing it
			if(!clazz.getModelElements().isEmpty()) continue;
			
			EModelElement target = createRootElement(selectedProject, clazz);
			if(target == null) continue;
			// problems and the element maps are reset for each root, so each root's documentation
			// text tells of its own elements. reportedByKind spans all roots of one generate call.
			problems = "";
			elementsByClass.clear();
			classesByElement.clear();
			classesByElement.put(target,clazz);
			elementsByClass.put(clazz, target);
			
			// Fresh visit records for each root, so each root is expanded from scratch.
			createdPairs = new VisitedPairs(this);
			failedPairs = new VisitedPairs(this);
			aggregatedPairs = new VisitedPairs(this);
			pending = new LinkedList();

			elementsByClass.put(clazz, target);
			
			// Expansion must finish before sharing, because composeAll links to the first element
			// of each class, and those exist only after the breadth-first pass.
			expandQueue(target, clazz);
			composeAll();
			
			ModelElementAccess.setBypassTransactions(false);
			
			// An empty problem list is replaced by a message, so every root gets a documentation
			// mark. problemDetected only ever turns true here.
			if("".equals(problems)) problems = "No problems detected";
			else problemDetected = true;
			
			// The root depends on the metamodel's own element, and its documentation records this
			// root's problems.
			addDependency(target, model.getEcoreElement());
			ModelElementAccess.setMarkValue(target, UmlMarkRegistry.documentationProperty, problems);
		}
		return problemDetected;
	}
	
	/**
	 * Adds a dependency link from the element in the simulated model to the
	 * target element.
	 * @param source
	 * @param target
	 */
	private void addDependency(EModelElement source, EModelElement target) {
		if (source != null && target != null) {
			ItemProperties marks = new ItemProperties(UmlItemKinds.DEPENDENCY);
			marks.setValue(UmlMarkRegistry.targetRelation, target);
			ModelElementAccess.createElement(source, UmlItemKinds.DEPENDENCY, "<name placeholder>", marks);
		}
	}
	
	/**
	 * Creates the root element in a specific project.
	 * @param project
	 * @param clazz
	 */
	private EModelElement createRootElement(IProject project, MetaClass clazz) {
		ItemKind itemKind = clazz.getItemKind();
		ItemProperties marks = new ItemProperties(itemKind);
		
		// The time uses an underscore instead of a colon, e.g. 14_05. The fixed locale keeps the
		// text independent of the default locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd 'at' HH_mm", Locale.UK); 
		String elementName = clazz.getRootModel().getName() + " (" + clazz.getName() + ") " + dateFormat.format(new Date());
		marks.setValue(UmlMarkRegistry.nameProperty, elementName);
		return ModelElementAccess.createModel(project, elementName, itemKind, marks, MetamodelUtils.collectImportedPackages(model));
	}
	
	/**
	 * Generates the model by parsing the metamodel structure 
	 * in a breadth-first manner. For each metaclass, the parts
	 * of each type are queued at most once.
	 */
	private void expandQueue(EModelElement current, MetaClass clazz) {
		// The first context creates an element of the root's class inside the root. Its parts are
		// expanded from there.
		pending.offer(new ElementContext(this, current, clazz));
		
		// The key is the pair (parent class, part class), so each pair is queued at most once per
		// expansion. This bounds the loop even when compositions are recursive.
		VisitedPairs userMarks = new VisitedPairs(this);
		while(!pending.isEmpty()) {
			ElementContext context = (ElementContext) pending.poll();
			if(context.modelElement == null) continue;
			MetaClass creatingClass = (MetaClass) classesByElement.get(context.modelElement);
			EModelElement element = createElement(context.modelElement, context.classifier, creatingClass);
			// After a failed creation the pair is recorded, and the parts of that class are not
			// expanded under it.
			if(element == null) {
				failedPairs.add(creatingClass, context.classifier); 
				continue;
			}
			createdPairs.add(creatingClass, context.classifier);
			Set children = new HashSet();
			for(Iterator it = context.classifier.getOwnedParts().iterator(); it.hasNext();) {
				OrderedRelationship part = (OrderedRelationship) it.next();
				// The set merges classes reached through several parts, so each one is considered
				// once.
				children.addAll(part.getTargetMetaclass().getNonPrivateAncestors());
			}
			// Priority order decides which class is queued first. That in turn decides which
			// element becomes the first, stored element of its class.
			Collection sorted = MetamodelUtils.sortedByPriority(children);
			for(Iterator it = sorted.iterator(); it.hasNext();) {
				MetaClass part = (MetaClass) it.next();
				// The key uses the classifier, not the element, so a second element of the same
				// class does not queue the same parts again.
				if(!userMarks.contains(context.classifier, part)) {
					pending.offer(new ElementContext(this, element, part));
					userMarks.add(context.classifier, part);
				}
			}
		}
	}
	
	/**
	 * Adds shared parts to one specific element
	 * @param element
	 */
	private void composeElements(EModelElement element) {
		MetaClass metaElement = (MetaClass) classesByElement.get(element);
		if(!composedElements.add(element)) return;
		String originalName = ModelLabels.getElementLabel(element);
		if(metaElement.getSharedParts().isEmpty()) return;
		// Only elements that have shared parts are renamed, so the suffix marks exactly those.
		ModelElementAccess.setMarkValue(element, UmlMarkRegistry.nameProperty, originalName + " WITH ELEMENTS");
		for(Iterator it = metaElement.getSharedParts().iterator(); it.hasNext();) {
			OrderedRelationship child = (OrderedRelationship) it.next();
			MetaClass part = child.getTargetMetaclass();
			for(Iterator sources = part.getNonPrivateAncestors().iterator(); sources.hasNext();) {
				MetaClass par = (MetaClass) sources.next();
				// Each (class, target class) link is made once, even when several shared parts
				// lead to the same class.
				if(aggregatedPairs.contains(metaElement, par)) continue;
				shareElement(element, par);
				aggregatedPairs.add(metaElement, par);
			}
		}
	}
	
	/**
	 * Generates a unique name for an element of the specified metaclass
	 * @param clazz
	 */
	private String uniqueName(MetaClass clazz) {
			// The counter is never reset, so names stay unique across all roots of this generator,
			// e.g. Port_0, Block_1.
			return clazz.getName() + "_" + counter++;
	}
	
	/**
	 * Creates an element in a model unless its metaclass is abstract
	 * or has a mandatory item mark.
	 * @param elementParent
	 * @param elementMetaClass
	 * @param currentMetaClass
	 */
	private EModelElement createElement(EModelElement elementParent, MetaClass elementMetaClass, MetaClass currentMetaClass) {
		// abstract elements cannot be created
		if(elementMetaClass.isAbstract()) return null;
		// also elements with mandatory items cannot be created
		MarkKind mandatoryMark = elementMetaClass.getItemKind().getMandatoryMarkKind();
		// An item-typed mandatory mark cannot be filled here. Null makes the caller record the
		// pair as failed.
		if(mandatoryMark != null && MarkType.ITEM.equals(mandatoryMark.getType())) return null;
		
		ItemKind targetKind = elementMetaClass.getItemKind();
		ItemProperties marks = new ItemProperties(targetKind);
		return createElement(elementParent, elementMetaClass, marks, true);
	}
	
	/**
	 * Creates the element below the parent element and applies the
	 * marks of its meta class. If <code>recursive</code> is set, the
	 * first element of each meta class is stored in the global collection.
	 * @param elementParent
	 * @param elementMetaClass
	 * @param marks
	 * @param recursive
	 */
	private EModelElement createElement(EModelElement elementParent, MetaClass elementMetaClass,
			 ItemProperties marks, boolean recursive) {
		MetaClass creatingClass = (MetaClass) classesByElement.get(elementParent);
		EModelElement newElement = null;
		ItemKind targetKind = elementMetaClass.getItemKind();
		String elementName = "";
		
		// A fixed name property supplies its rule as the name, and any other name property gets a
		// unique name. A model-kind class that already has model elements gets a unique name mark,
		// while elementName stays empty.
		MetaProperty markProperty = elementMetaClass.getProperty(UmlMarkRegistry.nameProperty);
		if(markProperty != null) {
			if(markProperty.isFixed()) elementName = markProperty.getRule();
			else elementName = uniqueName(elementMetaClass);
			marks.setValue(UmlMarkRegistry.nameProperty, elementName);
		} else if(UmlItemKinds.MODEL.equals(targetKind) && 
				!elementMetaClass.getModelElements().isEmpty()) {
			marks.setValue(UmlMarkRegistry.nameProperty, uniqueName(elementMetaClass));
		}
		
		try {
			// applyMark only reads these marks back, so they must be in the holder before
			// creation.
			for(Iterator it = elementMetaClass.getProperties().iterator(); it.hasNext();) {
				MetaProperty property = (MetaProperty) it.next();
				MarkKind mark = property.getMetaclass();
				if(mark.isWriteOnce())
					// write-once marks are set when the element is created
					marks.setValue(mark, property.getDefaultValue(true));
			}
			newElement = ModelElementAccess.createElement(elementParent, targetKind, elementName, marks);
			// The element is registered before its marks are applied, so a mark typed by its own
			// class can already point to it.
			classesByElement.put(newElement, elementMetaClass);
			// Only the first element of each class is kept here. Later ones are known only through
			// classesByElement.
			if(recursive && elementsByClass.get(elementMetaClass) == null && recursive)
				elementsByClass.put(elementMetaClass, newElement);
			
			for(Iterator it = elementMetaClass.getProperties().iterator(); it.hasNext();) {
				MetaProperty property = (MetaProperty) it.next();
				applyMark(newElement, elementMetaClass, property);
			}
		} catch (ItemCreationException e) {
			failedPairs.add(creatingClass, elementMetaClass);
			MetaModelAgentPlugin.logToConsole("Simulation composition failure: " +
					((MetaClass) classesByElement.get(elementParent)).getName() + "->" 
					+ elementMetaClass.getName());
			reportProblem(SimulationFailure.ILLEGAL_COMPOSITION, creatingClass, elementMetaClass, null);
		} catch (Exception e) {
			reportProblem(SimulationFailure.ILLEGAL_COMPOSITION, creatingClass, elementMetaClass, null);
			return null;
		}
		// Diagrams are recognised by the category of the element's class, not of its parent.
		if(newElement != null) {
			MetaClass concreteElementClass = (MetaClass) classesByElement.get(newElement);
			ItemKind itemKind = concreteElementClass.getItemKind();
			if(ItemKindCategory.DIAGRAM.equals(itemKind.getCategory())) {
				diagramElements.add(newElement);
			}
		}		
		return newElement;
	}
	
	/**
	 * Adds shared parts to all elements created for the meta classes.
	 */
	private void composeAll() {
		// One element per class, namely the first one created.
		for(Iterator it = elementsByClass.values().iterator(); it.hasNext();) {
			EModelElement elem = (EModelElement) it.next();
			composeElements(elem);
		}
	}

	/**
	 * Applies a mark to a model element
	 * @param element
	 * @param creatingClass
	 * @param property
	 */
	private void applyMark(EModelElement element, 
			MetaClass creatingClass, MetaProperty property) {
		MarkKind mark = property.getMetaclass();
		// The name was already set when the element was created.
		if(UmlMarkRegistry.nameProperty.equals(mark)) return;
		Object value = normalizeValue(property, property.getDefaultValue(true));
		if(value == null) return;
		// Read-only and write-once marks are not written here. Reading them back only checks that
		// the mark exists and holds a valid value.
		if(mark.isReadOnly() || mark.isWriteOnce()) {
			try {
				ModelElementAccess.getMarkValue(element, property.getMetaclass());
			} catch (UndefinedPropertyException e) {
				reportMarkProblem(SimulationFailure.ILLEGAL_MARK_NAME, creatingClass, property);
				return;
			} catch (Exception e) {
				reportMarkProblem(SimulationFailure.ILLEGAL_MARK_DEFAULT_VALUE, creatingClass, property);
				return;
			}
			return;
		} else if(property.getTypeElement() instanceof GroupItem) {
			// Each literal is written in turn. Since each write overwrites the last, the final
			// literal remains.
			if(property.hasValueKind(ReservedKeyword.SOME) ||
					property.hasValueKind(ReservedKeyword.ANY)) {
				for(Iterator groups = property.getLiteralValues().iterator(); groups.hasNext();) {
					String groupItem = (String) groups.next();
					setMarkValue(element, creatingClass, property, groupItem);
				}
				return;
			}
		} else if(property.getTypeElement() instanceof MetaClass) {
			if(property.hasValueKind(ReservedKeyword.SOME) ||
					property.hasValueKind(ReservedKeyword.ANY)) {
				// Candidates are the stored first elements of these classes. Classes without one
				// are skipped, and with several candidates the last one written remains.
				Set targets = ((MetaClass) property.getTypeElement()).
						getNonPrivateAncestors();
				for(Iterator targetClasses = targets.iterator(); 
				targetClasses.hasNext();) {
					MetaClass target = (MetaClass) targetClasses.next();
					value = elementsByClass.get(target);
					// only set if an element was created for the target class
					if(value == null) continue;
					setMarkValue(element, creatingClass, property, value);
				}
				return;
			}
		}
		setMarkValue(element, creatingClass, property, value);
	}
	
	/**
	 * Replaces an empty value of a SOME property by a placeholder value.
	 * @param property
	 * @param oldValue
	 */
	private Object normalizeValue(MetaProperty property, Object oldValue) {
		// A SOME property needs a value, so an empty default becomes "some value". A TextValue
		// is changed in place and the same object is returned.
		if(property.hasValueKind(ReservedKeyword.SOME)) {
			if(oldValue instanceof String && "".equals(oldValue)) 
				return "some value";
			if(oldValue instanceof TextValue && ((TextValue) oldValue).getText().equals("")) {
				((TextValue) oldValue).setText("some value");
				return oldValue;
			}
		}
		return oldValue;
	}
	
	/**
	 * The new value is directly stored by overwriting the old one.
	 * @param target	the element to be modified
	 * @param creatingClass	the meta class initiating the generation
	 * @param property
	 * @param value
	 */
	private void setMarkValue(EModelElement target, MetaClass creatingClass, MetaProperty property, Object value) {
		try {
			ModelElementAccess.setMarkValue(target, property.getMetaclass(), value);
			// The read-back fails with an exception when the mark is undefined or its value
			// invalid, and those exceptions become reports.
			checkEquals(value, ModelElementAccess.getMarkValue(target, property.getMetaclass()));
		} catch (UndefinedPropertyException e) {
			reportMarkProblem(SimulationFailure.ILLEGAL_MARK_NAME, creatingClass, property);
		} catch (Exception e) {
			reportMarkProblem(SimulationFailure.ILLEGAL_MARK_DEFAULT_VALUE, creatingClass, property);
		}
	}
	
	/**
	 * Just compares two objects; the result is not used.
	 * @param value1
	 * @param value2
	 */
	private void checkEquals(Object value1, Object value2) {
		if(value1 != null) {
			value1.equals(value2);
		}
	}
	
	/**
	 * Adds an aggregation link between the element and the element
	 * created for the target class
	 * @param source
	 * @param targetClass
	 */
	private void shareElement(EModelElement source, MetaClass targetClass) {
		MetaClass sourceClass = (MetaClass) classesByElement.get(source);
		// Abstract classes have no element to link to.
		if(targetClass.isAbstract()) return;
		Object target = null;
		try {
			EModelElement targetElement = (EModelElement) elementsByClass.get(targetClass);
			// A null aggregation is tried once more, and a second null counts as an illegal sharing.
			if(ModelElementAccess.addToDiagram(source, targetElement, false, null) == null) {
				if(ModelElementAccess.addToDiagram(source, targetElement, false, null) != null) return;
				MetaModelAgentPlugin.logToConsole("Simulation aggregation failure: " +
					sourceClass.getName() + "->" + targetClass.getName());
				reportProblem(SimulationFailure.ILLEGAL_SHARING, sourceClass, targetClass, null);
			}
		} catch (ItemCreationException e) {
			MetaModelAgentPlugin.logToConsole("Simulation aggregation failure: " +
				sourceClass.getName() + "->" + targetClass.getName());
			reportProblem(SimulationFailure.ILLEGAL_SHARING, sourceClass, targetClass, null);
		} catch (Exception e) {
			reportProblem(SimulationFailure.ILLEGAL_SHARING, sourceClass, targetClass, null);
		}
	}	

	/**
	 * Each entry starts on a new line, as "Pkg::Source -- description (Pkg::Target)", with
	 * "->label" added when a relation kind is given.
	 */
	private void reportProblem(SimulationFailure problemKind, MetaClass creatingClass, MetaClass problemClass, 
			ItemKind relationKind) {
		// At most one entry per (problem kind, creating class). Later problems of the same kind
		// for that class are dropped, even for other targets.
		if(!shouldReport(problemKind, creatingClass))
			return;
		String sourceClassName = qualifiedName(creatingClass);
		String problemName = describeProblem(problemKind);
		if(relationKind == null)
			problems += DialogUtils.LINE_SEPARATOR + sourceClassName + " -- " + problemName + " (" +
					qualifiedName(problemClass) + ")";
		else problems += DialogUtils.LINE_SEPARATOR + sourceClassName + " -- " + problemName + " (" +
			qualifiedName(problemClass) + "->" + relationKind.getLabel() + ")";
	}
	
	/**
	 * Same entry format, naming the property's mark label instead of a class.
	 */
	private void reportMarkProblem(SimulationFailure problemKind, MetaClass creatingClass, MetaProperty problemProperty) {
		if(!shouldReport(problemKind, creatingClass))
			return;
		String sourceClassName = qualifiedName(creatingClass);
		String problemName = describeProblem(problemKind);
		problems += DialogUtils.LINE_SEPARATOR + sourceClassName + " -- " + problemName + " (" +
				problemProperty.getMetaclass().getLabel() + ")";
	}
	
	/**
	 * Checks whether the combination of (<code>problemKind</code>, <code>creatingClass</code>)
	 * was already reported. If it was not, the combination is stored and <code>true</code>
	 * is returned; otherwise, <code>false</code> is returned.
	 * @param problemKind
	 * @param creatingClass
	 */
	private boolean shouldReport(SimulationFailure problemKind, MetaClass creatingClass) {
		Set reported = (Set) reportedByKind.get(problemKind);
		if(reported == null) {
			reported = new HashSet();
			reported.add(creatingClass);
			reportedByKind.put(problemKind, reported);
			return true;
		}
		if(reported.contains(creatingClass))
			return false;
		else {
			reported.add(creatingClass);
			return true;
		}
	}
	
	/**
	 * Returns a qualified name of the meta class; i.e. the name of its parent
	 * is joined together with the name of the meta class itself.
	 * @param clazz
	 */
	private static String qualifiedName(MetaClass clazz) {
		// Example: class Block in package Core gives "Core::Block". The class must have a parent.
		return clazz.getParent().getName() + "::" + clazz.getName();
	}
	
	/**
	 * Returns the description of the problem based on the kind of the problem.
	 * @param problemKind
	 */
	private String describeProblem(SimulationFailure problemKind) {
		switch(problemKind) {
		case ILLEGAL_COMPOSITION:
			return "The metaclass has an illegal composition";
		case ILLEGAL_SHARING:
			return "The metaclass has an illegal sharing";
		case ILLEGAL_MARK_NAME:
			return "The metaclass has an illegal property definition";
		case ILLEGAL_MARK_DEFAULT_VALUE:
			return "The metaclass has an illegal value of the property definition";
		default:
			return "";
		}
	}
}
