package com.mathworks.mladdonpackaging;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The system requirements of an add-on. The package holds them as one XML text whose root
 * &lt;systemRequirements&gt; holds one &lt;dependency&gt; element per {@link SystemDependency}.
 */
public class AddonSystemRequirements {
    private static final String ROOT_ELEMENT = "systemRequirements";
    private static final String DEPENDENCY_ELEMENT = "dependency";

    private ArrayList<SystemDependency> dependencies = new ArrayList<SystemDependency>();

    /**
     * Constructor
     * @param xml XML text as written by createXMLString; null or empty text gives no dependencies
     * @throws AddonPackageIOException if the text is not XML
     */
    public AddonSystemRequirements(String xml) throws AddonPackageIOException {
        NodeList list = AddonExamples.parseXMLString(xml).getElementsByTagName(DEPENDENCY_ELEMENT);
        for (int i = 0; i < list.getLength(); i++) {
            dependencies.add(new SystemDependency((Element) list.item(i)));
        }
    }

    /**
     * Add a dependency
     * @param dependency dependency to add
     */
    public void addDependency(SystemDependency dependency) {
        dependencies.add(dependency);
    }

    /**
     * Returns the live list. Changes made through it change these requirements.
     * @return dependencies in the order added or read
     */
    public ArrayList<SystemDependency> getDependencies() {
        return dependencies;
    }

    /**
     * Write the requirements as the XML text that the package stores
     * @return XML text with root &lt;systemRequirements&gt;
     * @throws AddonPackageIOException if the XML cannot be written
     */
    public String createXMLString() throws AddonPackageIOException {
        Document document = AddonExamples.parseXMLString(null);
        Element root = document.createElement(ROOT_ELEMENT);
        document.appendChild(root);
        for (SystemDependency dependency : dependencies) {
            root.appendChild(dependency.getAsXMLElement(document, DEPENDENCY_ELEMENT));
        }
        return AddonExamples.toXMLString(document);
    }
}
