package com.huawei.bigdata.om.common.conf.log4j2;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.huawei.bigdata.om.common.conf.log4j2 package.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private static final QName CONFIGURATION_QNAME = new QName("",
            "Configuration");

    private static final QName FILTERKEYVALUEPAIR_QNAME = new QName("",
            "KeyValuePair");

    private static final QName LAYOUTPATTERN_QNAME = new QName("",
            "Pattern");

    private static final QName LOGGERSROOT_QNAME = new QName("",
            "Root");
    
    private static final QName LOGGERSLOGGER_QNAME = new QName("",
            "Logger");

    /**
     * 创建一个新的ObjectFactory实例。
     * 
     */
    public ObjectFactory() {
    }

    /**
     * 创建一个Configuration的新的实例。
     * 
     * @return a Configuration
     */
    public Configuration createConfiguration() {
        // A JAXBContext built for this package finds the bound classes through these no-argument
        // factory methods.
        return new Configuration();
    }

    /**
     * 创建Appender的新的实例。
     * 
     * @return a Appender
     */
    public Appender createAppender() {
        return new Appender();
    }

    /**
     * 创建ThresholdFilter的新的实例。
     * 
     * @return a ThresholdFilter
     */
    public ThresholdFilter createThresholdFilter() {
        return new ThresholdFilter();
    }

    /**
     * 创建Root的新的实例。
     * 
     * @return a Root
     */
    public Root createRoot() {
        return new Root();
    }

    /**
     * 创建KeyValuePair的新的实例。
     * 
     * @return a KeyValuePair
     */
    public KeyValuePair createKeyValuePair() {
        return new KeyValuePair();
    }

    public CustomLevels createCustomLevels() {
        return new CustomLevels();
    }

    /**
     * 创建Properties的新的实例。
     * 
     * @return a Properties
     */
    public Properties createProperties() {
        return new Properties();
    }

    /**
     * 创建Logger的新的实例。
     * 
     * @return a Logger
     */
    public Logger createLogger() {
        return new Logger();
    }

    public Filters createFilters() {
        return new Filters();
    }

    public Filter createFilter() {
        return new Filter();
    }

    public Layout createLayout() {
        return new Layout();
    }

    public CustomLevel createCustomLevel() {
        return new CustomLevel();
    }

    /**
     * 创建Appenders的新的实例。
     * 
     * @return a Appenders
     */
    public Appenders createAppenders() {
        return new Appenders();
    }

    /**
     * 创建AppenderRef的新的实例。
     * 
     * @return a AppenderRef
     */
    public AppenderRef createAppenderRef() {
        return new AppenderRef();
    }

    /**
     * 创建Loggers的新的实例。
     * 
     * @return a Loggers
     */
    public Loggers createLoggers() {
        return new Loggers();
    }

    /**
     * 创建Property的新的实例。
     * 
     * @return a Property
     */
    public Property createProperty() {
        return new Property();
    }

    /**
     * 创建关键字为Configuration的JAXBElement实例。
     * 
     * @param value
     *            创建的实例
     * @return the JAXBElement<Configuration>
     */
    @XmlElementDecl(namespace = "", name = "Configuration")
    public JAXBElement<Configuration> createConfiguration(Configuration value) {
        // Declared with no scope, so this element name is recognised globally rather than only
        // inside one parent.
        return new JAXBElement<Configuration>(CONFIGURATION_QNAME,
                Configuration.class, null, value);
    }

    /**
     * 创建关键字为KeyValuePair的JAXBElement实例。
     * 
     * @param value
     *            创建的实例
     * @return the JAXBElement<KeyValuePair>
     */
    @XmlElementDecl(namespace = "", name = "KeyValuePair", scope = Filter.class)
    public JAXBElement<KeyValuePair> createFilterKeyValuePair(KeyValuePair value) {
        // Scoped to Filter: KeyValuePair maps to this type only when it appears inside a Filter
        // element.
        return new JAXBElement<KeyValuePair>(FILTERKEYVALUEPAIR_QNAME,
                KeyValuePair.class, Filter.class, value);
    }

    /**
     * 创建关键字为Pattern的JAXBElement实例。
     * 
     * @param value
     *            创建的实例
     * @return the JAXBElement<String>
     */
    @XmlElementDecl(namespace = "", name = "Pattern", scope = Layout.class)
    public JAXBElement<String> createLayoutPattern(String value) {
        // The Pattern child of a Layout is carried as plain text and written exactly as given.
        return new JAXBElement<String>(LAYOUTPATTERN_QNAME,
                String.class, Layout.class, value);
    }

    /**
     * 创建关键字为Root的JAXBElement实例。
     * 
     * @param value
     *            创建的实例
     * @return the JAXBElement<Root>
     */
    @XmlElementDecl(namespace = "", name = "Root", scope = Loggers.class)
    public JAXBElement<Root> createLoggersRoot(Root value) {
        // Root and Logger share the Loggers scope, so both names resolve only as children of
        // Loggers.
        return new JAXBElement<Root>(LOGGERSROOT_QNAME, Root.class, Loggers.class, value);
    }
    
    /**
     * 创建关键字为Logger的JAXBElement实例。
     * 
     * @param value
     *            创建的实例
     * @return the JAXBElement<Logger>
     */
    @XmlElementDecl(namespace = "", name = "Logger", scope = Loggers.class)
    public JAXBElement<Logger> createLoggersLogger(Logger value) {
        return new JAXBElement<Logger>(LOGGERSLOGGER_QNAME, Logger.class, Loggers.class, value);
    }
}
