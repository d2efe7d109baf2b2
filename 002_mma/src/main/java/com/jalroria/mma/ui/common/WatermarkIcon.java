package com.jalroria.mma.ui.common;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

/**
 * Image that works as watermark on the destination computer.
 * On its first use, the icon has a checksum test, so after a modification
 * of the image it returns a null image.
 */
class WatermarkIcon extends IconHolder {
    /**
     * Both flags are settled on the first getImage call. After that the result is fixed for the
     * lifetime of this instance.
     */
    private boolean watermarkMatched = false;
    private boolean watermarkChecked = false;

    WatermarkIcon(String iconName, String suffix) {
        super(iconName, suffix);
    }

    /**
     * When called for the first time, the content of the image is read and
     * the checksum test is performed. During following attempts, there is
     * nothing to calculate and the return is shown properly or returns null.
     *
     * @return The watermark image or null.
     */
    @Override
    public Image getImage() {
        if (watermarkChecked) { //is already checked
            if (watermarkMatched) {//it is correct image
                return super.getImage();
            } else {
                return null;
            }
        }
        // not checked, get the image data from super class
        ImageData imageData = super.getImage().getImageData();
        int width = imageData.width;
        int height = imageData.height;
        // Samples every 100th pixel in each direction. A 250x150 image reads columns 0, 100 and
        // 200 in rows 0 and 100, six pixels in all. The running sum is kept modulo 100000.
        int step = 100;
        int checkSum = 0;
        int modulo = 100000;
        for (int i = 0; i < height; i = i + step) {
            for (int j = 0; j < width; j = j + step) {
                checkSum = (checkSum + imageData.getPixel(j, i)) % modulo;
            }
        }
        watermarkChecked = true;
        // Any other sum makes this call and every later one return null.
        watermarkMatched = (checkSum == 26580);
        if (watermarkMatched) {//it is correct image
            return super.getImage();
        } else {
            return null;
        }
    }
}
