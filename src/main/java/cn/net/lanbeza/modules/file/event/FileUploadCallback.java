/*
 * Declares a hook that runs after an upload, given the stored file record, a name and the local
 * file.
 */
package cn.net.lanbeza.modules.file.event;

import cn.net.lanbeza.modules.file.entity.FileEntity;

import java.io.File;

/**
 * 文件上传 事件回调
 */
public interface FileUploadCallback  {

	void uploadAfter(FileEntity fileEntity, String name, File localFile);
	
}
