/*
 * Renders a FreeMarker template string against a map of placeholder values. All calls share one
 * Configuration, built lazily and published only after init has applied its formats and encoding.
 */
package org.torraro.interfaces.oauth.infra.utils;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.StringWriter;
import java.util.Map;

import org.torraro.interfaces.oauth.exception.InterfaceOauthException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class FreemarkerUtil {

    private FreemarkerUtil() {
    }

    public static final Logger LOGGER = LoggerFactory.getLogger(FreemarkerUtil.class);

    private static volatile Configuration config;

    public static String translate(String contentTemplate, Map<String, String> placeholderValueMap) {
        // A null or empty template returns an empty string without building the configuration.
        if (StringUtils.isEmpty(contentTemplate)) {
            return "";
        }
        Configuration config = getConfiguration();
        StringWriter out = new StringWriter();
        try {
            // The template is parsed on every call with no name and no caching, so each render
            // pays the parse cost.
            Template template = new Template(null, contentTemplate, config);
            template.process(placeholderValueMap, out);
            return out.toString();
        } catch (Exception ex) {
            // Any parse or processing error is rethrown as InterfaceOauthException with the
            // message only.
            throw new InterfaceOauthException(ex.getMessage());
        }
    }

    private static Configuration getConfiguration() {
        // Double-checked locking: config is volatile and is assigned only after init finishes, so
        // other threads never see a half-configured instance.
        if (config == null) {
            synchronized (Configuration.class) {
                if (config == null) {
                    Configuration tempConfig = new Configuration(Configuration.DEFAULT_INCOMPATIBLE_IMPROVEMENTS);
                    init(tempConfig);
                    config = tempConfig;
                }
            }
        }
        return config;
    }

    private static void init(Configuration config) {
        config.setDefaultEncoding("UTF-8");
        // The pattern "#" prints numbers without grouping separators or decimals, for example
        // 12345 rather than 12,345.
        config.setNumberFormat("#");
        config.setDateFormat("yyyy-MM-dd");
        config.setTimeFormat("HH:mm:ss");
        config.setDateTimeFormat("yyyy-MM-dd HH:mm:ss");
        // Classic-compatible mode renders missing or null values as empty text instead of failing
        // the render.
        config.setClassicCompatible(true);
    }


}
