/*
 * Immutable pair of the license edition an operation needs and the advice text shown when that
 * edition is missing.
 */
package com.jalroria.mma.ui.common;

import com.jalroria.mma.lm.flexnet.manager.LicenseEdition;

class LicenseRequirement {
  private final LicenseEdition licenseType;
  private final String message;

  LicenseRequirement(LicenseEdition licenseType, String message) {
    this.licenseType = licenseType;
    this.message = message;
  }

  public LicenseEdition getLicenseType() {
    return licenseType;
  }

  public String getMessage() {
    return message;
  }
}
