/*
 * Holds node IP strings with Lombok getter and setter; the list starts empty rather than null.
 */
package com.huawei.bigdata.om.web.model.proto;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.Collection;

@Getter
@Setter
public class GetNodeIPListResponse {
    Collection<String> ipList = new ArrayList<>();
}
