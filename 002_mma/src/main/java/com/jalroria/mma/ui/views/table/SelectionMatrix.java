/*
 * A mark table built from model elements and a metaclass. Each constructor first fills the
 * inherited pendingElements. It then registers the metaclass's child marks and sorts its mark
 * kinds into the visible keys and the hiddenKeys. recordMark is overridden so that every mark is
 * recorded for each child item of the metaclass rather than for the metaclass itself.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.MarkKinds;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class SelectionMatrix extends MarkTableBase {

	/**
	 * The metaclass used by findMark and addElement; with several metaclasses it holds the first
	 * one the set returns.
	 */
	private final Metaclass metaclass;

	SelectionMatrix(Collection selectedElements, Metaclass metaClass) {
        
		super(labelForElements(selectedElements), metaClass);
        // The rows are the elements related to each selected element through metaClass, as
        // gathered by ModelElementHelper.
        for (Iterator iterator = selectedElements.iterator(); iterator.hasNext();) {
        	EModelElement element = (EModelElement) iterator.next();
			pendingElements.addAll(ModelElementHelper.collectRelatedElements(element, metaClass, false));
		}
        this.metaclass = metaClass; 
        registerChildMarks(metaClass);
        addMarks();
	}

	private static Object labelForElements(Collection selectedElements) {
		// A single item becomes the table's label; any other count, including zero, uses a fixed
		// caption.
		if (selectedElements.size() == 1) {
			return selectedElements.iterator().next();
		} else {
			return "Selected elements";
		}
	}

	private static Object labelForMetaclasses(Collection selectedElements) {
		if (selectedElements.size() == 1) {
			return selectedElements.iterator().next();
		} else {
			return "Selected metaclasses";
		}
	}


	SelectionMatrix(Set selectedMetaClasses) {
        super("All elements", labelForMetaclasses(selectedMetaClasses));
        // The set must not be empty, or next() throws; the set's iteration order decides which
        // metaclass is stored.
        metaclass = (Metaclass) selectedMetaClasses.iterator().next();
		for (Iterator iterator = selectedMetaClasses.iterator(); iterator.hasNext();) {
            Metaclass metaclass = (Metaclass) iterator.next();
            // The rows are every element ActivationManager relates to each child metaclass. Marks
            // are added once per selected metaclass.
            for (Iterator iterator2 = metaclass.getChildren(false).iterator(); iterator2.hasNext();) {
                Metaclass child = (Metaclass) iterator2.next();
                Set related = ActivationManager.getInstance().getRelatedElements(child);
                pendingElements.addAll(related);
            }
        	registerChildMarks(metaclass);
        	addMarks(metaclass);
        }
    }

	SelectionMatrix(Object source, Collection elements, Metaclass metaClass) {
		super(source, metaClass);
		// The rows are taken as given, without collecting related elements.
		pendingElements.addAll(elements);
		this.metaclass = metaClass;
        registerChildMarks(metaClass);
		addMarks();
	}

	private void addMarks() {
		addMarks(metaclass);
	}

	private void addMarks(Metaclass metaclass) {
        boolean omitMarks = MetaModelAgentPlugin.getInstance().getPreferenceStore().getBoolean("com.jalroria.mma.omit_marks");
		// The metaclass's literal values plus PARENT are the candidate columns. With the
		// omit-marks preference on, a kind on which all children agree is hidden instead.
		List elementTypes = new ArrayList(ModelUtils.getLiteralValues(metaclass));
		elementTypes.add(MarkKind.PARENT);
        for (Iterator iterator = elementTypes.iterator(); iterator.hasNext();) {
            MarkKind key = (MarkKind) iterator.next();
            if (omitMarks && allChildrenAgree(metaclass, key)) {
                recordMark(hiddenKeys, metaclass, key);
            } else {
                recordMark(keys, metaclass, key);
            }
        }
        // Element marks that are not among those candidates are always hidden.
        Set elementMarks = ModelUtils.getElementNames(metaclass);
        elementMarks.removeAll(elementTypes);
        for (Iterator iterator = elementMarks.iterator(); iterator.hasNext();) {
            MarkKind item = (MarkKind) iterator.next();
            recordMark(hiddenKeys, metaclass, item);
        }
        if (!elementTypes.contains(MarkKinds.ICON)) {
        	recordMark(hiddenKeys, metaclass, MarkKinds.ICON);
        }
       	// Relation metaclasses show source and target ends and drop PARENT by its label. Other
       	// metaclasses force PARENT visible and remove it from the hidden set.
       	if (ItemKindCategory.RELATION.equals(metaclass.getItemKind().getCategory())) {
            recordMark(keys, metaclass, MarkKinds.SOURCE_END);
        	recordMark(keys, metaclass, MarkKinds.TARGET_END);
        	keys.remove(MarkKind.PARENT.getLabel());
        } else {
            recordMark(keys, metaclass, MarkKind.PARENT);
            hiddenKeys.remove(MarkKind.PARENT.getLabel());
        }
        // The GUID, path, definition and library marks are always recorded as hidden.
        recordMark(hiddenKeys, metaclass, MarkKind.GUID);
		recordMark(hiddenKeys, metaclass, MarkKind.PATH);
		recordMark(hiddenKeys, metaclass, Metaclass.DEFINITION);
		recordMark(hiddenKeys, metaclass, MetaModel.LIBRARY);
	}

    /* (non-Javadoc)
     * @see com.jalroria.mma.ui.views.table.MarkTableBase#recordMark(java.util.Set, com.jalroria.mma.data.metamodel.ModelItem, com.jalroria.mma.data.common.MarkKind)
     */
    @Override
    protected void recordMark(Set map, Metaclass dest, MarkKind key) {
			// Calls the superclass once per child item of dest, so a metaclass with no child items
			// records nothing.
			Iterator iterator = dest.getChildItems().iterator();
			while (iterator.hasNext()) {
				Metaclass propertyDec = (Metaclass) iterator.next();
				super.recordMark(map, propertyDec, key);
			}
    }

    /**
     * Looks up the property definition of the mark with the given label.
     */
    @Override
    PropertyDefinition findMark(String key) {
    	// The label is resolved to a mark kind on the stored metaclass before the property lookup.
    	return metaclass.propertyFor(getMarkKind(metaclass, key));
    }

	@Override
	void addElement(EModelElement row) {
		// Replaces the table's source and its pending rows with the elements related to row.
		source = row;
		pendingElements = ModelElementHelper.collectRelatedElements(row, metaclass, false);
	}

	// not used by this table
	@Override
	void setElements(List items) {
	}
}
