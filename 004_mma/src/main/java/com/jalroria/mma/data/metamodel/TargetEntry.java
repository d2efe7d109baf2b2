/*
 * An immutable triple of a display label, a named target and a separately stored target name, all
 * set once by the constructor.
 */
package com.jalroria.mma.data.metamodel;

public class TargetEntry	{

	private final String label;

	private final Named target;

	private final String targetName;

	public TargetEntry(String label, Named target, String targetName) {
		this.label = label;
		this.target = target;
		this.targetName = targetName;
	}

	public String getLabel() {
		return label;
	}

	public Named getTarget() {
		return target;
	}

	public String getTargetName() {
		return targetName;
	}

}
