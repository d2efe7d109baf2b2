/*
 * Produces image URLs for generated web pages and holds the plugin's fixed UI icons. Each icon
 * field is an IconResource built during field initialisation, and the images those create go into
 * createdImages so that dispose can release them. iconUrlFor and elementIconUrl ask the tool
 * adapters for an image, write it as a PNG under fileDirectory and return a path under
 * relativePrefix. When that fails they fall back to a GIF path under urlPrefix, and they remember
 * results or written names so each image is saved once. getInstance lazily builds one shared
 * instance from the plugin's paths.
 */
package com.jalroria.mma.ui.common;

import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.platform.PluginPaths;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.definition.PredefinedItem;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.util.HtmlUtils;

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
import org.eclipse.uml2.uml.Stereotype;

/**
 * Swt based icon cache.
 */
public class IconCache {
    private final String fileDirectory;
    private final String urlPrefix;
    private final String relativePrefix;
    /**
     * Maps each Metaclass to the URL iconUrlFor returned for it, fallbacks included. Nothing in
     * this class ever removes an entry.
     */
    private Map imageUrlCache = new HashMap();
    /**
     * Full file paths of diagram-view PNGs that elementIconUrl has already written.
     */
    private Set writtenViewImages = new HashSet();
    /**
     * Image base names, not paths, that elementIconUrl has already written, so that each name's
     * PNG is saved at most once.
     */
    private Set writtenItemImages = new HashSet();
    /**
     * Must stay declared above the icon fields. Field initialisers run in textual order, and each
     * IconResource constructor adds its image to this set.
     */
    Set createdImages = new HashSet();
    /**
     * Read by IconResource.getUrl. The constructors assign it only after all field initialisers
     * have run, so it is still null while the icon fields are being built.
     */
    String baseUrl;
    private static final String GIF_EXTENSION = ".gif";
    private static final String PNG_EXTENSION = ".png";

    /**
     * Returned by iconFor for RuleLevel.MMA.
     */
    private final IconResource metaModelErrorIcon = createIcon("MetaModelError", GIF_EXTENSION);

    public final IconResource errorIcon = createIcon("error", GIF_EXTENSION);
    public final IconResource warningIcon = createIcon("warning", GIF_EXTENSION);
    public final IconResource informationIcon = createIcon("information", GIF_EXTENSION);
    public final IconResource transparentIcon = createIcon("transparent", GIF_EXTENSION);
    /**
     * The watermark is a VerifiedIcon, whose getImage checks pixel content before handing out the
     * image.
     */
    public final IconResource watermarkIcon = new VerifiedIcon(this, "watermark", PNG_EXTENSION);
    public final IconResource wwwIcon = createIcon("www", PNG_EXTENSION);
    public final IconResource jalroriaIconSmall = createIcon("Jalroria_icon_small", PNG_EXTENSION);
    public final IconResource metaModelAgentIconSmall = createIcon("MetaModelAgent_small", PNG_EXTENSION);
    public final IconResource bulletIcon = createIcon("bullet", GIF_EXTENSION);
    public final IconResource guidelinePackageIcon = createIcon("guidelinePackage", PNG_EXTENSION);
    public final IconResource plusIcon = createIcon("plus", PNG_EXTENSION);
    public final IconResource minusIcon = createIcon("minus", PNG_EXTENSION);
    public final IconResource printIcon = createIcon("print", GIF_EXTENSION);
    public final IconResource searchIcon = createIcon("search", PNG_EXTENSION);
    public final IconResource fileIcon = createIcon("file", GIF_EXTENSION);
    public final IconResource homePageIcon = createIcon("home_page", PNG_EXTENSION);
    public final IconResource collapsedIcon = createIcon("collapsed", PNG_EXTENSION);
    public final IconResource expandedIcon = createIcon("expanded", PNG_EXTENSION);
    public final IconResource tableIcon = createIcon("table", PNG_EXTENSION);
    public final IconResource listIcon = createIcon("list", PNG_EXTENSION);
    public final IconResource navigatorIcon = createIcon("navigator", PNG_EXTENSION);
    public final IconResource switchIcon = createIcon("switch", PNG_EXTENSION);
    public final IconResource helpWebIcon = createIcon("help_web", PNG_EXTENSION);


    /**
     * In this variant, urlPrefix, baseUrl and relativePrefix all become ".." + slash +
     * subDirectory + slash; with slash "/" and subDirectory img that is ../img/. fileDirectory is
     * used as given and later joined directly with file names, so it needs its own trailing
     * separator.
     */
    public IconCache(String fileDirectory, String subDirectory) {
        urlPrefix = ".." + HtmlUtils.slash + subDirectory + HtmlUtils.slash;
        this.baseUrl = urlPrefix;
        this.fileDirectory = fileDirectory;
        relativePrefix = this.urlPrefix;
    }


    /**
     * Creates icon cache for the plugin's icons.
     *
     * @param pluginPath plugin path
     * @param umlSubdir uml icon subdirectory
     * @param webSubdir web icon subdirectory
     * @param fileDirectory output file directory for images for web pages.
     * @param makeCopyForIcons unused
     */
    private IconCache(String pluginPath, String umlSubdir, String webSubdir, String fileDirectory, boolean makeCopyForIcons) {
        // Fallback UML GIFs are taken from pluginPath+umlSubdir and IconResource URLs from
        // pluginPath+webSubdir. Generated PNGs are written to fileDirectory plus File.separator
        // but are linked through relativePrefix, which is built from the same directory with
        // HtmlUtils.slash.
        this.urlPrefix = pluginPath + umlSubdir + HtmlUtils.slash;
        this.baseUrl = pluginPath + webSubdir + HtmlUtils.slash;
        this.fileDirectory = fileDirectory + File.separator;
        relativePrefix = fileDirectory + HtmlUtils.slash;
    }


    /**
     * Wraps a single frame in an ImageLoader and always writes it as PNG, whatever the source
     * format. Write failures surface to the caller as exceptions.
     */
    private void saveImage(ImageData imageData, String fileName) {
        ImageData[] datas = {imageData};
        ImageLoader loader = new ImageLoader();
        loader.data = datas;
        loader.save(fileName, SWT.IMAGE_PNG);
    }


    /**
     * Tries sources in this order: a PredefinedItem gets its identifier GIF under urlPrefix and is
     * not cached; otherwise a cached URL; otherwise a saved stereotype image (non-diagram kinds)
     * or view image (diagram kinds); otherwise the item icon GIF under urlPrefix. Every
     * non-predefined result is cached per metaclass, so a later change to an image is not picked
     * up.
     */
    public String iconUrlFor(Metaclass semanticElement) {
        if (semanticElement instanceof PredefinedItem) {
            return this.urlPrefix + ((PredefinedItem)semanticElement).getIdentifier() + GIF_EXTENSION;
        }
        String icon = (String)imageUrlCache.get(semanticElement);
        if (icon != null) {
            return icon;
        }
        String imageName = null;
        if (!ItemKindCategory.DIAGRAM.equals(semanticElement.getItemKind().getCategory())) {
            Collection results = ModelHelper.findStereotypes(semanticElement);
            for (Iterator iter = results.iterator(); iter.hasNext();) {
                Stereotype handle = (Stereotype)iter.next();
                ImageProvider.getStereotypeValues(semanticElement, handle);
                Image image = ToolAccessRegistry.getModelAccess().getStereotypeImage(null, handle, ImageProvider.getStereotypeValues(semanticElement, handle));
                if (image != null) {
                    imageName = ToolAccessRegistry.getModelAccess().getImageName(image);
                    // When the tool gives no image name, the file is named profile_stereotype;
                    // profile P with stereotype S gives P_S.png.
                    if (imageName == null) {
                        imageName = handle.getProfile().getName() + '_' + handle.getName();
                    }
                    String fileName = this.fileDirectory + imageName + PNG_EXTENSION;
                    ImageData imageData = image.getImageData();
                    // Null image data, or a save that throws, moves on to the next stereotype,
                    // unless the loop stops below; in the end control reaches the GIF fallback.
                    if (imageData != null) {
                        try {
                            saveImage(imageData, fileName);
                            imageName = this.relativePrefix + imageName + PNG_EXTENSION;
                            imageUrlCache.put(semanticElement, imageName);
                            return imageName;
                        } catch (Exception e) {
                            MetaModelAgentPlugin.log("Stereotype icon for \'" + ModelElementHelper.getQualifiedName(handle) + "\' is unavailable.");
                        }
                    }
                }
                // only RSA looks beyond the first stereotype
                if (isToolNotRsa()) {
                    break;
                }
            }
        } else {
            PropertyDefinition def = semanticElement.getPropertyByKind(UmlMarkRegistry.viewKindProperty);
            // Only a single-valued, optional view-kind property supplies a view name, which is its
            // default value. A null image makes getImageData throw inside the try, so the failure
            // is logged and the GIF fallback is used.
            if (def != null && def.isSingleValued() && def.isValueOptional()) {
                imageName = def.getDefaultValue();
                Image image = ToolAccessRegistry.getDiagramAccess().getViewImage(null, semanticElement.getItemKind(), imageName);
                String fileName = this.fileDirectory + imageName + PNG_EXTENSION;
                try {
                    saveImage(image.getImageData(), fileName);
                    imageName = this.relativePrefix + imageName + PNG_EXTENSION;
                    imageUrlCache.put(semanticElement, imageName);
                    return imageName;
                } catch (Exception e) {
                    MetaModelAgentPlugin.log("Icon for diagram view \'" + semanticElement.getName() + "\' is unavailable.");
                }
            }
        }
        // Reached when no stereotype image or view image was saved.
        imageName = this.urlPrefix + ModelUtils.getItemIconName(semanticElement) + GIF_EXTENSION;
        imageUrlCache.put(semanticElement, imageName);
        return imageName;

    }


    /**
     * Works on a model element and keeps no per-element memo. Diagram elements are keyed by view
     * kind in writtenViewImages and other elements by image name in writtenItemImages, so elements
     * that share a name share one PNG. Returns null when neither the tool's image name, the
     * stereotypes nor the display name gives a name.
     */
    public String elementIconUrl(EModelElement semanticElement) {
        if (ItemKindCategory.DIAGRAM.equals(ModelElementAccess.getItemKind(semanticElement).getCategory())) {
            String viewName = ToolAccessRegistry.getDiagramAccess().getViewKind(semanticElement);
            String fileName = this.fileDirectory + viewName + PNG_EXTENSION;
            // A view kind that has already been written returns its path without fetching the
            // image again.
            if (writtenViewImages.contains(fileName)) {
                return this.relativePrefix + viewName + PNG_EXTENSION;
            } else {
                Image image = ToolAccessRegistry.getModelAccess().getItemImage(null, semanticElement);
                // Without an image or its data, control falls through to the general item-image
                // path below.
                if (image != null) {
                    ImageData data = image.getImageData();
                    if (data != null) {
                        saveImage(data, fileName);
                        writtenViewImages.add(fileName);
                        return this.relativePrefix + viewName + PNG_EXTENSION;
                    }
                }
            }
        }


        Image image = ToolAccessRegistry.getModelAccess().getItemImage(null, semanticElement);
        if (image == null) {
            // With no image, the result is a GIF path named after the element's display name under
            // urlPrefix.
            return this.urlPrefix + ModelElementAccess.getDisplayName(semanticElement) + GIF_EXTENSION;
        }
        String itemKind = ToolAccessRegistry.getModelAccess().getImageName(image);

        // Stereotype names are joined with no separator between stereotypes; P_S followed by Q_T
        // gives P_SQ_T. With no stereotypes, the display name is used.
        if (itemKind == null) {
            final Object stereotypes = ModelElementAccess.getMarkValue(semanticElement, UmlMarkRegistry.stereotypesProperty);
            itemKind = "";
            if (stereotypes instanceof Collection) {
                for (Iterator iterator = ((Collection)stereotypes).iterator(); iterator.hasNext();) {
                    Object o = iterator.next();
                    if (o instanceof Stereotype) {
                        itemKind = itemKind + ((Stereotype)o).getProfile().getName() + "_" + ((Stereotype)o).getName();
                    }
                }
            }
            if ("".equals(itemKind)) {
                itemKind = ModelElementAccess.getDisplayName(semanticElement);
            }
        }

        if (itemKind == null || "".equals(itemKind)) {
            return null;
        }

        String fileName = this.relativePrefix + itemKind + PNG_EXTENSION;
        // Keyed by name only, so the first element saved under a name decides that PNG's content
        // for every later element with the same name.
        if (!writtenItemImages.contains(itemKind)) {
            writtenItemImages.add(itemKind);
            saveImage(image.getImageData(), this.fileDirectory + itemKind + PNG_EXTENSION);
        }
        return fileName;
    }

    /**
     * Releases the images registered in createdImages, which IconResource constructors fill, and
     * skips any that are already disposed.
     */
    public void dispose() {
        for (Iterator iter = this.createdImages.iterator(); iter.hasNext();) {
            Image image = (Image)iter.next();
            if (!image.isDisposed()) {
                image.dispose();
            }
        }
    }

    private IconResource createIcon(String relativePath, String suffix) {
        return new IconResource(this, relativePath, suffix);
    }

    /**
     * Provides icon for viewer rule level.
     *
     * @param level to get
     * @return correct icon
     */
    public IconResource iconFor(RuleLevel level) {
        // KEY and RULE share the error icon. A null or unknown level gets the transparent icon, so
        // callers always receive an IconResource.
        if (RuleLevel.KEY.equals(level)) {
            return errorIcon;
        } else if (RuleLevel.RULE.equals(level)) {
            return errorIcon;
        } else if (RuleLevel.RECOMMENDATION.equals(level)) {
            return warningIcon;
        } else if (RuleLevel.INFO.equals(level)) {
            return informationIcon;
        } else if (RuleLevel.MMA.equals(level)) {
            return metaModelErrorIcon;
        } else {
            return transparentIcon;
        }
    }

    private static IconCache instance;

    /**
     * Creates lazily instance of the class
     *
     * @return Unique instance of icon cache.
     */
    public static IconCache getInstance() {
        // The plugin's state location becomes fileDirectory, so generated PNGs are written there.
        // Fixed icons are read from the uml and web subfolders of the plugin's icons folder.
        if (instance == null) {
            instance = new IconCache(PluginPaths.getPluginPath(), "icons" + HtmlUtils.slash + "uml", "icons" + HtmlUtils.slash + "web",
                                     MetaModelAgentPlugin.getDefault().getStateLocation().toOSString(), false);
        }
        return instance;

    }

    /**
     * The tool name must match exactly; a null tool name counts as not matching, so the result is
     * true.
     */
    private static boolean isToolNotRsa() {
        return !"RSA".equals(ToolAccessRegistry.getToolName());
    }
}
