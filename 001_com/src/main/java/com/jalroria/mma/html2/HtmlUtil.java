/*
 * Shared static helpers for publishing pages: the start and end of HTML documents and their head,
 * two footer layouts, a frameset page written straight to disk, the current date text, and the
 * keys used to name element pages. Keys come from the EMF resource URI fragment of an element,
 * hashed into letters when the fragment is special or too long. sanitizeName and htmlLineBreaks
 * clean text for file names and for HTML. The only shared state is one HtmlBuilder used for images
 * and frames.
 */
package com.jalroria.mma.html2;

import com.jalroria.mma.data.metamodel.MetaPackage;
import com.jalroria.mma.data.metamodel.GroupItem;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.NamedElement2;
import com.jalroria.mma.lm.flexnet.feature.LicenseManager;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.resource.Resource;

public class HtmlUtil
{
    public final static String emptyClass = "empty";
    private final static String footerClass = "footer";
    
    public final static String newline = System.getProperty("line.separator");
    public final static String contentFolder = "content";
    public final static String contentClass = "content";
    public final static String imagesFolder = "images";
    public final static String indexPage = "index.html";
    public final static String homePage = "home.html";
    public final static String helpPage = "../help.html";
    public final static String searchStyle = "search.css";
    public final static String htmlExtension = ".html";
    public final static String contentName = "content";
    public final static String explorerName = "explorer";
    
    public static final String blankTarget = "_blank";
    public static final String allName = "all";

    /**
     * Points to sorttable.js and documentation.js, each one folder up and joined with
     * HtmlUtils.slash.
     */
    public static final String[] scriptPaths = new String[]
      {
        new StringBuilder().append("..").append(HtmlUtils.slash)
                .append("sorttable.js").toString(),
        new StringBuilder().append("..").append(HtmlUtils.slash)
                .append("documentation.js").toString() };

    private final static HtmlBuilder htmlHelper = new HtmlBuilder();

    // Starts a page: doctype, head and the opening body tag.
    public static String startDocument(String stylePath, String documentTitle, String parameters,
    		String[] javascriptInclude, ImageRegistry imageFolder)
    {
        // Delegates with allowBackground true, so these pages may get the evaluation background.
        return startDocument(stylePath, documentTitle, parameters, 
        		javascriptInclude, imageFolder, true);
    }

    public static String startDocument(String stylePath, String documentTitle, String parameters,
    		String[] javascriptInclude, ImageRegistry imageFolder, boolean allowBackground)
    {
        LineBuilder startBlock = new LineBuilder(200);
        startBlock.appendLine("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");

        // The parameters string becomes inline JavaScript in the head, not URL parameters.
        String header = htmlHead(stylePath, documentTitle, javascriptInclude, parameters);
        startBlock.appendLine(header);

        // The background image is used only when allowBackground is set and the license manager
        // also reports an evaluation license; otherwise the body tag is plain.
        if (allowBackground && LicenseManager.isEvaluation())
        {
            String body = "<body background=\""+imageFolder.backgroundImage.getLocation()+"\">";
            startBlock.appendLine(body);
        }
        else
        {
            String body = "<body>";
            startBlock.appendLine(body);
        }
        return startBlock.toString();
    }

    public static String htmlHead(String stylePath, String title,
            String[] javascriptInclude, String javascript) {
        LineBuilder start = new LineBuilder(200);
        String userName;
        try {
            // Puts the user running the process into the author meta tag; a SecurityException from
            // a security manager gives a fixed fallback instead.
            userName = System.getProperty("user.name");
        } catch (SecurityException standardConstruct) {
            userName = "unknown author";
        }
        start.appendLine("<html>");
        start.appendLine("<head>");
        start.appendLine("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">");
        start.appendLine("<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">");
        start.appendLine("<meta name=\"generator\" content=\"MetaModelAgent Publisher\">");
        start.appendLine(new StringBuilder()
            .append("<meta name=\"description\" content=\"")
            .append(HtmlUtils.escapeText(title)).append("\">").toString());
        start.appendLine(new StringBuilder()
            .append("<meta name=\"author\" content=\"")
            .append(userName).append("\">").toString());
        start.appendStringOrLine("<title>", false);
        // A null or empty title falls back to a fixed text; a non-empty title is trimmed and
        // escaped for the title tag, while the description meta tag above uses it escaped but
        // untrimmed.
        if (title != null && !"".equals(title)) {
            start.appendStringOrLine(HtmlUtils.escapeText(title.trim()), false);
        } else {
            start.appendStringOrLine("Published model report", false);
        }
        start.appendLine("</title>");

        // The parts follow a fixed order: stylesheet link, then inline script, then one script tag
        // per included path; a null stylesheet, a null or blank script and a null or empty include
        // list are left out.
        if (stylePath != null) {
            start.appendStringOrLine("<link href=\"", false);
            start.appendStringOrLine(stylePath, false);
            start.appendLine("\" rel=\"stylesheet\" type=\"text/css\">");
        }
        
        if (javascript != null && javascript.trim().length() > 0) {
            String scriptTag = "<script type=\"text/javascript\">";
            start.appendLine(scriptTag);
            start.appendLine(javascript);
            String scriptCloseTag = "</script>";
            start.appendLine(scriptCloseTag);
        }

        if (javascriptInclude != null && javascriptInclude.length > 0) {
            for (String filePath : javascriptInclude) {
                String scriptTag = new StringBuilder()
                    .append("<script type=\"text/javascript\" src=\"")
                    .append(filePath).append("\"></script>").toString();
                start.appendLine(scriptTag);
            }
        }
        start.appendLine("</head>");

        return start.toString();
    }

    // A block containing MetaModelAgent graphic and version
    public static String footerBlock(String message, ImageRegistry imageFolder, String date)
    {
        LineBuilder footerTable = new LineBuilder(200);
        // message and date are inserted without escaping, so they may contain markup.
        footerTable.appendLine("<div class=\""+footerClass+"\">");
        // The message, then two logo links each with an image and a name, then the plugin version,
        // all go in one table cell, with the date in a second cell.
        String footerRow = new StringBuilder().append("<table class=\"footer\"><tr class=\"footer\"><td class=\"provider\">")
                .append(message)
                .append(" generated by ").toString();

        footerTable.appendStringOrLine(footerRow, false);
        footerTable.appendStringOrLine("<a class=\"external_link\" target = \"_blank\" href=\"http://www.examplesoft.example\">", false);
        footerTable
                .appendStringOrLine(htmlHelper.image("footer", imageFolder.jalroriaLogo.getLocation(),
                        imageFolder.jalroriaLogo.getValue()), false);
        footerTable.appendStringOrLine("Examplesoft", false);
        footerTable.appendStringOrLine("</a> ", false);

        footerTable.appendStringOrLine("<a class=\"external_link\" target = \"_blank\" href=\"http://www.product.example\">", false);
        footerTable
            .appendStringOrLine(htmlHelper.image("footer", imageFolder.metamodelAgentLogo.getLocation(),
                imageFolder.metamodelAgentLogo.getValue()), false);
        footerTable.appendStringOrLine("MetaModelAgent", false);
        footerTable.appendStringOrLine("</a> ", false);
        
        String version = MetaModelAgentPlugin.getVersion();
        footerTable.appendLine(new StringBuilder()
            .append("version ").append(version).toString());
        footerTable.appendLine("</td><td class=\"time\">");
        footerTable.appendStringOrLine(date, false);
        footerTable.appendLine("</td></tr></table></div>");
        return footerTable.toString();
    }

    // A block containing MetaModelAgent graphic and version
    public static String footerBlockSimple(String message, ImageRegistry imageFolder, String date)
    {
        // Same content as footerBlock, laid out in divs instead of a table, with the date in its
        // own time div after the footer div closes.
        LineBuilder footerTable = new LineBuilder(200);
        footerTable.appendLine("<div class=\"footer\">");
        String footerRow = new StringBuilder()
            .append(message)
            .append(" generated by ").toString();

        footerTable.appendStringOrLine(footerRow, false);
        footerTable.appendStringOrLine("<a class=\"external_link\" target = \"_blank\" href=\"http://www.examplesoft.example\">", false);
        footerTable
            .appendStringOrLine(htmlHelper.image("footer", imageFolder.jalroriaLogo.getLocation(),
                imageFolder.jalroriaLogo.getValue()), false);
        footerTable.appendStringOrLine("Examplesoft", false);
        footerTable.appendStringOrLine("</a> ", false);
        
        footerTable.appendStringOrLine("<a class=\"external_link\" target = \"_blank\" href=\"http://www.product.example\">", false);
        footerTable
            .appendStringOrLine(htmlHelper.image("footer", imageFolder.metamodelAgentLogo.getLocation(),
                imageFolder.metamodelAgentLogo.getValue()), false);
        footerTable.appendStringOrLine("MetaModelAgent", false);
        footerTable.appendStringOrLine("</a> ", false);
        
        String version = MetaModelAgentPlugin.getVersion();
        footerTable.appendLine(new StringBuilder()
            .append("version ").append(version).toString());
        footerTable.appendLine("</div>");
        footerTable.appendStringOrLine("<div class=\"time\">", false);
        footerTable.appendStringOrLine(date, false);
        footerTable.appendLine("</div>");
        return footerTable.toString();
    }

    public static String endDocument()
    {
        LineBuilder endBlock = new LineBuilder(200);
        endBlock.appendLine("</body>");
        endBlock.appendLine("</html>");
        return endBlock.toString();
    }

    public static String currentDate()
    {
        // Formats with English names whatever the default locale: full weekday, two-digit day,
        // full month name, four-digit year and 24-hour time.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
            "EEEE, dd MMMM yyyy HH:mm", Locale.UK);
        Date timeNow = new Date();
        return dateFormat.format(timeNow);
    }

    public static void writeFramesetPage(String title, String path, String frame1,
            String filename, String frame2) {
        // A null file name writes nothing.
        if (filename == null)
            return;
        LineBuilder frameset = new LineBuilder(300);

        frameset.appendLine("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Frameset//EN\" \"http://www.w3.org/TR/html4/frameset.dtd\">");

        frameset.appendLine(htmlHead(null, title, null, null));
        // The explorer frame takes 20 percent of the width and the content frame the rest, under
        // the names explorerName and contentName.
        frameset.appendStringOrLine("<frameset cols=\"20%, 80%\" >", true);

        String targetFrame = "auto";
        frameset.appendLine(htmlHelper.frame(explorerName, frame1, null, targetFrame));
        String scrolling = "yes";
        frameset.appendLine(htmlHelper.frame(contentName, frame2, null, scrolling));

        frameset.appendLine("</frameset>");
        frameset.appendLine("</html>");

        PrintWriter outFrameset = null;
        // If the file cannot be opened, the page is not written; no body element is emitted,
        // because the frameset takes its place.
        outFrameset = FileUtils.openUtf8Writer(new StringBuilder()
            .append(path).append(filename).toString());
        if (outFrameset != null) {
            outFrameset.println(frameset.toString());
            outFrameset.close();
            outFrameset = null;
        }

    }

    public static String elementKey(EModelElement element)
    {
        try {
            Resource resource = element.eResource();
            String fragment = resource.getURIFragment(element);
            // The fragments _0 and /-1 are replaced by a hash of the element's toString text, and
            // fragments over 50 characters by a hash of the fragment; any other fragment is kept
            // after an M prefix, so abc gives Mabc.
            if ("_0".equals(fragment)) {
                return hashName(element.toString());
            }
            if ("/-1".equals(fragment)) {
                return hashName(element.toString());
            }
            if (fragment.length() > 50) {
                return hashName(fragment);
            }
            return new StringBuilder().append("M").append(fragment).toString();
            } catch (Exception e) {
         }
        // Any exception, such as one from an element with no resource, yields the fixed key
        // unavailable_item, so several such elements share one key.
        return "unavailable_item";
    }

    public static String itemKey(NamedElement2 modelItem) {
        try {
            EModelElement modelElement = modelItem.getEcoreElement();
            Resource modelItemResource = modelElement.eResource();
            String modelItemPath = modelItemResource
                .getURIFragment(modelElement);
            // Item keys carry an MM prefix and the raw fragment, with no length limit and no
            // hashing.
            return new StringBuilder().append("MM").append(modelItemPath).toString();
        } catch (Exception e) {
        }
        return "unavailable_item";
    }

    public static String elementKeyFor(EModelElement element) {
        return HtmlUtil.elementKey(element);
    }

    public static String dataKey(GroupItem item) {
        // The cast fails with ClassCastException for a GroupItem that is not a NamedElement2.
        return HtmlUtil.itemKey((NamedElement2) item);
    }

    public static String modelItemKey(MetaClass metaClass) {
        // Keys the public concrete meta class rather than the one passed in, so classes that share
        // it get the same key.
        return HtmlUtil.itemKey(metaClass.getPublicConcreteMetaClass());
    }

    public static String kindKey(MetaPackage classifier) {
        return HtmlUtil.itemKey(classifier);
    }

    // Maps a name to a short lowercase key derived from its MD5 digest.
    public static String hashName(String name) {
        String nameKey = "";
        try {
            MessageDigest hashAlgorithm = MessageDigest.getInstance("MD5");
            byte[] bytes = name.getBytes("UTF-8");
            byte[] digest = hashAlgorithm.digest(bytes);
            for (int i = 0; i < digest.length; i++) {
                // Adding 255 makes every signed byte positive before taking it modulo 26, so each
                // byte maps to one lowercase letter: -128 gives 127 and x, 0 gives 255 and v, 127
                // gives 382 and s; the 16 MD5 bytes give 16 letters.
                char c = (char) ('a' + (digest[i] + 255) % 26);
                nameKey = new StringBuilder().append(nameKey).append(c).toString();
            }
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // If MD5 or UTF-8 is unavailable, the sanitized name is used instead, and its length
            // is not fixed.
            nameKey = sanitizeName(name);
        }

        return nameKey;
    }

    public static String sanitizeName(String name) {
        String sanitized = "";
        int length = name.length();
        for (int i = 0; i < length; i++) {
            char c = name.charAt(i);
            // Letters, digits, hyphens and underscores are kept, spaces become underscores and
            // everything else is dropped, so My Model (v2).x becomes My_Model_v2x; an empty result
            // is possible.
            if (Character.isLetterOrDigit(c)) {
                sanitized = new StringBuilder().append(sanitized).append(c).toString();
            } else if (c == '-') {
                sanitized = sanitized + c;
            } else if (c == ' ') {
                sanitized = sanitized + '_';
            } else if (c == '_') {
                sanitized = sanitized + '_';
            }
        }
        return sanitized;
    }

    public static String htmlLineBreaks(String string) {
        // Each line feed becomes <br> and carriage returns are then removed, so a\r\nb becomes
        // a<br>b.
        String razLineBreaks = string.replaceAll("\\n", "<br>");
        return razLineBreaks.replaceAll("\\r", "");
    }

}
