// Stand-in for the backup adapter's HDFS client of the product: reads the YARN queues from an
// exported configuration folder.
package com.huawei.hadoop.adapter.backup.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A client built on the configuration files exported to a folder (capacity-scheduler.xml of
 * YARN). It lists the leaf queues of the capacity scheduler.
 */
public class HdfsClient {

    private static final String SCHEDULER_FILE = "capacity-scheduler.xml";

    private static final String PREFIX = "yarn.scheduler.capacity.";

    private final Map<String, String> properties = new HashMap<>();

    public HdfsClient(String confDir) throws IOException {
        File file = new File(confDir, SCHEDULER_FILE);
        if (!file.isFile()) {
            throw new IOException("No " + SCHEDULER_FILE + " in " + confDir);
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(file);
            NodeList props = doc.getElementsByTagName("property");
            for (int i = 0; i < props.getLength(); i++) {
                Element prop = (Element) props.item(i);
                String name = text(prop, "name");
                if (name != null) {
                    properties.put(name, text(prop, "value"));
                }
            }
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("Cannot read " + file, e);
        }
    }

    private static String text(Element parent, String tag) {
        NodeList list = parent.getElementsByTagName(tag);
        return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
    }

    /**
     * The leaf queues under root, by their short names, in the order the configuration lists them.
     */
    public List<String> queryQueueNames() {
        List<String> names = new ArrayList<>();
        collect("root", names);
        return names;
    }

    private void collect(String path, List<String> names) {
        String children = properties.get(PREFIX + path + ".queues");
        if (children == null || children.trim().isEmpty()) {
            if (!"root".equals(path)) {
                names.add(path.substring(path.lastIndexOf('.') + 1));
            }
            return;
        }
        for (String child : children.split(",")) {
            if (!child.trim().isEmpty()) {
                collect(path + "." + child.trim(), names);
            }
        }
    }
}
