/*
 * Stand-in for Nebula richtext (org.eclipse.nebula.widgets.richtext.RichTextEditorConfiguration),
 * which no registry serves: the members this project calls.
 */
package org.eclipse.nebula.widgets.richtext;

/** The configuration of a rich text editor (its toolbar and options); the defaults here. */
public class RichTextEditorConfiguration {
}
