package com.jalroria.mma.util;

/**
 * Prepares text for an SWT link: the link markup stays, and a literal '&' is doubled so that it is
 * shown instead of being taken as a mnemonic.
 */
public class TextFormatter {

    public static String format(String text) {
        return text.replace("&", "&&");
    }
}
