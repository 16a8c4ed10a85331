/*
 * MyBatis mapper for messages on the "default" data source; it keeps the inherited CRUD calls and
 * adds user lookups. Each lookup takes a Message carrying the codes to match, and isExists returns
 * a count that MessageService compares with 0.
 */
package cn.net.lanbeza.modules.msg.dao;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.msg.entity.Message;
import cn.net.lanbeza.modules.sys.entity.User;

import java.util.List;

/**
 * 消息DAO接口
 *
 */
@MyBatisDao(dataSourceName = "default")
public interface MessageDao extends CrudDao<Message> {
	List<User> findAllUserList(Message message);
	List<User> findUserByUserCodes(Message message);
	List<User> findUserByOfficeCodes(Message message);
	List<User> findUserByRoleCodes(Message message);
	List<User> findUserByPostCodes(Message message);
	int isExists(String  id);
}
