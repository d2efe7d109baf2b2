package com.jalroria.mma.report;

/**
 * The image formats the report's diagrams are written in; the label is the file extension.
 */
public enum ImageFormat implements HasLabel {
    IMAGE_FORMAT_GIF("gif"),
    IMAGE_FORMAT_PNG("png"),
    IMAGE_FORMAT_JPG("jpg"),
    IMAGE_FORMAT_BMP("bmp");

    private final String label;

    ImageFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** The choices offered on the publishing page. */
    public static HasLabel[] getOptions() {
        return values();
    }
}
