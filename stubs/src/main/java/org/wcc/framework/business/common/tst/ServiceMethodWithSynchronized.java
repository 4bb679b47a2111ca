/*
 * Stand-in for the WCC framework's annotation (outside code that no registry serves) that makes
 * calls of a service method through the framework's proxies run one at a time.
 */
package org.wcc.framework.business.common.tst;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ServiceMethodWithSynchronized {
}
