/*
 * Converts between plain text and HTML character entities. encode walks the text one char at a
 * time, replacing the six characters in NAMED with their entities and any other char above 127
 * with a decimal numeric entity. decode finds each entity-shaped token and turns it back into
 * text: numeric tokens by their code point, named ones by a reverse lookup in NAMED.
 */
package com.jalroria.mma.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTML character entities: encode turns the characters that HTML reserves, and those outside
 * ASCII, into entities; decode turns named and numeric entities back into characters.
 */
public class HtmlEntities {

    /**
     * Each pair is a character and its entity; encode matches on the character and decode matches
     * on the whole entity text.
     */
    private static final String[][] NAMED = { { "&", "&amp;" }, { "<", "&lt;" }, { ">", "&gt;" },
            { "\"", "&quot;" }, { "'", "&#39;" }, { "\u00a0", "&nbsp;" } };

    /**
     * Group 1 is the text between '&' and ';', either a numeric reference (decimal, or hex after
     * x/X) or a name made of letters.
     */
    private static final Pattern ENTITY = Pattern.compile("&(#[xX]?[0-9a-fA-F]+|[a-zA-Z]+);");

    public static String encode(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String entity = null;
            for (String[] pair : NAMED) {
                if (pair[0].charAt(0) == c) {
                    entity = pair[1];
                }
            }
            if (entity != null) {
                sb.append(entity);
            } else if (c > 127) {
                // For example, 'é' (233) becomes "&#233;".
                sb.append("&#").append((int) c).append(';');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String decode(String text) {
        Matcher m = ENTITY.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String name = m.group(1);
            String value = null;
            if (name.startsWith("#x") || name.startsWith("#X")) {
                // For example, "&#x41;" gives "A".
                value = new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
            } else if (name.startsWith("#")) {
                value = new String(Character.toChars(Integer.parseInt(name.substring(1))));
            } else {
                for (String[] pair : NAMED) {
                    if (pair[1].equals(m.group())) {
                        value = pair[0];
                    }
                }
            }
            // quoteReplacement keeps any '$' or '\' in the value literal. An unknown name such as
            // "&copy;" is put back unchanged.
            m.appendReplacement(sb, Matcher.quoteReplacement(value != null ? value : m.group()));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
