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
import org.eclipse.gmf.runtime.common.ui.services.icon.IconService;
import org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Adapter from the tool-neutral model access interface onto the UML modeler, its editing domain
 * and its extension registry.
 */
@SuppressWarnings("restriction")
public class ModelAccess implements IModelAccess 
{
	private static final String UML_MODEL_FILE_EXTENSION = "emx";
	private static final String UML_PROFILE_FILE_EXTENSION = "epx";
	private static final String UML_PROFILE_EXTENSION_POINT_ID = "com.ibm.xtools.uml.msl.UMLProfiles";
	private static final String UML_LIBRARY_EXTENSION_POINT_ID = "com.ibm.xtools.uml.msl.UMLLibraries";
	private static final String KEYWORD_PATH_ATTRIBUTE = "path";
	private static final String KEYWORD_NAME_ATTRIBUTE = "name";
	
	// Needed!
	static ModelAccess DEFAULT;
	
	/**
	 * Each new instance replaces the static DEFAULT, so DEFAULT always refers to the most recently
	 * constructed one.
	 */
	public ModelAccess() 
	{
		DEFAULT = this;
	}

	/**
	 * Library names that getUnloadedLibraries leaves out when skipPredefined is true. They are
	 * matched exactly against the extension's name attribute.
	 */
	static private Set<String> predefinedLibraryNames = new HashSet<String>();
	
	static{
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
	}

	/**
	 * Returns the editing domain of the UML modeler
	 */
	public TransactionalEditingDomain getEditingDomain() 
	{
		return UMLModeler.getEditingDomain();
	}

	/**
	 * Gets the profile with the given name, loading it if necessary
	 */
	public Profile getProfile(TransactionalEditingDomain editingDomain, 
			String profileName) 
	{
		// Fist look in all loaded resources for a matching profile name
		EList<Resource> list = UMLModeler.getEditingDomain().getResourceSet().getResources();
		// Only the first object of each resource's content tree is checked, and the name must
		// match exactly.
		for (Resource resource : list) {
			TreeIterator<EObject> treeIterator = resource.getAllContents();
			if (treeIterator.hasNext()) {
				EObject firstObject = treeIterator.next();
				if (firstObject instanceof Profile) {
					Profile profile = (Profile) firstObject;
					if (profileName.equals(profile.getName())) {
						return profile;
					}
				}
			}
		}
		// Second:
		// search for a matching extension point entry and to let the editing
		// domain try to load it
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IExtensionPoint point = reg.getExtensionPoint(UML_PROFILE_EXTENSION_POINT_ID);
		if (point != null) {
			IExtension[] extensions = point.getExtensions();
			for (IExtension extension : extensions) {
				IConfigurationElement[] configurationElements = extension
						.getConfigurationElements();
				for (IConfigurationElement configurationElement : configurationElements) {
					String path = configurationElement.getAttribute(KEYWORD_PATH_ATTRIBUTE);

					// First check the default profile for uml:
					// /profiles/<name>.epx
					if (path.startsWith("profiles/")) {
						path = "pathmap://UML2_MSL_PROFILES/" + path.substring(9);
					}
					
					boolean isProfileFile = UnloadedItem.isProfileFile(editingDomain, path, UML_PROFILE_FILE_EXTENSION, profileName);					
					
					// If it is a profile file, try to open it
					if (isProfileFile) {
						URI uri = URI.createURI(path);
						// A contribution that fails to open is skipped and the search goes on with
						// the next entry.
						try {
							return UMLModeler.openProfile(uri);
						} catch (IOException e) {
							// Expected!
							// Cannot load, perhaps the path is wrong
							// continue using the next profile in the list
						}
					}
				}
			}
		}
		// Third:
		// search for a matching UML profile file in the workspace
		String path = UnloadedItem.findProfileFileInWorkspace(profileName, UML_PROFILE_FILE_EXTENSION);
		if (path != null)
		{			
			// A workspace file is only accepted if the opened profile carries the requested name;
			// otherwise, or on IOException, the result is null.
			URI uri = URI.createFileURI(path);
			try 
			{
				Profile profile = UMLModeler.openProfile(uri);
				if (profileName.equals(profile.getName())) 
				{
					return profile;
				} 
			} catch (IOException e) 
			{
				return null;
			}
		}
		
		return null;
	}

	/**
	 * Returns a set of unloaded library resources which have been registered in
	 * the UML editor
	 * 
	 * @return set of library resources
	 */
	public Set<UnloadedItem> getUnloadedLibraries(boolean skipPredefined) {
		// Gives one item per contributed library entry, tagged with the name of the contributing
		// plug-in.
		Set<UnloadedItem> res = new HashSet<UnloadedItem>();
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IExtensionPoint point = reg
				.getExtensionPoint(UML_LIBRARY_EXTENSION_POINT_ID);
		if (point != null) {
			IExtension[] extensions = point.getExtensions();
			for (IExtension extension : extensions) {
				IConfigurationElement[] configurationElements = extension
						.getConfigurationElements();
				for (IConfigurationElement configurationElement : configurationElements) {
					String name = configurationElement.getAttribute(KEYWORD_NAME_ATTRIBUTE);
					String path = configurationElement.getAttribute(KEYWORD_PATH_ATTRIBUTE);

					// A predefined library adds nothing to the result when skipping is requested.
					if (skipPredefined && predefinedLibraryNames.contains(name)) {
						path="";
					} else {
						String contributor = extension.getContributor()
								.getName();
						res.add(new UnloadedItem(configurationElement.getAttribute(KEYWORD_NAME_ATTRIBUTE), path,
								contributor));
					}
				}
			}
		}
		return res;
	}

	/**
	 * Loads an (unloaded) UML resource to the UML editing domain
	 * 
	 * @param unloadedItem The (unloaded) resource
	 * @return the root element or the new loaded element
	 */
	public EModelElement loadItem(
			TransactionalEditingDomain editingDomain, 
			UnloadedItem unloadedItem) 
	{
		String path = unloadedItem.getPath();

		URI uri;
		// Paths starting with "pathmap" or "platform" are parsed as URIs. Anything else is taken
		// as a file system path, and createFileURI converts it to a file URI.
		if (path.startsWith("pathmap")) {
			uri = URI.createURI(path);
		} else if (path.startsWith("platform")) {
			uri = URI.createURI(path);
		} else {
			uri = URI.createFileURI(path);
		}
		try {
			// Only IOException is mapped to null; other exceptions reach the caller.
			EModelElement item = UMLModeler.openModelResource(uri);
			getFileName(item);
			return item;
		} catch (IOException e1) {
			return null;
		}
	}

	/**
	 * Loads the resource at the given location and returns its profile
	 * 
	 * @param location The URI of the profile resource
	 * @return the profile, or null if the resource does not contain exactly one profile
	 */
	public Profile getProfileFromFile(String location) 
	{
		Profile profile = null;
		URI uri = URI.createURI(location);
		Resource resource = UMLModeler.getEditingDomain().getResourceSet().getResource(
				uri, true);
		if (resource != null) 
		{
			// Accepts a resource only when it has exactly one root and that root is a Profile.
			EList<EObject> contents = resource.getContents();
			if (contents.size()==1 && contents.get(0) instanceof Profile) 
			{
				profile = (Profile) contents.get(0);
			}
		}
		return profile;
	}

	/**
	 * Get a set of all opened models, i.e., the resources containing UML
	 * trees.
	 */
	public Set<org.eclipse.emf.ecore.EModelElement> getAllOpenedModels(TransactionalEditingDomain transactionalEditingDomain) 
	{
    	Set<org.eclipse.emf.ecore.EModelElement> res = new HashSet<org.eclipse.emf.ecore.EModelElement>();
		res.addAll(UMLModeler.getOpenModelRoots());
		return res;
	}

	/**
	 * Returns all opened profiles, one per guid
	 * 
	 * @return set containing all loaded profiles
	 */
	public Set<org.eclipse.emf.ecore.EModelElement> getAllOpenedProfiles(
			TransactionalEditingDomain transactionalEditingDomain) 
	{
		Set<org.eclipse.emf.ecore.EModelElement> set;
		EList<Resource> list = UMLModeler.getEditingDomain().getResourceSet().getResources();
		// Profiles are keyed by their URI fragment within their resource. When two resources hold
		// the same fragment, the one visited later wins, giving one profile per fragment. Only
		// top-level contents are inspected.
		Map<String,org.eclipse.emf.ecore.EModelElement> guidMap = new HashMap<String,org.eclipse.emf.ecore.EModelElement>();
		for (Resource resource : list) 
		{
			for (EObject eObject : resource.getContents()) 
			{
				if (eObject instanceof Profile) 
				{
					Profile profile = (Profile) eObject;
					String guid = profile.eResource().getURIFragment(profile);
					guidMap.put(guid, profile);
				}
			}
		}
		set = new HashSet<org.eclipse.emf.ecore.EModelElement>(guidMap.values());
		return set;
	}

	/**
	 * Creates a model with the given file name in a folder.
	 */
	public org.eclipse.uml2.uml.Package createModelResource(IResource container, String modelFileName, boolean isModel) 
	{			
		org.eclipse.uml2.uml.Package rootItem = null;
		// With a container at /ws/p and the name "M" (or "M.emx", which the model file page
		// accepts), the file becomes /ws/p/M.emx (on a system using "/").
		String absoluteModelFilePath = container.getLocation().toOSString() + 
			File.separator + modelFileName.replaceFirst("(?i)\\." + UML_MODEL_FILE_EXTENSION + "$", "") + "." + UML_MODEL_FILE_EXTENSION;
		// isModel picks a Model root; otherwise the root is a plain Package.
		if (isModel) 
		{
			rootItem = (org.eclipse.uml2.uml.Package)UMLModeler.createModelResource(Model.class, absoluteModelFilePath);
		} 
		else 
		{
			rootItem = (org.eclipse.uml2.uml.Package)UMLModeler.createModelResource(org.eclipse.uml2.uml.Package.class, absoluteModelFilePath);
		}
		try 
		{ 
			// The new resource is saved at once. A save failure becomes an unchecked exception
			// naming the model.
			UMLModeler.saveModelResource(rootItem);
		} 
		catch (IOException e) 
		{
			throw new RuntimeException("The model '" + rootItem.getName() + "' could not be saved.");
		}
		return rootItem;
	}

	/**
	 * Returns the name of a resource containing the given element, if present 
	 */
	public String getFileName(EModelElement element) 
	{
		// Yields the last URI segment of the logical resource's root, e.g. "M.emx".
		URI uri = UMLModeler.getLogicalResource(element)
				.getRootResource().getURI();
		return uri.lastSegment();
	}

	/**
	 * Opens an existing resource.
	 */
	public EModelElement openModelResource(String absoluteModelFilePath) 
	{
		try {
			return UMLModeler.openModelResource(URI.createFileURI(absoluteModelFilePath));
		} catch (IOException e) 
		{
			throw new RuntimeException("Could not open model file: " + absoluteModelFilePath);
		}
	}

	/** 
	 * Returns the Eclipse SWT Image for the given UML item 
	 */
	public Image getItemImage(
			Device device, 
			EModelElement item) 
	{
		// Diagrams never get an image here.
		if (item instanceof Diagram) {
			return null;
		}
		if (item instanceof Element) 
		{
			// An icon from an applied stereotype takes precedence over the IconService icon.
			org.eclipse.uml2.uml.Image umlImage = getStereotypeImage((Element)item);
			if (umlImage != null)
			{
				return UmlSwtImageMap.get(umlImage);				
			}

			// It seems that Eclipse UML models and UML profiles
			// do not have a name image, return the default image

			// A bit cheesy, but UML model elements do have an adapter, but
			// diagrams and MARTE elements don't.
			// The IconService can return the icon for all UML model element,
			// including MARTE elements, but not for Diagrams
			// The code below tries to load the icon for an UML model element
			// and returns null for diagrams and MARTE elements
			try {
				EObjectAdapter adaptable = new EObjectAdapter(
						(org.eclipse.uml2.uml.Element) item);
				Image image = IconService.getInstance().getIcon(adaptable);

				return image;
			} catch (Exception e) {
				return null;
			} 
		} 
		else 
		{
			return null;
		}
	}

	
	/** 
	 * this method retrieve the icon for a stereotype application from the first applied stereotype that has an icon
	 * @param element : the uml element that we look for icon
	 * @return the UML Image
	 */
	private org.eclipse.uml2.uml.Image getStereotypeImage(Element element) {
		// retrieve the first icon containing ExtendedImage:icon that willl be used. 

		for (Stereotype stereotype : element.getAppliedStereotypes()) {
			org.eclipse.uml2.uml.Image umlImage = getStereotypeUmlImage(stereotype);
			if (umlImage != null) {
				return umlImage;
			}
		}
		return null;
	}

	/**
	 * Returns the Eclipse SWT Image for the given stereotype or element 
	 */
	public Image getStereotypeImage(
			Device device, 
			EModelElement item, 
			Map<String, String> markMap) 
	{
		// Only a Stereotype can supply its own ExtendedImage icon. Otherwise, only stereotypes of
		// the "UPIA" profile are looked up as registered element types, whose id is the fixed
		// prefix plus the stereotype name.
		org.eclipse.uml2.uml.Image umlImage = getStereotypeUmlImage(item);
		if (umlImage == null) 
		{
			// it seems that Eclipse UML models do not have a name image, return
			// the default image
			if  (item != null )
			{
				if (item instanceof Stereotype){
					Stereotype stereotype = (Stereotype)item;
					String profileName = stereotype.getProfile().getName();
					String idStereotype="";
					if ("UPIA".equals(profileName)) {
						idStereotype = "com.ibm.xtools.updm."+((Stereotype) item).getName();
					} 
					
					IElementType elementType = ElementTypeRegistry.getInstance().getType(idStereotype);
					if (elementType !=null){
						return IconService.getInstance().getIcon(elementType);
					}
				}
			}
		}
		return UmlSwtImageMap.get(umlImage);
	}

	/**
	 * Both maps are filled only by getStereotypeUmlImage. The first stops the same UML image from
	 * being decoded twice, and the second lets getImageName map an SWT image back to its
	 * stereotype.
	 */
	final private Map<Image, Stereotype> imageStereotypeMap = new HashMap<Image,Stereotype>();
	final private Map<org.eclipse.uml2.uml.Image,Image> UmlSwtImageMap = new HashMap<org.eclipse.uml2.uml.Image,Image>();
	
	/** 
	 * Trigger the eclipse start
	 */
	public void startup() 
	{
		Startup.initiate();
	}

	/**
	 * Returns true if this kind of model element can own a component package
	 * relationships
	 */
	public boolean isComponentRelationshipOwner(EClass eClass) {
		// Only the ComponentRealization class counts as an owner.
		if (UMLPackage.eINSTANCE.getComponentRealization().equals(eClass)) {
			return true;
		}
		return false;
	}

	/**
	 * Get the uml image of the extended image of type icon
	 */
	private org.eclipse.uml2.uml.Image getStereotypeUmlImage(EModelElement item) {
		if (item != null) {
			if (item instanceof Stereotype) {
				
				// Icons are tried in order. An icon already cached is returned at once. Otherwise
				// the first icon that has the ExtendedImage stereotype, usage hint "Icon" and
				// non-null data is decoded and cached. Other icons are skipped.
				for (org.eclipse.uml2.uml.Image umlImage : ((Stereotype) item).getIcons()) {
					
					// check if already exists in the map
					Image swtImage = UmlSwtImageMap.get(umlImage);
					if (swtImage != null) {
						return umlImage;
					}
	
					Stereotype extendedImage = umlImage.getAppliedStereotype("ProfileBase::ExtendedImage");
					if (extendedImage != null) {
						Object usageHint = umlImage.getValue(extendedImage, "usageHint");
						if (usageHint instanceof EnumerationLiteral && "Icon"
								.equals(((EnumerationLiteral) usageHint).getName())) {
							
							byte[] imageData = (byte[]) umlImage.getValue(extendedImage, "data");
							if (imageData != null) {
								InputStream inputStream = new ByteArrayInputStream(imageData);
								swtImage = new Image(null, inputStream);
								UmlSwtImageMap.put(umlImage, swtImage);
								imageStereotypeMap.put(swtImage, (Stereotype) item);
								return umlImage;
							}
						}
					}
				}
			} 
		}
		return null;
	}	
	/**
	 * Gets the item from the image. 
	 * 
	 */
	public String getImageName(Image image){		
		// Returns the stereotype's URI fragment, or null for images not created from a stereotype
		// icon in this class.
		Stereotype stereotype = imageStereotypeMap.get(image);		
		if (stereotype == null) 
			{return null;}		
		else 
			{return stereotype.eResource().getURIFragment(stereotype);}
	}
	
	/**
	 * Loading is never handled here, and the matching loadItem returns the item unchanged.
	 */
	public boolean isLoadHandled(EModelElement item) {
		return false;
	}

	public EModelElement loadItem(TransactionalEditingDomain ted, EModelElement item) {
		return item;
	}

	public void adjustItemAfterCreation(EModelElement item) {
		// Do nothing
	}
	

}
