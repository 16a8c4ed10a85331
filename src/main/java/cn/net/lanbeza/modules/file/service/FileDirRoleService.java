/*
 * Manages which file directories a role may reach, on top of the generic CRUD service, with writes
 * in writable transactions and reads in read-only ones. Saving a role's grants replaces them: the
 * role's existing rows are deleted, then the submitted directory ids are inserted in lists of up
 * to 100. The grouped view loads every directory group, then attaches to each group its
 * directories and the role's codes within it, and puts the groups on the passed-in object. The
 * bean exists only when miniService.enabled is false or unset.
 */
package cn.net.lanbeza.modules.file.service;

import cn.net.lanbeza.common.callback.MethodCallback;
import cn.net.lanbeza.common.collect.ListUtils;
import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.service.CrudService;
import cn.net.lanbeza.modules.file.dao.FileDirRoleDao;
import cn.net.lanbeza.modules.file.entity.DirGroup;
import cn.net.lanbeza.modules.file.entity.FileDir;
import cn.net.lanbeza.modules.file.entity.FileDirRole;

import java.util.List;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 角色文件目录支持
 */
@Service
@Transactional(readOnly = true)
@ConditionalOnProperty(name="miniService.enabled",havingValue="false",matchIfMissing=true)
public class FileDirRoleService extends CrudService<FileDirRoleDao, FileDirRole> {

	public FileDirRole get(FileDirRole fileDirRole) {
		return super.get(fileDirRole);
	}
	
	public List<FileDirRole> findList(FileDirRole fileDirRole) {
		return super.findList(fileDirRole);
	}
	
	public Page<FileDirRole> findPage(Page<FileDirRole> page, FileDirRole fileDirRole) {
		return super.findPage(page, fileDirRole);
	}
	
	@Transactional(readOnly = false)
	public void save(final FileDirRole fileDirRole) {
		final String type = fileDirRole.getCtrlType();
		// Deleting first makes the save a full replacement of the role's grants rather than a
		// merge with the old ones.
		dao.deleteByRole(fileDirRole); //第一步：清空现有权限
		List<String> list = fileDirRole.getFileDirIds();
		// 第二步：在空权限下，授新权限
		ListUtils.pageList(list, 100, new MethodCallback(){
			@Override
			public void execute(Object... objs) {
				// The callback gets a sublist of ids in objs[0]; a fresh entity carries it with
				// the role and the control type, which was read before the deletion.
				FileDirRole e = new FileDirRole();
				e.setRole(fileDirRole.getRole());
				e.setFileDirIds((List<String>)objs[0]);
				e.setCtrlType(type);
				dao.insertBatch(e);
				
			}}
		);
	}
	
	@Transactional(readOnly = false)
	public void delete(FileDirRole fileDirRole) {
		super.delete(fileDirRole);
	}

	/**
	 * 获取文件分组
	 */
	public FileDirRole getGroupDirRole(FileDirRole fileDirRole) {
		//获取所有分组
		List<DirGroup> groupList = dao.findDirGroupList(new DirGroup());
		
		//每个分组下所有文件目录及文件目录对应用户拥有的权限
		for(DirGroup dirGroup : groupList) {
			//获取文件分组下所有文件目录
			FileDir fileDir = new FileDir();
			fileDir.setDirGroup(dirGroup);
			// The same fileDirRole serves as the query for every group, and its group is
			// overwritten on each pass, so after the loop it holds the last group.
			fileDirRole.setDirGroup(dirGroup);
			dirGroup.setFileDirList(dao.findFileDirByGroup(fileDir));
			//获取用户文件目录权限
			dirGroup.setFileDirCodes(dao.findRoleDir(fileDirRole));
		}
		fileDirRole.setGroupList(groupList);
		return fileDirRole;
	}
}
