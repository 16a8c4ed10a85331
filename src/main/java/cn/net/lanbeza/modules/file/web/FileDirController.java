/*
 * Spring MVC controller for the file directory tree: list page and data, form, save, delete,
 * enable and disable, tree data, a parent-code repair action and a per-user edit check. Every
 * handler's FileDir argument starts from the @ModelAttribute get method, which loads the record by
 * dirId, and request parameters are then bound onto it. Several handlers stamp the current user
 * and an isAdmin flag ("true" for admins, empty otherwise) on the query object before calling
 * FileDirService. Save, disable, enable and their cascading forms refuse in demo mode, and
 * mutating handlers answer with a renderResult string. The controller is active only when
 * miniService.enabled is "false" or missing.
 */
package cn.net.lanbeza.modules.file.web;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.utils.IdGen;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.file.dao.FileDirRoleDao;
import cn.net.lanbeza.modules.file.entity.FileDir;
import cn.net.lanbeza.modules.file.entity.FileDirRole;
import cn.net.lanbeza.modules.file.service.FileDirService;
import cn.net.lanbeza.modules.sys.entity.Role;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 文件目录管理Controller
 * */
@Controller
@RequestMapping(value = "${adminPath}/file/fileDir")
@ConditionalOnProperty(name="miniService.enabled",havingValue="false",matchIfMissing=true)
public class FileDirController extends BaseController{
	@Autowired
	private FileDirService fileDirService;
	@Autowired
	private FileDirRoleDao fileDirRoleDao;
	
	/**
	 * Runs before every handler here; its result becomes the FileDir parameter, onto which request
	 * parameters are then bound.
	 */
	@ModelAttribute
	public FileDir get(String dirId, boolean isNewRecord) {
		return fileDirService.get(dirId, isNewRecord);
	}
	
	@RequiresPermissions("file:fileDir:view")
	@RequestMapping(value = {"list", ""})
	public String list(FileDir fileDir, Model model) {
		model.addAttribute("fileDir", fileDir);
		return "modules/file/fileDirList";
	}
	
	/**
	 * 获取文件目录管理数据
	 * */
	@RequiresPermissions("file:fileDir:view")
	@ResponseBody
	@RequestMapping(value = "listData")
	public List<FileDir> listData(FileDir fileDir) {
		// The current user and the admin flag below are carried on the query object so
		// FileDirService can scope the returned rows.
		fileDir.setCreateBy(UserUtils.getUser());
		// With no parent given, the listing starts from the top level under ROOT_CODE.
		if(StringUtils.isBlank(fileDir.getParentCode())){
			fileDir.setParentCode(FileDir.ROOT_CODE);
		}
		// A name or office search drops the parent restriction, so matches from any depth are
		// returned rather than only direct children.
		if(StringUtils.isNotBlank(fileDir.getDirName()) || (fileDir.getOffice() != null && StringUtils.isNotBlank(fileDir.getOffice().getOfficeCode()))){
			fileDir.setParentCode(null);
		}
		if(UserUtils.getUser().isAdmin()){
			fileDir.setIsAdmin("true");
		}else{
			fileDir.setIsAdmin("");
		}
		List<FileDir> list = null;
		// A dirId in the request short-cuts the query: only that directory, reloaded through
		// get(dirId, false), is returned as a one-element list.
		if(StringUtils.isNotBlank(fileDir.getDirId())){
			list = Lists.newArrayList(get(fileDir.getDirId(),false));
		}else{
			list = fileDirService.findList(fileDir);
		}
		return list;
	}
	
	/**
	 * 查看，增加，编辑文件目录管理表单页面
	 * */
	@RequiresPermissions("file:fileDir:view")
	@RequestMapping(value = "form")
	public String form(FileDir fileDir, Model model) {
		// A parent id is resolved to the full parent entity; otherwise the new entry is placed
		// under ROOT_CODE.
		if (fileDir.getParent() != null  && StringUtils.isNotBlank(fileDir.getParent().getDirId())){
			fileDir.setParent(fileDirService.get(fileDir.getParent().getDirId()));
		}else{
			fileDir.setParentCode(FileDir.ROOT_CODE);
		}
		// A new record gets a sort value 30 above the current maximum (max 60 gives 90), plus its
		// id and isNewRecord=true, so the later save inserts under that id.
		if(StringUtils.isBlank(fileDir.getDirId())){
			fileDir.setSorts(fileDirService.getMaxSort(fileDir)+30);
			fileDir.setDirId(IdGen.nextId());
			fileDir.setIsNewRecord(true);
		}
		if(UserUtils.getUser().isAdmin()){
			fileDir.setIsAdmin("true");
			// The view receives "isAdmin" as "" for admins and "required" for everyone else.
			model.addAttribute("isAdmin", "");
		}else{
			fileDir.setIsAdmin("");
			model.addAttribute("isAdmin", "required");
		}
		model.addAttribute("fileDir", fileDir);
		return "modules/file/fileDirForm";
	}

	/**
	 * 文件目录管理保存
	 * */
	@RequiresPermissions("file:fileDir:edit")
	@ResponseBody
	@RequestMapping(value = "save")
	public String save(FileDir fileDir) {
		if (Global.isDemoMode()){
			return renderResult("false", "演示模式，不允许操作！");
		}
		StringBuilder message=new StringBuilder();
		if (!beanValidator(message, fileDir)){
			return renderResult("false", message.toString());
		}
		// Read before save so the role copy below runs only for a directory that was new in this
		// request.
		Boolean isNewRecord = fileDir.getIsNewRecord();
		fileDirService.save(fileDir);
		// A new directory below the top level inherits its parent's role rows: each row found
		// under the parent code is given the new dirId and inserted again.
		if(isNewRecord && !FileDir.ROOT_CODE.equals(fileDir.getParentCode())){
			//查询分组下面的权限
			FileDirRole fileDirRole = new FileDirRole();
			fileDirRole.setDirId(fileDir.getParentCode());
			List<FileDirRole> list = fileDirRoleDao.findList(fileDirRole);
			for(FileDirRole r : list){
				r.setDirId(fileDir.getDirId());
				fileDirRoleDao.insert(r);
			}
		}
		return renderResult("true", "保存文件目录管理成功");
	}
	
	/**
	 * 文件目录管理删除
	 * */
	@RequiresPermissions("file:fileDir:edit")
	@ResponseBody
	@RequestMapping(value = "delete")
	public String delete(FileDir fileDir) {
		// Deletion is refused when the service finds files in this directory or its
		// subdirectories.
		boolean hasFiles = fileDirService.findFile(fileDir); 
		if(hasFiles){
			return renderResult("false", "该文件夹或子文件夹中存在文件，不可删除！");
		}else{
			fileDirService.delete(fileDir);
		}
		return renderResult("true", "删除文件目录管理成功！");
	}
	
	/**
	 * 文件目录管理停用
	 * */
	@RequiresPermissions("file:fileDir:disable")
	@ResponseBody
	@RequestMapping(value = "disable")
	public String disable(FileDir fileDir) {
		if (Global.isDemoMode()){
			return renderResult("false", "演示模式，不允许操作！");
		}
		/* 查询下级未停用的实体 */
		List<FileDir> fileDirList = fileDirService.getEnabledList(fileDir);
		if(fileDirList!=null&&fileDirList.size()>0) {
			return  renderResult("false", "文件目录管理包含未停用的，请先停用子节点！");
		}
		fileDirService.disable(fileDir);
		return renderResult("true", "停用文件目录管理成功");
	}
	
	/**
	 * 文件目录管理级联停用
	 * */
	@RequiresPermissions("file:fileDir:disable")
	@ResponseBody
	@RequestMapping(value = "disableByGroup")
	public String disableByGroup(FileDir fileDir) {
		if (Global.isDemoMode()){
			return renderResult("false", "演示模式，不允许操作！");
		}
		/* 停用下级未停用的实体 */
		fileDirService.disableByGroup(fileDir);
		return renderResult("true", "停用文件目录管理及子成功");
	}
	
	/**
	 * 文件目录管理启用
	 * */
	@RequiresPermissions("file:fileDir:enable")
	@ResponseBody
	@RequestMapping(value = "enable")
	public String enable(FileDir fileDir) {
		if (Global.isDemoMode()){
			return renderResult("false", "演示模式，不允许操作！");
		}
		fileDirService.enable(fileDir);
		return renderResult("true", "启用文件目录管理成功");
	}
	
	/**
	 * 文件目录管理级联启用
	 * */
	@RequiresPermissions("file:fileDir:enable")
	@ResponseBody
	@RequestMapping(value = "enableByGroup")
	public String enableByGroup(FileDir fileDir) {
		if (Global.isDemoMode()){
			return renderResult("false", "演示模式，不允许操作！");
		}
		/* 启用下级实体 */
		fileDirService.enableByGroup(fileDir);
		return renderResult("true", "启用文件目录管理及子成功");
	}
	
	/**
	 * 树形目录数据加载
	 * @param extCode 排除的目录编号
	 * @param response
	 * @param globalId
	 * @param typex
	 * @return
	 */
	@RequiresPermissions("user")
	@ResponseBody
	@RequestMapping(value = "treeData")
	public List<Map<String, Object>> treeData(String extCode, HttpServletResponse response,String globalId,String typex) {
		List<Map<String, Object>> mapList = Lists.newArrayList();
		FileDir fileDir = new FileDir();
		fileDir.setGlobalId(globalId);
		fileDir.setCreateBy(UserUtils.getUser());
		if(UserUtils.getUser().isAdmin()){
			fileDir.setIsAdmin("true");
		}else{
			fileDir.setIsAdmin("");
		}
		List<FileDir> list = fileDirService.findList(fileDir);
		// Only directories with status "0" are emitted, and when extCode is set, that directory
		// and its descendants are skipped: parentCodes "0,3,5," contains ",5,", so with extCode
		// "5" that entry is excluded.
		for (int i=0; i<list.size(); i++){
			FileDir e = list.get(i);
			// 过滤被排除的编号（若编号为空，或者编号不相等且父ID中不包含排除的编号，则允许）
			if ((StringUtils.isBlank(extCode) || (extCode!=null&&!extCode.equals(e.getDirId()) && e.getParentCodes().indexOf(","+extCode+",")==-1))){
				if (e.getStatus().equals("0")){
					Map<String, Object> map = Maps.newHashMap();
					map.put("id", e.getDirId());
					map.put("pId", e.getParentCode());
					map.put("pIds", e.getParentCodes());
					map.put("name", e.getDirName());
					map.put("isEdit", e.getIsEdit());
					mapList.add(map);
				}
			}
		}
		return mapList;
	}
	
	/**
	 * 数据修复
	 */
	@RequiresPermissions("file:fileDir:edit")
	@ResponseBody
	@RequestMapping(value = "dataFix")
	public String dataFix() {
		fileDirService.updateFixParentCodes();
		return renderResult("true", "数据修复成功");
	}
	
	/**
	 * 目录和文件首页
	 * @param fileDir
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "dirFileIndex")
	public String dirFileIndex(FileDir fileDir, Model model) {
		model.addAttribute("fileDir", fileDir);
		return "modules/file/dirFileIndex";
	}
	
	/**
	 * 用户匹配目录权限 : 判断当前用户是否可编辑目录
	 * @param fileDir
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "userDirRead")
	public String userDirRead(FileDir fileDir){
		// Answers "edit" for admins or when the service finds a match for the user's roles, and ""
		// otherwise.
		String flag = "";
		if(UserUtils.getUser().isAdmin()){
			flag = "edit";	
		}else{
			List<Role> roleList = UserUtils.getUser().getRoleList();
			String roleString = "";
			// Role codes are joined with a trailing comma, so roles a and b give "a,b,", which is
			// passed to the service in the dirName field.
			for(Role r : roleList){
				roleString += r.getRoleCode() + ",";
			}
			fileDir.setDirName(roleString);
			List<FileDir> list = fileDirService.userDirRead(fileDir);
			if(list.size() > 0){
				flag = "edit";
			}
		}
		return flag;
	}
}
