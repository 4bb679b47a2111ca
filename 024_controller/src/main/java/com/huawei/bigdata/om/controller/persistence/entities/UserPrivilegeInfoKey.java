package com.huawei.bigdata.om.controller.persistence.entities;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The primary key of {@link UserPrivilegeInfo}: the user and its type.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class UserPrivilegeInfoKey implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userName;

    private String userType;
}
