/*
 * Carries two boolean flags, alterable and deepPerm, as the JAXB root element
 * permission_view_detail. Both flags default to false and are read and written through plain
 * accessors.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.plugin;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "permission_view_detail")
@XmlAccessorType(XmlAccessType.FIELD)
/**
 * permission view param
 *
 */
public class PermissionViewDetail {

    private boolean alterable = false;

    private boolean deepPerm = false;

    /**
     * Constructor
     */
    public PermissionViewDetail() {

    }

    @Override
    public String toString() {

        // Renders both flags in brackets. For example, alterable true and deepPerm false give
        // PermissionViewDetail [alterable=true, deepPerm=false].
        StringBuilder builder = new StringBuilder();

        builder.append("PermissionViewDetail [alterable=");
        builder.append(alterable);
        builder.append(", deepPerm=");
        builder.append(deepPerm);
        builder.append(']');

        return builder.toString();
    }

    public void setAlterable(boolean alterable) {
        this.alterable = alterable;
    }

    public void setDeepPerm(boolean deepPerm) {
        this.deepPerm = deepPerm;
    }

    public boolean isAlterable() {
        return alterable;
    }

    public boolean isDeepPerm() {
        return deepPerm;
    }
}
