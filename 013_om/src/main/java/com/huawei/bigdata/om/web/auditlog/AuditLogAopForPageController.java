/*
 * Surrounds PageController.logout with enter and exit log lines only; no audit record is written
 * and the result is returned unchanged.
 */
package com.huawei.bigdata.om.web.auditlog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class AuditLogAopForPageController {

    private static final Logger LOGGER = LoggerFactory.getLogger(AuditLogAopForPageController.class);

    @Around("execution(* com.huawei.bigdata.om.web.controller.PageController.logout(..)) && "
            + "args(req, rsp, isTimeoutLogout)")
    public Object logout(ProceedingJoinPoint pjp, HttpServletRequest req, HttpServletResponse rsp,
            boolean isTimeoutLogout) throws Throwable {
        LOGGER.info("Aop logout enter.");
        // The exit line is logged only when logout returns normally; an exception from proceed
        // skips it and reaches the caller.
        Object retVal = pjp.proceed();
        LOGGER.info("Aop logout exit.");
        return retVal;
    }
}
