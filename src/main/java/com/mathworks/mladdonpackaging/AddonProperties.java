package com.mathworks.mladdonpackaging;

/**
 * The properties of an add-on package. createPackage writes all but the release and update
 * date, which the native side supplies and getProperties reads back.
 */
public class AddonProperties {
    private String name;
    private AddonType type;
    private String version;
    private String description;
    private String summary;
    private String authorName;
    private String authorContact;
    private String authorOrganization;
    private String guid;
    private String createByMATLABRelease;
    private String lastUpdateDate;

    /**
     * Constructor of properties that are all unset
     */
    public AddonProperties() {
    }

    /** @return add-on name */
    public String getName() {
        return name;
    }

    /** @param name add-on name */
    public void setName(String name) {
        this.name = name;
    }

    /** @return add-on type */
    public AddonType getType() {
        return type;
    }

    /** @param type add-on type (required by createPackage) */
    public void setType(AddonType type) {
        this.type = type;
    }

    /** @return add-on version */
    public String getVersion() {
        return version;
    }

    /** @param version add-on version */
    public void setVersion(String version) {
        this.version = version;
    }

    /** @return description */
    public String getDescription() {
        return description;
    }

    /** @param description description */
    public void setDescription(String description) {
        this.description = description;
    }

    /** @return summary */
    public String getSummary() {
        return summary;
    }

    /** @param summary summary */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    /** @return author name */
    public String getAuthorName() {
        return authorName;
    }

    /** @param authorName author name */
    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    /** @return author contact */
    public String getAuthorContact() {
        return authorContact;
    }

    /** @param authorContact author contact */
    public void setAuthorContact(String authorContact) {
        this.authorContact = authorContact;
    }

    /** @return author organization */
    public String getAuthorOrganization() {
        return authorOrganization;
    }

    /** @param authorOrganization author organization */
    public void setAuthorOrganization(String authorOrganization) {
        this.authorOrganization = authorOrganization;
    }

    /** @return add-on identifier */
    public String getGuid() {
        return guid;
    }

    /** @param guid add-on identifier */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    /** @return release that created the package, as the native side recorded it */
    public String getCreateByMATLABRelease() {
        return createByMATLABRelease;
    }

    /** @param createByMATLABRelease release that created the package */
    public void setCreateByMATLABRelease(String createByMATLABRelease) {
        this.createByMATLABRelease = createByMATLABRelease;
    }

    /** @return date of the package's last update (yyyy-MM-dd) */
    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    /** @param lastUpdateDate date of the package's last update */
    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }
}
