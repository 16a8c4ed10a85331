/*
 * Stores uploaded files and the records around them: a physical file row identified by MD5, a
 * per-user file row, and links from that row to business keys. save hashes the upload and reuses
 * an existing physical row whose file is still on disk. Otherwise it copies the file to the row's
 * absolute path and inserts or updates the row, then finds or creates the user row and adds a
 * business link if none matches. Image compression resizes an image in place with Thumbnailator. A
 * static holder exposes the Spring bean to code that is not injected, so it needs a started Spring
 * context.
 */
package cn.net.lanbeza.modules.file.service;

import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.security.Digests;
import cn.net.lanbeza.common.service.BaseService;
import cn.net.lanbeza.common.service.ServiceException;
import cn.net.lanbeza.common.utils.Encodes;
import cn.net.lanbeza.common.utils.FileUtils;
import cn.net.lanbeza.common.utils.IdGen;
import cn.net.lanbeza.common.utils.SpringContextHolder;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.modules.file.dao.FileEntityDao;
import cn.net.lanbeza.modules.file.dao.FileUserBizDao;
import cn.net.lanbeza.modules.file.dao.FileUserDao;
import cn.net.lanbeza.modules.file.entity.FileEntity;
import cn.net.lanbeza.modules.file.entity.FileParms;
import cn.net.lanbeza.modules.file.entity.FileUser;
import cn.net.lanbeza.modules.file.entity.FileUserBiz;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import net.coobird.thumbnailator.Thumbnails;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
@ConditionalOnProperty(name="miniService.enabled",havingValue="false",matchIfMissing=true)
public class FileService extends BaseService {
	
	@Autowired
	private FileEntityDao fileEntityDao;
	
	@Autowired
	private FileUserDao fileUserDao;
	
	@Autowired
	private FileUserBizDao fileUserBizDao;
	
	@Autowired
	private FileUploadServiceExtend fileUploadServiceExtend;

	/**
	 * Holder idiom: the bean is fetched from the Spring context on the first getInstance call, and
	 * JVM class initialisation runs that fetch once.
	 */
	private static final class FileServiceHolder { 
		private static final FileService INSTANCE = SpringContextHolder.getBean(FileService.class); 
	}
	
	public static FileService getInstance() {
		return FileServiceHolder.INSTANCE; 
	}
	
	/**
	 * 获取实体
	 */
	public FileEntity getFile(FileEntity fileEntity) {
		return fileEntityDao.get(fileEntity);
	}
	
	/**
	 * 获取实体列表
	 */
	public List<FileEntity> getFileList(FileEntity fileEntity) {
		return fileEntityDao.findList(fileEntity);
	}
	
	/**
	 * 保存实体
	 * @param fileEntity
	 */
	@Transactional(readOnly = false)
	public void saveFile(FileEntity fileEntity) {
        if (fileEntity.getIsNewRecord()){  
        	fileEntity.preInsert();
        	fileEntityDao.insert(fileEntity);
        } else {
        	fileEntity.preUpdate();
        	fileEntityDao.update(fileEntity);
        }
	}
	
	/**
	 * 删除实体
	 */
	@Transactional(readOnly = false)
	public void deleteFile(FileEntity fileEntity) {
		fileEntity.preUpdate();
		fileEntityDao.delete(fileEntity);
	}
	
	public FileUser getFileUser(String fileUserId) {
		return fileUserDao.get(new FileUser(fileUserId));
	}
	
	public List<FileUser> findFileUserList(FileUser fileUser) {
		return fileUserDao.findList(fileUser);
	}
	
	public List<FileUser> findFileUserListByFileEntity(FileUser fileUser) {
		return fileUserDao.findListByFileEntity(fileUser);
	}
	
	/**
	 * 保存实体
	 * @param fileUser
	 */
	@Transactional(readOnly = false)
	public void saveFileUser(FileUser fileUser) {
        if (fileUser.getIsNewRecord()){  
        	fileUser.preInsert();
        	fileUserDao.insert(fileUser);
        } else {
        	fileUser.preUpdate();
        	fileUserDao.update(fileUser);
        }
	}
	
	/**
	 * 删除实体
	 */
	@Transactional(readOnly = false)
	public void deleteFileUser(FileUser fileUser) {
		fileUser.preUpdate();
		fileUserDao.delete(fileUser);
	}
	
	/**
	 * 查找FileUserBiz列表
	 */
	public List<FileUserBiz> findFileUserBizListByFileEntity(FileEntity fileEntity) {
		return fileUserBizDao.findListByFileEntity(fileEntity);
	}
	
	/**
	 * 查找FileUserBiz列表
	 */
	public List<FileUserBiz> findListByBiz(FileUserBiz fileUserBiz) {
		return fileUserBizDao.findListByBiz(fileUserBiz);
	}

	/**
	 * 保存FileUserBiz
	 * @param fileUserBiz
	 */
	@Transactional(readOnly = false)
	public void saveFileUserBiz(FileUserBiz fileUserBiz) {
			// fileUserIds is comma-separated; for example "a,b" looks up and links a and b in
			// turn, and a blank value links nothing.
			String fileUserIds = fileUserBiz.getFileUserIds();
			if(StringUtils.isNotBlank(fileUserIds)) {
				for (String fileUserId : fileUserIds.split(",")) {
					fileUserBiz.setFileUser(new FileUser(fileUserId));
					List<FileUserBiz> existingLinks = fileUserBizDao.findList(fileUserBiz); 
					if (existingLinks == null || existingLinks.isEmpty() || existingLinks.size() <= 0) {
						// The same fileUserBiz object is reused for every id; its id is cleared so
						// preInsert gives each link a new one.
						fileUserBiz.setFileUserBizId(null);
						fileUserBiz.preInsert();
						fileUserBizDao.insert(fileUserBiz);
					}
				}
			}

	}
	
	/**
	 * 更新FileUserBiz
	 * @param fileUserBiz
	 */
	@Transactional(readOnly = false)
	public void updateFileUserBiz(FileUserBiz fileUserBiz) {
			
			fileUserBiz.preUpdate();
			fileUserBizDao.update(fileUserBiz);

	}
	
	/**
	 * 删除FileUserBiz
	 */
	@Transactional(readOnly = false)
	public int delFileUserBiz(FileUserBiz fileUserBiz) {
		fileUserBiz.preUpdate();
		return fileUserBizDao.delete(fileUserBiz);
	}

	/**
	 * The page rides on the query object into the DAO list query, and the returned list is stored
	 * into that same page, which is returned.
	 */
	public Page<FileUser> findFileEntityPage(Page<FileUser> page, FileUser fileUser) {
	    fileUser.setPage(page);
	    List<FileUser> list = fileUserDao.findList(fileUser);
	    page.setList(list);
		return page;
	}


	/**
	 * 修改文件所在文件目录
	 * @param fileUser
	 * @return
	 */
	@Transactional(readOnly = false)
	public int updateFileDir(FileUser fileUser) {
		// Every id is written in turn and each one is moved.
		String[] fileUserIds = fileUser.getFileUserId().split(",");
		// The shared fileUser gets each id in turn, and the updated-row counts are summed, so ids
		// "a,b" each updating one row return 2. Afterwards fileUser holds the last id.
		int count = 0;
		for (String fileUserId : fileUserIds) {
			fileUser.setFileUserId(fileUserId);
			count += fileUserDao.updateFileDir(fileUser);
		}
		return count;
	}
	
	public void save(FileParms fileParms, File file) throws ServiceException {
		// Rejects a missing parameter object or a file absent from disk before any hashing.
		if (fileParms == null || file == null || !file.exists()){
			throw new ServiceException("File为空或文件不存在。");
		}
		//获取File的MD5信息
		try{
			// The hex MD5 of the content is the identity used to find an already stored copy.
			fileParms.setFileMd5(Encodes.encodeHex(Digests.md5(new FileInputStream(file))));
		}catch(Exception e){
			throw new ServiceException("获取文件MD5失败: " + file.getPath(),e);
		}
		//验证md5对应文件是否在数据库中存在
		boolean secondUpload=false;//是否已经上传
		FileEntity fileEntity = new FileEntity();
		fileEntity.setFileMd5(fileParms.getFileMd5());// 目前文件使用MD5来做唯一
		List<FileEntity> fileEntityList =getFileList(fileEntity);
		// When several rows share the hash, only the first is used.
		if (fileEntityList.size()>0){
			fileEntity=fileEntityList.get(0);
		}
		// Three cases. No row found gives a fresh id and an insert. A row whose file is on disk is
		// a second upload, and nothing physical is written. A row whose file is gone becomes an
		// update, so the content is copied back.
		if(StringUtils.isNotBlank(fileEntity.getFileId())){
			//判断文件路径
			String path = fileEntity.getFileAbsolutePath();
			File localFile = new File(path);
			if (localFile.exists()){
				secondUpload= true;
			}else{
				fileEntity.setIsNewRecord(false);
			}
		}else{
			fileEntity.setFileId(IdGen.nextId());
			fileEntity.setIsNewRecord(true);
		}
		//验证完毕后，如果是新纪录或者原有文件物理不存在，则创建当前文件
		if (!secondUpload){
			//设置对象
			fileEntity.setFileSize(file.length());
			fileEntity.setFilePath(fileParms.getRelativePath());
			fileEntity.setFileMd5(fileParms.getFileMd5());
			// The stored suffix gets a leading dot added here.
			fileEntity.setFileSuffix("." + FileUtils.getFileExtension(file.getName()));
			fileEntity.setFileType(FileUtils.getContentType(file.getName()));
			//存储到本地地址上
			String path = fileEntity.getFileAbsolutePath();
			File localFile = new File(path);
			//文件不存在则拷贝
			if (!localFile.exists()){
				try {
					// A copy failure stops the save, so no record is stored for a missing file.
					FileUtils.copyFile(file, localFile);
				} catch (IOException e) {
					throw new ServiceException("文件拷贝失败: " + localFile.getPath(), e);
				}
			}
			//存储文件放在本地的地址之后，必须存储数据库对象
			saveFile(fileEntity);
		}
		//新增文件对象
		FileUser fileUser=new FileUser(fileEntity);
		// The object built here doubles as the list query; if a row comes back, that row replaces
		// it and is updated rather than a new one being inserted.
		fileUser.setFileName(file.getName());
		fileUser.setFileCategory(fileParms.getUploadType());
		fileUser.setCreateBy(fileUser.getCurrentUser());
		fileUser.setStatus("0");
		List<FileUser> fileUserList =  findFileUserList(fileUser);
		if (fileUserList.size()>0){
			fileUser = fileUserList.get(0);
		}
		//设置所在目录
		fileUser.setDirId(fileParms.getDirId());
		saveFileUser(fileUser);
		//保存业务记录对象
		FileUserBiz fileUserBiz=new FileUserBiz();
		// Only the user row's id is carried over, so the link query and insert use just that id
		// plus the business category and key.
		fileUserBiz.setFileUser(new FileUser(fileUser.getId()));
		fileUserBiz.setBizCategory(fileParms.getBizCategory());
		fileUserBiz.setBizKey(fileParms.getBizKey());
		List<FileUserBiz> existingLinks = fileUserBizDao.findList(fileUserBiz); 
		// A link is inserted only when the list query finds none for this user row and business
		// pair.
		if (existingLinks == null || existingLinks.isEmpty() || existingLinks.size() <= 0) {
			fileUserBiz.preInsert();
			fileUserBizDao.insert(fileUserBiz);
		}
	}
	
	/**
	 * 图片压缩
	 * @param localFile
	 */
	public void compressImage(FileParms params, File localFile){
		//图片压缩处理
		if (!FileParms.FILE_TYPE_IMAGE.equals(params.getUploadType())){
			return;
		}
		compressImage(localFile,params.getImageMaxWidth(),params.getImageMaxHeight(),null);
	}
	
	
	public void compressImage(File localFile, int width, int height,String outputFormat){
		// 图片压缩处理
		if (!StringUtils.inString(FileUtils.getFileExtension(localFile.getName()), "png","jpg","jpeg","bmp","ico")) {
			return;
		}
		try {
			// -1 means no limit, and width or height arguments of zero or less map to it; with
			// both unlimited the file is left untouched.
			int maxWidth = -1;
			int maxHeight = -1;
			if (width>0){
				maxWidth = width;
			}
			if (height>0){
				maxHeight = height;
			}
			if (maxWidth == -1 && maxHeight == -1) {
				// 图片不压缩
			} else {
				BufferedImage bufferedImage = ImageIO.read(localFile);// 读取图片,
				Thumbnails.Builder<BufferedImage> builder = Thumbnails.of(bufferedImage);
				// ImageIO.read gives null when no reader handles the content, and then nothing is
				// written.
				if (bufferedImage!=null){
					if (maxWidth != -1){
						// A side already within its limit keeps its size, so images only shrink.
						// For example, with maxWidth 800, a 3000-pixel-wide image gets width 800
						// and a 600-wide one stays 600. When both sides are set, Thumbnailator by
						// default keeps the aspect ratio and fits the image inside that box.
						if(bufferedImage.getWidth() <= maxWidth){
							builder.width(bufferedImage.getWidth());
						}else{
							builder.width(maxWidth);
						}
						
					}
					if (maxHeight != -1){
						if(bufferedImage.getHeight() <= maxHeight){
							builder.height(bufferedImage.getHeight());
						}else{
							builder.height(maxHeight);
						}
					}
					if (StringUtils.isNotBlank(outputFormat)) {
						builder.outputFormat(outputFormat);
					}
					// The result overwrites the source file in place.
					builder.toFile(localFile);
				}
			}
		} catch (IOException e) {
			// Failures are only logged, so callers get no exception.
			logger.error("图片压缩失败："+localFile.getAbsoluteFile(), e);
		}
	}
	
	public FileUploadServiceExtend getFileUploadServiceExtend() {
		return fileUploadServiceExtend;
	}
	
}
