/*
 * Wraps a list of summary link properties in one object. Lombok generates accessors, equality and
 * toString, and the list starts empty rather than null.
 */
package com.huawei.bigdata.om.web.api.model.service;

import io.swagger.annotations.ApiModelProperty;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

@EqualsAndHashCode
@Setter
@Getter
@ToString
public class APISummaryLinks {
    @ApiModelProperty("link属性列表")
    private List<APISummaryLinkProperty> links = new ArrayList<APISummaryLinkProperty>();
}
