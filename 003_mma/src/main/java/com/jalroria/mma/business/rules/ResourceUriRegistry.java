/*
 * Keeps a static map from model elements to resource URIs.
 */
package com.jalroria.mma.business.rules;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.common.UriUtil;

public class ResourceUriRegistry {
   private static final Map uriByElement = new HashMap();

   public static void registerUri(EModelElement element, URI uri) {
      // A null URI is ignored, which leaves any earlier mapping in place.
      if(uri != null) {
         uriByElement.put(element, uri);
      }

   }

   static void unregisterUri(EModelElement element) {
      uriByElement.remove(element);
   }

   public static URI getUri(EModelElement element) {
      return (URI)uriByElement.get(element);
   }

   public static boolean hasUri(EModelElement element) {
      // Tests the stored URI, or null when none is registered, with UriUtil.isPluginUri.
      return UriUtil.isPluginUri((URI)uriByElement.get(element));
   }
}
