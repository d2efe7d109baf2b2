package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.transaction.RunnableWithResult;
import org.eclipse.uml2.uml.Profile;

/**
 * Runnable operation to find a stereotype
 * with the specified name in the profile.  
 * The search proceeds into nested packages contained by the profile.
 * <p>
 * <em>Client classes should not access this class.</em>
 * </p>
 */
class FindStereotypeRunnable extends RunnableWithResult.Impl {
    /**
     * Fields are captured at construction because run takes no arguments.
     */
    private final Profile profile;
    private final String name;
    
    /**
     * Creates an instance.
     * 
     * @param profile the profile
     * @param name the stereotype's name
     */
    FindStereotypeRunnable(Profile profile, String name) {
        super();
        this.profile = profile;
        this.name = name;
    }

    
    @Override
    public void run() {
        // A null profile yields null, and so does a name with no match in the profile's subtree.
        setResult(StereotypeUtil.findStereotypeIn(profile, name));
    }

}
