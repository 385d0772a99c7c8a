/*
 * Holds the string constants of the authorization module, grouped into nested classes. The groups
 * are error codes, the key names for each auth method's settings, form field kinds, parameter
 * positions, client authentication choices and HTTPS auth kinds. Classes nested in an interface
 * are implicitly public and static. ClientAuthentication values are whole English phrases, so a
 * String comparison against them matches only with the exact case and spacing.
 */
package org.torraro.interfaces.oauth.constant;

/**
 * 接口授权常量类
 *
 */
public interface Constant {

    /**
     * Interface fields are implicitly public, static and final, so these need no modifiers.
     */
    String SERVER_TYPE_REST = "REST";
    String SERVER_TYPE_SOAP = "SOAP";

    /**
     * Error codes are dotted key strings, not display text. All but API_PATH_VARIABLE_ERROR start
     * with the error. prefix.
     */
    class ErrorCode {
        public static final String DATA_INVALID = "error.data_invalid";
        public static final String API_PATH_VARIABLE_ERROR = "hitf.error.api_path_variable_invalid";
        public static final String ACCESS_TOKEN_FAILED = "error.access_token_failed";
        public static final String AUTH_JSON_INVALID = "error.auth_json_invalid";
        public static final String MIME_TYPE_NOT_SUPPORT = "error.mime_type_not_support";
        public static final String AUTH_TYPE_NOT_SUPPORT = "error.auth_type_not_support";

        /**
         * Private, so no code outside this class can create an instance; only the static fields
         * are used.
         */
        private ErrorCode() {
        }
    }

    /**
     * oauth2授权方式
     */
    class Oauth2Mode {
        /**
         * The first five are the standard OAuth2 token request parameter names in snake_case. The
         * keys after CLIENT_SECRET are camelCase setting names.
         */
        public static final String GRANT_TYPE = "grant_type";
        public static final String USERNAME = "username";
        public static final String PASSWORD = "password";
        public static final String CLIENT_ID = "client_id";
        public static final String CLIENT_SECRET = "client_secret";
        public static final String ACCESS_TOKEN_URL = "accessTokenUrl";
        public static final String MIME_TYPE = "mimeType";
        public static final String CHARSET = "charset";
        public static final String HTTP_METHOD = "httpMethod";
        public static final String ACCESS_TOKEN_FIELD = "accessTokenField";
        public static final String REFRESH_TOKEN_FIELD = "refreshTokenField";
        public static final String REPLAY_ACCESS_TOKEN_WRAP_KEY = "replayAccessTokenWrapKey";
        public static final String REPLAY_ACCESS_TOKEN_POSITION = "replayAccessTokenPosition";
        public static final String CONNECTION_REQUEST_TIMEOUT = "connectionRequestTimeout";
        public static final String CONNECT_TIMEOUT = "connectTimeout";
        public static final String SOCKET_TIMEOUT = "socketTimeout";
        public static final String PARAM_POSITION = "paramPosition";
        public static final String CLIENT_AUTHENTICATION = "clientAuthentication";

        private Oauth2Mode() {
        }
    }

    /**
     * basic授权方式
     */
    class BasicAuthMode {
        /**
         * These hold the same strings as Oauth2Mode.USERNAME and PASSWORD, so either pair matches
         * the same key.
         */
        public static final String USERNAME = "username";
        public static final String PASSWORD = "password";

        private BasicAuthMode() {
        }
    }

    /**
     * oauth1授权方式
     */
    class Oauth10Mode {
        /**
         * OAuth1 setting names, all camelCase, unlike the snake_case OAuth2 request parameters.
         */
        public static final String CONSUMER_KEY = "consumerKey";
        public static final String CONSUMER_SECRET = "consumerSecret";
        public static final String ACCESS_TOKEN = "accessToken";
        public static final String TOKEN_SECRET = "tokenSecret";
        public static final String SIGNATURE_METHOD = "signatureMethod";
        public static final String REALM = "realm";

        private Oauth10Mode() {
        }
    }

    /**
     * soap授权方式
     */
    class SoapAuthMode {
        /**
         * USERNAME and PASSWORD again repeat the Oauth2Mode strings. WSS_PASSWORD_TYPE is specific
         * to SOAP.
         */
        public static final String USERNAME = "username";
        public static final String PASSWORD = "password";
        public static final String WSS_PASSWORD_TYPE = "wssPasswordType";

        private SoapAuthMode() {
        }
    }

    /**
     * BearerToken授权方式
     */
    class BearerTokenAuthMode {
        public static final String TOKEN = "token";

        private BearerTokenAuthMode() {
        }
    }

    /**
     * ApiKey授权方式
     */
    class ApiKeyAuthMode {
        /**
         * HEADER and QUERY hold the same text as ParamPosition.HEADER and QUERY, so the two sets
         * compare equal as Strings. Only ParamPosition adds BODY.
         */
        public static final String KEY = "key";
        public static final String VALUE = "value";
        public static final String POSITION = "position";
        public static final String HEADER = "HEADER";
        public static final String QUERY = "QUERY";

        private ApiKeyAuthMode() {
        }
    }

    /**
     * 表单的填值方式
     */
    class FormLineType {
        /**
         * Both values are uppercase words, so any equals check against them is case-sensitive.
         */
        public static final String PASSWORD = "PASSWORD";
        public static final String TEXT = "TEXT";

        private FormLineType() {
        }
    }

    /**
     * 参数位置
     *
     */
    class ParamPosition {
        /**
         * HEADER
         */
        public static final String HEADER = "HEADER";
        /**
         * QUERY
         */
        public static final String QUERY = "QUERY";
        /**
         * BODY
         */
        public static final String BODY = "BODY";

        private ParamPosition() {
        }
    }

    /**
     * 客户端认证方式
     *
     */
    class ClientAuthentication {
        /**
         * Send as Basic Auth header
         */
        public static final String AS_BASIC_HEADER = "Send as Basic Auth header";
        /**
         * Send client credentials in body
         */
        public static final String IN_REQUEST_BODY = "Send client credentials in body";

        private ClientAuthentication() {
        }
    }

    /**
     * https认证方式
     */
    class HttpsAuthType {
        /**
         * Each value is the same text as its constant's name.
         */
        public static final String ONE_WAY_AUTH = "ONE_WAY_AUTH";
        public static final String TWO_WAY_AUTH = "TWO_WAY_AUTH";
        public static final String TWO_WAY_AUTH_SIMPLE = "TWO_WAY_AUTH_SIMPLE";
    }

}
