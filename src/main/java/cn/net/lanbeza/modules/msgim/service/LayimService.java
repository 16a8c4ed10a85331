/*
 * Builds the data the Layim chat front end needs: the current user's profile, a friend list
 * grouped either by user type or by the office tree, the chat groups the user belongs to, a
 * group's member list, and a way to update a user's signature. The friend list is built once and
 * kept in the UserUtils cache under "friendList", and later calls reuse that copy. Only the
 * current user's status is read from the WebSocket handler; friend entries always start offline.
 * initGroup reads data.getMine(), so the mine part must be filled in before it runs.
 */
package cn.net.lanbeza.modules.msgim.service;

import cn.net.lanbeza.modules.msgim.dao.LayimDao;
import cn.net.lanbeza.modules.msgim.entity.LayimFriend;
import cn.net.lanbeza.modules.msgim.entity.LayimFriendGroup;
import cn.net.lanbeza.modules.msgim.entity.LayimGroup;
import cn.net.lanbeza.modules.msgim.entity.LayimGroupMember;
import cn.net.lanbeza.modules.msgim.entity.LayimInitData;
import cn.net.lanbeza.modules.msgim.entity.LayimMine;
import cn.net.lanbeza.modules.msgim.entity.MsgImGroup;
import cn.net.lanbeza.modules.msgim.entity.MsgImGroupUser;
import cn.net.lanbeza.modules.msgim.handler.WebScoketMessageHandler;
import cn.net.lanbeza.modules.sys.entity.Employee;
import cn.net.lanbeza.modules.sys.entity.Office;
import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.service.OfficeService;
import cn.net.lanbeza.modules.sys.service.UserService;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import com.beust.jcommander.internal.Lists;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 即时通讯Layim服务层
 */
@Service
@Transactional(readOnly = true)
public class LayimService {

	@Autowired
	private LayimDao layimDao;
	@Autowired
	private OfficeService officeService;
	@Autowired
	private UserService userService;
	@Autowired
	private MsgImGroupService msgImGroupService;
	/**
	 * Used here only to look up the current user's online status.
	 */
	@Autowired
	private WebScoketMessageHandler webScoketMessageHandler;
	
	/**
	 * 查询我的信息
	 *
	 * @return
	 */
	public LayimMine getMine(){
		User u = UserUtils.getUser();
		LayimMine mine = new LayimMine();
		mine.setUsername(u.getUserName());
		mine.setId(u.getUserCode());
		// The signature comes from the DAO rather than the user entity, and a null becomes "" so
		// the front end never receives null.
		mine.setSign(StringUtils.defaultString(layimDao.getUserSign(u.getUserCode()), ""));
		mine.setAvatar(StringUtils.defaultString(u.getPhoto(), ""));
		mine.setStatus(webScoketMessageHandler.getOnlineStatus(u.getUserCode()));
		return mine;
	}

	/**
	 * 初始化好友数据
	 * 
	 * @param data
	 */
	public void initFriend(LayimInitData data) {
        // When a cached list exists, it is returned unchanged and the group settings in data are
        // ignored.
        List<LayimFriendGroup> friend = (List<LayimFriendGroup>) UserUtils.getCache("friendList");
		if (friend == null) {
			friend = data.getFriend();

			// 初始化用户组
			String[] userGroupName = StringUtils.split(data.getUserGroupName(), ","); // 用户分组名称
			String[] userType = StringUtils.split(data.getUserType(), ","); // 用户类型

			// If either string is null or the counts differ, no groups are added, but the list is
			// still cached below.
			if (userGroupName != null && userType != null && userGroupName.length == userType.length) {
				for (int i = 0; i < userGroupName.length; i++) {
					// For type "1" the group name is not used; the top-level groups are the direct
					// children of Office.ROOT_CODE, and all offices are loaded again each time a
					// "1" appears.
					if ("1".equals(userType[i])) { // 如果是机构组，则初始化机构组
						List<Office> sourcelist = officeService.findAllList(new Office());
						initFriend(sourcelist, friend, Office.ROOT_CODE);
					} else { // 初始化一般用户组
						initFriend(userGroupName[i], userType[i], friend);
					}
				}
			}

			UserUtils.putCache("friendList", friend);
		}
		data.setFriend(friend);
	}

	/**
	 * 初始化用户组
	 */
	private void initFriend(String userGroupName, String userType, List<LayimFriendGroup> targetList) {
		// 添加该用户分组
		LayimFriendGroup group = new LayimFriendGroup();
		group.setGroupname(userGroupName);
		// The group id is the user type itself, so two entries with the same type give groups with
		// the same id.
		group.setId(userType);
		targetList.add(group);

		// 添加用户列表
		User user = new User();
		user.setStatus(User.STATUS_NORMAL);
		user.setUserType(userType);
		user.setMgrType("0");
		// Only users with normal status, mgrType "0" and the given user type are listed.
		List<User> userList = userService.findAllList(user);

		// Members are added to the list that the group itself returns.
		List<LayimFriend> friendList = group.getList();
		for (User u : userList) {
			LayimFriend friend = new LayimFriend();
			friend.setUsername(u.getUserName());
			friend.setId(u.getUserCode());
			friend.setSign(StringUtils.defaultString(u.getSign(), ""));
			friend.setAvatar(StringUtils.defaultString(u.getPhoto(), ""));
			friend.setStatus("offline");
			friendList.add(friend);
		}
		group.setOnline(0); // 在线用户数，成员初始均为离线
	}

	/**
	 * 初始化机构分组，递归查询该机构下对应的用户分组已经子机构分组
	 *
	 * @param sourceList
	 *            资源列表
	 * @param targetList
	 *            目标列表
	 * @param parentCode
	 *            父级编号
	 */
	private void initFriend(List<Office> sourceList, List<LayimFriendGroup> targetList, String parentCode) {
		// Each office in sourceList whose parent code equals parentCode becomes a group that is
		// appended to targetList, in list order.
		for (int i = 0; i < sourceList.size(); i++) {
			Office e = sourceList.get(i);
			if (parentCode != null && parentCode.equals(e.getParentCode())) {
				// 添加该组织结构分组
				LayimFriendGroup group = new LayimFriendGroup();
				group.setGroupname(e.getOfficeName());
				group.setId(e.getOfficeCode());
				targetList.add(group);

				// 添加用户列表
				User user = new User();
				Employee employee = new Employee();
				employee.setOfficeCode(e.getOfficeCode());
				// The office filter is set not to include child offices, and the user type is
				// fixed to "1" below.
				employee.getOffice().setIsQueryChildren(false);
				user.setEmployee(employee);
				user.setStatus(User.STATUS_NORMAL);
				user.setUserType("1");
				user.setMgrType("0");
				List<User> userList = userService.findAllList(user);

				List<LayimFriend> friendList = group.getList();
				for (User u : userList) {
					LayimFriend friend = new LayimFriend();
					friend.setUsername(u.getUserName());
					friend.setId(u.getUserCode());
					friend.setSign(StringUtils.defaultString(u.getSign(), ""));
					friend.setAvatar(StringUtils.defaultString(u.getPhoto(), ""));
					friend.setStatus("offline");
					friendList.add(friend);
				}
				group.setOnline(0); // 在线用户数，成员初始均为离线

				// 获取子节点列表
				for (int j = 0; j < sourceList.size(); j++) {
					Office child = sourceList.get(j);
					if (e.getId().equals(child.getParentCode())) {
						// 查询下级组织
						initFriend(sourceList, group.getFriend(), e.getId());
						break;
					}
				}
			}
		}
	}

	/**
	 * 初始化组数据
	 * 
	 * @param data
	 */
	public void initGroup(LayimInitData data) {
		MsgImGroup msgImGroup = new MsgImGroup();
		msgImGroup.setUserCode(data.getMine().getId());
		// The groups are looked up by the current user's code taken from data.getMine().
		List<MsgImGroup> list = msgImGroupService.findList(msgImGroup);
		for (MsgImGroup e : list) {
			LayimGroup g = new LayimGroup();
			g.setId(e.getGroupId());
			g.setGroupname(e.getGroupName());
			g.setAvatar(e.getGroupAvatar());
			data.getGroup().add(g);
		}
	}
	
	/**
	 * 获取群组成员
	 * @param msgImGroupUser
	 * @return
	 */
	public List<LayimGroupMember> findGroupUserList(MsgImGroupUser msgImGroupUser){
		List<LayimGroupMember> list = Lists.newArrayList();
		MsgImGroup msgImGroup = new MsgImGroup();
		msgImGroup.setGroupId(msgImGroupUser.getGroupId());
		// If the group or its owner is missing, the method returns an empty list.
		msgImGroup = msgImGroupService.get(msgImGroup);
		if(msgImGroup!=null && msgImGroup.getGroupOwner()!=null){
			// The owner is always listed first; the owner's details come from the user record and
			// the DAO signature, not from the membership rows.
			User u = UserUtils.get(msgImGroup.getGroupOwner());
			LayimGroupMember owner = new LayimGroupMember();
			owner.setUsername(u.getUserName());
			owner.setId(u.getUserCode());
			owner.setSign(StringUtils.defaultString(layimDao.getUserSign(u.getUserCode()), ""));
			owner.setAvatar(StringUtils.defaultString(u.getPhoto(), ""));
			list.add(owner);
			// 获取群组成员
			List<MsgImGroupUser> groupUserList = msgImGroupService.findGroupUserList(msgImGroupUser);
			for(MsgImGroupUser e:groupUserList){
				// 群组中的群主已经添加过，直接跳过
				if(msgImGroup.getGroupOwner().equals(e.getUserCode())) {
					continue;
				}
				LayimGroupMember m = new LayimGroupMember();
				m.setId(e.getUserCode());
				m.setUsername(e.getUserName());
				m.setAvatar(StringUtils.defaultString(e.getPhoto(), ""));
				m.setSign(StringUtils.defaultString(e.getSign(), ""));
				list.add(m);
			}
		}
		return list;
	}
	
	/**
	 * 设置用户签名
	 * @param userCode
	 * @param sign
	 */
	@Transactional(readOnly = false)
	public void updateUserSign(String userCode, String sign) {
		// The signature is written first and the cached user for that code is then cleared.
		layimDao.updateUserSign(userCode, sign);
		// 清除用户缓存
		UserUtils.clearCache(new User(userCode));
	}
	
}
