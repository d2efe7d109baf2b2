package com.jalroria.mma.ui.common;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

/**
 * This class is used to renderer vertical text. An image containing text may be
 * rotated and pasted or the text may directly be drawn with a parameterized
 * direction.
 * 
 */
public class TextImageRenderer {
	/**
	 * Images created by createTextImage, freed together in dispose().
	 */
	private Set images;

	/**
	 * The constructor initializes the set of created images.
	 */
	public TextImageRenderer() {
		super();
		this.images = new HashSet();
	}

	/**
	 * This method is for basic drawing of text.
	 * 
	 * @param text
	 *            the text to draw
	 * @param h
	 *            horizontal position of the upper left corner of the text
	 * @param v
	 *            vertical position of the upper left corner of the text
	 * @param gc
	 *            used to draw the text
	 * @param dir
	 *            the direction of the text
	 */
	public void drawText(String text, int h, int v, GC gc, int dir) {
		drawDecoratedText(text, h, v, false, false, true, gc, dir);
	}

	/**
	 * This method is specific drawing of text.
	 * 
	 * @param text
	 *            the text to draw
	 * @param h
	 *            horizontal position of the upper left corner of the text
	 * @param v
	 *            vertical position of the upper left corner of the text
	 * @param underline
	 *            indicates if the text is underlined
	 * @param cross
	 *            indicates if the text is crossed
	 * @param keepTransparency
	 *            indicates if transparency is used
	 * @param gc
	 *            used to draw the text
	 * @param dir
	 *            the direction of the text
	 */
	public void drawDecoratedText(String text, int h, int v, boolean underline,
			boolean cross, boolean keepTransparency, GC gc, int dir) {
		/*
		 * get display
		 */
		Display disp = Display.getCurrent();
		// Must run on the UI thread; otherwise SWT.error throws and nothing is drawn.
		if (disp == null) {
			SWT.error(SWT.ERROR_THREAD_INVALID_ACCESS);
		}
		/*
		 * get size of the to be reflected image
		 */
		Point extent = gc.textExtent(text.trim());
		// create corresponding image
		Image img = new Image(disp, extent.x, extent.y);
		// create graphics context for the image
		GC newGC = new GC(img);
		newGC.setAntialias(gc.getAntialias());
		newGC.setTextAntialias(gc.getTextAntialias());
		newGC.setForeground(gc.getForeground());
		newGC.setBackground(gc.getBackground());
		newGC.setFont(gc.getFont());
		// fill image rectangle with bg color
		newGC.fillRectangle(0, 0, extent.x, extent.y);
		// draw text
		newGC.drawText(text.trim(), 0, 0);
		/*
		 * draw a line below text if necessary
		 */
		if (underline || cross) {
			if (underline) {
				// The underline sits half the descent above the bottom, e.g. height 16 and descent
				// 4 give y = 14.
				int y = extent.y - newGC.getFontMetrics().getDescent() / 2;
				newGC.drawLine(0, y, extent.x, y);
			}
			if (cross) {
				// The strike line sits just below the middle, e.g. height 16 and leading 2 give y
				// = 9.
				int y = extent.y / 2 + newGC.getFontMetrics().getLeading() / 2;
				newGC.drawLine(0, y, extent.x, y);
			}
		}
		/*
		 * reflect image
		 */
		TextImageRenderer.drawImage(img, h, v, keepTransparency, gc, dir);
		// clean up
		newGC.dispose();
		img.dispose();
	}

	/**
	 * This method is for drawing of flipped images.
	 * 
	 * @param img
	 *            the image to draw
	 * @param h
	 *            horizontal position of the upper left corner of the image
	 * @param v
	 *            vertical position of the upper left corner of the image
	 * @param gc
	 *            used to draw the image
	 * @param dir
	 *            the directions of the image
	 */
	public static void drawFlippedImage(Image img, int h, int v, GC gc, int dir) {
		TextImageRenderer.drawImage(img, h, v, true, gc, dir);
	}

	/**
	 * This method draws an image with specified options
	 * 
	 * @param img
	 *            the image to draw
	 * @param h
	 *            horizontal position of the upper left corner of the image
	 * @param v
	 *            vertical position of the upper left corner of the image
	 * @param keepTransparency
	 *            indicates if transparency is used
	 * @param gc
	 *            used to draw the image
	 * @param dir
	 *            the direction of the image
	 */
	public static void drawImage(Image img, int h, int v,
			boolean keepTransparency, GC gc, int dir) {
		Display disp = Display.getCurrent();
		if (disp == null) {
			SWT.error(SWT.ERROR_THREAD_INVALID_ACCESS);
		}
		/*
		 * get image data of to be reflected image
		 */
		ImageData id = img.getImageData();
		/*
		 * create corresponding image data
		 */
		ImageData reflectedData = new ImageData(id.height, id.width, id.depth,
				id.palette);
		reflectedData.transparentPixel = id.transparentPixel;

		// Without keepTransparency, pixels of the target GC's background colour become
		// transparent, so the image's filled background is not painted over the target.
		if (!keepTransparency)
			reflectedData.transparentPixel = id.palette.getPixel(gc
					.getBackground().getRGB());
		/*
		 * reflect image
		 */
		boolean reflect = (dir & SWT.UP) == SWT.UP;
		for (int h1 = 0; h1 < id.width; h1++) {
			for (int v1 = 0; v1 < id.height; v1++)
				reflectedData.setPixel(reflect ? v1 : id.height - v1 - 1,
						reflect ? (id.width - h1 - 1) : h1, id
								.getPixel(h1, v1));
		}
		/*
		 * create "new" image
		 */
		Image reflectedImage = new Image(disp, reflectedData);
		// draw image
		gc.drawImage(reflectedImage, h, v);
		// clean up
		reflectedImage.dispose();
	}

	/**
	 * This operation creates an image with vertical text.
	 * 
	 * @param text
	 *            the text to draw
	 * @param font
	 *            the font to use
	 * @param fore
	 *            the foreground color
	 * @param back
	 *            the background color
	 * @param dir
	 *            the direction of the text
	 */
	public Image createTextImage(String text, Font font, Color fore,
			Color back, int dir) {
		Display disp = Display.getCurrent();
		if (disp == null) {
			SWT.error(SWT.ERROR_THREAD_INVALID_ACCESS);
		}
		/*
		 * create graphic context
		 */
		// create dummy gc
		GC gc = new GC(disp);
		gc.setFont(font);
		// get size of to be created image
		Point extent = gc.textExtent(text);
		// clean up
		gc.dispose();
		/*
		 * create image for rotated text
		 */
		// create image
		Image image = new Image(disp, extent.x, extent.y);
		// Both the unturned and the turned image stay owned by this renderer until dispose(); the
		// returned image becomes unusable after that.
		this.images.add(image);
		// create graphic context
		gc = new GC(image);
		gc.setFont(font);
		gc.setForeground(fore);
		gc.setBackground(back);
		// draw text
		gc.drawText(text, 0, 0);
		/*
		 * create rotated (n degrees) image
		 */
		Image rotatedImage = this.flipImage(image, dir);
		this.images.add(rotatedImage);
		// clean up
		gc.dispose();
		/*
		 * return image
		 */
		return (rotatedImage);
	}

	/**
	 * This operation rotates a given image.
	 * 
	 * @param img
	 *            image to rotate
	 * @param dir
	 *            the direction of the image
	 */
	private Image flipImage(Image img, int dir) {
		Display disp = Display.getCurrent();
		if (disp == null) {
			SWT.error(SWT.ERROR_THREAD_INVALID_ACCESS);
		}
		/*
		 * get image data of to be reflected image
		 */
		ImageData id = img.getImageData();
		/*
		 * create corresponding image data
		 */
		ImageData rotatedData = new ImageData(id.height, id.width, id.depth,
				id.palette);
		/*
		 * rotate image
		 */
		boolean reflect = (dir & SWT.UP) == SWT.UP;
		for (int h = 0; h < id.width; h++) {
			for (int v = 0; v < id.height; v++)
				rotatedData.setPixel(reflect ? v : id.height - v - 1, reflect ?
						(id.width - h - 1) : h, id.getPixel(h, v));
		}
		/*
		 * create "new" image
		 */
		Image rotatedImage = new Image(disp, rotatedData);
		/*
		 * return image
		 */
		return (rotatedImage);
	}

	public void dispose() {
		Iterator iter = this.images.iterator();
		while (iter.hasNext()) {
			Image image = (Image) iter.next();
			// Images the caller already disposed are skipped, so disposing a returned image early
			// does not fail here.
			if (!image.isDisposed()) {
				image.dispose();
			}
		}
		this.images.clear();
	}
}
