package com.jalroria.mma.ui.wizards;

import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardSelectionPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.uml.MetaModelBuilder;
import com.jalroria.mma.ui.browser.BrowserView;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.guidance.GuidanceHtmlBuilder;
import com.jalroria.mma.util.HtmlUtils;

/**
 * Wizard page to select the destination folder and name of a model file and to select the kind
 * of root element to be created in that new model file. The model file will neither be created
 * until the user presses OK in the wizard dialog.
 */
class ModelFileWizardPage extends WizardSelectionPage implements TextTargetReceiver
{
  private ISelection selection;
  private Text folderText;
  Text fileNameText;
  final GuidanceHtmlBuilder guidanceHelper = new GuidanceHtmlBuilder();

  private BrowserView helpTarget;
  private Composite rootElementsComposite;
  private Group rootElementGroup;

  // State for control event methods
  private String helpText = "";
  IResource destinationFolder;
  private String errorMessage;

  private MetaModel modelDescriptor;
  EModelElement modelElement;
  Metaclass selectedRootKind;

  /**
   * Constructor for ModelFileWizardPage.
   */
  ModelFileWizardPage( ISelection selection )
  {
    super( "wizardPage" );
    setTitle( "Enter model file details" );
    setDescription( "Enter destination folder and file name for the new model file and select the kind of root element to base the new model file on." );
    this.selection = selection;
    setImageDescriptor( Icons.WIZARD.getDescriptor() );
  }

  /**
   * Each time the page is shown, the root element buttons are rebuilt from the metamodel of the
   * element chosen on the previous page.
   */
  @Override
  public void setVisible( boolean visible )
  {
    /*
     * Check if we are being made visible - re-initialize the root element, we will have possible
     * root element kinds that may have changed
     */
    if( visible )
    {
      // Determine the package context
      MetaModelSelectionPage prev = (MetaModelSelectionPage) getPreviousPage();
      // The previous page must be a MetaModelSelectionPage, or the cast throws.
      modelElement = prev.getSelectedElement();
      MetaModelBuilder metaModelBuilder = new MetaModelBuilder();
      modelDescriptor = metaModelBuilder.getMetaModel( modelElement, false );

      List<Metaclass> roots = ModelUtils.sortedByName( ModelUtils.selectNamedItems( modelDescriptor ) );
      // Re-create the root elements widgets
      for( Control element : rootElementGroup.getChildren() )
      {
        // Disposes every child of the group, including the composite made in createControl, before
        // building a new one.
        element.dispose();
      }
      rootElementsComposite = new Composite( rootElementGroup, SWT.NONE );
      GridLayout elementsLayout = new GridLayout( 3, false );
      rootElementsComposite.setLayout( elementsLayout );
      selectedRootKind = null;
      for( Metaclass next : roots )
      {
        // Defaults to the first root kind by name, matching the preselected first radio button.
        if( selectedRootKind == null )
        {
          selectedRootKind = next;
        }

        addRootElementButton( rootElementsComposite, next );
      }

      // The group must be laid out again after its children change, or the new buttons do not
      // appear.
      rootElementGroup.redraw();
      rootElementGroup.layout();
      rootElementGroup.update();

      // Set focus to first field
      folderText.setFocus();
    }

    // Runs after the rebuild so the page becomes visible with its final contents.
    super.setVisible( visible );
  }

  /**
   * @see IDialogPage#createControl(Composite)
   */
  public void createControl( Composite parent )
  {
    // Both text fields are created before initialize, because setting their text fires modify
    // listeners that call validatePage, which reads both fields.
    Composite container = new Composite( parent, SWT.NULL );
    final GridLayout grid = new GridLayout( 1, false );
    container.setLayout( grid );

    // Filer group box
    final Group fileGroup = new Group( container, SWT.NONE );
    final GridLayout fileGroupGrid = new GridLayout( 3, false );
    final Label folderLabel;
    final Button browseButton;
    final FocusListener helpFocusListener;
    final FocusListener fileNameFocusListener;
    final GridData gdFileGroup = new GridData( SWT.FILL, SWT.TOP, true, false );
    fileGroup.setLayoutData( gdFileGroup );
    fileGroup.setText( "Model file" );
    fileGroup.setLayout( fileGroupGrid );

    folderLabel = new Label( fileGroup, SWT.NONE );
    folderLabel.setText( "&Destination folder:" );

    folderText = new Text( fileGroup, SWT.BORDER | SWT.SINGLE );
    final GridData gdfolderText = new GridData( GridData.FILL_HORIZONTAL );
    folderText.setLayoutData( gdfolderText );
    folderText.addModifyListener( new FolderTextModifyListener( this ) );
    helpText = guidanceHelper.rawPage( "Destination folder",
      "<p>Select the destination folder within your current workspace where the model file should be created.</p>" );
    // The same listener is shared by the folder field and the Browse button, so both show the
    // folder help.
    helpFocusListener = new HelpTextFocusListener( this, helpText );
    folderText.addFocusListener( helpFocusListener );

    browseButton = new Button( fileGroup, SWT.PUSH );
    browseButton.setText( "Browse..." );
    browseButton.addSelectionListener( new BrowseSelectionAdapter( this ) );

    browseButton.addFocusListener( helpFocusListener );

    final Label fileNameLabel = new Label( fileGroup, SWT.NONE );
    fileNameLabel.setText( "&Model file name:\n(without extension)" );

    fileNameText = new Text( fileGroup, SWT.BORDER | SWT.SINGLE );
    final GridData gdFileNameText = new GridData( GridData.FILL_HORIZONTAL );
    // Spans two columns to fill the slot that the Browse button takes in the folder row.
    gdFileNameText.horizontalSpan = 2;
    fileNameText.setLayoutData( gdFileNameText );
    fileNameText.addModifyListener( new FileNameModifyListener( this ) );

    final String fileNameHelpText = guidanceHelper.rawPage( "Model file name",
      "<p>Edit the name of the model file, without file extension, for the model file to be created.</p>" );
    fileNameFocusListener = new HelpTextFocusListener( this, fileNameHelpText );
    fileNameText.addFocusListener( fileNameFocusListener );

    rootElementGroup = new Group( container, SWT.NULL );
    rootElementGroup.setText( "&Root element" );
    GridLayout layout = new GridLayout();
    rootElementGroup.setLayout( layout );
    GridData gridData = new GridData( SWT.FILL, SWT.FILL, true, true );
    gridData.heightHint = 100;
    gridData.minimumWidth = 100;
    rootElementGroup.setLayoutData( gridData );

    // This first composite is replaced whenever the page becomes visible.
    rootElementsComposite = new Composite( rootElementGroup, SWT.NONE );
    GridLayout elementsLayout = new GridLayout( 3, false );
    rootElementsComposite.setLayout( elementsLayout );
    GridData statusData = new GridData( GridData.FILL_HORIZONTAL );
    rootElementsComposite.setLayoutData( statusData );

    // Pre-fills the fields before the first validation so the initial error state matches them.
    initialize();
    validatePage();
    // Must be set last; the wizard uses this control as the page contents.
    setControl( container );
  }

  /**
   * Specify the meta-model context.
   * @param model - the meta-model in context
   * @param element - the model element in context
   */
  public void setModelContext( MetaModel model, EModelElement element )
  {
    modelDescriptor = model;
    modelElement = element;
  }

  /**
   * Uses the standard folder selection dialog to choose the destination folder for the new model file.
   */
  final void browseFolder()
  {
    // Dialog results are workspace paths, so they are cast to Path below.
    final IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
    // Select single folder only
    final ContainerSelectionDialog dialog = new ContainerSelectionDialog( getShell(), root, false,
      "Select destination folder" );

    if( dialog.open() == ContainerSelectionDialog.OK )
    {
      Object[] result = dialog.getResult();
      // Only a single container result is accepted.
      if( result.length == 1 )
      {
        folderText.setText( ( (Path) result[0] ).toString() );
      }
    }
    // Also runs when the dialog is cancelled, so the error state is always refreshed.
    validatePage();
  }

  /**
   * This method is bound to the text field modify event and the 'Browse' button selection event.
   * It checks that the destination folder and file name are valid.
   */
  final void validatePage()
  {
    final String fileName = fileNameText.getText();
    destinationFolder = ResourcesPlugin.getWorkspace().getRoot().findMember( new Path( folderText.getText() ) );

    String message = null;

    if( folderText.getText().length() == 0 )
    {
      message = "Destination folder must be specified";
    }
    else if( destinationFolder == null
      || ( destinationFolder.getType() & ( IResource.FOLDER | IResource.PROJECT ) ) == 0 )
    {
      message = "Destination folder must exist";
    }
    else if( !destinationFolder.isAccessible() )
    {
      message = "Destination folder  must be writable";
    }
    else if( fileName.length() == 0 )
    {
      message = "File name must be specified";
    }
    else if( fileName.replace( '\\', '/' ).indexOf( '/', 1 ) > 0 )
    {
      message = "File name must be valid";
    }
    else
    {
      // A name with no dot is accepted. "MyModel.emx" and "MyModel.EMX" pass, and "MyModel.txt"
      // fails.
      int dotLoc = fileName.lastIndexOf( '.' );
      if( dotLoc != -1 )
      {
        String ext = fileName.substring( dotLoc + 1 );
        if( !ext.equalsIgnoreCase( "emx" ) )
        {
          message = "File extension must be \"emx\"";
        }
      }
    }

    if( message == null )
    {
      // A new node is created only when every check passes.
      setSelectedNode( new NewModelWizardNode( this ) );
    }
    setErrorState( message );
  }

  private void setErrorState( String message )
  {
    setErrorMessage( message );
    // Kept so canFlipToNextPage agrees with the message shown.
    errorMessage = message;
    setPageComplete( message == null );
  }

  /**
   * Only allows flipping to the next page if the file name and destination are valid.
   * @return True if a next page is available.
   */
  public boolean canFlipToNextPage()
  {
    return errorMessage == null;
  }

  /**
   * Tests if the current workbench selection is a suitable container to use.
   */
  private void initialize()
  {
    // Pre-fills the folder from a single selected resource. A file resource uses its parent
    // container.
    if( selection != null && !selection.isEmpty() && selection instanceof IStructuredSelection )
    {
      final IStructuredSelection ssel = (IStructuredSelection) selection;
      if( ssel.size() > 1 )
      {
        // With more than one element selected, it returns before the default file name is set.
        return;
      }
      final Object obj = ssel.getFirstElement();
      if( obj instanceof IResource )
      {
        final IContainer container;
        if( obj instanceof IContainer )
        {
          container = (IContainer) obj;
        }
        else
        {
          container = ( (IResource) obj ).getParent();
        }
        folderText.setText( container.getFullPath().toString() );
      }
    }

    fileNameText.setText( "MyModel" );
  }

  /**
   * Add a button for selecting the root element kind. 
   */
  private void addRootElementButton( Composite parent, final Metaclass rootElementKind )
  {
    // Button
    final Button bt = new Button( parent, SWT.RADIO );
    // Preselect the first element
    boolean selectFirst = parent.getChildren().length == 1;
    bt.setSelection( selectFirst );
    GridData gdButton = new GridData();
    bt.setLayoutData( gdButton );

    // Selecting the radio gives it focus, and focus is what records the chosen root kind.
    final FocusListener focusListener = new RootElementFocusListener( this, rootElementKind );
    bt.addFocusListener( focusListener );

    // Label
    Image image = ImageProvider.getElementImageOrDefault( parent.getDisplay(), rootElementKind );
    new Label( parent, SWT.NONE ).setImage( image );

    // Text
    final Label label = new Label( parent, SWT.NONE );
    // SWT treats '&' in label text as a mnemonic marker, so it is escaped to show names literally.
    label.setText( HtmlUtils.escapeAmpersand( rootElementKind.getName() ) );
    // Clicking the name only updates the help text. It does not change the selected kind.
    label.addMouseListener( new RootElementMouseListener( this, rootElementKind ) );
  }

  /**
   * @see TextTargetReceiver#setTextTarget(BrowserView)
   */
  @Override
  public void setTextTarget( BrowserView view )
  {
    // The view may be null when the guidance tray is closed.
    helpTarget = view;
    // Pushes the current help text to the new view so it does not start empty.
    setHelpText( helpText );
  }

  final void setHelpText( String text )
  {
    helpText = text;
    // Help text is stored even without a view, so it can be shown later.
    if( helpTarget != null )
    {
      helpTarget.setText( helpText );
    }
  }
}
