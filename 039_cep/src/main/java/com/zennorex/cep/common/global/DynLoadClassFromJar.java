package com.zennorex.cep.common.global;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedAction;

import org.wcc.framework.log.AppLogger;

/**
 * @param <T>
 *            class to load
 */
public class DynLoadClassFromJar<T> {
	private static AppLogger logger = AppLogger.getInstance(DynLoadClassFromJar.class);
	/**
	 * One static holder shared by every type argument. getClassInstanceFromJar uses the thread
	 * context loader, not this one.
	 */
	private static ClassLoader classLoader = null;

	/**
	 * @param classLoader
	 *            class loader to keep
	 */
	public static void setClassLoader(final ClassLoader classLoader) {
		DynLoadClassFromJar.classLoader = classLoader;
	}

	public static ClassLoader getClassLoader() {
		return classLoader;
	}

	/**
	 * @param jarFile
	 *            jar file path
	 * @param className
	 *            class name to load
	 * @return instance of the class
	 * @throws MalformedURLException
	 * @throws ClassNotFoundException
	 */
	protected final T getClassInstanceFromJar(final String jarFile, final String className)
			throws MalformedURLException, ClassNotFoundException {

		// get class loader of current thread
		final ClassLoader loader = Thread.currentThread().getContextClassLoader();

		// A missing context loader or a null argument is reported as ClassNotFoundException.
		if (null == loader || null == jarFile || null == className) {
			throw new ClassNotFoundException("null point");
		}

		// set jar resources
		final URL url = new File(jarFile).toURI().toURL();

		// A new loader is created on every call. Loading the same class twice therefore gives
		// distinct Class objects.
		final URLClassLoader urlloader = AccessController.doPrivileged(new PrivilegedAction<URLClassLoader>() {
			@Override
			public URLClassLoader run() {
				// The context loader is the parent, so by standard delegation classes visible to
				// the thread resolve first.
				return new URLClassLoader(new URL[] { url }, loader);
			}
		});

		final Class cls = urlloader.loadClass(className);
		try {
			// Needs an accessible no-arg constructor. The cast is unchecked, so a type mismatch
			// surfaces at the caller.
			return (T) cls.newInstance();
		} catch (InstantiationException e) {
			logger.error("[DCA_PM] newInstance catch InstantiationException.", e);
		} catch (IllegalAccessException e) {
			logger.error("[DCA_PM] newInstance catch IllegalAccessException.", e);
		}

		// Reached only after an instantiation or access failure has been logged.
		return null;
	}
}
