/*
 * Implements the tool-adapter model-access contract on top of Papyrus and EMF. It finds UML
 * profiles, loads library and profile packages into editing domains and lists the root packages of
 * open Papyrus editors. It also resolves images for elements and stereotypes, maps resources to
 * logical file names and creates new Papyrus models. Loaded packages are cached per transactional
 * editing domain and path, and loads without a domain share a lazily created static domain. The
 * constructor publishes the instance in DEFAULT and registers it with PapyrusService, so
 * curEditingDomain follows the domain reported last. Model creation turns the static isOn flag off
 * until the new model is saved, which changes what isLoadHandled answers meanwhile.
 */
package com.jalroria.mma.papyrus;

import com.jalroria.mma.api.ActivationUtilities;
import com.jalroria.mma.tooladapters.IModelAccess;
import com.jalroria.mma.tooladapters.IUIAccess;
import com.jalroria.mma.tooladapters.UnloadedItem;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.papyrus.editor.PapyrusMultiDiagramEditor;
import org.eclipse.papyrus.infra.architecture.ArchitectureDescriptionUtils;
import org.eclipse.papyrus.infra.architecture.ArchitectureDomainManager;
import org.eclipse.papyrus.infra.core.resource.ModelSet;
import org.eclipse.papyrus.infra.core.resource.ModelsReader;
import org.eclipse.papyrus.infra.core.resource.TransactionalEditingDomainManager;
import org.eclipse.papyrus.infra.core.services.ExtensionServicesRegistry;
import org.eclipse.papyrus.infra.core.services.ServiceException;
import org.eclipse.papyrus.infra.core.services.ServicesRegistry;
import org.eclipse.papyrus.infra.services.resourceloading.util.LoadingUtils;
import org.eclipse.papyrus.infra.ui.editor.IMultiDiagramEditor;
import org.eclipse.papyrus.infra.ui.util.EditorUtils;
import org.eclipse.papyrus.uml.diagram.wizards.command.NewPapyrusModelCommand;
import org.eclipse.papyrus.uml.tools.utils.ElementUtil;
import org.eclipse.papyrus.uml.tools.utils.ImageUtil;
import org.eclipse.papyrus.uml.tools.utils.PackageUtil;
import org.eclipse.papyrus.uml.tools.utils.StereotypeUtil;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Image;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.resource.UMLResource;

/**
 * Each constructed instance replaces DEFAULT and registers itself as a listener. nullDomain,
 * curEditingDomain and isOn are static, so every instance sees and changes the same values.
 */
@SuppressWarnings("restriction")
public class ModelAccess implements IModelAccess, IUIAccess.IEditingDomainListener {

    /**
     * Wraps a PackageUtil.loadPackage call so it can be handed to Display.syncExec. run stores the
     * result on the UI thread, and the calling thread reads it through getPackage once syncExec
     * has returned.
     */
    private final static class LoadPackageRunnable implements Runnable {
        private final URI uri;
        private final TransactionalEditingDomain ted;
        /**
         * Stays null until run has executed.
         */
        private org.eclipse.uml2.uml.Package _package = null;
        
        private LoadPackageRunnable(URI uri, TransactionalEditingDomain ted) {
            super();
            this.uri = uri;
            this.ted = ted;
        }

        @Override
        public void run() {
            _package = PackageUtil.loadPackage(this.uri, this.ted.getResourceSet());           
        }
        
        public org.eclipse.uml2.uml.Package getPackage() {
            return _package;
        }
    }
    
    private final static String KEYWORD_NAME_ATTRIBUTE = "name"; //$NON-NLS-1$
    private final static String KEYWORD_PATH_ATTRIBUTE = "path"; //$NON-NLS-1$
    private final static String UML_FILE_EXTENSION = "uml";
    private final static String KEYWORD_PROFILE = "PROFILE";

    private static String PROTOCOL = "file://"; //$NON-NLS-1$
    
    /**
     * Holds the most recently constructed instance.
     */
    public static ModelAccess DEFAULT;

    /**
     * Created on the first loadItem call that gets a null domain, over a fresh ResourceSetImpl,
     * and kept afterwards. All domain-less loads therefore share one resource set and one cache
     * entry in loadedModels.
     */
    private static TransactionalEditingDomain nullDomain;  
    /**
     * Written only by editingDomainChanged, and only when the reported domain is transactional;
     * any other domain leaves the previous value in place.
     */
    private static TransactionalEditingDomain curEditingDomain;

    // Keeps loaded models per editing domain, keyed by path
    private Map<TransactionalEditingDomain, Map<String, EModelElement>> loadedModels = new HashMap<TransactionalEditingDomain, Map<String, EModelElement>>();
    Map<String, Resource> resourceMap = new HashMap<String, Resource>();
    /**
     * Receives UML images found for stereotypes and SWT images created from icon paths, and
     * answers getImageName lookups for those SWT images.
     */
    ImageStore imageStore = new ImageStore();
    
    public ModelAccess() {
        DEFAULT = this;
        PapyrusService.addEditingDomainListener(this);
    }
    
    public TransactionalEditingDomain getEditingDomain() {
        return curEditingDomain;
    }
    
    /**
     * Searches in a fixed order and returns the first match. The order is: resources already in
     * the given domain, profile roots of every open Papyrus editor, profiles contributed through
     * the profile extension point, and a matching .uml file in the workspace loaded through
     * loadItem. Returns null when none of these yields a profile with that name. A null domain
     * skips the first step.
     */
    public Profile getProfile(TransactionalEditingDomain editingDomain, String profileName) {
    	if (editingDomain != null) {
	    	ResourceSet resourceSet = editingDomain.getResourceSet();
	        if (resourceSet != null) {
		    	EList<Resource> list = resourceSet.getResources();
		    	for (Resource resource : list) {
		    		TreeIterator<EObject> treeIterator = resource.getAllContents();
		    		// Only the first object of each resource's content tree is tested, so a
		    		// resource whose first object is not a Profile is passed over here.
		    		if (treeIterator.hasNext()) {
			    		EObject eObject = treeIterator.next();
			    		if (eObject instanceof Profile) {
			    			Profile rootProfile = (Profile)eObject;
			    			Profile profile = getProfile(rootProfile, profileName);
			    			if (profile != null)
			    				return profile;
			    		}
		    		}
		    	}
	        }
    	}
    	// A null domain makes the helper collect profile roots across all open editors, not just
    	// this domain. Any exception is swallowed so the registry and workspace fallbacks still
    	// run.
    	try {
	    	Set<EModelElement> items = getAllOpenedModelsHlp(null, true);
	        for (Iterator<EModelElement> iterator = items.iterator(); iterator.hasNext();) {
	        	EModelElement element = iterator.next();
	        	if (element instanceof Profile) {
	        		Profile profile = getProfile((Profile)element, profileName);
	        		if (profile != null)
	        			return profile;
	        	}
	        }
    	} catch (Exception e) {
    		
    	}
        
        Profile profile = findRegisteredProfile(editingDomain, profileName);
        if (profile != null)
        	return profile;
        
        String filePath = UnloadedItem.findProfileFileInWorkspace(profileName, UML_FILE_EXTENSION);
        if (filePath != null) {
        	// The PROFILE keyword as item name makes loadItem build a filesystem file URI from
        	// filePath instead of a platform-resource URI.
        	UnloadedItem unloadedProfile = new UnloadedItem(KEYWORD_PROFILE, filePath, "");
            EModelElement loadedItem = loadItem(editingDomain, unloadedProfile);
	        // If the load fails or the root is not a Profile, control falls through to null. A
	        // Profile root without the wanted name anywhere in its nested profiles also yields
	        // null.
	        if (loadedItem instanceof Profile) {
	    		profile = getProfile((Profile)loadedItem, profileName);
	        	return profile;
	        }
        }
        
        return null;
    }

    /**
     * Walks every configuration element of the profile extension point and asks
     * UnloadedItem.isProfileFile whether its path attribute fits the name. For each accepted path
     * it loads the resource and searches each top-level Profile recursively. An exception for one
     * contribution is swallowed and the scan moves on to the next one. Returns null when the
     * extension point is absent or nothing matches.
     */
    private Profile findRegisteredProfile(TransactionalEditingDomain editingDomain, String profileName) {
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IExtensionPoint point = registry.getExtensionPoint("org.eclipse.papyrus.uml.extensionpoints.UMLProfile");
        if (point != null) {
            IExtension[] extensions = point.getExtensions();
            for (IExtension extension : extensions) {

                IConfigurationElement[] configElements = extension.getConfigurationElements();

                for (final IConfigurationElement configurationElement : configElements) {
                    String path = configurationElement.getAttribute(KEYWORD_PATH_ATTRIBUTE);
                    if (UnloadedItem.isProfileFile(editingDomain, path, UML_FILE_EXTENSION, profileName)) {
                        try {
                        	URI uri = URI.createURI(path);
                        	// Passing true demand-loads the resource into the given domain's
                        	// resource set, so it stays in that set after the search.
                        	Resource resource = editingDomain.getResourceSet().getResource(uri, true);
                    		List<EObject> objects = resource.getContents();
                    		for (EObject eObject : objects) {
        						if (eObject instanceof Profile) {
        						 	Profile profile = getProfile((Profile)eObject, profileName);
        						 	if (profile != null)
        						 		return profile;
        						}
    						}
                        } catch (Exception e) {
                        }
                    }
                }
            }
            return null;
        } else {
            return null;
        }
	}

	/**
	 * Depth-first search. It checks this profile's own name, then recurses only into nested
	 * packages that are Profiles, so profiles nested inside plain packages are not reached.
	 * Example: root A holds profile B, which holds profile C; looking for "C" tests A, then B,
	 * then C. profileName must not be null, since equals is called on it.
	 */
	private Profile getProfile(Profile profile, String profileName) {
    	if (profileName.equals(profile.getName()))
    		return profile;
    	
    	for (Iterator iterator = profile.getNestedPackages().iterator(); iterator.hasNext();) {
    		org.eclipse.uml2.uml.Package nestedPackage = (org.eclipse.uml2.uml.Package) iterator.next();
    		if (nestedPackage instanceof Profile) {
    			Profile nestedProfile = getProfile((Profile)nestedPackage, profileName);
    			if (nestedProfile != null)
    				return nestedProfile;
    		}
    	}
    	return null;
	}
    
	/**
	 * Look for predefined libraries
	 */
    public Set<UnloadedItem> getUnloadedLibraries(boolean skipPredefined) {
        Set<UnloadedItem> res = new HashSet<>(); 
        
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IExtensionPoint point = registry.getExtensionPoint("org.eclipse.papyrus.uml.extensionpoints.UMLLibrary");
        if (point != null) {
            IExtension[] extensions = point.getExtensions();
            for (IExtension extension : extensions) {

                IConfigurationElement[] configElements = extension.getConfigurationElements();
                String contributor = extension.getContributor().getName();

                for (IConfigurationElement configurationElement : configElements) {
                    res.add(new UnloadedItem(configurationElement.getAttribute(KEYWORD_NAME_ATTRIBUTE), 
                            configurationElement.getAttribute(KEYWORD_PATH_ATTRIBUTE), contributor));
                }
            }
        }
        
        return res;
    }
    
    /**
     * Load a given item
     */
    public EModelElement loadItem(TransactionalEditingDomain ted, UnloadedItem unloadedItem) {
        if (ted == null) {
            if (nullDomain == null) {
                ResourceSet resourceSet = new ResourceSetImpl();
                nullDomain = TransactionalEditingDomainManager.createTransactionalEditingDomain(resourceSet);             
            }
            ted = nullDomain;           
        }

        try {
            Map<String, EModelElement> loaded = loadedModels.get(ted);
            if (loaded != null) {
                EModelElement metaModel = loaded.get(unloadedItem.getPath());
                if (metaModel != null) {
                    return metaModel;
                }
            }
      
            String path = unloadedItem.getPath();
            org.eclipse.uml2.uml.Package pkg = null;
            URI uri;
            
            // These are substring tests, so a path containing "pathmap" or "platform" anywhere is
            // parsed directly as a URI.
            if (path.contains("pathmap")) { //$NON-NLS-1$
				uri = URI.createURI(path);
				pkg = loadPackage(uri, ted);
			} else if (path.contains("platform")) { //$NON-NLS-1$
				uri = URI.createURI(path);
				pkg = loadPackage(uri, ted);
			} else {
				String name = unloadedItem.getName();
				if (KEYWORD_PROFILE.equals(name)) {
					uri = URI.createFileURI(path); // path is the file path in this specific case
				} else {
					// The true argument percent-encodes characters such as spaces in the path
					// segments.
					uri = URI.createPlatformResourceURI(path, true);
				}
				pkg = loadPackage(uri, ted);
			}
            
            if (loaded == null) {
                loaded = new HashMap<>();
                loadedModels.put(ted, loaded); 
            }
            // A null package is stored too. Because the lookup above treats a null entry as a
            // miss, that path is loaded again on the next call.
            loaded.put(path, pkg);

            // Fired only for fresh loads; cache hits return before reaching this point.
            ActivationUtilities.modelLoaded(pkg, uri);

            return pkg;
        } catch (Exception ex) {
        }
        
        return null;
    }

	/**
	 * Loads directly when already on the display thread. Otherwise it blocks in syncExec until the
	 * UI thread has run the load, then returns what the runnable captured.
	 */
	private org.eclipse.uml2.uml.Package loadPackage(URI uri, TransactionalEditingDomain ted) {
		if (Thread.currentThread() == Display.getDefault().getThread()) {
            return PackageUtil.loadPackage(uri, ted.getResourceSet());
        } else {
            LoadPackageRunnable runnable = new LoadPackageRunnable(uri, ted);
            Display.getDefault().syncExec(runnable);
            return runnable.getPackage();
        }
	}
    
    /**
     * Non-proxies are returned unchanged. For a proxy, the domain's resource set must be a Papyrus
     * ModelSet, or the cast throws ClassCastException. The proxy's resource is loaded through the
     * command stack, then the object is looked up by the full proxy URI.
     */
    public EModelElement loadItem(TransactionalEditingDomain ted, EModelElement item) {
        if (item instanceof InternalEObject && item.eIsProxy()) {
            final ModelSet set = (ModelSet) ted.getResourceSet();
            final InternalEObject internal = (InternalEObject) item;
            final URI uriProxy = internal.eProxyURI();
            // Example: proxy platform:/resource/p/m.uml#_a becomes platform:/resource/p/m.uml
            // after trimFragment and platform:/resource/p/m after trimFileExtension. LoadingUtils
            // receives this extension-less URI.
            final URI uriTrim = uriProxy.trimFragment().trimFileExtension();

            // Marked NonDirtying so that executing the load on the command stack does not flag the
            // model as modified. Load failures are swallowed in redo, so the lookup below may find
            // nothing.
            class LoadCommand extends AbstractCommand implements AbstractCommand.NonDirtying {

                @Override
                public void redo() {
                    try {
                        LoadingUtils.loadResourcesInModelSet(set, uriTrim);
                   } catch (final Exception e) {
                    }   
                }

                @Override
                public void execute() {
                    redo();
                    
                }

                @Override
                public boolean canExecute() {
                    return true;
                }
            }
            
            ted.getCommandStack().execute(new LoadCommand());
            // false forbids demand loading here, so the result is null when the command did not
            // bring the object's resource in.
            return (EModelElement) set.getEObject(uriProxy, false);
        }
        return item;
    }
    
    /**
     * Actual loading of a resource file
     */
    @Override
	public Element openModelResource(String fileName) {
        ResourceSet resourceSet = new ResourceSetImpl();
        TransactionalEditingDomain ted = TransactionalEditingDomainManager.createTransactionalEditingDomain(resourceSet);

        Resource resource = ted.createResource(PROTOCOL + fileName);
        try {
            if (resource == null) {
                throw new RuntimeException(fileName + " cannot be loaded");
            }
            // load(null) reads the file with default options; an already-loaded resource is not
            // read again.
            if (!resource.isLoaded()) {
                resource.load(null);
            }
        } catch (IOException e) {
            throw new RuntimeException(fileName + " cannot be loaded");
        }
        
        List<EObject> contents;
        Element root = null;
        contents = resource.getContents();
        if (!contents.isEmpty()) {
            // getObjectByType returns the first content object that is a UML Element, so non-UML
            // objects at the head of the contents are skipped.
            root = (Element) EcoreUtil.getObjectByType(contents, UMLPackage.Literals.ELEMENT); 
        }
        
        if (root == null) {
            throw new RuntimeException("Internal error, " + fileName + " does not contain a root");
        }
       
        if (!(root instanceof org.eclipse.uml2.uml.Package)) {
            throw new RuntimeException(fileName + "  does not contain a valid root element");
        }
        
        return root;
    }

	@Override
	public Set<EModelElement> getAllOpenedModels(TransactionalEditingDomain sourceTed) {
		return getAllOpenedModelsHlp(sourceTed, false);
	}

	@Override
	public Set<EModelElement> getAllOpenedProfiles(TransactionalEditingDomain sourceTed) {
		return getAllOpenedModelsHlp(sourceTed, true);
	}

	/**
	 * Only Papyrus multi-diagram editors with a transactional domain are visited, and only the one
	 * equal to sourceTed unless sourceTed is null. Each resource contributes its first UML Package
	 * if it has no container. The uris set is shared across all editors, so a root reached from
	 * two editors is added once. profiles=true keeps only Profile roots and false keeps only
	 * non-Profile roots. With no editors the result is an empty set.
	 */
	private Set<EModelElement> getAllOpenedModelsHlp(TransactionalEditingDomain sourceTed, boolean profiles) {
		Set<EModelElement> res = new HashSet<EModelElement>();
        
        IMultiDiagramEditor[] editors = EditorUtils.getMultiDiagramEditors();
        Set<String> uris = new HashSet<>();
        if (editors != null) {
            for (IMultiDiagramEditor editor : editors) {
                if (editor instanceof PapyrusMultiDiagramEditor) {
                    PapyrusMultiDiagramEditor papyrusMultiDiagramEditor = (PapyrusMultiDiagramEditor) editor;
                    EditingDomain editingDomain = papyrusMultiDiagramEditor.getEditingDomain();
                    if (editingDomain instanceof TransactionalEditingDomain &&
                    		(sourceTed == null || editingDomain.equals(sourceTed))) {  // filter to current editing domain
                    	TransactionalEditingDomain ted = (TransactionalEditingDomain)editingDomain;
                    	ResourceSet resourceSet = ted.getResourceSet();
                        EList<Resource> list = resourceSet.getResources();
                        for (Resource resource : list) {
                        	List<?> contents = resource.getContents();
                        	org.eclipse.uml2.uml.Package root = 
                        			(org.eclipse.uml2.uml.Package) EcoreUtil.getObjectByType(contents, UMLPackage.Literals.PACKAGE);
                        	// Only packages without a container count as roots. A root whose URI
                        	// (UML2 3.1 packages have none: the root object's own URI) was already
                        	// seen in another resource or editor is skipped.
                        	if (root != null && root.eContainer() == null) {
                        		String uri = EcoreUtil.getURI(root).toString();
                        		if (uri != null) {
                        			if (uris.contains(uri)) {
                        				// already in a domain
                        				continue;
                        			}
                        			uris.add(uri);
                        		}
                        		// Each root lands in exactly one of the two kinds of result,
                        		// chosen by whether it is a Profile.
                        		if (profiles && root instanceof Profile) {
	                        		res.add((EModelElement) root);
	                        	} else if (! profiles && ! (root instanceof Profile)) {
	                        		res.add((EModelElement) root);
	                        	}
                        	}
                        }
                    }
                }
            }
            return res;
        }
        return res;
	}
	
	@SuppressWarnings("unchecked")
	private Image getStereotypeIcon(Element element) {
	    EList<Stereotype> appliedStereotypes = element.getAppliedStereotypes();
	    if (appliedStereotypes != null && !appliedStereotypes.isEmpty()) {
		    for (Iterator iterator = appliedStereotypes.iterator(); iterator.hasNext();) {
		    	Stereotype stereotype = (Stereotype) iterator.next();
		    	Image image = ElementUtil.getStereotypeImage(element, stereotype, "icon");
		    	if (image != null)  {
		    		imageStore.storeUml2Image(element, stereotype, image);
		    		return image;
		    	}
		     }
	    }
	    return null;
	}
	
	
	/**
	 * UML elements get their first stereotype icon through the Papyrus image registry, and yield
	 * null when no applied stereotype has an icon. Diagrams get an SWT image created on the device
	 * from the icon URI DiagramAccess supplies. Any other item gives null.
	 */
	public org.eclipse.swt.graphics.Image getItemImage(Device device, EModelElement item) {
		if (item instanceof Element) {
			Image image = getStereotypeIcon((Element)item);
			if (image == null) {
				String iconUri = ElementTypeAccess.getIconPath(item);
				if (iconUri == null) {
					return null;
				}
				return null;
			}
			return org.eclipse.papyrus.uml.diagram.common.Activator.getImageInRegistry(image, null);
		} else if (item instanceof Diagram) {
			String uri = DiagramAccess.DEFAULT.getDiagramIconUri(item);
			if (uri == null)
				return null; 
			return UiUtilities.createSwtImage(device, uri);
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public org.eclipse.swt.graphics.Image getStereotypeImage(Device device, EModelElement item, Map<String, String> markMap) {
		if (item != null && item instanceof Stereotype) {
			Stereotype stereotype = (Stereotype)item;
			List<Image> availableImages = StereotypeUtil.getIcons(stereotype);
			if (availableImages.isEmpty()) {
				String imagePath = ElementTypeAccess.getStereotypeImagePath(stereotype.getQualifiedName());
				if (imagePath != null) {
					return imageStore.createAndStoreSwtImage(device, imagePath);
				} else {
					return null;
				}
			}
			Image umlImage = findImageVerifyingExpression(availableImages, markMap);
			if (umlImage == null) {
				// no image matches the marks: fall back to the first one
				umlImage = availableImages.get(0);
			}
			
			// false from storeUmlImage is what triggers the path-based fallback; true lets the UML
			// image go through the Papyrus registry.
			if (! imageStore.storeUmlImage(stereotype, umlImage)) {
				String imagePath = ElementTypeAccess.getStereotypeImagePath(stereotype.getQualifiedName());
				if (imagePath != null) {
					return imageStore.createAndStoreSwtImage(device, imagePath);
				} else {
					return null;
				}
			}
			return org.eclipse.papyrus.uml.diagram.common.Activator.getImageInRegistry(umlImage, null);
		}
		
		return null;
	}
	
	/**
	 * Returns the first image in list order whose expression holds against map. Returns null when
	 * none match, including for an empty list.
	 */
	public Image findImageVerifyingExpression(List<Image> images, Map<String, String> map) {
		Image image = null;
		for (Iterator<Image> it = images.iterator(); image == null && it.hasNext();) {
			Image current = it.next();
			if (evalExpression(current, map)) {
				image = current;
			}
		}
		return image;
	}
	
	/**
	 * Spaces are removed and the rest is split on "=". Exactly two tokens must remain, and the
	 * mark value must equal the literal. Example: "kind = abstract" becomes "kind" and "abstract",
	 * and matches when markMap maps kind to "abstract". "a=b=c" gives three tokens and fails.
	 * StringTokenizer skips empty tokens, so "=x" gives one token and fails, while "a==b" gives
	 * "a" and "b".
	 */
	private boolean evalExpression(Image image, Map<String, String> markMap) 
	{
		String propName = null;
		String literal = null;
		String expression = ImageUtil.getExpression(image);
		if (expression == null) {
			// an image without expression never matches
			return false;
		}
		// Only the space character is removed; tabs and other whitespace remain part of the
		// tokens.
		StringTokenizer sToken = new StringTokenizer(expression.replace(" ", ""), "=");
		if (sToken.countTokens() == 2) {
			propName = sToken.nextToken();
			literal = sToken.nextToken();
			
			if (markMap == null) {
				return false;
			}
			
			String val = markMap.get(propName);
			if(val != null && val.equals(literal)) {
				return true;
			}
		}	
		
		return false;
	}

	/**
	 * logical filename of item (not URI)
	 */
	@Override
	public String getFileName(EModelElement item) {
		// Finds the UML resource whose root Package equals item in item's editing domain, then
		// builds the name from its URI scheme. Example: platform:/resource/proj/a/m.uml gives
		// "proj/a/m.uml"; other platform URIs give "platform" followed by the path; other schemes
		// give the bare path. An IOException from getTopItem skips that resource, while any other
		// exception returns "". No match also gives "".
		TransactionalEditingDomain ted = TransactionUtil.getEditingDomain(item);
		ResourceSet resourceSet = ted.getResourceSet();
		EList<Resource> list = resourceSet.getResources();
		for (Resource resource : list) {
			try {
				if (resource instanceof UMLResource && 
						item.equals(getTopItem(resource))) {
					URI uri = resource.getURI();
					String scheme = uri.scheme();
					if ("pathmap".equals(scheme)) {
						String authority = uri.authority();
						// Example: if the authority LIB maps to platform:/plugin/org.x/models, the
						// target segments are plugin, org.x and models, so m.uml yields
						// "org.x/models/m.uml". An unmapped authority gives "pathmap:LIB/m.uml".
						URI targetUri = getPathmapLocation(authority);
						if (targetUri == null) {
							return scheme + ":" + authority + uri.path();
						}
						String[] segments = targetUri.segments();
						// The mapped target needs at least two segments; a shorter one throws
						// ArrayIndexOutOfBoundsException, which the catch below turns into "".
						String pluginName = segments[1];
						String suffix = "";
						for (int i = 2; i < segments.length; i++) {
							suffix += "/" + segments[i];
						}
						return pluginName + suffix + "/" + uri.lastSegment();
					}  else if ("platform".equals(scheme)) {
						String[] segments = uri.segments();
						if ("resource".equals(segments[0])) {
							String projectName = segments[1];
							String path = "";
							for (int i = 2; i < segments.length; i++) {
								path += "/" + segments[i];
							}
							return projectName + path;
						} else {
							return scheme + uri.path();
						}
					} else {
						return resource.getURI().path();
					}
				}
			} catch (IOException e) {
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}

	/**
	 * Scans the global URI_MAP and returns the target of the first entry found whose key has the
	 * given authority. Returns null when none does.
	 */
	private static URI getPathmapLocation(String authority) {
		Set<Map.Entry<URI, URI>> entries = URIConverter.URI_MAP.entrySet();
		for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
			Map.Entry<URI, URI> entry = (Map.Entry<URI, URI>) iterator.next();
			URI pathmap = entry.getKey();
			if (authority.equals(pathmap.authority())) {
				return entry.getValue();
			}
		}
		return null;
	}

	@Override
	public org.eclipse.uml2.uml.Package createModelResource(IResource container, String modelFileName, boolean isModel) {
		ArchitectureDomainManager manager = ArchitectureDomainManager.getInstance();	
		String contextId = manager.getDefaultArchitectureContextId();
		String[] viewpointsIds = new String[2];
		viewpointsIds[0] = "org.eclipse.papyrus.uml.analysis";
		viewpointsIds[1] = "org.eclipse.papyrus.uml.design";
		return createModelResourceHlp(container, modelFileName, contextId, viewpointsIds);
	}

	/**
	 * The steps run in this order: switch isOn off, start a registry holding only the ModelSet
	 * service, and create the .di model through NewPapyrusModelCommand. Then it executes the
	 * architecture's new-model command, saves, disposes the registry and switches isOn back on.
	 * isOn is restored before each return that follows. Only after a successful save is an editor
	 * opened on the file, and its root package returned.
	 */
	private org.eclipse.uml2.uml.Package createModelResourceHlp(IResource container, String modelFileName, String contextId, String[] viewpointsIds) {
		enableService(false);              
		ServicesRegistry registry = createServicesRegistry();
		ModelSet modelSet = null;
		try {
			modelSet = registry.getService(ModelSet.class);
		} catch (ServiceException e1) {
			e1.printStackTrace();
			enableService(true);
			return null;
		}
		ModelsReader reader = new ModelsReader();
		reader.readModel(modelSet);
		// Example: container /proj/models and name "m" give "/proj/models/m.di" where
		// File.separator is "/", hence platform:/resource/proj/models/m.di.
		String path = container.getFullPath().toOSString() + File.separator + modelFileName + ".di"; //$NON-NLS-1$
		URI uri = URI.createPlatformResourceURI(path, true);
		NewPapyrusModelCommand command = new NewPapyrusModelCommand(modelSet, uri);
		TransactionalEditingDomain editingDomain = modelSet.getTransactionalEditingDomain();
		editingDomain.getCommandStack().execute(command);
		ArchitectureDescriptionUtils arc = new ArchitectureDescriptionUtils(modelSet);
		Command command2 = arc.createNewModel(contextId, viewpointsIds);
		
		TransactionalEditingDomain ted = modelSet.getTransactionalEditingDomain();
		ted.getCommandStack().execute(command2);
		
		boolean saved = false;
		try {
			modelSet.save(new NullProgressMonitor());
			saved = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			registry.disposeRegistry();
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		enableService(true);
		// A failed save returns null without opening any editor.
		if (!saved) {
			return null;
		}
		IFile file = null;
		if (container instanceof IFolder) {
			// The file handed to the editor is looked up by modelFileName exactly as passed.
			// Containers other than folders and projects leave file null.
			file = ((IFolder)container).getFile(modelFileName);
		} else if (container instanceof IProject) {
			file = ((IProject)container).getFile(modelFileName);
		}
		if (file == null) {
			return null;
		}
		org.eclipse.uml2.uml.Package rootPackage = openEditor(file);
		// The documentation profile is applied only while documentation-stereotype mode is on.
		if (PapyrusUnsafeModelAccess.isDocumentationStereotypeMode()) {
			applyDocumentationProfile(rootPackage);
		}
		return rootPackage;
	}

	/**
	 * Builds a registry from the extensions registered under the core id and starts only the
	 * ModelSet service; failures to start are swallowed. Protected so a subclass can supply a
	 * different registry.
	 */
	protected ServicesRegistry createServicesRegistry() {
		ServicesRegistry registry = null;
		try {
			registry = new ExtensionServicesRegistry("org.eclipse.papyrus.infra.core");
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		try {
			registry.startServicesByClassKeys(ModelSet.class);	
		} catch (ServiceException e) {
		} 
		return registry;
	}

	/**
	 * Applies the profile inside a RecordingCommand so the change runs as a write transaction on
	 * pkg's own domain. Any exception is swallowed, leaving pkg unchanged.
	 */
	private void applyDocumentationProfile(final org.eclipse.uml2.uml.Package pkg) {
		try {
			TransactionalEditingDomain ted = TransactionUtil.getEditingDomain(pkg);
		    ted.getCommandStack().execute(
		    	new RecordingCommand(ted, "Apply Documentation Profile", "") { //$NON-NLS-1$
					@Override
					protected void doExecute() {
						Profile profile = getDocumentationProfile(TransactionUtil.getEditingDomain(pkg)); 
						pkg.applyProfile(profile);
					}
		    	}
			);
		} catch (Exception e) {
		}
	}

	/**
	 * First looks for a top-level Profile named "Documentation" in the pathmap resource. If that
	 * finds nothing, or throws, it falls back to the extension-point search under the same name.
	 */
	private Profile getDocumentationProfile(TransactionalEditingDomain editingDomain) {
		try {
			URI uri = URI.createURI("pathmap://PAPYRUS_DOCUMENTATION/Papyrus.profile.uml");
    		Resource resource = editingDomain.getResourceSet().getResource(uri, true);
    		List<EObject> objects = resource.getContents();
    		for (EObject eObject : objects) {
				if (eObject instanceof Profile && "Documentation".equals(((Profile)eObject).getName())) {
				 	return (Profile)eObject;
				}
			}
			return findRegisteredProfile(editingDomain, "Documentation");
		} catch (Exception e) {
			return findRegisteredProfile(editingDomain, "Documentation");
		}
	}

	@Override
	public void startup() {
		ExplorerNavigatorHandler.registerExtensions();
	}

	/**
	 * Opens the file in the Papyrus editor on the active page, activating it. It returns the first
	 * non-profile root package of that editor's domain. Null when there is no active page or the
	 * editor cannot be opened.
	 */
	private org.eclipse.uml2.uml.Package openEditor(IFile file) {  
	    MetaModelAgentPlugin activator = MetaModelAgentPlugin.getDefault();
		IWorkbench workbench = activator.getWorkbench();
	    IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
	    IWorkbenchPage page = window.getActivePage();
	    if (page != null) {
		    try {
		        org.eclipse.ui.IEditorPart editorPart = IDE.openEditor(page, file, "org.eclipse.papyrus.infra.core.papyrusEditor", true);
		        return getModel(editorPart);
		    } catch (PartInitException e) {
		    	return null;
		    }
	    }
	    return null;
	}
	
	/**
	 * Visits the resources in resource-set order and returns the first container-less UML package
	 * that is not a Profile; profile roots are skipped and the search goes on. Null for
	 * non-Papyrus editors, non-transactional domains or no such root.
	 */
	private org.eclipse.uml2.uml.Package getModel(org.eclipse.ui.IEditorPart editorPart) {
        if (editorPart instanceof PapyrusMultiDiagramEditor) {
            PapyrusMultiDiagramEditor papyrusMultiDiagramEditor = (PapyrusMultiDiagramEditor) editorPart;
            EditingDomain editingDomain = papyrusMultiDiagramEditor.getEditingDomain();
            if (editingDomain instanceof TransactionalEditingDomain) {
            	TransactionalEditingDomain ted = (TransactionalEditingDomain)editingDomain;
            	ResourceSet resourceSet = ted.getResourceSet();
                EList<Resource> list = resourceSet.getResources();
                for (Resource resource : list) {
                	List<?> contents = resource.getContents();
                	org.eclipse.uml2.uml.Package root = 
                			(org.eclipse.uml2.uml.Package) EcoreUtil.getObjectByType(contents, UMLPackage.Literals.PACKAGE);
                	if (root != null && root.eContainer() == null) {
                		if (root instanceof Profile) {
                			continue;
                		}
                		return root;
                	}
                }
                return null;
            }
            return null;
        }
        return null;
	}
	
    /**
     * Returns null for a null resource. It throws IOException when the contents hold no UML
     * Element or the first one is not a Package. Runtime exceptions propagate unchanged, which
     * getFileName turns into "".
     */
    private Element getTopItem(Resource resource) throws IOException {
        try {
            List<EObject> contents;
            Element root = null;
            if (resource == null) {
                return null;
            }
            contents = resource.getContents();
            if (!contents.isEmpty()) {
                root = (Element) EcoreUtil.getObjectByType(contents, UMLPackage.Literals.ELEMENT); 
            }
            
            if (root == null) {
                throw new IOException("Internal error, opened file does not contain a root");
            }
           
            if (!(root instanceof org.eclipse.uml2.uml.Package)) {
                throw new IOException("File does not contain a valid root element");
            }
            
            return root;
        } catch (RuntimeException e) {
            throw e;
        }
    }

	@Override
	public boolean isComponentRelationshipOwner(EClass eClass) {
		// Answers true for every class, including null.
		return true;
	}

	public String getImageName(org.eclipse.swt.graphics.Image image) {
		return imageStore.getImageName(image);
	}

	/**
	 * Returns false for everything while isOn is off during model creation, and false for
	 * Profiles. Models and anything that is not a package named "profile application" return true.
	 * A package with that name returns true only when ProfileExternalization is not applied to it.
	 * Example: such a package with ProfileExternalization applied gives false.
	 */
	public boolean isLoadHandled(EModelElement item) {
		if (isOn()) {
			if (item instanceof Profile) {
				return false;
			}
			
			if (item instanceof Model) { // case of models with underlying profiles
				return true;
			}
			
			if (!(item instanceof org.eclipse.uml2.uml.Package) ||
				!"profile application".equals(((org.eclipse.uml2.uml.Package)item).getName())) {
				return true;
			}
			if (((org.eclipse.uml2.uml.Package)item).getAppliedProfile("ProfileExternalization") == null) {
				return true;
			}
		}
		
		return false;
	}
    

	/**
	 * Static, so every instance shares it; only createModelResourceHlp switches it, through
	 * enableService.
	 */
	private static boolean isOn = true;
	
	private static void enableService(boolean on) {
		isOn = on;
	}
	
	private static boolean isOn() {
		return isOn;
	}

	@Override
	public void adjustItemAfterCreation(EModelElement item) {
		if (item instanceof Association) {
			org.eclipse.uml2.uml.Association association = (org.eclipse.uml2.uml.Association)item;
			if (isAppliedProfile(association, "SysML")) {
				org.eclipse.papyrus.uml.service.types.utils.ElementUtil.addNature(association, "SysML_Nature");
			} else {
				org.eclipse.papyrus.uml.service.types.utils.ElementUtil.addNature(association, "UML_Nature");
			}
		}
	}

	/**
	 * Climbs the owner chain. At each Package it checks every applied profile, including those
	 * getAllAppliedProfiles reports from enclosing packages. Example: an association owned by a
	 * class in package P with SysML applied checks the association, then the class, then P, and
	 * answers true. It ends with false once an element has no owner.
	 */
	private boolean isAppliedProfile(Element element, String profileName) {
		if (element == null)
			return false;
		if (element instanceof org.eclipse.uml2.uml.Package) {
			List<Profile> profiles = ((org.eclipse.uml2.uml.Package)element).getAllAppliedProfiles();
			for (Iterator iterator = profiles.iterator(); iterator.hasNext();) {
				Profile profile = (Profile) iterator.next();
				if (profileName.equals(profile.getName())) {
					return true;
				}
			}
		}
		return isAppliedProfile(element.getOwner(), profileName);
	}

	@Override
	public void editingDomainChanged(EditingDomain editingDomain) {
		 if (editingDomain instanceof TransactionalEditingDomain) {
			 curEditingDomain = (TransactionalEditingDomain)editingDomain;
		 }
		 
	}
	
	
}
