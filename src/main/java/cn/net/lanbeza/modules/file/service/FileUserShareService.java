/*
 * Records which users a file has been shared with, using the generic CRUD service. Saving expands
 * the comma-separated file ids and user codes into one share per pair, with the current user as
 * creator. Each pair is looked up first, so an existing share is saved again rather than
 * duplicated. The bean exists only when miniService.enabled is false or unset.
 */
package cn.net.lanbeza.modules.file.service;

import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.service.CrudService;
import cn.net.lanbeza.modules.file.dao.FileUserShareDao;
import cn.net.lanbeza.modules.file.entity.FileUserShare;
import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import java.util.List;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 文件用户分享表
 */
@Service
@Transactional(readOnly = true)
@ConditionalOnProperty(name="miniService.enabled",havingValue="false",matchIfMissing=true)
public class FileUserShareService extends CrudService<FileUserShareDao, FileUserShare> {

	public FileUserShare get(FileUserShare fileUserShare) {
		return super.get(fileUserShare);
	}
	
	public List<FileUserShare> findList(FileUserShare fileUserShare) {
		return super.findList(fileUserShare);
	}
	
	public Page<FileUserShare> findPage(Page<FileUserShare> page, FileUserShare fileUserShare) {
		return super.findPage(page, fileUserShare);
	}
	
	@Transactional(readOnly = false)
	public void save(FileUserShare fileUserShare) {
		// The two lists are split on commas and combined pairwise, so files "f1,f2" and users
		// "u1,u2,u3" give six lookups and six saves.
		for(String fileUserId : fileUserShare.getFileUserId().split(",")) {
			for(String userCode : fileUserShare.getUser().getUserCode().split(",")) {
				FileUserShare share = new FileUserShare();
				share.setFileUserId(fileUserId);
				User user = new User();
				user.setUserCode(userCode);
				share.setUser(user);
				share.setCreateBy(UserUtils.getUser());
				FileUserShare shareUpdate = dao.get(share);
				// A found share goes back to the base save as the DAO returned it, without the
				// creator set on the new object.
				if(null != shareUpdate) {
					super.save(shareUpdate);
				} else {
					super.save(share);
				}
			}
		}
		
	}
	
	@Transactional(readOnly = false)
	public void delete(FileUserShare fileUserShare) {
		super.delete(fileUserShare);
	}
	
}
