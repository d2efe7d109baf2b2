/*
 * Turns model items, model elements and workbench parts into icon paths. It writes PNG copies of
 * images from the active tool adapter into an absolute directory and returns paths under an output
 * prefix. When no tool image can be used, it falls back to bundled GIFs named after the item kind.
 * A map and two sets record results, so repeated requests for the same item, view or image name
 * reuse an earlier path instead of saving again. It also holds a fixed set of CachedIcon fields,
 * whose images go into createdImages for dispose to free. getInstance builds one shared instance
 * rooted at the plugin bundle and its state location.
 */
package com.jalroria.mma.ui.common;

import com.jalroria.mma.util.TextUtil;
import com.jalroria.mma.business.stereotypes.StereotypeUtil;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.metamodel.UnknownItem;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.MarkKinds;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.plugin.path.BundlePathResolver;
import com.jalroria.mma.tooladapters.ToolAdapterRegistry;
import com.jalroria.mma.tooladapters.ToolKind;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Cache for icons.
 * <p>
 * Generates as well image files for the icons.
 */
public class IconCache {

  private static final String GIF_EXTENSION = ".gif"; //$NON-NLS-1$
  private static final String PNG_EXTENSION = ".png"; //$NON-NLS-1$

  /**
   * absoluteDir is the file-system folder PNGs are written to, relativeDir prefixes bundled GIF
   * paths, and relativeOutputDir prefixes the returned paths of written PNGs.
   */
  private final String absoluteDir;
  private final String relativeDir;
  private final String relativeOutputDir;
    
  private Map pathCache = new HashMap(); //maps ModelItems to Strings
  /**
   * Absolute paths of saved diagram view icons, so each view kind is written once.
   */
  private Set writtenViewIcons = new HashSet();
  /**
   * Base names already saved, shared by iconPathForElement and iconPathForPart.
   */
  private Set writtenImageNames = new HashSet();

  /**
   * Written PNGs and bundled GIFs share one relative folder. For localDir "icons", both prefixes
   * become ".." + SEPARATOR + "icons" + SEPARATOR. absoluteDir must end with a separator, because
   * file names are appended to it directly.
   */
  public IconCache(String absoluteDir, String localDir) {
    this.relativeDir = ".." + TextUtil.SEPARATOR + localDir + TextUtil.SEPARATOR;  //$NON-NLS-1$ 
    this.bundleRelativeDir = relativeDir;
    this.absoluteDir = absoluteDir;
    this.relativeOutputDir = this.relativeDir;
  }

  /**
   * GIFs resolve under bundleRoot + localDir, and PNGs are written to homeDir. absoluteDir joins
   * with File.separator for the file system, while relativeOutputDir joins with TextUtil.SEPARATOR
   * for returned paths.
   */
  private IconCache(String bundleRoot, String localDir, String localDirWeb, String homeDir, boolean toOutput) {
    this.relativeDir = bundleRoot + localDir + TextUtil.SEPARATOR;
    this.bundleRelativeDir=bundleRoot+localDirWeb + TextUtil.SEPARATOR;
    this.absoluteDir = homeDir + File.separator;
    this.relativeOutputDir = homeDir +TextUtil.SEPARATOR;
  }

  /**
   * ImageLoader saves an array of frames, so the single ImageData is wrapped in a one-element
   * array. SWT.IMAGE_PNG sets the format whatever the path's extension, and save failures
   * propagate to the caller.
   */
  private void saveImage(ImageData img, String absolutePath) {
    ImageData[] imgarr = new ImageData[1];
    imgarr[0]=img;
    ImageLoader imgLad = new ImageLoader();
    imgLad.data=imgarr;
    imgLad.save(absolutePath, SWT.IMAGE_PNG );
  }

  /**
   * Resolution order: an UnknownItem gets an uncached GIF from its reference name, then comes the
   * cached path, then the first stereotype image that saves for non-diagrams, or the view image
   * for diagrams. Last comes the GIF from ModelUtils.getItemIconName.
   */
  public String iconPathFor(Metaclass item) {
    if ( item instanceof UnknownItem ) {
        String gifName = ((UnknownItem)item).getReferenceName(); 
        return relativeDir + gifName + GIF_EXTENSION;
    }
    String cachePath = (String)pathCache.get(item);
    if ( cachePath != null){
      return cachePath;
    }
    if ( ! ItemKindCategory.DIAGRAM.equals(item.getKind().getCategory()) ) {
      Collection stereotypes = StereotypeUtil.getStereotypes(item);
      Iterator iter = stereotypes.iterator();
      while(iter.hasNext()){
        Stereotype stereotype = (Stereotype)iter.next();
        IconProvider.buildStereotypeProperties(item, stereotype);
        Image image = ToolAdapterRegistry.getModelAccess().getStereotypeImage(null,stereotype, IconProvider.buildStereotypeProperties(item, stereotype));
        if (image != null){
          String imgName = ToolAdapterRegistry.getModelAccess().getImageName(image);
          if (imgName == null ) {
            // Without a tool-supplied name, profile "P" and stereotype "S" give P_S.png in
            // absoluteDir, and the method returns relativeOutputDir + "P_S.png".
            imgName = stereotype.getProfile().getName() + "_" + stereotype.getName(); //$NON-NLS-1$
          }
          String path = absoluteDir + imgName + PNG_EXTENSION;
          ImageData imgData = image.getImageData();
          if (imgData != null) {
	          try {
		          saveImage(imgData, path);
		          String newPath = relativeOutputDir + imgName + PNG_EXTENSION;
		          pathCache.put(item, newPath);
		          return newPath; 
	         } catch (Exception e) {
	           MetaModelAgentPlugin.log("Stereotype icon for '" + ModelElementHelper.getQualifiedName(stereotype) + "' is unavailable."  );
	         }
          }
        }
        // Papyrus: only the first stereotype is considered
        boolean isPapyrus = usesPapyrusTool();
        if (isPapyrus) {
          break;
        }
      }
    } else { //item is a diagram
      PropertyDefinition propDef = item.getPropertyDefinition(MarkKinds.DIAGRAM_VIEW);
      // The view name is the property's default value, so only a single-valued, optional
      // DIAGRAM_VIEW property yields a view icon. Any other diagram uses the GIF fallback.
      if (propDef != null && propDef.isExactlyOne() && propDef.isValueOptional()) {
    	  String viewName = propDef.getDefaultValue();
          Image img = ToolAdapterRegistry.getDiagramAccess().getViewImage(null, item.getKind(), viewName);
          String path = absoluteDir + viewName + PNG_EXTENSION;
          try {
            saveImage(img.getImageData(), path);
            String newPath = relativeOutputDir  + viewName + PNG_EXTENSION;
            pathCache.put(item, newPath);
            return newPath; 
          } catch (Exception e) {
            MetaModelAgentPlugin.log("Icon for diagram view '" + item.getName() + "' is unavailable."  );
          }
      }
    }    
    // The fallback is cached too, so later calls for this item return it without querying
    // stereotypes or views again.
    String imgName = ModelUtils.getItemIconName(item);    
    String path = relativeDir + imgName + GIF_EXTENSION;
    pathCache.put(item, path);
    return path;
  }

  /**
   * Results are not cached per element: the tool is asked for the image on every call, and only
   * file writes are deduplicated. Diagrams are keyed by view kind, other elements by the image
   * name the tool reports.
   */
  public String iconPathForElement(EModelElement element) {
    if (ItemKindCategory.DIAGRAM.equals(ModelElementAccess.getItemKind(element).getCategory())) {
      String viewType = ToolAdapterRegistry.getDiagramAccess().getViewKind(element);
      String viewPath = absoluteDir + viewType + PNG_EXTENSION;
      // Keyed by absolute path, so all diagrams of one view kind share one file.
      if (writtenViewIcons.contains(viewPath)) {
        return relativeOutputDir + viewType + PNG_EXTENSION;
      }
      Image img = ToolAdapterRegistry.getModelAccess().getItemImage(null,element);
      if (img != null){
        ImageData imgData = img.getImageData();
        // If the diagram has no image or image data, it falls through to the general lookup below.
        if (imgData != null) {
          saveImage(imgData,viewPath);
          writtenViewIcons.add(viewPath);
          return relativeOutputDir+ viewType + PNG_EXTENSION;
        }
      }
    }
    Image img = ToolAdapterRegistry.getModelAccess().getItemImage(null, element);
    // Without a tool image, the bundled GIF named after the element's kind is used, or "unknown"
    // when the kind name is null.
    if (img == null) {
      String name = ModelElementAccess.getKindName(element); 
      name = name == null ? "unknown" : name; //$NON-NLS-1$
      return relativeDir + name  + GIF_EXTENSION;
    }
    String imgName = ToolAdapterRegistry.getModelAccess().getImageName(img);
    // An empty image name is treated like a missing one, and an empty kind name also becomes
    // "unknown".
    if ((imgName == null) || ("".equals(imgName))) { //$NON-NLS-1$
      String name = ModelElementAccess.getKindName(element); 
      name = ((name == null) || ("".equals(name))) ? "unknown" : name; //$NON-NLS-1$ //$NON-NLS-2$
      return relativeDir + name + GIF_EXTENSION;    
    }
    
    String newPath = relativeOutputDir + imgName   + PNG_EXTENSION;
    // The name is recorded before the save. Because the set is shared with iconPathForPart, a part
    // title mapping to the same name reuses this file.
    if (!writtenImageNames.contains(imgName)) {
      writtenImageNames.add(imgName);
      String path = absoluteDir + imgName + PNG_EXTENSION;
      saveImage(img.getImageData(), path);
    }
    return newPath; 
  }

  /**
   * Saves the title image of a workbench part as an image file.
   * @param part may not be <code>null</code>
   * @return the relative path of the image
   */
  public String iconPathForPart(IWorkbenchPart part) {
    // part must not be null. The title is turned into a file name that serves as both the set key
    // and the PNG base name.
    Image img = part.getTitleImage();
    String partName = part.getTitle();
    partName = TextUtil.toFileName(partName);
    String newPath = relativeOutputDir + partName   + PNG_EXTENSION;
    // A later part whose title maps to the same file name gets the first part's path, and its own
    // image is not saved.
    if (!writtenImageNames.contains(partName)) {
      writtenImageNames.add(partName);
      String path = absoluteDir + partName + PNG_EXTENSION;
      saveImage(img.getImageData(), path);
    }
    return newPath; 
  }
  
  /**
   * Frees only images that CachedIcon constructors registered; images from the tool adapters are
   * not tracked here. The isDisposed check makes a second call harmless, since the set is not
   * cleared.
   */
  public void dispose() {
    for (@SuppressWarnings("rawtypes") Iterator it = createdImages.iterator(); it.hasNext();) {
      Image img = (Image)it.next();
      if(!img.isDisposed()) {
    	  img.dispose();
      }
    }
  }
  
  /**
   * Declared before the icon fields so that Java's textual initialization order creates it first;
   * each CachedIcon constructor below adds to it.
   */
  Set createdImages = new HashSet();
  
  private CachedIcon createIcon(String iconName, String extension) {
	  
	  return new CachedIcon(this, iconName, extension, null, null);
  }
  			  
  /**
   * These icons load during instance initialization, before the constructor body sets the
   * directory fields. An icon that fails to load keeps a null image.
   */
  public final CachedIcon metaModelErrorIcon = createIcon("MetaModelError", GIF_EXTENSION);				  			
  public final CachedIcon errorIcon = createIcon("error",GIF_EXTENSION); 			  			
  public final CachedIcon warningIcon = createIcon("warning",GIF_EXTENSION); 			  			
  public final CachedIcon informationIcon = createIcon("information",GIF_EXTENSION);
  			  
  public final CachedIcon transparentIcon = createIcon("transparent",GIF_EXTENSION);				  			
  /**
   * The WatermarkIcon2 subclass checks the pixels before getImage returns the image.
   */
  public final CachedIcon watermarkIcon = new WatermarkIcon2(this,"watermark", PNG_EXTENSION);								  			
  public final CachedIcon webIcon = createIcon("www",PNG_EXTENSION);				  			  

  public final CachedIcon jalroriaIconSmall = createIcon("Jalroria_icon_small",PNG_EXTENSION); 
  public final CachedIcon metaModelAgentIconSmall =createIcon("MetaModelAgent_small", PNG_EXTENSION);
  public final CachedIcon bulletIcon = createIcon("bullet", GIF_EXTENSION);

  public final CachedIcon guidelinePackageIcon = createIcon("guidelinePackage", PNG_EXTENSION);	
  public final CachedIcon plusIcon = createIcon("plus", PNG_EXTENSION);
  public final CachedIcon minusIcon = createIcon("minus", PNG_EXTENSION);
  public final CachedIcon printIcon = createIcon("print", GIF_EXTENSION);
  public final CachedIcon searchIcon = createIcon("search", PNG_EXTENSION);
  public final CachedIcon fileIcon = createIcon("file", GIF_EXTENSION);
  public final CachedIcon homePageIcon = createIcon("home_page", PNG_EXTENSION);
  public final CachedIcon collapsedIcon = createIcon("collapsed", PNG_EXTENSION);
  public final CachedIcon expandedIcon = createIcon("expanded", PNG_EXTENSION);
  public final CachedIcon tableIcon = createIcon("table", PNG_EXTENSION);
  public final CachedIcon listIcon = createIcon("list", PNG_EXTENSION);
  public final CachedIcon navigatorIcon = createIcon("navigator", PNG_EXTENSION);
  public final CachedIcon switchIcon =  createIcon("switch", PNG_EXTENSION);
  public final CachedIcon helpWebIcon =  createIcon("help_web", PNG_EXTENSION);
    		  			
  /**
   * FATAL and ERROR share errorIcon. A null or unlisted severity matches no equals check, so, for
   * example, iconFor(null) returns transparentIcon.
   */
  public CachedIcon iconFor(Severity severity) {
	  if (Severity.FATAL.equals(severity)) 
		  return errorIcon; 
	    if (Severity.ERROR.equals(severity)) 
	    	return errorIcon; 
	    if (Severity.WARNING.equals(severity)) 
	    	return warningIcon; 
	    if (Severity.INFO.equals(severity)) 
	    	return informationIcon; 
	    if (Severity.METAMODEL_ERROR.equals(severity)) 
	    	return metaModelErrorIcon; 
	    return transparentIcon;		  
  }
  
  /**
   * Created on the first getInstance call and reused by every later call.
   */
  private static IconCache instance;
  String bundleRelativeDir;
  public static IconCache getInstance() {
    if (instance == null) {
      // GIFs resolve under the bundle root's icons/uml folder, and PNGs are written to the
      // plugin's state location.
      instance = new IconCache(BundlePathResolver.getBundleRootPath(),"icons" + TextUtil.SEPARATOR+ "uml","icons" + TextUtil.SEPARATOR+ "web",MetaModelAgentPlugin.getDefault().getStateLocation().toOSString(),false);
    }
    return instance;
  }
  
  
  /**
   * Called inside the stereotype loop, so the tool is queried once per examined stereotype.
   */
  private static boolean usesPapyrusTool() {
    return ToolKind.PAPYRUS_TOOL.isActive();
  }

  
}
