package com.huawei.bigdata.om.acs.api.service;

import javax.ws.rs.Path;

/**
 * REST contract of the account service (ACS) for user groups (add, modify, remove, list, export).
 * The controller client (018) proxies it under acs.rest.server.url and 014_acs implements it. Its
 * operations carry the account service's request and response beans and are declared together with
 * those beans.
 */
@Path("usergroup")
public interface IUserGroupService {
}
