/*
 * Serializes maps with Jackson, and for EncryptAbleMap values it first replaces matching string
 * and number entries with encrypted forms, then hands the result to a wrapped MapSerializer. Plain
 * maps pass through unchanged. doProcess hands the map and its value matcher to processMap from
 * EncryptionObjectIterator, starting from an empty key path; a null result becomes an empty map.
 * processNumber and processString are the leaf hooks implemented here, and they encrypt through
 * IEncryptionService when the context matches. Almost every other override forwards to the
 * delegate and falls back to the ContainerSerializer behavior when the delegate is null.
 */
package org.torraro.starter.keyencrypt.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsonFormatVisitors.JsonFormatVisitorWrapper;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.ser.ContainerSerializer;
import com.fasterxml.jackson.databind.ser.ContextualSerializer;
import com.fasterxml.jackson.databind.ser.PropertyWriter;
import com.fasterxml.jackson.databind.ser.std.MapSerializer;
import com.fasterxml.jackson.databind.util.NameTransformer;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.torraro.starter.keyencrypt.core.IEncryptionService;
import org.torraro.starter.keyencrypt.json.context.EncryptionContext;
import org.torraro.starter.keyencrypt.json.map.EncryptAbleMap;
import org.torraro.starter.keyencrypt.util.Lazy;
import org.springframework.lang.NonNull;

/**
 * 可以进行序列化加密的 Map 序列化器
 *
 * @see EncryptAbleMap
 */
public class EncryptAbleMapSerializer extends ContainerSerializer<java.util.Map<?, ?>> implements ContextualSerializer,
        EncryptionObjectIterator {

    private static final long serialVersionUID = 3058864564793950304L;

    /**
     * 基础 Map 序列化器
     */
    private final MapSerializer mapSerializer;

    /**
     * 加解密服务
     */
    private final IEncryptionService encryptionService;

    /**
     * 构造可以进行序列化加密的 Map 序列化器
     *
     * @param encryptionService 加解密服务
     * @param mapSerializer     Map 的序列化器
     */
    public EncryptAbleMapSerializer(@NonNull IEncryptionService encryptionService,
                                    @NonNull MapSerializer mapSerializer) {
        // The constructor reads the delegate's content type, so a null mapSerializer fails here.
        super(mapSerializer.getContentType());
        this.encryptionService = encryptionService;
        this.mapSerializer = mapSerializer;
    }

    @Override
    public JsonSerializer<?> createContextual(SerializerProvider prov, BeanProperty property) throws JsonMappingException {
        // Jackson asks for a contextual serializer per property, and the delegate may answer with
        // a new MapSerializer set up for that property. That answer is rewrapped so encryption
        // still applies. Any other serializer type is returned as is, and no encryption happens
        // for that property.
        JsonSerializer<?> jsonSerializer = mapSerializer.createContextual(prov, property);
        if (jsonSerializer instanceof MapSerializer) {
            return new EncryptAbleMapSerializer(encryptionService, (MapSerializer) jsonSerializer);
        }
        return jsonSerializer;
    }

    @Override
    public void serialize(Map value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        // Only EncryptAbleMap carries a matcher. The delegate then writes whatever map the
        // processing returned.
        if (value instanceof EncryptAbleMap) {
            value = doProcess((EncryptAbleMap) value);
        }
        if (Objects.isNull(mapSerializer)) {
            gen.writePOJO(value);
            return;
        }
        mapSerializer.serialize(value, gen, serializers);
    }

    @Override
    public void serializeWithType(Map<?, ?> value, JsonGenerator gen, SerializerProvider serializers, TypeSerializer typeSer) throws IOException {
        // Runs the same preprocessing before the type-aware delegate call, so the type metadata
        // surrounds the already encrypted content.
        if (value instanceof EncryptAbleMap) {
            value = doProcess((EncryptAbleMap) value);
        }
        if (Objects.isNull(mapSerializer)) {
            gen.writePOJO(value);
            return;
        }
        mapSerializer.serializeWithType(value, gen, serializers, typeSer);
    }

    /**
     * 对当前对象中的值进行处理
     *
     * @param data 需要解析的 Map 对象
     */
    @NonNull
    private Map<Object, Object> doProcess(@NonNull EncryptAbleMap data) {
        //noinspection unchecked
        return (Map<Object, Object>) Optional.ofNullable(processMap(Lazy.of(() -> new Object[0]), data, data.getEncryptValueMatcher()))
                .orElse(Collections.emptyMap());
    }

    /**
     * Numbers are matched and encrypted as their String.valueOf text, so a Long 42 is matched as
     * "42" and a Double 1.5 as "1.5". On a match, the entry becomes whatever the service returns
     * instead of a number.
     */
    @Override
    public Object processNumber(@NonNull Lazy<Object[]> currentKeys,
                                @NonNull Number currentValue,
                                @NonNull EncryptionContext encryptionContext) {
        String currentValueString = String.valueOf(currentValue);
        // The key path stays lazy, so the path array is built only if match needs it. A null
        // result means no rule applies, and the original Number is kept.
        EncryptionContext.Encryption encryption = encryptionContext.match(currentKeys, currentValueString);
        if (Objects.nonNull(encryption)) {
            return encryptionService.encrypt(currentValueString, encryption.getValue());
        }
        return currentValue;
    }

    @Override
    public Object processString(@NonNull Lazy<Object[]> currentKeys,
                                @NonNull String currentValue,
                                @NonNull EncryptionContext encryptionContext) {
        // Strings are matched as they are, and the matched encryption's value is passed as the
        // service's second argument.
        EncryptionContext.Encryption encryption = encryptionContext.match(currentKeys, currentValue);
        if (Objects.nonNull(encryption)) {
            return encryptionService.encrypt(currentValue, encryption.getValue());
        }
        return currentValue;
    }

    @Override
    public JavaType getContentType() {
        // Without a delegate, the content type is reported as null.
        return Optional.ofNullable(mapSerializer).map(MapSerializer::getContentType).orElse(null);
    }

    @Override
    public JsonSerializer<?> getContentSerializer() {
        return Optional.ofNullable(mapSerializer).map(MapSerializer::getContentSerializer).orElse(null);
    }

    /**
     * Without a delegate, a map is never treated as holding a single element.
     */
    @Override
    public boolean hasSingleElement(java.util.Map<?, ?> value) {
        return Optional.ofNullable(mapSerializer)
                .map(serializer -> serializer.hasSingleElement(value))
                .orElse(false);
    }

    /**
     * Returns the delegate's own copy rather than a new wrapper, so a serializer obtained this way
     * does not encrypt.
     */
    protected ContainerSerializer<?> _withValueTypeSerializer(TypeSerializer vts) {
        return Optional.ofNullable(mapSerializer)
                .map(serializer -> serializer._withValueTypeSerializer(vts))
                .orElse(null);
    }

    @Override
    public ContainerSerializer<?> withValueTypeSerializer(TypeSerializer vts) {
        if (Objects.nonNull(mapSerializer)) {
            // Likewise hands back the delegate's result unwrapped, so encryption is not carried
            // over to it.
            return mapSerializer.withValueTypeSerializer(vts);
        }
        return super.withValueTypeSerializer(vts);
    }

    @Override
    public Class<java.util.Map<?, ?>> handledType() {
        // Falls back to ContainerSerializer's handled type only when there is no delegate.
        return Optional.ofNullable(mapSerializer).map(MapSerializer::handledType).orElseGet(super::handledType);
    }

    @Override
    public void acceptJsonFormatVisitor(JsonFormatVisitorWrapper visitor, JavaType typeHint) throws JsonMappingException {
        if (Objects.nonNull(mapSerializer)) {
            mapSerializer.acceptJsonFormatVisitor(visitor, typeHint);
        } else {
            super.acceptJsonFormatVisitor(visitor, typeHint);
        }
    }

    @Override
    public JsonNode getSchema(SerializerProvider provider, Type typeHint) throws JsonMappingException {
        if (Objects.nonNull(mapSerializer)) {
            return mapSerializer.getSchema(provider, typeHint);
        }
        return super.getSchema(provider, typeHint);
    }

    @Override
    public JsonNode getSchema(SerializerProvider provider, Type typeHint, boolean isOptional) throws JsonMappingException {
        if (Objects.nonNull(mapSerializer)) {
            return mapSerializer.getSchema(provider, typeHint, isOptional);
        }
        return super.getSchema(provider, typeHint, isOptional);
    }

    @Override
    public void wrapAndThrow(SerializerProvider provider, Throwable t, Object bean, String fieldName) throws IOException {
        if (Objects.nonNull(mapSerializer)) {
            // Error wrapping is left to the delegate, so failures report the same path context
            // that MapSerializer would report.
            mapSerializer.wrapAndThrow(provider, t, bean, fieldName);
        } else {
            super.wrapAndThrow(provider, t, bean, fieldName);
        }

    }

    @Override
    public void wrapAndThrow(SerializerProvider provider, Throwable t, Object bean, int index) throws IOException {
        if (Objects.nonNull(mapSerializer)) {
            mapSerializer.wrapAndThrow(provider, t, bean, index);
        } else {
            super.wrapAndThrow(provider, t, bean, index);
        }
    }

    @Override
    public JsonSerializer<Map<?, ?>> unwrappingSerializer(NameTransformer unwrapper) {
        // The unwrapping, delegatee and filter variants below also return delegate-built
        // serializers without the encryption wrapper.
        return Optional.ofNullable(mapSerializer)
                .map(serializer -> serializer.unwrappingSerializer(unwrapper))
                .orElseGet(() -> super.unwrappingSerializer(unwrapper));
    }

    @Override
    public JsonSerializer<Map<?, ?>> replaceDelegatee(JsonSerializer<?> delegatee) {
        return Optional.ofNullable(mapSerializer)
                .map(serializer -> serializer.replaceDelegatee(delegatee))
                .orElseGet(() -> super.replaceDelegatee(delegatee));
    }

    @Override
    public JsonSerializer<?> withFilterId(Object filterId) {
        if (Objects.nonNull(mapSerializer)) {
            return mapSerializer.withFilterId(filterId);
        }
        return super.withFilterId(filterId);
    }

    @Override
    public boolean isEmpty(java.util.Map<?, ?> value) {
        if (Objects.nonNull(mapSerializer)) {
            // Emptiness is judged on the map as given, since this check does not go through
            // doProcess.
            return mapSerializer.isEmpty(value);
        }
        return super.isEmpty(value);
    }

    @Override
    public boolean isEmpty(SerializerProvider provider, Map<?, ?> value) {
        if (Objects.nonNull(mapSerializer)) {
            return mapSerializer.isEmpty(provider, value);
        }
        return super.isEmpty(provider, value);
    }

    @Override
    public boolean usesObjectId() {
        return Optional.ofNullable(mapSerializer)
                .map(JsonSerializer::usesObjectId)
                .orElseGet(super::usesObjectId);
    }

    @Override
    public boolean isUnwrappingSerializer() {
        return Optional.ofNullable(mapSerializer)
                .map(JsonSerializer::isUnwrappingSerializer)
                .orElseGet(super::isUnwrappingSerializer);
    }

    @Override
    public JsonSerializer<?> getDelegatee() {
        if (Objects.nonNull(mapSerializer)) {
            return mapSerializer.getDelegatee();
        }
        return super.getDelegatee();
    }

    @Override
    public Iterator<PropertyWriter> properties() {
        // Property writers come from the delegate, because this wrapper defines none of its own.
        return Optional.ofNullable(mapSerializer)
                .map(JsonSerializer::properties)
                .orElseGet(super::properties);
    }

}
