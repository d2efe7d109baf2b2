/*
 * Builds, for each model metaclass of a metamodel that is not private, not an interface and not
 * bound to EMF elements, a simulated model in a user-chosen project. It then writes into that
 * model a report of the compositions, sharings and property values the modeling layer rejected.
 * simulate resets the per-model maps for each model; composeElements creates elements
 * breadth-first from a queue of PendingItem entries, createElement and applyMark set each new
 * element's properties, and markAll then adds shared parts through applyAggregations. Failures
 * pass through shouldReport into the report string, and PairRelation sets keep each metaclass pair
 * from being expanded or shared twice.
 */
package com.jalroria.mma.business.relations;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.definition.ItemLink;
import com.jalroria.mma.data.definition.MemberGroup;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ItemCreationException;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.TextValue;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.UndefinedPropertyException;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;
import com.jalroria.mma.ui.dialogs.ProjectSelectionDialog;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EModelElement;

class ModelSimulator
{
    private MetaModel source;
    /**
     * Line-separated failure lines for the model being simulated; reset per model, and if still
     * empty at the end simulate stores a no-problems text as the model's documentation instead.
     */
    private String report = "";
    /**
     * Suffix source for uniqueName; never reset, so generated names stay distinct across all
     * models of one run.
     */
    private int counter = 0;
	/**
	 * Parent/child metaclass pairs whose element creation succeeded in the current model.
	 */
	private PairRelation composedPairs;
	/**
	 * Parent/child metaclass pairs where creation returned null or threw, in the current model.
	 */
	private PairRelation failedPairs;
	/**
	 * (owner metaclass, child metaclass) pairs already passed to shareElement, so each is tried
	 * once per model.
	 */
	private PairRelation sharedPairs;
	/**
	 * Maps each metaclass to the first element created for it in the current model; this
	 * representative is what markAll aggregates, what shareElement adds, and what metaclass-owned
	 * SOME/ANY marks point to.
	 */
	private final Map createdElements = new HashMap();
	/**
	 * Reverse lookup from every created element, and the model itself, to its metaclass, used to
	 * find a parent's metaclass when creating or reporting.
	 */
	private final Map itemsByElement = new HashMap();
	/**
	 * Created elements whose metaclass kind is in the diagram category; kept across models.
	 */
	private final Set diagramElements = new HashSet();
	/**
	 * Model elements whose shared parts have already been added
	 */
	private final Set aggregatedElements = new HashSet();
	/**
	 * Breadth-first work queue of composeElements; a fresh queue is made for each model.
	 */
	private Queue pending;
	/**
	 * Failure kind to the set of parent metaclasses already reported; not cleared between models,
	 * so a repeat in a later model of the same run adds no line.
	 */
	private final Map reportedFailures = new HashMap();


	/**
	 * Returns true when any simulated model got a nonempty report, and also returns true when the
	 * dialog yields no project, before anything is created. A null result from
	 * createSimulatedModel skips that metaclass without a report.
	 */
	boolean simulate(MetaModel source)
	{
		ProjectSelectionDialog projectDialog = new ProjectSelectionDialog(
				CommonUi.getActiveShell2(), "MetaModelAgent",
				"Select a project for the new simulated models");
		IProject container = projectDialog.getSelectedProject();
		
		// Must be set before createSimulatedModel, which collects profile names from it.
		this.source = source;
		
		// No project selected:
		if (container == null)
			return true;
		
		boolean problems = false;
		for (Iterator p = source.getAllMetaclasses().iterator(); p.hasNext();)
		{
			Metaclass modelMetaclass = (Metaclass) p.next();
			if (modelMetaclass.isPrivate()
					|| modelMetaclass.isInterfaceFlag()
					|| !UmlItemKinds.MODEL.equals(modelMetaclass.getItemKind())
					|| !modelMetaclass.getEmfElements().isEmpty())
				continue;
			
			EModelElement model = createSimulatedModel(container, modelMetaclass);
			if (model == null)
				continue;
			
			// Per-model state is reset here; the model is registered as its own metaclass's
			// representative so composition can start from it and child lookups find its
			// metaclass.
			report = "";
			createdElements.clear();
			itemsByElement.clear();
			itemsByElement.put(model, modelMetaclass);
			createdElements.put(modelMetaclass, model);
			composedPairs = new PairRelation(this);
			failedPairs = new PairRelation(this);
			sharedPairs = new PairRelation(this);
			pending = new LinkedList();
			createdElements.put(modelMetaclass, model);
			// Composition has to finish before markAll, because sharing relies on the
			// representatives that composition registers.
			composeElements(model, modelMetaclass);
			markAll();
			ModelElementAccess.setBypassTransactions(false);
			if ("".equals(report))
				report = "No problems detected";
			else
				problems = true;
			// Links the simulated model back to the metamodel's element and stores the report as
			// its documentation, so the result can be read in the model itself.
			addDependency(model, source.getElement());
			ModelElementAccess.setMarkValue(model, UmlMarkRegistry.documentationProperty, report);
		}
		return problems;
	}

    /**
     * Creates a DEPENDENCY element owned by from whose target relation is to; does nothing if
     * either end is null.
     */
    private void addDependency(EModelElement from, EModelElement to)
    {
        if (from == null || to == null)
            return;

        ItemProperties dependencyProps = new ItemProperties(UmlItemKinds.DEPENDENCY);
        dependencyProps.setValue(UmlMarkRegistry.targetRelation, to);
        ModelElementAccess.createElement(from, UmlItemKinds.DEPENDENCY, "<name placeholder>", dependencyProps);
    }

    private EModelElement createSimulatedModel(IProject parent, Metaclass modelMetaclass)
	{
		ItemKind kind = modelMetaclass.getItemKind();	
		ItemProperties modelProps = new ItemProperties(kind);
		
		// The pattern gives year-month-day, the word at, then hour and minute joined by an
		// underscore, so the name is owner model name, metaclass name in parentheses, then that
		// stamp.
		SimpleDateFormat timestamp = new SimpleDateFormat("yyyy-MM-dd 'at' HH_mm", Locale.UK);
		String name = modelMetaclass.getOwnerModel().getName() + " (" + modelMetaclass.getName() + ") " + timestamp.format(new Date());
		modelProps.setValue(UmlMarkRegistry.nameProperty, name);		
		
		return ModelElementAccess.createModel(parent, name, kind, modelProps, ModelUtils.collectProfileNames(source));
	}

	/**
	 * Each queued PendingItem names a parent element and a metaclass to create under it; a created
	 * element queues one item per child metaclass reachable through its metaclass's owned parts.
	 * processedPairs lets each (item metaclass, child metaclass) pair be queued only once, so a
	 * metaclass that owns itself is expanded one level instead of looping forever.
	 */
	private void composeElements(EModelElement modelElement, Metaclass modelMetaclass)
	{ 
		Metaclass rootParentItem = modelMetaclass;
		// The root item pairs the model with its own metaclass, so the first element created lives
		// directly under the model element.
		pending.offer(new PendingItem(this, modelElement, rootParentItem));
		PairRelation processedPairs = new PairRelation(this);
		while (!pending.isEmpty())
		{
			PendingItem pendingItem = (PendingItem) pending.poll();
			EModelElement parentItem = pendingItem.element;
			if (parentItem == null)
				continue;
			
			// The parent's metaclass comes from itemsByElement, which createElement filled when
			// the parent was made.
			Metaclass parentMetaclass = (Metaclass) itemsByElement.get(parentItem);
			EModelElement currentElement = createElementFor(parentItem, pendingItem.item, parentMetaclass);
			Metaclass itemMetaclass = pendingItem.item;
			// A null result ends this branch, so none of its children are queued.
			if (currentElement == null)
			{
			    failedPairs.add(parentMetaclass, itemMetaclass);
				continue;
			}

			composedPairs.add(parentMetaclass, itemMetaclass);			
			Set allPrivateMetaclasses = new HashSet();
			// Children are the private metaclasses of every owned-part link target, merged into a
			// set so duplicates collapse.
			for (ItemLink link: (List<ItemLink>) itemMetaclass.getOwnedParts())
			    allPrivateMetaclasses.addAll(link.getChild().getPrivateMetaclasses());

			// Sorting by kind fixes the queue order, which decides which element becomes each
			// metaclass's representative in createdElements.
			List sortedMetaclasses = ModelUtils.sortedByKind(allPrivateMetaclasses);

			for (Iterator i = sortedMetaclasses.iterator(); i.hasNext();)
			{
				Metaclass childMetaclass = (Metaclass) i.next();
				if (!processedPairs.contains(pendingItem.item, childMetaclass))
				{
					pending.offer(new PendingItem(this, currentElement, childMetaclass));
					processedPairs.add(pendingItem.item, childMetaclass);
				}
			}
		}
	}

	/**
	 * Shares, once per element, the representatives of metaclasses reachable through the element's
	 * shared parts, and renames the element with a WITH ELEMENTS suffix. The element is marked
	 * handled before the empty check, so an element without shared parts is also skipped on later
	 * calls.
	 */
	private void applyAggregations(EModelElement modelElement)
	{
        Metaclass modelMetaclass = (Metaclass) itemsByElement.get(modelElement);
        if (!aggregatedElements.add(modelElement))
            return;
        String prefix = ModelElementHelper.getDisplayName(modelElement);
        if (modelMetaclass.getSharedParts().isEmpty())
            return;

        ModelElementAccess
                .setMarkValue(modelElement, UmlMarkRegistry.nameProperty, prefix + " WITH ELEMENTS");
        for (Iterator p = modelMetaclass.getSharedParts().iterator(); p.hasNext();)
        {
            ItemLink parentLink = (ItemLink) p.next();
            Metaclass parent = parentLink.getChild();
            for (Iterator k = parent.getPrivateMetaclasses().iterator(); k.hasNext();)
            {
                Metaclass child = (Metaclass) k.next();
                if (!sharedPairs.contains(modelMetaclass, child))
                {
                    shareElement(modelElement, child);
                    sharedPairs.add(modelMetaclass, child);
                }
            }
        }
    }
	
	/**
	 * For example, a metaclass named Port with counter at 4 yields Port_4 and leaves counter at 5.
	 */
	private String uniqueName(Metaclass metaclass)
	{
		return metaclass.getName() + "_" + counter++;
	}
	
	/**
	 * Returns null without trying creation for a private metaclass or for one whose kind has an
	 * item-typed mandatory mark; otherwise delegates with empty properties and preserveName true.
	 */
	private EModelElement createElementFor(EModelElement parent, Metaclass metaclass,
            Metaclass parentItem)
    {
        if (metaclass.isPrivate())
            return null;

        MarkKind mandatory = metaclass.getItemKind().getMandatoryMarkKind();
        if (mandatory != null && MarkType.ITEM.equals(mandatory.getType()))
            return null;

        ItemKind kind = metaclass.getItemKind();
        ItemProperties properties = new ItemProperties(kind);
		Object result = createElement(parent, metaclass, properties, true);
		return (EModelElement) result;
	}

	/**
	 * A name definition gives its default value when the value is optional, else a generated
	 * unique name; a MODEL metaclass with EMF elements gets a unique name in the properties only,
	 * while the name argument stays empty. An ItemCreationException records ILLEGAL_COMPOSITION
	 * and continues; any other exception is recorded and returns null at once.
	 */
	private EModelElement createElement(EModelElement parentItem, Metaclass itemMetaclass,
            ItemProperties itemProperties, boolean preserveName)
	{
        Metaclass parentMetaclass = (Metaclass) itemsByElement.get(parentItem);
		EModelElement itemElement = null;
		ItemKind kind = itemMetaclass.getItemKind();
		String name = "";
		PropertyDefinition nameDefinition = itemMetaclass.getPropertyByKind(UmlMarkRegistry.nameProperty);
		if (nameDefinition != null)
		{            
			if (nameDefinition.isValueOptional())
				name = nameDefinition.getDefaultValue();
			else
			    name = uniqueName(itemMetaclass);
            itemProperties.setValue(UmlMarkRegistry.nameProperty, name);
		}
        else if (UmlItemKinds.MODEL.equals(kind) && !itemMetaclass.getEmfElements().isEmpty())
        {
            itemProperties.setValue(UmlMarkRegistry.nameProperty, uniqueName(itemMetaclass));            
        }
		
		try
		{
	        // Write-once marks go into the creation properties, because applyMark later only reads
	        // them back.
	        for (Iterator p = itemMetaclass.getProperties().iterator(); p.hasNext();)
	        {
	            PropertyDefinition definition = (PropertyDefinition) p.next();
	            MarkKind markKind = definition.getMarkKind();
	            if (markKind.isWriteOnce())
	                itemProperties.setValue(markKind, definition.resolveValue(true));
	        }
	        
			itemElement = ModelElementAccess.createElement(parentItem, kind, name, itemProperties);
			itemsByElement.put(itemElement, itemMetaclass);
			// Only the first element created for a metaclass becomes its representative; later
			// ones are tracked only in itemsByElement.
			if (preserveName && (createdElements.get(itemMetaclass) == null))
				createdElements.put(itemMetaclass, preserveName ? itemElement : null);
            for (Iterator p = itemMetaclass.getProperties().iterator(); p.hasNext();)
            {
                PropertyDefinition propertyDefinition = (PropertyDefinition) p.next();
                applyMark(itemElement, itemMetaclass, propertyDefinition);
            }
	        
		}
		catch (ItemCreationException ex)
		{
		    failedPairs.add(parentMetaclass, itemMetaclass);
			String parentName = ((Metaclass) itemsByElement.get(parentItem)).getName();
			MetaModelAgentPlugin.logMessage("Simulation composition failure: " + parentName + "->" + itemMetaclass.getName());
			
			recordFailure(SimulationFailure.ILLEGAL_COMPOSITION, parentMetaclass, itemMetaclass, null);
		}
		catch (Exception ex)
		{
		    recordFailure(SimulationFailure.ILLEGAL_COMPOSITION, parentMetaclass, itemMetaclass, null);
		    return null;
		}
		
		if (itemElement != null && ItemKindCategory.DIAGRAM.equals(((Metaclass) itemsByElement.get(itemElement)).getItemKind().getCategory()))
		    diagramElements.add(itemElement);
		
		return itemElement;
	}

	/**
	 * Runs applyAggregations on each representative, so elements beyond the first of a metaclass
	 * never get shared parts.
	 */
	private void markAll()
	{
		Collection Elements = createdElements.values();
		for (Iterator p = Elements.iterator(); p.hasNext();)
		{
			EModelElement modelElement = (EModelElement) p.next();
			applyAggregations(modelElement);
		}
	}

	/**
	 * Read-only and write-once marks are only read back to confirm the element has them; an
	 * UndefinedPropertyException counts as an unknown mark name, and any other failure as a bad
	 * default value.
	 */
	private void applyMark(EModelElement element, Metaclass metaclass,
			PropertyDefinition propertyDefinition)
	{
		MarkKind markKind = propertyDefinition.getMarkKind();
		if (UmlMarkRegistry.nameProperty.equals(markKind))
		    return;
		    // Name has been specified at creation.
		
		Object value = propertyDefinition.resolveValue(true);
		value = withDefaultValue(propertyDefinition, value);
		if (value == null)
		    return;
		// There is no point setting a value if it is null.

		if (markKind.isReadOnly() || markKind.isWriteOnce())
		{
			try
            {
                ModelElementAccess.getMarkValue(element, propertyDefinition.getMarkKind());
            }
            catch (UndefinedPropertyException ex)
            {
                recordMarkFailure(SimulationFailure.ILLEGAL_MARK_NAME, metaclass, propertyDefinition);
            }
            catch (Exception ex)
            {
                recordMarkFailure(SimulationFailure.ILLEGAL_MARK_DEFAULT_VALUE, metaclass, propertyDefinition);
            }
			return;
		}
		// A MemberGroup-owned SOME or ANY definition sets each string of its value list in turn;
		// without those keywords it falls through to the single-value set at the end.
		if (propertyDefinition.getOwner() instanceof MemberGroup)
		{
		if (propertyDefinition.hasKind(Keyword.SOME) || propertyDefinition.hasKind(Keyword.ANY))
		{
			List values = propertyDefinition.getValueList();
			for (Iterator i = values.iterator(); i.hasNext();)
			{
				String markValue = (String) i.next();
				setMarkValue(element, metaclass, propertyDefinition, markValue);
			}
			return;
		}}
		else if (propertyDefinition.getOwner() instanceof Metaclass && (propertyDefinition.hasKind(Keyword.SOME) || propertyDefinition.hasKind(Keyword.ANY)))
		{
		    Metaclass context = (Metaclass) propertyDefinition.getOwner();
		    for (Iterator i = context.getPrivateMetaclasses().iterator(); i.hasNext();)
		    {
		        Metaclass urcontext = (Metaclass) i.next();
                EModelElement authorPath = (EModelElement) createdElements.get(urcontext);
                if (authorPath != null)
                    setMarkValue(element, metaclass, propertyDefinition, authorPath);
		    }
		    return;
		}
		setMarkValue(element, metaclass, propertyDefinition, value);
	}
	
	/**
	 * For a SOME definition, an empty String becomes the text some value and an empty TextValue is
	 * changed in place to that text; other values, null included, pass unchanged.
	 */
	private Object withDefaultValue(PropertyDefinition propertyDefinition, Object value)
	{
        if (propertyDefinition.hasKind(Keyword.SOME))
        {
            if (value instanceof String && ((String) value).equals(""))
                return "some value";
            if (value instanceof TextValue && ((TextValue) value).getText().equals(""))
            {
                ((TextValue) value).setText("some value");
                return value;
            }
        }

	    return value;
	}
	
	/**
	 * Writes the mark and reads it back; UndefinedPropertyException maps to ILLEGAL_MARK_NAME and
	 * any other exception to ILLEGAL_MARK_DEFAULT_VALUE.
	 */
	private void setMarkValue(EModelElement element, Metaclass metaclass, PropertyDefinition definition, Object value)
	{
        try
        {
			ModelElementAccess.setMarkValue(element, definition.getMarkKind(), value);
            Object returned = ModelElementAccess.getMarkValue(element, definition.getMarkKind());
            verifyValue(value, returned);
        }
        catch (UndefinedPropertyException ex)
        {
            recordMarkFailure(SimulationFailure.ILLEGAL_MARK_NAME, metaclass, definition);
        }
        catch (Exception ex)
        {
            recordMarkFailure(SimulationFailure.ILLEGAL_MARK_DEFAULT_VALUE, metaclass, definition);
        }
	}

	private void verifyValue(Object original, Object returned)
	{
		if (original == null)
			return;
		
		original.equals(returned);
	}


	/**
	 * Adds the child metaclass's representative to the element via addToDiagram, where a null
	 * result means failure; a failed attempt is retried once, and only a second failure or an
	 * exception is recorded as ILLEGAL_SHARING. Private child metaclasses are skipped.
	 */
	private void shareElement(EModelElement element, Metaclass child)
	{
        Metaclass modelMetaclass = (Metaclass) itemsByElement.get(element);
        if (child.isPrivate())
            return;

        try
        {
            EModelElement childElement = (EModelElement) createdElements.get(child);
            boolean success = ModelElementAccess.addToDiagram(element, childElement, false, null) != null;
            if (!success)
            {
                success = ModelElementAccess.addToDiagram(element, childElement, false, null) != null;
                if (success)
                    return;
                String parentName = modelMetaclass.getName();
                String childName = child.getName();
                MetaModelAgentPlugin.logMessage("Simulation aggregation failure: " + parentName + "->" + childName);

                recordFailure(SimulationFailure.ILLEGAL_SHARING, modelMetaclass, child, null);
            }
		}
		catch (ItemCreationException ex)
		{
            MetaModelAgentPlugin.logMessage("Simulation aggregation failure: " + modelMetaclass.getName() + "->" + child.getName());
            recordFailure(SimulationFailure.ILLEGAL_SHARING, modelMetaclass, child, null);
        }
        catch (Exception ex)
        {
            recordFailure(SimulationFailure.ILLEGAL_SHARING, modelMetaclass, child, null);
            return;
        }
	}

	/**
	 * Appends a line that starts with the line separator, e.g. Shapes::Diagram -- The metaclass
	 * has an illegal sharing (Shapes::Circle); the arrow and kind label are added only when kind
	 * is non-null.
	 */
	private void recordFailure(SimulationFailure failure, Metaclass parent,
            Metaclass child, ItemKind kind)
    {
	    if (!shouldReport(failure, parent))
	        return;
	    
        String parentName = qualifiedName(parent);
        String message = failureMessage(failure);
        if (kind == null)
            report += CommonUi.LINE_SEPARATOR + parentName + " -- " + message + " (" + qualifiedName(child) + ")";
        else
            report += CommonUi.LINE_SEPARATOR + parentName + " -- " + message + " (" + qualifiedName(child) + "->" + kind.getLabel() + ")";
    }
	
    /**
     * Same line layout, ending with the mark label, e.g. Shapes::Circle -- The metaclass has an
     * illegal property definition (radius).
     */
    private void recordMarkFailure(SimulationFailure failure, Metaclass parent,
            PropertyDefinition propertyDefinition)
    {
        if (!shouldReport(failure, parent))
            return;

        String parentName = qualifiedName(parent);
        String message = failureMessage(failure);
        report += CommonUi.LINE_SEPARATOR + parentName + " -- " + message + " (" + propertyDefinition.getMarkKind().getLabel() + ")";
    }

    /**
     * True only the first time a parent metaclass appears for a failure kind, creating the kind's
     * set on demand; two illegal compositions under one parent give one line, while an illegal
     * sharing for that parent still gets its own.
     */
    private boolean shouldReport(SimulationFailure failure, Metaclass parent)
    {
        Set failedMetaclasses = (Set) reportedFailures.get(failure);
        if (failedMetaclasses == null)
        {
            failedMetaclasses = new HashSet();
            failedMetaclasses.add(parent);
            reportedFailures.put(failure, failedMetaclasses);
            return true;
        }

        if (failedMetaclasses.contains(parent))
            return false;

        failedMetaclasses.add(parent);
        return true;
    }

    /**
     * Package name and metaclass name joined by ::, as used in report lines.
     */
    private static String qualifiedName(Metaclass metaclass)
    {
        return metaclass.getMetaPackage().getName() + "::" + metaclass.getName();
    }

    /**
     * Any kind not listed yields an empty message.
     */
    private String failureMessage(SimulationFailure failure)
    {
        switch (failure)
        {
            case ILLEGAL_COMPOSITION: 
                return "The metaclass has an illegal composition";
            case ILLEGAL_SHARING: 
                return "The metaclass has an illegal sharing";
            case ILLEGAL_MARK_NAME: 
                return "The metaclass has an illegal property definition";
            case ILLEGAL_MARK_DEFAULT_VALUE: 
                return "The metaclass has an illegal value of the property definition";
            default: return "";
        }
    }
}
