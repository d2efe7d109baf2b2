/*
 * Supplies a custom FLEXnet host identifier that ties a license to the current user on the current
 * machine. The identifier is the user name and host name joined by "@", hashed with SHA-256 and
 * written as uppercase hex. An instance without a value acts as a prototype: it reports a freshly
 * computed identifier. createNew turns a license entry of the form keyword=value into a valued
 * instance, which isCurrentHost checks against a new computation.
 */
package com.jalroria.mma.lm.flexnet.impl;

import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.HostId;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** 
 * Identifies the license of a specific user on a specific computer.
 *  
 * Having this class locks (computes a hash key) of the 
 * machine + user name. 
 *  
 */
public final class FlexnetHostId extends HostId {
    /** The value of the hostID. */
    private String value;

    /**
     * Computes a host ID 
     * 
     * @return host ID (using the simple base16 representation of a 
     *        SHA-256 hash).
     */
    private static String computeHostId() {
 
        String concat;
        
        try {
        	// A security manager may deny reading user.name, so a fixed placeholder keeps the
        	// string hashable.
        	final String username = System.getProperty("user.name");
        	concat = username+"@";
        } catch (SecurityException e) {
        	concat = "!!!UNKNOWN_USER!!!@";
        }
        
        try {
            concat += InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e1) {
        	concat += "!!!UNKNOWN_HOST!!!";
        }

        byte[] d;
        try {
            MessageDigest md;
            md = MessageDigest.getInstance("SHA-256");
            d = md.digest(concat.getBytes());
        } catch (NoSuchAlgorithmException e) {
            // Without SHA-256 the raw bytes are formatted instead, so the result's length follows
            // the input rather than being 64 digits.
            d = concat.getBytes();
        }
        
        // BigInteger with signum 1 reads the bytes as unsigned, and the zero-padded width of two
        // digits per byte keeps leading zero bytes. For example, 32 digest bytes give "%064X" and
        // a 64-character string.
        return String.format("%0" + (d.length * 2) + "X", new BigInteger(1, d));
    }

    /** {@inheritDoc} */
    public HostId createNew(String aLicenseValue) {
        if (!aLicenseValue.startsWith(getKeyword() + "=")) {
            throw new FlexlmException(-504, 0,
                "Unexpected keyword supplied to " + 
                "com.jalroria.alm.flexnet.HostId.createNew()");
        } else {
            FlexnetHostId obj = new FlexnetHostId();
            // "JALRORIA_EVAL=AB12" leaves the value "AB12".
            obj.value = aLicenseValue.replaceFirst(getKeyword() + "=", "");
            return obj;
        }
    }

    /** {@inheritDoc} */
    public HostId[] getCurrentHostIds() {
        if (value == null) {
            FlexnetHostId hostId = new FlexnetHostId();
            hostId.value = computeHostId();
            
            return new HostId[]{hostId};
        } else {
            return new HostId[]{this};
        }
    }

    /** {@inheritDoc} */
    public String getKeyword() {
        return "JALRORIA_EVAL";
    }

    /** {@inheritDoc} */
    public int getType() {
        return 1001;
    }

    /** {@inheritDoc} */
    @Override
    public Object getValue() {
        return value;
    }

    /** {@inheritDoc} */
    public boolean isCurrentHost() {
        // value must be set, as in instances from createNew. Ignoring case lets a lowercase value
        // from a license still match.
        return value.equalsIgnoreCase(computeHostId());
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

/** {@inheritDoc} */
@Override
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
    FlexnetHostId other = (FlexnetHostId) obj;
    if (value == null) {
        if (other.value != null) {
            return false;
        }
    } else if (!value.equals(other.value)) {
        return false;
    }
    return true;
}

/** {@inheritDoc} */
@Override
public String toString() {
    // Produces the same keyword=value form that createNew accepts.
    return getKeyword() + "=" + getValue();
}
}
