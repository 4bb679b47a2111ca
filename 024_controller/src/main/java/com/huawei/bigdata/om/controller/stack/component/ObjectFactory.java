/*
 * Registry that JAXB reads to build the stack model objects. It has one no-argument create method
 * per bound class, each returning a new empty instance, plus two element declarations that wrap
 * plain strings. Renaming or removing a create method changes which types the binding can build
 * for this package.
 */
package com.huawei.bigdata.om.controller.stack.component;

import com.huawei.bigdata.om.controller.api.model.Depend;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Qualified names for the two string-only elements. Each must keep the same namespace and
     * local name as the XmlElementDecl annotation on its method below, or the wrapped element will
     * not match the declaration.
     */
    private final static QName LAUNCH_ROLE_QNAME = new QName("http://www.huawei.com/hadoop/om/controller/model/stack",
            "launchrole");
    private final static QName DESCRIPTION_QNAME = new QName("http://www.huawei.com/hadoop/om/controller/model/stack",
            "description");

    public ObjectFactory() {

    }

    public Role createRole() {
        return new Role();
    }

    public Start createStart() {
        return new Start();
    }

    public Stack createStack() {
        return new Stack();
    }

    public Action createAction() {
        return new Action();
    }

    public Actions createActions() {
        return new Actions();
    }

    public Mode createMode() {
        return new Mode();
    }

    public Components createComponents() {
        return new Components();
    }

    public Component createComponent() {
        return new Component();
    }

    public Stop createStop() {
        return new Stop();
    }

    public Roles createRoles() {
        return new Roles();
    }

    public Script createScript() {
        return new Script();
    }

    public Prestart createPrestart() {
        return new Prestart();
    }

    public Poststart createPoststart() {
        return new Poststart();
    }

    public Postinstall createPostinstall() {
        return new Postinstall();
    }

    public CheckService createCheckService() {
        return new CheckService();
    }

    /**
     * Wraps a bare string as a launchrole element. This text-only form is separate from the
     * Launchrole class, which also carries attributes.
     */
    @XmlElementDecl(namespace = "http://www.huawei.com/hadoop/om/controller/model/stack", name = "launchrole")
    public JAXBElement<String> createLaunchrole(String value) {
        return new JAXBElement<String>(LAUNCH_ROLE_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.huawei.com/hadoop/om/controller/model/stack", name = "description")
    public JAXBElement<String> createDescription(String value) {
        return new JAXBElement<String>(DESCRIPTION_QNAME, String.class, null, value);
    }

    /**
     * Depend comes from the api.model package, not from this one.
     */
    public Depend createDepend() {
        return new Depend();
    }

    /**
     * Returns the Deployment class from the api.model package. It is a different type from the
     * Deployment class in this package, which Role uses.
     */
    public com.huawei.bigdata.om.controller.api.model.Deployment createDeployment() {
        return new com.huawei.bigdata.om.controller.api.model.Deployment();
    }
}
