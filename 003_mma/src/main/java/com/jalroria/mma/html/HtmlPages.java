package com.jalroria.mma.html;

import com.jalroria.mma.data.definition.MemberGroup;
import com.jalroria.mma.data.definition.MetaPackage;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.lm.flexnet.manager.LicenseManager;
import com.jalroria.mma.ui.common.IconCache;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;
import com.jalroria.mma.util.HtmlUtils;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.eclipse.emf.ecore.EModelElement;

/**
 * {@code HtmlPages} provides frequently used static objects and convenience methods for publishing workers.
 */

public class HtmlPages {

    /**
     * Used for ordinary pages; writeFrameset uses DOCTYPE_FRAMESET instead.
     */
    public static String DOCTYPE_TRANSITIONAL = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">";

    public static String DOCTYPE_FRAMESET = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Frameset//EN\" \"http://www.w3.org/TR/html4/frameset.dtd\">";

    /**
     * These paths go one level up from the page: ".." + slash + name + slash.
     */
    private static final String STYLESHEETS_PATH = relativeDir("stylesheets");

    private static final String JAVASCRIPTS_PATH = relativeDir("javascripts");

    /** Relative path to help files directory */
    public static final String HELP_PATH = relativeDir("help");

    public static final String CONTENT_PATH = relativeDir("content");

    /** Relative path to icon files directory */
    public static final String ICONS_PATH = relativeDir("icons");

    /** Relative path to diagram files directory */
    public static final String DIAGRAMS_PATH = relativeDir("diagrams");

    /** Relative path to index files directory */
    public static final String INDEXES_PATH = relativeDir("indexes");

    /** Relative path to help pages */
    public static final String HELP_RELATIVE_PATH = ".." + HtmlUtils.slash + HELP_PATH;

    /** Relative path to content folder */
    public static final String CONTENT_RELATIVE_PATH = ".." + HtmlUtils.slash + CONTENT_PATH;

    /** Relative path to indexes folder */
    public static final String INDEXES_RELATIVE_PATH = ".." + HtmlUtils.slash + INDEXES_PATH;

    /**
     * Folder name used when a folder has no content.
     */
    public static final String EMPTY_FOLDER = "empty";

    private static final String FOOTER_CLASS = "footer";

    /** Line separator for platform compatibility */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public static final String INDEX_PAGE = "index.html";

    public static final String HOME_PAGE = "home.html";

    static final String HELP_PAGE = "help.html";

    public static final String SEARCH_STYLESHEET = "search.css";

    public static final String HTML_EXTENSION = ".html";

    /** Name of the folder with main content pages */
    public static final String CONTENT_FOLDER = "content";

    public static final String EXPLORER_FRAME = "explorer";

    /** Always render target in a new window or tab. **/
    public static final String BLANK_TARGET = "_blank";

    public static final String ALL_VALUE = "all";

    /**
     * Script file names are resolved under JAVASCRIPTS_PATH by buildHead.
     */
    public static final String[] SCRIPT_FILES = new String[] { "sorttable.js", "documentation.js" };

    /**
     * A single shared instance is enough because HtmlTags holds no fields.
     */
    private static final HtmlTags HTML_TAGS = new HtmlTags();

    private static String relativeDir(String baseDirectory) {
        return ".." + HtmlUtils.slash + baseDirectory + HtmlUtils.slash;
    }

    /**
     * Generate the start of an HTML page: doctype, head with provided style sheet, title text and scripts,
     * and the opening body tag.
     *
     * @param styleSheet
     *        the style sheet file name
     * @param title
     *        the title text
     * @param onLoadFunction
     *        the inline script source
     * @param script
     *        the script file names
     * @param iconCache
     *        the icons used in the page
     * @return the HTML page start string
     */
    public static String buildPage(String styleSheet, String title, String onLoadFunction, String[] script, IconCache iconCache) {
        return buildPageWithFlag(styleSheet, title, onLoadFunction, script, iconCache, true);
    }

    /**
     * Generate the start of an HTML page: doctype, head with provided style sheet, title text and scripts,
     * and the opening body tag.
     *
     * @param styleSheet
     *        the style sheet file name
     * @param title
     *        the title text
     * @param onLoadFunction
     *        the inline script source
     * @param script
     *        the script file names
     * @param iconCache
     *        the icons used in the page
     * @param useWatermark
     *        whether an evaluation license puts a watermark background on the body
     * @return the HTML page start string
     */
    public static String buildPageWithFlag(String styleSheet, String title, String onLoadFunction, String[] script, IconCache iconCache, boolean useWatermark) {

        // The output order is fixed: doctype, then head, then the opening body tag. The caller
        // must close the page with closePage.
        HtmlBuffer htmlBuffer = new HtmlBuffer(200);

        htmlBuffer.appendStringLine(DOCTYPE_TRANSITIONAL);
        htmlBuffer.appendStringLine(buildHead(styleSheet, title, script, onLoadFunction));
        // iconCache is read only in this branch. A null cache therefore works whenever the
        // watermark is off or the license is not an evaluation.
        if (useWatermark && LicenseManager.isEvaluation()) {
            htmlBuffer.appendStringLine("<body background=\"" + iconCache.watermarkIcon.getUrl() + "\">");
        } else {
            htmlBuffer.appendStringLine("<body>");
        }

        return htmlBuffer.toString();
    }

    /**
     * Build content path from root content folder for specified folder name
     *
     * @param folderName
     *        the folder name
     * @return the content path
     */
    public static String contentPathFor(String folderName) {
        return ".." + HtmlUtils.slash + folderName + HtmlUtils.slash + CONTENT_FOLDER + HtmlUtils.slash;
    }

    /**
     * Generate HTML header tag with provided style sheet, title text and script.
     *
     * @param styleSheet
     *        the style sheet file name
     * @param title
     *        the title
     * @param script
     *        the script file names
     * @param onLoadFunction
     *        the inline script source
     * @return the generated HTML header
     */
    public static String buildHead(String styleSheet, String title, String[] script, String onLoadFunction) {
        HtmlBuffer htmlBuffer = new HtmlBuffer(200);
        String userName = "unknown author";
        try {
            // The user name becomes the author meta tag. A SecurityException keeps the fallback
            // text.
            userName = System.getProperty("user.name");
        } catch (SecurityException e) {
            userName = "unknown author";
        }

        htmlBuffer.appendStringLine("<html>");
        htmlBuffer.appendStringLine("<head>");
        htmlBuffer.appendStringLine("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">");
        htmlBuffer.appendStringLine("<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">");
        htmlBuffer.appendStringLine("<meta name=\"generator\" content=\"MetaModelAgent Publisher\">");
        // The description uses the escaped title untrimmed; the title element below uses it
        // trimmed.
        htmlBuffer.appendStringLine("<meta name=\"description\" content=\"" + HtmlUtils.escapeText(title) + "\">");
        htmlBuffer.appendStringLine("<meta name=\"author\" content=\"" + userName + "\">");
        htmlBuffer.appendStringOrLine("<title>", false);

        // A null or empty title gets a default title text.
        if (title != null && !"".equals(title)) {
            htmlBuffer.appendStringOrLine(HtmlUtils.escapeText(title.trim()), false);
        } else {
            htmlBuffer.appendStringOrLine("Published model report", false);
        }

        htmlBuffer.appendStringLine("</title>");

        if (styleSheet != null) {
            htmlBuffer.appendStringOrLine("<link href=\"", false);
            // The style sheet name is resolved under the stylesheets directory one level up.
            String stylesheetFilename = STYLESHEETS_PATH + styleSheet;
            htmlBuffer.appendStringOrLine(stylesheetFilename, false);
            htmlBuffer.appendStringLine("\" rel=\"stylesheet\" type=\"text/css\">");
        }

        // A blank inline script is skipped. When present, it is written before the external script
        // files.
        if (onLoadFunction != null && onLoadFunction.trim().length() > 0) {
            htmlBuffer.appendStringLine("<script type=\"text/javascript\">");
            htmlBuffer.appendStringLine(onLoadFunction);
            htmlBuffer.appendStringLine("</script>");
        }

        if (script != null && script.length > 0) {
            for (String srcScript : script) {
                htmlBuffer.appendStringLine("<script type=\"text/javascript\" src=\"" + JAVASCRIPTS_PATH + srcScript + "\"></script>");
            }
        }

        htmlBuffer.appendStringLine("</head>");

        return htmlBuffer.toString();
    }

    /**
     * Lays out the footer as a one-row table: provider links on the left, the given date text in
     * the "time" cell.
     */
    public static String buildFooter(String generator, IconCache iconCache, String date) {

        HtmlBuffer htmlBuffer = new HtmlBuffer(200);

        htmlBuffer.appendStringLine("<div class=\"" + FOOTER_CLASS + "\">");
        htmlBuffer.appendStringOrLine("<table class=\"" + FOOTER_CLASS + "\"><tr class=\"" + FOOTER_CLASS + "\"><td class=\"provider\">"
                + generator + " generated by ", false);
        // The vendor and product links always open in a new window.
        htmlBuffer.appendStringOrLine("<a class=\"external_link\" target = \"_blank\" href=\"http://www.examplesoft.example\">", false);
        htmlBuffer.appendStringOrLine(HTML_TAGS.makeImage(FOOTER_CLASS, iconCache.jalroriaIconSmall.getUrl(), iconCache.jalroriaIconSmall.getValue()),
                false);
        htmlBuffer.appendStringOrLine("Examplesoft", false);
        htmlBuffer.appendStringOrLine("</a> ", false);
        htmlBuffer.appendStringOrLine("<a class=\"external_link\" target = \"_blank\" href=\"http://www.producthome.example\">", false);
        htmlBuffer.appendStringOrLine(
                HTML_TAGS.makeImage(FOOTER_CLASS, iconCache.metaModelAgentIconSmall.getUrl(), iconCache.metaModelAgentIconSmall.getValue()), false);
        htmlBuffer.appendStringOrLine("MetaModelAgent", false);
        htmlBuffer.appendStringOrLine("</a> ", false);
        htmlBuffer.appendStringLine("version " + MetaModelAgentPlugin.getVersion());
        htmlBuffer.appendStringLine("</td><td class=\"time\">");
        htmlBuffer.appendStringOrLine(date, false);
        htmlBuffer.appendStringLine("</td></tr></table></div>");

        return htmlBuffer.toString();
    }

    /**
     * Same content as buildFooter, but uses a separate "time" div instead of a table.
     */
    public static String buildFooterWithTime(String generator, IconCache iconCache, String date) {

        HtmlBuffer htmlBuffer = new HtmlBuffer(200);

        htmlBuffer.appendStringLine("<div class=\"" + FOOTER_CLASS + "\">");
        htmlBuffer.appendStringOrLine(generator + " generated by ", false);
        htmlBuffer.appendStringOrLine("<a class=\"external_link\" target = \"_blank\" href=\"http://www.examplesoft.example\">", false);
        htmlBuffer.appendStringOrLine(HTML_TAGS.makeImage(FOOTER_CLASS, iconCache.jalroriaIconSmall.getUrl(), iconCache.jalroriaIconSmall.getValue()),
                false);
        htmlBuffer.appendStringOrLine("Examplesoft", false);
        htmlBuffer.appendStringOrLine("</a> ", false);
        htmlBuffer.appendStringOrLine("<a class=\"external_link\" target = \"_blank\" href=\"http://www.producthome.example\">", false);
        htmlBuffer.appendStringOrLine(
                HTML_TAGS.makeImage(FOOTER_CLASS, iconCache.metaModelAgentIconSmall.getUrl(), iconCache.metaModelAgentIconSmall.getValue()), false);
        htmlBuffer.appendStringOrLine("MetaModelAgent", false);
        htmlBuffer.appendStringOrLine("</a> ", false);
        htmlBuffer.appendStringLine("version " + MetaModelAgentPlugin.getVersion());
        htmlBuffer.appendStringLine("</div>");
        htmlBuffer.appendStringOrLine("<div class=\"time\">", false);
        htmlBuffer.appendStringOrLine(date, false);
        htmlBuffer.appendStringLine("</div>");

        return htmlBuffer.toString();
    }

    /**
     * Close HTML page on a publisher side. Generate BODY and HTML ends tags.
     *
     * @return the end tags HTML page mark up
     */
    public static String closePage() {
        HtmlBuffer htmlBuffer = new HtmlBuffer(200);
        htmlBuffer.appendStringLine("</body>");
        htmlBuffer.appendStringLine("</html>");
        return htmlBuffer.toString();
    }

    /**
     * Build a time and date string based upon the current time and date.
     *
     * @return the string with the current date and time.
     */
    public static String currentDate() {
        // A fixed UK locale keeps English day and month names whatever the system locale is. A new
        // formatter is created on each call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("EEEE, dd MMMM yyyy HH:mm", Locale.UK);
        return simpledateformat.format(new Date());
    }

    /**
     * Write navigation model frameset for all model elements.
     *
     * @param headTitle
     *        title of head
     * @param directoryName
     *        the main directory name
     * @param navigationFileName
     *        the left frame source htm file name
     * @param framesetFileName
     *        the name of the frameset file to write; nothing is written when null
     * @param contentFileName
     *        the right frame source htm file name
     */
    public static void writeFrameset(String headTitle, String directoryName, String navigationFileName, String framesetFileName,
            String contentFileName) {
        if (framesetFileName == null) {
            return;
        }
        HtmlBuffer htmlBuffer = new HtmlBuffer(300);
        htmlBuffer.appendStringLine(DOCTYPE_FRAMESET);

        htmlBuffer.appendStringLine(buildHead(null, headTitle, null, null));

        // Navigation takes 20% of the width and content 80%.
        htmlBuffer.appendStringOrLine("<frameset cols=\"20%, 80%\" >", true);
        htmlBuffer.appendStringLine(HTML_TAGS.makeFrame(EXPLORER_FRAME, navigationFileName, null, "auto"));
        // The content frame is named "content" (CONTENT_FOLDER) and always shows scrollbars.
        htmlBuffer.appendStringLine(HTML_TAGS.makeFrame(CONTENT_FOLDER, contentFileName, null, "yes"));
        htmlBuffer.appendStringLine("</frameset>");
        htmlBuffer.appendStringLine("</html>");
        // If the writer cannot be created, nothing is written and no error is raised.
        PrintWriter theMainHtmWriter = WebOutputFiles.createUtf8Writer(directoryName + framesetFileName);
        if (theMainHtmWriter != null) {
            theMainHtmWriter.println(htmlBuffer.toString());
            theMainHtmWriter.close();
        }
    }

    /**
     * Get the ID name used for HTML HREF reference.
     *
     * @param modelElement
     *        the data element to build HTML object ID name for
     * @return the String with object ID name
     */
    public static String elementId(EModelElement modelElement) {
        String elementId;
        try {
            // Any failure, such as an element with no resource (eResource returns null), leads to
            // "unavailable_item".
            String idFragment = modelElement.eResource().getURIFragment(modelElement);
            if ("_0".equals(idFragment)) {
                // Root element - return hash of its string form as name
                elementId = hashToLetters(modelElement.toString());
            } else if ("/-1".equals(idFragment)) {
                // Element without a proper fragment - return hash of its string form as name
                elementId = hashToLetters(modelElement.toString());
            } else if (idFragment.length() > 50) {
                // Fragments longer than 50 characters are replaced by a fixed 16-letter hash.
                // Different fragments could map to the same id.
                elementId = hashToLetters(idFragment);
            } else if (idFragment.startsWith("_")) {
                // The prefix makes the id start with a letter, as HTML 4 ids must. For example,
                // "_abc" becomes "M_abc" and "a/b" becomes "M_a/b".
                elementId = "M" + idFragment;
            } else {
                elementId = "M_" + idFragment;
            }
            return elementId;
        } catch (Exception e) {
            return "unavailable_item";
        }
    }

    public static String modelKey(ModelNode node) {
        try {
            EModelElement modelElement = node.getElement();
            // Unlike elementId, the fragment is used as-is, with no hashing or length limit.
            return "MM" + modelElement.eResource().getURIFragment(modelElement);
        } catch (Exception e) {
            return "unavailable_item";
        }
    }

    public static String elementDomId(EModelElement modelElement) {
        return elementId(modelElement);
    }

    /**
     * Get the element ID data key for a member group.
     * 
     * @param memberGroup
     *        the member group
     * @return "MM" followed by the URI fragment of the underlying element
     */
    public static String dataElementId(MemberGroup memberGroup) {
        return modelKey(memberGroup);
    }

    /**
     * Get the element ID data key for a metaclass.
     * 
     * @param metaclass
     *        the metaclass
     * @return "MM" followed by the URI fragment of the underlying element
     */
    public static String metaclassKey(Metaclass metaclass) {
        // Keys the public metaclass when there is one, so a metaclass and its public form share
        // one key.
        return modelKey(metaclass.getPublicMetaclassOrSelf());
    }

    /**
     * Get the element ID data key for a meta package.
     * 
     * @param metaPackage
     *        the meta package
     * @return "MM" followed by the URI fragment of the underlying element
     */
    public static String nodeId(MetaPackage metaPackage) {
        return modelKey(metaPackage);
    }

    /**
     * Convert string to MD5 hash and then each hash byte to a lowercase letter.
     * Falls back to {@link #sanitizeName(String)} when hashing is unavailable.
     * 
     * @param original
     *        the string to convert
     * @return the string of 16 lowercase letters
     */
    public static String hashToLetters(String original) {
        // Builds one letter per digest byte, so MD5 gives 16 letters.
        String result = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = messageDigest.digest(original.getBytes("UTF-8"));
            for (int i = 0; i < bytes.length; i++) {
                // A signed byte from -128 to 127 plus 255 gives 127 to 382, and mod 26 maps that
                // to 'a' to 'z'. For example, byte 0 gives 255 % 26 = 21, which is 'v'; byte -1
                // gives 254 % 26 = 20, which is 'u'.
                char ch = (char) (((bytes[i] + 255) % 26) + 'a');
                result += ch;
            }
        } catch (NoSuchAlgorithmException e) {
            result = sanitizeName(original);
        } catch (UnsupportedEncodingException e1) {
            result = sanitizeName(original);
        }
        return result;
    }

    /**
     * Keeps letters, digits, '-' and '_', turns spaces into '_', and drops everything else. For
     * example, "Café Bar!" becomes "Cafe_Bar".
     */
    public static String sanitizeName(final String original) {
        String result = "";
        int originalLength = original.length();
        boolean nonASCIIDetected = false;
        for (int i = 0; i < originalLength; i++) {
            char originalChar = (original.charAt(i));
            if (Character.isLetterOrDigit(originalChar)) {
                // A letter or digit above 'z' marks the name for the accent-stripping pass below.
                if (originalChar > 'z') {
                    nonASCIIDetected = true;
                }
                result += originalChar;
            } else if (originalChar == '-') {
                result += originalChar;
            } else if (originalChar == ' ') {
                result += '_';
            } else if (originalChar == '_') {
                result += '_';
            }
        }
        if (nonASCIIDetected) {
            // NFD splits accented letters into a base letter plus marks, and the marks are then
            // removed. Non-ASCII characters with no ASCII base disappear entirely.
            result = Normalizer.normalize(result, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
        }
        return result;
    }

    public static String newlinesToBreaks(String description) {
        // Each "\n" becomes <br>, and each "\r" is removed.
        String filtered1 = description.replaceAll("\\n", "<br>");
        return filtered1.replaceAll("\\r", "");
    }
}
