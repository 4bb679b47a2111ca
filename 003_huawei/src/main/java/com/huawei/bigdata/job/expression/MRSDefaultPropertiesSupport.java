/*
 * Acts as both property accessor and method resolver for Spring expressions whose root object is
 * an instance of this class. A name is looked up in the instance's own property map first and only
 * then handed to the supplier loaded for that key. A method call goes to the first public provider
 * method whose name and argument list fit. Suppliers and method providers are loaded once, when
 * the class is initialised, and shared by every instance. Each instance keeps its own map, which
 * grows as updateExternalProp writes back resolved values.
 */
package com.huawei.bigdata.job.expression;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

import org.reflections.Reflections;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.MethodParameter;
import org.springframework.core.convert.TypeDescriptor;
import org.springframework.expression.AccessException;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.MethodExecutor;
import org.springframework.expression.MethodResolver;
import org.springframework.expression.PropertyAccessor;
import org.springframework.expression.TypedValue;

/**
 * What a job property expression can read and call: the job's own properties (those without a
 * reference, then each resolved one as it is written back), the properties of the
 * PropertySupplierSPI implementations, and the public methods of the classes marked
 * PropertyResolveMethodProvider. A job's own property wins over a supplied one of the same key.
 */
public class MRSDefaultPropertiesSupport implements PropertyAccessor, MethodResolver {
    /**
     * Declared before SUPPLIERS and METHOD_PROVIDERS so that static initialisation has already set
     * it when loadMethodProviders logs a failure.
     */
    private static final Logger LOG = LoggerFactory.getLogger(MRSDefaultPropertiesSupport.class);

    private static final String PROVIDER_PACKAGE = "com.huawei.bigdata.job.expression.provider";

    private static final Map<String, PropertySupplierSPI> SUPPLIERS = loadSuppliers();

    private static final List<Object> METHOD_PROVIDERS = loadMethodProviders();

    /**
     * A ConcurrentHashMap holds no null keys or values, so a null entry in the constructor's map
     * makes putAll throw, and updateExternalProp drops nulls instead of storing them.
     */
    private final Map<String, String> externalProps = new ConcurrentHashMap<>();

    public MRSDefaultPropertiesSupport(Map<String, String> externalProps) {
        this.externalProps.putAll(externalProps);
    }

    /**
     * Makes a resolved value readable by the expressions resolved after it.
     */
    public void updateExternalProp(String key, String value) {
        if (key != null && value != null) {
            externalProps.put(key, value);
        }
    }

    @Override
    public Class<?>[] getSpecificTargetClasses() {
        // SpEL offers property names to this accessor only when the target is an instance of this
        // class, that is, when the support object is the evaluation root.
        return new Class<?>[] {MRSDefaultPropertiesSupport.class};
    }

    @Override
    public boolean canRead(EvaluationContext context, Object target, String name) {
        return externalProps.containsKey(name) || SUPPLIERS.containsKey(name);
    }

    @Override
    public TypedValue read(EvaluationContext context, Object target, String name) throws AccessException {
        String value = externalProps.get(name);
        if (value == null) {
            // The supplier is reached only when the map has no value, and its answer is not cached
            // here, so it runs on every read; FixPropertySPI keeps its own first value.
            PropertySupplierSPI supplier = SUPPLIERS.get(name);
            if (supplier == null) {
                // canRead answered false for such a name, so this is reached only when read is
                // called without asking canRead first.
                throw new AccessException("No property " + name);
            }
            value = supplier.propertyValueSupplier().apply(this);
        }
        return new TypedValue(value);
    }

    @Override
    public boolean canWrite(EvaluationContext context, Object target, String name) {
        // Returning false keeps SpEL from choosing this accessor for assignments; write still
        // throws if it is called directly.
        return false;
    }

    @Override
    public void write(EvaluationContext context, Object target, String name, Object newValue)
        throws AccessException {
        throw new AccessException("Job properties are read-only in expressions: " + name);
    }

    @Override
    public MethodExecutor resolve(EvaluationContext context, Object targetObject, String name,
        List<TypeDescriptor> argumentTypes) {
        for (Object provider : METHOD_PROVIDERS) {
            for (Method method : provider.getClass().getMethods()) {
                // Methods inherited from Object are skipped, so expressions cannot call toString,
                // getClass or wait on a provider. The first match wins, in provider order and then
                // in the order getMethods returns, which the JDK does not fix.
                if (method.getDeclaringClass() == Object.class || !method.getName().equals(name)
                    || method.getParameterCount() != argumentTypes.size() || !accepts(method, argumentTypes)) {
                    continue;
                }
                return new ProviderMethodExecutor(provider, method);
            }
        }
        // Null tells SpEL this resolver has no such method, so it can try other resolvers or
        // report the call as unknown.
        return null;
    }

    private static boolean accepts(Method method, List<TypeDescriptor> argumentTypes) {
        for (int i = 0; i < argumentTypes.size(); i++) {
            TypeDescriptor given = argumentTypes.get(i);
            TypeDescriptor wanted = new TypeDescriptor(MethodParameter.forExecutable(method, i));
            // A null descriptor comes from a null argument and fits any parameter. Otherwise the
            // type must be assignable without conversion, so datetime('yyyy-MM-dd') matches only a
            // method whose single parameter accepts a String.
            if (given != null && !given.isAssignableTo(wanted)) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, PropertySupplierSPI> loadSuppliers() {
        Map<String, PropertySupplierSPI> suppliers = new HashMap<>();
        for (PropertySupplierSPI supplier : ServiceLoader.load(PropertySupplierSPI.class,
            MRSDefaultPropertiesSupport.class.getClassLoader())) {
            // Two suppliers with the same key leave the one loaded last.
            suppliers.put(supplier.propertyKey(), supplier);
        }
        return Collections.unmodifiableMap(suppliers);
    }

    private static List<Object> loadMethodProviders() {
        List<Object> providers = new ArrayList<>();
        for (Class<?> type : new Reflections(PROVIDER_PACKAGE).getTypesAnnotatedWith(PropertyResolveMethodProvider.class)) {
            // Abstract types, interfaces among them, cannot be instantiated and are passed over.
            if (Modifier.isAbstract(type.getModifiers())) {
                continue;
            }
            try {
                providers.add(type.getConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                LOG.error("Cannot create method provider {}.", type.getName(), e);
            }
        }
        return Collections.unmodifiableList(providers);
    }

    private static final class ProviderMethodExecutor implements MethodExecutor {
        private final Object provider;

        private final Method method;

        private ProviderMethodExecutor(Object provider, Method method) {
            this.provider = provider;
            this.method = method;
        }

        @Override
        public TypedValue execute(EvaluationContext context, Object target, Object... arguments)
            throws AccessException {
            try {
                return new TypedValue(method.invoke(provider, arguments));
            } catch (IllegalAccessException | InvocationTargetException e) {
                // The method's own exception is reported rather than the reflective wrapper; a
                // thrown Error is not an Exception, so the wrapper itself becomes the cause.
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                throw new AccessException("Calling " + method.getName() + " failed: " + cause.getMessage(),
                    cause instanceof Exception ? (Exception) cause : e);
            }
        }
    }
}
