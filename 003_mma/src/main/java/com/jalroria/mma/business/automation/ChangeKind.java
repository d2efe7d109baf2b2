package com.jalroria.mma.business.automation;

/**
 * The kind of a structural change ModelChangeValidator records for an element: added to a
 * parent, deleted from one, or moved (an add and a delete of the same element).
 */
enum ChangeKind {
	ADD,
	DELETE,
	MOVE
}
