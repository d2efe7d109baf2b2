/*
 * Unchecked license error that carries a LicenseErrorCode. Wrapping a FlexlmException keeps its
 * message and uses code OTHER; the code-only constructor leaves the message empty.
 */
package com.jalroria.mma.lm.flexnet.license;

import com.macrovision.flexlm.FlexlmException;

public class LicenseException extends RuntimeException {
  private static final long serialVersionUID = 1L;
  private final LicenseErrorCode errorCode;
  
  LicenseException(FlexlmException flexlmException) {
    super(flexlmException.getMessage());
    this.errorCode = LicenseErrorCode.OTHER;
  }

  LicenseException(LicenseErrorCode licenseErrorCode) {
    super("");
    this.errorCode = licenseErrorCode;
  }
  
  /**
   * @return {@link LicenseErrorCode}
   */
  public LicenseErrorCode getErrorCode() {
    return this.errorCode;
  }
}
