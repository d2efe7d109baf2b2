/*
 * Callback the summary page builder notifies when building an element's page.
 */
package com.jalroria.mma.ui.views.summary;

import org.eclipse.emf.ecore.EModelElement;

interface SelectionHandler {

  void onElementSelected(EModelElement element);
  
}
