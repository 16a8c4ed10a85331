/*
 * Registers a Spring service whose upload hook does nothing, so calling it after an upload has no
 * effect.
 */
package cn.net.lanbeza.modules.file.event;

import cn.net.lanbeza.modules.file.entity.FileEntity;

import java.io.File;

import org.springframework.stereotype.Service;

/**
 * 文件上传 事件回调
 */
@Service
public class FileUploadCallbackSupport implements FileUploadCallback  {

	public void uploadAfter(FileEntity fileEntity, String name, File localFile){}
	
}
