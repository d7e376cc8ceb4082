package com.mathworks.mladdonpackaging;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The documented examples of an add-on. The package holds them as one XML text whose root
 * &lt;examples&gt; holds one &lt;example&gt; element per {@link Example}.
 */
public class AddonExamples {
    private ArrayList<Example> examples = new ArrayList<Example>();

    /**
     * Constructor of an empty list of examples
     */
    public AddonExamples() {
    }

    /**
     * Add an example of type html, built from its file names
     * @param name              example name
     * @param sourceFileName    source file name
     * @param thumbnailFileName thumbnail image file name
     * @param mainFileName      main file name
     * @param imageFileNameList image file names used by the example
     */
    public void addExample(String name, String sourceFileName, String thumbnailFileName, String mainFileName, List<String> imageFileNameList) {
        examples.add(new Example(name, sourceFileName, thumbnailFileName, mainFileName, imageFileNameList));
    }

    /**
     * Returns the live list. Changes made through it change these examples.
     * @return examples in the order added or read
     */
    public ArrayList<Example> getExamples() {
        return examples;
    }

    /**
     * Write the examples as the XML text that the package stores
     * @return XML text with root &lt;examples&gt;
     * @throws AddonPackageIOException if the XML cannot be written
     */
    public String createXMLString() throws AddonPackageIOException {
        return writeExamples("examples", Example::getExampleTag);
    }

    /**
     * Write the demos document that lists the examples
     * @return XML text with root &lt;demos&gt; holding one &lt;demoitem&gt; per example
     * @throws AddonPackageIOException if the XML cannot be written
     */
    public String createDemosXMLString() throws AddonPackageIOException {
        return writeExamples("demos", Example::getExampleDocument);
    }

    /**
     * Write a document whose root holds one element per example.
     */
    private String writeExamples(String rootName, BiFunction<Example, Document, Element> exampleElement) throws AddonPackageIOException {
        Document document = parseXMLString(null);
        Element root = document.createElement(rootName);
        document.appendChild(root);
        for (Example example : examples) {
            root.appendChild(exampleElement.apply(example, document));
        }
        return toXMLString(document);
    }

    /**
     * Add an example for each &lt;example&gt; element of the text; null or empty text adds none.
     * @param xml XML text as written by createXMLString
     * @throws AddonPackageIOException if the text is not XML
     */
    public void populateFromXMLString(String xml) throws AddonPackageIOException {
        NodeList list = parseXMLString(xml).getElementsByTagName(Example.EXAMPLE_ELEMENT);
        for (int i = 0; i < list.getLength(); i++) {
            examples.add(new Example((Element) list.item(i)));
        }
    }

    /**
     * Parse XML text; null or empty text gives a new empty document.
     */
    static Document parseXMLString(String xml) throws AddonPackageIOException {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            if (xml == null || xml.isEmpty()) {
                return builder.newDocument();
            }
            return builder.parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            throw new AddonPackageIOException(e);
        }
    }

    /**
     * Write a document as XML text.
     */
    static String toXMLString(Document document) throws AddonPackageIOException {
        try {
            StringWriter writer = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            throw new AddonPackageIOException(e);
        }
    }
}
