package com.jalroria.mma.ui.common;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.platform.PluginPaths;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelException;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.definition.RelationEnd;
import com.jalroria.mma.data.modelaccess.ModelAccessException;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.TextValue;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.describe.ElementListSection;
import com.jalroria.mma.describe.GuidelineLinkRenderer;
import com.jalroria.mma.describe.GuidelineUtils;
import com.jalroria.mma.tooladapters.IUIAccess.ITextEditor;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.util.ErrorCode;
import com.jalroria.mma.util.HtmlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Contains helper methods for the user interface.
 */
public class CommonUi
{
  /**
   * Plugin id put on every status this class logs or shows.
   */
  private static final String PLUGIN_ID = "com.jalroria.mma";
  
  /**
   * One cursor per Display, created on first use and kept for the life of the class; nothing here
   * disposes them.
   */
  private static final Map cursorCache = new HashMap();
  
  public static final RGB COLOR_WHITE= new RGB(255,255,255);
  public final static RGB COLOR_BLUE= new RGB(0,0,255); 
  public final static RGB COLOR_RED= new RGB(255,0,0);
  /**
   * Platform line separator used to lay out dialog messages.
   */
  public static final String LINE_SEPARATOR = System.getProperty("line.separator");
  
  
  //
  // -- Dialog helper methods
  //
  
  private static Image getDialogImage()
  {
    return Icons.APPLICATION_ICON.getImage();
  }
  
  /**
   * Shows a message dialog.
   * @param title  The dialog title
   * @param message  The message text
   * @param type  The message type (e.g. MessageDialog.INFORMATION)
   */
  private static void showMessage(int type, String title, String message)
  {
    final String[] buttonLabels= {"OK"};
    MessageDialog dialog= new MessageDialog(getActiveShell2(), "MetaModelAgent - "+title,
        getDialogImage(), message, type, buttonLabels, 0);
    dialog.open();
  }
  
  /**
   * Shows a confirm dialog.
   * @param title  The dialog title
   * @param message  The message text
   * @return <code>true</code>, if the user clicks "OK", otherwise <code>false</code>
   */
  public static boolean confirm(String title, String message)
  {
    final String[] buttonLabels= {"OK", "Cancel"};
    MessageDialog dialog= new MessageDialog(getActiveShell2(), title,
        getDialogImage(), message,  MessageDialog.QUESTION, buttonLabels, 0);
    dialog.open();
    // Only the first button counts as OK; any other return code, including closing the dialog,
    // gives false.
    if (dialog.getReturnCode() == 0) {
      return true;
    }
    return false;
  }
  
  /**
   * Shows a dialog with the given error message.
   * Offers a link to the metaclass that caused the error.
   * @param ex
   */
  public static void showMetamodelError(String metaModelName, ModelException ex, 
                                        String solution)
  {
    String metaclassMessage= "";
    String reason= "";
    String title= "MetaModelAgent - Error in Metamodel";
    final String[] buttonLabels= {"Show Cause", "OK"};
    int defaultIndex= 1;
    if(ex.getOwner() != null) {
      metaclassMessage= "Metaclass: "+ex.getOwner().getBareName()+LINE_SEPARATOR+ 
                            LINE_SEPARATOR;
    }
    if(!"".equals(ex.getDetail())) {
      reason= "Reason: "+ex.getDetail()+"."+LINE_SEPARATOR+LINE_SEPARATOR;
    }
    // Example layout: "Metamodel: M", an optional "Metaclass: C" block, "Cause: ...", an optional
    // "Reason: ..." block, then the solution text, each block followed by a blank line.
    String message= "Metamodel: "+metaModelName+LINE_SEPARATOR+metaclassMessage + 
                    "Cause: "+ex.getMessage()+ LINE_SEPARATOR+LINE_SEPARATOR + 
                    reason+solution;
    MessageDialog dialog= new MessageDialog(getActiveShell2(), title, getDialogImage(), 
                                           message, MessageDialog.ERROR, buttonLabels, defaultIndex);
    dialog.open();
    // Return code 0 is the first button, "Show Cause"; the default button is "OK", so Enter just
    // closes.
    if (dialog.getReturnCode() == 0) {
      // Selects the owner node's element when there is one, otherwise the element stored on the
      // exception.
      if(ex.getOwnerNode() != null) {
        ToolAccessRegistry.getUIAccess().selectItemInExplorer(ex.getOwnerNode().getElement());
      }
      else {
        ToolAccessRegistry.getUIAccess().selectItemInExplorer(ex.getElement());
      }
    }
  }
  
  /**
   * Shows a dialog with the given error message and stores
   * it in the log-file
   * @param ec
   * @param tr
   */
  public static void showErrorStatus(ErrorCode ec, Throwable tr)
  {
    int code = ec.getCode();
    String message = ec.getMessage();
    
    IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, code, message, tr);
    
    ILog log = MetaModelAgentPlugin.getDefault().getLog();
    log.log(status);
    
    String providerMessage = "Plugin Provider: Jalroria";
    IStatus providerStatus = new Status(IStatus.ERROR, PLUGIN_ID, code, providerMessage, null);
    
    String pluginNAme = "Plugin Name: MetaModelAgent";
    IStatus pluginNameStatus = new Status(IStatus.ERROR, PLUGIN_ID, code, pluginNAme, null);
    
    String pluginId = "Plugin ID: com.jalroria.mma";
    IStatus pluginIdStatus = new Status(IStatus.ERROR, PLUGIN_ID, code, pluginId, null);
    
    String pluginVersion = "Plugin Version: "+MetaModelAgentPlugin.getVersion();
    IStatus pluginVersionStatus = new Status(IStatus.ERROR, PLUGIN_ID, code, pluginVersion, null);
    
    String detail = getErrorDetail(tr);
    
    // The plugin details become child statuses, shown only when the dialog details are expanded;
    // the exception detail is the group message.
    MultiStatus ms = new MultiStatus(PLUGIN_ID, code, new IStatus[]{providerStatus,pluginNameStatus,pluginIdStatus,pluginVersionStatus}, detail, tr);
    
    try
    {
    	// The error is logged before the dialog opens, so a failure while showing it still leaves
    	// the log entry.
    	ErrorDialog.openError(CommonUi.getActiveShell2(), "MetaModelAgent - Error", message, ms);
    }
    catch(Exception exc)
    {
      tr.printStackTrace();
    }
  }

	/**
   * Returns the detail of the exception
   * @param tr
   * @return
   */
  private static String getErrorDetail(Throwable tr)
  {
    if (tr instanceof ModelAccessException)
    {
      return tr.getMessage()+"\n"+((ModelAccessException)tr).getDetail();
    }
    
    return tr.getMessage();
  }
  
  /**
   * logs the info message in the PluginLog 
   * @param message
   */
  public static void logInfo(String message) {
    IStatus status = new Status(IStatus.INFO, PLUGIN_ID, 99, message, null);
    ILog log = MetaModelAgentPlugin.getDefault().getLog();
    log.log(status);
  }

  /**
   * Logs the message from the error code in the PluginLog 
   * @param ec
   * @param tr
   */
	public static void logError(ErrorCode ec, Throwable tr)
	{
		int code = ec.getCode();
		String message = ec.getMessage();
		
		IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, code, message, tr);
		
		ILog log = MetaModelAgentPlugin.getDefault().getLog();
		log.log(status);
	}
  
  /**
   * Shows the information that for the given element
   * no unique metaclass was found in the given metamodel
   * @param title
   * @param m
   * @param element
   */
  static void showNoUniqueMetaclass(String title, MetaModel m, EModelElement element)
  {
    showMessage(MessageDialog.WARNING, title, 
          "No unique metaclass found for the "+ModelElementAccess.getItemKind(element).getLabel()+" '"+ 
          ModelElementHelper.getDisplayName(element)+"' in the guidelines '"+
          m.getName()+"'");
  }

  static void showNoMetaclassFound(MetaModel m, EModelElement element)
  {
    showMessage(MessageDialog.WARNING, "", 
          "No unique metaclass can be found for the "+ModelElementAccess.getItemKind(element).getLabel()+" '"+ 
          ModelElementHelper.getDisplayName(element)+"' in the guidelines '"+
          m.getName()+"'");
  }
  
  /**
   * Shows the information that an element of the metaclass
   * specified by wantedType cannot be created
   * within the element specified by occurred
   * @param occurred
   * @param wantedType
   */
  public static void showAddFailure(EModelElement occurred, Metaclass wantedType)
  {
    String within= "";
    if(occurred != null) {
      // The wording prefers the container's metaclass and falls back to its item kind label; a
      // null container leaves out the "within" part.
      Metaclass m= ModelHelper.findElement(occurred);
      if (m == null)
        within= " within a "+ModelElementAccess.getItemKind(occurred).getLabel();
      else
        within= " within a "+describeType(m);
    } 
    showMessage(MessageDialog.WARNING, "Add failure", "Could not create a "+describeType(wantedType)+within);
  }
  
  private static String describeType(Metaclass m) {
    // The kind label is added only when it differs from the name, e.g. "Customer" of kind "Class"
    // gives "Customer(Class)", while "Actor" of kind "Actor" stays "Actor".
    String result= m.getName();
    if (!result.equals(m.getItemKind().getLabel()))
      result+= "("+m.getItemKind().getLabel()+")";
    return result;
  }

  /**
   * Shows a info message if an unsupported feature was done
   * @param description
   */
  public static void showUnsupportedFeature(String description)
  {
    showMessage(MessageDialog.INFORMATION, "", description + 
        " is an unsupported feature in this version");
  }
  
  /**
   * Shows a warning message dialog
   * @param title the dialogs title
   * @param message The message
   */
  public static void showWarning(String title, String message)
  {
    showMessage(MessageDialog.WARNING, title, message);
  }
  
  /**
   * Shows a error message dialog
   * @param title the dialogs title
   * @param message The message
   */
  public static void showError(String title, String message)
  {
    showMessage(MessageDialog.ERROR, title, message);
  }

  /**
   * Shows an information message dialog
   * @param title the dialogs title
   * @param message The message
   */
  public static void showInfo(String title, String message)
  {
    showMessage(MessageDialog.INFORMATION, title, message);
  }
  
  /**
   * Shows a confirmation message dialog. This dialog works like a dialog with
   * radio buttons.
   * @param type The type of the dialog (e.g. MessageDialog.QUESTION)
   * @param title The dialogs title
   * @param message The message text
   * @param okLabel The label of the first button
   * @param cancelLabel The label of the second button
   * @return <code>true</code>, if the user clicks the first button
   */
  public static boolean confirmWithOptions(
  		int type, String title, String message, String okLabel, String cancelLabel)
  {
    final String[] buttonLabels= {okLabel, cancelLabel};
    // The second button is the default, so Enter chooses the cancel option.
    MessageDialog dialog= new MessageDialog(getActiveShell2(), "MetaModelAgent - "+title,
        getDialogImage(), message, type, buttonLabels, 1);
    dialog.open();
    if (dialog.getReturnCode() == 0) {
      return true;
    }
    return false;
  }

  /**
   * Shows a confirmation message dialog. This dialog works like a dialog with
   * radio buttons.
   * @param type The type of the dialog (e.g. MessageDialog.QUESTION)
   * @param title The dialogs title
   * @param message The message text
   * @param buttons The button captions
   * @return The return code
   */
  public static int showOptionsDialog(int type, String title, String message,
  		String[] buttons)
  {
    // The second button is the default; the result is the index of the pressed button, or another
    // code if the dialog is closed without one.
    MessageDialog dialog= new MessageDialog(getActiveShell2(), "MetaModelAgent - "+title,
        getDialogImage(), message, type, buttons, 1);
    dialog.open();
    return dialog.getReturnCode();
  }

  // -- Widget help methods
  
  /**
   * Checks if an control or one of its children has vertical grab.
   * @param control
   * @return <code>true</code>, the control has vertical grab
   */
  public static boolean hasVerticalGrab(Control control)
  {
    // Null or disposed controls count as not grabbing; otherwise the tree is searched depth first
    // and stops at the first grabbing control.
    if (control != null && !control.isDisposed()) {
      if ((control.getLayoutData() instanceof GridData) &&
          ((GridData)control.getLayoutData()).grabExcessVerticalSpace)
        return true;
      if (control instanceof Composite){
        Control[] controls = ((Composite) control).getChildren();
        for (int i = 0; i < controls.length; i++) {
          if (hasVerticalGrab(controls[i])) return true;
        } 
        return false;
      }
      else {
        return false;
      }
    }  
    return false;
  }

  // -- Selection helper methods
  
  /**
   * Returns a copy of the list of all currently selected items.
   * @return the list of all currently selected items
   */
  public static List getSelectedItems()
  {
    List l= ToolAccessRegistry.getUIAccess().getSelectedExplorerObjects();
    // A new list on every call; each explorer object is mapped through the diagram access, and a
    // null selection gives an empty list.
    List result= new ArrayList();
    if (l != null) {
	    for (Iterator it= l.iterator(); it.hasNext(); ) {
	      Object item= it.next();
	      result.add(ToolAccessRegistry.getDiagramAccess().getItem(item));
	    }
	    return result;
    }
    else {
    	return result;
    }
  }

  // -- UI lookup helper methods
  
  /**
   * Returns the currently active shell.
   * @return the shell
   */
  public static Shell getActiveShell2()
  {
    Shell retval= MetaModelAgentPlugin.getDefault().getWorkbench().getDisplay().getActiveShell();
    // With no active shell, for example when the workbench has no focus, a new top-level Shell is
    // created so dialogs still get a parent; it is not disposed here.
    if (retval == null) {
      retval= new Shell();
    }
    return retval;
  }

  /**
   * Opens the URL within the platform's default browser.
   * @param url  The page URL
   */
  public static void openInBrowser(String url) {
    if (url == null) return;
    Program.launch(url);
  }

  /**
   * Answers the kind of explorer on this platform.
   * The constants are: Icons.PROJECT_EXPLORER, Icons.MODEL_EXPLORER.
   * @return the explorer kind
   */
  public static IconHolder getExplorerKind()
  {
    String name= ToolAccessRegistry.getUIAccess().getExplorerViewName();
    // Matching is by prefix, and any other view name falls back to PROJECT_EXPLORER.
    if (name.startsWith("Project Explorer"))
    	return Icons.PROJECT_EXPLORER;
    if (name.startsWith("Model Explorer"))
      return Icons.MODEL_EXPLORER;
    else
      return Icons.PROJECT_EXPLORER;
  }

  /**
   * Creates a new text viewer/editor pane.
   * @param parent the parent to hold the editor
   * @param style SWT-style of the new editor
   * @return the text editor created
   */
  public static ITextEditor createTextEditor(Composite parent, int style)
  {
    ITextEditor result= ToolAccessRegistry.getUIAccess().createTextEditor(parent, style);
    // The tool adapter may return null, in which case the built-in adapter is used.
    if (result == null) result= new TextEditorWidget(parent, false, style);
    return result;
  }

  public static String buildElementDocumentation(EModelElement selectedElement, Color backgroundColor) {
    String elementSummary;
    String htmlIcon;
    String htmlTitle;
    String documentation;
  
    Object textValue= ModelElementAccess.getMarkValue(selectedElement, 
                          UmlMarkRegistry.documentationProperty);
  
    // Extract documentation
    if (textValue instanceof TextValue) {
      documentation= ((TextValue) textValue).getText();
      if (documentation == null || "".equals(documentation)) {
        documentation= "<i>No documentation</i>";
      } else if (!HtmlUtils.containsHtml(documentation)){
        documentation= HtmlUtils.toParagraphs(documentation);
      }
    } else {
      documentation= "<i>No documentation</i>";
    }
    htmlIcon = "<IMG src=\""+IconCache.getInstance().elementIconUrl(selectedElement)+
                "\" alt=\""+ModelElementAccess.getItemKind(selectedElement).getLabel() + "\">&nbsp;"; 
    
    // Construct HTML page
    htmlTitle = "<h1>"+htmlIcon+ModelElementHelper.getDisplayName(selectedElement)+"</h1>"; 
    elementSummary = buildHtmlPage(ModelElementHelper.getDisplayName(selectedElement), htmlTitle, 
                                    documentation, "summaryView.css", backgroundColor);
    return elementSummary;
  }
  
  public static String buildGuidelineDocumentation(ModelNode element, 
                                                   Color tooltipBackgroundColor, 
                                                   boolean full) {
    String title= "";
    String typeName= element.getTypeName();
    String documentation;
    
    // The type name becomes the documentation: empty shows a placeholder, HTML is kept, plain text
    // becomes paragraphs.
    if ("".equals(element.getTypeName())) {
      documentation= "<i>No guidelines available</i>";
    } else if (HtmlUtils.containsHtml(typeName)){
      documentation= typeName;
    } else {
      documentation= HtmlUtils.toParagraphs(typeName);
    }
    if (element instanceof Metaclass) {
      Metaclass m= (Metaclass) element;
      // Metaclasses also list their private metaclasses as "Variants", without the metaclass
      // itself.
      SortedSet links= GuidelineUtils.toSortedNames(m.getPrivateMetaclasses());
      links.remove(m);
      documentation+= new ElementListSection(new GuidelineLinkRenderer(IconCache.getInstance(), null), 
                                             m, 
                                             "Variants", 
                                             links).render(true);
    }
    
    String metaclassTitle= "<h1 class=\"header\">"+title+buildHeader(element) + "</h1>"; 
    return buildHtmlPage(element.getName(), metaclassTitle, documentation, 
                                   "guidelines_tooltip.css", tooltipBackgroundColor);
  }
  
  private static String buildHeader(ModelNode element) {
    String iconTag;
    if (element instanceof Metaclass) {
      Metaclass m= (Metaclass) element;
      iconTag= "<IMG src=\""+IconCache.getInstance().iconUrlFor(m)+
      "\" alt=\""+m.getItemKind().getLabel()+ "\">&nbsp;"; 
      return iconTag + element.getName();
    } else if (element instanceof RelationEnd) {
      // RelationEnd nodes are cast to PropertyDefinition, so every RelationEnd must be one.
      PropertyDefinition d= (PropertyDefinition) element;
      return d.getMarkKind().getCompleteLabel();
    } else {
      return element.getName();
    }
  }

  public static String buildHtmlPage(String title, String headerHtml, 
                                     String documentation, 
                                     String stylesheetName,
                                     Color backgroundColor) {
    String htmlTitle;
    String htmlBackground;
    String content;
    String style;
    String htmlHead;
    // Stylesheet and script are referenced by path under the plugin directory, so the page works
    // only where that directory is readable.
    String stylePath= PluginPaths.getPluginPath()+"stylesheets"+HtmlUtils.slash;
    String scriptPath= PluginPaths.getPluginPath()+"javascripts"+HtmlUtils.slash;
  
    // Style sheet
    String stylesheet = "";
    String htmlHeader = "";
    String javaScript = "";
    
    // Styling
    htmlBackground = (backgroundColor==null) ? "#FFFFFF"
                     : "rgb(" + backgroundColor.getRed() + "," + backgroundColor.getGreen() +
                         "," + backgroundColor.getBlue() + ")";
    stylesheet = stylePath+stylesheetName;
    // The X-UA-Compatible header makes an Internet Explorer-based browser widget use its newest
    // rendering mode.
    htmlHeader = "<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">\n"+
                 "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">\n";
    javaScript = "<script type=\"text/javascript\" src=\""+scriptPath+"documentation.js\"></script>\n";
    htmlHeader+= javaScript+"<link href=\""+stylesheet+"\" rel=\"stylesheet\" type=\"text/css\">\n"; 
    style = "\n<style type=\"text/css\">\n"+
            "body{\n background-color:"+htmlBackground+";\n }\n"+
            "</style>";
    // Tags are stripped because the title element holds plain text only.
    htmlTitle = "<title>" + 
                HtmlUtils.stripTags(title) + 
                "</title>";
    content = "<div class=\"documentation\">"+documentation+"</div>"; 
    htmlHead = "<html><head>"+htmlTitle+htmlHeader+style + "</head>";
    return  htmlHead+"\n<body>\n"+ headerHtml + 
              "\n" + content+"\n</body>\n</html>";
  }

  /**
   * Creates a new font based on most the fontdata of the systems default font.
   * It is only changed, if it is set with a value > 0.
   * @param display should be the current display but must not be <code>null</code>
   * @param height the height to set
   * @param style the style to set
   * @return the new font
   */
  public static Font createFont(Display display, int height, int style){
    Font font = display.getSystemFont();
    FontData[] data = font.getFontData();
    for(int i=0;i<data.length;i++){
      // A height of zero or less keeps the system font height, while the style is always replaced;
      // the caller owns the returned font and must dispose it.
      if (height > 0){
        data[i].setHeight(height);
      }
      data[i].setStyle(style);
    }
    return new Font(display, data);
  }

  /**
   * Returns a display name for the specified element. First the
   * associated metaclass is looked up. If none, then the according kind of
   * the element itself is looked up and the name for this kind is returned.
   * @param element the element for which to retrieve a name
   * @return the display name
   */
  public static String getDisplayName(EModelElement element)
  {
    // An activated metaclass name wins; otherwise kinds controlled by a mark kind are named after
    // the mark value, and any other case uses the kind label.
    Metaclass persona= ActivationManager.getInstance().getKind(element);
   
    if (persona == null)
    {
      ItemKind kind= ModelElementAccess.getItemKind(element);
      MarkKind mk= kind.getControllingMarkKind();
      if (mk == null) {
        return kind.getLabel();
      } else {
        // ItemKinds controlled by mark kinds are named after the mark value
        Object o= ModelElementAccess.getMarkValue(element, mk);
        if (o != null) 
        { 
          return ModelElementAccess.toDisplayString(o);
        }
        else
        {
          return kind.getLabel();
        }
      }   
    }  
    else
    {
      return persona.getName();
    }
  }

  public static void setBusyCursor(Control control) {
    Display display = control.getDisplay();
    Cursor busyCursor = (Cursor) cursorCache.get(display);
    if (busyCursor == null) {
      busyCursor = new Cursor(control.getDisplay(), SWT.CURSOR_HAND);
      cursorCache.put(control.getDisplay(), busyCursor);
    }
    control.setCursor(busyCursor);
  }
  
  /**
   * Logs the model elements of a collection
   * @param text
   * @param items
   */
  public static void logCollection(String text, Collection items) {
    MetaModelAgentPlugin.trace("");
    // Items that are not model elements are skipped without output.
    MetaModelAgentPlugin.trace(text+"------------------------------");
    for (Iterator it= items.iterator(); it.hasNext();) {
      Object item= it.next();
      if (item instanceof EModelElement) {
        EModelElement elem= (EModelElement) item;
        MetaModelAgentPlugin.trace(ModelElementHelper.getSafeDisplayName(elem)+
             " (" + ModelElementAccess.getItemKind(elem).getLabel()+")");
      }
    }
  }
  
  /**
   * Logs the elements of a collection together with the given root element
   * @param root
   * @param text
   * @param items
   */
  public static void logElements(EModelElement root, String text, Collection items) {
    // An empty collection traces nothing; every item must be an EModelElement, or the cast fails.
    if (!items.isEmpty()) {
      MetaModelAgentPlugin.trace(text+" (" + ModelElementAccess.getItemKind(root).getLabel() +
          ":"+ModelElementHelper.getQualifiedName(root)+"): "+items.size());
      for (Iterator it= items.iterator(); it.hasNext();) {
        EModelElement elem= (EModelElement) it.next();
        MetaModelAgentPlugin.trace("    "+ModelElementAccess.getItemKind(elem).getLabel() +
                 ":"+ModelElementHelper.getQualifiedName(elem));
      }
    }
  }
}
