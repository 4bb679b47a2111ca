package com.huawei.bigdata.om.common.conf.logback;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.huawei.bigdata.om.common.conf.logback package.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Only target has a global element declaration, so it can be unmarshalled on its own as a
     * JAXBElement of String.
     */
    private static final QName TARGET_QNAME = new QName("", "target");

    /**
     * 创建一个新的ObjectFactory实例。
     * 
     */
    public ObjectFactory() {
    }

    /**
     * 创建Timestamp的新的实例。
     * 
     * @return a Timestamp
     */
    public Timestamp createTimestamp() {
        // Each no-argument method constructs a bound type so that a JAXBContext built for this
        // package can find it.
        return new Timestamp();
    }

    /**
     * 创建Level的新的实例。
     * 
     * @return a Level
     */
    public Level createLevel() {
        return new Level();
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
     * 创建AppenderRef的新的实例。
     * 
     * @return a AppenderRef
     */
    public AppenderRef createAppenderRef() {
        return new AppenderRef();
    }

    /**
     * 创建Logger的新的实例。
     * 
     * @return a Logger
     */
    public Logger createLogger() {
        return new Logger();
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
     * 创建Configuration的新的实例。
     * 
     * @return a Configuration
     */
    public Configuration createConfiguration() {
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
     * 创建RollingPolicy的新的实例。
     * 
     * @return a RollingPolicy
     */
    public RollingPolicy createRollingPolicy() {
        return new RollingPolicy();
    }

    /**
     * 创建TriggeringPolicy的新的实例。
     * 
     * @return a TriggeringPolicy
     */
    public TriggeringPolicy createTriggeringPolicy() {
        return new TriggeringPolicy();
    }

    /**
     * 创建Encoder的新的实例。
     * 
     * @return a Encoder
     */
    public Encoder createEncoder() {
        return new Encoder();
    }

    /**
     * 创建关键字为target的JAXBElement实例。
     * 
     * @param value
     *            创建的实例
     * @return the JAXBElement<String>
     */
    @XmlElementDecl(namespace = "", name = "target", defaultValue = "System.out")
    public JAXBElement<String> createTarget(String value) {
        // The declared default applies only to an empty target element. Passing null here stores
        // null and does not substitute System.out.
        return new JAXBElement<String>(TARGET_QNAME, String.class, null, value);
    }

}
