/*
 * Hooks into Jackson's building of bean serializers. For each bean type, changeProperties walks
 * the property writers and swaps every writer whose property carries a mapped annotation for a new
 * writer built by reflection around the original. The map is held by reference, so later changes
 * to it affect later calls.
 */
package com.huawei.bigdata.common.privacy;

import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.ser.BeanPropertyWriter;
import com.fasterxml.jackson.databind.ser.BeanSerializerModifier;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Replaces the writer of each bean property that carries one of the given annotations by the
 * writer class mapped to it (a class with a constructor taking the original writer).
 */
public class AnnotationBasedSerializerModifier extends BeanSerializerModifier {
    private final Map<Class<? extends Annotation>, Class<? extends BeanPropertyWriter>> writers;

    public AnnotationBasedSerializerModifier(
        Map<Class<? extends Annotation>, Class<? extends BeanPropertyWriter>> writers) {
        this.writers = writers;
    }

    @Override
    public List<BeanPropertyWriter> changeProperties(SerializationConfig config, BeanDescription beanDesc,
        List<BeanPropertyWriter> beanProperties) {
        List<BeanPropertyWriter> result = new ArrayList<>(beanProperties.size());
        for (BeanPropertyWriter writer : beanProperties) {
            BeanPropertyWriter replaced = writer;
            // If a property carries several mapped annotations, the map's iteration order decides
            // which writer class wins, because the loop stops at the first match.
            for (Map.Entry<Class<? extends Annotation>, Class<? extends BeanPropertyWriter>> entry : writers.entrySet()) {
                if (writer.getAnnotation(entry.getKey()) != null) {
                    replaced = wrap(entry.getValue(), writer);
                    break;
                }
            }
            // Writers that match nothing are kept as they are, so the result has the same size and
            // order as the input.
            result.add(replaced);
        }
        return result;
    }

    private static BeanPropertyWriter wrap(Class<? extends BeanPropertyWriter> type, BeanPropertyWriter writer) {
        try {
            // The writer class needs a public constructor taking exactly a BeanPropertyWriter,
            // since getConstructor finds only public constructors.
            return type.getConstructor(BeanPropertyWriter.class).newInstance(writer);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException
            | InvocationTargetException e) {
            // A mapping that cannot be built is not detected when the modifier is constructed; it
            // fails here, when Jackson first builds the serializer for a bean that uses it.
            throw new IllegalStateException("Cannot build writer " + type.getName(), e);
        }
    }
}
