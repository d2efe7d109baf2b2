/*
 * Builds an SWT matrix view with source elements as rows and target elements as columns. The
 * constructor sorts both lists, renders each target label as an image to find the header height,
 * and fills the info header. It then either shows a message or adds page buttons, a column-header
 * grid and the cell table. Targets are split into pages of columnCount columns: offset picks the
 * page, and getPageElements feeds both the grid and the table, so header labels line up with table
 * columns. Fonts, cursor and images are released in dispose; legend colors are released when their
 * header composite is disposed.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.ui.common.ColorManager;
import com.jalroria.mma.ui.common.LinkElementDecorator;
import com.jalroria.mma.ui.views.matrix.content.MatrixContent;
import com.jalroria.mma.platform.PathUtil;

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
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;

class MatrixView2
{
   /**
    * Hand cursor set on every column-header and icon label that rebuildGrid builds; it is disposed
    * in dispose together with the fonts.
    */
   private final Cursor handCursor;

   /** the model */
   final MatrixContent matrixModel;

   /** the current settings of the view */
   MatrixModel settings;

   /** helper for determining the strings of the elements */
   final MatrixColumnWidth sourceHeaderLayout;

   /**
    * Supplies the target label text that becomes each rotated column-header image; rebuildGrid
    * later looks the images up by the same label text.
    */
   private final MatrixRowWidth targetLabelProvider;

   /** the detail tooltip support of the table */
   com.jalroria.mma.ui.views.detail.ItemDetailToolTip columnHelper;

   /** the color manager */
   final ColorManager palette;

   /** cache of images */
   private final TextImageCache imageCache;

   /** header image on top of the matrix, containing "Target" vertical text */
   private Image targetHeaderImage;

   /** the table that contains the matrix */
   final TableViewer tableViewer;

   /** width available for drawing */
   final int availableWidth;

   /** height available for drawing */
   final int availableHeight;

   /** helper to measure text widths */
   final com.jalroria.mma.ui.views.detail.TextWidthCache textMeasurer;

   /** creates the indicator images of the cells */
   final ImageFactory indicatorPainter;

   /** the selected element to filter on */
   final EModelElement filterElement;

   /** font to be used in the matrix */
   private final Font baseFont;
   /**
    * Number of grid columns beyond the page columns: the header cell on the left and the spacer on
    * the right. It is also the column count of that header cell, which holds the legend and the
    * vertical Target label.
    */
   private final int defaultSpan = 2;

   /** the height of the largest label */
   private int headerHeight = 45;

   /** sorted rows */
   final List sourceElements;

   /** sorted columns */
   final List targetElements;

   /** width of the first (row header) column */
   final int rowHeaderWidth;

   /** the composite holding the header */
   private final Composite headerComposite;

   /** the composite holding the column headers above the table */
   final Composite cornerComposite;

   /**
    * maximum number of columns that fit into the current page (which can be scrolled)
    */
   final int columnCount;

   /**
    * the context where to register selections
    */
   final com.jalroria.mma.ui.views.detail.SelectionViewPart context;

   /** the element of which the elements are shown */
   private final EModelElement scopeElement;

   /** the offset in pages. 0 means page 0 */
   int offset;

   /** italic font */
   final Font italicFont;

   /** bold font for the header labels */
   private final Font labelFont;

   /**
    * Builds the whole view at once. isScopeAligned, together with the content being enabled,
    * decides whether elements are named and sorted relative to the scope element.
    */
   MatrixView2(com.jalroria.mma.ui.views.detail.SelectionViewPart context_p, Composite parent_p,
      MatrixContent content_p, boolean isScopeAligned)
   {
      handCursor = new Cursor(parent_p.getDisplay(), SWT.CURSOR_HAND);

      matrixModel = content_p;
      // settings is the table taken from the content. Its width and height size the indicator
      // images, and buildLegend shows them as the source and target counts.
      settings = matrixModel.getTable();
      indicatorPainter = new ImageFactory(parent_p.getDisplay(), settings.getWidth(), settings
         .getHeight());
      // Falls back to WrappedElement.EMPTY when the content's elements are not an EModelElement,
      // which includes null.
      scopeElement = matrixModel.getElements() instanceof EModelElement
         ? (EModelElement) matrixModel.getElements()
         : com.jalroria.mma.data.modelaccess.elements.WrappedElement.EMPTY;

      // With a null filter, sortElements keeps the incoming order and the label helpers receive
      // null as their reference element.
      filterElement = matrixModel.isEnabled() && isScopeAligned ? scopeElement : null;

      // Both lists are fresh copies, so sorting never reorders the settings' own lists.
      sourceElements = sortElements(filterElement, settings.getSources());
      targetElements = sortElements(filterElement, settings.getTargets());

      // The three fonts belong to this view and are disposed in dispose; baseFont also drives all
      // text measurement through textMeasurer.
      baseFont = com.jalroria.mma.ui.common.DialogUtils.createFont(parent_p.getDisplay(), 9,
         SWT.NORMAL);
      // It marks editable targets and the placeholder image.
      italicFont = com.jalroria.mma.ui.common.DialogUtils.createFont(parent_p.getDisplay(), 9,
         SWT.ITALIC);
      labelFont = com.jalroria.mma.ui.common.DialogUtils.createFont(parent_p.getDisplay(), 9,
         SWT.BOLD);
      textMeasurer = new com.jalroria.mma.ui.views.detail.TextWidthCache(parent_p.getDisplay(), baseFont);

      // Sizes come from the parent's current bounds, so the parent must already have its size. Ten
      // pixels are kept free on each axis, and a width that is too small ends in the too-narrow
      // message below.
      availableWidth = parent_p.getSize().x - 10;
      availableHeight = parent_p.getSize().y - 10;

      sourceHeaderLayout = new MatrixColumnWidth(this, textMeasurer, filterElement, sourceElements);
      targetLabelProvider = new MatrixRowWidth(this, textMeasurer, filterElement, targetElements);
      // The cache is filled in the loop below, read again by rebuildGrid and disposed in dispose.
      imageCache = new TextImageCache(targetElements.size());

      context = context_p;
      // rowHeaderWidth is both the table's first column width and the width hint of the Source
      // label in the grid, so the two line up; 24 pixels are added to sourceHeaderLayout's width.
      rowHeaderWidth = sourceHeaderLayout.getWidth() + 24;

      palette = ColorManager.forDisplay(parent_p.getDisplay());

      // Renders one label image per target of every page up front, so headerHeight fits the
      // tallest label across all pages and page changes never resize the header.
      for (Iterator iter = targetElements.iterator(); iter.hasNext();)
      {
         // The cast requires every target entry to be an EModelElement or null.
         EModelElement element = (EModelElement) iter.next();

         Image cellImage;
         // Null and NullModelElement entries get the shared placeholder image instead of a label
         // image.
         if (element != null && !(element instanceof com.jalroria.mma.data.modelaccess.NullModelElement))
         {
            String text = targetLabelProvider.getLabel(element);
            if (com.jalroria.mma.data.modelaccess.TransactionalModelAccess.isEditable(element))
            {
               cellImage = imageCache.getOrCreateImage(parent_p, text, italicFont);
            }
            else
            {
               cellImage = imageCache.getOrCreateImage(parent_p, text, baseFont);
            }
         }
         else
         {
            // no element to show
            cellImage = imageCache.createNonExistingImage(parent_p, italicFont);
         }

         // A null image leaves the header height unchanged.
         if (cellImage != null)
         {
            ImageData cellImageData = cellImage.getImageData();
            int cellHeight = cellImageData.height;
            if (cellHeight > headerHeight)
            {
               // the header height is exactly as the longest label height
               headerHeight = cellHeight;
            }
         }
      }

      // minimum height of the header, each optional legend line adds to it
      int defaultHeight = 70;
      // Each added 22 pixels matches an optional legend line that buildLegend adds: Circular when
      // transposed, Implicit when compact. With both flags set, the minimum is 70 + 22 + 22 = 114.
      if (settings.isTransposed())
      {
         defaultHeight = defaultHeight + 22;
      }
      if (settings.isCompact())
      {
         defaultHeight = defaultHeight + 22;
      }

      // Example: a tallest label image of 90 pixels with both flags set still gives 114, while one
      // of 130 keeps 130.
      if (headerHeight < defaultHeight)
      {
         headerHeight = defaultHeight;
      }

      // parentComposite stacks, in one column, the info header (which later also receives the page
      // buttons) and then either a separator with a message or a separator with the table area.
      Composite parentComposite = new Composite(parent_p, SWT.NONE);

      GridLayout gridLayout = new GridLayout(1, true);
      gridLayout.marginHeight = 0;
      gridLayout.marginWidth = 0;
      gridLayout.verticalSpacing = 0;
      parentComposite.setLayout(gridLayout);
      parentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

      /* the composite holding the header */
      headerComposite = new Composite(parentComposite, SWT.NONE);
      GridLayout layoutHeaderComposite = new GridLayout(1, false);
      layoutHeaderComposite.marginHeight = 0;
      layoutHeaderComposite.marginWidth = 0;
      layoutHeaderComposite.marginBottom = 0;
      headerComposite.setLayout(layoutHeaderComposite);
      headerComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

      // The header is filled before the branch below, so scope, selection and mode are shown even
      // when no matrix can be drawn.
      updateInfo(headerComposite, content_p);

      // Each cell column is 18 pixels wide, as in createTable, and one column is held back.
      // Example: availableWidth 500 and rowHeaderWidth 140 give (500 - 140) / 18 - 1 = 19 columns
      // per page.
      columnCount = (availableWidth - rowHeaderWidth) / 18 - 1;

      // Empty sources or targets, or fewer than one fitting column, replace the matrix with a
      // message. tableViewer and cornerComposite then stay null, so code using them must check for
      // null.
      if (sourceElements.isEmpty() || targetElements.isEmpty())
      {
         showMessage(parentComposite,
            "No relationships matches the current scope and selection");
         tableViewer = null;
         cornerComposite = null;

      }
      else if (columnCount < 1)
      {
         showMessage(parentComposite, "The view area is too narrow to fit the matrix, \n"
            + "please make the view area wider and press the refresh button");
         tableViewer = null;
         cornerComposite = null;
      }
      else
      {
         /* the page buttons, if any. If there is only one page, no buttons are added */
         addPagination(headerComposite, targetElements, columnCount, availableWidth);

         /* separator between the header and the table */
         Label separator = new Label(parentComposite, SWT.HORIZONTAL | SWT.SEPARATOR);
         separator.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

         /* the composite holding the table */
         Composite tableAndHeaderComposite = new Composite(parentComposite, SWT.NONE);
         // Two columns: an empty label fills the left cell, and the right cell holds the table
         // area, which alone grabs the extra space.
         GridLayout layout = new GridLayout(2, false);
         layout.marginHeight = 0;
         layout.marginWidth = 0;
         tableAndHeaderComposite.setLayout(layout);
         tableAndHeaderComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
         tableAndHeaderComposite.setBackground(parentComposite.getDisplay().getSystemColor(
            SWT.COLOR_WHITE));

         new Label(tableAndHeaderComposite, SWT.NONE);

         Composite tableComposite = new Composite(tableAndHeaderComposite, SWT.NONE);
         GridLayout layoutTableArea = new GridLayout(1, true);
         layoutTableArea.marginHeight = 0;
         layoutTableArea.marginWidth = 0;

         tableComposite.setLayout(layoutTableArea);
         tableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
         tableComposite.setBackground(palette.getBackgroundColor());

         /* the area that holds the column headers */
         cornerComposite = new Composite(tableComposite, SWT.NONE);
         GridLayout layoutCornerComposite = new GridLayout(1, false);
         layoutCornerComposite.marginHeight = 0;
         layoutCornerComposite.marginWidth = 0;
         cornerComposite.setLayout(layoutCornerComposite);
         cornerComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
         cornerComposite.setBackground(parentComposite.getDisplay().getSystemColor(
            SWT.COLOR_WHITE));

         // The header grid and the table both read getPageElements at the current offset, 0 here,
         // so their columns show the same targets; header cells are spaced 2 pixels apart.
         rebuildGrid(cornerComposite, rowHeaderWidth, 2);
         tableViewer = createTable(tableComposite);
      }

      // Lays out the parent again so the newly created children get their sizes.
      parent_p.layout(true);
   }

   /**
    * common helper to show a message
    */
   private void showMessage(Composite parent_p, String message_p)
   {
      // Adds a separator above a body that fills the remaining space, and lets DetailRenderer put
      // the message into that body.
      Label separator = new Label(parent_p, SWT.HORIZONTAL | SWT.SEPARATOR);
      Composite body = new Composite(parent_p, SWT.NONE);
      body.setLayout(new GridLayout(1, true));
      body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      separator.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
      com.jalroria.mma.ui.views.detail.DetailRenderer.showMessage(body, message_p);
   }

   /** creates the table showing the matrix cells */
   private TableViewer createTable(Composite parent_p)
   {
      // Column 0 is the row header, and columns 1 to columnCount hold the targets of the current
      // page. The property array has one slot per possible column, so slots past the end of a
      // short last page stay null.
      String[] columns = new String[columnCount + 1];

      TableViewer tableViewer = new TableViewer(parent_p, SWT.FULL_SELECTION | SWT.BORDER
         | SWT.V_SCROLL);
      tableViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      Table table = tableViewer.getTable();
      TableLayout tableLayout = new TableLayout();

      com.jalroria.mma.ui.common.LicenseCheck.applyLicenseBackground(tableViewer.getTable());

      // The cell width is 18 pixels, the same value the constructor divides by when it computes
      // columnCount.
      int matrixCell = 18;

      tableLayout.addColumnData(new ColumnPixelData(rowHeaderWidth, false));
      TableViewerColumn headListColumn = new TableViewerColumn(tableViewer, SWT.LEFT);
      headListColumn.getColumn().setText("Source\\Target");
      columns[0] = "Source\\Target";
      headListColumn.getColumn().setMoveable(false);
      // The row-header column is fixed in place, and ElementLabelProvider fills it for each source
      // row.
      headListColumn.setLabelProvider(new ElementLabelProvider(this, tableViewer));

      int columnIndex = 0;
      for (Iterator iter = getPageElements().iterator(); iter.hasNext();)
      {
         EModelElement element = (EModelElement) iter.next();
         tableLayout.addColumnData(new ColumnPixelData(matrixCell, false));
         TableViewerColumn column = new TableViewerColumn(tableViewer, SWT.LEFT);
         column.getColumn().setMoveable(false);
         column.getColumn().setResizable(true);
         // The index is incremented before use, so the first target gets index 1, equal to its
         // table column index; MatrixLabelProvider receives that index.
         columnIndex++;
         // The target's full path becomes the column property name.
         String label = ModelLabels.getFullPath(element);
         columns[columnIndex] = label;
         MatrixLabelProvider provider = new MatrixLabelProvider(this, columnIndex);
         column.setLabelProvider(provider);
      }

      /* attach the detail tooltip listener */
      columnHelper = com.jalroria.mma.ui.views.detail.ItemDetailToolTip.create(tableViewer, 2);

      tableViewer.getTable().setLayout(tableLayout);
      tableViewer.getTable().setLinesVisible(true);
      // The table header stays hidden because rebuildGrid draws the column headers as rotated
      // images above the table.
      tableViewer.getTable().setHeaderVisible(false);
      tableViewer.setContentProvider(new ElementContentProvider());
      // The sorted source list is the input, so rows follow sortElements' order.
      tableViewer.setInput(sourceElements);
      tableViewer.setColumnProperties(columns);
      // Double clicks reach two handlers: the viewer's double-click listener and a raw
      // MouseDoubleClick listener on the table. MouseDown and MenuDetect are also handled on the
      // table.
      tableViewer.addDoubleClickListener(new MatrixDoubleClickListener(this));
      table.addListener(SWT.MouseDoubleClick, new SelectionHandler(this, table));
      table.addListener(SWT.MouseDown, new MatrixClickListener(this, table));
      table.addListener(SWT.MenuDetect, new MatrixTableMenuListener(this, table));
      /* hide the horizontal scroll bar */
      tableViewer.getTable().getHorizontalBar().setVisible(false);
      // Columns are sized to fit availableWidth, and the other targets are reached through the
      // page buttons, so the horizontal bar is both hidden and disabled.
      tableViewer.getTable().getHorizontalBar().setEnabled(false);
      return tableViewer;
   }

   /** copies the elements, sorted by their name relative to the given element if there is one */
   private List sortElements(EModelElement core_p, List sortedValues_p)
   {
      // Maps each element to its name relative to core_p, and the comparator sorts by these names.
      // Duplicate elements share one map entry.
      Map env = new HashMap();
      for (Iterator iter = sortedValues_p.iterator(); iter.hasNext();)
      {
         // The cast requires every entry to be an EModelElement or null.
         EModelElement element = (EModelElement) iter.next();
         String qualifiedName = ModelLabels.getQualifiedName(core_p, element);
         env.put(element, qualifiedName);
      }

      // The copy is returned even when unsorted, so the result never shares storage with the
      // settings list.
      ArrayList sortedList = new ArrayList(sortedValues_p);
      if (core_p != null)
      {
         Collections.sort(sortedList, new ElementNameComparator(this, env));
      }
      return sortedList;
   }

   /** create the buttons for navigating */
   private void addPagination(Composite composite_p, List elements_p, int columnCount_p,
      int availableWidth_p)
   {
      // Float division rounded up: 23 targets at 10 columns give ceil(2.3) = 3 pages. A single
      // page adds no buttons at all.
      int pageCount = (int) Math.ceil((float) elements_p.size() / (float) columnCount_p);
      int buttonWidth = 27;
      int buttonHeight = 18;

      if (pageCount > 1)
      {

         // Two columns: the bold Page caption and the button grid.
         Composite wrapper = new Composite(composite_p, SWT.NONE);
         GridLayout layoutHeaderComposite = new GridLayout(2, false);
         layoutHeaderComposite.marginBottom = 0;
         layoutHeaderComposite.marginTop = 0;
         layoutHeaderComposite.marginLeft = 5;
         layoutHeaderComposite.marginRight = 10;
         layoutHeaderComposite.marginHeight = 0;
         layoutHeaderComposite.marginWidth = 0;
         layoutHeaderComposite.horizontalSpacing = 0;
         wrapper.setLayout(layoutHeaderComposite);
         wrapper.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));

         Label title = new Label(wrapper, SWT.NONE);
         title.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
         title.setText("Page: ");
         title.setFont(com.jalroria.mma.ui.views.detail.DetailRenderer.boldFont);

         // Buttons per row of the button grid. For example, availableWidth 500 gives (500 - 60) /
         // 27 = 16, so the 17th page button wraps to a second row.
         int maxColumns = (availableWidth_p - 60) / buttonWidth;

         Composite buttonsComposite = new Composite(wrapper, SWT.NONE);
         GridLayout bottomContainer = new GridLayout(maxColumns, true);
         bottomContainer.marginBottom = 0;
         bottomContainer.marginTop = 0;
         bottomContainer.marginLeft = 5;
         bottomContainer.marginRight = 10;
         bottomContainer.marginHeight = 0;
         bottomContainer.marginWidth = 0;
         bottomContainer.horizontalSpacing = 0;
         buttonsComposite.setLayout(bottomContainer);
         buttonsComposite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));

         // After the loop, this list holds all the page buttons; every button's listener receives
         // this same list.
         List pageButtonContainer = new ArrayList(pageCount);

         for (int buttonIndex = 0; buttonIndex < pageCount; buttonIndex++)
         {
            Button button = new Button(buttonsComposite, SWT.TOGGLE);
            pageButtonContainer.add(button);

            button.setText(Integer.toString(buttonIndex + 1));
            // The zero-based page index is stored on the button, while the label shows the index
            // plus one.
            button.setData(new Integer(buttonIndex));

            // Target range of this page, used for the tooltip. Example with 23 targets and 10
            // columns: page 3 spans 20 to 29, clamped to 22, so its tooltip shows the labels of
            // targets 20 and 22.
            int startColumnIndex = buttonIndex * columnCount_p;
            int stopColumnIndex = ((buttonIndex + 1) * columnCount_p) - 1;
            stopColumnIndex = stopColumnIndex > elements_p.size() - 1
               ? elements_p.size() - 1
               : stopColumnIndex;

            if (startColumnIndex < elements_p.size())
            {
               button.setToolTipText(ModelLabels.getElementLabel((EModelElement) elements_p
                  .get(startColumnIndex))
                  + " - "
                  + ModelLabels.getElementLabel((EModelElement) elements_p.get(stopColumnIndex)));
            }
            GridData buttonLayoutData;
            // On Windows the button height is fixed to 18 pixels; on other platforms the default
            // height is kept.
            if (PathUtil.isWindows())
            {
               buttonLayoutData = new GridData(buttonWidth, buttonHeight);
            }
            else
            {
               buttonLayoutData = new GridData(buttonWidth, SWT.DEFAULT);
            }

            buttonLayoutData.horizontalAlignment = SWT.CENTER;
            button.setLayoutData(buttonLayoutData);

            // Each listener receives this view and the shared list of page buttons.
            button.addSelectionListener(new ButtonOffsetListener(this, pageButtonContainer));
         }

         ((Button) pageButtonContainer.get(0)).setSelection(true);

         // The first button is pressed to match the initial offset of 0, and pack then sizes the
         // wrapper to its buttons.
         wrapper.pack();
         wrapper.layout();
      }
   }

   /** get the elements for a single page, as offset starts at 0 */
   protected List getPageElements()
   {
      // Returns a view of targetElements from offset * columnCount up to the end of the page,
      // clamped to the list size. Example: 23 targets, 10 columns and offset 2 give indexes 20 to
      // 22. offset must keep the start within the list, or subList throws.
      final int stopColumnIndex = (offset + 1) * columnCount;

      int realStopIndex;
      if (stopColumnIndex > targetElements.size())
      {
         realStopIndex = targetElements.size();
      }
      else
      {
         realStopIndex = stopColumnIndex;
      }
      int realStartIndex = offset * columnCount;
      return targetElements.subList(realStartIndex, realStopIndex);
   }

   /**
    * Returns the largest pixel width among the elements' names relative to filterElement, measured
    * by textMeasurer in baseFont; an empty list gives 0.
    */
   int measureMaxWidth(Display display_p, List elements_p)
   {
      int maxWidth = 0;
      for (Iterator iter = elements_p.iterator(); iter.hasNext();)
      {
         EModelElement sourceRelatedElement = (EModelElement) iter.next();
         String elementAsString = ModelLabels.getQualifiedName(filterElement, sourceRelatedElement);
         int elementWidth = textMeasurer.stringWidth(elementAsString);
         if (elementWidth > maxWidth)
         {
            maxWidth = elementWidth;
         }
      }
      return maxWidth;
   }

   /** recreates the grid from scratch */
   private void rebuildGrid(Composite composite_p, int widthOfRowHeader_p, int dynamicWidthMarker_p)
   {
      // The current children are disposed first, so repeated calls replace the grid instead of
      // adding another one below it.
      Control[] children = composite_p.getChildren();
      for (int i = 0; i < children.length; i++)
      {
         Control control = children[i];
         if (control != null && !control.isDisposed())
         {
            control.dispose();
         }
      }

      Composite grid = new Composite(composite_p, SWT.NONE);
      // Row one holds the header cell, columnCount column labels and a spacer, columnCount + 2
      // cells in all. Row two holds the Source label and one icon per page element. Example: 19
      // columns give a 21-column grid.
      GridLayout layoutTableComposite = new GridLayout(columnCount + defaultSpan, false);

      layoutTableComposite.marginHeight = 0;
      layoutTableComposite.marginWidth = 0;
      layoutTableComposite.horizontalSpacing = dynamicWidthMarker_p;
      grid.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
      grid.setLayout(layoutTableComposite);
      grid.setBackground(palette.getBackgroundColor());

      {
         /* build the header */
         Composite header = new Composite(grid, SWT.NONE);
         GridLayout headerLayout = new GridLayout(defaultSpan, false);
         headerLayout.marginHeight = 0;
         headerLayout.marginWidth = 0;
         headerLayout.horizontalSpacing = 0;
         GridData headerLayoutData = new GridData(SWT.FILL, SWT.FILL, false, true);
         // The header cell gets the height computed in the constructor, which fits the tallest
         // target label and the legend lines.
         headerLayoutData.heightHint = headerHeight;
         header.setLayoutData(headerLayoutData);
         header.setLayout(headerLayout);
         header.setBackground(palette.getBackgroundColor());
         {
            /* the composite displaying the marker */
            buildLegend(header, null, null);
            Label targetsHeader = new Label(header, SWT.NONE);

            /* the vertical "Target" text */
            targetHeaderImage = TextImageCache.createVerticalTextImage("Target", labelFont,
               targetsHeader.getForeground(), palette.getBackgroundColor(), SWT.UP);

            // The image is kept in targetHeaderImage so that dispose can release it.
            targetsHeader.setImage(targetHeaderImage);
            targetsHeader.setLayoutData(new GridData(SWT.END, SWT.BOTTOM, false, true));

         }
      }

      // This is the same page list that the table's columns use, so each header label sits above
      // its column.
      List pageElements = getPageElements();

      /* the column header */
      for (Iterator iter = pageElements.iterator(); iter.hasNext();)
      {
         EModelElement target = (EModelElement) iter.next();
         Label header = new Label(grid, SWT.NONE);
         header.setLayoutData(new GridData(SWT.END, SWT.BOTTOM, false, true));

         Image image;
         // The label and placeholder images were created in the constructor and are only looked up
         // here; real targets are found by their label text.
         if (target == null || target instanceof com.jalroria.mma.data.modelaccess.NullModelElement)
         {
            image = imageCache.getNonExistingImage();
         }
         else
         {
            /* rotate vertically */
            image = imageCache.getImage(targetLabelProvider.getLabel(target));
         }

         header.setImage(image);
         // Each header label links to its element, reports clicks through ElementMouseListener and
         // has its own context menu listener.
         LinkElementDecorator.decorate(header, null,
            com.jalroria.mma.ui.views.detail.DetailRenderer.resolveElement(target));
         header.addMouseListener(new ElementMouseListener(this, target));
         header.addMenuDetectListener(new MatrixMenuListener(this, header, target));
         header.setBackground(palette.getBackgroundColor());
         header.setCursor(handCursor);
      }

      // Empty labels fill the unused columns of a short last page, so the spacer and the Source
      // label keep their grid positions. Example: 3 targets with 10 columns add 7 fillers.
      if (pageElements.size() < columnCount)
      {
         for (int i = 0; i < columnCount - pageElements.size(); i++)
         {
            new Label(grid, SWT.NONE);
         }
      }

      /* add a small spacer */
      Label spacerLabel = new Label(grid, SWT.NONE);
      GridData spacerData = new GridData(SWT.CENTER, SWT.BOTTOM, false, false);
      // A 2-pixel spacer closes the first row.
      spacerData.widthHint = 2;
      spacerLabel.setLayoutData(spacerData);

      final Label sourceLabel = new Label(grid, SWT.NONE);
      sourceLabel.setText("Source");
      sourceLabel.setFont(labelFont);
      sourceLabel.setBackground(palette.getBackgroundColor());
      GridData labelData = new GridData(SWT.CENTER, SWT.BOTTOM, false, false);
      // Same width as the table's first column, so the Source label sits over the row headers.
      labelData.widthHint = widthOfRowHeader_p;
      sourceLabel.setLayoutData(labelData);

      // Second row: one element icon per page element, below its column label. A null element
      // shows the registry's null image.
      for (Iterator iter = pageElements.iterator(); iter.hasNext();)
      {
         EModelElement source = (EModelElement) iter.next();
         Label label = new Label(grid, SWT.NONE);
         if (source == null)
         {
            label.setImage(com.jalroria.mma.ui.common.ImageRegistry.getInstance().nullImage.getImage());
         }
         else
         {
            label.setImage(com.jalroria.mma.ui.common.ImageRegistry.imageFor(label.getDisplay(),
               com.jalroria.mma.ui.views.detail.DetailRenderer.resolveElement(source)));
         }
         label.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));
         label.addMouseListener(new ElementMouseListener(this, source));
         label.setBackground(palette.getBackgroundColor());
         label.setCursor(handCursor);
      }
   }

   public void dispose()
   { // items are already disposed by its parent

      // Child widgets go with their parent. The fonts, cursor and image cache are released here
      // only while the base font is still live, so a second call does nothing.
      if (targetHeaderImage != null && !targetHeaderImage.isDisposed())
      {
         targetHeaderImage.dispose();
      }
      if (!baseFont.isDisposed())
      {
         baseFont.dispose();
         italicFont.dispose();
         labelFont.dispose();
         handCursor.dispose();
         imageCache.dispose();
      }
   }

   /** add a menu */
   private void addMenuItem(Menu menu_p, EModelElement element_p, String description_p,
      boolean removable_p)
   {
      // Adds a push item showing the element image, whose TraceTreeSelectionListener receives the
      // element and the removable flag. The menu is made visible after each added item.
      MenuItem runFileMI = new MenuItem(menu_p, SWT.PUSH);
      runFileMI.setText(description_p);
      runFileMI.setImage(com.jalroria.mma.ui.common.ImageRegistry.getInstance().elementImage.getImage());

      runFileMI.setEnabled(true);
      runFileMI.addSelectionListener(new TraceTreeSelectionListener(this, element_p, removable_p));
      menu_p.setVisible(true);
   }

   /**
    * Works like addMenuItem, but uses the option image and a PropertyTableSelectionListener.
    */
   final void addOptionMenuItem(Menu menu_p, EModelElement element_p, String description_p,
      boolean removable_p)
   {
      MenuItem runFileMI = new MenuItem(menu_p, SWT.PUSH);
      runFileMI.setText(description_p);
      runFileMI.setImage(com.jalroria.mma.ui.common.ImageRegistry.getInstance().optionImage.getImage());

      runFileMI.setEnabled(true);
      runFileMI
         .addSelectionListener(new PropertyTableSelectionListener(this, removable_p, element_p));
      menu_p.setVisible(true);
   }

   /** if the title is too long, cut it */
   static String truncateLabel(String label_p, int width_p)
   {
      // Keeps about one character per 6 pixels of width: the result is "..." plus the last
      // threshold + 1 characters. Example: width 60 gives threshold 10, so a 15-character label
      // becomes "..." followed by its last 11 characters.
      int threshold = width_p / 6;
      if (label_p.length() > threshold)
      {
         return "..." + label_p.substring(label_p.length() - threshold - 1);
      }
      else if ("".equals(label_p))
      {
         // An empty label becomes a single space.
         return " ";
      }
      else
      {
         return label_p;
      }
   }

   /**
    * Replaces the header's children with alternating caption and value entries: Scope and
    * Selection only when present, Mode always. DetailRenderer lays them out with this view's
    * context.
    */
   private void updateInfo(Composite composite_p, MatrixContent newContext_p)
   {
      Control[] children = composite_p.getChildren();
      for (int i = 0; i < children.length; i++)
      {
         children[i].dispose();
      }

      List x = new ArrayList();
      if (newContext_p.getElements() != null)
      {
         x.add("Scope");
         x.add(newContext_p.getElements());
      }
      if (newContext_p.getSelection() != null)
      {
         x.add("  Selection");
         x.add(newContext_p.getSelection());
      }
      x.add("  Mode");
      x.add(newContext_p.getMode().getLabel());
      com.jalroria.mma.ui.views.detail.DetailRenderer.addDetailListWithCallback(context, composite_p, x, null);
      // Layout, redraw and update together make the new entries appear at once.
      composite_p.layout();
      composite_p.redraw();
      composite_p.update();
   }

   MatrixModel getSettings()
   {
      return settings;
   }

   /** the composite displaying the marker */
   private void buildLegend(Composite comp_p, Font font_p, Font bigFont_p)
   {
      /* colors */
      final Color blueColor = new Color(comp_p.getDisplay(), 77, 77, 255);
      final Color redColor = new Color(comp_p.getDisplay(), 255, 77, 79);
      final Color bgColor = new Color(comp_p.getDisplay(), 240, 240, 240);
      final Color graySquareColor = new Color(comp_p.getDisplay(), 128, 128, 128);

      // Draws a bordered box with the description and the counts from the content's table. Equal
      // counts show one blue badge. Counts 1 and 2 are caught before the general less-than case
      // and show a blue and a red badge with a blank between them. A smaller source count shows
      // blue text, an arrow image and red text. A larger source count shows no count line.
      String legendText = matrixModel.getTable().getDescription();
      int sourceCount = matrixModel.getTable().getWidth();
      int targetCount = matrixModel.getTable().getHeight();

      {
         Composite container = new Composite(comp_p, SWT.NONE);
         container.setLayout(new GridLayout(1, false));
         GridData layout = new GridData(SWT.FILL, SWT.FILL, true, true);
         layout.horizontalIndent = 0;
         layout.verticalIndent = 6;
         container.setLayoutData(layout);
         container.setBackground(comp_p.getDisplay().getSystemColor(SWT.COLOR_WHITE));

         Composite legend = new Composite(container, SWT.BORDER);
         legend.setLayout(new GridLayout(1, false));
         legend.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, true));
         legend.setBackground(bgColor);

         GridData legendLayout = new GridData(SWT.LEFT, SWT.TOP, true, true);
         legendLayout.horizontalIndent = 0;
         legendLayout.verticalIndent = 0;
         legend.setLayoutData(legendLayout);

         if (sourceCount == targetCount)
         {
            Label l = new Label(legend, SWT.NONE);
            l.setText(legendText + ":");

            Composite oneCell = createComposite(legend, 1);
            addCountLabel(oneCell, blueColor, sourceCount);
         }
         else if (sourceCount == 1 && targetCount == 2)
         {
            Label topLabel = new Label(legend, SWT.NONE);
            topLabel.setText(legendText + ":");

            Composite twoCell = createComposite(legend, 4);
            addCountLabel(twoCell, blueColor, sourceCount);
            Label arrowLabel = new Label(twoCell, SWT.NONE);
            arrowLabel.setText(" ");
            // rebuildGrid passes null fonts, which leaves these labels on the default font.
            arrowLabel.setFont(font_p);
            arrowLabel.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));
            addCountLabel(twoCell, redColor, targetCount);
         }
         else if (sourceCount < targetCount)
         {
            Label topLabel = new Label(legend, SWT.NONE);
            topLabel.setText(legendText + ":");

            Composite twoCell = createComposite(legend, 4);
            addTextLabel(twoCell, font_p, blueColor, " " + Integer.toString(sourceCount));
            Label arrowLabel = new Label(twoCell, SWT.NONE);
            arrowLabel.setImage(com.jalroria.mma.ui.common.ImageRegistry.getInstance().arrowImage.getImage());
            arrowLabel.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));
            addTextLabel(twoCell, font_p, redColor, Integer.toString(targetCount) + " ");
         }

         /* optional legend line for implicit relationships */
         if (matrixModel.getTable().isCompact())
         {
            // This Implicit line, and the Circular line below, account for the 22-pixel increments
            // of the header height in the constructor.
            Composite implicationComposite = createComposite(legend, 2);
            new Label(implicationComposite, SWT.NONE).setText("Implicit: ");
            Label implicationIndicatorLabel = new Label(implicationComposite, SWT.NONE);
            implicationIndicatorLabel.setImage(indicatorPainter.getImage(-1, false));
         }

         /* optional legend line for circular relationships */
         if (matrixModel.getTable().isTransposed())
         {
            Composite circularComposite = createComposite(legend, 2);
            new Label(circularComposite, SWT.NONE).setText("Circular: ");
            Label circularLabel = new Label(circularComposite, SWT.NONE);

            circularLabel.setImage(indicatorPainter.getImage(matrixModel.getTable().getWidth(),
               true));
         }
      }

      /* clean up */
      comp_p.addListener(SWT.Dispose, new Listener()
      {
         // The four colors are created on each call and released when comp_p is disposed, so each
         // rebuild's colors live exactly as long as that header.
         public void handleEvent(Event event_p)
         {
            blueColor.dispose();
            redColor.dispose();
            graySquareColor.dispose();
            bgColor.dispose();
         }
      });
   }

   /**
    * Counts below 100 become a 16-pixel-wide centred badge, white on the given color; for example,
    * 42 gets a badge. Counts of 100 or more, such as 150, go through addTextLabel and are sized by
    * their text.
    */
   private static void addCountLabel(Composite oneCell, Color color_p, int count_p)
   {
      if (count_p < 100)
      {
         Label compressedLabel = new Label(oneCell, SWT.CENTER);
         compressedLabel.setText(Integer.toString(count_p));
         compressedLabel.setLayoutData(new GridData(16, SWT.DEFAULT));
         compressedLabel.setForeground(oneCell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
         compressedLabel.setBackground(color_p);
      }
      else
      {
         addTextLabel(oneCell, null, color_p, Integer.toString(count_p));
      }
   }

   /**
    * A grid of cols_p columns with no margins or spacing, aligned left and bottom, so the legend
    * parts sit flush together.
    */
   private static Composite createComposite(Composite parent_p, int cols_p)
   {
      Composite composite = new Composite(parent_p, SWT.NONE);
      GridLayout gridLayout = new GridLayout(cols_p, false);
      gridLayout.marginHeight = 0;
      gridLayout.marginWidth = 0;
      gridLayout.horizontalSpacing = 0;
      composite.setLayout(gridLayout);
      composite.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));
      return composite;
   }

   /**
    * White text on the given color; a null font leaves the default font in place.
    */
   private static void addTextLabel(Composite parent_p, Font font_p, Color color_p, String text_p)
   {
      Label label = new Label(parent_p, SWT.NONE);
      label.setText(text_p);
      label.setFont(font_p);
      label
         .setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));
      label.setBackground(color_p);
      label.setForeground(label.getDisplay().getSystemColor(SWT.COLOR_WHITE));
   }
}
