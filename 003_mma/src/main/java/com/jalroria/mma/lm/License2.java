/*
 * Static entry point for license checks, which cannot be instantiated. Storing and finding keys is
 * handed to the single LicenseSource2 instance. isCodeValid and isHostCodeValid compare a key
 * computed from a metamodel with the expected entry for the current tool name. computeHostCode
 * derives ten capital letters from an MD5 hash of the local host name.
 */
package com.jalroria.mma.lm;

import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/** Produces and validates the current set of licenses for tools and date.
 */
public final class License2 {

	private static final String ENCODING_FAILURE_1 =
		"License key Encoding failure (1)";

	private static final String ENCODING_FAILURE_2 =
		"License key Encoding failure (2)";

	private static final String UNKNOWN_HOST_FAILURE =
		"Unknown host failure (3)";

	/**
	 * Maps a tool name to its expected code; a tool missing from this map never passes
	 * isCodeValid.
	 */
	private static Map licenseCodes = new HashMap();
	static {
		licenseCodes.put("RSA", "YESIQGXAHL");
		licenseCodes.put("Papyrus_2", "HWEFAOIKLE");
		licenseCodes.put("Papyrus_3", "DBFSCESQAT");
	}

	/**
	 * The expected entries used by isHostCodeValid, checked against the same computed key.
	 */
	private static Map hostCodes = new HashMap();
	static {
		hostCodes.put("RSA", "QBPZSVLGPN");
		hostCodes.put("Papyrus_2", "ZXTBUDPUIR");
		hostCodes.put("Papyrus_3", "RVMQZKGQYB");
	}

	private License2() {
		super();
	}

	static String computeHostCode() {

		String hostCode = null;

		try {

			// Obtain host name and hash it.
			String hostName = InetAddress.getLocalHost().getHostName();

			try {

				MessageDigest md5 = MessageDigest.getInstance("MD5");

				// The name is hashed as ASCII bytes; MD5 yields 16 bytes, and only the first 10
				// are used below.
				byte[] digest = md5.digest(hostName.getBytes("ASCII"));

				hostCode = "";
				for (int i = 0; i < 10; i++) {
					int byteOfDigest = digest[i];
					// A signed byte plus 255 lies in 127..382, so the remainder mod 26 is 0..25
					// and the character is 'A'..'Z'; for example, byte -56 gives 199 % 26 = 17,
					// and 17 + 65 = 82, which is 'R'.
					final char caps = (char) (((byteOfDigest + 255) % 26) + 65);
					hostCode += caps;
				}

			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException(ENCODING_FAILURE_1, e);
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(ENCODING_FAILURE_2, e);
			}

		} catch (UnknownHostException ex) {
			throw new RuntimeException(UNKNOWN_HOST_FAILURE, ex);
		}

		return hostCode;
	}

	public static LicenseKey forKey(String key) {

		return new LicenseKey(key);
	}

	public static boolean isPersistent() {

		return LicenseSource2.getInstance().isPersistent();
	}

	/** Stores a new license key in the current license source.
	 *
	 * @return A value which indicates what happened while storing the license key.
	 */
	public static StoreResult store(String key) {

		return LicenseSource2.getInstance().store(key);
	}

	public static LicenseKey findValid() {

		return LicenseSource2.getInstance().findValid();
	}

	public static boolean isHostCodeValid(MetaModel mm) {
		return isValidFor(hostCodes, mm);
	}

	public static boolean isCodeValid(MetaModel mm) {
		return isValidFor(licenseCodes, mm);
	}

	private static boolean isValidFor(Map codes, MetaModel mm) {

		// An unknown or unlisted tool name finds no entry and gives false, without computing the
		// metamodel key.
		String toolName = ToolAccessRegistry.getRawToolName();
		String tmp = (String) codes.get(toolName);

		if (tmp != null) {
			String licenseKey = ModelUtils.computeLicenseKey(mm);
			if (tmp.equals(licenseKey)) {
				return true;
			}
		}

		return false;
	}
}
