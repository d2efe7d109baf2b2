/*
 * Decides whether the installed licenses allow an action, and when they don't, shows a license
 * dialog or an error. checkLicense accepts any of four full editions straight away. Otherwise it
 * fetches the valid features, derives the minimum edition the action needs from metamodel and
 * scope sizes in determineResult, and tries to check out a feature of that edition or of any
 * edition above it via getParent. Smaller checks cover nested models, UML-RT features and whether
 * any non-free license exists. buildResult composes the "you need at least" texts, and showProblem
 * chooses between the dialog and a plain error.
 */
package com.jalroria.mma.ui.common;

import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.uml.MetaModelBuilder;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.lm.License2;
import com.jalroria.mma.lm.flexnet.license.LicenseErrorCode;
import com.jalroria.mma.lm.flexnet.license.LicenseException;
import com.jalroria.mma.lm.flexnet.manager.LicenseManager;
import com.jalroria.mma.lm.flexnet.manager.LicenseEdition;
import com.jalroria.mma.lm.flexnet.prefs.LicenseSettings;
import com.jalroria.mma.ui.selection.LicenseDialog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Control;

/**
 * Verifies that the user has sufficient license for a particular action.
 *
 */
public class LicenseChecker {
  /** Below this number of metaclasses a metamodel counts as small. */
  public static final int METACLASS_LIMIT = 50;
  /** Below this number of elements an activation scope counts as small. */
  public static final int ELEMENT_LIMIT = 200;

  
	/** Determines the appropriate license for the given activity
		and launches the prompting  dialog if insufficient. */ 
	public static boolean checkLicense(ActivationKind feature, MetaModel neededMetamodel,
	                                   EModelElement model, boolean nonlocked) {

		String pluginName = MetaModelAgentPlugin.getPluginName();
		Set installedLicenses = LicenseManager.getEditions();
	  // STANDARD, ENTERPRISE, LEGACY or EVALUATION grants every action except batch validation,
	  // which always continues to the feature lookup.
	  if (feature != ActivationKind.BATCH_VALIDATION) {
  		if (installedLicenses.contains(LicenseEdition.STANDARD)
  		    || installedLicenses.contains(LicenseEdition.ENTERPRISE)
  		    || installedLicenses.contains(LicenseEdition.LEGACY)
  		    || installedLicenses.contains(LicenseEdition.EVALUATION)) {
  			return true;
  		}
		}

		// Here begins a desperate attempt to look for an adequate valid license:
		Set featureSet;
		// If the lookup throws, the action is still allowed when FREE suffices. Otherwise the
		// error code decides between a missing-preferences message and a generic access message,
		// and the check fails.
		try {
			featureSet = LicenseManager.getValidFeatures(pluginName);
		} catch (LicenseException exception) {
			LicenseRequirement requiredResult = determineResult(feature, neededMetamodel, model);
			if (LicenseEdition.FREE.equals(requiredResult.getLicenseType())) {
				return true;
			}

			if (LicenseErrorCode.NO_LICENSE_SOURCE.equals(exception.getErrorCode())) {
				showProblem(
					"License preferences missing",
					requiredResult.getMessage() + "\n\n",
					"To use MetaModelAgent for your model you need a node-locked or server-based license." +
					"\n\nEnter valid license preferences or request a node-locked license.",
					null, requiredResult.getLicenseType(), nonlocked);
			} else {
				showProblem("License access problem", 
					"There is some problem with your license prererences:" + exception.getMessage(),
					"Enter valid license preferences or request a node-locked license.",
					installedLicenses, requiredResult.getLicenseType(), nonlocked);
			}
			return false;
		}
		// An empty feature set means nothing is usable on this host; the dialog is shown with FREE
		// as its minimum level.
		if (featureSet.isEmpty()) {
			showProblem("No license available", 
				"There is no license available for this host.",
				"Enter valid license preferences or request a node-locked license.",
				null, LicenseEdition.FREE, nonlocked);
			return false;
		}
		
		LicenseRequirement requiredResult = determineResult(feature, neededMetamodel, model);
		// Holding the exact required edition is enough, without any checkout.
		if (installedLicenses.contains(requiredResult.getLicenseType())) {
		  return true;
		}		
		LicenseEdition requiredUmt = requiredResult.getLicenseType();
		// Maps each feature whose checkout failed to its error text; it only decides which dialog
		// title is shown at the end.
		Map checkedLevels = new HashMap();
		

		
		// For each valid feature, the required edition and its getParent ancestors are tried in
		// turn, so a feature of a higher edition satisfies a lower requirement; a required edition
		// E with parent P accepts features of E or P. The first successful checkout returns true.
		Iterator it = featureSet.iterator();
		while (it.hasNext()) {
			String feat = (String) it.next();
			LicenseEdition featUmt = LicenseEdition.fromFeature(feat);
			LicenseEdition followingUmt = requiredUmt;
			while (followingUmt != null) {
    		// A CUSTOM feature satisfies the STANDARD level only when it is exactly the feature
    		// derived from this metamodel's license key.
    		if (LicenseEdition.STANDARD.equals(followingUmt)
    		    && LicenseEdition.CUSTOM.equals(featUmt)
    		    && feat.equals(LicenseEdition.featureOf(ModelUtils.computeLicenseKey(neededMetamodel)))) {
    			// A null result means the checkout succeeded; any other value is kept as the
    			// failure text.
    			String mess = LicenseManager.checkOutLicense(feat, pluginName, false);
    		  if (mess == null) {
	  				return true;
    			} else {
    			  checkedLevels.put(feat, mess);
    			}
    		} 				
  			if (followingUmt.equals(featUmt)) {
    		  String mess = LicenseManager.checkOutLicense(feat, pluginName, false);
    		  if (mess == null) {
    				return true;
    			} else {
    			  checkedLevels.put(feat, mess);
    			}
  			}
  			followingUmt = followingUmt.getParent();
  		}
		}

    // An empty map means no feature matched at all, so the dialog gets no preferred levels;
    // otherwise the installed editions are passed along.
    if (checkedLevels.isEmpty()) {
      showProblem("Invalid or insufficent license", 
        requiredResult.getMessage(),
        "Request a node-locked license.", 
        null, requiredResult.getLicenseType(), nonlocked);
    } else {
      showProblem("Invalid adequate license", 
  			requiredResult.getMessage(),
  			"Request a node-locked license.",
        installedLicenses, requiredResult.getLicenseType(), nonlocked);
    }
    return false;
  }
    
	/** Checks that the installed license allows nested models. */
	static boolean checkNestedModels() {
    // Uses the same four-edition shortcut as checkLicense; otherwise it reports STANDARD as the
    // minimum and returns false.
    Set installeds = LicenseManager.getEditions();
    if (installeds.contains(LicenseEdition.STANDARD)
        || installeds.contains(LicenseEdition.ENTERPRISE)
        || installeds.contains(LicenseEdition.LEGACY)
        || installeds.contains(LicenseEdition.EVALUATION)) {
			return true;
		}
		LicenseRequirement result = buildResult(LicenseEdition.STANDARD,
			"Your current model contains nested models.", " to use MetaModelAgent for nested models.");

		showProblem("Insufficent license", 
			"To use MetaModelAgent for nested models you need at least a STANDARD license.",
			"Request a node-locked license.", null, result.getLicenseType(), true);
		return false;
	}
	
	
	public static boolean checkUmlRtFeatures(boolean muted) {
    Set installeds = LicenseManager.getEditions();
    if (installeds.contains(LicenseEdition.STANDARD)
        || installeds.contains(LicenseEdition.ENTERPRISE)
        || installeds.contains(LicenseEdition.LEGACY)
        || installeds.contains(LicenseEdition.EVALUATION)) {
      return true;
    }
    // With muted set, the missing license shows only in the return value, and no dialog appears.
    if (muted) {
      return false;
    }
    LicenseRequirement result = buildResult(LicenseEdition.STANDARD,
      "Your current model contains nested models.", " to use MetaModelAgent for nested models.");

    showProblem("Insufficent license", 
      "To use MetaModelAgent's UmlRT features you need at least a STANDARD license.",
      "Request a valid license.", null, result.getLicenseType(), true);
    return false;
	}
	
	

	public static boolean hasNonFreeLicense() {
	  Set installees = LicenseManager.getEditions();
    // BASIC counts as non-free here, unlike in the other shortcuts. If none of these editions is
    // installed but FREE is, the answer is false without looking at features.
    if (installees.contains(LicenseEdition.BASIC)
        || installees.contains(LicenseEdition.STANDARD)
        || installees.contains(LicenseEdition.ENTERPRISE)
        || installees.contains(LicenseEdition.LEGACY)
        || installees.contains(LicenseEdition.EVALUATION)) {
      return true;
    }
    if (installees.contains(LicenseEdition.FREE)) {
      return false;
    }

		// When neither case applies, any valid feature whose name lacks the FREE key counts as
		// non-free.
		Iterator it = LicenseManager.getValidFeatures(MetaModelAgentPlugin.getPluginName()).iterator();
		while (it.hasNext()) {
		  String feature = (String) it.next();
		  if (! feature.contains(LicenseEdition.FREE.getKey())) {
		    return true;
		  }
		}
		return false;
	}
	
	/**
	 * Maps an action and its context to a minimum edition plus an explanation. Batch validation
	 * always needs ENTERPRISE. The reports, metamodel validation, addition and activation share
	 * one rule set, and any other kind yields FREE with an empty message.
	 */
	private static LicenseRequirement determineResult(
	          ActivationKind feature,
			   	    MetaModel neededMetamodel, 
			   	    EModelElement activatedModel) {
		String mmKey = ModelUtils.computeLicenseKey(neededMetamodel);
		boolean builtin = License2.isHostCodeValid(neededMetamodel);
		boolean general = License2.isCodeValid(neededMetamodel);
		int customSize = neededMetamodel.getAllMetaclasses().size();
		int actSize = ModelElementHelper.countVisibleChildren(activatedModel);

		switch (feature) {
		case BATCH_VALIDATION :
			return new LicenseRequirement(LicenseEdition.ENTERPRISE,"");
		case MODEL_REPORT :
		case METAMODEL_REPORT :
		case METAMODEL_VALIDATION :
		case ADDITION :
			// fall through
		case ACTIVATION:
			// A host-code metamodel is judged by the number of metaclasses under the activated
			// model's root: 49 gives FREE, while 50 or more gives STANDARD.
			if (builtin) {
				int mmSize = countMetaclasses(activatedModel);
				if (mmSize < METACLASS_LIMIT) {
					return buildResult(LicenseEdition.FREE, 
						new StringBuilder("Your current metamodel contains ").append(mmSize).append(" metaclasses.").toString(), 
						" to use the built in Meta-metamodel for a metamodel up to 51 metclasses.");
				} else {
					return buildResult(LicenseEdition.STANDARD, 
						new StringBuilder("Your current metamodel contains ").append(mmSize).append(" metaclasses.").toString(), 
						" to use the built in Metameta-model for a metamodel larger than 50 metclasses.");
				}
			} else if (general) {
				// For the general metamodel, fewer than 200 visible elements is FREE, unless this
				// is an ACTIVATION while another activation exists, which needs BASIC; 200 or more
				// needs BASIC.
				if (actSize < ELEMENT_LIMIT) {
					if (ActivationKind.ACTIVATION.equals(feature) && hasOtherActivation()) {
						return buildResult(LicenseEdition.BASIC, 
							"There is already an activation.", 
							" to have more than one simultaneous model activations.");
					}
					return buildResult(LicenseEdition.FREE, "", 
						" to use the built in General UML Metamodel.");
				} else {
					return buildResult(LicenseEdition.BASIC, 
						new StringBuilder("Your activation scope contains ").append(actSize).append(" elements.").toString(), 
						" to use the General UML Metamodel for more than 200 elements.");
				}
			} else if (customSize < METACLASS_LIMIT && actSize < ELEMENT_LIMIT) {
				// A custom metamodel counts as small only with under 50 metaclasses and under 200
				// scope elements; a second simultaneous activation still needs BASIC.
				if (ActivationKind.ACTIVATION.equals(feature) && hasOtherActivation()) {
          return buildResult(LicenseEdition.BASIC, 
            "There is already an activation.", 
            " to have more than one simultaneous activations.");
				}
				return buildResult(LicenseEdition.FREE, "", 
						" to use this small sized custom metamodel and activation scope.");
			} else {
				// Reached when a limit is crossed; the message blames the scope size only when the
				// metaclass count is still under 50.
				if (customSize < METACLASS_LIMIT) {
					return buildResult(LicenseEdition.STANDARD, 
						new StringBuilder("Your current activation contains ").append(actSize).append(" elements.").toString(), 
						" to use this size of activation scope for a custom metamodel.");
				} else {
					return buildResult(LicenseEdition.STANDARD, 
						new StringBuilder("Your custom metamodel contains ").append(customSize).append(" metaclasses.").toString(), 
						" to use a custom metamodel larger than 50 metaclasses.");
				}
			}
		}
		return new LicenseRequirement(LicenseEdition.FREE,"");
	}

	/**
	 * Counts the metaclasses from the root of the activated model, not from the metamodel passed
	 * to determineResult.
	 */
	private static int countMetaclasses(EModelElement emeArg) {
		EModelElement rootElement = ModelElementHelper.getRootElement(emeArg);
		int result = MetaModelBuilder.countMetaClasses(rootElement);
		return result; 
	}

	/**
	 * A null firstMessage drops the leading sentence. Example: BASIC with "There is already an
	 * activation." yields "There is already an activation. You need at least a <key> License"
	 * followed by lastMessage. An empty firstMessage leaves a leading space.
	 */
	private static LicenseRequirement buildResult(LicenseEdition requiredUmt, String firstMessage, String lastMessage) {
		if (firstMessage == null) {
			return new LicenseRequirement(requiredUmt, 
			  new StringBuilder("You need at least a ")
			      .append(requiredUmt.getKey())
			      .append(" License")
			      .append(lastMessage).toString());			
		}
		return new LicenseRequirement(requiredUmt, 
		  new StringBuilder(firstMessage)
		      .append(" You need at least a ")
		      .append(requiredUmt.getKey())
		      .append(" License")
		      .append(lastMessage).toString());
	}

	/**
	 * Returns true as soon as any activation's metamodel fails isHostCodeValid. No activations
	 * means false, and the set skips metamodels that have already passed.
	 */
	private static boolean hasOtherActivation() {
		ActivationManager manager = ActivationManager.getInstance();
		Set acts = manager.getAllActivations();
		if (acts.isEmpty()) {
			return false;
		}

		Set alreadiesComputeds = new HashSet();
		Iterator it = acts.iterator();
		while (it.hasNext()) {
			ActivationTracker activ = (ActivationTracker) it.next();
			MetaModel mmElementGroup = activ.getDataModel();
			if (! alreadiesComputeds.contains(mmElementGroup)) {
				String lk = ModelUtils.computeLicenseKey(mmElementGroup);
				if (! License2.isHostCodeValid(mmElementGroup)) {
					return true;
				}
				alreadiesComputeds.add(mmElementGroup);
			}
		}
		return false;
	}
	
		
	/**
	 * Handles only batch validation, where an ENTERPRISE feature's error text is preferred over a
	 * LEGACY one; every other case returns a fixed string.
	 */
	public static String getLicenseMessage(ActivationKind feature) {
		Set featureSet = LicenseManager.getValidFeatures(MetaModelAgentPlugin.getPluginName());
		if (ActivationKind.BATCH_VALIDATION.equals(feature)) {
			if (featureSet.contains(LicenseEdition.ENTERPRISE.getKey())) {
				return LicenseManager.getError(LicenseEdition.ENTERPRISE.getKey(), MetaModelAgentPlugin.getPluginName());
			}
			if (featureSet.contains(LicenseEdition.LEGACY.getKey())) {
				return LicenseManager.getError(LicenseEdition.LEGACY.getKey(), MetaModelAgentPlugin.getPluginName());
			}
			return "Invalid license";
		}
		return "Unsupported case";
	}

	private static void showProblem(String problemShort, String problemLong, String question, Set prefLevels, LicenseEdition minLevel, boolean nonLocked) {

	  if (LicenseEdition.ENTERPRISE.equals(minLevel)) {
	    // No message is shown for problems that need an ENTERPRISE license.
	    return;
	  }	
		// With ordering enabled, the dialog offers the preferred levels and the minimum level;
		// otherwise a plain error points to the preference page.
		if (LicenseSettings.isOrderingEnabled()) {
			LicenseDialog.showLicenseDialog(CommonUi.getActiveShell2(), problemShort, problemLong,
			   question, prefLevels, minLevel, nonLocked);
			return;
		}
		CommonUi.showError("License check failed", problemLong + "\n\n" + question + "\n\n"
			+ "Check your license configuration in the MetaModelAgent/License Management preference page.");
	}
	
	/**
	 * Sets the watermark image as background of the control when the license asks for it,
	 * otherwise removes the background image.
	 * @param watermarkControl
	 * 			the control as label or text box (read-only or editable)
	 */
	public static void applyWatermark(Control watermarkControl) {
          if (LicenseManager.isEvaluation()) {
            watermarkControl.setBackgroundImage(Icons.LICENSE_BACKGROUND.getImage());
          } else {
            // Passing null removes any watermark left by an earlier call on the same control.
            watermarkControl.setBackgroundImage(null);
          }
	}
}
