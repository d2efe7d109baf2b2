package com.jalroria.mma.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Text as the published pages show it: escaped into HTML, and read back from HTML.
 */
class HtmlUtilsTest {

	@Test
	void textIsEscapedForThePages() {
		assertEquals("a &lt;b&gt; &amp; &quot;c&quot;&nbsp; d&#92;&#233;",
				HtmlUtils.escapeText("a <b> & \"c\"  d\\\u00e9"));
	}

	@Test
	void htmlWithoutClosingBodyIsEscapedAsText() {
		assertEquals("&lt;HTML&gt;&lt;BODY&gt;a", HtmlUtils.escapeText("<HTML><BODY>a"));
	}

	@Test
	void tagsAreStrippedAndEntitiesRead() {
		assertEquals("if a < b & c", HtmlUtils.stripTags("<p>if <b>a &lt; b</b> &amp; c</p>"));
	}
}
