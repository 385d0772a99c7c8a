/*
 * Gives each servlet request a trace context before the rest of the chain runs and removes it
 * afterwards. It looks for an incoming header whose name ends in sw8 and reads the trace id from
 * that value's second dash-separated field. Without such a header it builds an sw8 value from
 * random UUIDs and request data. ContextUtils stores the context and puts the trace id into the
 * logging MDC, and the trace id is echoed as a traceId response header.
 */
package org.zendalin.starter.log.filter;

import static org.zendalin.starter.log.constant.LogTraceConstants.APPLICATION_NAME;
import static org.zendalin.starter.log.constant.LogTraceConstants.DEFAULT_SERVICE;
import static org.zendalin.starter.log.constant.LogTraceConstants.SW8;
import static org.zendalin.starter.log.constant.LogTraceConstants.TRACE_ID;
import static org.zendalin.starter.log.constant.LogTraceConstants.VERSION_NUM;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Objects;
import java.util.UUID;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.zendalin.starter.log.autoconfigure.LogTraceProperties;
import org.zendalin.starter.log.util.ContextUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.util.Base64Utils;

/**
 * @description: Sw8 LogTrace 过滤器
 * 1.获取或生成sw8
 * 2.存储在上下文中(MDC)
 **/
public class LogTraceFilter implements Filter {

    private static final Logger LOGGER = LoggerFactory.getLogger(LogTraceFilter.class);

    private LogTraceProperties logTraceProperties;
    private ApplicationContext applicationContext;

    public LogTraceFilter(LogTraceProperties logTraceProperties, ApplicationContext applicationContext) {
        this.logTraceProperties = logTraceProperties;
        this.applicationContext = applicationContext;
    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws ServletException, IOException {
        HttpServletRequest request = (HttpServletRequest) req;

        try {
            // initGlobalContext stores a context on both of its paths, so getCurrentContext is not
            // null here; the header is added before the chain runs, while the response is still
            // uncommitted.
            initGlobalContext(request,logTraceProperties);
            ((HttpServletResponse)resp).addHeader(TRACE_ID, ContextUtils.getCurrentContext().getTraceId());
            chain.doFilter(req, resp);
        } finally {
            //清除上下文
            ContextUtils.clearContext();
        }
    }

    /**
     * 检查是否使用skywalking链路，无是则手动生成
     * 若无使用全局变量存储(MDC)
     */
    private void initGlobalContext(HttpServletRequest servletRequest, LogTraceProperties logTraceProperties) {
        Enumeration<String> headerNames = servletRequest.getHeaderNames();
        LogTraceContext context = new LogTraceContext();
        Base64.Encoder encoder = Base64.getEncoder();
        while (headerNames.hasMoreElements()){
            String headerName = headerNames.nextElement();
            // Matches any name ending in sw8, such as sw8 or orders-sw8; the first such header the
            // enumeration yields with a non-blank value is used, and a blank one moves on to the
            // next header.
            if(headerName.contains(SW8) && headerName.endsWith(SW8)) {
                String sw8 = servletRequest.getHeader(headerName);
                sw8 = sw8.trim();
                if(!StringUtils.isNotBlank(sw8)){
                    continue;
                }
                // A value shaped like 1-traceB64-segB64-0-... splits on dashes; the Base64
                // alphabet has no dash, so encoded fields stay whole.
                String[] split = sw8.split("-");
                if(split.length>2) {
                    String encodeTraceId = split[1];
                    try {
                        // Index 1 is the Base64 trace id; text that is not valid Base64 throws
                        // IllegalArgumentException and a random UUID is used instead.
                        String decodeTraceId = new String(Base64Utils.decodeFromString(encodeTraceId), StandardCharsets.UTF_8);
                        context.setTraceId(decodeTraceId);
                    } catch (IllegalArgumentException e) {
                        context.setTraceId(UUID.randomUUID().toString());
                    }
                }else {
                    String traceId = UUID.randomUUID().toString();
                    context.setTraceId(traceId);
                }
                String property = applicationContext.getEnvironment().getProperty(APPLICATION_NAME);
                // With at least five fields, index 4 holds the service; it is replaced by this
                // application's name in Base64 (platform default charset) and the fields are
                // rejoined.
                if(split.length>4 && StringUtils.isNotEmpty(property)){
                    split[4] = encoder.encodeToString(property.getBytes());
                    sw8 = StringUtils.join(split, "-");
                }
                context.setSw8Name(headerName);
                context.setSw8Value(sw8);
                ContextUtils.setCurrentContext(context);
                return;
            }
        }
        //无有效sw8
        //生成sw8
        String traceId = UUID.randomUUID().toString();
        // A 36-character UUID string encodes to 48 Base64 characters with no padding and no
        // dashes.
        String encoderTraceId = encoder.encodeToString(traceId.getBytes());

        String segmentId = UUID.randomUUID().toString();
        String encodersegmentId = encoder.encodeToString(segmentId.getBytes());

        context.setTraceId(traceId);
        String sw8 = generateSw8(encoderTraceId,encodersegmentId,servletRequest);
        // The generated name namespace-sw8 still ends in sw8, so a downstream filter of this kind
        // picks it up.
        if(Objects.nonNull(logTraceProperties.getNamespace())) {
            context.setSw8Name(logTraceProperties.getNamespace()+"-"+SW8);
        }else {
            context.setSw8Name(SW8);
        }
        context.setSw8Value(sw8);
        ContextUtils.setCurrentContext(context);

    }

    /**
     * 生成sw8
     */
    private String generateSw8(String encoderTraceId, String encodersegmentId, HttpServletRequest servletRequest) {
        String sw8;
        Base64.Encoder encoder = Base64.getEncoder();

        // The service field falls back to Default when spring.application.name is unset or empty.
        String serviceName = applicationContext.getEnvironment().getProperty(APPLICATION_NAME);
        String service;
        if(StringUtils.isNotEmpty(serviceName)) {
            service = serviceName;
        }else {
            service = DEFAULT_SERVICE;
        }
        String encoderService = encoder.encodeToString(service.getBytes());
        //version
        String version = VERSION_NUM;
        String encoderVersion = encoder.encodeToString(version.getBytes());

        //url
        String endpoint = servletRequest.getServletPath();
        String encoderEndpoint = encoder.encodeToString(endpoint.getBytes());

        String url = servletRequest.getScheme()+"://"+servletRequest.getServerName();
        String encoderUrl = encoder.encodeToString(url.getBytes());

        //sw8 Value
        sw8 = "1"+"-"+encoderTraceId+"-"+encodersegmentId+"-0-"+encoderService+"-"+encoderVersion+"-"+encoderEndpoint+"-"+encoderUrl;

        // Eight dash-joined fields: 1, trace id, segment id, a literal 0, then Base64 of service,
        // version, endpoint and URL; the incoming-header path reads index 1 and rewrites index 4
        // of this layout.
        return sw8;
    }

    @Override
    public void init(FilterConfig config) {

        LOGGER.info("Filter初始化成功");
    }

    @Override
    public void destroy() {
        LOGGER.info("Filter销毁成功");
    }
}
