/*
 * Builds an SWT connection matrix in which source elements are table rows and target elements are
 * table columns, with the targets split into pages that fit the view width. The constructor sorts
 * both lists, creates fonts and measuring helpers, and derives the header width and height. It
 * then fills a page bar and either shows a message or builds a vertical sash: a header panel of
 * column labels on top and the matrix table below. The shared field pageIndex selects which slice
 * of targetElements getVisibleElements returns, and both createTable and rebuildRows read that
 * slice. refresh rebuilds only the header labels for the current pageIndex. Fonts and images
 * created here are released by dispose.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ElementDefaults;
import com.jalroria.mma.data.modelaccess.ModelElementLabeler;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.defaults.NullElements;
import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.common.Dialogs;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.ElementPanel;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.LicenseChecker;
import com.jalroria.mma.ui.common.PlatformInfo;
import com.jalroria.mma.ui.common.TextMetrics;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.sources.LabeledSource;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;
import com.jalroria.mma.ui.views.navigation.SelectionProviderBase;
import com.jalroria.mma.ui.views.navigation.ViewerToolTip;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;

/**
 * The fields are package-visible so the listener and label-provider classes built with "this" can
 * read the shared layout values and element lists.
 */
class ConnectionMatrixView 
{
	/**
	 * Holds the rendered column-label images that are created in the constructor loop and looked
	 * up again in createRowsContent.
	 */
	private final ImageCache imageCache;
	final TableViewer matrixViewer;
	final ColorScheme colorScheme;
	private final Composite pageBar;
	/**
	 * Matrix settings taken from source.getMatrix(); this field is not final, and getOptions
	 * returns whatever it currently holds.
	 */
	MatrixModel options;
	final Font labelFont;
	final Font headerFont;

	private final Font titleFont;
	/**
	 * Number of target columns shown per page, derived from viewWidth, headerWidth and cellSize;
	 * it is zero or negative when the view is too narrow.
	 */
	final int columnCount;
	
    private final int gridDivisions = 2;
	
	private final int headerWidth;

	/**
	 * Pixel width of each matrix cell, derived from the line height of the shared TextMetrics
	 * instance.
	 */
	final int cellSize;
	
	private final Composite sourcePanel;

	Composite rowsComposite;
	
    /**
     * Starts at 45 pixels and is only raised, first by the tallest column-label image and then by
     * the indicator minimum.
     */
    private int rowHeight = 45;
	
	/**
	 * Zero-based page of target columns; its default of 0 means the first page is built initially.
	 */
	int pageIndex;

	/**
	 * Rendered "Target" title image, kept so dispose can release it; it stays null when
	 * createHeader never runs.
	 */
	private Image targetImage;
	
	final SelectionProviderBase infoPanel;

	private final EModelElement matrixElement;

    ViewerToolTip tableFormatter;
	
	final HeatmapImageCache indicatorImages;
	
	/**
	 * Null unless the source is active and keepPageBar is true; it is the reference element for
	 * sorting and labelling.
	 */
	final EModelElement scopeElement;
	
	final ActivationSource matrixInput;
	/**
	 * Rows of the matrix and the table input.
	 */
	final List sourceElements;
	/**
	 * Full list of column elements across all pages; getVisibleElements slices it.
	 */
	final List targetElements;

	final TextMetrics textMeasurer;
	/**
	 * Its getLimit value plus 24 gives headerWidth, the pixel width of the first table column.
	 */
	final ColumnWidthCalculator sourceList;

	/**
	 * Supplies the label text for each target element, used both to create and to look up
	 * column-label images in imageCache.
	 */
	private final ShiftedIndexMapper targetList;

	/**
	 * Parent width minus 10 at construction time, so the parent must already be sized; a
	 * zero-sized parent gives -10 and leads to the "too narrow" message.
	 */
	final int viewWidth;
	private final int viewHeight;
	private final int defaultStyle;
	/**
	 * Height of the column header area, computed once by computeCellWidth.
	 */
	private final int headerHeight;
	private CellRenderer cornerHeader;

	/**
	 * Field assignment order matters: computeCellWidth at the headerHeight step reads options,
	 * sourceElements, textMeasurer, viewHeight and cellSize, so all of these are set before it is
	 * called.
	 */
	ConnectionMatrixView( SelectionProviderBase view, Composite parent, ActivationSource source, boolean keepPageBar ) 
	{
		this.matrixInput = source;
		this.colorScheme = view.getColorScheme();
		this.defaultStyle = SWT.NONE;
		this.options = source.getMatrix();

		// Any selection that is not an EModelElement is replaced by NullElements.NONE.
		matrixElement = source.getSelection() instanceof EModelElement? (EModelElement) source.getSelection(): NullElements.NONE;
		scopeElement = source.isActive() && keepPageBar? matrixElement: null;
		
		// Rows and columns are ordered by ModelElementHelper.sortByDistance relative to
		// scopeElement, which may be null.
		sourceElements = ModelElementHelper.sortByDistance( scopeElement, options.getRows() );
		targetElements = ModelElementHelper.sortByDistance( scopeElement, options.getColumns() );
		
		labelFont = CommonUi.createFont( parent.getDisplay(), defaultStyle, SWT.NORMAL );
		headerFont = CommonUi.createFont( parent.getDisplay(), defaultStyle, SWT.ITALIC );
		titleFont = CommonUi.createFont( parent.getDisplay(), defaultStyle, SWT.BOLD );
		
		textMeasurer = new TextMetrics( parent.getDisplay(), this.labelFont );
		viewWidth = parent.getSize().x-10 ;
		viewHeight = parent.getSize().y-10;
		imageCache = new ImageCache();
		// Uses the shared TextMetrics instance rather than textMeasurer, so the cell size follows
		// the global line height and not labelFont.
		cellSize = Dialogs.toCellSize( TextMetrics.getInstance().getLineHeight() );

		sourceList = new ColumnWidthCalculator( this, textMeasurer, scopeElement, sourceElements );
		
		targetList = new ShiftedIndexMapper( this, textMeasurer, scopeElement, targetElements );
		
		indicatorImages = new HeatmapImageCache( parent.getShell(), colorScheme, options.getMinWeight(), options.getCount(), cellSize );
		
		infoPanel = view;

		// Example: a source limit of 200 gives a first column 224 pixels wide.
		headerWidth = sourceList.getLimit() + 24;
		headerHeight = computeCellWidth( targetElements );

		// Grow the row height to the tallest rendered column label
		for ( Iterator i = targetElements.iterator(); i.hasNext(); ) {
			EModelElement element = (EModelElement) i.next();
			Image cachedImage;
			// Null and ElementDefaults targets are rendered as entity images with the italic
			// header font; casting null to ElementDefaults is allowed.
			if (element == null || element instanceof ElementDefaults) {
				cachedImage = imageCache.getOrCreateEntityImage( colorScheme, (ElementDefaults)element, headerFont );
			} else {
				String label = targetList.getLabel( element );
				// Highlighted targets use the italic header font and all others the normal label
				// font, so the same label may be cached under two fonts.
				if (ModelElementAccess.isHighlighted( element )) {
					cachedImage = imageCache.getOrCreateImage( colorScheme, label, headerFont );
				} else {
					cachedImage = imageCache.getOrCreateImage( colorScheme, label, labelFont );
				}
			} 
			if (cachedImage != null) {
				int height = cachedImage.getImageData().height;
				if (height > rowHeight ) rowHeight = height;
			}
		}

		// Lower bound for the row height. Example: with cellSize 16 this is 24*3 = 72, and each of
		// the directional and directed flags adds another 24, up to 120.
		int maxHeight = ( cellSize + 8 ) * 3;
		if (options.isDirectional()) maxHeight = maxHeight + cellSize + 8;
		if (options.isDirected()) maxHeight = maxHeight + cellSize + 8;
		if ( rowHeight < maxHeight ) rowHeight = maxHeight;
		
		Composite rootContainer = new Composite( parent, SWT.NONE );
		GridLayout layout = new GridLayout( 1, true );
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0 ;
		rootContainer.setLayout( layout );
		rootContainer.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );

		pageBar = new Composite( rootContainer, SWT.NONE );
		GridLayout pageBarLayout = new GridLayout( 1, false );
		pageBarLayout.marginHeight = 0;
		pageBarLayout.marginWidth = 0;
		pageBarLayout.marginBottom = 0;
		pageBar.setLayout( pageBarLayout );
		pageBar.setLayoutData( new GridData( SWT.FILL, SWT.TOP, true, false ) );
		
		// This runs before any page controls are added because refreshInfoPanel disposes every
		// child of the page bar; called later, it would remove the page buttons or combo.
		refreshInfoPanel( pageBar, source );
		
		// One cell is held back. Example: viewWidth 800, headerWidth 224 and cellSize 16 give
		// 576/16 = 36, minus 1, so 35 columns per page.
		columnCount = ( (viewWidth - headerWidth) / cellSize ) - 1;
		
		// Every message branch assigns null to matrixViewer and sourcePanel so that the final
		// fields are definitely assigned and the constructor still completes.
		if ( sourceElements.isEmpty() || targetElements.isEmpty() ) {
			if (source instanceof LabeledSource) {
				showMessage( rootContainer, "No connections matches the current scope, selection and filters" );
			} else {
				showMessage( rootContainer, "No connections matches the current scope and selection" );
			}

			matrixViewer = null;
			sourcePanel = null;
		} else { 
			if ( columnCount < 1 ) {
				showMessage( rootContainer, "The view area is too narrow to fit the matrix, \n" +
						"please make the view area wider and press the refresh button" );
				matrixViewer = null;
				sourcePanel = null;
			} else {
				// Example: 100 targets at 35 per page give ceil(2.857) = 3 pages. Fewer than 30
				// pages get toggle buttons, and 30 or more get a drop-down combo.
				int numPages = (int) Math.ceil( (float)targetElements.size()/columnCount );
				if ( numPages < 30 ) {
					createPageButtons(pageBar, targetElements, columnCount, viewWidth, cellSize);
				} else {
					createPageCombo(pageBar, targetElements, columnCount, viewWidth, cellSize);
				}
				
				Label emptyLabel = new Label( rootContainer, SWT.SEPARATOR | SWT.HORIZONTAL );
				emptyLabel.setLayoutData( new GridData( SWT.FILL, SWT.TOP, true, false ) );
				Composite mainmxpanel = new Composite( rootContainer, SWT.NONE );
				layout = new GridLayout( 2, false );
				layout.marginHeight = 0;
				layout.marginWidth = 0;
				mainmxpanel.setLayout( layout );
				mainmxpanel.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
				mainmxpanel.setBackground( colorScheme.getBackground() );

				// Fills the first cell of the two-column grid so the matrix composite lands in the
				// second, growing cell.
				Label marginLabel = new Label( mainmxpanel, SWT.NONE );
				
				Composite matrix = new Composite( mainmxpanel, SWT.NONE );
				GridLayout matrixLayout = new GridLayout( 1, true );
				matrixLayout.marginHeight = 0;
				matrixLayout.marginWidth = 0;
				matrix.setLayout( matrixLayout );
				matrix.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
				matrix.setBackground( colorScheme.getBackground() );
	
				// The sash children are created in order, header panel first and table second, and
				// the two weights below map to them in that order.
				SashForm container = new SashForm( matrix, SWT.VERTICAL );
				container.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );

				sourcePanel = createSourcePanel( container );
				GridData headerData = new GridData( SWT.FILL, SWT.TOP, true, false );
				sourcePanel.setLayoutData( headerData );

				matrixViewer = createTable( container );

				// Example: viewHeight 600, headerHeight 150 and 20 rows at cellSize 16 (320
				// pixels): 600 > 470, so the weights are 175:425. When the rows do not fit and the
				// header takes at least half the view, the weights stay 1:1.
				int rowsHeight = (cellSize*sourceElements.size());
				int left = 1;
				int right = 1;
				if ( viewHeight > rowsHeight+headerHeight ) {
					left = headerHeight+25;
					right = viewHeight-headerHeight -25;
				} else {
					if ( headerHeight < viewHeight/2 ) {
						left = headerHeight+25;
						right = viewHeight - headerHeight -25;
					}
					
				}
				// A view shorter than the header plus 25 pixels would give a zero or negative
				// weight, so the weights fall back to 1:1.
				if ( right < 1 ) {
					left = 1;
					right = 1;
				}
				container.setWeights( new int[] { 
						left,
						right
				} );				
			}
		}
		
		// Forces a full relayout so the new controls get sizes in the already-visible parent.
		parent.layout( true );
	}

	/**
	 * Header label width differs by platform: GTK uses headerWidth minus cellSize, and other
	 * platforms add 4 pixels.
	 */
	private Composite createSourcePanel( SashForm container ) {
		Composite matrixPanel = new Composite( container, SWT.NONE );
		GridLayout layout = new GridLayout( 1, false );
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		matrixPanel.setLayout( layout );
		matrixPanel.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
		
		if (PlatformInfo.GTK.isCurrent())
			createHeader( matrixPanel, headerWidth-cellSize, 2 );
		else
		    createHeader( matrixPanel, headerWidth+4-cellSize, 2 );
	
		return matrixPanel;
	}

	/**
	 * Adds a horizontal separator and a filling page composite, then asks the info panel to render
	 * the text into that page.
	 */
	private void showMessage( Composite parent, String text ) {

		Label dummy = new Label( parent, SWT.SEPARATOR | SWT.HORIZONTAL );
		Composite page = new Composite(parent, SWT.NONE);
		page.setLayout(new GridLayout(1, true));
		page.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		dummy.setLayoutData( new GridData( SWT.FILL, SWT.TOP, true, false ) );
		infoPanel.showInfoMessage( page, text );
	}

	/**
	 * Creates the matrix table by setting layout, table viewer, and columns for 
	 * the available target and connection items.
	 */
	private TableViewer createTable( Composite parent ) {
		// Column 0 is a fixed headerWidth column of row labels, and each visible target gets one
		// fixed, non-movable column of width cellSize. propertiesArray has columnCount+1 slots, so
		// on a short last page the trailing slots stay null.
		TableViewer matrixViewer;
		String[] propertiesArray = new String[columnCount + 1];

		matrixViewer = new TableViewer( parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL );
		Table table = matrixViewer.getTable();
		
		TableLayout layout = new TableLayout();
		// LicenseChecker.check receives the table before any columns are added.
		LicenseChecker.check( matrixViewer.getTable() );
		layout.addColumnData( new ColumnPixelData( headerWidth, false ) );
		TableViewerColumn matrixViewColumn = new TableViewerColumn( matrixViewer, SWT.LEFT );
		matrixViewColumn.getColumn().setText( "Source\\Target" );
		propertiesArray[0] = "Source\\Target";
		matrixViewColumn.getColumn().setMoveable( false );
		matrixViewColumn.setLabelProvider( new ElementCellLabelProvider( this, matrixViewer ) );
		
		int indexIdx = 1;
		int size = cellSize;
		for ( Iterator iterator = getVisibleElements().iterator(); iterator.hasNext(); ) {
			EModelElement el = (EModelElement) iterator.next();
			layout.addColumnData( new ColumnPixelData( size, false ) );
			TableViewerColumn viewerColumn = new TableViewerColumn( matrixViewer, SWT.CENTER );
			viewerColumn.getColumn().setMoveable( false );
			viewerColumn.getColumn().setResizable( false );
			propertiesArray[indexIdx] = ModelElementHelper.getQualifiedName( el );
			// The index is passed and then incremented, so the provider for table column k
			// receives k, which counts from 1 after the label column.
			viewerColumn.setLabelProvider( new MatrixCellLabelProvider( this, indexIdx++ ) );
		}
		
		tableFormatter = ViewerToolTip.create( matrixViewer, ViewerToolTip.NO_RECREATE );
		
		matrixViewer.getTable().setLayout( layout );
		matrixViewer.getTable().setLinesVisible( true );
		// Table headers are hidden because the column labels are drawn in the header panel above
		// the sash.
		matrixViewer.getTable().setHeaderVisible( false );
		matrixViewer.setContentProvider( new CollectionContentProvider() );
		// Each source element becomes one table row.
		matrixViewer.setInput( sourceElements );
		matrixViewer.setColumnProperties( propertiesArray );
		matrixViewer.addDoubleClickListener( new DoubleClickHandler( this ));
		
		table.addListener( SWT.MouseDoubleClick, new MatrixDoubleClickListener( this, table ));
		table.addListener( SWT.MouseDown, new MatrixClickListener( this, table ));
		table.addListener( SWT.MenuDetect, new MatrixContextMenu( this, table ));
		
		// The horizontal bar is hidden and disabled because the columns are sized to fit the width
		// for the current page.
		matrixViewer.getTable().getHorizontalBar().setVisible( false );
		matrixViewer.getTable().getHorizontalBar().setEnabled( false );
		return matrixViewer;
	}
	
	/**
	 * rowsPerPage is the number of target columns per page. Nothing is added for a single page.
	 * Every button gets a listener holding the same buttons list, which is complete once the loop
	 * ends, so each listener can see all buttons.
	 */
	private void createPageButtons( 
			Composite parent, 
			List elements, 
			int rowsPerPage, 
			int viewWidth, 
			int cellSize ) 
	{
		int numPages = (int) Math.ceil( (float)elements.size()/rowsPerPage );
		int buttonWidth   = (cellSize - 8) * 2 ;
		int buttonHeight  = cellSize + 3;
		
		if (numPages > 1) {
			Composite pageNav = new Composite( parent, SWT.NONE );
			GridLayout layout = new GridLayout( 2, false );
			layout.marginBottom = 0;
			layout.marginTop = 0;
			layout.marginLeft = 5;
			layout.marginRight = 10;
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			layout.horizontalSpacing = 0;
			pageNav.setLayout( layout );
			pageNav.setLayoutData( new GridData( SWT.FILL, SWT.TOP, true, false ) );

			Label label = new Label( pageNav, SWT.NONE );
			label.setLayoutData( new GridData( SWT.LEFT, SWT.TOP, false, false ) );
			label.setText( "Page: " );
			label.setFont( Dialogs.LABEL_FONT );

			Composite group = new Composite( pageNav, SWT.NONE );
			RowLayout groupLayout = new RowLayout();
			groupLayout.marginBottom = 0;
			groupLayout.marginTop = 0;
			groupLayout.marginLeft = 5;
			groupLayout.marginRight = 10;
			groupLayout.marginHeight = 0;
			groupLayout.marginWidth = 0;
			groupLayout.spacing = 3;
			group.setLayout( groupLayout );
			group.setLayoutData( new GridData( SWT.FILL, SWT.TOP, true, false ) );

			List buttons = new ArrayList( numPages ); 
			for ( int index = 0; index < numPages; index++ ) {
				Button button = new Button( group, SWT.TOGGLE );
				buttons.add( button );
				button.setText( Integer.toString( index + 1 ) );
				// The zero-based page index is stored as the button's data.
				button.setData( index );
				
				// Example: page index 2 with 35 per page and 80 targets gives begin 70 and end
				// 104, clipped to 79, so the tooltip names elements 70 and 79.
				int idxBegin = index * rowsPerPage;
				int idxEnd   = ( (index+1) * rowsPerPage) - 1;
				if ( idxEnd > elements.size()-1 ) idxEnd = elements.size()-1;
				if ( idxBegin < elements.size()) {
					button.setToolTipText( ( ModelElementHelper.getDisplayName( (EModelElement) elements.get( idxBegin ) )
							+ " - " + ModelElementHelper.getDisplayName( (EModelElement) elements.get( idxEnd ) ) ) );
				}

				RowData buttonLayout = null;
				// Windows and GTK get a fixed button size of (cellSize-8)*2 by cellSize+3; other
				// platforms use default row data.
				if (PlatformInfo.WINDOWS.isCurrent()) {
					buttonLayout = new RowData( buttonWidth, buttonHeight );
				} else if (PlatformInfo.MAC.isCurrent()) {
					buttonLayout = new RowData();
				} else if (PlatformInfo.GTK.isCurrent()) {
					buttonLayout = new RowData( buttonWidth, buttonHeight );
				} else {
					buttonLayout = new RowData();
				}
				
				button.setLayoutData( buttonLayout );
				
				button.addSelectionListener( new ButtonGroupListener( this, buttons ) );
 			}
			
			((Button)buttons.get( 0 )).setSelection( true );
			
			pageNav.pack();
			pageNav.layout();
		}
	}

	/**
	 * Each combo entry reads "first -- last" for its page, with both names truncated to 40
	 * characters. choiceList holds the same strings in page order and is handed to the listener
	 * together with the combo.
	 */
	private void createPageCombo( 
			Composite parent, 
			List elements, 
			int rowsPerPage, 
			int viewWidth, 
			int cellSize ) 
	{
		final int maxPageNameLength = 40;
		
		int numPages = (int) Math.ceil( (float)elements.size()/rowsPerPage );
		if (numPages > 1) {
			Composite pageNav = new Composite( parent, SWT.NONE );
			GridLayout layout = new GridLayout( 2, false );
			layout.marginHeight = 3;
			layout.marginWidth = 0;
			pageNav.setLayout( layout );
			pageNav.setLayoutData( new GridData( SWT.LEFT, SWT.TOP, false, false ) );

			Label label = new Label( pageNav, SWT.NONE );
			label.setLayoutData( new GridData( SWT.LEFT, SWT.CENTER, false, false ) );
			label.setText( "Page: " );
			label.setFont( Dialogs.LABEL_FONT );

			String[] choices = new String[numPages];
			List choiceList = new ArrayList();
			for ( int index = 0; index < numPages; index++ ) {
				int idxBegin = index * rowsPerPage;
				int idxEnd   = ( (index+1) * rowsPerPage) - 1;
				if ( idxEnd > elements.size()-1 ) idxEnd = elements.size()-1;

				String choice = ( 
						  truncateName( (EModelElement) elements.get( idxBegin ), maxPageNameLength ) 
						+ " -- " + 
						  truncateName( (EModelElement) elements.get( idxEnd ), maxPageNameLength ) );

				choices[index] = choice;
				choiceList.add( choice );
			}
			
			Combo pageCombo = new Combo( pageNav, SWT.DROP_DOWN );
			pageCombo.setLayoutData( new GridData( SWT.LEFT, SWT.CENTER, false, false ) );
			pageCombo.setItems( choices );
			pageCombo.setLayoutData( new GridData( SWT.LEFT, SWT.TOP, false, false ) );
			//Listeners
			pageCombo.addSelectionListener( new ComboTextListener(this, choiceList, pageCombo ));
			
			pageNav.pack();
			pageNav.layout();
		}
	}

	/**
	 * Keeps length-1 characters and appends "...". Example: a 50-character name with a length of
	 * 40 becomes 39 characters plus "...", 42 in total.
	 */
	private String truncateName( EModelElement element, int length ) {
		String result = ModelElementHelper.getDisplayName( element );
		if ( result.length() > length ) {
			result = result.substring( 0, length-1 ) + "...";
		}
		return result;
	}

	/**
	 * Returns a subList view backed by targetElements. Example: pageIndex 2, columnCount 35 and 80
	 * targets give end 105, clipped to 80, so elements 70 to 79.
	 */
	protected List getVisibleElements() {
		int end = (pageIndex+1) * columnCount;
		if ( end > targetElements.size()) 
			end = targetElements.size();

		return targetElements.subList( pageIndex*columnCount, end );
	}

	/**
	 * Widths come from textMeasurer, which uses labelFont; an empty list yields 0.
	 */
	int maxLabelWidth( Display display, List elements ) {
		int max = 0;
		for ( Iterator iterator = elements.iterator(); iterator.hasNext(); ) {
			int width = textMeasurer.textWidth( 
					ModelElementLabeler.label( scopeElement, (EModelElement) iterator.next() ) );
			if ( width > max ) max = width;
		}
		return max;
	}

	/**
	 * The left icon panel holds the corner indicator cell, the "Target" title image and the
	 * "Source" label. The right side is rowsComposite, sized by headerHeight, whose contents
	 * rebuildRows and refresh replace for each page.
	 */
	private void createHeader( Composite matrixPanel, int labelWidth, int gap) {
		Composite headerPanel = new Composite( matrixPanel, SWT.NONE );
		Label columnSpacer;
		GridLayout layout = new GridLayout( 2, false );
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = gap;
		headerPanel.setLayoutData(  new GridData( SWT.FILL, SWT.FILL, true, true ) );
		headerPanel.setLayout( layout );

		Composite iconPanel = new Composite( headerPanel, SWT.NONE );
		GridLayout iconPanelLayout = new GridLayout( 2, false );
		iconPanelLayout.marginHeight = 0;
		iconPanelLayout.marginWidth = 0;
		iconPanelLayout.horizontalSpacing = 0;
		iconPanel.setLayoutData(  new GridData( SWT.FILL, SWT.FILL, false, true ) );
		iconPanel.setLayout( iconPanelLayout );
		iconPanel.setBackground( colorScheme.getBackground() );

		MatrixModel model = matrixInput.getMatrix();
		// The indicator images are requested only when the matrix model is directed or
		// directional; otherwise null is passed to the corner renderer.
		Image directedImage = model.isDirected() ? indicatorImages.getImage( -1, false ) : null;
		Image directionalHeatmapImage =  
			model.isDirectional() ? indicatorImages.getImage( model.getMinWeight(), true ) : null;
		
		cornerHeader = new CellRenderer( cellSize );
		cornerHeader.populateCell( 
			iconPanel, colorScheme, model.getTitle(), model.getMinWeight(), model.getCount(), 
			directedImage, directionalHeatmapImage, cellSize );
		
		columnSpacer = new Label( iconPanel, SWT.NONE );

		targetImage = ImageCache.renderText( 
			"Target", titleFont, colorScheme.getForeground(), colorScheme.getBackground(), 128 );

		columnSpacer.setImage( targetImage );
		columnSpacer.setLayoutData( new GridData( SWT.END, SWT.BOTTOM, false, true ) );

		// The same local variable is reused for the "Source" label, whose width hint aligns it
		// with the row-label column.
		columnSpacer = new Label( iconPanel, SWT.NONE );
		columnSpacer.setText( "Source" );
		columnSpacer.setFont( titleFont );
		columnSpacer.setBackground( colorScheme.getBackground() );
		GridData colspacerLayout = new GridData( SWT.CENTER, SWT.BOTTOM, false, false );
		colspacerLayout.widthHint = labelWidth;
		columnSpacer.setLayoutData( colspacerLayout );
		
		rowsComposite = new Composite( headerPanel, SWT.NONE );
		GridLayout headerGridLayout = new GridLayout( 1, false );
		headerGridLayout.marginHeight = 0;
		headerGridLayout.marginWidth = 0;
		headerGridLayout.horizontalSpacing = 0;
    	GridData headerGrid = new GridData( SWT.FILL, SWT.FILL, true, true );
    	headerGrid.heightHint = headerHeight;
		rowsComposite.setLayoutData(headerGrid);
		rowsComposite.setLayout( headerGridLayout );
		rowsComposite.setBackground( colorScheme.getBackground() );
		
		rebuildRows();
	}
	
	/**
	 * Disposes every child of rowsComposite, both the scroll area and the label panel, then
	 * rebuilds them for the current pageIndex and lays them out again.
	 */
	final void refresh() 
	{
		CntrlsHider:{
		Control[] controls = rowsComposite.getChildren();
		for (Control control : controls) {
			if (control != null && !control.isDisposed()) {
				control.dispose();
			}
		}
		}
		rebuildRows();
		rowsComposite.layout(true);
	}

	/**
	 * Builds a scrolled panel of column-label images and, after it, a panel of column icons, both
	 * for the current page. The scroll area's height hint is headerHeight plus 5.
	 */
	private void rebuildRows() 
	{
		List elements            = getVisibleElements();
		ScrolledComposite scroll = new ScrolledComposite(rowsComposite, SWT.V_SCROLL);

		Composite panel = createRowsContent(scroll, elements, 2);
    	// The content is sized to its preferred size before setContent, and the same size becomes
    	// the minimum so the vertical bar appears once the labels exceed the visible height.
    	panel.setSize( panel.computeSize( SWT.DEFAULT, SWT.DEFAULT) ); 
    	scroll.setContent( panel );
    	scroll.setBackground( colorScheme.getBackground() );
    	GridData scrollLayout = new GridData( SWT.FILL, SWT.FILL, true, true );
    	scroll.setExpandVertical( true );
    	scrollLayout.heightHint = headerHeight +5;
		GridLayout scrollableGridLayout = new GridLayout( 1, false );
		scrollableGridLayout.marginHeight = 0;
		scrollableGridLayout.marginWidth = 0;
    	scroll.setLayout( scrollableGridLayout );
    	scroll.setLayoutData( scrollLayout );
    	scroll.setMinSize( panel.computeSize( SWT.DEFAULT, SWT.DEFAULT) );
    	
    	createColumnLabels( rowsComposite, elements, 2 );
    	
    	// Replace any resize listener left from a previous build
    	Listener[] listeners = rowsComposite.getParent().getListeners( SWT.Resize );
    	
   		for (Listener buildtListener : listeners) {
   			rowsComposite.getParent().removeListener( SWT.Resize, buildtListener );
   		}
   		
   		rowsComposite.getParent().addListener( SWT.Resize, new RedrawOnEventListener(this, scroll) );
    	
	}

	/**
	 * Lays out one icon per visible target in a single grid row of columnCount columns. The left
	 * margin is tuned per platform and cellSize; for example, on Windows with cellSize 22 it is 2.
	 */
	private void createColumnLabels( Composite parent, List columns, int mainRowColumns ) 
	{
		final Composite panel = new Composite( parent, SWT.NONE );
		final GridLayout headerRowLayout = new GridLayout( columnCount, false );
		headerRowLayout.marginHeight = 0;
		headerRowLayout.marginWidth = 0;

		if (PlatformInfo.GTK.isCurrent())
	    	if (cellSize < 24) {
	    		headerRowLayout.marginLeft = 3;
	    	} else {
	    		headerRowLayout.marginLeft = 4;
			}
	    else if (PlatformInfo.WINDOWS.isCurrent()) {
	    		if (cellSize < 20) {
	    	    	headerRowLayout.marginLeft = 1;
	    		} else if (cellSize < 24) {
	    			headerRowLayout.marginLeft = 2;
	    		} else {
	    			headerRowLayout.marginLeft = 4;
	    		}
			}

		
		headerRowLayout.horizontalSpacing = 0;
    	panel.setLayout( headerRowLayout );
    	panel.setBackground( colorScheme.getBackground() );

		for ( Iterator columnIterator = columns.iterator(); columnIterator.hasNext(); ) {
			EModelElement el = (EModelElement) columnIterator.next();

			Label headerPanel = new Label( panel, SWT.NONE );
			// A null element shows the error icon instead of a model image.
			if (el==null)
			headerPanel.setImage( Icons.errorIcon.getImage() );
			else
				headerPanel.setImage(ImageProvider.getModelImage(headerPanel.getDisplay(), infoPanel.resolveElement(el)));
			GridData headerPanelLayout = new GridData( SWT.CENTER, SWT.BOTTOM, false, false );
			if (PlatformInfo.GTK.isCurrent()) {
				headerPanelLayout.widthHint = cellSize;
			} else {
				headerPanelLayout.widthHint = cellSize;
			}
			
			headerPanel.setLayoutData( headerPanelLayout );
			// Each icon label gets an ElementMouseListener for its element and is decorated with
			// the element resolved by the info panel.
			headerPanel.addMouseListener( new ElementMouseListener( this, el ) );
			headerPanel.setBackground( colorScheme.getBackground() );
			Dialogs.applyLabelStyle( headerPanel );
			final String nullString = null;
			ElementPanel.decorate( headerPanel, nullString, infoPanel.resolveElement( el ), true );
		}
	}

	/**
	 * Creates one label per visible target, showing the image that imageCache holds under the
	 * label string the constructor loop used when filling the cache. The grid has columnCount
	 * equal-width columns, with a left margin of 2 for small cells on Windows (below 19) and GTK
	 * (below 24).
	 */
	private Composite createRowsContent(ScrolledComposite parent, List rows, int mainRowColumns) {
		Composite rowsPanel = new Composite(parent, SWT.NONE);
		GridLayout panelLayout = new GridLayout( columnCount, true );
		panelLayout.marginHeight = 0;
		panelLayout.marginWidth = 0;
		panelLayout.horizontalSpacing = 0;

		if (PlatformInfo.WINDOWS.isCurrent())
		    	if (cellSize < 19) {
		    		panelLayout.marginLeft = 2;
		    	} else {
		    		panelLayout.marginLeft = 0;
				}
		    else if (PlatformInfo.GTK.isCurrent()) {
		    	if (cellSize < 24) {
		    		panelLayout.marginLeft = 2;
		    	} else {
		    		panelLayout.marginLeft = 0;
				}
		    }




		rowsPanel.setLayout( panelLayout );
		rowsPanel.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
		rowsPanel.setBackground( colorScheme.getBackground() );

		for ( Iterator rowIterator = rows.iterator(); rowIterator.hasNext(); ) {
			EModelElement el = (EModelElement) rowIterator.next();

			Label rowPanel = new Label( rowsPanel, SWT.NONE );
			Image mximage = null;
			// Null and ElementDefaults elements share the single cached image rather than a
			// per-label one.
			if ( el == null || el instanceof ElementDefaults ) {
				mximage = imageCache.getCachedImage();
			} else {
				String label = targetList.getLabel(el);
				mximage = imageCache.getImage( label );
			}

			rowPanel.setImage( mximage );

			final String nullString = null;
			ElementPanel.decorate( rowPanel, nullString, infoPanel.resolveElement( el ), true );
			
			rowPanel.addMouseListener( new ElementMouseListener( this, el ) );
			rowPanel.addMenuDetectListener( new MatrixMenuDetectListener( this, rowPanel, el ) );
			rowPanel.setBackground( colorScheme.getBackground() );
			Dialogs.applyLabelStyle( rowPanel );
			
			GridData matrixLayout = new GridData( SWT.END, SWT.BOTTOM, false, true );
			if (PlatformInfo.GTK.isCurrent()) {
				matrixLayout.widthHint = cellSize;
			} else {
				matrixLayout.widthHint = cellSize;
			}
			
			rowPanel.setLayoutData( matrixLayout );
		}
		
		// The paint listener receives both the scrolled composite and the panel it scrolls.
		rowsPanel.addPaintListener( new ScrollOriginPaintListener( this, parent, rowsPanel ) );
		return rowsPanel;
	}

	/**
	 * Releases the fonts, the caches, the text measurer and the indicator images. targetImage and
	 * cornerHeader are released only when targetImage exists and is not yet disposed; on the
	 * message branches createHeader never runs, so targetImage stays null.
	 */
	public void dispose()
	{
		if ( targetImage != null && !targetImage.isDisposed() ) {
			targetImage.dispose();
			cornerHeader.dispose();
		}
		
		labelFont.dispose();
		headerFont.dispose();
		titleFont.dispose();
		imageCache.dispose();
		textMeasurer.dispose();
		indicatorImages.dispose();
	}

	/**
	 * Adds a push item with the trace-tree icon whose listener receives the element and whether it
	 * is a source, then makes the menu visible.
	 */
	final void addPrimaryMenuItem( Menu contextMenu, EModelElement el, String label, boolean isSource ) 
	{
		MenuItem newMenu = new MenuItem( contextMenu, SWT.PUSH );
		newMenu.setText( label );
		newMenu.setImage( Icons.traceTreeViewIcon.getImage() );
		newMenu.setEnabled( true );
		newMenu.addSelectionListener( new TraceTreeSelectionListener( this, el, isSource ) );
		contextMenu.setVisible( true );
	}

	/**
	 * Adds a push item with the property-table icon for the element, passing isSource before el to
	 * the listener, and shows the menu.
	 */
	final void addSecondaryMenuItem( Menu contextMenu, EModelElement el, String label, boolean isSource ) 
	{
		MenuItem newMenu = new MenuItem( contextMenu, SWT.PUSH );
		newMenu.setText( label );
		newMenu.setImage( Icons.propertyTableViewIcon.getImage() );
		newMenu.setEnabled( true );
		newMenu.addSelectionListener( new PropertyTableSelectionListener( this, isSource, el ) );
		contextMenu.setVisible( true );
	}

	/**
	 * Keeps the last maxNameLength/6 + 1 characters behind "...". Example: with 60 this keeps 11
	 * characters of a 15-character name. An empty name becomes a single space, and a null name
	 * throws a NullPointerException at length().
	 */
	static String truncateFromStart( String name, int maxNameLength ) {	
		final int maxLength = maxNameLength/6;
		
		if ( name.length() > maxLength ) {
			name = "..." + name.substring( name.length()-maxLength-1 );
		} else  if ( "".equals( name )) {
			name = " ";
		} 
		return name;
	}
	
	/**
	 * Disposes the existing children of box, then builds an alternating label and value list.
	 * Scope and Selection appear only when non-null, Mode always appears, and Filter appears only
	 * for a LabeledSource. The list is rendered through the info panel, then laid out and
	 * repainted at once.
	 */
	private void refreshInfoPanel( Composite box, ActivationSource source ) 
	{
		Control[] controls = box.getChildren();
		for ( int i = 0; i < controls.length; i++ ) {
			controls[i].dispose();
		}

		List details = new ArrayList();

		if (source.getSelection() != null) {
			details.add( "Scope" );
			details.add( source.getSelection() );
		}
		
		if (source.getKey() != null) {
			details.add( "  Selection" );
			details.add( source.getKey() );
		}

		details.add( "  Mode" );
		details.add( source.getMode().getLabel() );

		if (source instanceof LabeledSource) {
			details.add( "  Filter" );
			details.add( ((LabeledSource)source).getPath() );
		}

		infoPanel.populateDetails( infoPanel, box, details, null );
		box.layout();
		box.redraw();
		box.update();
	}

	MatrixModel getOptions()
	{
		return options;
	}	
	
	// Height of the column header area, bounded by the available view height
	protected int computeCellWidth( Collection headers ) {

        // For each column label the header height is the text width plus 40 when it fits with the
        // rows. Otherwise the rows' share of the view height limits it, and the largest result
        // wins.
        int maxLimit = 0, textWidth, limit = 0;
        
		int marginLimit = 12;

		// Example: cellSize 16 and 10 rows give 190 pixels; in a view 600 pixels high, a label 100
		// pixels wide fits (112+40+190 < 600) and yields 140.
		int rowPanelHeight = (cellSize+3)*sourceElements.size() ;
		int indicatorPanelHeight = cellSize * 4;
		
		if (options.isDirected()) indicatorPanelHeight += cellSize + 8; 
		if (options.isDirectional()) indicatorPanelHeight += cellSize + 8;
		
		for ( Iterator iter = headers.iterator(); iter.hasNext();) {
			String columnLabel = ModelElementLabeler.label( scopeElement, (EModelElement) iter.next() );			
			textWidth = textMeasurer.textWidth( columnLabel );
	    	int txtDim = (textWidth + marginLimit );
	    	int textDimV = 0;
	    	if ( ( txtDim + 40 + rowPanelHeight ) < viewHeight ) {
	    		textDimV = textWidth + 40;
	    	} else {
	    		// Example continued: a label 500 pixels wide does not fit, and since 190 < 200 the
	    		// height becomes 600-190-70 = 340. With more rows, the height is the smaller of
	    		// the text width plus 12 and two thirds of the view.
	    		if (rowPanelHeight < viewHeight/3) {
	    			textDimV = ( viewHeight - rowPanelHeight - 70);
	    		} else {
	    			textDimV = ( viewHeight * 2/3 );
	    			if ( txtDim > textDimV ) txtDim = textDimV;
	    			textDimV = txtDim;
	    		}
	    	}
			limit = textDimV;

			if ( limit > maxLimit ) maxLimit = limit;			
			}
		
		// The indicator panel sets a floor: cellSize*4, plus cellSize+8 for each of the directed
		// and directional flags; for example, 64 to 112 with cellSize 16.
		if ( maxLimit < indicatorPanelHeight ) {
			maxLimit = indicatorPanelHeight;
		}

		return maxLimit;
	}
}
