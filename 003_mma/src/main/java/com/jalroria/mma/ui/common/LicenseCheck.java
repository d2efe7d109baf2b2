/*
 * Decides whether the installed license features permit an operation and, when they do not, tells
 * the user which edition is needed. checkLicense is the main path: it asks LicenseManager for the
 * editions and valid features and derives a LicenseRequirement from the operation kind and the
 * sizes of the metamodel and activation scope via determineRequirement. It then tries to check out
 * a matching feature, walking up the chain of parents of the required edition. Failures end in
 * showLicenseMessage, which opens either the license dialog or an error box. The other static
 * methods answer narrower questions from the same LicenseManager state.
 */
package com.jalroria.mma.ui.common;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.uml.MetaModelBuilder;
import com.jalroria.mma.lm.License2;
import com.jalroria.mma.lm.flexnet.manager.LicenseEdition;
import com.jalroria.mma.lm.flexnet.manager.LicenseManager;
import com.jalroria.mma.lm.flexnet.license.LicenseErrorCode;
import com.jalroria.mma.lm.flexnet.license.LicenseException;
import com.jalroria.mma.lm.flexnet.prefs.LicenseSettings;
import com.jalroria.mma.ui.dialogs.LicenseDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Control;

/**
 * Utility class for estimating the required license for some service of MetaModelAgent.
 */
public class LicenseCheck {

  /**
   * Metaclass threshold: a metamodel needs fewer than 50 metaclasses to stay in the FREE tier, so
   * 49 qualifies and 50 already requires STANDARD.
   */
  public static final int SIZE_LIMIT_METACLASSES = 50;

  /**
   * Activation-scope threshold: fewer than 200 visible elements below the model root keep a
   * size-code or custom-metamodel activation in the FREE tier, while 200 or more requires BASIC or
   * STANDARD.
   */
  public static final int SCOPE_LIMIT_ELEMENTS = 200;

  /**
   * Checks whether a license allowing the given kind of operation is available.
   *
   * @param activationKind The kind of activation
   * @param model The data model in focus
   * @param modelRoot The model root element of the activation scope
   * @param background whether the check runs in the background
   * @return true if a proper license is at hand, else false
   */
  public static boolean checkLicense(ActivationKind activationKind, MetaModel model, EModelElement modelRoot, boolean background) {
    String standardProductName = MetaModelAgentPlugin.getProductName();
    Set<LicenseEdition> editions = LicenseManager.getEditions();
    // Batch validation skips this shortcut, so even these editions must pass the feature check-out
    // below.
    if (ActivationKind.BATCH_VALIDATION != activationKind) {
      // first check if any of the 'super' licenses is present, they always do
      if (editions.contains(LicenseEdition.STANDARD) || editions.contains(LicenseEdition.ENTERPRISE) || editions.contains(LicenseEdition.LEGACY) || editions.contains(LicenseEdition.EVALUATION)) {
        return true;
      }
    }
    Set<String> validFeatures = null;
    try {
      // A LicenseException here means no feature list could be read; the requirement is still
      // computed, only to choose the edition passed to the message, and false is returned.
      validFeatures = LicenseManager.getValidFeatures(standardProductName);
    } catch (LicenseException ex) {
      LicenseRequirement requirement = determineRequirement(activationKind, model, modelRoot);
      if (LicenseErrorCode.NO_LICENSE_SOURCE.equals(ex.getErrorCode())) {
        String message = "To use MetaModelAgent for your model you need a node-locked or server-based license." +
                " Currently, no license preferences has been entered";
        String advice = "Please enter valid license preferences or request a node-locked license.";
        showLicenseMessage("License preferences missing", message, advice, true, requirement.getLicenseType(), background);
      } else {
        String message = "There is some problem with your license prererences:" + ex.getMessage();
        String advice = "Please enter valid license preferences or request a node-locked license.";
        showLicenseMessage("License access problem", message, advice, false, requirement.getLicenseType(), background);
      }
      return false;

    }
    // An empty feature set is reported against FREE, so this message appears even for batch
    // validation, unlike the ENTERPRISE-based messages that showLicenseMessage suppresses.
    if (validFeatures.isEmpty()) {
      showLicenseMessage("No license available", "There is no license available for this host.", "Please request a valid node-locked license.", true, LicenseEdition.FREE, background);
      return false;
    }
    LicenseRequirement requirement = determineRequirement(activationKind, model, modelRoot);
    // If the required edition is already among the editions, no check-out is attempted.
    if (editions.contains(requirement.getLicenseType())) {
      return true;
    }
    Map<String, String> invalidLicenses = new HashMap<String, String>();
    // all valid licenses (lower editions) give the permission to run
    for (String licenseKey : validFeatures) {
      // Each feature is matched against the required edition and then against each edition
      // returned by getParent, until null. For example, with STANDARD required, a feature whose
      // edition is STANDARD or one in its parent chain is checked out. A CUSTOM feature counts for
      // STANDARD only if it equals the feature derived from this model's computed license key.
      LicenseEdition edition = LicenseEdition.editionOf(licenseKey);
      LicenseEdition requiredEdition = requirement.getLicenseType();
      while (requiredEdition != null) {
        if (LicenseEdition.STANDARD.equals(requiredEdition) && LicenseEdition.CUSTOM.equals(edition)) {
          String customKey = ModelUtils.computeLicenseKey(model);
          String customLicenseId = LicenseEdition.featureOf(customKey);
          if (licenseKey.equals(customLicenseId)) {
            // checkOutLicense returns null on success; otherwise its message is stored under the
            // feature key and the search goes on with the next edition or feature.
            String errorMessage = LicenseManager.checkOutLicense(licenseKey, standardProductName, false);
            if (errorMessage == null) {
              // no error occurred, the license is valid
              return true;
            }
            invalidLicenses.put(licenseKey, errorMessage);
          }
        }
        if (requiredEdition.equals(edition)) {
          String errorMessage = LicenseManager.checkOutLicense(licenseKey, standardProductName, false);
          if (errorMessage == null) {
            // no error occurred, the license is valid
            return true;
          }
          invalidLicenses.put(licenseKey, errorMessage);
        }
        // check the parent edition if any
        requiredEdition = requiredEdition.getParent();
      }
    }
    // if not valid -> suggest
    if (invalidLicenses.isEmpty()) {
      // An empty map means no feature matched any edition in the chain, so ordering is suggested;
      // a non-empty one means matching features failed check-out, and the suggest flag is false.
      String message = "Your current license preferences contains no license feature that allows this operation";
      showLicenseMessage("Invalid or insufficent license", message, requirement.getMessage(), true, requirement.getLicenseType(), background);
    } else {
      String message = "Your current license does not contain any adequate valid license features that allows this operation";
      showLicenseMessage("Invalid adequate license", message, requirement.getMessage(), false, requirement.getLicenseType(), background);
    }
    return false;
  }

  /**
   * Succeeds only with STANDARD, ENTERPRISE, LEGACY or EVALUATION among the editions; otherwise it
   * reports the STANDARD requirement with background set to true and returns false.
   */
  static boolean requireNestedLicense() {
    Set<LicenseEdition> editions = LicenseManager.getEditions();
    if (editions.contains(LicenseEdition.STANDARD) || editions.contains(LicenseEdition.ENTERPRISE) || editions.contains(LicenseEdition.LEGACY) || editions.contains(LicenseEdition.EVALUATION)) {
      return true;
    }

    String message = "To use MetaModelAgent for nested models you need at least a STANDARD license.";
    String advice = "Please request a valid license.";
    LicenseRequirement requirement = createRequirement(LicenseEdition.STANDARD, "Your current model contains nested models.", " to use MetaModelAgent for nested models.");
    showLicenseMessage("Insufficent license", message, advice, true, requirement.getLicenseType(), true);
    return false;
  }

  /**
   * BASIC or any of the four higher editions gives true at once, while a FREE edition gives false
   * even if other features exist. Otherwise the result is true when some valid feature name does
   * not contain the FREE feature name. A LicenseException from getValidFeatures is not caught here
   * and reaches the caller.
   */
  public static boolean hasUsableLicense() {
    Set<LicenseEdition> editions = LicenseManager.getEditions();
    if (editions.contains(LicenseEdition.BASIC) || editions.contains(LicenseEdition.STANDARD) || editions.contains(LicenseEdition.ENTERPRISE) || editions.contains(LicenseEdition.LEGACY) || editions.contains(LicenseEdition.EVALUATION)) {
      return true;
    }
    if (editions.contains(LicenseEdition.FREE)) {
      return false;
    }

    Set<String> validFeatures = LicenseManager.getValidFeatures(MetaModelAgentPlugin.getProductName());
    for (String name : validFeatures) {
      if (!name.contains(LicenseEdition.FREE.getFeatureName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Both size figures are computed before the switch: the count of all metaclasses of the model,
   * and the count of visible children of modelRoot.
   */
  private static LicenseRequirement determineRequirement(ActivationKind activationKind, MetaModel model, EModelElement modelRoot) {
    boolean isHostcodeLicenseValid = License2.isHostCodeValid(model);
    boolean isSizeLicenseValid = License2.isCodeValid(model);
    int sizeLimitMetaclasses = SIZE_LIMIT_METACLASSES;
    int sizeLimitElements = SCOPE_LIMIT_ELEMENTS;
    int numberMetaclasses = model.getAllMetaclasses().size();
    int numberActivationElements = ModelElementHelper.countVisibleChildren(modelRoot);

    LicenseRequirement requirement = null;
    switch (activationKind) {
      // Batch validation always needs ENTERPRISE, and showLicenseMessage stays silent for that
      // edition.
      case BATCH_VALIDATION:
        requirement = new LicenseRequirement(LicenseEdition.ENTERPRISE, "");
        break;
      case ACTIVATION:
      case ADDITION:
      case MODEL_REPORT:
      case METAMODEL_VALIDATION:
      case METAMODEL_REPORT:
        // With a valid host code only the metaclass count taken from the root element of modelRoot
        // matters; the activation scope size is ignored.
        if (isHostcodeLicenseValid) {
          int countMetaclasses = countMetaclasses(modelRoot);
          if (countMetaclasses < sizeLimitMetaclasses) {
            requirement = createRequirement(LicenseEdition.FREE, "Your current metamodel contains " + countMetaclasses + " metaclasses.", " to use the built in Metameta-model for a metamodel smaller than " + (sizeLimitMetaclasses + 1) + " metclasses.");
            break;
          } else {
            requirement = createRequirement(LicenseEdition.STANDARD, "Your current metamodel contains " + countMetaclasses + " metaclasses.", " to use the built in Metameta-model for a metamodel larger than " + sizeLimitMetaclasses + " metclasses.");
            break;
          }
        } else if (isSizeLicenseValid) {
          String activationSize = "Your current activation scope contains " + numberActivationElements + " elements.";
          if (numberActivationElements < sizeLimitElements) {
            // A second simultaneous activation raises the need to BASIC; isOtherModelActivated
            // counts any tracked activation whose model lacks a valid host code.
            if (ActivationKind.ACTIVATION.equals(activationKind) && isOtherModelActivated()) {
              String message = "MetaModelAgent is already activated for at least one other model (see MMA Activation View).";
              String advise = " to have more than one simultaneous model activations.";
              requirement = createRequirement(LicenseEdition.BASIC, message, advise);
              break;
            }
            requirement = createRequirement(LicenseEdition.FREE, "", " to use the built in General Metamodel.");
            break;
          } else {
            requirement = createRequirement(LicenseEdition.BASIC, activationSize, " to use the built in General Metamodel \n" +
                  "for an activation scope larger than " + sizeLimitElements + " elements.");
            break;
          }
        } else if (numberMetaclasses < sizeLimitMetaclasses && numberActivationElements < sizeLimitElements) {
          if (ActivationKind.ACTIVATION.equals(activationKind) && isOtherModelActivated()) {
            String message = "MetaModelAgent is already activated for at least one other model (see MMA Activation View).";
            String advise = " to have more than one simultaneous model activations.";
            requirement = createRequirement(LicenseEdition.BASIC, message, advise);
            break;
          }
          requirement = createRequirement(LicenseEdition.FREE, "", " to use this small sized custom metamodel and activation scope.");
          break;
        } else if (numberMetaclasses < sizeLimitMetaclasses) {
          String activationSize = "Your current activation scope contains " + numberActivationElements + " elements.";
          requirement = createRequirement(LicenseEdition.STANDARD, activationSize, " to use this size of activation scope for the custom metamodel.");
          break;
        } else {
          String modelSize = "Your custom metamodel contains " + numberMetaclasses + " metaclasses.";
          requirement = createRequirement(LicenseEdition.STANDARD, modelSize, " to use a custom metamodel larger than " + sizeLimitMetaclasses + " metaclasses");
          break;
        }
      // Any other activation kind needs only FREE and has an empty message.
      default:
        requirement = new LicenseRequirement(LicenseEdition.FREE, "");
    }
    return requirement;
  }

  /**
   * Counts with MetaModelBuilder on the root element reached from modelRoot, not on modelRoot
   * itself.
   */
  private static int countMetaclasses(EModelElement modelRoot) {
    return MetaModelBuilder.countMetaClasses(ModelElementHelper.getRootElement(modelRoot));
  }

  /**
   * The advice becomes actualData, a newline, then "You need at least a <feature name> License"
   * followed by the given advice; a null actualData drops the first line and the newline.
   */
  private static LicenseRequirement createRequirement(LicenseEdition requiredLicense, String actualData, String advice) {
    if (actualData == null) {
      advice = "You need at least a " + requiredLicense.getFeatureName() + " License" + advice;
      return new LicenseRequirement(requiredLicense, advice);
    } else {
      advice = actualData + "\n" +
              "You need at least a " + requiredLicense.getFeatureName() + " License" + advice;
      return new LicenseRequirement(requiredLicense, advice);
    }
  }

  /**
   * True as soon as any tracked activation has a data model without a valid host code; false when
   * none are tracked or all of them have one.
   */
  private static boolean isOtherModelActivated() {
    Set<ActivationTracker> allActivations = ActivationManager.getInstance().getAllActivations();
    if (allActivations.isEmpty()) {
      return false;
    }
    for (ActivationTracker activation : allActivations) {
      MetaModel model = activation.getDataModel();
      if (!License2.isHostCodeValid(model)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Retrieve license info.
   *
   * @param activationKind the kind of activation
   * @return the license status message
   */
  public static String getLicenseStatusMessage(ActivationKind activationKind) {
    Set<String> licenseSet;
    try {
      licenseSet = LicenseManager.getValidFeatures(MetaModelAgentPlugin.getProductName());
    } catch (LicenseException ex) {
      // Without a readable licence source the client lists no feature (the exception carries only its code).
      licenseSet = Collections.emptySet();
    }
    // Only batch validation gets a real status: the ENTERPRISE feature is preferred over LEGACY,
    // and LicenseManager.getError is asked about that edition's key. Without either feature the
    // text is fixed.
    if (ActivationKind.BATCH_VALIDATION.equals(activationKind)) {
      String text;
      if (licenseSet.contains(LicenseEdition.ENTERPRISE.getFeatureName())) {
        text = LicenseManager.getError(LicenseEdition.ENTERPRISE.getKey(), MetaModelAgentPlugin.getProductName());
      } else {
        if (licenseSet.contains(LicenseEdition.LEGACY.getFeatureName())) {
          text = LicenseManager.getError(LicenseEdition.LEGACY.getKey(), MetaModelAgentPlugin.getProductName());
        } else {
          text = "Invalid license";
        }
      }
      return text;
    }

    // Every other activation kind yields this fixed text.
    return "Unsupported case";
  }

  /**
   * A required ENTERPRISE edition returns without any message. When ordering is enabled, the
   * dialog receives every argument, including suggest and background. Otherwise message and advice
   * are joined with blank lines into an error box, and suggest and background go unused.
   */
  private static void showLicenseMessage(String head, String message, String advice, boolean suggest, LicenseEdition requiredEdition, boolean background) {
    if (LicenseEdition.ENTERPRISE.equals(requiredEdition)) {
      return;
    }
    if (LicenseSettings.isOrderingEnabled()) {
      LicenseDialog.openLicenseDialog(CommonUi.getActiveShell2(), head, message, advice, suggest, requiredEdition, background);
      return;
    }
    String text = message + "\n\n" + advice + "\n\n" + "Check your license configuration in the MetaModelAgent/License Management preference page.";
    CommonUi.showError("License check failed", text);
  }

  /**
   * Shows the license background image on the control while an evaluation license is in use, else clears it.
   *
   * @param control the control to decorate
   */
  public static void applyLicenseBackground(Control control) {
    if (LicenseManager.isEvaluation()) {
      control.setBackgroundImage(Icons.LICENSE_BACKGROUND.getImage());
    } else {
      control.setBackgroundImage(null);
    }
  }

}
