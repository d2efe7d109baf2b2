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
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * A parent class for all Actions used to export data to CSV-files.
 * <p/>
 * The custom export data creation should be implemented to the sublcass's
 * writeContent() method.
 * 
 */
public abstract class CsvExportAction extends Action
{
    //========================================================================
    // Private attributes
    //========================================================================

    private PrintWriter writer = null;

    //========================================================================
    // Public methods
    //========================================================================

    /** @see Action#run() */
    @Override
    public void run()
    {
        // The shell parent and default file name come from the subclass. The default name is given
        // without the .csv extension.
        FileDialog fdlg = new FileDialog(getShell(), SWT.SAVE);

        fdlg.setText("Select location for the CSV-file");
        fdlg.setFileName(getDefaultFileName());
        fdlg.setFilterExtensions(new String[] { "*.csv" });
        // Cancel leaves nothing to write (as in 001_com's copy).
        if (fdlg.open() == null)
        {
            return;
        }

        // Get selected path and file
        String path = fdlg.getFilterPath();
        String file = fdlg.getFileName();

        // The full path is joined from the dialog's folder and file name. For example "/home/u"
        // and "data.csv" give "/home/u/data.csv".
        String filePathAndName = path + File.separator + file;

        if (export(filePathAndName))
        {
            confirm(filePathAndName);
        }
    }

    /**
     * Writes the CSV-file at the path the dialog returned; false, after showing the error, when
     * the file cannot be created or written.
     */
    public boolean export(String filePathAndName)
    {
        try
        {
            // The writer stays in the field so that writeContent in the subclass can reach it
            // through write() and newLine().
            writer = new PrintWriter(new FileWriter(filePathAndName));
        }
        catch (IOException ex)
        {
            // If the file cannot be created, the error is shown, and writeContent and the
            // confirmation dialog are skipped.
            CommonUi.showError("File Creation Failed", ex.getMessage());
            return false;
        }

        // Write the data to the CSV-file
        writeContent();

        // Close the file
        writer.close();
        if (writer.checkError())
        {
            CommonUi.showError("File Write Failed", "The file '" + filePathAndName + "' could not be written completely.");
            return false;
        }
        return true;
    }

    private void confirm(String filePathAndName)
    {
        // Display export confirmation dialogue
        MessageDialog mdlg = 
                new MessageDialog(getShell(), 
                                  "CSV Export Confirmation",
                                  Icons.EXPORT_CSV.getImage(),
                                  filePathAndName + " saved.",
                                  MessageDialog.INFORMATION,
                                  new String[] {"Open file", "OK"},
                                  0);

        // Open the saved file in the default CSV handler application
        if (mdlg.open() == 0)
        {
            // Program.launch returns false when the platform cannot open the file, for example
            // when no program is associated with .csv.
            boolean result = Program.launch(filePathAndName);

            if (!result)
            {
                CommonUi.showError("File Opening Failed",
                        "The file '" + filePathAndName + "' cannot be opened.");
            }
        }
    }
    
    //========================================================================
    // Protected methods
    //========================================================================

    /** Writes text to the file without adding a newline character. */
    protected void write(String content)
    {
        // Calls made before run() has opened a file are silently dropped, because the writer is
        // still null.
        if (writer != null)
        {
            writer.print(content);
        }
    }

    /** Adds a newline character to the file. */
    protected void newLine()
    {
        // Like write(), this does nothing while no file has been opened.
        if (writer != null)
        {
            writer.println();
        }
    }

    /**
     * Creates the contents of the CSV-file.
     */
    protected abstract void writeContent();

    /**
     * @return The shell to be set as the parent for the displayed FileDialog.
     */
    protected abstract Shell getShell();

    /**
     * @return The default file name without a file extension.
     */
    protected abstract String getDefaultFileName();
}
