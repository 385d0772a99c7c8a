/*
 * Produces a WS-Security header holding a UsernameToken with a nonce and a creation time, as an
 * XML string. It builds a throwaway SOAP envelope, lets wss4j insert the header and token, and
 * serializes the message. It then extracts the wsse:Security element with the WSSE pattern.
 */
package org.torraro.interfaces.oauth.infra.utils;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.ws.security.WSSConfig;
import org.apache.ws.security.message.WSSecHeader;
import org.apache.ws.security.message.WSSecUsernameToken;
import org.w3c.dom.Document;
import org.torraro.interfaces.oauth.exception.InterfaceOauthException;

public class SoapAuthTokenBuilder {

    private SoapAuthTokenBuilder() {

    }

    static {
        // 只生成 UsernameToken，JDK 自带算法已够用；不让 wss4j 把 BouncyCastle 插到 JCE 前列（会让 PKCS12 证书解密失败）
        WSSConfig.setAddJceProviders(false);
    }

    /**
     * The reluctant match runs from the first opening tag to the nearest closing tag. Without
     * DOTALL, the element matches only when it is serialized with no line breaks.
     */
    public static final Pattern WSSE = Pattern.compile("<wsse:Security.*?</wsse:Security>");

    public static String builderSecurity(String userName, String password, String passwordType) {
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            final MessageFactory factory = MessageFactory.newInstance();
            final SOAPMessage message = factory.createMessage();
            final SOAPPart part = message.getSOAPPart();
            part.getEnvelope().addNamespaceDeclaration("soap", "http://schemas.xmlsoap.org/soap/envelope/");

            // SAAJ 1.4 起 SOAPPart 包装 DOM 文档，wss4j 须在其下的 DOM 文档上建节点
            final Document document = (Document) part.getDocumentElement().getParentNode();
            final WSSecHeader wsSecHeader = new WSSecHeader();
            wsSecHeader.insertSecurityHeader(document);

            // Replaces the mustUnderstand attribute that wss4j writes with one that uses the soap
            // prefix declared above.
            wsSecHeader.getSecurityHeader().removeAttribute("SOAP-ENV:mustUnderstand");
            wsSecHeader.getSecurityHeader().setAttribute("soap:mustUnderstand", "1");

            // 创建一个新的wsse:UsernameToken标签，并且设置用户名密码。
            final WSSecUsernameToken ut = new WSSecUsernameToken();
            // Passed to wss4j unchanged, where it selects how the password is written, for example
            // as plain text or as a digest.
            ut.setPasswordType(passwordType);
            ut.setUserInfo(userName, password);

            // 向wsse:UsernameToken标签中添加其他子标签：wsse:Nonce (添加随机数)、wsu:Created（添加创建时间）
            ut.addCreated();
            // The nonce and created time must be added before build, because build inserts the
            // finished token into the header.
            ut.addNonce();

            // 创建好wsse:UsernameToken标签，向wsse:Security中插入
            ut.build(document, wsSecHeader);

            message.writeTo(outputStream);
            String xml = new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
            // Group 0 takes the whole matched element, from the opening tag to the closing tag.
            return RegexUtil.getFirstMatcher(xml, 0, WSSE);
        } catch (Exception e) {
            // Rethrows with the original message only.
            throw new InterfaceOauthException(e.getMessage());
        }
    }
}
