/*
 * Renders HTML in a StyledText as a fallback to a real browser. setText runs a fixed pipeline:
 * prepareHtml cuts the input to the body and adds line breaks before block tags,
 * HtmlMarkupConverter inserts £..£ markers, then HtmlUtils.stripTags and whitespace clean-up run.
 * After that, markRange turns each marker pair into a StyleRange while deleting the markers, with
 * shiftRanges keeping earlier ranges aligned. If that step throws, every marker except the H1 and
 * H2 ones is removed and only headings are styled. HtmlViewDisposeListener releases the fonts and
 * colors made in the constructor.
 */
package com.jalroria.mma.ui.browser;

import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.util.HtmlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * A simplified HTML-Renderer based on {@link StyledText}.
 */
public class StyledHtmlView extends Composite implements BrowserView {

    /**
     * The five fonts are created with 16, 13 and 10 as the size argument and serve marker levels 1
     * to 5; HtmlViewDisposeListener disposes them by reading these fields.
     */
    protected final Font largeBoldFont;

    protected final Font mediumBoldFont;

    protected final Font smallBoldFont;

    protected final Font smallItalicFont;

    protected final Font smallFont;

    /**
     * Used only for the last line, when the converter reports the footer paragraph missing.
     */
    protected Color lineBackground;

    protected Color highlightColor;

    private final StyledText textArea;

    /**
     * Plain text last handed to the StyledText by applyText; it stays empty until a setText
     * completes, and isEmpty reads it.
     */
    private String text = "";

    public StyledHtmlView(Composite parent, int style, Object layoutData) {
        super(parent, SWT.NONE);
        Display display = parent.getDisplay();

        setBackground(display.getSystemColor(SWT.COLOR_RED));

        GridLayout gl = new GridLayout(1, true);
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        gl.marginLeft = 0;
        gl.marginRight = 0;
        gl.marginTop = 0;
        gl.marginBottom = 0;
        setLayout(gl);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        gd.widthHint = 250;
        setLayoutData(gd);

        // A style of -1 selects the default bordered, read-only, wrapping, scrollable style. Any
        // other style is combined with read-only, multi-line, wrapping and both scroll bars, so
        // the caller can't turn these off.
        if (style == -1) {
            textArea = new StyledText(this, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.H_SCROLL);
        } else {
            textArea = new StyledText(this, style | SWT.READ_ONLY | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.H_SCROLL);
        }

        if (layoutData != null) {
        	textArea.setLayoutData(layoutData);
        }
        
        textArea.setText("");
        GridLayout tal = new GridLayout(1, true);
        tal.marginLeft = 2;
        tal.marginRight = 2;
        tal.marginTop = 2;
        tal.marginBottom = 0;
        textArea.setLayout(tal);
        gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Re-applies the caller's layout data when given, otherwise a fill-both GridData, so the
        // text area always ends up with layout data.
        textArea.setLayoutData(layoutData != null ? layoutData : gd);

        highlightColor = new Color(getDisplay(), new RGB(0xA0, 0x14, 0x17));
        lineBackground = new Color(getDisplay(), new RGB(230, 230, 230));
        largeBoldFont = CommonUi.createFont(getDisplay(), 16, SWT.BOLD);
        mediumBoldFont = CommonUi.createFont(getDisplay(), 13, SWT.BOLD);
        smallBoldFont = CommonUi.createFont(getDisplay(), 10, SWT.BOLD);
        smallItalicFont = CommonUi.createFont(getDisplay(), 10, SWT.ITALIC);
        smallFont = CommonUi.createFont(getDisplay(), 10, SWT.NORMAL);

        // Disposes the colors and fonts created above when this composite is disposed.
        addDisposeListener(new HtmlViewDisposeListener(this));
    }

    @Override
    public void setText(final String htmlContent) {

        // The argument must be non-null, because prepareHtml calls lastIndexOf on it first.
        String html = prepareHtml(htmlContent);

        final HtmlMarkupConverter converter = new HtmlMarkupConverter(this, html);

        // The converter's patterns match HTML tags, so it has to run before stripTags; the later
        // steps depend on its markers still being present.
        String content = converter.getHtml();
        content = HtmlUtils.stripTags(content);
        content = trimLeadingNewlines(content);
        content = collapseBlankLines(content);

        // drop non-breaking spaces right after the H1 marker
        content = content.replaceAll("£1£\u00a0\u00a0 ", "£1£");
        // The longer form with two non-breaking spaces and a blank is replaced first; otherwise
        // this single-space rule would leave the second non-breaking space and the blank behind.
        content = content.replaceAll("£1£\u00a0", "£1£");

        try {

            StringBuilder out = new StringBuilder(content);

            // Any exception while building or applying ranges, such as the
            // StringIndexOutOfBoundsException that markRange raises when an end marker is missing,
            // sends control to the headings-only path below.
            List styleRanges = buildStyleRanges(out);

            applyText(out, styleRanges);

        } catch (Exception exc) { 

            // fall back to headings only
            
            String unmarkedContent = removeMarkers(content);

            StringBuilder out = new StringBuilder(unmarkedContent);

            List styleRanges = buildBasicRanges(out);

            applyText(out, styleRanges);
        }

        textArea.setTopMargin(0);
        textArea.setLeftMargin(1);
        textArea.setRightMargin(2);
        textArea.setBottomMargin(0);


        int count = textArea.getLineCount();

        // The last line index is count - 1, for example 0 for single-line text; only that line
        // gets lineBackground.
        if (converter.isFooterMissing()) {
        	textArea.setLineBackground(count - 1, 1, lineBackground);
        }

        textArea.redraw();

    }

	/**
	 * Sets the text before the ranges, so the ranges refer to offsets that exist. The ranges were
	 * collected marker type by marker type, not by position, so they are sorted first into the
	 * start order that setStyleRanges expects.
	 */
	private void applyText(StringBuilder out, List styleRanges) {

            String text = out.toString();

            Collections.sort(styleRanges, new StyleRangeComparator(this));
            
            textArea.setText(text);

            textArea.setStyleRanges((StyleRange[]) styleRanges.toArray(new StyleRange[styleRanges.size()]));

            this.text = text;
	}

    @Override
    public boolean setFocus() {
        return textArea.setFocus();
    }

    /**
     * The last <body> wins, so '<html><body>x' yields 'x', and without <body> the whole string is
     * used. A line separator then goes in front of each paragraph, break, heading, list item and
     * list end, so these blocks start on new lines in the rendered text.
     */
    private String prepareHtml(String htmlContent) {

        int indexBody = htmlContent.lastIndexOf("<body>");

        String content;

        if (indexBody == -1) {
            content = htmlContent;
        } else {
            content = htmlContent.substring(indexBody + "<body>".length());
        }

        content = content.replaceAll("<p>", CommonUi.LINE_SEPARATOR + "<p>");
        content = content.replaceAll("<br>", CommonUi.LINE_SEPARATOR + "<br>");

        content = content.replaceAll("<h1>", CommonUi.LINE_SEPARATOR + "<h1>");
        content = content.replaceAll("<h2>", CommonUi.LINE_SEPARATOR + "<h2>");
        content = content.replaceAll("<h3>", CommonUi.LINE_SEPARATOR + "<h3>");
        content = content.replaceAll("<h4>", CommonUi.LINE_SEPARATOR + "<h4>");
        content = content.replaceAll("<h5>", CommonUi.LINE_SEPARATOR + "<h5>");

        // Headings written with a space before > are turned into the plain tag, so the converter's
        // exact-match patterns apply to them as well.
        content = content.replaceAll("<h3 >", CommonUi.LINE_SEPARATOR + "<h3>");
        content = content.replaceAll("<h4 >", CommonUi.LINE_SEPARATOR + "<h4>");
        content = content.replaceAll("<h5 >", CommonUi.LINE_SEPARATOR + "<h5>");

        content = content.replaceAll("<li>", CommonUi.LINE_SEPARATOR + "<li>");
        content = content.replaceAll("</ul>", CommonUi.LINE_SEPARATOR + "</ul>");

        return content;
    }

    private String removeMarkers(String content) {

        content = content.replaceAll("£3£", "");
        content = content.replaceAll("£4£", "");
        content = content.replaceAll("£5£", "");
        content = content.replaceAll("£i£", "");
        content = content.replaceAll("£b£", "");
        content = content.replaceAll("£a£", "");
        content = content.replaceAll("£u£", "");
        content = content.replaceAll("£f£", "");

        content = content.replaceAll("£33£", "");
        content = content.replaceAll("£44£", "");
        content = content.replaceAll("£55£", "");
        content = content.replaceAll("£ii£", "");
        content = content.replaceAll("£bb£", "");
        content = content.replaceAll("£aa£", "");
        content = content.replaceAll("£uu£", "");
        content = content.replaceAll("£ff£", "");

        return content;
    }

    @SuppressWarnings("rawtypes")
    private List buildStyleRanges(StringBuilder out) {
        List slst = new ArrayList();

        // drop the non-breaking space and blank after a leading H1 marker
        if (out.indexOf("£1£" + ((char) 0xA0) + " ") == 0) {
            out = out.delete(3, 5);
        }
        markRange(out, slst, "£1£", "£11£", largeBoldFont, SWT.BOLD, true, highlightColor);
        markRange(out, slst, "£2£", "£22£", mediumBoldFont, SWT.BOLD, false, highlightColor);
        markRange(out, slst, "£3£", "£33£", smallBoldFont, SWT.BOLD, true, highlightColor);
        markRange(out, slst, "£4£", "£44£", smallItalicFont, SWT.BOLD, false, highlightColor);
        markRange(out, slst, "£5£", "£55£", smallFont, SWT.BOLD, false, highlightColor);
        markRange(out, slst, "£a£", "£aa£", null, SWT.BOLD, false, highlightColor); // links

        // inline styles
        markRange(out, slst, "£i£", "£ii£", null, SWT.ITALIC, false, null);
        markRange(out, slst, "£b£", "£bb£", null, SWT.BOLD, false, null);
        markRange(out, slst, "£u£", "£uu£", null, SWT.NORMAL, true, null);
        markRange(out, slst, "£f£", "£ff£", null, SWT.BOLD | SWT.ITALIC, false, null);

        return slst;
    }

    @SuppressWarnings("rawtypes")
    private List buildBasicRanges(StringBuilder out) {
        List slst = new ArrayList();

        // drop the non-breaking space and blank after a leading H1 marker
        if (out.indexOf("£1£" + ((char) 0xA0) + " ") == 0) {
            out = out.delete(3, 5);
        }

        markRange(out, slst, "£1£", "£11£", largeBoldFont, SWT.BOLD, true, highlightColor);
        markRange(out, slst, "£2£", "£22£", mediumBoldFont, SWT.BOLD, false, highlightColor);
        return slst;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private void markRange(StringBuilder out, List slst, String begin, String end, Font font, int style,
            boolean underline, Color fontColor) {
        boolean cont = true;
        while (cont) {
            int begPos = out.indexOf(begin);
            if (begPos > -1) {
                int endPos = out.indexOf(end, begPos);

                StyleRange range = new StyleRange();

                range.start = begPos;
                // Begin markers are three characters long, so the text between the markers is
                // endPos - begPos - 3 characters. For example, 'ab£b£cd£bb£e' gives begPos 2 and
                // endPos 7, so the length is 2, covering 'cd' once both markers are gone.
                range.length = endPos - begPos - 3;

                if (font == null) {
                    range.fontStyle = style;
                    range.underline = underline;
                } else {
                    range.font = font;
                }

                if (fontColor != null) {
                    range.foreground = fontColor;
                }

                out = out.delete(begPos, begPos + begin.length());
                // Earlier ranges that enclose the removed marker lose its length. For example, a
                // heading range at 0 with length 10 containing £a£ at 4 gets startPos 7, and its
                // length shrinks to 7.
                shiftRanges(slst, begPos + begin.length(), begin.length());

                // After the begin marker is removed, the end marker starts at endPos - 3. Deleting
                // up to endPos + 1 removes its four characters, which works because every end
                // marker is one character longer than its begin marker.
                out = out.delete(endPos - begin.length(), endPos + 1);
                shiftRanges(slst, endPos + 1, end.length());

                // The new range is added only after both shifts, so it is not adjusted for its own
                // markers.
                slst.add(range);
            } else {
                cont = false;
            }
        }
    }

    /**
     * Ranges starting at or after startPos move back by length; earlier ranges reaching past
     * startPos - length are shortened by length.
     */
    @SuppressWarnings("rawtypes")
    private void shiftRanges(List slst, int startPos, int length) {
        for (Iterator iter = slst.iterator(); iter.hasNext();) {
            StyleRange range = (StyleRange) iter.next();
            if (range.start >= startPos) {
                range.start -= length;
            } else if (range.start + range.length > startPos - length) {
                range.length -= length;
            }
        }
    }

    /**
     * The loop drops leading line breaks and spaces one character at a time. trim() then also
     * removes any other leading or trailing characters up to U+0020, so trailing whitespace goes
     * too.
     */
    private String trimLeadingNewlines(String content) {
        while (content.startsWith("\n") || content.startsWith("\r") || content.startsWith(" ")) {
            content = content.substring(1);
        }
        content = content.trim();
        return content;
    }

    /**
     * Each pass shortens runs of three CRLFs to two and moves a CRLF that follows an H2 marker in
     * front of that marker; four CRLFs in a row take two passes to become two. The loop ends once
     * a pass leaves the length unchanged, and the marker move on its own never changes the length.
     */
    private String collapseBlankLines(String content) {
        String rtn;
        while (true) {
        	rtn = content.replace("\r\n\r\n\r\n", "\r\n\r\n");
        	rtn = rtn.replace("£2£\r\n", "\r\n£2£");
            if (content.length() == rtn.length()) {
                return rtn;
            }
            content = rtn;
        }
    }

    /**
     * True before any setText has completed, and when the rendered text is empty.
     */
    @Override
    public boolean isEmpty() {
        return (text == null || text.isEmpty()); 
    }
}
