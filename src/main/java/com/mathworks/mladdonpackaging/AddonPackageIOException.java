/*
 * Packaging I/O failure; the Exception constructor keeps the underlying failure as its cause.
 */
package com.mathworks.mladdonpackaging;

public class AddonPackageIOException extends AddonPackageException {
    public AddonPackageIOException(String msg) {
        super(msg);
    }

    public AddonPackageIOException(Exception e) {
        super(e);
    }
}
