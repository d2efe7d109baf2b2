/*
 * Builds the SWT widgets for one relation row inside a matrix cell: a bordered box with a label
 * and colored counts, optionally followed by implicit and circular marker images. Helper methods
 * create flush grid composites and white-on-color number labels. Colors are created per row and
 * disposed with the row's outer composite, while one Arial 9 font is shared by all text labels.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

import com.jalroria.mma.ui.common.Icons;

public class MatrixCellRenderer {

	/**
	 * Created once when the class loads, on the default display, and shared by every row.
	 */
	private static final Font labelFont = new Font(Display.getDefault(), new FontData("Arial", 9, SWT.NORMAL));

	/**
	 * from and to pick the layout: equal values show one blue badge, and 1 and 2 show a blue and a
	 * red badge. Any other from less than to shows blue text, an arrow and red text. from greater
	 * than to shows no direction labels at all.
	 */
	static void addRelationRow(Composite parent, String label, int from, int to, Image imgImplicit, Image imgCircular) {

		final Color blue = new Color(parent.getDisplay(), 77, 77, 255);
		final Color red = new Color(parent.getDisplay(), 255, 77, 79);
		final Color white = new Color(parent.getDisplay(), 240, 240, 240);
		final Color grey = new Color(parent.getDisplay(), 128, 128, 128);

		// Row - outer composite

		Composite cmp1 = new Composite(parent, SWT.NONE);
				
		cmp1.setLayout(new GridLayout(1, false));

		GridData gridData = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		gridData.horizontalIndent = 0;
		gridData.verticalIndent = 6;
		cmp1.setLayoutData(gridData);

		cmp1.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));

		// Row - inner composite

		Composite cmp2 = new Composite(cmp1, SWT.BORDER);
		cmp2.setLayout(new GridLayout(1, false));
		cmp2.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, true));
		cmp2.setBackground(white);

		gridData = new GridData(SWT.LEFT, SWT.TOP, true, true);
		gridData.horizontalIndent = 0;
		gridData.verticalIndent = 0;
		cmp2.setLayoutData(gridData);

		// Direction labels

		if (from == to) {

			Label rlbl1 = new Label(cmp2, SWT.NULL);
			rlbl1.setText(label + ":");

			Composite comp12 = MatrixCellRenderer.createGridComposite(cmp2, 1);

			addCountLabel(comp12, blue, from);

		} 
		else if (from == 1 && to == 2) {

			Label rlbl1 = new Label(cmp2, SWT.NULL);
			rlbl1.setText(label + ":");

			Composite comp12 = MatrixCellRenderer.createGridComposite(cmp2, 4);

			addCountLabel(comp12, blue, from);

			// A single-space label separates the two badges in the four-column grid.
			Label rlbl10 = new Label(comp12, SWT.NULL);
			rlbl10.setText(" ");
			rlbl10.setFont(null);
			rlbl10.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));

			addCountLabel(comp12, red, to);
		}
		else if (from < to) {

			Label rlbl1 = new Label(cmp2, SWT.NULL);
			rlbl1.setText(label + ":");

			Composite comp12 = MatrixCellRenderer.createGridComposite(cmp2, 4);

			MatrixCellRenderer.addTextLabel(comp12, null, blue, " " + Integer.toString(from));

			Label rlbl11 = new Label(comp12, SWT.NULL);
			rlbl11.setImage(Icons.RELATION_ARROW.getImage());
			final GridData gd = new GridData(SWT.LEFT, SWT.BOTTOM, false, true);
			gd.heightHint = 16;
			rlbl11.setLayoutData(gd);

			MatrixCellRenderer.addTextLabel(comp12, null, red, Integer.toString(to) + " ");
		}

		// Each marker image gets its own two-column line under the direction labels; a null image
		// omits that line.
		if (imgImplicit != null) {

			Composite comp13 = MatrixCellRenderer.createGridComposite(cmp2, 2);

			Label lbl1 = new Label(comp13, SWT.NULL);
			lbl1.setText("Implicit: ");

			Label rlbl2 = new Label(comp13, SWT.NULL);

			rlbl2.setImage(imgImplicit);
		}

		if (imgCircular != null) {

			Composite comp14 = MatrixCellRenderer.createGridComposite(cmp2, 2);

			Label lbl1 = new Label(comp14, SWT.NULL);
			lbl1.setText("Circular: ");

			Label rlbl3 = new Label(comp14, SWT.NULL);

			rlbl3.setImage(imgCircular);
		}

		// The four colors are allocated on every call, so they are freed when the outer composite
		// is disposed.
		cmp1.addDisposeListener(e -> {
			blue.dispose();
			red.dispose();
			grey.dispose();
			white.dispose();
		});
	}

	/**
	 * Counts below 100 become a centered badge fixed at 16 pixels wide; larger counts, e.g. 250,
	 * go through addTextLabel, whose grid data sets no width hint.
	 */
	private static void addCountLabel(Composite comp, Color color, int count) {
		
		if (count < 100) {
			Label label = new Label(comp, SWT.CENTER);
			label.setText(Integer.toString(count));
			label.setLayoutData(new GridData(16, SWT.DEFAULT));
			label.setForeground(comp.getDisplay().getSystemColor(SWT.COLOR_WHITE));
			label.setBackground(color);
		}
		else {
			MatrixCellRenderer.addTextLabel(comp, null, color, Integer.toString(count));
		}	
	}
	
	/**
	 * Zero margins and zero horizontal spacing keep the child labels flush against each other.
	 */
	private static Composite createGridComposite(Composite cmp, int columns) {
		
		Composite cmp3 = new Composite(cmp, SWT.NONE);
		GridLayout layout = new GridLayout(columns, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 0;
		cmp3.setLayout(layout);
		cmp3.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));
		return cmp3;
	}

	/**
	 * Always applies the shared labelFont, with white text on the given background and a 15-pixel
	 * height hint.
	 */
	private static void addTextLabel(Composite comp, Font font, Color background, String text) {
		Label rlbl11 = new Label(comp, SWT.NULL);
		rlbl11.setText(text);
		rlbl11.setFont(labelFont);

		GridData gridData = new GridData(SWT.LEFT, SWT.BOTTOM, false, true);
		gridData.heightHint = 15;
		rlbl11.setLayoutData(gridData);
		rlbl11.setBackground(background);
		rlbl11.setSize(16, 15);
		rlbl11.setForeground(rlbl11.getDisplay().getSystemColor(SWT.COLOR_WHITE));
	}
}
