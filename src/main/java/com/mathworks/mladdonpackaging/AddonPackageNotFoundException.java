/*
 * Message-only subclass of the unchecked packaging exception, with no cause constructor.
 */
package com.mathworks.mladdonpackaging;

public class AddonPackageNotFoundException extends AddonPackageException {
    public AddonPackageNotFoundException(String msg) {
        super(msg);
    }
}
