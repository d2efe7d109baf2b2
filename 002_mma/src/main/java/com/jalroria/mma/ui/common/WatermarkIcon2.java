/*
 * An icon whose getImage returns the loaded image only when a checksum over sampled pixels equals
 * a fixed constant, and returns null otherwise. The check runs on the first call, and two flags
 * remember the outcome for later calls.
 */
package com.jalroria.mma.ui.common;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

class WatermarkIcon2 extends CachedIcon {

	private boolean watermarkMatched = false;
	/**
	 * Set after the first scan, so later calls skip the pixel loop.
	 */
	private boolean watermarkChecked = false;

	WatermarkIcon2(IconCache owner, String value, String extension) {
		super(owner, value, extension);
	}
	
	@Override
	public Image getImage() {
		Image orginalImage = super.getImage();
		
		if ( watermarkChecked ) {
			
			if ( watermarkMatched ) {
				return orginalImage;
			}
			else {
				return null;
			}
		}
		
		// checksum over a sample of pixels; the image is only returned if it matches
		ImageData data = orginalImage.getImageData();
		int w = data.width;
		int h = data.height;
		
		int sum = 0;
		int delta = 100;
		// Every 100th pixel in each direction is sampled, so a 250×150 image reads x = 0, 100, 200
		// at y = 0, 100, six pixels in all. The modulo keeps the running sum below 100000.
		for ( int y=0; y<h; y += delta ) {
			for ( int x=0; x<w; x += delta ) {
				sum = (sum + data.getPixel(x, y)) % 100000;
			}
		}
		
		watermarkChecked = true;
		watermarkMatched = sum == 26580;
		if ( watermarkMatched ) {
			return orginalImage;
		}
		else {
			return null;
		}
	}							
	
}
