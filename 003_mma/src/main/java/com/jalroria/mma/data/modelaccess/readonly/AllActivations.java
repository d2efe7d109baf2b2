/*
 * A model element identified by its name alone: equals and hashCode look only at the name, so two
 * instances built with the same string count as the same set member or map key. A shared constant
 * instance is provided, and getKind always answers an empty string.
 */
package com.jalroria.mma.data.modelaccess.readonly;

import org.eclipse.emf.ecore.impl.EModelElementImpl;

/** a named entry whose identity is given by its name alone */
public class AllActivations extends EModelElementImpl implements HasKind {

	public static final AllActivations ALL_ACTIVATIONS = new AllActivations("All Activations");

	private final String name;

	public AllActivations(String name) {

		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	/* the name is the key
	 */
	@Override
	public int hashCode() {

		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	/* the name is the key
	 */
	@Override
	public boolean equals(final Object obj) {

		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// An exact class check, so an instance of a subclass never equals an AllActivations, even
		// with the same name.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final AllActivations other = (AllActivations) obj;
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		return true;
	}

	@Override
	public String getKind() {

		return "";
	}

}
