/*
 * Loads the validation rules. An XSL stylesheet, given the current database engine name as its
 * parameter engine, transforms the rules XML into a DOM, and each ClientValidationRules/rule
 * element in that output becomes a ValidationRule. By default both files are class-path resources.
 * Each rule's type attribute is mapped to a severity through a fixed table.
 */
package pl.jaldano.ecdbc.validation;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import pl.jaldano.ecdbc.EcdbcDataSource;

public class RulesReader {

    private static final String RULES_XML = "/pl/jaldano/ecdbc/validation/ValidationRules.xml";

    private static final String RULES_XSL = "/pl/jaldano/ecdbc/validation/ClientValidationRules.xsl";

    /**
     * Maps a rule's type attribute to its severity; any type not listed here gives a null severity
     * in getRules.
     */
    private static Map<String, ValidationRule.Severity> severityTags_ = new HashMap<String, ValidationRule.Severity>();
    static {
        severityTags_.put("mandatory", ValidationRule.Severity.MANDATORY);
        severityTags_.put("helper", ValidationRule.Severity.HELPER);
        severityTags_.put("info", ValidationRule.Severity.INFO);
        severityTags_.put("silent", ValidationRule.Severity.SILENT);
    }

    private URL rulesXmlPath_;

    private URL rulesXslPath_;

    /**
     * getResource returns null for a resource that is not on the class path; the reader is still
     * built, and the problem only shows when getRules tries to open the stream.
     */
    public static RulesReader getDefault() {
        URL xml = RulesReader.class.getResource(RULES_XML);
        URL xsl = RulesReader.class.getResource(RULES_XSL);
        return new RulesReader(xml, xsl);
    }

    public RulesReader(URL xmlPath, URL xslPath) {
        rulesXmlPath_ = xmlPath;
        rulesXslPath_ = xslPath;
    }

    public List<ValidationRule> getRules() throws Exception {
        // The engine is read from the shared data source on every call, so the stylesheet receives
        // whichever engine is current at call time.
        EcdbcDataSource dataSource = EcdbcDataSource.getInstance();
        String dbEngine = dataSource.getEngine();
        List<ValidationRule> rules = new ArrayList<ValidationRule>();
        Document doc = readDocument(rulesXmlPath_, rulesXslPath_, dbEngine);
        XPath xpath = XPathFactory.newInstance().newXPath();
        // The path is evaluated against the transformed output, so it must match the stylesheet's
        // result elements rather than the source XML.
        NodeList ruleNodes = (NodeList) xpath.evaluate("//ClientValidationRules/rule", doc, XPathConstants.NODESET);
        for (int i = 0; i < ruleNodes.getLength(); ++i) {
            Node ruleNode = ruleNodes.item(i);
            // Guards the cast below; only elements carry the name and type attributes.
            if (!(ruleNode instanceof Element)) {
                continue;
            }
            Element ruleElement = (Element) ruleNode;
            String name = ruleElement.getAttribute("name");
            String type = ruleElement.getAttribute("type");
            // The query text is kept as is, including surrounding whitespace, while the message
            // has its whitespace collapsed; a missing child element yields an empty string under
            // XPath string conversion.
            String query = xpath.evaluate("query", ruleNode);
            String message = xpath.evaluate("normalize-space(message)", ruleNode);
            rules.add(new ValidationRule(name, severityTags_.get(type), message, query));
        }
        return rules;
    }

    private Document readDocument(URL xmlPath, URL xslPath, String engine) throws Exception {
        // try-with-resources closes both streams even when the transformation throws.
        try (InputStream xsl = xslPath.openStream(); InputStream xml = xmlPath.openStream()) {
            Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(xsl));
            // Exposes the engine name to the stylesheet as the top-level parameter engine.
            transformer.setParameter("engine", engine);
            DOMResult result = new DOMResult();
            transformer.transform(new StreamSource(xml), result);
            // A DOMResult created without a node gets a new Document from the transformer, which
            // getNode returns here.
            return (Document) result.getNode();
        }
    }

    private Document loadDocument(URL url) throws SAXException, IOException {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputStream is = url.openStream();
            Document doc = builder.parse(is);
            is.close();
            return doc;
        }
        catch (ParserConfigurationException ex) {
            throw new RuntimeException(ex);
        }
        catch (SAXException ex) {
            throw new RuntimeException(ex);
        }
    }
}
