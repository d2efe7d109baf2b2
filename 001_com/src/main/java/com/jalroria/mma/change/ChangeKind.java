package com.jalroria.mma.change;

/**
 * Written from its callers: the kind of a recorded model change (003's
 * business.automation.ChangeKind, which is package-private there).
 */
public enum ChangeKind {
	ADD,
	DELETE,
	MOVE
}
