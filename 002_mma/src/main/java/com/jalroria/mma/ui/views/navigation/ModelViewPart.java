/*
 * Abstract Eclipse view base that registers as an activation listener on construction and
 * unregisters on dispose. It holds a title, a description and a colour scheme. Its shared helpers
 * add actions to the view menu and toolbar, build a grid of details from a definition list, and
 * replace a composite's content with an info or error message. They also refresh a viewer inside
 * the editing domain's exclusive run, open views by id, and resolve connector ends to their role
 * element. setColorScheme must run before any message method, because those read the scheme
 * without a null check.
 */
package com.jalroria.mma.ui.views.navigation;

import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.business.activation.ActivationListener;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.relation.ActivationRelation;
import com.jalroria.mma.ui.html.StyledTextRenderer;
import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.common.Dialogs;
import com.jalroria.mma.ui.common.ItemListRenderer;
import com.jalroria.mma.ui.common.ColorKind;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public abstract class ModelViewPart
extends ViewPart
implements ActivationListener {

	private final String title;
	private final String description;

	/**
	 * Stays null until setColorScheme is called. showInfoMessage, showException and
	 * showStyledMessage all dereference it.
	 */
	private ColorScheme colorScheme;

	private static final Font keyFont = Dialogs.KEY_FONT;
	private static final Font valueFont = Dialogs.VALUE_FONT;

	public ModelViewPart(
			final String title,
			final String description) {
		this.title = title;
		this.description = description;
		// Registration happens before the part's controls exist. dispose is the only place that
		// removes it.
		ActivationManager.getInstance().addActivationListener(this);
	}

	protected final void setColorScheme(final ColorScheme scheme) {
		colorScheme = scheme;
	}

	public final ColorScheme getColorScheme() {
		return colorScheme;
	}

	public void dispose() {
		ActivationManager.getInstance().removeActivationListener(this);
		super.dispose();
	}

	public String getViewTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * True when obj is an element inside any activation's element, or a collection holding at
	 * least one such element. Other members of the collection are skipped, and any other object
	 * gives false. For example, a collection [a string, e] skips the string and tests e.
	 */
	protected final boolean matchesAny(
			final Set activations,
			Object obj) {
		if (obj instanceof EModelElement) {
			return matchesElement(activations, (EModelElement) obj);
		} else {
			if (!(obj instanceof Collection)) {
				return false;
			}
			Iterator iter = ((Collection) obj).iterator();
			do {
				if (!iter.hasNext()) {
					return false;
				}
				obj = iter.next();
			} while (!(obj instanceof EModelElement) || !matchesElement(
					activations, (EModelElement) obj));
			return true;
		}
	}

	/**
	 * The same action instance goes to the menu and, if requested, the toolbar, so both show its
	 * one enabled state.
	 */
	protected final void addAction(
			final IAction action,
			final boolean createToolbar) {
		getViewSite().getActionBars().getMenuManager().add(action);
		if (createToolbar) {
			getViewSite().getActionBars().getToolBarManager().add(action);
		}
	}

	protected final void addSeparator(final boolean createToolbar) {
		getViewSite().getActionBars().getMenuManager().add(new Separator());
		if (createToolbar) {
			getViewSite().getActionBars().getToolBarManager().add(
					new Separator());
		}
	}

	protected final void addItem(final IContributionItem itemToAdd) {
		getViewSite().getActionBars().getMenuManager().add(itemToAdd);
	}

	/**
	 * True if the element lies within the element of any activation; an empty set gives false.
	 * Every member must be an ActivationTracker or the cast fails.
	 */
	private boolean matchesElement(
			final Set activations,
			final EModelElement element) {
		Iterator iter = activations.iterator();
		do {
			if (!iter.hasNext()) {
				return false;
			}
		} while (!ModelElementHelper.isAncestorOrSelf(
				((ActivationTracker) iter.next()).getElement(), element));
		return true;
	}

	public void populateDetails(
			final SelectionProviderBase selectionProvider,
			final Composite detailsParentComposite,
			final List definition) {
		populateDetails(
				selectionProvider, detailsParentComposite, definition, null);
	}

	/**
	 * Reads the definition as a flat sequence. Items at even indexes use the key font and the ": "
	 * separator, items at odd indexes use the value font and two spaces. Empty labels get no
	 * separator. With 12 grid columns, controls wrap after twelve cells. For example, ["Name",
	 * "Foo"] gives "Name: " then "Foo  ". An item of an unhandled type adds nothing, but it still
	 * advances the index and therefore the font parity.
	 */
	public void populateDetails(
			final SelectionProviderBase selectionProvider,
			final Composite detailsParentComposite,
			final List definition,
			final SectionDecorator deco) {
		// Nothing is created for an empty definition or a disposed parent.
		if (definition.isEmpty() || detailsParentComposite.isDisposed()) {
			return;
		}
		Composite detailsArea = new Composite(
				detailsParentComposite,
				SWT.NONE);
		GridLayout layout = new GridLayout(12, false);
		layout.horizontalSpacing = 2;
		layout.verticalSpacing = 0;
		layout.marginBottom = 0;
		layout.marginTop = 2;
		detailsArea.setLayout(layout);
		detailsArea.setLayoutData(new GridData(
				SWT.LEFT,
				SWT.TOP,
				true,
				false));

		ItemListRenderer areaRenderer = ItemListRenderer.getDefault();

		Font font;
		String separator;
		for (int i = 0, n = definition.size(); i < n; i += 1) {
			Object row = definition.get(i);
			if (i % 2 == 0) {
				font = keyFont;
				separator = ": ";
			} else {
				font = valueFont;
				separator = "  ";
			}
			if (row instanceof String) {
				String flavor = (String) row;
				addLabel(detailsArea, flavor
								+ (flavor.equals("") ? "" : separator),
								font);
			} else if (row instanceof ElementFilter) {
				String flavor = ((ElementFilter) row).getLabel();
				addLabel(detailsArea, flavor
								+ ("".equals(flavor) ? "" : separator),
								font);
			} else if (row instanceof ActivationRelation) {
				String flavor = ((ActivationRelation) row).getName();
				addLabel(detailsArea, flavor
								+ ("".equals(flavor) ? "" : separator),
								font);
			} else if (row instanceof EModelElement) {
				areaRenderer.addElementLink(
						detailsArea,
						(EModelElement) row,
						selectionProvider,
						font,
						false);
			} else if (row instanceof Set) {
				Set elementSet = (Set) row;

				// Any size other than one, including an empty set, shows "Multiple elements". A
				// single value that is neither an element nor a string adds nothing.
				if (elementSet.size() == 1) {
					Object value = elementSet.iterator().next();

					if (value instanceof EModelElement) {
						areaRenderer.addElementLink(
								detailsArea,
								(EModelElement) value,
								selectionProvider,
								font,
								false);
					} else if (value instanceof String) {
						addLabel(detailsArea, (String) value, font);
					}
				} else {
					addLabel(detailsArea, "Multiple elements", font);
				}
			} else if (row instanceof List) {
				List elementList = (List) row;
				// Only two-item lists render, as four cells for source and target. Both items must
				// be EModelElement or the cast fails.
				if (elementList.size() == 2) {
					addLabel(detailsArea, "Source: ", font);
					areaRenderer.addElementLink(
							detailsArea,
							(EModelElement) elementList.get(0),
							selectionProvider,
							font,
							false);
					addLabel(detailsArea, "Target: ", font);
					areaRenderer.addElementLink(
							detailsArea,
							(EModelElement) elementList.get(1),
							selectionProvider,
							font,
							false);
				}
			} else if (row instanceof Metaclass) {
				areaRenderer.addItemLabel(
						detailsArea,
						(Metaclass) row,
						selectionProvider,
						font,
						false);
			}
		}

		// The decorator runs after the rows are in place, so its controls take the cells that
		// follow them.
		if (deco != null) {
			deco.decorate(detailsArea, keyFont, valueFont);
		}

		// Sizes the area to its content and forces an immediate repaint.
		detailsArea.pack();
		detailsArea.layout();
		detailsArea.redraw();
		detailsArea.update();
	}

	private void addLabel(
			Composite parent,
			final String text,
			final Font font) {
		Label label = new Label(parent, SWT.LEFT);
		label.setLayoutData(new GridData(
				SWT.LEFT, SWT.BOTTOM, false, false));
		label.setText(text);
		label.setFont(font);
	}

	public void showMessage(
			final Composite parentComposite,
			final String message) {
		showInfoMessage(parentComposite, message);
	}

	public void showInfoMessage(
			final Composite parentComposite,
			final String message) {
		Color frgnd = colorScheme.getInfoColor(
				ColorKind.COLOR_INFO_FOREGROUND);
		showStyledMessage(
				parentComposite,
				SWT.ICON_INFORMATION,
				frgnd,
				message);
	}

	/**
	 * The exception message, if any, is appended in brackets. ModelElementException and
	 * OverflowException appear as info in the scheme colour with no stack trace. Any other
	 * exception appears in red with the error icon, and its trace is printed.
	 */
	public void showException(
			final Composite parentComposite,
			final Exception exception) {
		String sep = "";
		String excMsg = exception.getMessage();
		if (excMsg != null) {
			sep = "[" + excMsg + "]\n";
		}

		Color frgnd = parentComposite.getDisplay().getSystemColor(
				SWT.COLOR_RED);

		if (exception instanceof ModelElementException) {
			showStyledMessage(
					parentComposite,
					SWT.ICON_INFORMATION,
					colorScheme.getInfoColor(ColorKind.COLOR_INFO_FOREGROUND),
					"There is incorrect input for this view and the view cannot be populated.\n"
					+ sep);
		} else if (exception instanceof OverflowException) {
			showStyledMessage(
					parentComposite,
					SWT.ICON_INFORMATION,
					colorScheme.getInfoColor(ColorKind.COLOR_INFO_FOREGROUND),
					"There is an overflow in the calculation of the input and the view cannot pe populated.\n"
					+ sep);
		} else {
			showStyledMessage(
					parentComposite,
					SWT.ICON_ERROR,
					frgnd,
					"There is an error and the view cannot be populated.\n"
							+ sep + "See error log for details.");
			exception.printStackTrace();
		}
	}

	/**
	 * With no element or no editing domain, the viewer refreshes directly. Otherwise the refresh
	 * runs inside runExclusive while transactions are bypassed. Exceptions there are discarded,
	 * SWT exceptions are printed, and other runtime exceptions are discarded.
	 */
	public void refreshViewer(
			StructuredViewer viewer,
			EModelElement element) {
		try {
			if (element == null) {
				viewer.refresh();
			} else {
				TransactionalEditingDomain domain = ModelElementAccess.getEditingDomain(element);
				if (domain == null) {
					viewer.refresh();
				} else {
					try {
						ModelElementAccess.setBypassTransactions(true);
						domain.runExclusive(
								new ViewerRefreshTask(this, viewer));
						ModelElementAccess.setBypassTransactions(false);
					} catch (Exception e) {
						// ignore
					} finally {
						// Resets the bypass flag even when runExclusive throws, so it never stays
						// on after this call.
						ModelElementAccess.setBypassTransactions(false);
					}
				}
			}
		} catch (SWTException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			// ignore
		}
	}

	/**
	 * A null id does nothing. The view is made visible without being activated and is then brought
	 * to the top. A PartInitException is only printed.
	 */
	public static void showView(final String viewID) {
		if (viewID != null) {
			try {
				IWorkbenchPage page = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow()
						.getActivePage();
				IViewPart viewPart = page.showView(
						viewID,
						null,
						IWorkbenchPage.VIEW_VISIBLE);
				if (viewPart != null) {
					page.bringToTop(viewPart);
				}
			} catch (PartInitException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unwraps the element. A connector end is replaced by its role relation mark value, and every
	 * other kind is returned unwrapped. On failure after unwrapping, the unwrapped element is
	 * returned, because the parameter was reassigned.
	 */
	public EModelElement resolveElement(EModelElement element) {
		try {
			element = ModelElementHelper.unwrapElement(element);
			EModelElement targetElement;
			if (UmlItemKinds.CONNECTOR_END.equals(
					ModelElementAccess.getItemKind(element))) {
				targetElement = (EModelElement) ModelElementAccess.getMarkValue(
						element,
						UmlMarkRegistry.roleRelation);
			} else {
				targetElement = element;
			}
			return targetElement;
		} catch (Exception e) {
			return element;
		}
	}

	/**
	 * Disposes every existing child of the parent, then builds a two-column row: a system icon,
	 * then wrapped styled text in the given colour. A null or disposed parent is left untouched.
	 */
	private void showStyledMessage(
			final Composite parentComposite,
			final int systemIconNr,
			final Color frgnd,
			final String message) {
		if (parentComposite == null || parentComposite.isDisposed()) {
			return;
		}

		Control[] children = parentComposite.getChildren();
		for (int i = 0, n = children.length; i < n; i += 1) {
			children[i].dispose();
		}

		Composite composite = new Composite(parentComposite, SWT.NONE);
		composite.setLayoutData(new GridData(
				SWT.FILL,
				SWT.FILL,
				true,
				true));
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 10;
		layout.marginTop = 10;
		composite.setLayout(layout);
		// Replaces the layout data set just above, so the message area aligns to the top instead
		// of filling vertically.
		composite.setLayoutData(new GridData(
				SWT.FILL,
				SWT.TOP,
				true,
				true));
		composite.setBackground(colorScheme.getBackground());

		Label leftLabel = new Label(composite, SWT.NONE);
		leftLabel.setImage(composite.getDisplay().getSystemImage(systemIconNr));
		leftLabel.setLayoutData(new GridData(
				SWT.LEFT,
				SWT.TOP,
				false,
				false));

		StyledText text = new StyledText(composite, SWT.WRAP);
		text.setForeground(frgnd);
		text.setBackground(composite.getBackground());

		StyledTextRenderer rend = new StyledTextRenderer(
				composite.getDisplay(),
				frgnd,
				frgnd);
		rend.render(text, message, false);
		text.setLayoutData(new GridData(
				SWT.FILL,
				SWT.CENTER,
				true,
				false));
		text.setMargins(10, 10, 10, 10);

		parentComposite.layout();
		parentComposite.redraw();
		parentComposite.update();

		// Disposed only after the text has been rendered and the parent laid out.
		rend.dispose();
	}
}
