/*
 * Custom host id that identifies a machine by a SHA-256 hex digest of the user name and host name.
 * An instance with no value acts as a template: getCurrentHostIds computes a value-bearing
 * instance for the running machine. createNew parses a keyword=value pair into a new instance.
 * isCurrentHost recomputes the digest and compares it case-insensitively with the stored value.
 * Equality and hashing depend on the value alone, plus whatever the superclass equals checks.
 */
package com.jalroria.mma.lm.flexnet.license;

import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.HostId;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class EvalHostId extends HostId {
  private String value;

  /**
   * Builds user@host, using fixed placeholders when either part can't be read, then hashes it; if
   * SHA-256 is unavailable, the raw bytes are hex encoded instead.
   */
  private static String computeHostId() {
    String result;
    try {
      result = System.getProperty("user.name") + '@';
    } catch (SecurityException e) {
      result = "!!!UNKNOWN_USER!!!@";
    }

    try {
      result += InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException e) {
      result += "!!!UNKNOWN_HOST!!!";
    }

    byte[] hashBytes;

    try {
      MessageDigest md = MessageDigest.getInstance("SHA-256");
      hashBytes = md.digest(result.getBytes());
    } catch (NoSuchAlgorithmException e) {
      hashBytes = result.getBytes();
    }

    // The width is two digits per byte, so a 32-byte digest gives 64 uppercase hex digits with
    // leading zeros kept; signum 1 makes BigInteger treat the bytes as unsigned.
    return String.format("%0" + (hashBytes.length * 2) + 'X', new BigInteger(1, hashBytes));
  }

  public HostId createNew(String keyValuePair) {
    if (!keyValuePair.startsWith(getKeyword() + "=")) {
      throw new FlexlmException(-504, 0, "Unexpected keyword supplied to com.jalroria.alm.flexnet.HostId.createNew()");
    }

    EvalHostId result = new EvalHostId();
    // replaceFirst takes the prefix as a regex, which works here because the keyword has no regex
    // metacharacters.
    result.value = keyValuePair.replaceFirst(getKeyword() + "=", "");
    return result;
  }

  public HostId[] getCurrentHostIds() {
    if (value == null) {
      EvalHostId result = new EvalHostId();
      result.value = computeHostId();
      return new HostId[] { result };
    }

    return new HostId[] { this };
  }

  public String getKeyword() {
    return "JALRORIA_EVAL";
  }

  public int getType() {
    return 1001;
  }

  public Object getValue() {
    return value;
  }

  public boolean isCurrentHost() {
    // Needs a value, so call it only on instances from createNew or getCurrentHostIds.
    return value.equalsIgnoreCase(computeHostId());
  }

  public int hashCode() {
    int prime = 31;
    int result = 1;
    result = prime * result + (this.value == null ? 0 : this.value.hashCode());
    return result;
  }

  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!super.equals(obj)) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    EvalHostId other = (EvalHostId)obj;
    if (this.value == null) {
      if (other.value != null) {
        return false;
      }
    } else if (!this.value.equals(other.value)) {
      return false;
    }
    return true;
  }

  public String toString() {
    return getKeyword() + "=" + getValue();
  }
}
