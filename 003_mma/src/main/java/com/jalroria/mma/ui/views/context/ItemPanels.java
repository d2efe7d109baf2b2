/*
 * Builds SWT widget rows that show model elements, metaclasses, rule messages, strings and URLs
 * inside detail panels, without depending on any particular view. addItemsDecorated lays out an
 * alternating key/value list in a twelve-column grid and hands element and metaclass entries to
 * addElementRow and addModelItemRow. addNamedValue and addCollectionItems build name/value rows
 * and capped, sorted lists. Links get listeners that push selections to the explorer or to the
 * ModelSelectionView passed as actions; passing null for actions gives plain labels instead.
 * showStatusMessage replaces a panel's contents with an icon and a message, and refreshViewer and
 * openView wrap viewer refresh and view activation.
 */
package com.jalroria.mma.ui.views.context;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.ModelElementLabeler;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.readonly.AllActivations;
import com.jalroria.mma.data.modelaccess.readonly.ElementRelation;
import com.jalroria.mma.data.modelaccess.readonly.NamedElementBase;
import com.jalroria.mma.tooladapters.UnloadedItem;
import com.jalroria.mma.ui.common.ColorCache;
import com.jalroria.mma.ui.common.ColorKind;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.ElementPanel;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.common.ModelTextPanel;
import com.jalroria.mma.util.HtmlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/** This class provides method for populating panels 
 *  with model elements independent on a view.
 */
public class ItemPanels {
	
	/** Bold font. */
	public static final Font BOLD_FONT 
		= JFaceResources.getFontRegistry().getBold(
				JFaceResources.DEFAULT_FONT);
	/** Default font. */
	public static final Font DEFAULT_FONT 
		= JFaceResources.getFontRegistry().defaultFont();
	/** Italic font. */
	public static final Font ITALIC_FONT 
		= JFaceResources.getFontRegistry().getItalic(
				JFaceResources.DEFAULT_FONT);
	/** Font used for keys. */
	private static final Font KEY_FONT = BOLD_FONT;
	/** Font used for values. */
	private static final Font VALUE_FONT = DEFAULT_FONT;
	
	/** Add elements to panel. 
	 * @param actions The action link.
	 * @param composite The composite where the details are to be displayed.
	 * @param toDisplay A list of objects (key-value pairs) to display: 
	 * 	strings, AllActivation objects and EModelElements 
	 */
	public static void addItems(final ModelSelectionView actions, 
			final Composite composite, final List toDisplay) {
		// Delegates with no decorator, so nothing is appended after the generated rows.
		addItemsDecorated(actions, composite, toDisplay, null);
	}
	
	/** Add elements to panel. 
	 * @param actions The action link.
	 * @param composite The composite where the details are to be displayed.
	 * @param toDisplay A list of objects (key-value pairs) to display: 
	 * 	strings, AllActivation objects and EModelElements 
	 */
	public static void addItemsDecorated(final ModelSelectionView actions, 
			final Composite composite, 
			final List toDisplay, 
			final PanelDecorator decorator) {
		
		// An empty list or a disposed parent creates nothing, since adding children to a disposed
		// composite makes SWT throw.
		if (toDisplay.isEmpty() || composite.isDisposed()) {
			return;
		}
		
		// Panel for property data
		final Composite metaPart = new Composite(composite, SWT.NONE);
				
		// Twelve columns let several key/value pairs share one grid row before wrapping; each
		// label or row panel takes one cell, so six pairs of plain strings fill exactly one row.
		final GridLayout gridLayout = new GridLayout(12, false);
		gridLayout.horizontalSpacing = 2;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginBottom = 0;
		gridLayout.marginTop = 2;
		metaPart.setLayout(gridLayout);
		// The panel grabs extra horizontal space but stays aligned top-left, so it does not
		// stretch vertically.
		metaPart.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
		
		final int size = toDisplay.size();
		
		for (int i = 0; i < size; i++) {
			final Object element = toDisplay.get(i);
			
			final Font font;
			final String suffix;
			
			// The key/value role comes from the list index: index 0 is a key, drawn bold with ": "
			// appended, and index 1 is a value in the default font followed by two spaces.
			if (i % 2 == 0) {
				font = KEY_FONT;
				suffix = ": ";
			} else {
				font = DEFAULT_FONT;
				suffix = "  ";
			}
			
			// Blank text gets no suffix, so its cell carries no separator.
			if (element instanceof String) {
				final String keyOrValue = (String) element;
				addLabel(metaPart, keyOrValue 
						+ ("".equals(keyOrValue) ? "" : suffix), font);
			} else if (element instanceof ElementFilter) {
				final String label = ((ElementFilter) element).getLabel();
				addLabel(metaPart, label 
						+ ("".equals(label) ? "" : suffix), font);
			} else if (element instanceof AllActivations) {
				final String label = ((AllActivations) element).getName();
				addLabel(metaPart, label 
						+ ("".equals(label) ? "" : suffix), font);
			} else if (element instanceof EModelElement) {
				// Element entries become icon-plus-link rows, and their font follows the key/value
				// position of the index.
				addElementRow(metaPart, 
						(EModelElement) element, 
						actions, font, null, null);
			} else if (element instanceof List) {
				// A nested two-item list is read as source then target and adds four cells: two
				// caption labels and two element rows. A list of any other size adds nothing, and
				// both items must be EModelElements because of the casts.
				final List sourceAndTarget = (List) element;
				if (sourceAndTarget.size() == 2) {
					addLabel(metaPart, "Source" + ": ", font);
					addElementRow(metaPart, 
							(EModelElement) sourceAndTarget.get(0), 
							actions, font, null, null);
					addLabel(metaPart, "Target" + ": ", font);
					addElementRow(metaPart, 
							(EModelElement) sourceAndTarget.get(1), 
							actions, font, null, null);
				}
			} else if (element instanceof Metaclass) {
				// Metaclass entries are drawn without the owner suffix. Objects of any other type
				// add no cell but still advance the index, so they still shift the key/value
				// parity.
				addModelItemRow(metaPart, 
						(Metaclass) element, actions, font, null, null, false);
			}
		}
		
		// The decorator runs after every row exists, so it can append further cells to the same
		// grid using the key and value fonts.
		if (decorator != null) {
			decorator.decorate(metaPart, KEY_FONT, VALUE_FONT);
		}
		
		// Packing and re-laying out sizes the new panel to its children, and redraw followed by
		// update forces an immediate repaint instead of waiting for the next paint event.
		metaPart.pack();
		metaPart.layout();
		metaPart.redraw();
		metaPart.update();
	}

	/** Add a label to the panel. */
	private static void addLabel(final Composite metaPart, 
			final String label, final Font font) {
		// Uses the same left/bottom cell alignment as the icon and link cells that the row methods
		// build.
		final Label keyPart = new Label(metaPart, SWT.LEFT);
		keyPart.setLayoutData(new GridData(
				SWT.LEFT, SWT.BOTTOM, false, false));
		keyPart.setText(label);
		keyPart.setFont(font);
	}
	
	/**
	 * Draws a metaclass as its name, with the owner model in parentheses when specifyOwner is set
	 * and an owner exists. For example, name Task with owner Core gives "Task (Core)". A null item
	 * adds nothing.
	 */
	private static void addModelItemRow(final Composite composite, 
			final Metaclass modelItem, 
			final ModelSelectionView actions, 
			final Font font, 
			final Color foreground, 
			final Color background, 
			final boolean specifyOwner) {
		
		if (modelItem == null) {
			return;
		}
		
		final Composite rowPanel;
		
		String name = modelItem.getName();
		if (specifyOwner 
				&& modelItem.getOwnerModel() != null) {
			name += " (" + modelItem.getOwnerModel().getName() + ")";
		}
		
		// A metaclass whose kind is not ITEM gets a nested two-column panel with a tooltip-bearing
		// type icon; an ITEM kind puts its name cell directly into the caller's composite with no
		// icon.
		if (!ItemKind.ITEM.equals(modelItem.getItemKind())) {
			final Composite rowPanel2 = new Composite(composite, SWT.NONE);
			final GridLayout rowLayout = new GridLayout(2, false);
			rowLayout.marginWidth = 0;
			rowLayout.marginHeight = 0;
			rowPanel2.setLayout(rowLayout);
			rowPanel2.setBackground(background);
			
			rowPanel = rowPanel2;
			
			// Add label with model element type icon
			
			final Label imagePart = new Label(rowPanel, SWT.LEFT);
			imagePart.setLayoutData(new GridData(
					SWT.LEFT, SWT.BOTTOM, false, false));
			
			imagePart.setImage(ImageProvider.getElementImageOrDefault(
					rowPanel.getDisplay(), modelItem));
			imagePart.setToolTipText(name);
			imagePart.setBackground(background);
		} else {
			rowPanel = composite;
		}
		
		// Without a selection view the name is a plain label; with one it becomes a link that
		// passes the metaclass to actions.setSelectedKind when clicked.
		if (actions == null) {
			final Label keyPart = new Label(rowPanel, SWT.LEFT);
			keyPart.setLayoutData(new GridData(
					SWT.LEFT, SWT.BOTTOM, false, false));
			final String plainName = HtmlUtils.escapeAmpersand(name);
			keyPart.setText(plainName);
			keyPart.setFont(font);
			keyPart.setForeground(foreground);
			keyPart.setBackground(background);
		} else {
			final Link keyPart = new Link(rowPanel, SWT.LEFT);
			keyPart.setLayoutData(new GridData(
					SWT.LEFT, SWT.BOTTOM, false, false));
			// The anchor tags make the whole name the clickable part of the Link, and the escaping
			// applies to the tagged text as a whole.
			final String keyName = HtmlUtils.escapeAmpersand(
					"<A>" + name + "</A>");
			keyPart.setText(keyName);
			keyPart.setFont(font);
			keyPart.setForeground(foreground);
			keyPart.setBackground(background);
			
			ModelTextPanel.show(keyPart, modelItem);
			
			keyPart.addSelectionListener(
					new ItemSelectListener(actions, modelItem));
		}
	}
	
	/**
	 * Adds one grid cell holding a nested two-column panel with the element's model image and its
	 * label. With null actions the label is plain text; otherwise it is a link whose click,
	 * through ElementSelectListener, selects the element in the explorer and then in the view.
	 * addNamedValue uses the null form.
	 */
	public static void addElementRow(final Composite composite, 
			final EModelElement modelElement, 
			final ModelSelectionView actions, 
			final Font font, 
			final Color foreground, 
			final Color background) {
		
		final Composite rowPanel = new Composite(composite, SWT.NONE);
		final GridLayout rowLayout = new GridLayout(2, false);
		rowLayout.marginWidth = 0;
		rowLayout.marginHeight = 0;
		rowPanel.setLayout(rowLayout);
		rowPanel.setBackground(background);
		
		// Add label with model element type icon
		
		final Label imagePart = new Label(rowPanel, SWT.LEFT);
		imagePart.setLayoutData(new GridData(
				SWT.LEFT, SWT.BOTTOM, false, false));
		
		imagePart.setImage(ImageProvider.getModelImage(composite.getDisplay(), 
				modelElement));
		imagePart.setBackground(background);
		
		if (actions == null) {
			final Label keyPart = new Label(rowPanel, SWT.LEFT);
			keyPart.setLayoutData(new GridData(
					SWT.LEFT, SWT.BOTTOM, false, false));
			keyPart.setText(
					HtmlUtils.escapeAmpersand(
					ModelElementLabeler.label(null, modelElement)));
			keyPart.setFont(font);
			keyPart.setForeground(foreground);
			keyPart.setBackground(background);
			ElementPanel.show(keyPart, null, modelElement, false);
		} else {
			final Link keyPart = new Link(rowPanel, SWT.LEFT);
			keyPart.setLayoutData(new GridData(
					SWT.LEFT, SWT.BOTTOM, false, false));
			final String itemName = HtmlUtils.escapeAmpersand(
					"<A>" + ModelElementLabeler.label(
					null, modelElement) + "</A>");
			keyPart.setText(itemName);
			keyPart.setFont(font);
			// Unlike the plain-label branch, the link sets no foreground, so the foreground
			// argument has no effect when actions is given.
			keyPart.setBackground(background);
			ElementPanel.show(keyPart, null, modelElement, true);
			keyPart.addSelectionListener(
					new ElementSelectListener(modelElement, actions));
		}
	}
	
	/**
	 * Shows a rule level as a status icon with the message as its tooltip, followed by the message
	 * text with its first character upper-cased, so "missing name" becomes "Missing name". The
	 * message must be non-empty because charAt(0) is read.
	 */
	private static void addMessageRow(final Composite composite, 
			final RuleLevel rule, 
			final ModelSelectionView actions, 
			final Font font, 
			final Color foreground, 
			final Color background) {
		
		final Composite rowPanel = new Composite(composite, SWT.NONE);
		final GridLayout rowLayout = new GridLayout(2, false);
		rowLayout.marginWidth = 0;
		rowLayout.marginHeight = 0;
		rowPanel.setLayout(rowLayout);
		rowPanel.setBackground(background);
		
		// Add label with model element type icon
		
		final Label imagePart = new Label(rowPanel, SWT.LEFT);
		imagePart.setLayoutData(new GridData(
				SWT.LEFT, SWT.BOTTOM, false, false));
		
		imagePart.setImage(ImageProvider.getStatusIcon(rule).getImage());
		imagePart.setToolTipText(rule.getMessage());
		imagePart.setBackground(background);
		
		final Label messagePart = new Label(rowPanel, SWT.LEFT);
		messagePart.setLayoutData(new GridData(
				SWT.LEFT, SWT.BOTTOM, false, false));
		final String text = 
			Character.toUpperCase(rule.getMessage().charAt(0)) 
			+ rule.getMessage().substring(1);
		messagePart.setText(text);
		messagePart.setFont(font);
		messagePart.setForeground(foreground);
		messagePart.setBackground(background);
	}
	
	/**
	 * Adds a horizontal line that fills the row width; the panel must use a GridLayout, because
	 * GridData is set as the line's layout data.
	 */
	public static void addSeparator(final Composite panel) {
		final Label label = new Label(panel, SWT.SEPARATOR | SWT.HORIZONTAL);
		final GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		label.setLayoutData(gridData);
	}
	
	/**
	 * Adds a two-column row of "name: " followed by a value cell chosen by type: an element
	 * becomes an unlinked element row, a metaclass shows its owner, a rule level becomes a message
	 * row, and strings, booleans and integers become text. Any other value, including null, shows
	 * as empty text. The null fonts passed on leave those controls with the default font.
	 */
	public static void addNamedValue(final Composite panel, 
			final String name, 
			final Object value, 
			final Color foreground, 
			final Color background) {

		final Composite rowPanel = new Composite(panel, SWT.NONE);
		final GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginHeight = 0;
		rowPanel.setLayout(gridLayout);
		rowPanel.setBackground(background);
		
		final Label nameLabel = new Label(rowPanel, SWT.NONE);
		nameLabel.setText(name + ": ");
		nameLabel.setForeground(foreground);
		nameLabel.setBackground(background);
		
		if (value instanceof EModelElement) {
			addElementRow(rowPanel, 
					(EModelElement) value, null, 
					null, foreground, background);
		} else if (value instanceof Metaclass) {
			addModelItemRow(rowPanel, 
					(Metaclass) value, null, null, 
					foreground, background, true);
		} else if (value instanceof RuleLevel) {
			addMessageRow(rowPanel, 
					(RuleLevel) value, null, null, foreground, background);
		} else {
			String displayed = "";
			if (value instanceof String) {
				displayed = (String) value;
			} else if (value instanceof Boolean) {
				displayed = ((Boolean) value).toString();
			} else if (value instanceof Integer) {
				displayed = ((Integer) value).toString();
			}
			Label valueLabel = new Label(rowPanel, SWT.NONE);
			valueLabel.setText(HtmlUtils.escapeAmpersand(displayed));
			valueLabel.setForeground(foreground);
			valueLabel.setBackground(background);
		}
	}
	
	/**
	 * Shorthand for addCollectionItems with linked entries.
	 */
	public static void addCollection(final Composite panel, 
			final Collection toDisplay, 
			final Color foreground, 
			final Color background) {
		addCollectionItems(panel, toDisplay, foreground, background, true);
	}
	
	/**
	 * Lists a collection sorted by LabelComparator, with two grid cells per entry (an icon, then
	 * the content). It stops after ten entries and adds a "...(n more)" note to the outer panel.
	 */
	public static void addCollectionItems(final Composite panel, 
			final Collection elements, 
			final Color foreground, 
			final Color background, 
			final boolean linked) {
		
		final Composite rowPanel = new Composite(panel, SWT.NONE);
		final GridLayout wrapLayout = new GridLayout(1, false);
		wrapLayout.marginHeight = 0;
		rowPanel.setLayout(wrapLayout);
		rowPanel.setBackground(background);
		
		// Two columns pair each icon cell with its content cell.
		final GridLayout gridLayout = new GridLayout(2, false);
		rowPanel.setLayout(gridLayout);
		rowPanel.setBackground(background);
		
		int count = 0;
		
		// Sorting a copy leaves the caller's collection in its original order.
		final List ordered = new ArrayList(elements);
		Collections.sort(ordered, new LabelComparator());
		
		for (final Iterator it = ordered.iterator(); it.hasNext(); ) {
			++count;
			final Object object = it.next(); 

			// Relations show their named element, while NamedElementBase and plain EModelElement
			// entries show themselves; all three branches end in addElementEntry.
			if (object instanceof ElementRelation) {
				final ElementRelation triple = (ElementRelation) object;
				final EModelElement element = triple.getNamedElement();
				addElementEntry(rowPanel, 
						element, foreground, background, linked);
			} else if (object instanceof NamedElementBase) {
				final EModelElement element = (EModelElement) object;
				addElementEntry(rowPanel, 
						element, foreground, background, linked);
			} else if (object instanceof EModelElement) {
				final EModelElement element = (EModelElement) object;
				addElementEntry(rowPanel, 
						element, foreground, background, linked);
			} else if (object instanceof String) {
				final String text = (String) object;
				// Strings that HtmlUtils.isUrl accepts become launchable links; any other string
				// gets an empty icon cell first, so its text stays in the second column.
				if (HtmlUtils.isUrl(text)) {
					addUrlLink(rowPanel, text, foreground, background);
				} else {
					final Label icon = new Label(rowPanel, SWT.NONE);
					icon.setBackground(background);
					icon.setImage(null);
					final Label element = new Label(rowPanel, SWT.NONE);
					element.setText(text);
					element.setForeground(foreground);
					element.setBackground(background);
				}
			} else if (object instanceof Problem) {
				// A problem shows its model element; a problem without one adds no cells but still
				// counts toward the ten-entry limit.
				final Problem problem = (Problem) object;
				final EModelElement element = problem.getModelElement();
				if (element != null) {
					addElementEntry(rowPanel, 
							element, foreground, background, linked);
				}
			} else {
				// Any other object falls back to ModelElementAccess.toDisplayString, again behind
				// an empty icon cell to keep the two-column pairing.
				final Label icon = new Label(rowPanel, SWT.NONE);
				icon.setBackground(background);
				icon.setImage(null);
				final Label element = new Label(rowPanel, SWT.NONE);
				element.setText(ModelElementAccess.toDisplayString(object));
				element.setForeground(foreground);
				element.setBackground(background);
			}
			
			// The cap counts processed entries. With 14 elements, ten entries are shown followed
			// by "...(4 more)"; with exactly 10, all are shown and no note appears because more is
			// 0.
			final int limit = 10;
			if (count == limit) {
				final int more = elements.size() - count;
				if (more > 0) {
					// The note is added to the outer panel rather than rowPanel, so it sits
					// outside the two-column entry grid.
					final Label label = new Label(panel, SWT.NONE);
					label.setText("...(" + Integer.toString(more) + " more)");
					label.setForeground(foreground);
					label.setBackground(background);
					label.setFont(JFaceResources.getFontRegistry().
							getItalic(JFaceResources.DEFAULT_FONT));
				}
				break;
			}
		}
	}
	
	/**
	 * Adds two cells to the caller's grid: a link icon, and a link whose click opens the URL
	 * through UrlLaunchListener.
	 */
	public static void addUrlLink(final Composite rowPanel, 
			final String url, 
			final Color foreground, 
			final Color background) {
		
		final Label icon = new Label(rowPanel, SWT.NONE);
		icon.setBackground(background);
		icon.setImage(Icons.URL_LINK.getImage());
		
		final Link link = new Link(rowPanel, SWT.NONE);
		link.setText("<a>" + HtmlUtils.escapeAmpersand(url) + "</a>");
		link.setForeground(foreground);
		link.setBackground(background);
		link.addSelectionListener(new UrlLaunchListener(url));
	}
		
	/**
	 * Adds two cells: the element's image, and a nested panel holding the name plus, when
	 * ModelHelper finds a metaclass for the element, that metaclass's name in brackets in the
	 * metaclass color. An unloaded proxy shows "[Unloaded kind] (in resource: file)" and is never
	 * linked; for any other element, linked decides whether the name is a clickable link.
	 */
	public static void addElementEntry(final Composite panel, 
			final EModelElement entry, 
			final Color foreground, 
			final Color background, final boolean linked) {
		
		final Label icon = new Label(panel, SWT.NONE);
		
		icon.setBackground(panel.getBackground());
		
		final Image image = ImageProvider.getModelImage(
				panel.getDisplay(), entry);
		icon.setImage(image);
			
		final Composite composite = new Composite(panel, SWT.NONE);
		composite.setLayoutData(new GridData(
				SWT.LEFT, SWT.TOP, false, false));
		final GridLayout ownLayout = new GridLayout(2, false);
		ownLayout.marginWidth = 0;
		ownLayout.marginHeight = 0;
		composite.setLayout(ownLayout);
		
		composite.setBackground(panel.getBackground());
		
		if (ModelElementAccess.isUnresolvedProxy(entry)) {
			final Label entryKindLabel = new Label(composite, SWT.NONE);
			entryKindLabel.setText("[Unloaded " 
					+ ModelElementAccess.getItemKind(entry).getLabel() + "]"
					+ " (in resource: " + UnloadedItem.getFileName(entry) 
					+ ")");
			entryKindLabel.setForeground(foreground);
			entryKindLabel.setBackground(composite.getBackground());
		} else if (linked) {
			final Link entryLabel = new Link(composite, SWT.NONE);
			entryLabel.setText("<a>"
					+ getDisplayName(entry) + "</a>");
			entryLabel.setForeground(foreground);
			entryLabel.setBackground(composite.getBackground());
			// Both the link text and the icon select the element in the explorer.
			// ElementClickListener unwraps HasElement wrappers first, and the icon reacts on mouse
			// down.
			entryLabel.addSelectionListener(new ElementClickListener(entry));
			icon.addMouseListener(new ElementClickListener(entry));
		
			CommonUi.setBusyCursor(icon);
		} else {
			final Label entryLabel = new Label(composite, SWT.NONE);
			entryLabel.setText(getDisplayName(entry));
			entryLabel.setForeground(foreground);
			entryLabel.setBackground(composite.getBackground());
		}
		
		final Label messageLabel = new Label(composite, SWT.NONE);
		final Metaclass parentMetaclass 
			= ModelHelper.findElement(entry);
		
		// The message label exists in both cases, so the nested panel always holds exactly two
		// cells in its two columns.
		if (parentMetaclass == null) {
			messageLabel.setText("");
		} else {
			messageLabel.setText(HtmlUtils.escapeAmpersand(
					"[" + parentMetaclass.getName() + "]"));
			messageLabel.setForeground(ColorCache.getInstance(
					composite.getDisplay()).getKindColor(
							ColorKind.COLOR_METACLASS));
		}
		
		messageLabel.setBackground(composite.getBackground());
	}

	/**
	 * Escapes the element's label, and a label of a single space becomes empty, so the row then
	 * shows no name text.
	 */
	private static String getDisplayName(final EModelElement entry) {
		final String name = HtmlUtils.escapeAmpersand(
				ModelElementLabeler.label(null, entry));
		if (" ".equals(name)) {
			return "";
		}
		return name;
	}
	
	/** Show a message in the panel.
	 * @param panel The panel to be filled with details.
	 * @param toDisplay The message to display.
	 */
	public static void showMessage(final Composite panel, 
			final String toDisplay) {
		// Behaves exactly like showInfoMessage.
		showInfoMessage(panel, toDisplay);
	}
	
	/** Show an information in the panel.
	 * @param panel The panel to be filled with details.
	 * @param toDisplay The message to display.
	 */
	public static void showInfoMessage(final Composite panel, 
			final String toDisplay) {
		// Information style, using the system information icon and blue text.
		showStatusMessage(panel, SWT.ICON_INFORMATION, SWT.COLOR_BLUE, 
				toDisplay);
	}	
	
	/** Show an exception in the panel.
	 * @param panel The panel to be filled with details.
	 * @param exception The exception to display.
	 */
	public static void showException(final Composite panel, 
			final Exception exception) {
		
		final String details;
		
		// A null message gives no detail line; otherwise the message is bracketed and followed by
		// a newline, so "bad id" becomes "[bad id]\n".
		if (exception.getMessage() == null) {
			details = "";
		} else {
			details = "[" + exception.getMessage() + "]\n";
		}
		
		// IncorrectSourceException and ViewException get information styling; every other
		// exception is shown in red with the error icon, and its stack trace is printed.
		if (exception instanceof IncorrectSourceException) {
			showStatusMessage(panel, SWT.ICON_INFORMATION, SWT.COLOR_BLUE, 
				"There is incorrect source and the view cannot be populated."
				+ "\n" + details);
		} else if (exception instanceof ViewException) {
			showStatusMessage(panel, SWT.ICON_INFORMATION, SWT.COLOR_BLUE, 
				"There is an overflow in the calculation and the view cannot"
						+ " pe populated."
				+ "\n" + details);
		} else {
			showStatusMessage(panel, SWT.ICON_ERROR, SWT.COLOR_RED, 
				"There is an error and the view cannot be populated."
				+ "\n" + details + "See error log for details.");
			exception.printStackTrace();
		}
	}
	
	private static void showStatusMessage(final Composite panel, 
			final int type, 
			final int color, 
			final String message) {

		// A null or disposed panel is skipped without error.
		if (panel == null || panel.isDisposed()) {
			return;
		}
		
		// All existing children are disposed first, so the message replaces the panel's whole
		// contents.
		for (final Control control : panel.getChildren()) {
			control.dispose();
		}
		
		final Composite messagePanel = new Composite(panel, SWT.NONE);
		messagePanel.setLayoutData(new GridData(
				SWT.FILL, SWT.FILL, true, true));
		final GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginLeft = 10;
		gridLayout.marginTop = 10;
		messagePanel.setLayout(gridLayout);
		// This second setLayoutData overrides the first, so the message panel fills horizontally
		// but stays at the top.
		messagePanel.setLayoutData(new GridData(
				SWT.FILL, SWT.TOP, true, true));
		
		final Label symbol = new Label(messagePanel, SWT.NONE);
		symbol.setImage(messagePanel.getDisplay().getSystemImage(type));
		symbol.setLayoutData(new GridData(
				SWT.CENTER, SWT.TOP, false, false));
			
		// SWT.WRAP lets long messages break across lines.
		final Label text = new Label(messagePanel, SWT.WRAP);
		text.setForeground(messagePanel.getDisplay().getSystemColor(color));
		text.setText(message);
		text.setLayoutData(new GridData(
				SWT.LEFT, SWT.CENTER, false, false));
		
		// Re-laying out the parent makes the new message panel take its place and repaint at once.
		panel.layout();
		panel.redraw();
		panel.update();
	}
	
	/** Refresh a viewer with potential changes in the model element. */
	public static void refreshViewer(final StructuredViewer viewer, 
			final EModelElement modelElement) {
		// SWT errors are printed and every other runtime exception is swallowed, so a failed
		// refresh never reaches the caller.
		try {
			// Without an element, or when the element has no transactional editing domain, the
			// viewer refreshes directly; otherwise the refresh runs inside domain.runExclusive
			// with transaction bypass switched on.
			if (modelElement == null) {
				viewer.refresh();
			} else {
				final TransactionalEditingDomain domain 
					= ModelElementAccess.getEditingDomain(modelElement);
				
				if (domain == null) {
					viewer.refresh();
				} else {
					try {
						// The finally block resets the bypass flag even when runExclusive throws
						// or is interrupted, so the flag is false whenever this method leaves this
						// block.
						ModelElementAccess.setBypassTransactions(true);
						domain.runExclusive(new ViewerRefreshTask(viewer));
						ModelElementAccess.setBypassTransactions(false);
					} catch (final Exception e) {
						/* Ignored. */
					} finally {
						ModelElementAccess.setBypassTransactions(false);
					}
				}
			}
		} catch (final SWTException e) {
			e.printStackTrace();
		} catch (final RuntimeException e) {
			/* Ignored. */
		}
	}

	/** Open and bring to top the view with the given id. */
	public static void openView(final String viewId) {
		// A null id does nothing. Otherwise the view is shown with VIEW_VISIBLE, which makes it
		// visible without activating it, and is then brought to the top; a PartInitException is
		// only printed.
		if (viewId != null) {
			try {
				final IWorkbenchPage workbenchPage = PlatformUI
					.getWorkbench()
					.getActiveWorkbenchWindow()
					.getActivePage();
				final IViewPart view = workbenchPage.showView(viewId, 
						null, IWorkbenchPage.VIEW_VISIBLE);
				if (view != null) {
					workbenchPage.bringToTop(view);
				}
			} catch (final PartInitException exception) {
				exception.printStackTrace();
			}
		}
	}
	
	/**
	 * Unwraps the entry, and for a connector end returns the element stored in its roleRelation
	 * mark instead. On any exception it returns the value reached so far: the original entry if
	 * unwrapping failed, or the unwrapped one if the mark lookup failed.
	 */
	public static EModelElement resolveElement(final EModelElement entry) {
		EModelElement correctedEntry = entry;
		try {
			correctedEntry = 
				ModelElementHelper.unwrapElement(entry);
			
			if (UmlItemKinds.CONNECTOR_END.equals(
					ModelElementAccess.getItemKind(correctedEntry))) {
				return (EModelElement) ModelElementAccess.getMarkValue(
						correctedEntry, UmlMarkRegistry.roleRelation);
			} else {
				return correctedEntry;
			}
		} catch (final Exception exception) {
			return correctedEntry;
		}
		
	}
		
}
