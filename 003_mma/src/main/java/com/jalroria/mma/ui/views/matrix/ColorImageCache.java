/*
 * Turns numeric cell values into small swatch images whose hue runs over a 120-degree band
 * starting at 240. The image arrays are static and shared by every instance. Each constructor
 * disposes the set built for an earlier instance, and the next getImage call rebuilds it with the
 * new size and range. Every hue slot holds a plain swatch and one marked with a dot for selection.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

import com.jalroria.mma.ui.common.ColorCache;

class ColorImageCache {
	private final Display display;
	private final int minValue;
	private final float scale;
	private static Image[][] images = null;
	private final int imageWidth;
	private final int imageHeight;
	private static Image emptyImage;

	ColorImageCache(final Display view, final int minValue, final int maxValue, final int matrixSize) {
		// Spreads the value range over 120 hue degrees; minValue 0 and maxValue 60 give a scale of
		// 2.
		scale = 120.0F / (maxValue - minValue);
		display = view;
		this.minValue = minValue;
		imageWidth = (matrixSize == 15) ? 14 : 16;
		imageHeight = (matrixSize == 15) ? 14 : 16;
		if (images != null) {
			for (final Image[] pair : images) {
				for (final Image image : pair) {
					if (image != null && !image.isDisposed()) {
						image.dispose();
					}
				}
			}
			if (emptyImage != null && !emptyImage.isDisposed()) {
				emptyImage.dispose();
			}
			emptyImage = null;
		}
		images = null;
	}

	Image getImage(final int value, final boolean hasSelection) {
		if (images == null) {
			initImages();
		}
		// -1 picks the grey empty image and 0 means no image, both before any range mapping.
		if (value == -1) {
			return emptyImage;
		}
		if (value == 0) {
			return null;
		}
		// With scale 2 and minValue 0, value 30 gives 60 / 4 = 15, the hue-300 swatch. Value 60
		// gives 30, which is clamped to slot 29.
		final int index = (int) ((value - minValue) * scale) / 4;
		if (index < 0) {
			return null;
		}
		if (index >= 30) {
			return images[29][hasSelection ? 1 : 0];
		}
		return images[index][hasSelection ? 1 : 0];
	}

	private void initImages() {
		final ColorCache colorManager = ColorCache.getInstance(display);
		images = new Image[30][2];
		// Thirty steps of 4 degrees, 240 through 356, each stored at (hue - 240) / 4.
		for (int hue = 240; hue < 360; hue += 4) {
			final int index = (hue - 240) / 4;
			images[index][0] = createSwatch(colorManager, hue, false);
			images[index][1] = createSwatch(colorManager, hue, true);
		}
		emptyImage = new Image(display, imageWidth, imageHeight);
		final GC g = new GC(emptyImage);
		final RGB grey = new RGB(128, 128, 128);
		g.setBackground(colorManager.getRgbColor(grey));
		g.drawText("     ", 0, 0);
		g.dispose();

	}

	private Image createSwatch(final ColorCache colorManager, final int hue, final boolean hasSelection) {
		final RGB rgb = new RGB(hue, 0.7F, 1.0F);
		final Image image = new Image(display, imageWidth, imageHeight);
		GC g = new GC(image);
		g.setBackground(colorManager.getRgbColor(rgb));
		g.drawText("     ", 0, 0);
		if (hasSelection) {
			g.setForeground(colorManager.getForegroundColor());
			g.setAntialias(SWT.ON);
			g.setBackground(colorManager.getForegroundColor());
			g.fillOval(5, 5, 5, 5);
		}
		g.dispose();
		return image;
	}

}
