/*
 * Spring MVC controller for file shares: list page, paged list data, form, save and delete. The
 * @ModelAttribute get method loads the share by shareId before each handler, and request
 * parameters are bound onto it. The list query is scoped to the current user according to
 * shareType before FileUserShareService pages it. Save runs bean validation first, and save and
 * delete answer through renderResult. Active only when miniService.enabled is "false" or missing.
 */
package cn.net.lanbeza.modules.file.web;

import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.file.entity.FileUserShare;
import cn.net.lanbeza.modules.file.service.FileUserShareService;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import javax.servlet.http.HttpServletRequest;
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
 * 文件分享Controller
 * */
@Controller
@RequestMapping(value = "${adminPath}/file/fileUserShare")
@ConditionalOnProperty(name="miniService.enabled",havingValue="false",matchIfMissing=true)
public class FileUserShareController extends BaseController{
	@Autowired
	private FileUserShareService fileUserShareService;
	
	/**
	 * Runs before every handler; the loaded or new share becomes the FileUserShare parameter of
	 * each handler.
	 */
	@ModelAttribute
	public FileUserShare get(String shareId, boolean isNewRecord) {
		return fileUserShareService.get(shareId, isNewRecord);
	}
	
	@RequiresPermissions("file:fileUserShare:view")
	@RequestMapping(value = {"list", ""})
	public String list(FileUserShare fileUserShare, Model model) {
		model.addAttribute("fileUserShare", fileUserShare);
		return "modules/file/fileUserShareList";
	}
	
	/**
	 * 获取文件分享数据
	 * */
	@RequiresPermissions("file:fileUserShare:view")
	@ResponseBody
	@RequestMapping(value = "listData")
	public Page<FileUserShare> listData(FileUserShare fileUserShare, HttpServletRequest request, HttpServletResponse response, Model model) {
		// Type "0" filters by createBy being the current user and type "1" by the user field being
		// the current user; any other type adds no user filter.
		if("0".equals(fileUserShare.getShareType())){
			fileUserShare.setCreateBy(UserUtils.getUser());
		}else if("1".equals(fileUserShare.getShareType())){
			fileUserShare.setUser(UserUtils.getUser());
		}
		return fileUserShareService.findPage(new Page<FileUserShare>(request, response), fileUserShare); 
	}
	
	/**
	 * 查看，增加，编辑文件分享表单页面
	 * */
	@RequiresPermissions("file:fileUserShare:view")
	@RequestMapping(value = "form")
	public String form(FileUserShare fileUserShare, Model model) {
		model.addAttribute("fileUserShare", fileUserShare);
		return "modules/file/fileUserShareForm";
	}

	/**
	 * 文件分享保存
	 * */
	@RequiresPermissions("file:fileUserShare:edit")
	@ResponseBody
	@RequestMapping(value = "save")
	public String save(FileUserShare fileUserShare) {
		StringBuilder message=new StringBuilder();
		// Validation failures return the collected messages and nothing is saved.
		if (!beanValidator(message, fileUserShare)){
			return renderResult("false", message);
		}
		fileUserShareService.save(fileUserShare);
		return renderResult("true", "保存文件分享成功！");
	}
	
	/**
	 * 文件分享删除
	 * */
	@RequiresPermissions("file:fileUserShare:edit")
	@ResponseBody
	@RequestMapping(value = "delete")
	public String delete(FileUserShare fileUserShare) {
		fileUserShareService.delete(fileUserShare);
		return renderResult("true", "删除文件分享成功！");
	}
}
