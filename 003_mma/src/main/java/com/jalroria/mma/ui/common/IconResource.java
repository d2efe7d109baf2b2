/*
 * Wraps one icon loaded through ImageProvider from the web icon folder. It keeps the descriptor,
 * an SWT image created from it, and the name and extension needed to build a URL against the
 * owning IconCache's baseUrl. A loading failure is logged and leaves the image and descriptor null
 * instead of stopping the cache from initialising.
 */
package com.jalroria.mma.ui.common;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class IconResource {
    private final Image image;
    private final ImageDescriptor imageDescriptor;
    private final String value;
    private final String extension;
    final IconCache owner;

    /**
     * The fields are assigned in finally, so they are set whether or not loading throws. A created
     * image is registered with the owner so that IconCache.dispose can free it.
     */
    IconResource(IconCache owner, String value, String location_and_extension) {
        this.owner = owner;
        Image image_tmp = null;
        ImageDescriptor descriptor_tmp = null;
        this.value = value;
        this.extension = location_and_extension;
        try {
            descriptor_tmp = ImageProvider.loadIconDescriptor(File.separator + "web", value, location_and_extension);
            if (descriptor_tmp != null) {
                image_tmp = descriptor_tmp.createImage();
                this.owner.createdImages.add(image_tmp);
            }
        } catch (Throwable e) {
            MetaModelAgentPlugin.log("Icon is not available for: " + value + location_and_extension);
        } finally {
            this.image = image_tmp;
            this.imageDescriptor = descriptor_tmp;
            try {
                // failures here are only printed
                descriptor_tmp.getImageData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    public ImageDescriptor getImageDescriptor() {
        return this.imageDescriptor;
    }


    public Image getImage() {
        return this.image;
    }


    /**
     * Reads baseUrl at call time; value plus with extension .png and baseUrl X/ gives X/plus.png.
     */
    public String getUrl() {
        return this.owner.baseUrl + this.value + this.extension;
    }


    public String getValue() {
        return this.value;
    }
}
