/*
 * Base for actions that export a view's content to a CSV file. run asks for a path in a save
 * dialog, opens a PrintWriter on it and calls the subclass's writeContent, which writes through
 * writeText and writeNewLine. It then closes the writer, checks for write errors and offers to
 * open the file. Subclasses supply the shell, the default file name and the content; the action
 * starts disabled until something calls setEnabled(true).
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Abstract Action for writing a text to a CSV-file.
 * 
 * 
 */
public abstract class ExportToFileAction extends Action {

    /**
     * Null before the first export, and while it is null writeText and writeNewLine do nothing.
     */
    private PrintWriter writer = null;

    protected ExportToFileAction() {
        super("Export to File", Icons.exportIcon.getDescriptor());
        setToolTipText("Export view content to a csv-file");
        setEnabled(false);
    }

    
	public void run() {
		FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
		dialog.setText("Save as");

		// Propose a default file name and show the save dialog
		dialog.setFileName(getDefaultFileName());
		dialog.setFilterExtensions(new String[] { "*.csv" });
		String path = dialog.open();

		// A null path means the save dialog was cancelled.
		if (path == null) {
			return;
		}

		// write the content
		String filterpath = dialog.getFilterPath();
		String filename = dialog.getFileName();
		
		// The target is filter path, separator and file name joined; for filter path /tmp and name
		// a.csv on a system whose separator is / this gives /tmp/a.csv.
		StringBuilder filePathBuilder = new StringBuilder(String.valueOf(filterpath));
		filePathBuilder.append(File.separator);
		filePathBuilder.append(filename);
		String filePath = filePathBuilder.toString();
		
		try {
			// Create or overwrite the file
			writer = new PrintWriter(new FileWriter(filePath));
		} catch (IOException e) {
			CommonUi.showError("File Creation Failed", e.getMessage());
			return;
		}
		writeContent();

		// Close and release the OutputStrem
		writer.close();
		// PrintWriter does not throw IOExceptions while writing, so checkError after close is the
		// only sign that the content was not written completely.
		if (writer.checkError()) {
			CommonUi.showError("File Write Failed", "The file '" + filePath + "' could not be written completely.");
			return;
		}

				
		// Write a confirmation dialog
		String title = "CSV Export Confirmation";
        // Appending reuses the path builder, so the message is the full file path followed by "
        // saved.".
        String message = filePathBuilder.append(" saved.").toString();
        
        Image image = Icons.metaModelAgentIcon.getImage();
        
		String[] buttons =  new String[] {"Open file", "OK" };
        MessageDialog md = new MessageDialog(getShell(), title, image, message, MessageDialog.INFORMATION, buttons, 0);
        
        // Index 0 is the "Open file" button; any other result, including closing the dialog,
        // launches nothing.
        if (md.open() == 0) {
			boolean successful = Program.launch(filePath);
			
            if (successful == false) {
				// If the file cannot be opened via Program.launch(), show a message dialog
				String heading = "File Opening Failed";
				String message2 = new StringBuilder("The file '").append(filePath).append("' cannot be opened.")
						.toString();
				CommonUi.showError(heading, message2);
			}
		}
	}

    protected void writeText(String text) {
        if (writer != null) {
            writer.print(text);
        }
    }

    protected void writeNewLine() {
        if (writer != null) {
            writer.println();
        }
    }

    protected abstract void writeContent();

    protected abstract Shell getShell();
    
    protected abstract String getDefaultFileName();

}
