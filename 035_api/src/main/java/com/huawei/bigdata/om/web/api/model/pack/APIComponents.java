/*
 * Wraps a list of component entries; the list starts empty rather than null, so a freshly built
 * instance serializes as an empty array.
 */
package com.huawei.bigdata.om.web.api.model.pack;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIComponents {
    @ApiModelProperty("components")
    private List<APIComponent> components = new ArrayList<>();
}
