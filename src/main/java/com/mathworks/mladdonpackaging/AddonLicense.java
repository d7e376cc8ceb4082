package com.mathworks.mladdonpackaging;

/**
 * The license of an add-on: its type and its text.
 */
public class AddonLicense {
    private String type;
    private String text;

    /**
     * Constructor
     * @param type license type
     * @param text license text; an empty text means the package has no license
     */
    public AddonLicense(String type, String text) {
        this.type = type;
        this.text = text;
    }

    /**
     * @return license type
     */
    public String getType() {
        return type;
    }

    /**
     * @return license text
     */
    public String getText() {
        return text;
    }
}
