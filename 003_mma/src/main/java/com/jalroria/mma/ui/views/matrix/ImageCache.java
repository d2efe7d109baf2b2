/*
 * Caches SWT images of text rotated to read bottom to top, one per qualified name, plus a single
 * red image for non-existing elements. The getOrCreate methods create images lazily on the UI
 * thread and the getters look them up. dispose releases all of them together, after which the
 * cache can be filled again.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

final class ImageCache {

	private final Map images;
	private Image nonExistingImage = null;

	ImageCache(int size) {

		images = new HashMap(size);
	}

	Image getNonExistingImage() {
		return nonExistingImage;
	}

	Image getImage(String qualifiedName) {
		return (Image) images.get(qualifiedName);
	}

	void dispose() {

		if (nonExistingImage != null && !nonExistingImage.isDisposed()) {
			nonExistingImage.dispose();
		}
		nonExistingImage = null;

		for (Image image : (Collection<Image>) images.values()) {
			image.dispose();
		}
		images.clear();
	}

	Image createNonExistingImage(Control control, Font font) {

		try {

			if (nonExistingImage == null) {

				final Color transparent = control.getDisplay().getSystemColor(
						SWT.COLOR_WHITE);

				nonExistingImage = createRotatedTextImage(
						"Non-existing element", font,
						control.getDisplay().getSystemColor(
								SWT.COLOR_RED), transparent, 128);
			}
			return nonExistingImage;
		} catch (Error error) {
			error.printStackTrace();
		}
		return null;
	}

	Image getOrCreateImage(Control control, final String qualifiedName,
			Font font) {

		try {
			Image result = (Image) images.get(qualifiedName);
			if (result == null) {
				final Color transparent = control.getDisplay().getSystemColor(
						SWT.COLOR_WHITE);
				result = createRotatedTextImage(qualifiedName, font, control
						.getForeground(), transparent, 128);
				images.put(qualifiedName, result);
			}
			return result;
		} catch (Error error) {
			error.printStackTrace();
		}
		return null;
	}

	static final Image createRotatedTextImage(String text, Font font,
			Color foreground, Color background, int direction) {

		// Display.getCurrent is null off the UI thread, and SWT.error then throws, so every caller
		// must run on that thread.
		final Display d = Display.getCurrent();
		if (d == null) {
			SWT.error(SWT.ERROR_THREAD_INVALID_ACCESS);
		}

		GC gc = new GC(d);

		gc.setFont(font);

		Point size = gc.textExtent(text);

		gc.dispose();

		// Width and height are swapped: text measuring 80 by 12 yields an image 12 wide and 80
		// tall.
		Image textImage = new Image(d, size.y, size.x);

		gc = new GC(textImage);

		gc.setBackground(background);
		gc.setForeground(foreground);

		Transform tr = new Transform(d);
		// Moving the origin to the bottom edge and rotating 270 degrees makes text drawn at 0,0
		// run upward inside the image.
		tr.translate(0f, size.x);
		tr.rotate(270f);

		gc.setTransform(tr);
		gc.setFont(font);
		gc.drawText(text, 0, 0);

		tr.dispose();
		gc.dispose();

		return textImage;
	}
}
