/*
 * Message-only unchecked packaging exception; it offers no constructor that takes a cause.
 */
package com.mathworks.mladdonpackaging;

public class AddonPackageValidationException extends AddonPackageException {
    public AddonPackageValidationException(String msg) {
        super(msg);
    }
}
