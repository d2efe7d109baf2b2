/*
 * Declares a static handle method that takes a root model element and has an empty body.
 */
package com.jalroria.mma.profile;

import org.eclipse.emf.ecore.EModelElement;

public class ElementHandler {

  public static void handle(EModelElement rootElement) {
  }
}
