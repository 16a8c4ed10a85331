package cn.net.lanbeza.modules.file.service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import cn.net.lanbeza.common.ueditor.define.State;
import cn.net.lanbeza.modules.file.entity.FileEntity;
import cn.net.lanbeza.modules.file.entity.FileUser;

/**
 * 文件上传扩展接口（默认实现FileUploadServiceExtendSupport，由FileAutoConfiguration注册）
 */
public interface FileUploadServiceExtend {

	/**
	 * 文件是否已存在（秒传判断）
	 */
	boolean fileExists(FileEntity fileEntity);

	/**
	 * 执行文件上传（如上传到文件服务）
	 */
	void uploadFile(FileEntity fileEntity);

	/**
	 * 保存文件用户关联之前的处理（如生成缩略图）
	 */
	void saveUploadFile(FileUser fileUser);

	/**
	 * 富文本编辑器上传之后的处理
	 */
	void saveUploadFileByUeditor(String physicalPath, State state);

	/**
	 * 文件访问地址
	 */
	String getFileUrl(FileUser fileUser);

	/**
	 * 下载文件：已输出返回null，文件不存在返回"404"，否则返回重定向地址
	 */
	String downFile(FileUser fileUser, HttpServletRequest request, HttpServletResponse response);
}
