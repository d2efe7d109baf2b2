package com.jalroria.mma.ui.common;

import com.jalroria.mma.data.common.Severity;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Colours of one device, created on first request and kept for the life of the device: the
 * severity backgrounds, the colours of the text kinds and any RGB the views ask for.
 */
public class ColorManager {

	private static final Map instances = new HashMap();

	private final Device device;
	private final Map rgbColors = new HashMap();
	private final Map kindColors = new HashMap();
	private final Map severityColors = new HashMap();

	public static ColorManager getInstance(Device device) {
		ColorManager result = (ColorManager) instances.get(device);
		if (result == null) {
			result = new ColorManager(device);
			instances.put(device, result);
		}
		return result;
	}

	public static ColorManager forDisplay(Device device) {
		return getInstance(device);
	}

	public static ColorManager getDefault() {
		return getInstance(Display.getDefault());
	}

	private ColorManager(Device device) {
		this.device = device;
		severityColors.put(Severity.KEY, getColor(new RGB(255, 210, 210)));
		severityColors.put(Severity.RULE, getColor(new RGB(255, 210, 210)));
		severityColors.put(Severity.RECOMMENDATION, getColor(new RGB(255, 255, 180)));
		severityColors.put(Severity.INFO, getColor(new RGB(210, 255, 210)));
		kindColors.put(ColorKind.COLOR_NORMAL, device.getSystemColor(SWT.COLOR_BLACK));
		kindColors.put(ColorKind.COLOR_INVALID, device.getSystemColor(SWT.COLOR_DARK_GRAY));
		kindColors.put(ColorKind.COLOR_METACLASS, getColor(new RGB(162, 135, 64)));
		kindColors.put(ColorKind.COLOR_NOT_APPLICABLE, getColor(new RGB(200, 200, 200)));
	}

	/** Each distinct RGB gets one Color, created on first use. */
	public Color getColor(RGB rgb) {
		Color color = (Color) rgbColors.get(rgb);
		if (color == null) {
			color = new Color(device, rgb);
			rgbColors.put(rgb, color);
		}
		return color;
	}

	public Color getColor(ColorKind kind) {
		return (Color) kindColors.get(kind);
	}

	/** The background of a value of this severity; no severity gives the plain background. */
	public Color getSeverityColor(Severity severity) {
		Color color = severity == null ? null : (Color) severityColors.get(severity);
		return color == null ? getDefaultColor() : color;
	}

	public Color getStatusColor(Severity severity) {
		return getSeverityColor(severity);
	}

	public Color getColor(Severity severity) {
		return getSeverityColor(severity);
	}

	public Color getDefaultColor() {
		return device.getSystemColor(SWT.COLOR_WHITE);
	}

	public Color getDefaultBackground() {
		return getDefaultColor();
	}

	public Color getBackgroundColor() {
		return getDefaultColor();
	}

	public Color getBackground() {
		return getDefaultColor();
	}

	public Color getForegroundColor() {
		return device.getSystemColor(SWT.COLOR_BLACK);
	}

	public Color getForeground() {
		return getForegroundColor();
	}

	/** The colour of the dots in the matrix cells. */
	public Color getDotColor() {
		return device.getSystemColor(SWT.COLOR_DARK_BLUE);
	}

	/**
	 * Two ranges: the first text in the first kind's colour, the second right after it in the
	 * second kind's colour.
	 */
	public StyleRange[] createStyleRanges(String first, ColorKind firstKind, String second, ColorKind secondKind) {
		return new StyleRange[] {
			new StyleRange(0, first.length(), getColor(firstKind), null),
			new StyleRange(first.length(), second.length(), getColor(secondKind), null) };
	}

	public StyleRange[] getStyleRanges(String first, ColorKind firstKind, String second, ColorKind secondKind) {
		return createStyleRanges(first, firstKind, second, secondKind);
	}
}
