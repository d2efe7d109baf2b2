package com.jalroria.mma.papyrus;

import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;

class UiUtilities {



	/**
	 * Create an SWT image from an URI string
	 * 
	 * @param device
	 * @param uri an uri of a icon
	 * @return the SWT image
	 */
	static Image createSwtImage(Device device, String uri) {
		// Images are cached in the plugin registry keyed by the URI string, and the registry owns
		// them once they are stored. A malformed URI returns null and caches nothing.
		Image image = MetaModelAgentPlugin.getDefault().getImageRegistry().get(uri);
		if(image == null) {
			
			URL url = null;
			try {
				url = new URL(uri);
			} catch (MalformedURLException e) {
				return null;
			}	
			ImageDescriptor imageDescr = ImageDescriptor.createFromURL(url);
			image = imageDescr.createImage(device);
			MetaModelAgentPlugin.getDefault().getImageRegistry().put(uri, image);
		}
		
		return image;		
	}

}
