/*
 * Sends a JSON POST with fixed timeouts and returns the response body as text, turning I/O
 * failures into a logged null. Each call creates and closes its own HttpClient, so no connection
 * state is kept between calls.
 */
package cn.net.lanbeza.common.web;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HTTP客户端工具类（Apache HttpClient）
 */
public class HttpClientUtils {

    private static final Logger logger = LoggerFactory.getLogger(HttpClientUtils.class);

    /** 连接超时、读取超时（毫秒） */
    private static final RequestConfig REQUEST_CONFIG = RequestConfig.custom()
            .setConnectTimeout(10000).setConnectionRequestTimeout(10000).setSocketTimeout(60000).build();

    /**
     * 以ajax方式POST JSON（UTF-8，请求头X-Requested-With: XMLHttpRequest），返回响应体文本（不论状态码）。
     * 连接或读取失败时记录错误并返回null（调用方把null当作失败处理）。
     */
    public static String ajaxPostJson(String url, String jsonString) {
        HttpPost httpPost = new HttpPost(url);
        httpPost.setConfig(REQUEST_CONFIG);
        httpPost.setHeader("X-Requested-With", "XMLHttpRequest");
        httpPost.setHeader("Accept", "application/json");
        // A null body is sent as an empty string; ContentType.APPLICATION_JSON encodes the text as
        // UTF-8 and sets that charset in the Content-Type header.
        httpPost.setEntity(new StringEntity(jsonString == null ? "" : jsonString, ContentType.APPLICATION_JSON));
        // Client and response are both closed when the block ends, whether the body was read or an
        // exception was thrown.
        try (CloseableHttpClient httpClient = HttpClients.createDefault();
                CloseableHttpResponse response = httpClient.execute(httpPost)) {
            HttpEntity entity = response.getEntity();
            // UTF-8 is used only when the response declares no charset. A response with no entity
            // also yields null, the same result the caller gets on failure.
            return entity == null ? null : EntityUtils.toString(entity, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Only IOException is turned into null; runtime exceptions from building or executing
            // the request still reach the caller.
            logger.error("POST " + url + " 失败：" + e.getMessage(), e);
            return null;
        }
    }
}
