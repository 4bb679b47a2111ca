/*
 * Logs the message of any exception leaving a method of the controller package and passes the
 * exception to the inherited processException, writing no audit entry itself.
 */
package com.huawei.bigdata.om.web.api.audit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/*
CommonExceptionAuditor logs and processes the exceptions thrown by any api controller method.
*/
@Order(value = 1)
@Aspect
@Component
public class CommonExceptionAuditor extends BaseAuditor {
    private static final Logger LOG = LoggerFactory.getLogger(CommonExceptionAuditor.class);

    /**
     * The pattern covers every controller class, so an exception from a method that also has its
     * own auditor reaches both advices; if processException throws, its exception replaces the
     * original one.
     */
    @AfterThrowing(throwing = "ex", pointcut = "execution(* com.huawei.bigdata.om.web.api.controller.*.*(..))")
    public void baseWithException(JoinPoint jp, Throwable ex) throws Throwable {
        LOG.info("Base Exception Branch enter.");
        String errMsg = getErrorMsgFromException(ex);
        LOG.info("ErrorMsg:{}", errMsg);
        processException(ex);
    }
}
