/*
 * Serves the file module's web endpoints: multipart upload with MD5-based instant upload, deletion
 * of user-file links and stored files, download or preview redirection, and list and page views.
 * Upload checks each part against the size and suffix limits in FileParms. It reuses an existing
 * FileEntity whose stored file still exists; otherwise it writes the part to disk, checks its real
 * content type, compresses it, passes it to FileUploadServiceExtend and saves it. It then records
 * a FileUser link for the current user. Most handlers answer with JSON strings, and the bean
 * exists only when miniService.enabled is false or absent.
 */
package cn.net.lanbeza.modules.file.web;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.mapper.JsonMapper;
import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.utils.ByteSizeUtils;
import cn.net.lanbeza.common.utils.DateUtils;
import cn.net.lanbeza.common.utils.FileUtils;
import cn.net.lanbeza.common.utils.SpringContextHolder;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.file.entity.FileEntity;
import cn.net.lanbeza.modules.file.entity.FileParms;
import cn.net.lanbeza.modules.file.entity.FileUser;
import cn.net.lanbeza.modules.file.entity.FileUserBiz;
import cn.net.lanbeza.modules.file.event.FileUploadCallback;
import cn.net.lanbeza.modules.file.service.FileService;
import cn.net.lanbeza.modules.file.service.FileUploadServiceExtend;
import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import com.google.common.collect.Maps;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * 文件上传Controller
 */
@Controller
@RequestMapping("${adminPath}/file")
@ConditionalOnProperty(name = "miniService.enabled",  havingValue = "false", matchIfMissing = true)
public class FileController extends BaseController {

	/**
	 * Database access for file entities, user-file links and business links, and image
	 * compression.
	 */
	@Autowired
	private FileService fileService;

	/**
	 * Decides whether a stored file exists, pushes files to the file service, adjusts links before
	 * saving and decides how downloads are served.
	 */
	@Autowired
	private FileUploadServiceExtend fileUploadServiceExtend;

	/**
	 * 上传功能
	 * @param fileParms
	 * @param request
	 * @param response
	 * @return map字符串，包含：result（true、false）；fileId；code;message；
	 */
	@ResponseBody 
	@RequestMapping("upload")
	public String upload(FileParms fileParms, HttpServletRequest request, HttpServletResponse response) {
		
		// Start time for the elapsed time shown in the message of a normal, non-instant upload.
		long startTime = System.currentTimeMillis(); // 获取开始时间
		
    	Map<String, String> resultMap = Maps.newHashMap();
    	
    	// Becomes "true" once a part passes the whole save path and is never reset; code stays
    	// "server" unless the size, suffix or content-type checks change it.
    	String result = "false";  // 返回结果
        String code = "server"; // 异常信息
    	String message = "";
    	
		//创建一个通用的多部分解析器.
		CommonsMultipartResolver resolver = new CommonsMultipartResolver(request.getSession().getServletContext());

		//判断 request 是否有文件上传,即多部分请求...
		if (resolver.isMultipart(request)) {

			// Chooses which suffix list applies; any other value, including null, falls back to
			// the general allowSuffixs.
			String uploadType = fileParms.getUploadType();
			String suffixs = "";
			if (FileParms.FILE_TYPE_IMAGE.equals(uploadType)) {
				suffixs = fileParms.getImageAllowSuffixs();
			} else if (FileParms.FILE_TYPE_MEDIA.equals(uploadType)) {
				suffixs = fileParms.getMediaAllowSuffixs();
			} else if (FileParms.FILE_TYPE_FILE.equals(uploadType)) {
				suffixs = fileParms.getFileAllowSuffixs();
			} else {
				suffixs = fileParms.getAllowSuffixs();
			}

			// Entries are compared exactly with "." plus the extension, so a list such as
			// ".jpg,.png" must include the dots to match fileSuffix below.
			String[] allowSuffixs = StringUtils.split(suffixs, ",");

			//转换成多部分request
			MultipartHttpServletRequest multiRequest = (MultipartHttpServletRequest)request;
			//取得request中的所有文件名
			Iterator<String> iter = multiRequest.getFileNames();

			// 遍历文件
			while (iter.hasNext()) {
				//取得上传文件
				MultipartFile file = multiRequest.getFile(iter.next());

				FileEntity fileEntity = new FileEntity();
				
				String fileName = "";
				boolean secondUpload = false;

				// An empty or unnamed part ends the whole loop with result "false"; later parts
				// are not processed.
				if (file == null || file.isEmpty() || file.getOriginalFilename() == null) {
				    // 没有所需的上传文件
					message = "没有所需的上传文件!";
					break;
				} else {
					fileName = file.getOriginalFilename().trim(); // 获取文件名

					// The MD5 is taken from the request parameters, not computed from the bytes
					// here; a blank value aborts the upload.
					String fileMd5 = fileParms.getFileMd5(); // 文件MD5
					if (!StringUtils.isNotBlank(fileMd5)) {
						// 文件错误
						message = "文件错误,请重试.";
						break;
					}

					// 查询md5库中是否有该文件
					fileEntity.setFileMd5(fileMd5);
					// When nothing matches, fileEntity keeps only the MD5 and is later saved as a
					// new record because its fileId is blank.
					List<FileEntity> fileEntityList = fileService.getFileList(fileEntity);

					// Only the first matching record is used.
					if (fileEntityList.size() > 0) {
						// 满足秒传，取第一个
						fileEntity = fileEntityList.get(0);
					}
					// 在判断一下是否存在
					if (StringUtils.isNotBlank(fileEntity.getFileId()) && fileUploadServiceExtend.fileExists(fileEntity)) {
						// 设置为秒传
						secondUpload = true;
					}

					// 参数配置
					long fileSize = file.getSize(); // 文件大小
					// Limits are checked even for instant uploads, so a known file still fails
					// when it breaks the current rules. Example: maxFileSize 10485760 and a 12 MB
					// part give code "exceed_size"; if the suffix is also disallowed, the suffix
					// message and "not_allow_type" overwrite it.
					long maxFileSize = fileParms.getMaxFileSize(); // 最大文件大小
					String fileSuffix = "." + FileUtils.getFileExtension(fileName); // 文件后缀名

					if (fileSize > maxFileSize || !ArrayUtils.contains(allowSuffixs, fileSuffix)) {
						// 文件不合法
						if (fileSize > maxFileSize) {
							message = "大小不能超过" + ByteSizeUtils.byteSize(maxFileSize);
							code = "exceed_size";
						}
						if (!ArrayUtils.contains(allowSuffixs, fileSuffix)) {
							if (FileParms.FILE_TYPE_IMAGE.equals(uploadType)) {
								message = "只能上传图片（"+suffixs+"）";
							} else if (FileParms.FILE_TYPE_MEDIA.equals(uploadType)) {
								message = "只能上传视频（"+suffixs+"）";
							} else if (FileParms.FILE_TYPE_FILE.equals(uploadType)) {
								message = "只能上传文档（"+suffixs+"）";
							} else {
								message = "格式不正确（"+suffixs+"）";
							}
							code = "not_allow_type";
						}
						break;
					}

					// Any exception below ends the loop with "上传错误!", leaving result "false" and
					// code "server".
					try {

						if (!secondUpload) {
							// 如果存在则秒传，如果不存在则添加对应的相关信息
							fileEntity.setFileSize(fileSize); // 文件大小
							fileEntity.setFilePath(fileParms.getRelativePath()); // 相对路径
							fileEntity.setFileMd5(fileMd5); // 文件md5
							fileEntity.setFileSuffix(fileSuffix); // 文件后缀
							fileEntity.setFileType(file.getContentType()); // 文件类型

							// 组装文件实体（已有记录而磁盘文件丢失时为更新）
							fileEntity.setIsNewRecord(StringUtils.isBlank(fileEntity.getFileId()));
							fileEntity.preInsert();
							
							// 上传至本地服务器
							File localFile = new File(fileParms.getAbsolutePath());
							if(!localFile.exists()) localFile.mkdirs();
							// The stored name is fileId plus suffix under the absolute path, e.g.
							// id "abc" with ".pdf" gives abc.pdf; directories are created first.
							localFile = new File(localFile, fileEntity.getFileId() + fileSuffix);
							file.transferTo(localFile);

							// When file.allowContentTypes is configured, the type detected from
							// the written bytes must appear in that comma list; otherwise the file
							// is deleted and the loop ends before any database save.
							String allowContentTypes = Global.getConfig("file.allowContentTypes"); // 文件类型限制
							if (StringUtils.isNotBlank(allowContentTypes)) {
								String realContentType = FileUtils.getRealContentType(localFile);
								if (!StringUtils.inString(realContentType, allowContentTypes.split(","))) {
									localFile.delete(); // 删除
									code = "not_allow_type";
									message = "文件格式不允许.";
									break;
								}
							}

							// 压缩图片
							fileService.compressImage(fileParms, localFile);

							// 上传至文件服务
							fileEntity.setFileParms(fileParms);
							// Order matters: the file is already on disk and compressed before
							// being handed on, and the record is saved only after this call
							// returns.
							fileUploadServiceExtend.uploadFile(fileEntity);

							// 存储至文件实体
							fileService.saveFile(fileEntity);

							// 上传成功回调
							try {
								// The callback is optional; its failures are logged and do not
								// fail the upload.
								FileUploadCallback callback = SpringContextHolder.getBean(FileUploadCallback.class);
								if (callback != null) {
									callback.uploadAfter(fileEntity, fileName, localFile);
								}
							} catch (Exception e) {
								logger.error("Error FileUploadCallback: " + e.getMessage(), e);
							}
						}

						// 存储文件关联
						FileUser fileUser = new FileUser(fileEntity);
						// Runs for both instant and normal uploads, so an instant upload still
						// creates a link for the current user.
						fileUser.setFileName(fileName); // 文件名
						fileUser.setFileCategory(uploadType); // 文件类别图片、视频、文档
						fileUser.setCreateBy(fileUser.getCurrentUser()); // 创建者
						fileUser.setStatus("0"); // 状态

						// 判断是否存在相关记录
						// 无则插入有则更新
						List<FileUser> fileUserList = fileService.findFileUserList(fileUser);
						// A matching existing link is reused and only its dirId and file
						// parameters are refreshed, so re-uploading does not add a duplicate link.
						if (fileUserList.size() > 0) {
							fileUser = fileUserList.get(0);
						}

						fileUser.setDirId(fileParms.getDirId());

						// 设置文件
						fileUser.getFileEntity().setFileParms(fileParms);

						// 保存前的扩展处理
						fileUploadServiceExtend.saveUploadFile(fileUser);

						fileService.saveFileUser(fileUser); // 保存用户文件关联

						// In a multi-part request a later part may still overwrite message or
						// break, but result and these map entries stay from this success.
						result = "true";
						// map 添加相关参数
						resultMap.put("fileId",fileEntity.getFileId());
						resultMap.put("fileUserId",fileUser.getFileUserId());
						resultMap.put("fileDownloadPath",fileEntity.getFileDownloadPath());
						resultMap.put("fileName",fileUser.getFileName()); // 文件名称

						if (secondUpload) {
							message = "秒传成功";
						} else {
							// Elapsed milliseconds, formatted by DateUtils.formatDateTime.
							message = "上传成功,用时" + DateUtils.formatDateTime(System.currentTimeMillis() - startTime);
						}
					} catch (Exception e) {
						message = "上传错误!";
						e.printStackTrace();
						break;
					}
				}
			}
		} else {
			// A non-multipart request is answered with result "false".
			message = "没有所需的上传文件!";
		}

		// 封装map 返回json
        resultMap.put("result", result);
        resultMap.put("code", code);
        resultMap.put("message", message);

        // result, code and message are always present; fileId, fileUserId, fileDownloadPath and
        // fileName appear only after a success.
        return JsonMapper.toJsonString(resultMap); // 返回json格式
	}

	/**
	 * 删除文件
	 * @param fileParms
	 * @param redirectAttributes
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "delFile")
	public String delFile(FileParms fileParms, RedirectAttributes redirectAttributes) {
		String fileUserId = fileParms.getFileUserId(); // 文件用户关联Id
		String fileId = fileParms.getFileId(); // 文件Id

		if (StringUtils.isBlank(fileUserId) || StringUtils.isBlank(fileId)) {
			return renderResult("false", "参数异常，文件不存在！");
		}

		User user = UserUtils.getUser();
		if (StringUtils.isBlank(user.getId())) {
			return renderResult("false", "请先登录！");
		}

		// 必须存在该条文件用户关联，且文件Id为该关联的文件
		FileUser fileUser = fileService.getFileUser(fileUserId);
		// Proceeds only when the link's creator code equals the logged-in user's code and the
		// given fileId is the link's file.
		if (fileUser != null && fileUser.getCreateByCode().equals(user.getUserCode())
				&& fileId.equals(fileUser.getFileEntity().getFileId())) {

			// 查询该文件是否在被使用（文件 和 业务的关联关系），如果被使用，不能删除，删除FileUser关联关系
			FileEntity fileEntity = fileService.getFile(new FileEntity(fileId));
			// 文件用户业务
			List<FileUserBiz> fubList = fileService.findFileUserBizListByFileEntity(fileEntity);
			// 文件用户
			List<FileUser> fuList = fileService.findFileUserListByFileEntity(fileUser);
			// With no business use: if the only link is this one, the file record, the link and
			// the disk file are removed; with several links only this link is removed; with none
			// the answer is "数据异常". With business use only this link is removed.
			if (fubList == null || fubList.size() <= 0) {
				// 当前文件没有被使用
				if (fuList != null && fuList.size() == 1) {
					FileUser fuTemp = fuList.get(0);
					// 当前文件用户关联没有被使用
					if (fuTemp.getFileUserId().equals(fileUserId)) {
						// 删除实体
						fileService.deleteFile(fileEntity);
						 // 删除用户文件关联
						fileService.deleteFileUser(fileUser);
						 // 删除本地文件
						FileUtils.deleteFile(fileEntity.getFileAbsolutePath());
					}
				} else if (fuList != null && fuList.size() > 1) {
					fileService.deleteFileUser(fileUser);
				} else {
					// 数据异常
					return renderResult("false", "数据异常！");
				}
			} else {
				// 文件被业务使用：只删除用户文件关联
				fileService.deleteFileUser(fileUser);
			}

			return renderResult("true", "删除文件成功！");
		} else {
			return renderResult("false", "只能删除本人上传的文件！");
		}
	}
	
	/**
	 * 删除文件Biz
	 * @param fileUserBiz
	 * @return
	 */
	@ResponseBody  // 返回json
	@RequestMapping(value = "delFileBiz")
	public String delFileBiz(FileUserBiz fileUserBiz) {

		// Answers success whenever the call returns without throwing.
		fileService.delFileUserBiz(fileUserBiz); // 删除文件关联
		
		return renderResult("true", "删除文件成功！");
	}


	/**
	 * 文件下载功能
	 * @param fileUserId 文件用户关联Id
	 * @param preview 预览参数，不为空时重定向到预览地址
	 * @param request
	 * @param response
	 * @return
	 * @throws ServletException
	 * @throws IOException
	 */
	@RequestMapping(value = {"/download/{fileUserId}", "/download/{fileUserId}.html"}, method = RequestMethod.GET)
	public String download(@PathVariable("fileUserId") String fileUserId, String preview, HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
	    
		String error = "";
	    
		if (StringUtils.isNotBlank(fileUserId)) {
	    	// 获取文件用户关联
	        FileUser fileUser = fileService.getFileUser(fileUserId);
	        if (fileUser != null && fileUser.getFileEntity() != null && fileUser.getFileEntity().getFileMd5() != null) {
	        	
	        	// 文件是否预览
	        	if (StringUtils.isNotBlank(preview)) {
	        		// 重定向到该地址（预览）
	        		String fileUrl = fileUser.getFileDownloadPath(); // 文件下载地址
	        		// Appends the preview parameter to the download path, e.g. "/f/a?x=1" becomes
	        		// "/f/a?x=1&preview=1" and "/f/a" becomes "/f/a?preview=1".
	        		String paramPrefix = StringUtils.contains(fileUrl, "?") ? "&" : "?"; // 参数前缀
	        		return "redirect:" + fileUrl + paramPrefix + "preview=" + preview; // 重定向地址
	        	}
	        	
	        	// 具体下载方式由 “业务实现类” 来处理
	        	String url = fileUploadServiceExtend.downFile(fileUser, request, response);
            	// "404" means missing, a blank value means the response was already written so no
            	// view is returned, and any other value is a redirect target.
            	if(!"404".equals(url)) {
	        		if(StringUtils.isNotBlank(url)) {
	        			// 重定向到该地址（下载）
			        	return "redirect:" + url;
	        		} else {
	        			return null;
	        		}
	        	}else {
	        		error = "文件不存在";
	        	}
	        	
	        } else {
	            // 文件找不到
	            error = "文件不存在";
	        }
	    } else {
	        // 参数异常
	        error = "参数异常";
	    }
		
		// 请求转发404页面
		if(error!=null){
			request.setAttribute("message", error);
			// Each failure path above sets error, so this forward runs for all of them.
			request.getRequestDispatcher("/WEB-INF/views/error/404.jsp").forward(request, response);
		}
		return null;
	}
	
	/**
	 * 根据业务ID查询该业务下所有的附件 返回json列表
	 * @param fileUserBiz
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "fileList")
	public String fileList(FileUserBiz fileUserBiz) {

		List<FileUserBiz> list = fileService.findListByBiz(fileUserBiz);
		
		// A null or empty list gives a "false" result instead of an empty JSON array.
		if (list != null && list.size() > 0) {
			return JsonMapper.toJsonString(list);
		}
		
		return renderResult("false", "没有附件");
	}

	/**
	 * 文件夹内的文件列表
	 * @param fileUser
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "fileEntityList")
	public String fileEntityList(FileUser fileUser, Model model) {

		// Only passes the bound entity to the page view.
		model.addAttribute("fileUser", fileUser);

		return "modules/file/fileEntityList";
	}

	/**
	 * 文件夹内的文件列表（分页返回json数据）
	 * @param fileUser
	 * @param request
	 * @param response
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "fileEntityListData")
	public Page<FileUser> listData(FileUser fileUser, HttpServletRequest request, HttpServletResponse response) {

		// Serialized as JSON through @ResponseBody; the page object is built from the current
		// request and response.
		return fileService.findFileEntityPage(new Page<FileUser>(request, response),fileUser);
	}

	/**
	 * 文件上传直传页面
	 * @param fileUser 文件用户业务实体
	 * @return
	 */
	@RequestMapping(value = "fileUpload")
	public String fileUpload(FileUser fileUser, Model model) {

		model.addAttribute("fileUser", fileUser);

		return "modules/file/fileUpload";
	}

	/**
	 * 文件上传直传页面文件上传保存
	 * @param fileUser
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "fileUploadSave")
	public String fileUploadSave(FileUser fileUser) {

		// Links the given FileUser under the business type "fileUser", through
		// FileService.getInstance() rather than the injected field.
		FileUserBiz fileUserBiz = new FileUserBiz("fileUser",fileUser);
		FileService.getInstance().saveFileUserBiz(fileUserBiz);

		return renderResult("true", "文件上传成功！");
	}

	/**
	 * 删除文件上传直传页面，删除已选的多个文件
	 * @param fileUser
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "delFileUpload")
	public String delFileUpload(FileUser fileUser) {

		// 删除文件（逗号分隔的多个）
		for (String fileUserId : StringUtils.split(fileUser.getFileUserId(), ",")) {
			// Each comma-separated id removes only its link; file records and stored files are
			// left in place.
			fileService.deleteFileUser(new FileUser(fileUserId));
		}

		return renderResult("true", "删除成功！");
	}

	/**
	 * 文件移动目录（选择文件进行移动）
	 * @param fileUser 文件用户关联实体
	 * @return
	 */
	@RequestMapping(value = "fileMove")
	public String fileMove(FileUser fileUser, Model model) {

		model.addAttribute("fileUser", fileUser);

		return "modules/file/fileMove";
	}

	/**
	 * 保存文件移动目录
	 * @param fileUser 文件用户关联实体
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "fileMoveSave")
	public String fileMoveSave(FileUser fileUser) {

		// 所选文件移动目录
		fileService.updateFileDir(fileUser);

		// Answers success whenever updateFileDir returns without throwing.
		return renderResult("true", "文件移到成功！");
	}
	
}
