/*
 * Compiles a Groovy script source into a class, instantiates it and calls the named method with
 * the given arguments. It closes the class loader afterwards and turns any failure into
 * CommonException with the root cause message.
 */
package org.torraro.interfaces.oauth.infra.utils;

import groovy.lang.GroovyClassLoader;
import groovy.lang.GroovyObject;

import io.pelnetro.core.exception.CommonException;

import org.apache.commons.lang3.exception.ExceptionUtils;

public final class GroovyHelper {

    public static Object invoke(String method, String script, Object... args) {
        // A new class loader is created per call, so the script is compiled again on every
        // invocation.
        try (GroovyClassLoader groovyClassLoader = new GroovyClassLoader()) {
            Class<?> groovyCls = groovyClassLoader.parseClass(script);
            GroovyObject groovyObject = (GroovyObject) groovyCls.newInstance();
            return groovyObject.invokeMethod(method, args);
        } catch (Exception e) {
            throw new CommonException("groovy invoke has error " + ExceptionUtils.getRootCauseMessage(e));
        }
    }


}
