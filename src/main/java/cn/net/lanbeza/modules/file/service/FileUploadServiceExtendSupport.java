/*
 * Supplies default behaviour for the upload extension hooks, with files kept on local disk.
 * Existence checks and downloads read the entity's absolute path; the upload hook and the editor
 * hook do nothing. After an upload record is saved, each thumbnail size listed in the upload
 * parameters is made by copying the stored file beside it and shrinking the copy through the
 * FileService singleton, which needs the Spring context to be up.
 */
package cn.net.lanbeza.modules.file.service;

import cn.net.lanbeza.common.ueditor.define.State;
import cn.net.lanbeza.common.utils.FileUtils;
import cn.net.lanbeza.common.utils.ObjectUtils;
import cn.net.lanbeza.modules.file.entity.FileEntity;
import cn.net.lanbeza.modules.file.entity.FileUser;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 扩展支持
 */
public class FileUploadServiceExtendSupport implements FileUploadServiceExtend {
	protected Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	public boolean fileExists(FileEntity fileEntity) {
		String path = fileEntity.getFileAbsolutePath();
		File localFile = new File(path);
		return localFile.exists();
	}

	/**
	 * 执行文件上传
	 */
	@Override
	public void uploadFile(FileEntity fileEntity) {
	}

	/**
	 * 固态化文件信息
	 */
	@Override
	public void saveUploadFile(FileUser fileUpload) {
		FileEntity fileEntity = fileUpload.getFileEntity();
		if (fileEntity.getFileParms()!=null){
			String thumbnails = fileEntity.getFileParms().getThumbnails();
			if (StringUtils.isNotBlank(thumbnails)){
				// thumbnails is a comma-separated list of WIDTHxHEIGHT entries. For example,
				// "100x100,200x150" yields files ending .100x100.jpg and .200x150.jpg next to the
				// original, and entries that do not split into exactly two parts on "x" are
				// skipped.
				String[] thumbs = StringUtils.split(thumbnails, ",");
				if (thumbs!=null){
					String filePath = fileEntity.getFileAbsolutePath();
					for (String thumb:thumbs){
						String[] size = StringUtils.split(thumb, "x");
						if (size!=null && size.length==2){
							String outFileName = filePath + "." + thumb +".jpg";
							//先备份原始文件
							if (FileUtils.copyFileCover(filePath, outFileName, false)){
								logger.debug("生成缩略图："+outFileName);
								FileService.getInstance().compressImage(new File(outFileName),ObjectUtils.toInteger(size[0]),ObjectUtils.toInteger(size[1]),"jpg");
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 固态化文件信息
	 * @param physicalPath 本地图片路径
	 */
	@Override
	public void saveUploadFileByUeditor(String physicalPath, State state) {
	}

	/**
	 * 获取文件url
	 */
	public String getFileUrl(FileUser fileUpload){
		return fileUpload.getFileEntity().getFileDownloadPath();
	}
	
	/**
	 * 下载文件
	 */
	public String downFile(FileUser fileUpload, HttpServletRequest request, HttpServletResponse response){
		FileEntity fileEntity = fileUpload.getFileEntity();
		File file = new File(fileEntity.getFileAbsolutePath());
		// Returns "404" when the stored file is missing and null after streaming it, so the caller
		// can tell the two apart.
		if (file.exists()){
			FileUtils.downFile(file, request, response, fileUpload.getFileName());
		}else{
			return "404";
		}
		return null;
	}
	
	
}
