/*
 * Marshals a ClassificationDefinitionV1 with a name and a description to XML through a JAXB
 * context built for that class, unmarshals the text, and checks that both fields survive.
 */
package com.huawei.bigdata.om.controller.api.v1.model.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

/**
 * A classification definition travels as XML between the web console and the controller.
 */
class ClassificationDefinitionV1Test {
    @Test
    void bindsToXmlAndBack() throws Exception {
        ClassificationDefinitionV1 definition = new ClassificationDefinitionV1();
        definition.setName("Performance");
        definition.setDescription("tuning");

        // The object is marshalled without a JAXBElement wrapper, so marshal fails unless the
        // class is mapped as a root element.
        JAXBContext context = JAXBContext.newInstance(ClassificationDefinitionV1.class);
        StringWriter xml = new StringWriter();
        context.createMarshaller().marshal(definition, xml);
        // The cast holds only because the root element maps back to this same class.
        ClassificationDefinitionV1 read =
                (ClassificationDefinitionV1) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));

        assertEquals("Performance", read.getName());
        assertEquals("tuning", read.getDescription());
    }
}
