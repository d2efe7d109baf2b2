package com.jalroria.mma.data.modelaccess.readonly;

/** a named model element that also has a kind */
public interface HasKind extends Named {

	String getKind();

}
