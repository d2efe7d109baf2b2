/*
 * Writes the property table as CSV, one header row of the view's visible mark labels and then one
 * row per element of the view's element source. Header and rows both follow the order of
 * view.marks, so the columns stay aligned. Every cell is CSV-quoted and followed by a semicolon,
 * the last one included.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UndefinedPropertyException;
import com.jalroria.mma.data.modelaccess.elements.WrappedElement;
import com.jalroria.mma.ui.actions.CsvExportAction;
import com.jalroria.mma.util.HtmlUtils;

import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

final class ExportCsvAction extends CsvExportAction {

  final PropertyTableView view;

  ExportCsvAction( final PropertyTableView view) {
    this.view = view;
  }

  @SuppressWarnings( "unchecked")
  @Override
  protected void writeContent() {
    // With two marks the header reads like "Name;Owner;" before quoting, trailing separator
    // included.
    for( final Iterator iter = view.marks.iterator(); iter.hasNext();) {
      final MarkKind kind = (MarkKind) iter.next();
      String value = HtmlUtils.quoteCsv( kind.getLabel());
      write( value + ";");
    }
    newLine();
    List items = view.elementSource.getElements();
    for( final Iterator iter = items.iterator(); iter.hasNext();) {
      final EModelElement table = (EModelElement) iter.next();
      for( final Iterator iterator = view.marks.iterator(); iterator.hasNext();) {
        final MarkKind kind = (MarkKind) iterator.next();
        Object value;
        // The path column uses the element's qualified name instead of a mark lookup.
        if( MarkKind.PATH.equals( kind)) {
          value = ModelLabels.getQualifiedName( WrappedElement.EMPTY, table);
        } else {
          try {
            value = ModelElementHelper.getMarkValue( table, kind);
            // Metaclass and registry values are written by their names.
            if( value instanceof MetaClass) {
              value = ((MetaClass) value).getName();
            } else if( value instanceof MarkKindRegistry) {
              value = ((MarkKindRegistry) value).getName();
            }
          } catch( final UndefinedPropertyException e) {
            value = "N/A";
          }
        }
        String valueString = ModelElementAccess.toDisplayText( value, null, "\r\n");
        valueString = HtmlUtils.quoteCsv( valueString);
        write( valueString + ";");
      }
      newLine();
    }    
  }

  @Override
  protected Shell getShell() {
    // The shell is taken from the view's content widget.
    return view.content.getShell();
  }

  @Override
  protected String getDefaultFileName() {
    return "PropertyTable.csv";
  }

}
