/*
 * Computes an MD5 digest of a stream by reading it in 8 KB chunks until end of stream and
 * returning the 16-byte hash. The stream is closed in the finally block, so it is closed even when
 * reading fails.
 */
package cn.net.lanbeza.common.security;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 消息摘要工具类
 */
public class Digests {

    /**
     * 对输入流计算MD5（读到流末尾，读完后关闭该流）
     */
    public static byte[] md5(InputStream input) throws IOException {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8 * 1024];
            int read;
            while ((read = input.read(buffer)) > -1) {
                messageDigest.update(buffer, 0, read);
            }
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this case is turned into an unchecked
            // exception instead of being declared.
            throw new IllegalStateException(e);
        } finally {
            input.close();
        }
    }
}
