/*
 * Maps integer values between min and max to 16x16 swatches whose hue runs over 30 steps, each
 * also in a variant with a dot for focus. The images live in static fields, so they are created
 * once, on the first getImage call, with that instance's display and colors, and are shared by
 * every later instance.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.common.ColorManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Generates a palette of color-coded images on the fly. The palette consists
 * of 30 colors, ranging from blue to red
 */
class ImageFactory {
    private final float scale;
    private final Display display;
    private final int min;
    private static Image[][] cache = null;
    private static Image emptyImage;

    ImageFactory(Display display, int min, int max) {
        // 120 hue degrees spread over the value range; e.g. min 0 and max 10 give 12 per unit.
        scale = (float) 120.0 / (max - min);
        this.display = display;
        this.min = min;
    }
    
    
    Image getImage(int value, boolean focus) {
        if (cache == null) {
            initImages();
        }
            
        // -1 yields the grey placeholder and 0 yields no image, before any scaling.
        if (value == -1) {
            return emptyImage;
        }    
            
        if (value == 0) {
            return null;
        }
            
        // With scale 12 and min 0, value 5 gives 60 / 4 = index 15; value 10 gives 30, which is
        // clamped to 29.
        int index = (((int)((value - min)*scale)) / 4);
       
        if (index < 0) {
            return null;
        } else if (index >= 30) {
            return cache[29][focus ? 1 : 0];
        } else {
        return cache[index][focus ? 1 : 0];
        }
        
    }
    
    private void initImages() {
        ColorManager manager = ColorManager.getInstance(display);
        cache = new Image[30][2];
        for (int i = 240; i < 360; i+=4) {
            int index = (i - 240) / 4;
            cache[index][0] = this.createImage(manager, i, false);
            cache[index][1] = this.createImage(manager, i, true);
        }
        emptyImage = new Image(display,16,16);
        GC  gc = new GC(emptyImage);
        gc.setBackground(manager.getColor(new RGB(128,128,128)));
        gc.drawText("     ", 0, 0);
        gc.dispose();
    }    
    
    private Image createImage(ColorManager manager, int i, boolean focus) {
        // SWT's float form of RGB takes hue, saturation and brightness; hue i steps from 240 to
        // 356.
        RGB  color = new RGB(i,0.7f,1.0f);
        Image image = new Image(display,16,16);
        GC  gc = new GC(image);
        gc.setBackground(manager.getColor(color));
        gc.drawText("     ", 0, 0);
        if (focus) {
            gc.setForeground(manager.getDotColor());
            gc.setAntialias(SWT.ON);
            gc.setBackground(manager.getDotColor());
            gc.fillOval(6,5,5,5);
        }
        gc.dispose();
        return image;
    }
}
