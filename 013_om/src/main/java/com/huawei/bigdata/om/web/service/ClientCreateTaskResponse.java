/*
 * Result of one client-creation task: the created client on success, or the BaseException to
 * rethrow on failure. Lombok generates accessors, equals and toString.
 */
package com.huawei.bigdata.om.web.service;

import com.huawei.bigdata.om.web.api.exception.BaseException;
import com.huawei.bigdata.om.web.api.model.client.APIClientCreateResponse;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@EqualsAndHashCode
@ToString
public class ClientCreateTaskResponse {
	private APIClientCreateResponse apiClientCreateResponse;
	private BaseException baseException;
}
