/*
 * A Spring MVC argument resolver for Map and MultiValueMap request-parameter arguments that
 * decrypts parameter values after standard resolution. The superclass builds the map first.
 * Decryption happens only when EncryptContext.isEncrypt() reports true, the map is non-null and
 * the parameter carries @Encrypt, and then only when the declared value type resolves to String.
 * Values that the injected IEncryptionService recognizes as cipher text are replaced by their
 * decryption, using the annotation's value and ignoreUserConflict settings. Every other value is
 * copied unchanged into a fresh map.
 */
package org.torraro.starter.keyencrypt.mvc;

import java.util.Map;

import org.torraro.starter.keyencrypt.core.Encrypt;
import org.torraro.starter.keyencrypt.core.EncryptContext;
import org.torraro.starter.keyencrypt.core.IEncryptionService;
import org.springframework.core.MethodParameter;
import org.springframework.core.ResolvableType;
import org.springframework.lang.NonNull;
import org.springframework.util.CollectionUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.annotation.RequestParamMapMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * 对请求参数进行解密
 *
 */
public class EncryptRequestParamMapMethodArgumentResolver extends RequestParamMapMethodArgumentResolver {

    /**
     * 加解密服务
     */
    private final IEncryptionService encryptionService;

    /**
     * The service is both the cipher test and the decryptor for every value.
     */
    public EncryptRequestParamMapMethodArgumentResolver(IEncryptionService encryptionService) {
        this.encryptionService = encryptionService;
    }

    @Override
    public Object resolveArgument(@NonNull MethodParameter parameter,
                                  ModelAndViewContainer mavContainer,
                                  @NonNull NativeWebRequest webRequest,
                                  WebDataBinderFactory binderFactory) throws Exception {
        // Standard Spring binding runs first, so the map's shape and contents come from the
        // superclass, and this method only rewrites values.
        Object result = super.resolveArgument(parameter, mavContainer, webRequest, binderFactory);
        if (EncryptContext.isEncrypt()
                && result != null
                && parameter.hasParameterAnnotation(Encrypt.class)) {
            ResolvableType resolvableType = ResolvableType.forMethodParameter(parameter);
            Encrypt encrypt = parameter.getParameterAnnotation(Encrypt.class);
            assert encrypt != null;
            // The branch follows the runtime type of the resolved map, while the value type comes
            // from the declared parameter type. If the declared type yields no second generic,
            // resolve() returns null and the original result is returned unchanged.
            if (result instanceof MultiValueMap) {
                Class<?> valueType = resolvableType.as(MultiValueMap.class).getGeneric(1).resolve();
                if (valueType == String.class) {
                    MultiValueMap<String, String> multiValueResult = (MultiValueMap) result;
                    // A new map is built instead of editing the resolved one; key order and the
                    // order of values under each key follow the source. Example: id=[c1, 7]
                    // becomes id=[decrypt(c1), 7] when only c1 passes isCipher.
                    MultiValueMap<String, String> newResult = new LinkedMultiValueMap(multiValueResult.size());
                    multiValueResult.forEach((key, values) -> {
                        for (String value : values) {
                            // Each value in a key's list is tested on its own, so one key can mix
                            // decrypted and plain values.
                            if (encryptionService.isCipher(value)) {
                                newResult.add(key, encryptionService.decrypt(
                                        value, encrypt.value(), encrypt.ignoreUserConflict()));
                            } else {
                                newResult.add(key, value);
                            }
                        }
                    });
                    return newResult;
                }
            } else {
                Class<?> valueType = resolvableType.asMap().getGeneric(1).resolve();
                if (valueType == String.class) {
                    Map<String, String> valueResult = (Map) result;
                    // Single-valued form: the same per-entry rule applies, and key order is kept
                    // through a linked map sized from the source.
                    Map<String, String> newResult = CollectionUtils.newLinkedHashMap(valueResult.size());
                    valueResult.forEach((key, value) -> {
                        if (encryptionService.isCipher(value)) {
                            newResult.put(key, encryptionService.decrypt(
                                    value, encrypt.value(), encrypt.ignoreUserConflict()));
                        } else {
                            newResult.put(key, value);
                        }
                    });
                    return newResult;
                }
            }
        }
        // Reached when any of the conditions fails or the value type is not String, for example
        // with Map<String, Object>.
        return result;
    }
}
