package com.jalroria.mma.ui.actions;

import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.ImageRegistry;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Base action for exporting content to a CSV file.
 */
public abstract class CsvExportAction extends Action {
	
	/**
	 * Writer of the file being exported  
	 */
	private PrintWriter writer = null;

	/**
	 * Does choosing of path and file with 'csv' extension
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
		dialog.setText("Select the path and file name for the CSV-file");
		dialog.setFileName( defaultFileName());
		String[] extensions = {"*.csv"};
		dialog.setFilterExtensions(extensions);
		String path;
		if (dialog.open() == null)
			return;
		// Example: filter path "/home/u" and file name "a.csv" give "/home/u/a.csv" on Unix.
		String outputPath = dialog.getFilterPath();
		String fileName = dialog.getFileName();
		path = outputPath+File.separator+fileName;
		try {
			// FileWriter creates the file or truncates an existing one.
			writer = new PrintWriter(new FileWriter(path));
		} catch (IOException e) {
			DialogUtils.showError("Could not create file", e.getMessage());
			return;
		}
	    // Content is written only after the writer is open; print and println do nothing while the
	    // writer is null.
	    writeContent();
	    writer.close();
	    if (writer.checkError()) {
	    	DialogUtils.showError("Could not write file", "The file '"+path+"' could not be written completely.");
	    	return;
	    }
	    String[] buttons = new String[] {"Open file", "OK"};
	    MessageDialog confirmDialog = new MessageDialog(getShell(), "CSV Export Confirmation", ImageRegistry.getDefault().defaultIcon.getImage(), path+" saved.", MessageDialog.INFORMATION, buttons, 0);		
	    int result = confirmDialog.open();
	    // index 0 is the "Open file" button
	    if (result == 0) {
	    	// Opens the file with the program the system associates with it; false means nothing
	    	// could be launched.
	    	if(! Program.launch(path)) {
	    		DialogUtils.showError("Could not open file", "The file '"+path+"' cannot be opened.");
	    	}	    		
	    }
	}

	/**
	 * Writes command part to file.
	 * @param text the print text
	 */
	protected void print(String text) {
  	if (writer!=null)
  		writer.print(text);
  }

	/**
	 * Writes line to file.
	 */
  protected void println() {
  	if (writer!=null)
  		writer.println();
  }
  
  /**
   * Writes the content of the file.
   */
  protected abstract void writeContent();

  /**
   * The shell.
   * @return a {@link Shell}
   */
  protected abstract Shell getShell();
  
  /**
   * Auxiliary method for default file name offer.
   * @return the proposed file name
   */
  protected abstract String defaultFileName();

}
