package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.transaction.RunnableWithResult;
import org.eclipse.uml2.uml.Profile;

/**
 * @see StereotypeUtil#findStereotypeIn
 */
class GetProfileStereotypeRunnable extends RunnableWithResult.Impl {

	private final Profile profile;

	private final String name;

	/**
	 * Constructor for <code>GetProfileStereotypeRunnable</code>.<br>
	 * 
	 * @param profile
	 *            the profile from which to retrieve the stereotype
	 * @param name
	 *            name of the stereotype to retrieve
	 */
	GetProfileStereotypeRunnable(Profile profile, String name) {
		this.profile = profile;
		this.name = name;
	}

	/*
	 * @see org.eclipse.emf.transaction.RunnableWithResult.Impl#run()
	 */
	@Override
	public void run() {
		// Delegates to StereotypeUtil.findStereotypeIn with the given profile and
		// stereotype name. The stereotype found comes back through getResult.
		setResult(StereotypeUtil.findStereotypeIn(this.profile, this.name));
	}
}
