package com.jalroria.mma.publish.html;

import com.jalroria.mma.util.TextUtil;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.definition.MemberGroup;
import com.jalroria.mma.html.HtmlTags;
import com.jalroria.mma.html.WebOutputFiles;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.lm.flexnet.manager.LicenseManager;
import com.jalroria.mma.ui.common.IconCache;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.eclipse.emf.ecore.EModelElement;

/**
 * helper class to create HTML documentation pages
 * <br>The class provides the following
 * <br><ul>
 * <li>filename context &rarr; filename
 * <li>page templates
 * <li>standard path names
 * </ul>
 */
public class HtmlPages {
	/**
	 * Both doctypes are HTML 4.01. Content pages start with the transitional one and writeFrameset
	 * uses the frameset one. These fields are public and not final, so any code can replace them.
	 */
	public static String DOCTYPE_TRANSITIONAL = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">";
	public static String DOCTYPE_FRAMESET = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Frameset//EN\" \"http://www.w3.org/TR/html4/frameset.dtd\">";
	
	/**
	 * Resolved relative to the page that uses them. With a "/" separator, "stylesheets" becomes
	 * "../stylesheets/".
	 */
	private static final String STYLESHEETS_PATH = buildPath("stylesheets");
	private static final String JAVASCRIPTS_PATH = buildPath("javascripts");

	public static final String HELP_DIR    = buildPath("help");
	public static final String CONTENT_DIR = buildPath("content");
	public static final String ICONS_DIR   = buildPath("icons");
	public static final String DIAGRAMS_DIR = buildPath("diagrams");	
	public static final String INDEXES_DIR   = buildPath("indexes");

	/**
	 * These go one level higher than the *_DIR constants. With a "/" separator, HELP_PATH is
	 * "../../help/".
	 */
	public static final String HELP_PATH       = ".." + TextUtil.SEPARATOR + HELP_DIR;
	public static final String CONTENT_PATH    = ".." + TextUtil.SEPARATOR + CONTENT_DIR;
	public static final String INDEXES_PATH    = ".." + TextUtil.SEPARATOR + INDEXES_DIR;

	public static final String EMPTY_MARKER  = "empty";
	private static final String FOOTER_NAME  = "footer";
	/**
	 * This is the platform separator, so generated files differ between Windows and other systems.
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator"); 
	
	public static final String INDEX_PAGE  = "index.html";
	public static final String HOME_PAGE   = "home.html";
	static final String HELP_PAGE          = "help.html";
	public static final String SEARCH_STYLESHEET  = "search.css";

	public static final String HTML_EXTENSION = ".html";
	
	/**
	 * Also the name of the right frame in writeFrameset, so links with this target open in that
	 * frame.
	 */
	public static final String CONTENT_NAME = "content";
	public static final String EXPLORER_NAME = "explorer";
	
	public static final String BLANK_TARGET = "_blank";
	
	public static final String ALL_NAME = "all";	
	
	public final static String[] SCRIPT_FILES = new String[] {"sorttable.js", "documentation.js"};

  private static final HtmlTags htmlHelper = new HtmlTags();
  
  // generate path names
  
	private static String buildPath(String dirName) {
		return ".." + TextUtil.SEPARATOR + dirName + TextUtil.SEPARATOR;
	}

	// generate page structure
	
	/**
	 * generate the file heading which is based on the common look and feel templates,
	 * for a page that is directly shown in an Eclipse editor
	 * @param styleSheetName
	 * @param description
	 * @param bodyStyle
	 * @param scripts
	 * @param icons
	 * @return
	 */
	public static String createEmbeddedPage(String styleSheetName,
			String description, String bodyStyle, String[] scripts,
			IconCache icons) {
		// Embedded pages are the only ones that can get the watermark, and only when licensed.
		return createPage(styleSheetName, description, bodyStyle, scripts, icons, true);
	}
	
	/**
	 * generate the file heading which is based on the common look and feel templates 
	 * @param styleSheetName
	 * @param description
	 * @param bodyStyle
	 * @param loadScriptFiles
	 * @param icons
	 * @param directEmbedding is this page directly shown in an Eclipse editor
	 * @return
	 */
	public static String createPage(
			String styleSheetName, String description, String bodyStyle,
			String[] loadScriptFiles, IconCache icons, boolean directEmbedding) {
		// Returns only the opening part, up to and including <body>. The caller appends the
		// content and finishes with closePage.
		HtmlBuffer buffer = new HtmlBuffer(200);

		buffer.appendStringLine(DOCTYPE_TRANSITIONAL);
		buffer.appendStringLine(createHead(styleSheetName, description, loadScriptFiles, bodyStyle));
		// icons is dereferenced only in this branch, so callers with directEmbedding false may
		// pass null icons.
		if (directEmbedding && LicenseManager.isLicenseValid()) {
			buffer.appendStringLine("<body background=\"" + icons.watermarkIcon.getUrl() + "\">");
		} else {
			buffer.appendStringLine("<body>");
		}

		return buffer.toString();
	}

	/**
	 * generate the base path for embedded documentation for an element with the given id
	 * @param elementValue
	 * @return
	 */
	public static String subdirPath(String elementValue) {
		// Example: "g1" gives "../g1/content/" with a "/" separator.
		return ".." + TextUtil.SEPARATOR + elementValue + TextUtil.SEPARATOR + CONTENT_NAME + TextUtil.SEPARATOR;
	}
	
	/**
	 * generate the file head which is based on the common look and feel templates 
	 * @param cssfile
	 * @param description
	 * @param loadScriptFiles
	 * @param bodyStyle inline script text
	 * @return
	 */
	public static String createHead(
			String cssfile, String description, String[] loadScriptFiles,
			String bodyStyle) {
		// Output opens <html> and ends with </head>. closePage or writeFrameset closes <html>.
		HtmlBuffer buffer = new HtmlBuffer(200);
		String author;
		try {
			// getProperty throws SecurityException when a security manager denies access. The
			// fallback keeps page generation going. The name goes into the meta tag as is.
			author = System.getProperty("user.name"); //$NON-NLS-1$
		} catch (SecurityException e) {
			author = "unknown author";
		}

		buffer.appendStringLine("<html>");
		buffer.appendStringLine("<head>");
		buffer.appendStringLine("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">");
		buffer.appendStringLine("<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">");
		buffer.appendStringLine("<meta name=\"generator\" content=\"MetaModelAgent Publisher\">");
		buffer.appendStringLine("<meta name=\"description\" content=\"" + TextUtil.escapeHtml(description) + "\">");
		buffer.appendStringLine("<meta name=\"author\" content=\"" + author + "\">");

		buffer.appendText("<title>",false);
		// A null or empty description falls back to a fixed title.
		if (description != null && !"".equals(description)) {
			buffer.appendText(TextUtil.escapeHtml(description.trim()),false);
		} else {
			buffer.appendText("Published model report",false);
		}
		buffer.appendStringLine("</title>");

		if (cssfile != null) {
			buffer.appendText("<link href=\"",false);
			buffer.appendText(STYLESHEETS_PATH + cssfile, false);
			buffer.appendStringLine("\" rel=\"stylesheet\" type=\"text/css\">");
		}
		// Despite its name, bodyStyle is emitted as inline JavaScript. Blank text emits no script
		// element.
		if (bodyStyle != null && bodyStyle.trim().length() > 0) {
			buffer.appendStringLine("<script type=\"text/javascript\">");
			buffer.appendStringLine(bodyStyle);			
			buffer.appendStringLine("</script>");
		}
		// Each entry is a file name below JAVASCRIPTS_PATH, written in array order.
		if (loadScriptFiles != null && loadScriptFiles.length > 0) {
			for (String scriptFile : loadScriptFiles) {
				buffer.appendStringLine("<script type=\"text/javascript\" src=\"" +
									JAVASCRIPTS_PATH + scriptFile + "\"></script>");
			}
		}
		buffer.appendStringLine("</head>");
		return buffer.toString();
	}

	/**
	 * generate the footer for a HTML page 
	 * @param title
	 * @param icons
	 * @param timestamp
	 * @return
	 */
	public static String createFooter(String title, IconCache icons, String timestamp) {
		// Callers pass title and timestamp as ready HTML; both are inserted as is.
		HtmlBuffer buffer = new HtmlBuffer(200);
		buffer.appendStringLine("<div class=\"footer\">");
			
		buffer.appendText("<table class=\"footer\"><tr class=\"footer\"><td class=\"provider\">" 
				+ title + " generated by ", false);

		buffer.appendText("<a class=\"external_link\" target = \"_blank\" " 
				+ "href=\"https://www.examplesoft.example\">",false);
		buffer.appendText(htmlHelper.makeImage(FOOTER_NAME, 
				icons.jalroriaIconSmall.getUrl(), icons.jalroriaIconSmall.getValue()), false);
		buffer.appendText("Examplesoft",false);
		buffer.appendText("</a> ",false);
		buffer.appendText("<a class=\"external_link\" target = \"_blank\" " 
				+ "href=\"https://www.product.example\">", false);
		buffer.appendText(htmlHelper.makeImage(FOOTER_NAME,
				icons.metaModelAgentIconSmall.getUrl(), icons.metaModelAgentIconSmall.getValue()), false);
		buffer.appendText("MetaModelAgent",false);
		buffer.appendText("</a> ",false);

		buffer.appendStringLine("version " + MetaModelAgentPlugin.getVersion());
		buffer.appendStringLine("</td><td class=\"time\">");

		buffer.appendText(timestamp, false);
		buffer.appendStringLine("</td></tr></table></div>");
		return buffer.toString();
	}

	/**
	 * Same links as createFooter, but in divs: the timestamp gets its own div instead of a table
	 * cell.
	 */
	public static String createSimpleFooter(String title, IconCache icons, String timestamp) {
		HtmlBuffer buffer = new HtmlBuffer(200);
		buffer.appendStringLine("<div class=\"footer\">");
			
		buffer.appendText(title + " generated by ", false);

		buffer.appendText("<a class=\"external_link\" target = \"_blank\" " 
				+ "href=\"https://www.examplesoft.example\">",false);
		buffer.appendText(htmlHelper.makeImage(FOOTER_NAME, 
				icons.jalroriaIconSmall.getUrl(), icons.jalroriaIconSmall.getValue()), false);
		buffer.appendText("Examplesoft",false);
		buffer.appendText("</a> ",false);
		buffer.appendText("<a class=\"external_link\" target = \"_blank\" " 
				+ "href=\"https://www.product.example\">", false);
		buffer.appendText(htmlHelper.makeImage(FOOTER_NAME,
				icons.metaModelAgentIconSmall.getUrl(), icons.metaModelAgentIconSmall.getValue()), false);
		buffer.appendText("MetaModelAgent",false);
		buffer.appendText("</a> ",false);

		buffer.appendStringLine("version " + MetaModelAgentPlugin.getVersion());
		buffer.appendStringLine("</div>");

		buffer.appendText("<div class=\"time\">",false);
		buffer.appendText(timestamp, false);
		buffer.appendStringLine("</div>");
		return buffer.toString();
	}

	/**
	 * generate the closing HTML tags
	 * @return
	 */
	public static String closePage() {
		// Closes the <body> from createPage and the <html> from createHead.
		HtmlBuffer buffer = new HtmlBuffer(200);
		buffer.appendStringLine("</body>");
		buffer.appendStringLine("</html>");
		return buffer.toString();
	}
	
	public static String currentTimestamp() {
		// Locale.UK keeps weekday and month names in English whatever the default locale is. The
		// format is full weekday, two-digit day, month name, four-digit year and 24-hour time.
		return new SimpleDateFormat("EEEE, dd MMMM yyyy HH:mm", Locale.UK).format(new Date());
	}
	
	/**
	 * write frameset file
	 * @param description
	 * @param fileDirectory
	 * @param target1
	 * @param position2
	 * @param target2
	 */
	public static void writeFrameset(String description, String fileDirectory, 
		  			         		 String target1, String position2, String target2) {
		
		// Without a target file name, nothing is written.
		if (position2 == null) {
			return;
		}
		
		HtmlBuffer buffer = new HtmlBuffer(300);
		buffer.appendStringLine(DOCTYPE_FRAMESET);
		// The frameset page gets no stylesheet and no scripts. It has no body, so only </html>
		// closes it.
		buffer.appendStringLine(createHead(null, description, null, null));
	
		// The left 20% holds the explorer frame and the right 80% the content frame. The frame
		// names must stay as they are, because links target them.
		buffer.appendText("<frameset cols=\"20%, 80%\" >",true);

		buffer.appendStringLine(htmlHelper.makeFrame(EXPLORER_NAME, target1, null, "auto"));
		buffer.appendStringLine(htmlHelper.makeFrame(CONTENT_NAME, target2, null, "yes"));
		buffer.appendStringLine("</frameset>");
		buffer.appendStringLine("</html>");
		
		String fileName = fileDirectory + position2;
		// A null writer means the file could not be opened, and the page is then skipped without
		// notice.
		PrintWriter htmlWriter = WebOutputFiles.createUtf8Writer(fileName);
		if (htmlWriter != null) {
			htmlWriter.println(buffer.toString());
			htmlWriter.close();
		}
	}
	
	// generate identifiers and filenames

	/**
	 * generate an identifier for the given model element.
	 * This is rather tricky as there several cases to handled:
	 * <br>(1) the default case result in a lengthy string with the URI fragment and the hashcode
	 * <br>(2) the root element cases are handled separately
	 * <br>(3) long names have their md5 checksum as id
	 * @param modelElement
	 * @param detailed the returned id should be detailed enough to distinguish different elements by id
	 * @return
	 */
	public static String elementId(EModelElement modelElement, boolean detailed) {
		try {
			// hashCode % 1000 lies in -999..999, so the suffix reads like "-42" or "--42". A null
			// element gets an empty suffix, then fails on eResource() and ends in the catch.
			String detailsSuffix = (modelElement != null && detailed) ? "-"
					+ Integer.toString(modelElement.hashCode() % 1000) : "";
			String elementId = modelElement.eResource()
					.getURIFragment(modelElement);
			// These two fragments are replaced by letters derived from toString(), and the
			// detailed suffix is not used for them.
			if ("_0".equals(elementId)) {
				return md5Letters(modelElement.toString());
			}
			if ("/-1".equals(elementId)) {
				return md5Letters(modelElement.toString());
			}
			// Long fragments become 16 lowercase letters, keeping file names short.
			if (elementId.length() > 50) {
				return md5Letters(elementId + detailsSuffix);
			}
			// Example: "_x1" becomes "M_x1" and "//@a" becomes "M_//@a". elementFileName sanitizes
			// the rest.
			String lead = elementId.startsWith("_") ? "M" : "M_";
			return lead + elementId + detailsSuffix;
		} catch (Exception ex) {
			return "unavailable_item";
		}		
	}

	/**
	 * generate a unique file identifier for the given ModelObject that uses the underlying resource
	 * references to identify that object uniquely. 
	 * The cases are:
	 * <br>(1) type item or property definition -> uses the name as key
	 * <br>(2) Constraint node -> name plus the key of its container
	 * <br>(3) default case -> URI fragment of the underlying model element
	 * @param modelNode
	 * @return a short key
	 */
	public static String modelObjectKey(ModelNode modelNode) {
		try {
			// The name alone is the key, so two items with the same name map to the same file.
			if (modelNode instanceof Metaclass && ((Metaclass)modelNode).getItemKind() != UmlItemKinds.CONSTRAINT) {
				return "MM" + ((Metaclass)modelNode).getName();
			} else if (modelNode instanceof Metaclass) {
				// Recurses up the container chain: constraint "c" in type "T" yields "MMc_MMT". A
				// failing container gives "MMc_unavailable_item".
				return "MM" + ((Metaclass)modelNode).getName() + "_" + modelObjectKey(modelNode.getParent());
			} else if (modelNode instanceof PropertyDefinition) {
				return "MM" + ((PropertyDefinition)modelNode).getName();
			} else {
				// Unlike elementId, this key has no length limit, no hashing and no suffix.
				EModelElement modelElement = modelNode.getElement();
				String elementId = modelElement.eResource().getURIFragment(modelElement);
				return "MM" + elementId;
			}
		} catch (Exception ex) {
			return "unavailable_item";
		}
	}

	/**
	 * generate a file name for the given EMF ModelElement
	 * @param modelElement
	 * @param detailed the returned id should be detailed enough to distinguish different elements by id
	 * @return
	 */
	public static String elementFileName(EModelElement modelElement, boolean detailed) {
		// Sanitizing comes after the id is built, so the 50-character check in elementId counts
		// the unsanitized fragment.
		return TextUtil.sanitizeName(elementId(modelElement, detailed));
	}

  /**
   * generate a unique filename for the given enumeration to be used when resolving association references to the enumeration 
   * @param enumeration
   * @return
   */
	public static String enumerationFileName(MemberGroup enumeration) {
		return TextUtil.sanitizeName(modelObjectKey(enumeration));
	}
	
	/**
	 * get a unique filename for the given MMA ModelObject.
   * This filename can be used to reference that object from a content page
	 * @param modelObject
	 * @return a simple filename 
	 */
	public static String objectFileName(Metaclass modelObject) {
		return TextUtil.sanitizeName(modelObjectKey(modelObject));
	}
	
	public static String nodeFileName(ModelNode modelNode) {
		return TextUtil.sanitizeName(modelObjectKey(modelNode));
	}

	/**
	 * Maps each of the 16 MD5 bytes to one letter: 'a' + (b + 255) % 26. Byte 0 gives 255 % 26 =
	 * 21, 'v'. Byte -128 gives 127 % 26 = 23, 'x'. The sum stays within 127..382, so the letter is
	 * always a..z.
	 */
	public static String md5Letters(String elementId) {
		String md5String = "";
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(elementId.getBytes("UTF-8"));
		    for (int i = 0; i < md5.length; i++) {
		    	char next = (char)(((md5[i] + 255) % 26) + 97);
		    	md5String += next;		    	
		    }
		} catch (NoSuchAlgorithmException e) {
			md5String = TextUtil.sanitizeName(elementId);
		} catch (UnsupportedEncodingException e) {
			md5String = TextUtil.sanitizeName(elementId);
		}
		return md5String;
	}
	
	// format and string massaging
	
	/**
	 * replace all occurrences of a line feed with an HTML line break
	 * @param string
	 * @return
	 */
	public static String breaksToHtml(String string) {
		// Each "\n" becomes <br> and each "\r" is removed. Null input throws.
		return string.replaceAll("\\n","<br>").replaceAll("\\r", "");
	}
}
