/*
 * Orders Azone objects by a public field chosen by name at runtime. The field is matched
 * case-insensitively through reflection, and its AzoneComparatorType annotation names the value
 * type used for comparison: String, Long or Integer. The lookup runs lazily on the first
 * comparison and is cached in instance fields, so each comparator carries mutable state. A
 * descending order flips the sign of every result.
 */
package com.huawei.bigdata.om.controller.service;

import com.huawei.bigdata.om.controller.api.annotation.AzoneComparatorType;
import com.huawei.bigdata.om.controller.api.model.AzQueryCondition;
import com.huawei.bigdata.om.controller.api.model.Azone;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Comparator;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AzQueryComparator implements Comparator<Azone> {
    private static final Logger log = LoggerFactory.getLogger(AzQueryComparator.class);

    private String comparatorName;

    private int sortOrder = 1; //1 : ASC, -1: DESC

    private Field sortField;

    private String comparatorNameType;

    public AzQueryComparator(String comparatorName, AzQueryCondition.SortOrder sortOrder) {
        this.comparatorName = comparatorName;
        if (sortOrder == AzQueryCondition.SortOrder.DESC)
            this.sortOrder = -1;
    }

    @Override
    public int compare(Azone o1, Azone o2) {
        // Null sorts first in ascending order and last in descending order.
        if (o1 == null) {
            return (-1) * sortOrder;
        }
        if (o2 == null) {
            return sortOrder;
        }

        // If no field matched, the lookup is repeated on every comparison.
        if (sortField == null) {
            init();
        }
        // An unknown field or a missing type annotation makes all zones compare equal; any other
        // annotated type also yields 0 below.
        if ((sortField == null) || StringUtils.isBlank(comparatorNameType)) {
            return 0;
        }
        int res = 0;
        try {
            if (String.class.getName().equals(comparatorNameType)) {
                res = ((String) (sortField.get(o1))).compareTo((String) (sortField.get(o2)));
            } else if (Long.class.getName().equals(comparatorNameType)) {
                res = ((Long) (sortField.get(o1))).compareTo((Long) (sortField.get(o2)));
            } else if (Integer.class.getName().equals(comparatorNameType)) {
                res = ((Integer) (sortField.get(o1))).compareTo((Integer) (sortField.get(o2)));
            }
        } catch (IllegalAccessException e) {
            log.error("AzQueryComparator:compare: ", e);
        }
        return res * sortOrder;
    }

    private void init() {
        // Only public fields, inherited ones included, are visible here.
        Field[] fields = Azone.class.getFields();
        if (ArrayUtils.isEmpty(fields)) {
            return;
        }
        for (Field field : fields) {
            // The first field whose name matches ignoring case is used.
            if (!field.getName().equalsIgnoreCase(comparatorName)) {
                continue;
            }
            sortField = field;
            Annotation[] annotations = field.getAnnotations();
            if (ArrayUtils.isEmpty(annotations)) {
                break;
            }
            for (Annotation annotation : annotations) {
                if (annotation instanceof AzoneComparatorType) {
                    AzoneComparatorType type = (AzoneComparatorType) annotation;
                    // Stores the annotation's class name, which compare matches against the names
                    // of String, Long and Integer.
                    comparatorNameType = type.value().getName();
                }
            }
            break;
        }
    }
}
