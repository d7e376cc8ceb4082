package com.mathworks.mladdonpackaging;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class is responsible for representing an example in an Add-On.
 * An <code>Example</code> consists of a name, the name of the source file,
 * the name of the main file, the name of a thumbnail image for the example,
 * and a list of image files used by the example.
 */
public class Example {
    
    /**
     * Fields default to "" so that fields absent from a parsed element read as empty strings,
     * never null.
     */
    private String exampleName = "";
    private String exampleSource = "";
    private String exampleThumb = "";
    private String exampleMain = "";
    private String exampleType = "";
    private List<String> exampleImages;
    
    public static final String EXAMPLE_ELEMENT = "example";
    private static final String NAME_ATTR = "name";
    private static final String TYPE_ATTR = "type";
    private static final String FILE_ELEMENT = "file";
    private static final String TYPE_HTML = "html";
    private static final String TYPE_MAIN = "main";
    private static final String TYPE_SOURCE = "source";
    private static final String TYPE_IMAGE = "image";
    private static final String TYPE_THUMBNAIL = "thumbnail";
    
    Example(String name, String sourceFileName, String thumbnailFileName, String mainFileName, List<String> imageFileNameList) {
        this.exampleName = name;
        // Stored paths always use "/". Where File.separator is "\", "doc\ex1.m" becomes
        // "doc/ex1.m"; elsewhere the path is unchanged. All name arguments and list entries must
        // be non-null.
        this.exampleSource = sourceFileName.replace(File.separator, "/");
        this.exampleMain = mainFileName.replace(File.separator, "/");
        // Examples built from file names are always of type html; only the Element constructor
        // takes the type from input.
        this.exampleType = Example.TYPE_HTML;
        this.exampleThumb = thumbnailFileName.replace(File.separator, "/");
        this.exampleImages = new ArrayList<String>();
        for(String image : imageFileNameList) {
            this.exampleImages.add(image.replace(File.separator, "/"));
        }
    }
    
    /**
     * getElementsByTagName matches file elements at any depth, in document order.
     */
    Example(Element example) {
        this.exampleImages = new ArrayList<String>();
        this.exampleName = example.getAttribute(Example.NAME_ATTR);
        this.exampleType = example.getAttribute(Example.TYPE_ATTR);
        NodeList fileList = example.getElementsByTagName(Example.FILE_ELEMENT);
        for(int i = 0; i < fileList.getLength(); i++) {
            Element ex = (Element)fileList.item(i);
            // File elements with an unknown or missing type are ignored. Repeated source, main or
            // thumbnail entries overwrite earlier ones, so the last wins; images accumulate.
            switch(ex.getAttribute(Example.TYPE_ATTR)) {
            case Example.TYPE_SOURCE:
                this.exampleSource = ex.getTextContent();
                break;
            case Example.TYPE_MAIN:
                this.exampleMain = ex.getTextContent();
                break;
            case Example.TYPE_THUMBNAIL:
                this.exampleThumb = ex.getTextContent();
                break;
            case Example.TYPE_IMAGE:
                this.exampleImages.add(ex.getTextContent());
                break;
            }
        }
    }

    public String getExampleName() {
        return this.exampleName;
    }
    
    public String getType() {
        return this.exampleType;
    }
    
    /**
     * Get main file name
     * @return String - main file name
     */
    public String getMainFileName(){
        return this.exampleMain;
    }
    
    public String getSourceFileName(){
        return this.exampleSource;
    }
    
    /**
     * Get thumbnail file name
     * @return String - thumbnail file name
     */
    public String getThumbnailFileName(){
        return this.exampleThumb;
    }
    
    /**
     * Get image file names
     * @return List of image file names
     */
    public List<String> getImageFileNameList(){
        // This is the internal list itself, so changes made by the caller alter this Example.
        return this.exampleImages;
    }
    
    /**
     * Builds the &lt;example&gt; element describing this example.
     * @param document document used to create the element
     * @return the element, possibly incomplete if creation failed
     */
    Element getExampleTag(Document document) {
        // If an exception occurs after createElement, the partly built element is still returned;
        // null only when createElement itself fails.
        Element example = null;
        try {
            example = document.createElement(Example.EXAMPLE_ELEMENT);
            example.setAttribute(Example.NAME_ATTR, this.exampleName);
            example.setAttribute(Example.TYPE_ATTR, this.exampleType);
            
            // The source, main and thumbnail entries are always written, even when empty. This
            // mirrors the types the Element constructor reads back.
            Element source = document.createElement(Example.FILE_ELEMENT);
            source.setAttribute(Example.TYPE_ATTR, Example.TYPE_SOURCE);
            source.appendChild(document.createTextNode(this.exampleSource));
            example.appendChild(source);
            
            Element main = document.createElement(Example.FILE_ELEMENT);
            main.setAttribute(Example.TYPE_ATTR, Example.TYPE_MAIN);
            main.appendChild(document.createTextNode(this.exampleMain));
            example.appendChild(main);
            
            Element thumb = document.createElement(Example.FILE_ELEMENT);
            thumb.setAttribute(Example.TYPE_ATTR, Example.TYPE_THUMBNAIL);
            thumb.appendChild(document.createTextNode(this.exampleThumb));
            example.appendChild(thumb);
            
            for(String image : this.exampleImages) {
                Element img = document.createElement(Example.FILE_ELEMENT);
                img.setAttribute(Example.TYPE_ATTR, Example.TYPE_IMAGE);
                img.appendChild(document.createTextNode(image));
                example.appendChild(img);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return example;
    }
    
    /**
     * Builds a &lt;demoitem&gt; element for this example.
     * @param document document used to create the element
     * @return the element, or null if creation failed
     */
    Element getExampleDocument(Document document) {
        Element dom = null;
        try {
            dom = document.createElement("demoitem");
            
            Element label = document.createElement("label");
            label.appendChild(document.createTextNode(this.exampleName));
            dom.appendChild(label);
            
            Element type = document.createElement("type");
            type.appendChild(document.createTextNode("other"));
            dom.appendChild(type);
            
            Element source = document.createElement("source");
            source.appendChild(document.createTextNode(this.exampleName));
            dom.appendChild(source);
            
            Element file = document.createElement("file");
            String srcFile = this.exampleSource;
            // Drop a leading path separator
            if(Pattern.compile("^[/\\\\]").matcher(srcFile).find()) {
                srcFile = srcFile.substring(1);
            }
            file.appendChild(document.createTextNode(srcFile));
            dom.appendChild(file);
        }
        catch(Exception ex) {
            ex.printStackTrace();
            // Unlike getExampleTag, any failure here returns null, never a partial element.
            dom = null;
        }
        return dom;
    }
}
