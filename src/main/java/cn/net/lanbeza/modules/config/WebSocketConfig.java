/*
 * Enables Spring WebSocket support only when the property web.websocket.enabled is exactly "true";
 * a missing property leaves it off. It binds the message handler to the /websocket path, with the
 * session interceptor and a SockJS fallback.
 */
package cn.net.lanbeza.modules.config;

import cn.net.lanbeza.modules.msgim.handler.WebScoketMessageHandler;
import cn.net.lanbeza.modules.msgim.interceptor.WebScoketSessionInterceptor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;

/**
 * 系统配置文件
 */
@Configuration
@EnableWebSocket
@ConditionalOnProperty(name = "web.websocket.enabled", havingValue = "true", matchIfMissing = false)
public class WebSocketConfig implements WebSocketConfigurer {

    @Autowired
    private WebScoketMessageHandler webScoketMessageHandler;

    @Autowired
    private WebScoketSessionInterceptor webScoketSessionInterceptor;

    /**
     * The interceptor is a handshake interceptor, so it runs before the handler sees the session.
     * withSockJS lets clients without native WebSocket connect through SockJS transports.
     */
    @Override
    public void registerWebSocketHandlers(WebSocketHandlerRegistry registry) {
        // 注册消息
        registry.addHandler(webScoketMessageHandler, "/websocket")
                .addInterceptors(webScoketSessionInterceptor)
                .withSockJS();
    }
}
