/*
 * Assembles XML fragments as strings: an element with an optional namespace prefix and
 * declaration, wrapping either text or nested markup. buildXmlFragmentFromMap joins one such
 * element per map entry, and trimXmlDeclaration strips an XML declaration. Values are appended as
 * given, with no escaping.
 */
package org.torraro.interfaces.oauth.infra.utils;

import com.google.common.base.Strings;

import java.util.Map;

import org.torraro.core.base.BaseConstants;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * xml处理工具类
 *
 */
public class XmlFragmentUtil {
    private static final String XML_FILE_FLAG = "<\\?xml.*?\\?>";

    private XmlFragmentUtil() {
        // cannot be instantiated
    }

    /**
     * 构建xml片段
     * xml片段：xml的标签以及包含的文本，如下：
     * <url>
     * <string>string</string>
     * </url>
     * 或 url
     *
     * @param tag             xml标签
     * @param namespacePrefix 命名空间前缀
     * @param namespaceURI    命名空间URI
     * @param childrenXml     子标签（xml片段）
     * @param namespaceFlag   命名空间标识(0：不启用，1：启用)
     * @return xml片段字符串
     */
    public static String buildXmlFragment(String tag,
                                          String namespacePrefix,
                                          String namespaceURI,
                                          String childrenXml,
                                          Integer namespaceFlag) {
        // 开始标签 tag
        StringBuilder stringBuilder = new StringBuilder("<");
        if (!StringUtils.isEmpty(namespacePrefix)) { // tag前面加命名空间前缀， <namespacePrefix:
            stringBuilder.append(namespacePrefix).append(":").append(tag);
        } else { // tag
            stringBuilder.append(tag);
        }

        // 属性 命名空间 namespace
        boolean namespaceEnable = BaseConstants.Flag.YES.equals(namespaceFlag) || namespaceFlag == null;
        // A declaration is written only when a URI is given and the flag is YES or null. For
        // example, tag "url", prefix "ns", URI "urn:a" and child "abc" give "<ns:url
        // xmlns:ns=\"urn:a\">abc</ns:url>\n".
        if (!StringUtils.isEmpty(namespaceURI) && namespaceEnable) {
            stringBuilder.append(" xmlns");

            if (!StringUtils.isEmpty(namespacePrefix)) { // 命名空间前缀， :namespacePrefix
                stringBuilder.append(":").append(namespacePrefix);
            }
            // 命名空间URI =\"namespaceURI\"
            stringBuilder.append("=\"").append(namespaceURI).append("\"");
        }
        stringBuilder.append(">");

        // 子标签
        boolean childrenIsXml = isXml(childrenXml);
        // When the child is markup, it goes on its own lines between the tags. Plain text stays
        // inline.
        if (childrenIsXml) {
            stringBuilder.append("\n");
        }
        if (!StringUtils.isEmpty(childrenXml)) {
            // Every fragment from this method ends in a newline, so removing one trailing newline
            // stops nested fragments from leaving a blank line before the closing tag. Only a
            // single newline is removed.
            if (childrenXml.endsWith("\n")) {
                // 如果以换行符结尾，先去掉换行符
                childrenXml = childrenXml.substring(0, childrenXml.length() - 1);
            }
            stringBuilder.append(childrenXml);
        }
        if (childrenIsXml) {
            stringBuilder.append("\n");
        }

        // 结束标签
        stringBuilder.append("</");
        if (!StringUtils.isEmpty(namespacePrefix)) { // </namespacePrefix:tag>
            stringBuilder.append(namespacePrefix).append(":").append(tag);
        } else { // </tag>
            stringBuilder.append(tag);
        }
        // The trailing newline lets fragments be joined one after another.
        stringBuilder.append(">\n");
        return stringBuilder.toString();
    }

    /**
     * 去除空白后以"<"开头、以">"结尾且包含结束标签即视为xml片段
     *
     * @param childrenXml 字符串
     * @return 是否为xml片段
     */
    private static boolean isXml(String childrenXml) {
        // All whitespace is dropped before the check. For example, " <a>x</a> " counts as markup,
        // but "<br/>" does not, because it has no "</".
        String value = Strings.nullToEmpty(childrenXml).replaceAll("\\s", "");
        return value.startsWith("<") && value.endsWith(">") && value.contains("</");
    }

    /**
     * 构建xml片段
     *
     * @param xmlMap key-value对应的片段map
     * @return xml片段字符串
     */
    public static String buildXmlFragmentFromMap(Map<String, String> xmlMap) {
        if (CollectionUtils.isEmpty(xmlMap)) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Entries are visited in the map's own order. Blank keys are skipped, and a null value
        // gives an empty element such as "<k></k>\n".
        xmlMap.forEach((k, v) -> {
            if (org.apache.commons.lang3.StringUtils.isNotBlank(k)) {
                stringBuilder.append(buildXmlFragment(k, null, null, v, BaseConstants.Flag.YES));
            }
        });
        // Returns null when every key was blank.
        return stringBuilder.length() == 0 ? null : stringBuilder.toString();
    }

    /**
     * 去除xml文件开头部分，<?xml version="1.0" ?>
     *
     * @param xml xml字符串
     * @return 去除标签的文本
     */
    public static String trimXmlDeclaration(String xml) {
        if (!StringUtils.isEmpty(xml)) {
            // replaceFirst removes the first declaration wherever it occurs, not only at the
            // start, and the reluctant match stops at the first "?>".
            return xml.replaceFirst(XML_FILE_FLAG, "");
        } else {
            return xml;
        }
    }
}
