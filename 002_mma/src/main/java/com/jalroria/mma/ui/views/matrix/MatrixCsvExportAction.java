/*
 * Exports the displayed matrix to a semicolon-separated file through ExportToFileAction, which
 * calls writeContent. For a RelationMatrix, run first asks whether cells should list their links;
 * other models always get distances. Rows and columns are sorted by distance from a dominant
 * element and labelled relative to it. That element is the current matrix title, but only in
 * indirect mode. The header line starts with an empty corner cell.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementLabeler;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.actions.ExportToFileAction;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.calc.RelationMatrix;
import com.jalroria.mma.util.HtmlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

final class MatrixCsvExportAction extends ExportToFileAction {
    /**
     * Answer from the last dialog; it carries over between exports and is read only for
     * RelationMatrix models.
     */
    private boolean includeCellDetails = false;

    final MatrixView view;

    public MatrixCsvExportAction(MatrixView matrixview) {
        view = matrixview;
    }

    @Override
    public void run() {
        if (view.content.getMatrixModel() instanceof RelationMatrix) {
            final String[] cellDetailQuestionsAnswers = { "Yes", "No", "Cancel" };

            // The final argument 0 makes "Yes" the default button.
            final MessageDialog cellDetailsQuestionDialog = new MessageDialog(
                    view.composite.getShell(), "Trace Matrix CSV-file Export", Icons.metaModelAgentIcon
                            .getImage(), "Include Matrix cell details?",
                    MessageDialog.QUESTION, cellDetailQuestionsAnswers, 0);

            final int userAnswerForCellDetailsQuestion = cellDetailsQuestionDialog.open();

            // open returns the index of the pressed button: 0 for Yes, 1 for No. Cancel, or
            // closing the dialog, gives any other value and aborts before a file is chosen.
            switch (userAnswerForCellDetailsQuestion) {
                case 0: // yes
                    includeCellDetails = true;
                    break;
                case 1: // no
                    includeCellDetails = false;
                    break;
                default:
                    return;  // cancel writing if the user cancelled
            }
        }
        super.run();
    }
    
    @Override
    protected void writeContent() {
        MatrixModel relationmatrix = view.content.getMatrixModel();
        // Outside indirect mode, or when the title is not a model element, null is passed to
        // sorting and labelling.
        EModelElement dominant = (view.showIndirect) && (view.currentMatrix.getTitle() instanceof EModelElement)
                ? (EModelElement) view.currentMatrix.getTitle() : null;
        // The leading ';' leaves the top-left cell empty, so column labels sit above their data
        // cells.
        writeText(";");

        List<EModelElement> rows = ModelElementHelper.sortByDistance(dominant, relationmatrix
                .getRows());

        List<EModelElement> columns = ModelElementHelper.sortByDistance(dominant, relationmatrix
                .getColumns());

        for (EModelElement column : columns) {
            // Each label is escaped and then terminated with ';', so every cell, including the
            // last in a line, ends with a semicolon.
            writeText(new StringBuilder(String.valueOf(
                    HtmlUtils.escapeText(ModelElementLabeler.label(dominant, column)))).append(";").toString());
        }

        for (EModelElement row : rows) {
            // A line break comes before each row, so the file does not end with a line break.
            writeNewLine();
            writeText(new StringBuilder(String.valueOf(
                    HtmlUtils.escapeText(ModelElementLabeler.label(dominant, row)))).append(";").toString());

            for (EModelElement column : columns) {
                // Write cell details if we have a RelationMatrix and the user wants the details
                if ((relationmatrix instanceof RelationMatrix) && includeCellDetails) {
                    Collection cellLinks = relationmatrix.getPaths(row, column);
                    List cellLinksList = new ArrayList(cellLinks);
                    // Links inside a cell are sorted without a dominant element, unlike rows and
                    // columns.
                    List sortedCellLinks = ModelElementHelper.sortByDistance((EModelElement) null,
                            cellLinksList);
                    String linkNamesToWrite = "";
                    String separatorToUse = "";

                    for (EModelElement aLink : (List<EModelElement>) sortedCellLinks) {
                        String currentRelationLabel = ModelElementLabeler.label(null, aLink);

                        // A link whose label is empty or only the labeler's separator is shown as
                        // its bracketed metaclass name. When no wrapper exists it becomes
                        // "[Unknown <kind label>]".
                        if (ModelElementLabeler.separator.equals(currentRelationLabel)
                                || ("".equals(currentRelationLabel))) {
                            Metaclass wrapperToCurrentLink = com.jalroria.mma.business.modelrules.ModelElementHelper.getWrapper(aLink);

                            if (wrapperToCurrentLink == null) {
                                currentRelationLabel = "[Unknown "
                                        + ModelElementAccess.getItemKind(aLink).getLabel() + "]";
                            } else {
                                currentRelationLabel = "[" + wrapperToCurrentLink.getName() + "]";
                            }

                        }

                        // Example: links labelled A and B give "A\r\nB". The first link has no
                        // prefix because separatorToUse starts empty, and a cell without links
                        // writes just ";".
                        linkNamesToWrite += separatorToUse + currentRelationLabel;

                        // Use CRLF between links in the current relations cell
                        separatorToUse = "\r\n";
                    }

                    writeText(new StringBuilder(String.valueOf(HtmlUtils.escapeText(linkNamesToWrite)))
                            .append(";").toString());
                } else {
                    // Distance mapping: 0 writes an empty cell, -1 writes "X", and any other value
                    // writes the number, so 3 gives "3;". Non-RelationMatrix models and declined
                    // details always take this branch.
                    int currentWeight = relationmatrix.getDistance(row, column);
                    if (currentWeight == 0)
                        // no relation
                        writeText(";");
                    else if (currentWeight == -1)
                        writeText("X;");
                    else
                        writeText(new StringBuilder(String.valueOf(Integer.toString(currentWeight)))
                                .append(";").toString());
                }
            }
        }
    }

    @Override
    protected Shell getShell() {
        return view.composite.getShell();
    }

    @Override
    protected String getDefaultFileName() {
        return "TraceMatrix.csv";
    }

}
