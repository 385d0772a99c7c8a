/*
 * Backs the dynamic proxy behind a publisher interface. Each call to a method found in
 * topicDispatch becomes one notice on that method's topic, with every argument stored under its
 * parameter name, and is then published. Any other method runs the interface's default body, or
 * falls back to identity-based equals, hashCode and toString, or throws.
 */
package org.torraro.boot.admin.bus.publisher.register;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Map;

import org.torraro.boot.admin.bus.publisher.NoticeBuilder;
import org.torraro.boot.admin.bus.publisher.NoticePublisher;

/**
 * 通知发布者接口的代理：调用 Topic 方法时以参数名和参数值组装通知并发布
 */
class NoticePublisherInvocationHandler implements InvocationHandler {

    private final Class<?> type;
    private final Map<Method, NoticePublisherFactoryBean.MetaData> topicDispatch;
    private final NoticePublisher noticePublisher;

    NoticePublisherInvocationHandler(Class<?> type, Map<Method, NoticePublisherFactoryBean.MetaData> topicDispatch,
                                     NoticePublisher noticePublisher) {
        this.type = type;
        this.topicDispatch = topicDispatch;
        this.noticePublisher = noticePublisher;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // The keys are the interface's Method objects, which are exactly what the proxy passes in.
        NoticePublisherFactoryBean.MetaData metaData = topicDispatch.get(method);
        if (metaData == null) {
            if (method.isDefault()) {
                // Runs the interface's default method body against the proxy instead of publishing
                // anything.
                return InvocationHandler.invokeDefault(proxy, method, args);
            }
            switch (method.getName()) {
                case "equals":
                    // Identity comparison: a proxy equals only itself.
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return "NoticePublisher(" + type.getName() + ")";
                default:
                    throw new UnsupportedOperationException(method.toString());
            }
        }
        NoticeBuilder builder = noticePublisher.build(metaData.getTopic());
        Parameter[] parameters = method.getParameters();
        for (int i = 0; i < parameters.length; i++) {
            // Names come from reflection and match the source only when compiled with -parameters,
            // otherwise they read arg0, arg1; example: greet("alice", [1, 2]) sets name to alice
            // and ids to [1, 2].
            builder.setParameter(parameters[i].getName(), args[i]);
        }
        builder.publish();
        // A topic method gives its caller nothing back once the notice has been handed to publish.
        return null;
    }
}
