/*
 * Relays chat messages between WebSocket sessions and tracks presence. Every open session is kept
 * in a static map keyed by session id. All delivery goes through sendMessage, which picks target
 * sessions by their userCode attribute and drops any closed ones it finds. Incoming text is parsed
 * as a WebSocketPayload: a sendMessage action is forwarded to a friend or fanned out to a group
 * and persisted through MsgimRecordService, while a receiveMessage action stamps a receive date. A
 * separate static map holds chosen presence statuses, and closing a user's last open session
 * broadcasts an offline notice.
 */
package cn.net.lanbeza.modules.msgim.handler;

import cn.net.lanbeza.common.mapper.JsonMapper;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.modules.msgim.entity.MsgImGroup;
import cn.net.lanbeza.modules.msgim.entity.MsgImGroupUser;
import cn.net.lanbeza.modules.msgim.entity.MsgImRecord;
import cn.net.lanbeza.modules.msgim.entity.WebSocketPayload;
import cn.net.lanbeza.modules.msgim.service.MsgImGroupService;
import cn.net.lanbeza.modules.msgim.service.MsgimRecordService;
import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.AbstractWebSocketHandler;

/**
 * WebScoketMessageHandler 继承 AbstractWebSocketHandler 类，实现消息处理.
 */
@Service
public class WebScoketMessageHandler extends AbstractWebSocketHandler {

    private static final Logger logger = LoggerFactory.getLogger(WebScoketMessageHandler.class);
	
    /**
     * Static, so shared by every handler instance. Concurrent maps let the scans below remove
     * closed sessions while iterating.
     */
    private static Map<String, WebSocketSession> sessionMap = Maps.newConcurrentMap();
    /**
     * Holds only statuses set through setOnlineStatus; a user with no entry counts as online.
     */
    private static Map<String, String> userOnlineStatusMap = Maps.newConcurrentMap();

    @Autowired
    private MsgimRecordService msgimRecordService;
    @Autowired
    private MsgImGroupService msgImGroupService;
    
    /**
     * 建立连接后
     */
    @Override
    public void afterConnectionEstablished(WebSocketSession session) throws Exception {
    		logger.debug("login......" + sessionMap.size());
		// Keyed by session, not user, so a user with several tabs has several entries and receives
		// each message once per session.
		sessionMap.put(session.getId(), session);
    }

    /**
     * 消息处理，在客户端通过 WebSocket API 发送的消息会经过这里，然后进行相应的处理
     */
    @Override
    protected void handleTextMessage(WebSocketSession session, TextMessage message) throws Exception {
    		logger.debug("handleTextMessage......" + message.getPayload());
    		String userCode = (String) session.getAttributes().get("userCode");
    		String userName = (String) session.getAttributes().get("userName");
    		WebSocketPayload payload = JsonMapper.fromJsonString(message.getPayload(), WebSocketPayload.class);
    		// Input that cannot be parsed is silently ignored.
    		if (payload == null) {
    			return;
    		}
    		if ("sendMessage".equals(payload.getAction())){
    			// Replaces the client-sent sender fields with the session's identity and stamps a
    			// server-side time, so relayed and stored copies carry these values.
    			payload.getMine().setId(userCode);
    			payload.getMine().setUsername(userName);
    			payload.setTimestamp(System.currentTimeMillis());
    			if ("friend".equals(payload.getType())) {
    				// Delivered to the target's sessions first, then persisted as one record.
    				sendMessage(payload, payload.getTo().getId());
    				msgimRecordService.insertByPayload(payload);
    			}else if ("group".equals(payload.getType())) {
    				payload.getGroup().setId(payload.getTo().getId()); // 群组编号取自接收方编号
    				MsgImGroup msgImGroup = new MsgImGroup();
					msgImGroup.setGroupId(payload.getGroup().getId());
					msgImGroup = msgImGroupService.get(msgImGroup);
					// A non-null owner is required here and by the member loop below, which calls
					// equals on it. The sender must be the owner or a listed member; otherwise
					// nothing is sent or stored.
					if (msgImGroup != null && msgImGroup.getGroupOwner() != null
							&& isGroupMember(msgImGroup, userCode)){
						// The first record keeps the group as recipient. The same payload is then
						// mutated and re-sent, and each sendMessage serializes it at call time, so
						// every copy carries its current recipient. Example: with owner A, members
						// B and C, and sender B, three records are stored (group, A, C) and A and
						// C receive messages.
						payload.getTo().setUsername(msgImGroup.getGroupName());
						msgimRecordService.insertByPayload(payload);
						if (!userCode.equals(msgImGroup.getGroupOwner())){
							User u = UserUtils.get(msgImGroup.getGroupOwner());
							payload.getTo().setId(u.getUserCode());
							payload.getTo().setUsername(u.getUserName());
							sendMessage(payload, msgImGroup.getGroupOwner()); 
							msgimRecordService.insertByPayload(payload);
						}
						MsgImGroupUser msgImGroupUser = new MsgImGroupUser();
						msgImGroupUser.setGroupId(msgImGroup.getGroupId());
						List<MsgImGroupUser> groupUserList = msgImGroupService.findGroupUserList(msgImGroupUser);
						for (MsgImGroupUser e : groupUserList) {
							// Skips the sender and the owner, since the owner was handled above
							// whether or not listed as a member.
							if (!userCode.equals(e.getUserCode()) && !msgImGroup.getGroupOwner().equals(e.getUserCode())){
								payload.getTo().setId(e.getUserCode());
								payload.getTo().setUsername(e.getUserName());
								sendMessage(payload, e.getUserCode());
								msgimRecordService.insertByPayload(payload);
							}
						}
					}
    			}
			}
    		// Checked separately from sendMessage, but a payload has a single action, so at most
    		// one branch runs.
    		if ("receiveMessage".equals(payload.getAction())){
    			MsgImRecord record = new MsgImRecord();
    			record.setId(payload.getCid() + "_" + userCode); // 记录编号为 cid_接收者
    			record.setReceiveDate(new Date());
    			msgimRecordService.updateReceiveDate(record);
    		}
    }

    /**
     * 判断用户是否为群主或群组成员
     */
    private boolean isGroupMember(MsgImGroup msgImGroup, String userCode) {
        if (userCode == null) {
            return false;
        }
        // The owner passes without a query; anyone else is matched by scanning the group's member
        // list.
        if (userCode.equals(msgImGroup.getGroupOwner())) {
            return true;
        }
        MsgImGroupUser groupUser = new MsgImGroupUser();
        groupUser.setGroupId(msgImGroup.getGroupId());
        for (MsgImGroupUser e : msgImGroupService.findGroupUserList(groupUser)) {
            if (userCode.equals(e.getUserCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 消息传输错误处理
     */
    @Override
    public void handleTransportError(WebSocketSession session, Throwable exception) throws Exception {
    		logger.debug("handleTransportError......");
        // Only closes the session; removing it from the map and any offline notice are left to
        // afterConnectionClosed and to later scans.
        if(session.isOpen()){
            session.close();
        }
    }

    /**
     * 关闭连接后
     */
    @Override
    public void afterConnectionClosed(WebSocketSession session, CloseStatus closeStatus) throws Exception {
    		logger.debug("afterConnectionClosed......" + sessionMap.size());
    		sessionMap.remove(session.getId());
    		String userCode = (String) session.getAttributes().get("userCode");
    		// 判断用户是否还能存在在线连接
    		boolean isExistsOnline = false;
    		// Looks for another open session with the same userCode, purging closed sessions along
    		// the way, so a user with a second tab stays online.
    		for (Map.Entry<String, WebSocketSession> entry : sessionMap.entrySet()) {
        		WebSocketSession wss = entry.getValue();
        		String code = (String) wss.getAttributes().get("userCode");
        		if (!wss.isOpen()) {
        			sessionMap.remove(wss.getId());
        			continue;
        		}
        		if (StringUtils.equals(code, userCode)) {
					isExistsOnline = true;
				}
        	}
    		// 如果用户没有在线连接，通知好友离线
    		if (!isExistsOnline) {
				// Sent to every open session, not only to friends.
				setFriendStatus(userCode, "offline");
			}
    }

    
    /**
     * 获取用户在线状态
     */
    public String getOnlineStatus(String userCode){
    		logger.debug("getOnlineStatus......" + sessionMap.size());
        String status = userOnlineStatusMap.get(userCode);
        // No stored status means online; any stored value other than "online", for example "away",
        // is reported as "hide".
        if (status == null){
    			return "online";
        }else{
        		return "online".equals(status)?"online":"hide";
        }
    }
    /**
     * 设置用户在线状态
     */
    public void setOnlineStatus(String userCode, String status){
    		logger.debug("setOnlineStatus......" + sessionMap.size());
    		userOnlineStatusMap.put(userCode, status);
            // Friends see only online or offline, so a "hide" status is announced as offline.
            setFriendStatus(userCode, status);
    }
    
    /**
     * 通知好友在线状态
     */
    public void setFriendStatus(String userCode, String status){
    		logger.debug("setFriendStatus......" + sessionMap.size());
		WebSocketPayload payload = new WebSocketPayload();
		payload.setAction("setFriendStatus");
		payload.getTo().setId(userCode);
		payload.setContent("online".equals(status) ? "online" : "offline");
		// No user codes are passed, so the notice goes to every open session.
		sendMessage(payload);
    }
    
    /**
     * 获取在线用户列表
     */
    public List<String> findOnlineList(){
        logger.debug("findOnlineList......" + sessionMap.size());
    		List<String> onlineList = Lists.newArrayList();
    		// Adds one entry per open session whose user reports online, so a user with two
    		// sessions appears twice; closed sessions are purged.
    		for (Map.Entry<String, WebSocketSession> entry : sessionMap.entrySet()) {
    			WebSocketSession wss = entry.getValue();
    			String userCode = (String) wss.getAttributes().get("userCode");
        		if (!wss.isOpen()) {
        			sessionMap.remove(wss.getId());
        			continue;
        		}
        		if ("online".equals(getOnlineStatus(userCode))) {
        			onlineList.add(userCode);
        		}
        	}
        return onlineList;
    }
    
    /**
     * 给指定用户发送消息，未指定用户时发给所有在线用户
     */
    public int sendMessage(WebSocketPayload payload, String... userCode) {
        // Serialized once and shared by all target sessions.
        TextMessage message = new TextMessage(JsonMapper.toJsonString(payload));
        return sendMessage(message, userCode);
    }

    /**
     * 给指定用户发送消息，未指定用户时发给所有在线用户
     */
    public int sendMessage(WebSocketMessage<?> message, String... userCode) {
    		logger.debug("sendMessage......" + sessionMap.size());
        String userCodes = null;
        // Null or empty varargs leave userCodes null, which means broadcast to all sessions.
        if (userCode != null && userCode.length > 0) {
        	// Wrapping in commas makes the contains test exact per code: for codes a12 and b the
        	// list is ",a12,b,", which contains ",b," but not ",a1,".
        	userCodes = "," + StringUtils.join(userCode, ",") + ",";
		}
        int success = 0;
    		for (Map.Entry<String, WebSocketSession> entry : sessionMap.entrySet()) {
    			WebSocketSession wss = entry.getValue();
    			String code = (String) wss.getAttributes().get("userCode");
    			if (userCodes == null || StringUtils.contains(userCodes, "," + code + ",")) {
    				if (!wss.isOpen()) {
    					// Closed sessions are dropped and not counted.
    					sessionMap.remove(wss.getId());
    				}else {
    					try {
							wss.sendMessage(message);
							success++;
						} catch (Exception e) {
							// Failed sends are not counted; failures whose message names
							// ClientAbortException are not logged.
							if(!StringUtils.contains(e.getMessage(), "ClientAbortException")){
								logger.error(e.getMessage(), e);
							}
						}
    				}
    			}
        }
        // Counts sessions reached, not distinct users.
        return success;
    }
    
}
