/*
 * Describes one permission view by name, description, view type and default resources, with Lombok
 * generating the accessors.
 */
package com.huawei.bigdata.om.web.api.model.auth;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIAuthView {

    @ApiModelProperty("视图名称")
    private String name = StringUtils.EMPTY;

    @ApiModelProperty("视图描述")
    private String description = StringUtils.EMPTY;

    @ApiModelProperty("视图类型")
    private APIViewType viewType = APIViewType.TREE;

    /**
     * Nothing here checks viewType, so callers must apply the ITEM-only rule themselves; it stays
     * false unless set.
     */
    @ApiModelProperty("是否拥有该视图视图所有权限，仅在viewType=ITEM时生效")
    private boolean hasAuth;

    @ApiModelProperty("权限资源列表")
    private List<APIAuthResource> defaultResource = new ArrayList<>();


    /**
     * TREE is the default for a new view.
     */
    public enum APIViewType {
        TREE,
        ITEM
    }
}
