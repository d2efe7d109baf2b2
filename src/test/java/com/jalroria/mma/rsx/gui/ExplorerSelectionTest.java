/*
 * Turns two classes into their Project Explorer objects through UIAccess, selects those objects
 * together, and checks that the selection maps back to the classes in the same order. In a
 * two-element selection, the first element is expected to be the source item and the second the
 * target item.
 */
package com.jalroria.mma.rsx.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import com.jalroria.mma.tooladapters.IItemSelection;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.UMLFactory;
import org.junit.jupiter.api.Test;

/** The RSA adapter maps a Project Explorer selection back to the model elements it shows. */
class ExplorerSelectionTest {

	@Test
	void explorerSelectionMapsToModelElements() {
		Model model = UMLFactory.eINSTANCE.createModel();
		org.eclipse.uml2.uml.Class source = model.createOwnedClass("Source", false);
		org.eclipse.uml2.uml.Class target = model.createOwnedClass("Target", false);
		UIAccess ui = new UIAccess();
		// The explorer objects of source come first, then those of target, and the assertions
		// depend on that order.
		List<Object> explorerObjects = new ArrayList<Object>(ui.getExplorerObjects(source));
		explorerObjects.addAll(ui.getExplorerObjects(target));
		StructuredSelection selection = new StructuredSelection(explorerObjects);

		assertEquals(List.of(source, target), ui.getSelectedItems(selection));
		assertEquals(source, ui.getItemFromExplorerObject(explorerObjects.get(0)));
		IItemSelection items = ui.getSelection(selection);
		// The first selected element is expected as the source item and the second as the target
		// item.
		assertEquals(source, items.getSourceItem());
		assertEquals(target, items.getTargetItem());
	}
}
