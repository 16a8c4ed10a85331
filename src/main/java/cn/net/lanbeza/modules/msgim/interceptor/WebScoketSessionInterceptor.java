/*
 * Lets a WebSocket handshake go ahead only for a servlet-backed request whose current user has
 * both a non-blank user code and a non-blank user name. It stores those two values in the
 * handshake attributes and then hands over to Spring's HTTP-session interceptor; any other request
 * is refused.
 */
package cn.net.lanbeza.modules.msgim.interceptor;

import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import java.util.Map;

import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.http.server.ServletServerHttpRequest;
import org.springframework.stereotype.Service;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.server.support.HttpSessionHandshakeInterceptor;

/**
 * Socket会话拦截
 */
@Service
public class WebScoketSessionInterceptor extends HttpSessionHandshakeInterceptor {

    @Override
    public boolean beforeHandshake(ServerHttpRequest request, ServerHttpResponse response, WebSocketHandler wsHandler, Map<String, Object> attributes) throws Exception {
        // Only servlet requests carry the HTTP session that the current-user lookup depends on, so
        // any other request type falls through to the refusal at the end.
        if (request instanceof ServletServerHttpRequest) {
            User user = UserUtils.getUser();
            String userCode = user.getUserCode();
            String userName = user.getUserName();
            // Refusing when either value is blank means an anonymous or half-filled user never
            // gets a socket session.
            if (StringUtils.isBlank(userCode) || StringUtils.isBlank(userName)) {
                return false;
            } else {
                // The values are stored under the keys "userCode" and "userName", which is how
                // later socket code can find out who owns the session.
                attributes.put("userCode", userCode);
                attributes.put("userName", userName);
                // The parent call keeps the normal HTTP-session attribute copying and its
                // handshake decision.
                return super.beforeHandshake(request, response, wsHandler, attributes);
            }
        }
        // Returning false aborts the handshake.
        return false;
    }
}
