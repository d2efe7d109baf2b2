package com.jalroria.mma.papyrus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.papyrus.uml.diagram.common.Activator;
import org.eclipse.papyrus.uml.tools.utils.StereotypeUtil;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Stereotype;

/** Internal helper class for storing images in selected API and generic forms */
class ImageStore {
	/**
	 * imageNameMap is keyed by Image instance. A name lookup therefore only hits when the registry
	 * or cache hands back the same instance.
	 */
	private Map<Image, String> imageNameMap = new HashMap<Image, String>();
	private Map<String, Image> imagePathMap = new HashMap<String, Image>();	
	
	/** Stores the image from the stereotype in the image name map. Returns true if succesful, else false */
	boolean storeUmlImage(Stereotype stereotype, org.eclipse.uml2.uml.Image image) {
		List<org.eclipse.uml2.uml.Image> images = StereotypeUtil.getIcons(stereotype);
		int i = images.indexOf(image);
		if (i == -1) {
			return false;
		}
		else {
			// The name is the stereotype's URI fragment plus its icon index. For example, fragment
			// "_x" and index 2 give "_x_2". Reordering the stereotype's icons changes the names.
			String name = stereotype.eResource().getURIFragment(stereotype) + "_" + Integer.toString(i);
			Image swtImage = Activator.getImageInRegistry(image,null);
			if (swtImage != null) {
				imageNameMap.put(swtImage, name);
				return true;
			}
		}
		return false;
	}
	
	/** Gets or in the cache creates and stores the specified image in the image name map. Returns the image of detected */
	Image createAndStoreSwtImage(Device device, String path) {
		Image swtImage = imagePathMap.get(path);
		if (swtImage == null) {
			// An image is created once per path. Later calls for the same path return the cached
			// instance, whatever device they pass.
			swtImage = UiUtilities.createSwtImage(device, path);
			imagePathMap.put(path, swtImage);
			URI uri = URI.createPlatformResourceURI(path, true);
			String name = uri.lastSegment();
			// For example, path "/proj/icons/my.icon.png" gives "my_icon_png".
			name = name.replace('.','_');
			imageNameMap.put(swtImage, name);
		}
		return swtImage;
	}
	
	/** Gets the specified image from the cache or null if not found */
	Image getSwtImage(String imagePath) {
		return imagePathMap.get(imagePath);
	}
	
	/** Stores the image in the cache using same name as for the generic cache */
	void storeUml2Image(Element element, Stereotype stereotype, org.eclipse.uml2.uml.Image image) {
		if (image != null) {
			Image swtImage = Activator.getImageInRegistry(image,null);
			if (swtImage != null) {
				// An existing name is kept, whether it came from a path or from an earlier store.
				if (imageNameMap.get(swtImage) == null) {
					storeUmlImage(stereotype, image);
				}
			}
		}
	}
	
	/** Returns the name of the image stored in the image name map */
	String getImageName(Image image) {
		return imageNameMap.get(image);
	}
}
