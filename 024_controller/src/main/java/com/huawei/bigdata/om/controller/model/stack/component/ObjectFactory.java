package com.huawei.bigdata.om.controller.model.stack.component;

import com.huawei.bigdata.om.controller.api.model.Depend;
import com.huawei.bigdata.om.controller.model.stack.global.GlobalComponents;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * JAXB reads this registry when the context is built. Each create method tells it how to build a
 * bound type, and the XmlElementDecl methods declare global elements.
 */
@XmlRegistry
public class ObjectFactory {
    /**
     * Each QName must keep the same namespace and local name as its matching XmlElementDecl below.
     * Otherwise the JAXBElements it builds will not match the declared elements.
     */
    private final static QName LAUNCHROLE_QNAME = new QName(
            "http://www.vendor.example/hadoop/om/controller/model/stack", "launchrole");
    private final static QName DESCRIPTION_QNAME = new QName(
            "http://www.vendor.example/hadoop/om/controller/model/stack", "description");

    /**
     * Create an instance of {@link com.huawei.bigdata.om.controller.model.stack.component.Role}.
     * 
     * @return the Role
     */
    public Role createRole() {
        return new Role();
    }

    /**
     * Create an instance of {@link com.huawei.bigdata.om.controller.model.stack.component.Start}.
     * 
     * @return the Start
     */
    public Start createStart() {
        return new Start();
    }

    /**
     * Create an instance of {@link com.huawei.bigdata.om.controller.model.stack.component.Stack}.
     * 
     * @return the Stack
     */
    public Stack createStack() {
        return new Stack();
    }

    /**
     * Create an instance of {@link com.huawei.bigdata.om.controller.model.stack.component.Action}.
     * 
     * @return the Action
     */
    public Action createAction() {
        return new Action();
    }

    /**
     * Create an instance of {@link com.huawei.bigdata.om.controller.model.stack.component.Actions}.
     * 
     * @return the Actions
     */
    public Actions createActions() {
        return new Actions();
    }

    /**
     * Create an instance of {@link com.huawei.bigdata.om.controller.model.stack.component.Mode}.
     * 
     * @return the Mode
     */
    public Mode createMode() {
        return new Mode();
    }

    /**
     * Create an instance of {@link com.huawei.bigdata.om.controller.model.stack.global.GlobalComponents}.
     * 
     * @return the GlobalComponents
     */
    public GlobalComponents createComponents() {
        // Returns GlobalComponents from the global model package, not a type of this package, even
        // though the method is named createComponents.
        return new GlobalComponents();
    }

    /**
     * Create an instance of {@link com.huawei.bigdata.om.controller.model.stack.component.Component}.
     * 
     * @return the Component
     */
    public Component createComponent() {
        return new Component();
    }

    /**
     * Create an instance of {@link com.huawei.bigdata.om.controller.model.stack.component.Stop}.
     * 
     * @return the Stop
     */
    public Stop createStop() {
        return new Stop();
    }

    /**
     * Create an instance of {@link com.huawei.bigdata.om.controller.model.stack.component.Roles}.
     * 
     * @return the Roles
     */
    public Roles createRoles() {
        return new Roles();
    }

    /**
     * Create an instance of {@link com.huawei.bigdata.om.controller.model.stack.component.Script}.
     * 
     * @return the Script
     */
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
     * Declares launchrole as a global element with plain string content. The null scope marks it
     * as global rather than local to one type.
     */
    @XmlElementDecl(namespace = "http://www.vendor.example/hadoop/om/controller/model/stack", name = "launchrole")
    public JAXBElement<String> createLaunchrole(String value) {
        return new JAXBElement<String>(LAUNCHROLE_QNAME, String.class, null, value);
    }
    
    /**
     * Same pattern for description: a string-valued global element in the same namespace as
     * launchrole.
     */
    @XmlElementDecl(namespace = "http://www.vendor.example/hadoop/om/controller/model/stack", name = "description")
    public JAXBElement<String> createDescription(String value) {
        return new JAXBElement<String>(DESCRIPTION_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of the Depend
     */
    public Depend createDepend(){
        // Depend and Deployment come from the api model package, so elements of those types can
        // also be built through this factory.
        return new Depend();
    }
    /**
     * Create an instance of the Deployment
     */
    public com.huawei.bigdata.om.controller.api.model.Deployment createDeployment(){
        return new com.huawei.bigdata.om.controller.api.model.Deployment();
    }
}
