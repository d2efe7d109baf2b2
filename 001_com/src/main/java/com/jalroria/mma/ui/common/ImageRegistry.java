package com.jalroria.mma.ui.common;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import com.jalroria.mma.data.common.ItemKind;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;

/**
 * The plug-in's icons. The shared registry (getInstance and its other names) serves the views;
 * a registry made for a web publication gives each icon's location in that publication's images
 * folder, where the generators copy the icons. Icon files are read from the plug-in's icons folder.
 */
public class ImageRegistry {

	private static final String ICONS = "icons/";
	private static final String EXTENSION = ".gif";
	private static ImageRegistry shared;

	private final String locationPrefix;
	private final Set createdImages = new HashSet();
	private final Map elementIcons = new HashMap();

	public final ImageResource COLLAPSE_ALL_ICON = icon("collapseAll");
	public final ImageResource EXPAND_ALL_ICON = icon("expandAll");
	public final ImageResource FILTER_ICON = icon("filter");
	public final ImageResource TABLE_ICON = icon("table");
	public final ImageResource activateImage = icon("activate");
	public final ImageResource allMatrixImage = icon("allMatrix");
	public final ImageResource allPropertyTableImage = icon("allPropertyTable");
	public final ImageResource allRelationsIcon = icon("allRelations");
	public final ImageResource arrowImage = icon("arrow");
	public final ImageResource backDisabledImage = icon("backDisabled");
	public final ImageResource backImage = icon("back");
	public final ImageResource browseIcon = icon("browse");
	public final ImageResource bulkEditIcon = icon("bulkEdit");
	public final ImageResource chartIcon = icon("chart");
	public final ImageResource chartImage = icon("chart");
	public final ImageResource chartViewImage = icon("chartView");
	public final ImageResource clearImage = icon("clear");
	public final ImageResource collapseAllImage = icon("collapseAll");
	public final ImageResource connectImage = icon("connect");
	public final ImageResource contextIcon = icon("context");
	public final ImageResource defaultIcon = icon("default");
	public final ImageResource deleteImage = icon("delete");
	public final ImageResource derivedIncomingImage = icon("derivedIncoming");
	public final ImageResource derivedOutgoingImage = icon("derivedOutgoing");
	public final ImageResource dialogIcon = icon("dialog");
	public final ImageResource dialogImage = icon("dialog");
	public final ImageResource drawerIcon = icon("drawer");
	public final ImageResource editImage = icon("edit");
	public final ImageResource elementImage = icon("element");
	public final ImageResource errorIcon = icon("error");
	public final ImageResource errorOverlay = icon("errorOverlay");
	public final ImageResource expandAllImage = icon("expandAll");
	public final ImageResource exportIcon = icon("export");
	public final ImageResource exportImage = icon("export");
	public final ImageResource filterIcon = icon("filter");
	public final ImageResource filterImage = icon("filter");
	public final ImageResource groupImage = icon("group");
	public final ImageResource helpIcon = icon("help");
	public final ImageResource homeImage = icon("home");
	public final ImageResource icon = icon("MetaModelAgent");
	public final ImageResource inactivateIcon = icon("inactivate");
	public final ImageResource inactivateImage = icon("inactivate");
	public final ImageResource incomingIcon = icon("incoming");
	public final ImageResource infoIcon = icon("info");
	public final ImageResource linkIcon = icon("link");
	public final ImageResource linkImage = icon("link");
	public final ImageResource mainIcon = icon("main");
	public final ImageResource markedOverlay = icon("markedOverlay");
	public final ImageResource missingElementImage = icon("missingElement");
	public final ImageResource nullImage = icon("null");
	public final ImageResource optionImage = icon("option");
	public final ImageResource orderIcon = icon("order");
	public final ImageResource outgoingRelationsImage = icon("outgoingRelations");
	public final ImageResource pathDetailsIcon = icon("pathDetails");
	public final ImageResource problemIcon = icon("problem");
	public final ImageResource propertyIcon = icon("property");
	public final ImageResource propertyTableIcon = icon("propertyTable");
	public final ImageResource publishIcon = icon("publish");
	public final ImageResource recommendationIcon = icon("recommendation");
	public final ImageResource recommendationOverlay = icon("recommendationOverlay");
	public final ImageResource referenceIcon = icon("reference");
	public final ImageResource referencesIcon = icon("references");
	public final ImageResource refreshIcon = icon("refresh");
	public final ImageResource refreshImage = icon("refresh");
	public final ImageResource relationshipsIcon = icon("relationships");
	public final ImageResource removeIcon = icon("remove");
	public final ImageResource setAsRootImage = icon("setAsRoot");
	public final ImageResource shellImage = icon("shell");
	public final ImageResource showContextIcon = icon("showContext");
	public final ImageResource switchDirectionIcon = icon("switchDirection");
	public final ImageResource titleIcon = icon("title");
	public final ImageResource traceIcon = icon("trace");
	public final ImageResource traceMatrixImage = icon("traceMatrix");
	public final ImageResource utilitiesIcon = icon("utilities");
	public final ImageResource warningIcon = icon("warning");
	public final ImageResource windowIcon = icon("window");
	public final ImageResource invisibleIcon = icon("invisible");
	public final ImageResource outgoingIcon = icon("outgoing");
	public final ImageResource relationsIcon = icon("relations");
	public final ImageResource unknownIcon = icon("unknown");
	public final ImageResource compositionImage = icon("composition");
	public final ImageResource relationImage = icon("relation");
	public final ImageResource jalroriaLogo = icon("jalroria");
	public final ImageResource metamodelAgentLogo = icon("metamodelAgent");
	public final ImageResource backgroundImage = icon("background");
	public final ImageResource httpLinkIcon = icon("httpLink");
	public final ImageResource fileLinkIcon = icon("fileLink");
	public final ImageResource separatorImage = icon("separator");
	public final ImageResource explorerImage = icon("explorer");
	public final ImageResource explorerIcon = icon("explorer");
	public final ImageResource packageIcon = icon("package");
	public final ImageResource packageImage = icon("package");
	public final ImageResource unknownItemImage = icon("unknownItem");
	public final ImageResource tableImage = icon("table");
	public final ImageResource listImage = icon("list");
	public final ImageResource searchImage = icon("search");
	public final ImageResource searchIcon = icon("search");
	public final ImageResource printImage = icon("print");
	public final ImageResource printIcon = icon("print");
	public final ImageResource pathSeparatorImage = icon("pathSeparator");
	public final ImageResource navImage = icon("nav");
	public final ImageResource errorImage = icon("error");
	public final ImageResource homeIcon = icon("home");
	public final ImageResource expandIcon = icon("expand");
	public final ImageResource collapseIcon = icon("collapse");

	/**
	 * A registry for the pages of a publication whose icons lie in imageDir (FileUtils.copyIcons
	 * puts them there); icon locations start with locationFolder, e.g. "images".
	 */
	public ImageRegistry(String imageDir, String locationFolder) {
		this.locationPrefix = locationFolder + "/";
	}

	private ImageRegistry() {
		this(null, "");
	}

	public static synchronized ImageRegistry getInstance() {
		if (shared == null) {
			shared = new ImageRegistry();
		}
		return shared;
	}

	public static ImageRegistry getDefault() {
		return getInstance();
	}

	public static ImageRegistry instance() {
		return getInstance();
	}

	public static ImageRegistry getShared() {
		return getInstance();
	}

	public static ImageRegistry getIcons() {
		return getInstance();
	}

	private ImageResource icon(String name) {
		return new ImageResource(name, name + EXTENSION, locationPrefix, createdImages);
	}

	/** The descriptor of an icon file of the plug-in's icons folder, e.g. "add" for icons/add.gif. */
	static ImageDescriptor iconDescriptor(String fileName) {
		ImageDescriptor descriptor = ImageDescriptor.createFromFile(ImageRegistry.class, "/" + ICONS + fileName);
		return descriptor == null ? ImageDescriptor.getMissingImageDescriptor() : descriptor;
	}

	public static ImageDescriptor getDescriptor(String name) {
		return iconDescriptor(name + EXTENSION);
	}

	public static ImageDescriptor getImageDescriptor(String name) {
		return getDescriptor(name);
	}

	/** The shared icon of a UML metaclass or an item kind, e.g. "uml/Class"; one per name. */
	private static ImageResource umlIcon(String name) {
		ImageRegistry registry = getInstance();
		ImageResource icon = (ImageResource) registry.elementIcons.get(name);
		if (icon == null) {
			icon = registry.icon("uml/" + name);
			registry.elementIcons.put(name, icon);
		}
		return icon;
	}

	/** The icon of a model element: icons/uml/ followed by the name of its UML metaclass. */
	public static Image getElementImage(Device device, Object element) {
		if (!(element instanceof EModelElement)) {
			return getInstance().unknownIcon.getImage();
		}
		return umlIcon(((EModelElement) element).eClass().getName()).getImage();
	}

	/** The icon of an item kind, named by the kind; no kind gives the unknown icon. */
	public static Image getItemImage(ItemKind kind) {
		return kind == null ? getInstance().unknownIcon.getImage() : umlIcon(kind.getIconName()).getImage();
	}

	public static Image getKindImage(ItemKind kind) {
		return getItemImage(kind);
	}

	public static ImageDescriptor descriptorFor(ItemKind kind) {
		return kind == null ? getInstance().unknownIcon.getImageDescriptor() : umlIcon(kind.getIconName()).getImageDescriptor();
	}

	public static ImageDescriptor getKindImageDescriptor(ItemKind kind) {
		return descriptorFor(kind);
	}

	public static Image getImage(Device device, Object element) {
		return getElementImage(device, element);
	}

	/** Releases the images this registry created. */
	public void dispose() {
		for (Iterator it = createdImages.iterator(); it.hasNext();) {
			((Image) it.next()).dispose();
		}
		createdImages.clear();
	}
}
