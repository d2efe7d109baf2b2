/*
 * Stand-in for EMF Transaction (org.eclipse.emf.transaction), which is served only as 1.1.0 of 2007,
 * without generics. Small working replacement: the members this project calls.
 */
package org.eclipse.emf.transaction;

/** A unit of work on a TransactionalEditingDomain (a read or a command's write). */
public interface Transaction {
}
