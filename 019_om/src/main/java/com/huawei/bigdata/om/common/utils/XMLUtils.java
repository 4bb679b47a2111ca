/*
 * Converts between XML and in-memory data: it writes a name/value map as a configuration document
 * of property elements, reads such documents back into an ordered map through JAXB binding, and
 * marshals or unmarshals bound classes to and from files, streams or strings. Reads either bind
 * without a schema or attach an XSD schema to the JAXB unmarshaller, so unmarshalling fails on
 * schema violations. Stream reads pass through a StAX reader with DTD and external entity support
 * turned off. String input can be checked against an XSD string with a schema validator, and a
 * temporary file can replace a target file by rename.
 */
package com.huawei.bigdata.om.common.utils;

import com.huawei.bigdata.om.common.utils.bean.Configuration;
import com.huawei.bigdata.om.common.utils.bean.Property;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.Normalizer;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * XML操作工具类
 */
public class XMLUtils {
    private static final Logger LOG = LoggerFactory.getLogger(XMLUtils.class);

    /**
     * Namespace passed to SchemaFactory so it builds W3C XML Schema (XSD) schemas; it equals
     * XMLConstants.W3C_XML_SCHEMA_NS_URI.
     */
    private static final String W3C_XML_SCHEMA_NS_URI = "http://www.w3.org/2001/XMLSchema";

    /**
     * Implementation class named in loadSchema so the JDK's built-in schema factory is used
     * instead of whatever provider the classpath would select.
     */
    private static final String JDK_XML_SCHEMA_FACTORY = "com.sun.org.apache.xerces.internal.jaxp.validation.XMLSchemaFactory";

    /**
     * XML写入map数据
     *
     * @param map     map
     * @param xmlFile 文件
     */
    public static void writeMapToXML(Map<String, Map<String, String>> map, File xmlFile) throws IOException {
        // Opening the stream creates or truncates the target file before any document is built;
        // try-with-resources closes it once transformDocument has written to it.
        try (OutputStream os = new FileOutputStream(xmlFile)) {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

            DocumentBuilder db = null;

            try {
                // Rejects any DOCTYPE declaration; it is set on the factory before
                // newDocumentBuilder so the builder carries it, and a parser that cannot support
                // it throws ParserConfigurationException, rethrown as IOException.
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                db = dbf.newDocumentBuilder();
            } catch (ParserConfigurationException pce) {
                throw new IOException(pce);
            }

            Document doc = db.newDocument();

            // Builds
            // <configuration><property><name>k</name><value>v</value></property>...</configuration>,
            // one property element per map entry in the map's iteration order.
            Element configuration = (Element) doc.appendChild(doc.createElement("configuration"));
            for (Map.Entry<String, Map<String, String>> entry : map.entrySet()) {
                Element child = (Element) configuration.appendChild(doc.createElement("property"));
                Element key = doc.createElement("name");
                child.appendChild(key);
                // A null or empty key still adds a property with an empty name element but no
                // value element. Example: key " a " with inner value " 1 " becomes name "a" and
                // value "1".
                if ((null != entry.getKey()) && (0 != entry.getKey().length())) {
                    key.appendChild(doc.createTextNode(entry.getKey().trim()));
                    Element value = doc.createElement("value");
                    child.appendChild(value);
                    // Only the inner map's "value" entry is written and other inner keys are
                    // ignored; a missing or null "value" becomes an empty element through
                    // trimToEmpty.
                    value.appendChild(doc.createTextNode(StringUtils.trimToEmpty(entry.getValue().get("value"))));
                }
            }
            transformDocument(doc, os);
        }
    }

    /**
     * transform document
     *
     * @param doc document
     * @param os  OutputStream
     */
    public static void transformDocument(Document doc, OutputStream os) throws IOException {
        // Names the JDK's internal XSLTC factory so the built-in transformer is used regardless of
        // providers on the classpath; the null loader makes the lookup use the thread context
        // class loader.
        TransformerFactory tf = TransformerFactory.newInstance(
            "com.sun.org.apache.xalan.internal.xsltc.trax.TransformerFactoryImpl",
            null);

        Transformer t = null;

        try {
            t = tf.newTransformer();
            t.setOutputProperty("indent", "yes");
            t.setOutputProperty("method", "xml");
            t.setOutputProperty("doctype-public", "yes");
        } catch (TransformerConfigurationException tce) {
            LOG.error("TransformerConfigurationException:", tce);
            // With assertions disabled, execution continues with t still null, and the null check
            // below skips the transform so nothing is written to os.
            assert false;
        }

        DOMSource doms = new DOMSource(doc);
        StreamResult sr = new StreamResult(os);

        try {
            if (t != null) {
                // Serializes the DOM into os without closing it; the caller owns the stream.
                t.transform(doms, sr);
            }
        } catch (TransformerException te) {
            throw new IOException(te);
        }
    }

    /**
     * 解码格式化路径
     *
     * @param urlPath 路径
     */
    public static String getNormalPathFromURL(String urlPath) {
        // Decodes percent escapes and '+' as in form encoding, then lets File normalize
        // separators. Example: "/opt/my%20dir/" becomes "/opt/my dir" on Unix, since File drops
        // the trailing slash.
        try {
            return new File(URLDecoder.decode(urlPath, "utf-8")).getPath();
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every JVM must support, so this fallback to the undecoded input
            // is not reached in practice.
            return urlPath;
        }
    }

    /**
     * 通过xsd校验配置文件
     */
    public static <T> T loadConfigByXsd(String xsdFile, File file, Class classToBeBound)
        throws JAXBException, IOException, SAXException {
        // The XSD name is resolved as a classpath resource, and the schema is checked while the
        // whole file is unmarshalled; violations surface as JAXBException.
        Unmarshaller um = getUnmarshaller(xsdFile, classToBeBound);
        return (T) um.unmarshal(file);
    }

    /**
     * XML to Object
     *
     * @param xsdSrc xsd源
     */
    public static <T> T xmlToObject(Source xsdSrc, Source xmlSrc, Class classToBeBound)
        throws JAXBException, IOException, SAXException {
        // Both the schema and the document come from caller-supplied Sources.
        Unmarshaller um = getUnmarshaller(xsdSrc, classToBeBound);
        return (T) um.unmarshal(xmlSrc);
    }

    /**
     * Creates a fresh JAXBContext on each call and attaches an XSD schema built from the source,
     * so unmarshal validates the input and fails on a violation.
     */
    private static Unmarshaller getUnmarshaller(Source xsdSrc, Class classToBeBound)
        throws JAXBException, SAXException {
        JAXBContext context = JAXBContext.newInstance(classToBeBound);
        Unmarshaller um = context.createUnmarshaller();
        SchemaFactory schemaFac = SchemaFactory.newInstance(W3C_XML_SCHEMA_NS_URI);
        Schema sysConfigSchema = schemaFac.newSchema(xsdSrc);
        um.setSchema(sysConfigSchema);
        return um;
    }

    private static Unmarshaller getUnmarshaller(String unmarshXsd, Class classToBeBound)
        throws JAXBException, SAXException {
        JAXBContext context = JAXBContext.newInstance(classToBeBound);
        Unmarshaller um = context.createUnmarshaller();
        SchemaFactory schemaFac = SchemaFactory.newInstance(W3C_XML_SCHEMA_NS_URI);
        // Resolves the XSD through the thread context class loader, so unmarshXsd is a
        // classpath-relative resource name such as "conf/x.xsd", without a leading slash.
        URL url = Thread.currentThread().getContextClassLoader().getResource(unmarshXsd);
        Schema sysConfigSchema = schemaFac.newSchema(url);
        um.setSchema(sysConfigSchema);
        return um;
    }

    /**
     * Unmarshaller with no schema attached; input is bound without validation.
     */
    private static Unmarshaller getUnmarshaller(Class classToBeBound) throws JAXBException {
        JAXBContext context = JAXBContext.newInstance(classToBeBound);
        return context.createUnmarshaller();
    }

    /**
     * The context is built from the runtime class of configs, so configs must be non-null and of a
     * JAXB-bound class; output is indented.
     */
    private static <T> Marshaller getMarshaller(T configs) throws JAXBException, PropertyException {
        JAXBContext context = JAXBContext.newInstance(configs.getClass());
        Marshaller m = context.createMarshaller();
        m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        return m;
    }

    /**
     * bean to xml
     */
    public static <T> boolean objectToXml(T configs, String filePath) {
        // Errors are logged and reported as false rather than thrown; true is set only after
        // marshal completes.
        boolean isSuccess = false;
        OutputStream out = null;
        try {
            Marshaller m = getMarshaller(configs);
            // NFKC normalization folds compatibility characters in the path, for example
            // full-width letters become ASCII, before the file is opened.
            out = new FileOutputStream(new File(Normalizer.normalize(filePath, Normalizer.Form.NFKC)));
            m.marshal(configs, out);
            isSuccess = true;
        } catch (Exception e) {
            LOG.error("", e);
        } finally {
            // SyncIOUtil.sync runs on every path, including when out is still null because
            // getMarshaller or opening the file failed.
            SyncIOUtil.sync(out);
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LOG.error("", e);
                }
            }
        }
        return isSuccess;
    }

    public static <T> T xmlToObject(String filePath, Class classToBeBound)
        throws Exception {
        return xmlToObject(new File(filePath), classToBeBound);
    }

    public static <T> T xmlToObject(File file, Class classToBeBound)
        throws Exception {
        // Schema-free read; the stream opened here is closed by the four-argument overload's
        // finally block.
        return xmlToObject(new FileInputStream(file), classToBeBound, null, false);
    }

    public static <T> T xmlToObject(InputStream in, Class classToBeBound, String unmarshXsd)
        throws JAXBException, SAXException {
        // Validating variant: unmarshXsd is a classpath resource name used to build the schema.
        return xmlToObject(in, classToBeBound, unmarshXsd, true);
    }

    /**
     * xmlToObject
     *
     * @param in             InputStream
     * @param classToBeBound 绑定的类
     * @return Object
     */
    public static <T> T xmlToObject(InputStream in, Class classToBeBound,
                                    String unmarshXsd, boolean useXsdRules)
        throws JAXBException, SAXException {
        // Both branches read through createSecureXMLReader; only the validating branch attaches a
        // schema.
        try {
            if (useXsdRules) {
                Unmarshaller um = getUnmarshaller(unmarshXsd, classToBeBound);
                return (T) um.unmarshal(createSecureXMLReader(in));
            } else {
                Unmarshaller um = getUnmarshaller(classToBeBound);
                return (T) um.unmarshal(createSecureXMLReader(in));
            }
        } finally {
            // The stream is closed whether binding succeeds or fails, so a caller passing a stream
            // gives up ownership of it; close errors are logged, not thrown.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LOG.error("", e);
                }
            }
        }

    }

    /**
     * 通过xsd文件来解析xml信息
     *
     * @param filePath       xml文件路径
     * @param classToBeBound xml类
     * @param unmarshXsd     xsd文件路径
     */
    public static <T> T xmlToObject(String filePath, Class classToBeBound, String unmarshXsd)
        throws Exception {
        // The delegate's finally block also closes in; the second close from try-with-resources
        // does nothing for a FileInputStream.
        try (InputStream in = new FileInputStream(new File(filePath))) {
            return xmlToObject(in, classToBeBound, unmarshXsd);
        }
    }

    /**
     * StAX reader with external entities and DTD support disabled, so DOCTYPE-based entity
     * expansion is not performed; creation errors are wrapped as JAXBException to match callers'
     * throws clauses.
     */
    private static XMLStreamReader createSecureXMLReader(InputStream in) throws JAXBException {
        XMLInputFactory xif = XMLInputFactory.newFactory();
        xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        try {
            return xif.createXMLStreamReader(new StreamSource(in));
        } catch (XMLStreamException e) {
            throw new JAXBException(e);
        }
    }

    /**
     * validate xml against xsd
     */
    public static void validateXml(String xmlStr, String xsdStr) throws SAXException, IOException {
        StringReader xmlReader = null;
        StringReader xsdReader = null;
        try {
            xmlReader = new StringReader(xmlStr);
            Source xmlSrc = new StreamSource(xmlReader);
            xsdReader = new StringReader(xsdStr);
            Source xsdSrc = new StreamSource(xsdReader);
            Schema schema = loadSchema(xsdSrc);
            Validator validator = schema.newValidator();
            validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            validator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
            // Throws SAXException on the first error reported by the default error handler and
            // returns normally if the XML conforms.
            validator.validate(xmlSrc);
        } finally {
            if (xmlReader != null) {
                xmlReader.close();
            }

            if (xsdReader != null) {
                xsdReader.close();
            }
        }

    }

    private static Schema loadSchema(Source xsdSrc) throws SAXException {
        // A class name with a null loader selects the JDK's built-in factory through the context
        // class loader, independent of SchemaFactory providers on the classpath.
        SchemaFactory factory = SchemaFactory.newInstance(W3C_XML_SCHEMA_NS_URI, JDK_XML_SCHEMA_FACTORY, null);

        return factory.newSchema(xsdSrc);
    }

    /**
     * 将XML里的将属性参数内容装换成MAP,参数名字是KEY值
     *
     * @param filePath XML文件
     * @return 以参数名字为key值的MAP
     */
    public static Map<String, Map<String, String>> xmlToMap(File filePath) throws Exception {
        // A missing path or a directory takes the else branch and yields null rather than an
        // exception.
        File xmlPathFile = FileUtils.getFile(filePath);
        if (null != xmlPathFile && xmlPathFile.isFile()) {
            // Parsed without schema validation; parse and binding errors propagate to the caller.
            Configuration configuration = (Configuration) XMLUtils.xmlToObject(xmlPathFile, Configuration.class);
            Map<String, Map<String, String>> xmlInfoMap = new LinkedHashMap<String, Map<String, String>>();
            List<Property> propertyList = configuration.getProperty();
            String name = null;
            String value = null;
            String valueKey = "value";
            Map<String, String> valuesMap = null;
            // LinkedHashMap keeps document order; a repeated name keeps its first position but
            // takes the later value. Example: properties a=1, b=2, a=3 give {a={value=3},
            // b={value=2}}.
            for (Property property : propertyList) {
                name = property.getName();
                value = property.getValue();
                if (!xmlInfoMap.containsKey(name)) {
                    // Initial capacity 1 because each inner map holds only the single "value" key.
                    valuesMap = new LinkedHashMap<String, String>(1);
                    xmlInfoMap.put(name, valuesMap);
                } else {
                    valuesMap = xmlInfoMap.get(name);
                }
                valuesMap.put(valueKey, value);
            }

            return xmlInfoMap;
        } else {
            LOG.warn(xmlPathFile + " is not exist");
            return null;
        }
    }

    /**
     * 将缓存文件替换目标文件
     *
     * @param tmpFilePath 源临时文件路径
     * @param outputFile  输出文件路径
     * @return 是否替换成功
     */
    public static boolean effectTempFile(String tmpFilePath, String outputFile) {
        // Blank means null, empty or whitespace only.
        if (StringUtils.isBlank(tmpFilePath) || StringUtils.isBlank(outputFile)) {
            LOG.error("tmpFilePath or outputFile is invalid.");
            return false;
        }
        File tmpFile = new File(tmpFilePath);
        if (!tmpFile.exists()) {
            LOG.error("tmpFile is not exist.");
            return false;
        }

        File dstFile = new File(outputFile);
        // An existing target is deleted first because File.renameTo can fail when the destination
        // exists on some platforms; a failed delete is only logged, and the rename result decides
        // the outcome.
        if (dstFile.exists()) {
            if (!dstFile.delete()) {
                LOG.info("Delete file failed.");
            }
        }

        // Returns false when the rename fails, for example across file systems; the temp file then
        // stays in place.
        return tmpFile.renameTo(dstFile);
    }

    /**
     * bean转xml
     * @param obj  对象
     * @param load 类
     * @return xml内容
     * @throws JAXBException JAXBException
     */
    public static String beanToXml(Object obj, Class<?> load) throws JAXBException {
        // The context comes from load, not from obj's runtime class, so obj must be marshallable
        // under that context.
        JAXBContext context = JAXBContext.newInstance(load);
        Marshaller marshaller = context.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        // Output goes to a character writer, so the encoding setting only determines the encoding
        // named in the XML declaration.
        marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
        StringWriter writer = new StringWriter();
        marshaller.marshal(obj, writer);
        return writer.toString();
    }
}
