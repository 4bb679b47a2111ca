package com.huawei.bigdata.om.controller.api.service.provider;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.ws.rs.core.MediaType;

import org.apache.cxf.jaxrs.provider.JAXBElementProvider;

/**
 * JAXB provider of the controller's REST contracts, the same on the controller and in the client:
 * the API beans carry no @XmlRootElement, so each goes as an element named after its class. Bodies
 * of simple types are left to {@link SimpleTypeProvider}, which sends them as plain text.
 */
public class ApiBeanProvider extends JAXBElementProvider<Object> {

    public ApiBeanProvider() {
        setMarshallAsJaxbElement(true);
        setUnmarshallAsJaxbElement(true);
    }

    @Override
    public boolean isReadable(Class<?> type, Type genericType, Annotation[] anns, MediaType mt) {
        return !SimpleTypeProvider.isSimpleType(type) && super.isReadable(type, genericType, anns, mt);
    }

    @Override
    public boolean isWriteable(Class<?> type, Type genericType, Annotation[] anns, MediaType mt) {
        return !SimpleTypeProvider.isSimpleType(type) && super.isWriteable(type, genericType, anns, mt);
    }
}
