package com.mathworks.mladdonpackaging;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class represents a system dependency in an Add-On.
 * <code>SystemDependency</code> has name, version, and identifier parameters.
 */
public class SystemDependency {

    private String name;
    private String version;
    private String identifier;
    
    private static final String NAME_ATTR = "name";
    private static final String VERSION_ATTR = "version";
    private static final String ID_ATTR = "identifier";
    
    public SystemDependency(String name, String version, String identifier) {
        this.name = name;
        this.version = version;
        this.identifier = identifier;
    }
    
    /**
     * Missing attributes read as "", since DOM getAttribute returns an empty string for them.
     */
    public SystemDependency(Element element) {
        this.name = element.getAttribute(NAME_ATTR);
        this.version = element.getAttribute(VERSION_ATTR);
        this.identifier = element.getAttribute(ID_ATTR);
    }
    
    public String getName() {
        return this.name;
    }
    
    public String getVersion() {
        return this.version;
    }
    
    public String getIdentifier() {
        return this.identifier;
    }
    
    /**
     * getAsXMLElement is a utility method responsible for converting a SystemDependency to an XML Element.
     * @param doc The Document used to create the XML Element.
     * @param tagName The tag name of the created element.
     * @return Element
     */
    public Element getAsXMLElement(Document doc, String tagName) {
        // The caller picks the tag name, so one dependency can be written under different element
        // names. The three attributes use the same names the Element constructor reads.
        Element xml = doc.createElement(tagName);
        xml.setAttribute(NAME_ATTR, this.name);
        xml.setAttribute(VERSION_ATTR, this.version);
        xml.setAttribute(ID_ATTR, this.identifier);
        return xml;
    }
}
