package com.jalroria.mma.ui.views.chart.common;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.table.MarkedElementsTable;
import com.jalroria.mma.ui.views.table.PropertyTableView;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Provides functionality for adding a Property Table View item to a chart plot area for the purposes of
 * viewing a selection in the Property Table View.
 */
public final class PropertyTableMenuHandler implements SelectionMenuHandler {

	final ChartPanel chart;
	
	public PropertyTableMenuHandler(ChartPanel chart){
		this.chart= chart;
	}
	
	/**
	 * Creates a menu item for viewing the selection in the property table.
	 * 
	 * @param menu the menu to populate.
	 * @return MenuItem the menu item for viewing the selection in the property table view.
	 */
	@Override
	public MenuItem createMenuItem(Menu menu) {
	
		MenuItem showInPropertyTable= new MenuItem(menu, SWT.PUSH);
		showInPropertyTable.setImage(ImageRegistry.getInstance().propertyIcon.getImage());
		showInPropertyTable.setText("Show in Property Table View");
		
		return showInPropertyTable;
	}
	
	/**
	 * Shows the items in the selection as an EMF selection in the Property Table.
	 */
	@Override
	public void showSelection(Set objects) {
		// Empty when the selection mixes metaclasses or contains non-model objects. The table then
		// receives the empty set with no metaclass.
		Set items = collectElements(objects);
		PropertyTableView.open();
		if( items.isEmpty() ) {
			PropertyTableView.instance.showItems(null, items, null);
		} else {
			// The metaclass is taken from whichever element the set iterates first.
			// The property table runs on the built engine, so the metaclass is the built engine's.
			com.jalroria.mma.data.definition.Metaclass selectedClass = com.jalroria.mma.business.activation.ActivationManager.getInstance().getKind((EModelElement)items.iterator().next());
			// Without a known metaclass, the columns are derived from the items themselves.
			if( selectedClass == null) {
				PropertyTableView.instance.showSource(null, new MarkedElementsTable( items ));
			} else {
				PropertyTableView.instance.showItems(null, items, selectedClass.getPublicMetaclassOrSelf());
			}
		}
    }

	/* (non-Javadoc)
	 * @see com.jalroria.mma.ui.views.chart.common.SelectionMenuHandler#onSelectionActivated(java.util.Set)
	 */
	@Override
	public void onSelectionActivated(Set selection) {
		// Only a single activated EModelElement is forwarded to the host view, which buildControls
		// assigned.
		if (selection.size() == 1){
			Object item= selection.iterator().next();
			if (item instanceof EModelElement){
				chart.view.setSelectedElement((EModelElement)item);
			}
		}
	}
	
	/**
	 * Collect the EModelElements of the selection. Will only
	 * accept elements of the same metaclass.
	 */
	Set collectElements(Set selectedObjects){
		// The first element's metaclass, null included, becomes the reference.
		MetaClass metaClass= null;
		
		Set problems= new HashSet();
		Iterator iterator= selectedObjects.iterator();
		while (iterator.hasNext()){
			
			Object object= iterator.next();
			// Will only accept elements of the same metaclass
			if (object instanceof EModelElement){
				EModelElement element= (EModelElement)object;
				MetaClass newMetaClass = ActivationManager.getDefaultManager().metaClassOf(element);
				if (problems.isEmpty()){
					metaClass= newMetaClass;
				}
				else{
					if (metaClass == null ? newMetaClass == null : metaClass.equals(newMetaClass)){
						// Do nothing
					}
					else{
						// Any mismatch or non-model object discards the whole selection and
						// returns the immutable empty set.
						return Collections.EMPTY_SET;
					}
				}	
				problems.add(element);
			}
			else{
				return Collections.EMPTY_SET;
			}
		}
		return problems;
	}	
}
