package com.mathworks.mladdonpackaging;

/**
 * The kinds of add-on that a package can hold.
 */
public enum AddonType {
    APP,
    TOOLBOX;

    /**
     * Maps the text that createPackage stores, which is toString() of a type, back to the type.
     * @param text stored type text
     * @return the matching AddonType
     * @throws IllegalArgumentException if the text names no type
     */
    public static AddonType fromString(String text) {
        for (AddonType type : values()) {
            if (type.toString().equals(text)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown add-on type: " + text);
    }
}
