/*
 * Menu action that opens the matrix view and fills it with a matrix built from this action and an
 * element set. With a relation type it shows that type's icon and name; with a null type it shows
 * a generic "All Relationships" entry.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.matrix.MatrixView;

import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.graphics.Device;

final class LinkAction3 extends Action {
	
	final TraceMenuSource provider;	
	final MetaClass relationType;

	private final Set elements;

	public LinkAction3(TraceMenuSource provider, Device device, MetaClass relationType, Set elements) {
		super("Link");
		this.provider=provider;
		this.relationType=relationType;
		this.elements=elements;
		if (relationType!=null) {
			setImageDescriptor(ImageRegistry.descriptorFor(relationType.getItemKind()));
			setText(relationType.getName());
		} else {
			setImageDescriptor(ImageRegistry.getInstance().allRelationsIcon.getImageDescriptor());
			setText("All Relationships");
		}
		setEnabled(true);
	}
	
	public void run() {
		MatrixView.openView();
		MatrixView.instance.setMatrix(new TraceTreeMatrixView(this,elements));
	}
}
