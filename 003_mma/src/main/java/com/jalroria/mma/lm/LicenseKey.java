package com.jalroria.mma.lm;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

/** A LicenseKey has the following syntax:
 *  [S|M]yyyy-mm-dd#digest, or only the digest for a key without expiry date
 */
final class LicenseKey {

    private static final String MULTI_PREFIX = "M";

    private static final String STANDARD_PREFIX = "S";

    private static final String SEPARATOR = "#";

    /** number of days before the expiration date below which a key counts as
        of short validity */
    private static final int SHORT_VALIDITY_DAYS = 30;

    private final String key;

    LicenseKey(String key) {

	this.key = key;
    }

    public String getKey() {
	return this.key;
    }

    public boolean isValidForHost() {

	if ( this.key.equals(digest(License2.computeHostCode(),
	    getHostPart()))
	    || this.key.equals(digest("", getHostPart()))) {
	    return true;
	} else {
	    return false;
	}
    }

    public boolean hasStandardPrefix() {

	if (this.key == null) {
	    return false;
	} else {

	    if (this.key.indexOf(STANDARD_PREFIX) == 0) {
		return true;
	    }

	    return false;
	}
    }

    public boolean hasNoExpiry() {

	return getExpiryDate().equals("");
    }

    /** Returns the number of days the license is valid (at most 365) or -1
        for indefinite validity. */
    int daysRemaining() {

	String expiryDate = getExpiryDate();
	if (expiryDate.equals("")) {
	    return -1;
	}

	Calendar expiry = parseDate(expiryDate);
	Calendar today = now();

	int remainingDays = 0;
	do {
	    remainingDays++;
	    expiry.add(Calendar.DATE, -1);
	} while (today.before(expiry) && remainingDays < 365);

	return remainingDays;
    }

    KeyStatus validate() {

	if (!isValidForHost()) {
	    return KeyStatus.NOT_APPLICABLE_TO_HOST;
	} else if (isExpired()) {
	    return KeyStatus.KEY_EXPIRED;
	} else if (!hasNoExpiry() && daysRemaining() <= SHORT_VALIDITY_DAYS) {
	    return KeyStatus.SHORT_VALIDITY;
	} else {
	    return KeyStatus.KEY_VALID;
	}
    }

    private boolean isExpired() {

	String expiryDate = getExpiryDate();
	if (expiryDate.equals("")) {
	    return false;
	}

	Calendar expiry = parseDate(expiryDate);
	Calendar today = now();
	return today.after(expiry);
    }

    private String getExpiryDate() {

	String hostPart = getHostPart();
	if (hasStandardPrefix()) {
	    return hostPart.substring(1);
	} else if (hasMultiPrefix()) {
	    return hostPart.substring(1);
	} else {
	    return hostPart;
	}
    }

    /** Returns the part of the license key up to the separator character.
        Returns the empty string if the key is null or has no separator. */
    private String getHostPart() {

	if (this.key == null) {
	    return "";
	}

	int separatorIndex = this.key.indexOf(SEPARATOR);
	if (separatorIndex != -1) {
	    return this.key.substring(0,
		separatorIndex);
	} else {
	    return "";
	}
    }

    private static Calendar now() {
	Calendar today = Calendar.getInstance();
	today.setTimeInMillis(System.currentTimeMillis());

	return today;
    }

    private static Calendar parseDate(String expiryDate) {
	Calendar result = Calendar.getInstance();
	result.set(Integer.parseInt(expiryDate.substring(0, 4)), Integer
	    .parseInt(expiryDate.substring(5, 7)) - 1, Integer
	    .parseInt(expiryDate.substring(8, 10)));
	return result;
    }

    private static  String digest(String hostCode, String date) {

	try {

	    MessageDigest md5 = MessageDigest.getInstance("MD5");

	    String constant = String.valueOf(17);


	    // Compute hash.

	    byte[] digest = md5.digest((hostCode + date + constant)
		.getBytes("ASCII"));

	    String digestString = "";
	    for (int i = 1; i < 7; i++) {
		digestString += digest[i];
	    }

	    if (!"".equals(date)) {
		digestString = date + SEPARATOR + digestString;
	    }

	    return digestString;

	} catch (NoSuchAlgorithmException e) {
	    throw new RuntimeException(
		"No MD5-algorith available for managing the license key", e);
	} catch (UnsupportedEncodingException e) {
	    throw new RuntimeException("Can not convert host ID to Ascii", e);
	}
    }

    /** Checks whether the current license key is not expired and matches the
        host code passed in as a parameter. */
    public boolean matchesHost(String hostCode) {

	if (this.key == null) {
	    return false;
	}

	if (isExpired()) {
	    return false;
	}

	String digestString = digest(hostCode, getHostPart());
	if (this.key.equals(digestString)) {
	    return true;
	} else {
	    return false;
	}
    }

    private boolean hasMultiPrefix() {

	if (this.key == null) {
	    return false;
	} else {

	    if (this.key.indexOf(LicenseKey.MULTI_PREFIX) == 0) {
		return true;
	    }

	    return false;
	}
    }
}
