/*
 * Styled label provider for the path dialog's single tree column. Trace nodes show their element's
 * icon, qualified name and bracketed metaclass name; a relation group with exactly one child shows
 * the connector end resolved from that child's parent element, labelled with its classifier name,
 * and any other group gets only an icon for its kind. The dialog's panel supplies the model access
 * used to resolve elements before icons and types are looked up.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.ui.common.ColorKind;
import com.jalroria.mma.ui.common.ColorManager;
import com.jalroria.mma.ui.common.ImageRegistry;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.widgets.Shell;

class TreeLabelProvider extends StyledCellLabelProvider {
	private Shell shell;
	private ColorManager colorProvider;
	final TreePathDialog dialog;

	TreeLabelProvider( final TreePathDialog dialog, final Shell shell, final FixedPathTree rootNode ) {
		this.dialog = dialog;
		this.shell = shell;
		this.rootNode = rootNode;
		colorProvider = ColorManager.forDisplay( shell.getDisplay() );
	}

	private final FixedPathTree rootNode;

	@Override
	public void update( final ViewerCell cell ) {
		final Object value = cell.getElement();
		if (value instanceof TraceNode) {
			final EModelElement element = ((TraceNode) value).getElement();
			cell.setImage( ImageRegistry.getElementImage( shell.getDisplay(), dialog.treeView.getModelAccess().resolveElement( element ) ) );
			// The qualified name is built from the unresolved element, while the icon and type use
			// the resolved one.
			String leftText = ModelLabels.getQualifiedName( null, element );
			String rightText = " [" + describeType( dialog.treeView.getModelAccess().resolveElement( element ) ) + "]";
			cell.setText( leftText + rightText );
			// The style ranges split the cell text into the name in normal colour and the
			// bracketed part in metaclass colour, so both strings must match the text just set.
			cell.setStyleRanges( colorProvider.createStyleRanges( leftText, ColorKind.COLOR_NORMAL, rightText, ColorKind.COLOR_METACLASS ) );
		} else if (value instanceof RelationGroup) {
			final RelationGroup node = (RelationGroup) value;
			List list = rootNode.getChildren( node );
			// A null list, an empty one or several children skip this branch, leaving the text
			// unset so only the kind icon shows.
			if ((list != null) && (list.size() == 1)) {
				final TraceNode traceNode = (TraceNode) list.get( 0 );
				final EModelElement relation = dialog.treeView.getModelAccess().resolveConnectorEnd( traceNode.getParentElement() );
				cell.setImage( ImageRegistry.getElementImage( shell.getDisplay(), relation ) );

				final String leftText = ModelLabels.getElementLabel( relation );

				final MetaClass metaClass = ModelElementHelper.findClassifier( relation );
				String rightText = "";
				if (metaClass == null) {
					rightText = " [Unkown relation]";
				} else {
					rightText = " [" + metaClass.getPublicConcreteMetaClass().getName() + "]";
				}
				cell.setText( leftText + rightText );
				cell.setStyleRanges( colorProvider.createStyleRanges( leftText, ColorKind.COLOR_NORMAL, rightText, ColorKind.COLOR_METACLASS ) );
			} else {
				cell.setImage( ImageRegistry.getItemImage( node.getKind().getItemKind() ) );
			}
		}
		// Calling super last lets the styled provider apply the image, text and ranges set above.
		super.update(cell);
	}

	private String describeType( EModelElement element ) {
		ActivationManager manager = ActivationManager.getDefaultManager();
		MetaClass metaClass = manager.metaClassOf( element );
		if (metaClass == null) {
			return "Unknown item";
		}
		return metaClass.getPublicConcreteMetaClass().getName();
	}
}
