/*
 * Replaces a property's value in Jackson output with a fixed mask while keeping its name. It is
 * built from an existing writer, whose name and accessor it takes over.
 */
package com.huawei.bigdata.common.privacy;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.BeanPropertyWriter;

/**
 * Writes a property marked @PrivacyField as a mask; a null value stays null.
 */
public class PrivacyWriter extends BeanPropertyWriter {
    private static final long serialVersionUID = 1L;

    static final String MASK = "******";

    public PrivacyWriter(BeanPropertyWriter base) {
        super(base);
    }

    @Override
    public void serializeAsField(Object bean, JsonGenerator gen, SerializerProvider prov) throws Exception {
        // The value is read only to tell null from non-null; its content is never written.
        Object value = get(bean);
        gen.writeFieldName(getName());
        if (value == null) {
            gen.writeNull();
        } else {
            // The mask has the same length for every value, so the output gives away neither the
            // content nor its length.
            gen.writeString(MASK);
        }
    }
}
