/*
 * One authorization resource node: its name, path, type and type description, a recursion flag,
 * whether it has child resources, and the authorizations attached to it.
 */
package com.huawei.bigdata.om.web.api.model.auth;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIAuthResource {
    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("path")
    private String path;

    @ApiModelProperty("type")
    private String type;

    @ApiModelProperty("type description")
    private String typeDescription;

    /**
     * Both booleans default to false when unset.
     */
    @ApiModelProperty("recursion")
    private boolean recursion;

    @ApiModelProperty("has child resource")
    private boolean hasChildResource;

    /**
     * Starts empty, so it is non-null for a new instance.
     */
    @ApiModelProperty("authorizations")
    private List<APIAuth> authorizations = new ArrayList<>();
}
