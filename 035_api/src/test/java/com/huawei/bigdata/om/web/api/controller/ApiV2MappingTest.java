/*
 * Builds a Spring MVC request mapping from no-op proxies of the controller interfaces it finds and
 * checks that mapping against the interfaces' own annotations. Static setup scans the controller
 * package for class files named I*Controller, keeps those that are interfaces annotated with
 * RequestMapping, and adds IDisaster and IDisasterPeer by hand. Each of these is registered as a
 * singleton bean. The tests then share the static CONTROLLERS list and the initialized handler
 * mapping, so setup must finish before any test runs.
 */
package com.huawei.bigdata.om.web.api.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerExecutionChain;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * The REST v2 contract as Spring MVC sees it when the console registers beans implementing the
 * controller interfaces: every mapping must register without an ambiguous twin, and requests must
 * route to the interface method that documents them.
 */
class ApiV2MappingTest {

    /**
     * Filled once during setup and read by the count test; it holds the scanned interfaces plus
     * the two added by hand.
     */
    private static final List<Class<?>> CONTROLLERS = new ArrayList<>();

    /**
     * Built after the context refresh and shared by all tests; route lookups go through it
     * directly, without a DispatcherServlet.
     */
    private static RequestMappingHandlerMapping mapping;

    @BeforeAll
    static void registerAllControllers() throws Exception {
        Resource[] resources = new PathMatchingResourcePatternResolver()
                .getResources("classpath*:com/huawei/bigdata/om/web/api/controller/I*Controller.class");
        StaticApplicationContext context = new StaticApplicationContext();
        for (Resource resource : resources) {
            // Stripping the extension yields both the simple class name used to load the type and
            // the bean name, for example ILicenseController.
            String name = resource.getFilename().replace(".class", "");
            Class<?> type = Class.forName("com.huawei.bigdata.om.web.api.controller." + name);
            // Skips concrete classes and interfaces without a type-level RequestMapping, so only
            // annotated contracts are counted and mapped.
            if (type.isInterface() && type.isAnnotationPresent(RequestMapping.class)) {
                CONTROLLERS.add(type);
                // The proxy answers every call with null; the tests only resolve handlers and
                // never invoke them, so behaviour is not needed.
                context.getBeanFactory().registerSingleton(name, Proxy.newProxyInstance(
                        type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> null));
            }
        }
        // These two names do not fit the I*Controller pattern, so they are added unconditionally,
        // without the RequestMapping check applied to scanned types.
        for (Class<?> type : new Class<?>[] {IDisaster.class, IDisasterPeer.class}) {
            CONTROLLERS.add(type);
            context.getBeanFactory().registerSingleton(type.getSimpleName(), Proxy.newProxyInstance(
                    type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> null));
        }
        // The context must be refreshed before the mapping reads its beans.
        context.refresh();
        mapping = new RequestMappingHandlerMapping();
        mapping.setApplicationContext(context);
        // Detects handler beans and registers each RequestMapping method; two methods claiming the
        // same path and HTTP method make Spring throw here, which fails every test in the class.
        mapping.afterPropertiesSet();
    }

    @Test
    void everyDocumentedMappingRegistersOnce() {
        // hasAnnotation also follows meta-annotations, so methods declared with composed
        // annotations such as GetMapping are counted too.
        int declared = 0;
        for (Class<?> type : CONTROLLERS) {
            for (Method method : type.getMethods()) {
                if (AnnotatedElementUtils.hasAnnotation(method, RequestMapping.class)) {
                    declared++;
                }
            }
        }
        // 31 is the controller interface count, scanned plus the two added by hand; adding or
        // removing a controller means updating it.
        assertEquals(31, CONTROLLERS.size());
        // Equality holds only when each annotated method became exactly one registered handler; a
        // method the mapping missed would make the right side smaller.
        assertEquals(declared, mapping.getHandlerMethods().size());
    }

    @Test
    void requestsRouteToTheirInterfaceMethod() throws Exception {
        // The cases cover a plain path, one path resolving to different methods under GET and
        // POST, and a deeper path with a concrete id segment.
        assertRoute("GET", "/api/v2/license/status", ILicenseController.class, "getLicenseStatus");
        assertRoute("GET", "/api/v2/oms/config", IOMSController.class, "queryConfig");
        assertRoute("POST", "/api/v2/oms/config", IOMSController.class, "modifyConfig");
        assertRoute("GET", "/api/v2/license/clusters/1/content", ILicenseController.class, "getLicense");
    }

    @Test
    void unknownPathsAndMethodsFindNoHandler() throws Exception {
        // Both a path no interface declares and the license path under v1 yield null, so lookups
        // outside the declared v2 paths find nothing.
        assertNull(mapping.getHandler(new MockHttpServletRequest("GET", "/api/v2/no/such/path")));
        assertNull(mapping.getHandler(new MockHttpServletRequest("GET", "/api/v1/license/status")));
    }

    private static void assertRoute(String httpMethod, String uri, Class<?> type, String methodName)
            throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest(httpMethod, uri);
        request.addHeader("Accept", "application/json");
        // Resolves through the shared mapping; every assertion message carries the method and URI,
        // so a failure names the route.
        HandlerExecutionChain chain = mapping.getHandler(request);
        assertNotNull(chain, httpMethod + " " + uri);
        // For annotated mappings the handler is a HandlerMethod; checking both the method name and
        // the declaring class catches a route that lands on a same-named method in another
        // interface.
        HandlerMethod handler = (HandlerMethod) chain.getHandler();
        assertEquals(methodName, handler.getMethod().getName(), httpMethod + " " + uri);
        assertEquals(type, handler.getMethod().getDeclaringClass(), httpMethod + " " + uri);
    }
}
