package com.huawei.bigdata.om.web.security;

import org.springframework.security.cas.web.CasAuthenticationEntryPoint;

/**
 * The CAS entry point of the console's security setup. The console reads its CAS login address
 * (getLoginUrl) to show and change the single sign-on server.
 */
public class CasAuthenticationEntryPointWrapper extends CasAuthenticationEntryPoint
{
}
