/*
 * Loads one named icon from the web icon folder at construction and keeps its descriptor, the
 * image made from it, and the name and extension that form its path. Each image it creates is
 * added to the owning IconCache's createdImages, so that cache's dispose method frees it.
 */
package com.jalroria.mma.ui.common;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * An {@link Image} icon.
 */
public class CachedIcon {
	
	private final String value;
	private final Image image;
	private final ImageDescriptor imageDescriptor;
	private final String extension;
	final IconCache owner;
	
	/**
	 * If loading throws, the failure is logged with value and extension, and image and descriptor
	 * stay null, so the getters return null. The finally block assigns the final fields on every
	 * path.
	 */
	CachedIcon(IconCache owner, String value, String extension) {
		this.owner = owner;
		Image image = null; 
	    ImageDescriptor imageDescriptor = null;
	    this.value = value;
	    this.extension = extension;
	    try {
	    	imageDescriptor = ImageProvider.loadIconDescriptor(File.separator + "web", value, extension);
	    	if (imageDescriptor != null) {
	    		image = imageDescriptor.createImage();
	    		owner.createdImages.add(image);
	    	}
	    }
	    catch(Throwable t) {
	    	MetaModelAgentPlugin.log("Icon is not available for: " + value + extension);
	    }
	    finally {
	    	this.image = image;
	        this.imageDescriptor = imageDescriptor;
	        try {
	        	// Any exception from reading the image data is printed and not rethrown, so
	        	// construction does not fail because of it.
	        	imageDescriptor.getImageData();
	        }
	        catch(Exception e) {
	        	e.printStackTrace();
	        }
	    }					    
}

	public ImageDescriptor getImageDescriptor() {
		return imageDescriptor;
	}						
		
	public Image getImage() {
		return image;
	}

	public String getFullPath() {
		// Uses the owner's baseUrl, which for the shared instance is the same "web" folder the image
		// was loaded from.
		return owner.baseUrl + value + extension;
	}
	
	public String getValue() {
		return value;
	}

	// the two icon arguments are not used
	CachedIcon(IconCache owner, String value, String extension, CachedIcon ignoredIcon1, CachedIcon ignoredIcon2) {
		this(owner, value, extension);
	}

}
