/*
 * Plain Lombok data bean for one AZ's health result (name, name service, state, boxed health
 * rate), built by builder, no-arg constructor, or package-private all-args constructor.
 */
package com.huawei.bigdata.om.controller.az;

import com.huawei.bigdata.om.controller.api.model.EntityAzState;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
@NoArgsConstructor
@ToString
public class AZHeartBeatHealthy {
    private String azName;

    private String nameService;

    private EntityAzState state;

    private Double healthRate;

}
