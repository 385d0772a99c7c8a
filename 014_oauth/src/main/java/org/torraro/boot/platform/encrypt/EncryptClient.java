package org.torraro.boot.platform.encrypt;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 平台加解密服务：用平台持有的密钥加密、解密文本
 */
@FeignClient(value = "${torraro.service.platform-common.name:torraro-platform-common}", contextId = "encryptClient", path = "/v1/encrypt")
public interface EncryptClient {

    /**
     * @param content 明文
     * @return 密文
     */
    @PostMapping("/encrypt")
    String encrypt(@RequestParam("content") String content);

    /**
     * @param content 密文
     * @return 明文
     */
    @PostMapping("/decrypt")
    String decrypt(@RequestParam("content") String content);
}
