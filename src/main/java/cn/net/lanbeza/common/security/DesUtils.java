/*
 * Decrypts Base64 DES ciphertext sent from a browser into UTF-8 text. It returns the input
 * unchanged when either argument is blank, and wraps crypto failures in IllegalArgumentException.
 */
package cn.net.lanbeza.common.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;

/**
 * DES解密工具（浏览器端加密的密码等字段在服务端解密）。
 * <p>方案：DES/ECB/PKCS5Padding（与PKCS7填充相同），无IV；
 * 密钥取key的UTF-8字节前8个字节（不足8字节时末尾补0x00）；
 * 密文为标准Base64编码（含+/=，URL安全字母-_亦可；空格视为被表单解码的+）；
 * 明文按UTF-8解码。
 * 浏览器端对应做法：明文UTF-8字节，PKCS7填充，用同一8字节密钥做DES-ECB加密，结果Base64输出。</p>
 */
public class DesUtils {

    /**
     * 解密
     * @param data Base64密文；为空白时原样返回
     * @param key 密钥；为空白时原样返回data（不解密）
     * @return 明文
     * @throws IllegalArgumentException 密文不是合法的Base64或解密失败（密钥不符、填充错误）时
     */
    public static String decode(String data, String key) {
        if (StringUtils.isBlank(key) || StringUtils.isBlank(data)) {
            return data;
        }
        try {
            // Spaces become + because form decoding turns + into a space, and - and _ map back to
            // the standard alphabet.
            String base64 = data.trim().replace(' ', '+').replace('-', '+').replace('_', '/');
            // Invalid Base64 throws IllegalArgumentException directly from the decoder.
            byte[] cipherBytes = Base64.getDecoder().decode(base64);
            // copyOf truncates longer keys to 8 bytes and pads shorter ones with zero bytes.
            byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "DES"));
            return new String(cipher.doFinal(cipherBytes), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("DES解密失败", e);
        }
    }
}
