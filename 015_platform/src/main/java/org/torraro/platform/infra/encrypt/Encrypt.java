/*
 * Standalone demo of a hybrid scheme. It generates an AES key and a 1024-bit RSA key pair,
 * AES-encrypts a sample text, then MD5-digests the text and signs the digest with the RSA private
 * key. It then plays the receiver: it decrypts the ciphertext, recomputes the digest and verifies
 * the signature with the public key. Each value is printed along the way, and sign is the only
 * reusable method.
 */
package org.torraro.platform.infra.encrypt;

import java.security.Signature;
import java.util.Base64;

import org.torraro.core.exception.EncryptionException;
import org.torraro.core.util.EncryptionUtils;
import org.torraro.core.util.Pair;
import org.torraro.integration.sdk.template.encrypt.cipher.CipherUtils;

public class Encrypt {

    public static void main(String[] args) throws Exception {
        final String aesKey = CipherUtils.AES.generateKey();

        System.out.println("AES="+aesKey);

        //RSA 公私钥
        Pair<String, String> keyPair=EncryptionUtils.RSA.generateKeyPair(1024);
        System.out.println("public="+keyPair.getFirst());
        System.out.println("priavte="+keyPair.getSecond());

        String context = "I LOVE YOU sdsadasdsajodopdjowejoqdsadjksjsjdasjdsjdosjdosjdosjodjasodjosdfeDF非村上春树卡车怕SKP【卡片【开车【爱库存【帕克擦库存数开始【PK场怕视频课程怕【说得出口";

        //加密
        String encrypt = CipherUtils.AES.encrypt(context, aesKey);
        System.out.println("密码文："+encrypt);
        //摘要
        String digest = EncryptionUtils.MD5.encrypt(context.getBytes("UTF-8"));
        System.out.println("明文的摘要="+digest);
        //签名
        String sign = sign(digest, keyPair.getSecond());
        System.out.println("发出的签名="+sign);
        //密文+签名


        System.out.println(" ===== 传输密文 和 签名==== ");
        //解密
        String conText = CipherUtils.AES.decrypt(encrypt,aesKey);
        System.out.println("对方收到的明文:"+conText);
        String digest2 = EncryptionUtils.MD5.encrypt(conText.getBytes("UTF-8"));
        System.out.println("对方收到明文的摘要="+digest2);
        boolean b = EncryptionUtils.RSA2.verify(digest2,sign,keyPair.getFirst());
        System.out.println("对方验证签名结果:"+b);
    }

    /**
     * Signs the UTF-8 bytes of content with MD5withRSA, using a private key decoded by
     * EncryptionUtils, and returns the signature Base64-encoded. Any failure, such as a malformed
     * key string, is rethrown as EncryptionException.
     */
    public static String sign(String content,String setPrivateKey){
        try{
            Signature signature = Signature.getInstance("MD5withRSA");
            signature.initSign(EncryptionUtils.RSA.getPrivateKey(setPrivateKey));
            signature.update(content.getBytes("UTF-8"));
            return Base64.getEncoder().encodeToString(signature.sign());

        }catch (Exception e){
            throw new EncryptionException("RSA sign failed!", e);
        }
    }
}
