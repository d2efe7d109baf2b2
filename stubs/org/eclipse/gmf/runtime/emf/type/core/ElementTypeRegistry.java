/* Stand-in for GMF runtime (org.eclipse.gmf.runtime.emf.type.core, not served by any registry):
 * the registry of element types by id. No host contributes element types here, so it holds
 * only those registered through register. Called members only. */
package org.eclipse.gmf.runtime.emf.type.core;

import java.util.HashMap;
import java.util.Map;

public class ElementTypeRegistry {

	private static final ElementTypeRegistry INSTANCE = new ElementTypeRegistry();

	private final Map<String, IElementType> types = new HashMap<String, IElementType>();

	public static ElementTypeRegistry getInstance() {
		return INSTANCE;
	}

	public boolean register(IElementType type) {
		return types.putIfAbsent(type.getId(), type) == null;
	}

	public IElementType getType(String id) {
		return types.get(id);
	}
}
