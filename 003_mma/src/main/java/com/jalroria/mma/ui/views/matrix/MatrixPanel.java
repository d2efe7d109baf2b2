/*
 * Builds the SWT content of one matrix view, where rows are the source elements and columns are
 * the target elements of the activation source's matrix model. When a filtered scope applies, both
 * lists are sorted by their scope-relative labels. The constructor prepares fonts, label images
 * and sizes. It then either shows an info message or lays out a header, an optional page bar, a
 * grid of column headers built by rebuildGrid, and a table covering one page of targets.
 * currentPage is shared with the page buttons and read by getPageElements and rebuildGrid. dispose
 * releases the fonts and images the panel created.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.EmptyModelElement;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.ModelElementLabeler;
import com.jalroria.mma.data.modelaccess.readonly.ElementWrapper;
import com.jalroria.mma.platform.PluginPaths;
import com.jalroria.mma.ui.common.ColorCache;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.ElementPanel;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.common.LicenseCheck;
import com.jalroria.mma.ui.views.context.ElementToolTipSupport;
import com.jalroria.mma.ui.views.context.ItemPanels;
import com.jalroria.mma.ui.views.context.ModelSelectionView;
import com.jalroria.mma.ui.views.context.TextWidthCalculator;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;

class MatrixPanel
{
	
	/**
	 * Null when the constructor shows a message instead of the matrix; PageButtonListener reads
	 * this field directly.
	 */
	final TableViewer matrixViewer;
	
	final ColorCache colorScheme;
	
	/**
	 * Not final; the menu actions read the model through this field.
	 */
	MatrixModel matrixModel;
	
	final Font normalFont;
	
	private final Font boldFont;
	
	final Font italicFont;
	
	/**
	 * Targets per page: the width left after the header column, divided by 18 pixels per column,
	 * minus one. For example, container width 810 and header width 224 give 586 / 18 = 32, then
	 * 31. Zero or less leads to the narrow-view message.
	 */
	final int columnsPerPage;
	
	/**
	 * Width of the source label column: the limit from ColumnWidthCalculator plus 24 pixels.
	 */
	final int headerWidth;
	
	final Composite matrixComposite;
	
	/**
	 * Zero-based page of targets on display; it starts at 0 and PageButtonListener sets it.
	 */
	int currentPage;
	
	final ActivationSource sourceView;
	
	final TextWidthCalculator textMeasurer;
	
	/**
	 * The scope element when the source is valid and the view is filtered, otherwise null. It is
	 * passed to labelling, sorting and the trace tree action.
	 */
	final EModelElement scopeRoot;
	
	/**
	 * Column elements: a copy of the model's columns, sorted when a scope is set; null entries get
	 * the non-existing image.
	 */
	final List targetElements;
	
	/**
	 * Row elements and the table's input: a copy of the model's rows, sorted when a scope is set.
	 */
	final List sourceElements;
	
	private final EModelElement scopeElement;
	
	/**
	 * Parent height minus 10 pixels, taken once when the panel is built.
	 */
	final int containerHeight;
	
	/**
	 * Parent width minus 10 pixels, taken once when the panel is built, so the page split does not
	 * follow later resizes.
	 */
	final int containerWidth;
	
	final ColorImageCache cellRenderer;
	
	final ColumnWidthCalculator sourceLabelProvider;
	
	private final RowHeightCalculator targetLabelProvider;
	
	/**
	 * Rotated "Target" image made by rebuildGrid; dispose releases the one held here.
	 */
	private Image targetLabelImage;
	
	final ModelSelectionView viewContext;
	
	private final Composite headerComposite;
	
	private final ImageCache cellImageCache;
	
	ElementToolTipSupport sortController;
	
	/**
	 * Height of the grid's legend cell: the tallest target label image, then raised by the
	 * constructor to at least 70 pixels.
	 */
	private int rowHeight = 45;
	
	/**
	 * Spacing unit: five times its value is taken off each container size, and it counts towards
	 * the 18-pixel column width.
	 */
	private final int PAGE_COLUMN_MARGIN = 2;
	
	MatrixPanel(final ModelSelectionView viewContext, Composite parent, ActivationSource source, boolean filteredView)
	{
		
		this.sourceView = source;
		matrixModel = source.getMatrix();
		// The title serves as scope only when it is a model element; otherwise the EMPTY wrapper
		// is used.
		scopeElement = source.getTitle() instanceof EModelElement ? (EModelElement) source.getTitle() : ElementWrapper.EMPTY;
		if (source.isValid() && filteredView)
		{
			scopeRoot = scopeElement;
		}
		else
		{
			scopeRoot = null;
		}
		// sortByScore returns new lists, so sorting and the page subList views never touch the
		// model's own lists.
		sourceElements = sortByScore(scopeRoot, matrixModel.getRows());
		targetElements = sortByScore(scopeRoot, matrixModel.getColumns());
		
		// These three 9-point fonts belong to this panel and are disposed in dispose.
		normalFont = CommonUi.createFont(parent.getDisplay(), 9, SWT.NORMAL);
		italicFont = CommonUi.createFont(parent.getDisplay(), 9, SWT.ITALIC);
		boldFont = CommonUi.createFont(parent.getDisplay(), 9, SWT.BOLD);
		textMeasurer = new TextWidthCalculator(parent.getDisplay(), normalFont);
		
		containerWidth = parent.getSize().x - PAGE_COLUMN_MARGIN * 5;
		containerHeight = parent.getSize().y - PAGE_COLUMN_MARGIN * 5;
		
		sourceLabelProvider = new ColumnWidthCalculator(this, textMeasurer, scopeRoot, sourceElements);
		targetLabelProvider = new RowHeightCalculator(this, textMeasurer, scopeRoot, targetElements);
		
		cellImageCache = new ImageCache(targetElements.size());
		// The width of the image made for the text "dummy" is kept as oneCharWidth. It feeds the
		// colour cell images and picks the table's cell width in createTable.
		final Image dummyImage = cellImageCache.getOrCreateImage(parent, "dummy", normalFont);
		final int oneCharWidth = dummyImage.getBounds().width;
		cellRenderer = new ColorImageCache(parent.getDisplay(), matrixModel.getMaxCount(), matrixModel.getMinCount(), oneCharWidth);
		this.viewContext = viewContext;
		
		// The header column is 24 pixels wider than the longest source label allowed by the
		// calculator.
		headerWidth = sourceLabelProvider.getLimit() + 24;
		
		colorScheme = ColorCache.getInstance(parent.getDisplay());
		// Each target's label image is pre-rendered into cellImageCache so rebuildGrid can fetch
		// it by label. Unresolved proxies are drawn in italic, and null or empty elements use the
		// shared non-existing image. rowHeight grows to the tallest of these images.
		final Iterator es = targetElements.iterator();
		while (es.hasNext())
		{
			final EModelElement e = (EModelElement) es.next();
			Image image;
			if ((e == null) || (e instanceof EmptyModelElement))
			{
				image = cellImageCache.createNonExistingImage(parent, italicFont);
			}
			else
			{
				final String label = targetLabelProvider.getLabel(e);
				if (ModelElementAccess.isUnresolvedProxy(e))
				{
					image = cellImageCache.getOrCreateImage(parent, label, italicFont);
				}
				else
				{
					image = cellImageCache.getOrCreateImage(parent, label, normalFont);
				}
			}
			if (image != null)
			{
				final int imageHeight = image.getImageData().height;
				if (imageHeight > rowHeight)
				{
					rowHeight = imageHeight;
				}
			}
		}
		
		// The legend needs 70 pixels, plus 22 for the completeness row and 22 for the symmetry
		// row. For example, a complete, symmetric matrix whose label images are at most 90 pixels
		// tall gets rowHeight 114.
		int additionalHeight = 70;
		if (matrixModel.isComplete())
		{
			additionalHeight = additionalHeight + 22;
		}
		if (matrixModel.isSymmetric())
		{
			additionalHeight = additionalHeight + 22;
		}
		if (rowHeight < additionalHeight)
		{
			rowHeight = additionalHeight;
		}
		
		// Single-column pane stacking the view info header, a separator, and then the matrix or a
		// message.
		final Composite matrixPane = new Composite(parent, SWT.NONE);
		final GridLayout layout1 = new GridLayout(1, true);
		layout1.marginHeight = 0;
		layout1.marginWidth = 0;
		layout1.verticalSpacing = 0;
		matrixPane.setLayout(layout1);
		matrixPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		headerComposite = new Composite(matrixPane, SWT.NONE);
		final GridLayout headerLayout = new GridLayout(1, false);
		headerLayout.marginHeight = 0;
		headerLayout.marginWidth = 0;
		headerLayout.marginBottom = 0;
		headerComposite.setLayout(headerLayout);
		headerComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		
		showViewInfo(headerComposite, source);
		
		// each matrix column takes 18 pixels including its spacing
		columnsPerPage = (containerWidth - headerWidth) / (1 + PAGE_COLUMN_MARGIN + 15) - 1;
		
		// Empty rows or columns are checked before the width. In both message cases matrixViewer
		// and matrixComposite stay null and no page bar is made.
		if (sourceElements.isEmpty() || targetElements.isEmpty())
		{
			
			if (source instanceof LabeledMatrix)
			{
				showMessage(matrixPane, "No connections matches the current scope, selection and filters");
			}
			else
			{
				showMessage(matrixPane, "No connections matches the current scope and selection");
			}
			matrixViewer = null;
			matrixComposite = null;
		}
		else if (columnsPerPage < 1)
		{
			showMessage(matrixPane, "The view area is too narrow to fit the matrix, \nplease make the view area wider and press the refresh button");
			matrixViewer = null;
			matrixComposite = null;
			
		}
		else
		{
			
			// The page bar joins the header below the view info, and only when the targets need
			// more than one page.
			createPageBar(headerComposite, targetElements, columnsPerPage, containerWidth);
			
			final Label separator = new Label(matrixPane, SWT.SEPARATOR | SWT.HORIZONTAL);
			separator.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			
			final Composite mainComposite = new Composite(matrixPane, SWT.NONE);
			final GridLayout mainLayout = new GridLayout(2, false);
			mainLayout.marginHeight = 0;
			mainLayout.marginWidth = 0;
			mainComposite.setLayout(mainLayout);
			mainComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			mainComposite.setBackground(matrixPane.getDisplay().getSystemColor(SWT.COLOR_WHITE));
			
			// An empty label takes the first cell of the two-column layout, and the inner pane
			// takes the second.
			new Label(mainComposite, SWT.NONE);
			
			final Composite innerPane = new Composite(mainComposite, SWT.NONE);
			final GridLayout layout3 = new GridLayout(1, true);
			layout3.marginHeight = 0;
			layout3.marginWidth = 0;
			innerPane.setLayout(layout3);
			innerPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			innerPane.setBackground(colorScheme.getForegroundColor());
			
			matrixComposite = new Composite(innerPane, SWT.NONE);
			final GridLayout layout4 = new GridLayout(1, false);
			layout4.marginHeight = 0;
			layout4.marginWidth = 0;
			matrixComposite.setLayout(layout4);
			matrixComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			matrixComposite.setBackground(matrixPane.getDisplay().getSystemColor(SWT.COLOR_WHITE));
			
			// The grid is built before the table, so the column headers sit above the table in the
			// same inner pane.
			rebuildGrid(matrixComposite, headerWidth, 2);
			
			matrixViewer = createTable(innerPane, oneCharWidth);
			
		}
		// Lays out the parent again so the new children get their sizes.
		parent.layout(true);
	}
	
	private void showMessage(Composite parent, String message)
	{
		// The separator is created before the message composite, so it is shown above the message.
		final Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, true));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		separator.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		ItemPanels.showInfoMessage(composite, message);
	}
	
	/**
	 * Builds the table: one source column of headerWidth pixels, then one column per target of the
	 * current page, with sourceElements as its rows.
	 */
	private TableViewer createTable(Composite parent, int columnWidth)
	{
		// Column property names: index 0 is the source column, followed by each page target's
		// qualified name. Entries stay null when the page has fewer targets than columnsPerPage.
		final String header[] = new String[columnsPerPage + 1];
		final TableViewer viewer = new TableViewer(parent, SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION);
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		final Table table = viewer.getTable();
		final TableLayout tableLayout = new TableLayout();
		
		LicenseCheck.applyLicenseBackground(viewer.getTable());
		
		tableLayout.addColumnData(new ColumnPixelData(headerWidth, false));
		TableViewerColumn column = new TableViewerColumn(viewer, SWT.LEFT);
		column.getColumn().setText("Source\\Target");
		header[0] = "Source\\Target";
		column.getColumn().setMoveable(false);
		column.setLabelProvider(new ElementLabelProvider(this, viewer));
		
		int width;
		// Cell width follows the measured dummy width: 15 gives 18 pixels, 17 gives 19, and any
		// other value gives 17.
		if (columnWidth == 15)
		{
			width = 18;
		}
		else if (columnWidth == 17)
		{
			width = 19;
		}
		else
		{
			width = 17;
		}
		
		int colIndex = 1;
		// Columns are made for the page shown at creation, which is page 0. Label providers get
		// 1-based indices because column 0 holds the source labels.
		for (EModelElement element : (List<EModelElement>) getPageElements())
		{
			tableLayout.addColumnData(new ColumnPixelData(width, false));
			column = new TableViewerColumn(viewer, SWT.LEFT);
			column.getColumn().setMoveable(false);
			column.getColumn().setResizable(true);
			header[colIndex] = ModelElementHelper.getQualifiedName(element);
			column.setLabelProvider(new MatrixCellLabelProvider(this, colIndex));
			colIndex++;
		}
		sortController = ElementToolTipSupport.create(viewer, ToolTip.NO_RECREATE);
		
		viewer.getTable().setLayout(tableLayout);
		viewer.getTable().setLinesVisible(true);
		viewer.getTable().setHeaderVisible(false);
		
		viewer.setContentProvider(new CollectionContentProvider());
		viewer.setInput(sourceElements);
		// Uses the header array for the column property names.
		viewer.setColumnProperties(header);
		
		viewer.addDoubleClickListener(new MatrixDoubleClickHandler(this));
		
		// Raw table listeners handle double clicks, mouse downs and context menus, alongside the
		// viewer-level double-click handler.
		table.addListener(SWT.MouseDoubleClick, new CellSelectListener(this, table));
		table.addListener(SWT.MouseDown, new CellActivateListener(this, table));
		table.addListener(SWT.MenuDetect, new PathMenuListener(this, table));
		
		// Columns are sized to fit one page, so the horizontal bar is hidden and disabled.
		viewer.getTable().getHorizontalBar().setVisible(false);
		viewer.getTable().getHorizontalBar().setEnabled(false);
		
		return viewer;
	}
	
	/**
	 * Maps each element to its label relative to scopeRoot, then sorts a copy by those labels only
	 * when a scope is set. Without a scope, the model's order is kept.
	 */
	private List sortByScore(EModelElement scopeRoot, List columns)
	{
		final Map labels = new HashMap();
		final Iterator esi = columns.iterator();
		while (esi.hasNext())
		{
			final EModelElement target = (EModelElement) esi.next();
			labels.put(target, ModelElementLabeler.label(scopeRoot, target));
		}
		
		final List sortedColumns = new ArrayList(columns);
		if (scopeRoot != null)
		{
			Collections.sort(sortedColumns, new SourceTargetComparator(this, labels));
		}
		return sortedColumns;
	}
	
	/**
	 * elementWidth receives the container width and decides how many page buttons fit on one row.
	 */
	private void createPageBar(Composite parent, List elements, int columnCount, int elementWidth)
	{
		// For example, 70 targets at 31 per page give ceil(2.26) = 3 pages; with a single page no
		// bar is made.
		final int pages = (int) Math.ceil(((float) elements.size()) / columnCount);
		final int height = 18;
		final int width = 27;
		if (pages > 1)
		{
			final Composite pagePane = new Composite(parent, SWT.NONE);
			final GridLayout layout = new GridLayout(2, false);
			layout.marginBottom = 0;
			layout.marginTop = 0;
			layout.marginLeft = 5;
			layout.marginRight = 10;
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			layout.horizontalSpacing = 0;
			pagePane.setLayout(layout);
			pagePane.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
			
			final Label pageLabel = new Label(pagePane, SWT.NONE);
			pageLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
			pageLabel.setText("Page: ");
			pageLabel.setFont(ItemPanels.BOLD_FONT);
			
			// number of page buttons that fit in one row
			int buttonWidth = (elementWidth - 60) / width;
			// For example, elementWidth 810 gives (810 - 60) / 27 = 27 buttons per row before the
			// layout wraps.
			final Composite buttonPane = new Composite(pagePane, SWT.NONE);
			final GridLayout l2 = new GridLayout(buttonWidth, true);
			l2.marginBottom = 0;
			l2.marginTop = 0;
			l2.marginLeft = 5;
			l2.marginRight = 10;
			l2.marginHeight = 0;
			l2.marginWidth = 0;
			l2.horizontalSpacing = 0;
			buttonPane.setLayout(l2);
			buttonPane.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
			// Every button's listener shares this list, so selecting one button can clear the
			// others.
			final List buttons = new ArrayList(pages);
			
			for (int i = 0; i < pages; i++)
			{
				final Button button = new Button(buttonPane, SWT.TOGGLE);
				buttons.add(button);
				button.setText(Integer.toString(i + 1));
				// The zero-based page index is stored on the button, and PageButtonListener reads
				// it back.
				button.setData(new Integer(i));
				// The tooltip names the first and last target of the page. For example, page 3 of
				// 70 targets at 31 per page spans 62 to 92, clamped to 69.
				final int fromIndex = i * columnCount;
				int toIndex = ((i + 1) * columnCount) - 1;
				if (toIndex > elements.size() - 1)
				{
					toIndex = elements.size() - 1;
				}
				if (fromIndex < elements.size())
				{
					button.setToolTipText(ModelElementHelper.getDisplayName((EModelElement) elements.get(fromIndex)) + " - " + ModelElementHelper.getDisplayName((EModelElement) elements.get(toIndex)));
				}
				final GridData data;
				// Only on Windows is the button height fixed at 18. Elsewhere SWT.DEFAULT leaves the height
				// at its default.
				if (PluginPaths.isWindows())
				{
					data = new GridData(width, height);
				}
				else
				{
					data = new GridData(width, SWT.DEFAULT);
				}
				data.horizontalAlignment = SWT.CENTER;
				button.setLayoutData(data);
				button.addSelectionListener(new PageButtonListener(this, buttons));
			}
			((Button) buttons.get(0)).setSelection(true);
			// The first button starts selected to match currentPage 0, then the bar is packed and
			// laid out.
			pagePane.pack();
			pagePane.layout();
		}
	}
	
	/**
	 * Returns a live subList view of targetElements for currentPage, with the end clamped to the
	 * list size. For example, page 2 of 70 targets at 31 per page covers indices 62 to 69.
	 */
	protected List getPageElements()
	{
		int toIndex = (currentPage + 1) * columnsPerPage;
		if (toIndex > targetElements.size())
		{
			toIndex = targetElements.size();
		}
		return targetElements.subList(currentPage * columnsPerPage, toIndex);
	}
	
	/**
	 * Returns the widest scope-relative target label in pixels, measured with the normal font; an
	 * empty list gives 0.
	 */
	int measureMaxWidth(Display display, List targets)
	{
		int maxWidth = 0;
		final Iterator i = targets.iterator();
		while (i.hasNext())
		{
			final EModelElement target = (EModelElement) i.next();
			final int width = textMeasurer.measureTextWidth(ModelElementLabeler.label(scopeRoot, target));
			if (width > maxWidth)
			{
				maxWidth = width;
			}
		}
		return maxWidth;
	}
	
	/**
	 * Disposes whatever the composite held and builds the header grid for the current page again,
	 * so PageButtonListener can call it on each page change.
	 */
	final void rebuildGrid(Composite composite, int headerWidth, int spacing)
	{
		final Control[] c = composite.getChildren();
		for (int i = 0, n = c.length; i < n; i++)
		{
			if ((c[i] != null) && !c[i].isDisposed())
			{
				c[i].dispose();
			}
		}
		final Composite grid = new Composite(composite, SWT.NONE);
		// One cell for the legend, columnsPerPage cells for targets and one for the separator, so
		// each row has 2 + columnsPerPage cells.
		final GridLayout l4 = new GridLayout(2 + columnsPerPage, false);
		l4.marginHeight = 0;
		l4.marginWidth = 0;
		l4.horizontalSpacing = spacing;
		grid.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		grid.setLayout(l4);
		grid.setBackground(colorScheme.getForegroundColor());
		
		final Composite headerPane = new Composite(grid, SWT.NONE);
		final GridLayout l5 = new GridLayout(2, false);
		l5.marginHeight = 0;
		l5.marginWidth = 0;
		l5.horizontalSpacing = 0;
		final GridData gd = new GridData(SWT.FILL, SWT.FILL, false, true);
		// The legend cell takes rowHeight, so the rotated target labels beside it have room.
		gd.heightHint = rowHeight;
		headerPane.setLayoutData(gd);
		headerPane.setLayout(l5);
		headerPane.setBackground(colorScheme.getForegroundColor());
		
		// Reads the matrix from the source again; this local name hides the field.
		final MatrixModel matrixModel = sourceView.getMatrix();
		
		// Legend images are made only for the relation kinds the matrix has; the rest are passed
		// as null.
		Image independenceRelation = null;
		if (matrixModel.isSymmetric())
		{
			independenceRelation = cellRenderer.getImage(-1, false);
		}
		Image completenessRelation = null;
		if (matrixModel.isComplete())
		{
			completenessRelation = cellRenderer.getImage(matrixModel.getMaxCount(), true);
		}
		MatrixCellRenderer.addRelationRow(headerPane, matrixModel.getTitle(), matrixModel.getMaxCount(), matrixModel.getMinCount(), independenceRelation, completenessRelation);
		
		final Label targetLabel = new Label(headerPane, SWT.NONE);
		// A new rotated image is made on each rebuild; the field keeps the latest one for dispose.
		targetLabelImage = ImageCache.createRotatedTextImage("Target", boldFont, targetLabel.getForeground(), colorScheme.getForegroundColor(), SWT.UP);
		targetLabel.setImage(targetLabelImage);
		targetLabel.setLayoutData(new GridData(SWT.END, SWT.BOTTOM, false, true));
		
		// This local holds the page's element list and hides the int field of the same name.
		final List currentPage = getPageElements();
		final Iterator iterator = currentPage.iterator();
		while (iterator.hasNext())
		{
			final EModelElement e = (EModelElement) iterator.next();
			final Label columnHeader = new Label(grid, SWT.None);
			final Image image;
			// Null and empty elements share one non-existing image. Any other element uses the
			// label image the constructor cached.
			if ((e == null) || (e instanceof EmptyModelElement))
			{
				image = cellImageCache.getNonExistingImage();
			}
			else
			{
				image = cellImageCache.getImage(targetLabelProvider.getLabel(e));
			}
			columnHeader.setImage(image);
			ElementPanel.show(columnHeader, null, ItemPanels.resolveElement(e), true);
			columnHeader.addMouseListener(new ElementMouseListener(this, e));
			columnHeader.addMenuDetectListener(new MenuDetectHandler(this, columnHeader, e));
			columnHeader.setBackground(colorScheme.getForegroundColor());
			CommonUi.setBusyCursor(columnHeader);
			columnHeader.setLayoutData(new GridData(SWT.END, SWT.BOTTOM, false, true));
		}
		
		// Blank labels fill the unused header cells on a short last page. The separator then still
		// closes the first row, and the Source label starts the second row in column 0.
		if (currentPage.size() < columnsPerPage)
		{
			for (int i = 0; i < columnsPerPage - currentPage.size(); i++)
			{
				new Label(grid, SWT.None);
			}
		}
		
		final Label separator = new Label(grid, SWT.None);
		final GridData gd4 = new GridData(SWT.CENTER, SWT.BOTTOM, false, false);
		// This 2-pixel cell is the last column of the first row.
		gd4.widthHint = 2;
		separator.setLayoutData(gd4);
		final Label sourceLabel = new Label(grid, SWT.None);
		sourceLabel.setText("Source");
		sourceLabel.setFont(boldFont);
		sourceLabel.setBackground(colorScheme.getForegroundColor());
		final GridData gd2 = new GridData(SWT.CENTER, SWT.BOTTOM, false, false);
		// Centred over the header column so it lines up with the source labels in the table.
		gd2.widthHint = headerWidth;
		sourceLabel.setLayoutData(gd2);
		// Second row: a 16-pixel model icon under each target's column header, with the
		// empty-element icon for null.
		final Iterator iterator2 = currentPage.iterator();
		while (iterator2.hasNext())
		{
			final EModelElement e = (EModelElement) iterator2.next();
			final Label rowHeader = new Label(grid, SWT.NONE);
			if (e == null)
			{
				rowHeader.setImage(Icons.EMPTY_ELEMENT.getImage());
			}
			else
			{
				rowHeader.setImage(ImageProvider.getModelImage(rowHeader.getDisplay(), ItemPanels.resolveElement(e)));
			}
			final GridData gd3 = new GridData(SWT.LEFT, SWT.BOTTOM, false, false);
			gd3.widthHint = 16;
			rowHeader.setLayoutData(gd3);
			rowHeader.addMouseListener(new ElementMouseListener(this, e));
			rowHeader.setBackground(colorScheme.getForegroundColor());
			CommonUi.setBusyCursor(rowHeader);
		}
	}
	
	/**
	 * Releases the rotated label image. Fonts and cell images are released only once, because the
	 * normalFont check makes a second call skip them.
	 */
	public void dispose()
	{
		if ((targetLabelImage != null) && !targetLabelImage.isDisposed())
		{
			targetLabelImage.dispose();
		}
		if (!normalFont.isDisposed())
		{
			normalFont.dispose();
			italicFont.dispose();
			boldFont.dispose();
			cellImageCache.dispose();
		}
	}
	
	/**
	 * Adds a trace-tree push item whose selection shows the trace for element in the given
	 * direction, then makes the menu visible.
	 */
	final void addTraceTreeMenuItem(Menu menu, EModelElement element, String text, boolean incoming)
	{
		final MenuItem item;
		item = new MenuItem(menu, SWT.PUSH);
		item.setText(text);
		item.setImage(Icons.TRACE_TREE.getImage());
		item.setEnabled(true);
		item.addSelectionListener(new TraceTreeSelectionAdapter(this, element, incoming));
		menu.setVisible(true);
	}
	
	/**
	 * Adds a property-table push item whose selection lists the element's predecessors when
	 * incoming, or its successors otherwise, then makes the menu visible.
	 */
	final void addModeMenuItem(Menu menu, EModelElement e, String name, boolean incoming)
	{
		final MenuItem t;
		t = new MenuItem(menu, SWT.PUSH);
		t.setText(name);
		t.setImage(Icons.PROPERTY_TABLE.getImage());
		t.setEnabled(true);
		t.addSelectionListener(new PropertyTableSelectionAdapter(this, incoming, e));
		menu.setVisible(true);
	}
	
	/**
	 * Keeps labels of at most width / 6 characters. Longer ones become "..." plus their last width
	 * / 6 + 1 characters: width 60 and a 15-character label give "..." and the last 11. An empty
	 * label becomes a single space.
	 */
	static String abbreviateLabel(String label, int width)
	{
		final int abbreviatedLength = width / 6;
		if (label.length() > abbreviatedLength)
		{
			return "..." + label.substring(label.length() - abbreviatedLength - 1);
		}
		else if ("".equals(label))
		{
			return " ";
		}
		return label;
		
	}
	
	/**
	 * Replaces the header's children with alternating name and value items. Scope and Selection
	 * appear when set, Mode always appears, and Filter appears for a LabeledMatrix.
	 */
	private void showViewInfo(Composite composite, ActivationSource reference)
	{
		final Control c[] = composite.getChildren();
		int n, i;
		for (i = 0, n = c.length; i < n; i++)
		{
			c[i].dispose();
		}
		
		final List items = new ArrayList();
		if (reference.getTitle() != null)
		{
			items.add("Scope");
			items.add(reference.getTitle());
		}
		if (reference.getActivation() != null)
		{
			// A leading space on each later name sets it apart from the previous value.
			items.add("  Selection");
			items.add(reference.getActivation());
		}
		items.add("  Mode");
		items.add(reference.getDisplayMode().getLabel());
		if (reference instanceof LabeledMatrix)
		{
			items.add("  Filter");
			items.add(((LabeledMatrix) reference).getFullLabel());
		}
		ItemPanels.addItemsDecorated(viewContext, composite, items, null);
		// Layout, redraw and update make the new items show at once.
		composite.layout();
		composite.redraw();
		composite.update();
	}
	
	MatrixModel getMatrixModel()
	{
		return matrixModel;
	}
	
}
