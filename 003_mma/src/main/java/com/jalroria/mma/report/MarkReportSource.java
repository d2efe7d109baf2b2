/*
 * Supplies report items and renders the mark of a given kind.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.data.common.MarkKind;

import java.util.List;

interface MarkReportSource {
  List getItems();

  String renderMark(MarkKind kind);
}
