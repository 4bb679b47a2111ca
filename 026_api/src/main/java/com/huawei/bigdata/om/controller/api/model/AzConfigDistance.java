/*
 * Distance from startAz to endAz, kept as text; instances come from the Lombok builder or from
 * either constructor.
 */
package com.huawei.bigdata.om.controller.api.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AzConfigDistance implements Serializable {
    private static final long serialVersionUID = 1L;

    private String distance;

    private String endAz;

    private String startAz;
}
