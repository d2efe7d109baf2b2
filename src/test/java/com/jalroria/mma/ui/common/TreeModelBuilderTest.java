/*
 * Builds a metamodel with one subpackage, one metaclass in the root and two in the subpackage. It
 * hands the three metaclasses to TreeModelBuilder in mixed order and reads each level back through
 * sortedChildren.
 */
package com.jalroria.mma.ui.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.StorageScope;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.MetaPackage;
import com.jalroria.mma.data.definition.Metaclass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The tree the metaclass selectors show: rooted at the metamodel, each metaclass under its
 * package, packages before metaclasses and each sorted by name.
 */
class TreeModelBuilderTest {

	/**
	 * Passes the owner to the constructor and also adds the metaclass to it, so metaclass and
	 * package refer to each other.
	 */
	private static Metaclass metaclass(MetaPackage owner, String name) {
		Metaclass metaclass = new Metaclass(owner, ItemKind.ITEM, name, "", false, false, false, false,
				false, false, "", false, false, false, StorageScope.DEFAULT);
		owner.addMetaclass(metaclass);
		return metaclass;
	}

	/**
	 * Turns a node's sorted children into their data objects so they compare directly with the
	 * model elements.
	 */
	private static List data(ModelTreeNode node) {
		List result = new ArrayList();
		for (Object child : TreeModelBuilder.sortedChildren(node)) {
			result.add(((ModelTreeNode) child).getData());
		}
		return result;
	}

	@Test
	void metaclassesHangUnderTheirPackagesInOrder() {
		MetaModel model = new MetaModel("Model", "");
		MetaPackage structure = new MetaPackage(model, "Structure", "");
		model.addSubPackage(structure);
		Metaclass component = metaclass(model, "Component");
		Metaclass block = metaclass(structure, "Block");
		Metaclass actor = metaclass(structure, "Actor");

		// The input order block, component, actor differs from every expected order, so the result
		// depends on the builder's sorting.
		ModelTreeNode root = new TreeModelBuilder(Arrays.asList(block, component, actor)).getRootNode();

		assertEquals(model, root.getData());
		// Structure comes before Component although C sorts before S, because packages precede
		// metaclasses.
		assertEquals(Arrays.asList(structure, component), data(root));
		ModelTreeNode structureNode = (ModelTreeNode) TreeModelBuilder.sortedChildren(root).get(0);
		// Within Structure, Actor sorts before Block by name.
		assertEquals(Arrays.asList(actor, block), data(structureNode));
	}
}
