/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.types.IconEntry), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.types;

/** The icon of an element type: a path within a bundle. */
public interface IconEntry {

	String getBundleId();

	String getIconPath();
}
