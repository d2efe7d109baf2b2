/*
 * Stand-in for Papyrus (org.eclipse.papyrus.uml.tools.commands.ApplyProfileCommand), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.uml.tools.commands;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.papyrus.uml.tools.utils.PackageUtil;
import org.eclipse.uml2.uml.Profile;

/** Applies a profile to a package, in a command of the editing domain. */
public class ApplyProfileCommand extends RecordingCommand {
	private final org.eclipse.uml2.uml.Package package_;
	private final Profile profile;

	public ApplyProfileCommand(org.eclipse.uml2.uml.Package package_, Profile profile, TransactionalEditingDomain domain) {
		super(domain, "Apply profile", "");
		this.package_ = package_;
		this.profile = profile;
	}

	@Override
	protected void doExecute() {
		PackageUtil.applyProfile(package_, profile, false);
	}
}
