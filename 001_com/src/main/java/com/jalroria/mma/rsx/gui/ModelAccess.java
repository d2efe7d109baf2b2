/*
 * Adapts the modeler's UML API to IModelAccess: finding and opening profiles, listing contributed
 * libraries, loading and creating model files, and turning stereotype icons into SWT images. A
 * profile is sought first among resources already in the shared editing domain, then among
 * extension-point contributions, then in the workspace. Stereotype icons are decoded only when
 * first asked for and kept in two caches: one from UML image to SWT image, and one from SWT image
 * back to its stereotype, which getImageName reads. The constructor publishes each new instance
 * through the static DEFAULT field.
 */
package com.jalroria.mma.rsx.gui;

import com.jalroria.mma.tooladapters.IModelAccess;
import com.jalroria.mma.tooladapters.UnloadedItem;
import com.ibm.xtools.modeler.ui.UMLModeler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.UMLPackage;

public class ModelAccess implements IModelAccess {

	/**
	 * Holds the most recently constructed instance and is null until one exists; it is
	 * package-visible, with no accessor.
	 */
	static ModelAccess DEFAULT;

	/**
	 * Names that getUnloadedLibraries leaves out when asked to skip predefined libraries, matched
	 * exactly against each contribution's name attribute.
	 */
	private static Set<String> predefinedLibraryNames = new HashSet<String>();
	static {
		predefinedLibraryNames.add("C Primitive Data Types Library");
		predefinedLibraryNames.add("C RTComponents Library");
		predefinedLibraryNames.add("C TargetRTS Library");
		predefinedLibraryNames.add("C++ Primitive Data Types Library");
		predefinedLibraryNames.add("C++ RTComponents Library");
		predefinedLibraryNames.add("C++ Types");
		predefinedLibraryNames.add("C++ TargetRTS Library");
		predefinedLibraryNames.add("CORBA Types");
		predefinedLibraryNames.add("Ecore Primitive Types");
		predefinedLibraryNames.add("Java Primitive Data Types Library");
		predefinedLibraryNames.add("Java Primitive Types");
		predefinedLibraryNames.add("Java TargetRTS Library");
		predefinedLibraryNames.add("RoseAnalysisDatatypes");
		predefinedLibraryNames.add("RoseCppDatatypes");
		predefinedLibraryNames.add("RoseJavaDatatypes");
		predefinedLibraryNames.add("UAL Containers Library");
		predefinedLibraryNames.add("UAL Core Library");
		predefinedLibraryNames.add("UAL Exceptions Library");
		predefinedLibraryNames.add("UAL Implementation Library");
		predefinedLibraryNames.add("UAL Primitive Data Types Library");
		predefinedLibraryNames.add("UAL RT Services Library");
		predefinedLibraryNames.add("UAL Services Library");
		predefinedLibraryNames.add("UML Metamodel");
		predefinedLibraryNames.add("UML Primitive Types");
		predefinedLibraryNames.add("UML RealTime Core Library");
		predefinedLibraryNames.add("UPIA Model Library");
		predefinedLibraryNames.add("XSDDataTypes");

	};

	/**
	 * Reverse cache, filled in the same step as UmlSwtImageMap when an icon is decoded, so
	 * getImageName can map an SWT image back to the stereotype that owns it.
	 */
	private final Map<Image, Stereotype> imageStereotypeMap = new HashMap<Image, Stereotype>();

	/**
	 * Cache from UML icon element to decoded SWT image, filled lazily by getStereotypeUmlImage;
	 * nothing in this class removes entries.
	 */
	private final Map<org.eclipse.uml2.uml.Image, Image> UmlSwtImageMap = new HashMap<org.eclipse.uml2.uml.Image, Image>();

	public ModelAccess() {
		DEFAULT = this;
	}

	public TransactionalEditingDomain getEditingDomain() {
		return UMLModeler.getEditingDomain();
	}

	/**
	 * Returns the first profile found under the exact name profileName, trying three sources in
	 * turn, or null if none matches; the lookup uses the modeler's editing domain rather than the
	 * ted argument.
	 */
	public Profile getProfile(TransactionalEditingDomain ted, String profileName) {
		EList<Resource> rl = UMLModeler.getEditingDomain().getResourceSet().getResources();
		for (Resource res : rl) {
			TreeIterator<EObject> ti = res.getAllContents();
			EObject eo;
			// Only the first object in each resource's contents is tested, so a profile matches at
			// this stage only when it is that resource's root.
			if (ti.hasNext()) {
				if ((eo = ti.next()) instanceof Profile) {
					Profile profile = (Profile)eo;
					if (profileName.equals(profile.getName()))
						return profile;
				}
			}
		}
		// Get the RSx extension registry
		IExtensionRegistry registry = Platform.getExtensionRegistry();

		// Get the UMLProfiles extension point
		IExtensionPoint point = registry
				.getExtensionPoint("com.ibm.xtools.uml.msl.UMLProfiles");

		// Second stage: profile files contributed through the extension point, chosen by
		// UnloadedItem.isProfileFile with the "epx" extension. The first one that opens is
		// returned without its name being checked again, and an IOException moves on to the next
		// contribution.
		if (point != null) {

			// Enumerate all extensions for this extension point
			for (IExtension extension : point.getExtensions()) {
				// Enumerate all configuration elements for the extension
				for (IConfigurationElement e : extension
						.getConfigurationElements()) {
					String path = e.getAttribute("path");
					if (UnloadedItem.isProfileFile(path, "epx", profileName)) {
						URI profileUri = URI.createURI(path);
						try {
							return UMLModeler.openProfile(profileUri);
						} catch (IOException ioe) {

						}
					}
				}
			}
		}
		// Third stage: a profile file found in the workspace. Here the opened profile's name must
		// equal profileName, otherwise the method falls through to null.
		String foundPath = UnloadedItem.findProfileFileInWorkspace(profileName, "epx");
		if (foundPath != null) {
			URI profileUri = URI.createFileURI(foundPath);
			try {
				Profile profile = UMLModeler.openProfile(profileUri);
				if (profileName.equals(profile.getName()))
					return profile;
			} catch (IOException e) {
			}
		}
		return null;
	}

	/**
	 * Builds one UnloadedItem per configuration element of the libraries extension point, carrying
	 * its name, path and the name of the contributing plug-in; if the extension point is absent,
	 * an empty set is returned.
	 */
	public Set<UnloadedItem> getUnloadedLibraries(boolean skipPredefined) {
		Set<UnloadedItem> res = new HashSet<UnloadedItem>();

		// Get the RSx extension registry
		IExtensionRegistry registry = Platform.getExtensionRegistry();

		IExtensionPoint point = registry
				.getExtensionPoint("com.ibm.xtools.uml.msl.UMLLibraries");

		if (point != null) {
			// Enumerate all extensions for this extension point
			for (IExtension extension : point.getExtensions()) {
				// Enumerate all configuration elements for the extension
				for (IConfigurationElement e : extension
						.getConfigurationElements()) {
					// When skipPredefined is true, an element whose name is in
					// predefinedLibraryNames adds nothing to the result.
					String name = e.getAttribute("name");
					String path = e.getAttribute("path");
					// Ignore libraries declared as predefined.
					if (skipPredefined && predefinedLibraryNames.contains(name)) {
						path = "";
					} else {
						String contributor = extension.getContributor().getName();
						res.add(new UnloadedItem(e.getAttribute("name"), path, contributor));
					}
				}
			}
		}
		return res;
	}

	/**
	 * Opens the file at the item's path as a model resource and returns its root; an IOException
	 * yields null, and other exceptions propagate.
	 */
	public EModelElement loadItem(TransactionalEditingDomain ted, UnloadedItem alm) {
		URI libURI = URI.createURI(alm.getPath());

		try {
			EModelElement item = UMLModeler.openModelResource(libURI);
			getFileName(item);
			return item;
		} catch (IOException e) {
		}

		return null;
	}


	/**
	 * Gets the resource at filePath from the shared resource set, loading it if needed, and
	 * returns its content only when that is exactly one Profile; empty, multi-root or non-profile
	 * content gives null.
	 */
	public Profile getProfileFromFile(String filePath) {
		Profile profile = null;
		URI importUri = URI.createURI(filePath);
		Resource res = UMLModeler.getEditingDomain().getResourceSet().getResource(importUri, true);
		// See if the resource holds exactly one profile:
		if (res != null) {
			EList<EObject> eo = res.getContents();
			if ((eo.size() == 1) && (eo.get(0) instanceof Profile))
				profile = (Profile)eo.get(0);
		}
		return profile;
	}

	/**
	 * Copies the open model roots into a new set, so callers can change the result without
	 * touching the modeler's own collection.
	 */
	public Set<EModelElement> getAllOpenedModels(TransactionalEditingDomain ted) {
		Set<EModelElement> res = new HashSet<EModelElement>();
		res.addAll(UMLModeler.getOpenModelRoots());
		return res;
	}

	/**
	 * The file path is the folder location, a separator, name and ".emx"; for example a folder at
	 * /ws/proj and the name Shop give /ws/proj/Shop.emx. isModel picks a Model root or a plain
	 * Package root, and a failed save becomes an unchecked RuntimeException.
	 */
	public org.eclipse.uml2.uml.Package createModelResource(IResource res, String name, boolean isModel) {
		org.eclipse.uml2.uml.Package pkg = null;
		String modelFileName = res.getLocation().toOSString() + File.separator + name + ".emx";
		if (isModel)
			pkg = (org.eclipse.uml2.uml.Package)UMLModeler.createModelResource(Model.class, modelFileName);
		else
			pkg = (org.eclipse.uml2.uml.Package)UMLModeler.createModelResource(org.eclipse.uml2.uml.Package.class, modelFileName);

		try {
			UMLModeler.saveModelResource(pkg);
		} catch (IOException e) {
			throw new RuntimeException("The model '" + pkg.getName() + "' could not be saved.");
		}
		return pkg;
	}

	/**
	 * Only the last segment of the root resource URI is returned, for example "Shop.emx" for a URI
	 * ending in /proj/Shop.emx.
	 */
	public String getFileName(EModelElement element) {
		URI uri = UMLModeler.getLogicalResource(element).getRootResource().getURI();
		return uri.lastSegment();
	}

	/**
	 * fileName is treated as a local file path; an IOException is rethrown unchecked with the file
	 * name in the message.
	 */
	public EModelElement openModelResource(String fileName) {
		try {
			return UMLModeler.openModelResource(URI.createFileURI(fileName));
		} catch (IOException e) {
			throw new RuntimeException("Could not open model file: " + fileName);
		}
	}

	/**
	 * Diagrams and non-UML elements get null; for others, the icon of the first applied stereotype
	 * that has one is looked up in UmlSwtImageMap, which getItemUmlImage has filled by then.
	 */
	public Image getItemImage(Device device, EModelElement element) {
		if (element instanceof Diagram)
			return null;
		if (element instanceof Element) {
			org.eclipse.uml2.uml.Image umlImage = getItemUmlImage(element);
			if (umlImage == null)
				return null;
			return UmlSwtImageMap.get(umlImage);
		}
		return null;
	}

	/**
	 * Walks the applied stereotypes in order and returns the first icon that getStereotypeUmlImage
	 * finds in the cache or decodes.
	 */
	private org.eclipse.uml2.uml.Image getItemUmlImage(EModelElement element) {
		if (element instanceof Diagram)
			return null;
		if (element instanceof Element) {
			List<Stereotype> stl = ((Element)element).getAppliedStereotypes();
			for (Stereotype s : stl) {
				org.eclipse.uml2.uml.Image umlImage = getStereotypeUmlImage(s);
				if (umlImage != null)
					return umlImage;
			}
			return null;
		}
		return null;
	}

	/**
	 * For anything that is not a stereotype the lookup key is null, and the result is null.
	 */
	public Image getStereotypeImage(Device device, EModelElement element, Map<String, String> marks) {
		org.eclipse.uml2.uml.Image umlImage = getStereotypeUmlImage(element);
		return UmlSwtImageMap.get(umlImage);
	}

	public void startup() {
		Startup.initiate();
	}

	/**
	 * True only for the EClass of ComponentRealization.
	 */
	public boolean isComponentRelationshipOwner(EClass klass) {
		if (UMLPackage.eINSTANCE.getComponentRealization().equals(klass))
			return true;
		return false;
	}

	/**
	 * Checks each of the stereotype's icons in order. A cached icon is returned at once. Otherwise
	 * an icon qualifies only if it carries the ExtendedImage stereotype, its usageHint literal is
	 * named Icon and its data bytes are non-null; those bytes are decoded, stored in both caches
	 * and the icon is returned. If no icon qualifies, the result is null.
	 */
	private org.eclipse.uml2.uml.Image getStereotypeUmlImage(EModelElement element) {
		if ((element == null) || !(element instanceof Stereotype))
			return null;
		EList<org.eclipse.uml2.uml.Image> images = ((Stereotype)element).getIcons();
		for (org.eclipse.uml2.uml.Image image : images) {
			Image umlImage = UmlSwtImageMap.get(image);
			if (umlImage != null) {
				return image;
			} else {
				// Images are cached lazily, if unknown find out if it is extended image.
				Stereotype extendedImageStereotype = image.getAppliedStereotype("ProfileBase::ExtendedImage");
				if (extendedImageStereotype != null) {
					Object usageHint = image.getValue(extendedImageStereotype, "usageHint");
					if ((usageHint instanceof EnumerationLiteral) && "Icon".equals(((EnumerationLiteral)usageHint).getName())) {
						byte[] data = (byte[])image.getValue(extendedImageStereotype, "data");
						if (data != null) {
							InputStream in = new ByteArrayInputStream(data);
							// A null device makes SWT create the image on the current display.
							umlImage = new Image(null, in);
							UmlSwtImageMap.put(image, umlImage);
							imageStereotypeMap.put((Image)umlImage, (Stereotype) element);
							return image;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the stereotype's URI fragment within its resource; only SWT images produced by
	 * getStereotypeUmlImage resolve, and any other image gives null.
	 */
	public String getImageName(Image swtImage) {
		Stereotype s = imageStereotypeMap.get(swtImage);
		if (s == null)
			return null;
		return s.eResource().getURIFragment(s);
	}

	public boolean isLoadHandled(EModelElement element) {
		return false;
	}

	/**
	 * Returns the element unchanged.
	 */
	public EModelElement loadItem(TransactionalEditingDomain ted,
			EModelElement element) {
		return element;
	}

	public void adjustItemAfterCreation(EModelElement element) {
	}

}
