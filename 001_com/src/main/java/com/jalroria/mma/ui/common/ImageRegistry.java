package com.jalroria.mma.ui.common;

import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.Severity;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;

/**
 * The plug-in's icons. The shared registry (getInstance and its other names) serves the views;
 * a registry made for a web publication gives each icon's location in that publication's images
 * folder, where the generators copy the icons. Icon files are read from the plug-in's icons folders.
 */
public class ImageRegistry {

	/** The plug-in's icon folders, searched in this order. */
	private static final String[] FOLDERS = { "/icons/ui/", "/icons/web/", "/icons/uml/" };
	private static final String BLANK = "transparent.gif";
	private static ImageRegistry shared;

	private final String locationPrefix;
	private final Set createdImages = new HashSet();
	private final Map elementIcons = new HashMap();

	public final ImageResource COLLAPSE_ALL_ICON = icon("collapseall.png");
	public final ImageResource EXPAND_ALL_ICON = icon("expandall.gif");
	public final ImageResource FILTER_ICON = icon("filter.gif");
	public final ImageResource TABLE_ICON = icon("PropertyTableView.png");
	public final ImageResource activateImage = icon("activate.png");
	public final ImageResource allMatrixImage = icon("matrix.png");
	public final ImageResource allPropertyTableImage = icon("PropertyTableView.png");
	public final ImageResource allRelationsIcon = icon("relation_all.png");
	public final ImageResource arrowImage = icon("relation_arrow.png");
	public final ImageResource backDisabledImage = icon("back_disabled.gif");
	public final ImageResource backImage = icon("back.gif");
	public final ImageResource browseIcon = icon("picker.png");
	public final ImageResource bulkEditIcon = icon("edit.gif");
	public final ImageResource chartIcon = icon("BarChart.png");
	public final ImageResource chartImage = icon("BarChart.png");
	public final ImageResource chartViewImage = icon("BarChart.png");
	public final ImageResource clearImage = icon("clear.gif");
	public final ImageResource collapseAllImage = icon("collapseall.png");
	public final ImageResource connectImage = icon("connect.png");
	public final ImageResource contextIcon = icon("details.png");
	public final ImageResource defaultIcon = icon("MetaModelAgent.gif");
	public final ImageResource deleteImage = icon("delete.gif");
	public final ImageResource derivedIncomingImage = icon("nested_incoming_relation.png");
	public final ImageResource derivedOutgoingImage = icon("nested_outgoing_relation.png");
	public final ImageResource dialogIcon = icon("MetaModelAgent.gif");
	public final ImageResource dialogImage = icon("MetaModelAgent.gif");
	public final ImageResource drawerIcon = icon("drawer.png");
	public final ImageResource editImage = icon("edit.gif");
	public final ImageResource elementImage = icon("element_visible.png");
	public final ImageResource errorIcon = icon("error.gif");
	public final ImageResource errorOverlay = icon("errorOverlay.gif");
	public final ImageResource expandAllImage = icon("expandall.gif");
	public final ImageResource exportIcon = icon("export.gif");
	public final ImageResource exportImage = icon("export.gif");
	public final ImageResource filterIcon = icon("filter.gif");
	public final ImageResource filterImage = icon("filter.gif");
	public final ImageResource groupImage = icon("group_elements_by_relation_kind.png");
	public final ImageResource helpIcon = icon("help_web.png");
	public final ImageResource homeImage = icon("home.gif");
	public final ImageResource icon = icon("MetaModelAgent.gif");
	public final ImageResource inactivateIcon = icon("inactivate.png");
	public final ImageResource inactivateImage = icon("inactivate.png");
	public final ImageResource incomingIcon = icon("incoming.png");
	public final ImageResource infoIcon = icon("information.gif");
	public final ImageResource linkIcon = icon("link.gif");
	public final ImageResource linkImage = icon("link.gif");
	public final ImageResource mainIcon = icon("MetaModelAgent.gif");
	public final ImageResource markedOverlay = icon("unloadedOverlay.gif");
	public final ImageResource missingElementImage = icon("element_unknown.png");
	public final ImageResource nullImage = icon("null_item.png");
	public final ImageResource optionImage = icon("toggle_button.png");
	public final ImageResource orderIcon = icon("reverse.png");
	public final ImageResource outgoingRelationsImage = icon("outgoing.png");
	public final ImageResource pathDetailsIcon = icon("details.png");
	public final ImageResource problemIcon = icon("ProblemView.png");
	public final ImageResource propertyIcon = icon("PropertyView.png");
	public final ImageResource propertyTableIcon = icon("PropertyTableView.png");
	public final ImageResource publishIcon = icon("publish.png");
	public final ImageResource recommendationIcon = icon("warning.gif");
	public final ImageResource recommendationOverlay = icon("warningOverlay.gif");
	public final ImageResource referenceIcon = icon("reference_all.png");
	public final ImageResource referencesIcon = icon("reference_all.png");
	public final ImageResource refreshIcon = icon("refresh.gif");
	public final ImageResource refreshImage = icon("refresh.gif");
	public final ImageResource moveImage = icon("move.png");
	public final ImageResource relationshipsIcon = icon("relation_all.png");
	public final ImageResource removeIcon = icon("remove_black.png");
	public final ImageResource setAsRootImage = icon("set_as_root.png");
	public final ImageResource shellImage = icon("MetaModelAgent.gif");
	public final ImageResource showContextIcon = icon("details.png");
	public final ImageResource switchDirectionIcon = icon("turn_around.png");
	public final ImageResource titleIcon = icon("MetaModelAgent.gif");
	public final ImageResource traceIcon = icon("TraceTreeView.png");
	public final ImageResource traceMatrixImage = icon("TraceMatrixView.png");
	public final ImageResource utilitiesIcon = icon("utilities.png");
	public final ImageResource warningIcon = icon("warning.gif");
	public final ImageResource windowIcon = icon("MetaModelAgent.gif");
	public final ImageResource invisibleIcon = icon("element_invisible.png");
	public final ImageResource outgoingIcon = icon("outgoing.png");
	public final ImageResource relationsIcon = icon("relation_all.png");
	public final ImageResource unknownIcon = icon("element_unknown.png");
	public final ImageResource compositionImage = icon("navigable_composition.gif");
	public final ImageResource relationImage = icon("relation_visible.png");
	public final ImageResource jalroriaLogo = icon("Jalroria_icon_small.png");
	public final ImageResource metamodelAgentLogo = icon("MetaModelAgent_small.png");
	public final ImageResource backgroundImage = icon("watermark.png");
	public final ImageResource httpLinkIcon = icon("www.png");
	public final ImageResource fileLinkIcon = icon("file.gif");
	public final ImageResource separatorImage = icon("bullet.gif");
	public final ImageResource explorerImage = icon("navigator.png");
	public final ImageResource explorerIcon = icon("navigator.png");
	public final ImageResource packageIcon = icon("guidelinePackage.png");
	public final ImageResource packageImage = icon("guidelinePackage.png");
	public final ImageResource unknownItemImage = icon("element_unknown.png");
	public final ImageResource tableImage = icon("table.png");
	public final ImageResource listImage = icon("list.png");
	public final ImageResource searchImage = icon("search.png");
	public final ImageResource searchIcon = icon("search.png");
	public final ImageResource printImage = icon("print.gif");
	public final ImageResource printIcon = icon("print.gif");
	public final ImageResource pathSeparatorImage = icon("bullet.gif");
	public final ImageResource navImage = icon("navigator.png");
	public final ImageResource errorImage = icon("error.gif");
	public final ImageResource homeIcon = icon("home_page.png");
	public final ImageResource expandIcon = icon("plus.png");
	public final ImageResource collapseIcon = icon("minus.png");

	/**
	 * A registry for the pages of a publication whose icons lie in imageDir (FileUtils.copyIcons
	 * puts them there); icon locations start with locationFolder, e.g. "images".
	 */
	public ImageRegistry(String imageDir, String locationFolder) {
		this.locationPrefix = "".equals(locationFolder) ? "" : locationFolder + "/";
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

	/** An icon named by its file, e.g. "refresh.gif"; its value is the name without the extension. */
	private ImageResource icon(String fileName) {
		return new ImageResource(fileName.substring(0, fileName.lastIndexOf('.')), fileName, this);
	}

	String getLocationPrefix() {
		return locationPrefix;
	}

	void created(Image image) {
		createdImages.add(image);
	}

	/**
	 * The descriptor of an icon file of the plug-in's icon folders; an icon the plug-in lacks gets
	 * the blank one.
	 */
	static ImageDescriptor iconDescriptor(String fileName) {
		for (int i = 0; i < FOLDERS.length; i++) {
			URL url = ImageRegistry.class.getResource(FOLDERS[i] + fileName);
			if (url != null) {
				return ImageDescriptor.createFromURL(url);
			}
		}
		URL blank = ImageRegistry.class.getResource(FOLDERS[0] + BLANK);
		return blank == null ? ImageDescriptor.getMissingImageDescriptor() : ImageDescriptor.createFromURL(blank);
	}

	/** The descriptor of an icon named without extension, e.g. "add" for add.png or add.gif. */
	public static ImageDescriptor getDescriptor(String name) {
		for (int i = 0; i < FOLDERS.length; i++) {
			if (ImageRegistry.class.getResource(FOLDERS[i] + name + ".png") != null) {
				return iconDescriptor(name + ".png");
			}
		}
		return iconDescriptor(name + ".gif");
	}

	public static ImageDescriptor getImageDescriptor(String name) {
		return getDescriptor(name);
	}

	/**
	 * The shared icon of a UML metaclass or an item kind, e.g. "class.gif" for Class; one per
	 * name.
	 */
	private static ImageResource umlIcon(String name) {
		ImageRegistry registry = getInstance();
		ImageResource icon = (ImageResource) registry.elementIcons.get(name);
		if (icon == null) {
			icon = registry.icon(Character.toLowerCase(name.charAt(0)) + name.substring(1) + ".gif");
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

	/** The icon of a UML metaclass, e.g. class.gif for Class. */
	public static ImageDescriptor getClassImage(org.eclipse.emf.ecore.EClass eClass) {
		return umlIcon(eClass.getName()).getImageDescriptor();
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

	/**
	 * The status icon of a severity: information, warning (recommendation) or error (rule and key,
	 * and the metamodel's own errors); no severity gives the blank item image.
	 */
	public ImageResource getSeverityImage(Severity severity) {
		if (severity == null) {
			return nullImage;
		}
		if (Severity.INFO.equals(severity)) {
			return infoIcon;
		}
		if (Severity.RECOMMENDATION.equals(severity)) {
			return warningIcon;
		}
		return errorIcon;
	}

	/**
	 * The page-relative location of a metaclass's icon (the icon of its item kind) for the pages of
	 * this registry's publication; no kind gives the unknown icon.
	 */
	public String getImageLocation(com.jalroria.mma.data.metamodel.MetaClass metaClass) {
		ItemKind kind = metaClass.getItemKind();
		return kind == null ? unknownIcon.getLocation() : locationPrefix + umlIcon(kind.getIconName()).getLocation();
	}

	/** The page-relative location of a model element's icon (the icon of its item kind), as getImageLocation. */
	public String imageNameFor(EModelElement element) {
		ItemKind kind = com.jalroria.mma.data.modelaccess.ModelElementAccess.getItemKind(element);
		return kind == null ? unknownIcon.getLocation() : locationPrefix + umlIcon(kind.getIconName()).getLocation();
	}

	/** Releases the images this registry created. */
	public void dispose() {
		for (Iterator it = createdImages.iterator(); it.hasNext();) {
			((Image) it.next()).dispose();
		}
		createdImages.clear();
	}
}
