/*
 * An IconResource whose getImage returns the image only when a checksum over sampled pixels equals
 * a fixed value. The check runs on the first call, and two flags cache its result for all later
 * calls.
 */
package com.jalroria.mma.ui.common;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

/**
 * Watermark icon that is only returned when its pixel checksum matches.
 */
class VerifiedIcon extends IconResource {
    private boolean checksumMatched = false;
    private boolean checksumChecked = false;

    VerifiedIcon(IconCache owner, String value, String location_and_extension) {
        super(owner, value, location_and_extension);
    }

    @Override
    public Image getImage() {
        if (this.checksumChecked) {
            if (this.checksumMatched) {
                return super.getImage();
            } else {
                return null;
            }
        }
        // verify that file has not been changed
        Image image = super.getImage();
        ImageData data = image.getImageData();
        final int width = data.width;
        final int height = data.height;
        int checksum = 0;
        for (int y = 0; y < height; y += 100) {
            for (int x = 0; x < width; x += 100) {
                final int pixel = data.getPixel(x, y);
                checksum += pixel;
                checksum %= 100000;
            }
        }
        this.checksumChecked = true;
        // A mismatch makes this call and every later call return null.
        if (checksum == 26580) {
            this.checksumMatched = true;
            return super.getImage();
        }
        return null;
    }
}
