/*
 * Unchecked base exception carrying either a message or a wrapped cause.
 */
package com.mathworks.mladdonpackaging;

public class AddonPackageException  extends RuntimeException {
    public AddonPackageException(String msg) {
        super(msg);
    }

    public AddonPackageException(Exception e) {
        super(e);
    }
}
