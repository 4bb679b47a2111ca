/*
 * Carries one AZ practice command as XML-bindable data: the command name, the service names it
 * targets, an argument string and a migrate-task value.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Builder
@Setter
@ToString
@EqualsAndHashCode
@XmlRootElement(name = "azone-practice-cmd-details")
@XmlAccessorType(XmlAccessType.FIELD)
public class AzPracticeCmdDetails {

    private String azDisasterRecoveryCmdName;

    private List<String> serviceNames = new ArrayList<>();

    private String args;

    private String migrateAzTask;

    public AzPracticeCmdDetails(){

    }
    AzPracticeCmdDetails(String azDisasterRecoveryCmdName,List<String> serviceNames,
                    String args,String migrateAzTask){
        this.azDisasterRecoveryCmdName = azDisasterRecoveryCmdName;
        this.serviceNames = serviceNames;
        this.args = args;
        this.migrateAzTask = migrateAzTask;
    }
}
