/*
 * Exercises the file controller end to end through MockMvc against the temp userfiles folder that
 * FileTestBase sets up. Most tests post uploads with upload() and then check three things: the
 * JSON answer, the file on disk and the rows in file_user and file_entity. stored() maps a
 * returned download path back to a disk file, so the tests can prove that uploads, re-uploads and
 * deletions reach the disk. Each test makes its own content with randomBytes(), so the MD5-keyed
 * store never matches a file left by another test. The base class removes rows created during a
 * test afterwards.
 */
package cn.net.lanbeza.modules.file.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.codec.digest.DigestUtils;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import cn.net.lanbeza.common.service.ServiceException;
import cn.net.lanbeza.modules.file.entity.FileParms;
import cn.net.lanbeza.modules.file.service.FileService;

/**
 * Uploads, downloads, attachments, folder listing, direct-upload page, moving files.
 */
public class FileControllerTest extends FileTestBase {

	/**
	 * Used only to call save() directly, without the controller, so that a failing copy can be
	 * forced.
	 */
	@Autowired
	private FileService fileService;

	/**
	 * Turns a fileDownloadPath such as "/userfiles/x/a.png" into baseDir/userfiles/x/a.png by
	 * cutting the leading "/userfiles" and re-rooting the rest under the temp base folder; the
	 * path must start with that prefix, or substring cuts the wrong characters.
	 */
	private File stored(Map<String, String> r) {
		return new File(baseDir, "userfiles" + r.get("fileDownloadPath").substring("/userfiles".length()));
	}

	@Test
	public void uploadStoresMakesThumbnailsAndSecondUploadIsInstant() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The height is random between 200 and 299, so the PNG bytes and their MD5 differ between
		// runs and the first upload below is always new to the store.
		ImageIO.write(new BufferedImage(300, 200 + (int) (Math.random() * 100), BufferedImage.TYPE_INT_RGB), "png", png);
		// Extra arguments are name/value pairs: thumbnails=80x80 asks for a thumbnail, expected
		// next to the stored file with ".80x80.jpg" appended to its name.
		Map<String, String> r = upload("a.png", png.toByteArray(), "image", "thumbnails", "80x80");
		// Passing r.toString() as the message prints the whole JSON answer if the upload fails.
		assertEquals(r.toString(), "true", r.get("result"));
		assertTrue(stored(r).exists());
		assertTrue(new File(stored(r).getPath() + ".80x80.jpg").exists());
		// The same bytes under another name have the same MD5, so the answer is the instant-upload
		// message instead of a fresh write.
		assertEquals("秒传成功", upload("b.png", png.toByteArray(), "image").get("message"));

		// An .exe under the generic "file" upload type is refused with code not_allow_type.
		assertEquals("not_allow_type", upload("a.exe", randomBytes(), "file").get("code"));
		// 5242881 bytes is one byte more than 5 × 1048576, and this size is refused with code
		// exceed_size.
		assertEquals("exceed_size", upload("big.txt", new byte[5242881], "file").get("code"));
	}

	@Test
	public void reUploadAfterDiskCopyIsGoneWritesItAgain() throws Exception {
		byte[] data = randomBytes();
		Map<String, String> r = upload("a.txt", data, "file");
		// Deleting the disk copy leaves the file_entity row pointing at a missing file; the second
		// upload with the same MD5 must write the bytes again and still reuse the same fileId.
		assertTrue(stored(r).delete());
		Map<String, String> again = upload("a.txt", data, "file");
		assertEquals(again.toString(), "true", again.get("result"));
		assertEquals(r.get("fileId"), again.get("fileId"));
		assertTrue(stored(again).exists());
	}

	@Test
	public void downloadPreviewListAndDelete() throws Exception {
		byte[] data = randomBytes();
		Map<String, String> r = upload("d.txt", data, "file", "dirId", "dirT");
		String id = r.get("fileUserId");
		// Downloading by fileUserId returns exactly the uploaded bytes.
		assertArrayEquals(data, mvc.perform(get("/a/file/download/" + id).session(session)).andReturn().getResponse().getContentAsByteArray());
		// With preview=1 the download redirects to the file's static path with the preview flag
		// appended, instead of streaming it.
		mvc.perform(get("/a/file/download/" + id).param("preview", "1").session(session))
				.andExpect(redirectedUrl(r.get("fileDownloadPath") + "?preview=1"));
		// dirT is used by no other upload, so the listing holds just this file.
		mvc.perform(get("/a/file/fileEntityListData").param("dirId", "dirT").session(session))
				.andExpect(jsonPath("$.count").value(1)).andExpect(jsonPath("$.list[0].fileName").value("d.txt"));
		mvc.perform(get("/a/file/fileEntityList").param("dirId", "dirT").session(session)).andExpect(view().name("modules/file/fileEntityList"));

		// Another signed-in user (user1) is refused with the owner-only message, so the file is
		// still there for the next request.
		mvc.perform(post("/a/file/delFile").param("fileUserId", id).param("fileId", r.get("fileId")).session(login("user1", "admin")))
				.andExpect(jsonPath("$.message").value("只能删除本人上传的文件！"));
		// The uploader's own session deletes the file, and the disk copy goes with it, so a later
		// download forwards to the 404 page.
		mvc.perform(post("/a/file/delFile").param("fileUserId", id).param("fileId", r.get("fileId")).session(session))
				.andExpect(jsonPath("$.result").value("true"));
		assertFalse(stored(r).exists());
		mvc.perform(get("/a/file/download/" + id).session(session)).andExpect(forwardedUrl("/WEB-INF/views/error/404.jsp"));
	}

	@Test
	public void deletingOwnLinkWithAnotherUsersFileIdKeepsThatFile() throws Exception {
		Map<String, String> mine = upload("m.txt", randomBytes(), "file"), other = upload("o.txt", randomBytes(), "file");
		// Handing the second link to user1 makes its file belong to another user.
		jdbc.update("UPDATE file_user SET create_by = 'user1' WHERE file_user_id = ?", other.get("fileUserId"));
		// Deletes this user's own link but names the other user's fileId; that file must survive
		// on disk and keep its single file_entity row.
		mvc.perform(post("/a/file/delFile").param("fileUserId", mine.get("fileUserId")).param("fileId", other.get("fileId")).session(session));
		assertTrue(stored(other).exists());
		assertEquals(1, (int) jdbc.queryForObject("SELECT COUNT(*) FROM file_entity WHERE file_id = ?", Integer.class, other.get("fileId")));
	}

	@Test
	public void savedFileThatCannotBeCopiedLeavesNoRecord() throws Exception {
		byte[] data = randomBytes();
		File src = new File(baseDir, "src.txt");
		org.apache.commons.io.FileUtils.writeByteArrayToFile(src, data);
		// A plain file already sits at userfiles/$fileupload/t21, the relative path given below;
		// the test relies on this to make the copy inside save() fail.
		org.apache.commons.io.FileUtils.touch(new File(baseDir, "userfiles/$fileupload/t21"));
		FileParms parms = new FileParms();
		parms.setRelativePath("t21");
		try {
			fileService.save(parms, src);
			// Reached only if save() returns normally instead of throwing ServiceException.
			fail();
		} catch (ServiceException e) {
			// the copy failed
		}
		// After the failed copy, no file_entity row with this content's MD5 may remain.
		assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM file_entity WHERE file_md5 = ?", Integer.class, DigestUtils.md5Hex(data)));
	}

	@Test
	public void savingSeveralAttachmentsGivesEachItsOwnLink() throws Exception {
		String a = upload("a.txt", randomBytes(), "file").get("fileUserId"), b = upload("b.txt", randomBytes(), "file").get("fileUserId");
		mvc.perform(get("/a/file/fileUpload").param("dirId", "x").session(session)).andExpect(view().name("modules/file/fileUpload"));
		// fileUploadSave takes a comma-separated list of fileUserIds in fileUser and binds each
		// one to business key rec8 under category fileUser, so the listing below counts 2.
		mvc.perform(post("/a/file/fileUploadSave").param("fileUser", a + "," + b).param("fileUserId", "rec8").session(session))
				.andExpect(jsonPath("$.result").value("true"));
		mvc.perform(get("/a/file/fileList").param("bizCategory", "fileUser").param("bizKey", "rec8").session(session))
				.andExpect(jsonPath("$.length()").value(2));
		// delFileBiz removes only a's binding to rec8, leaving b's.
		mvc.perform(post("/a/file/delFileBiz").param("fileUser.fileUserId", a).param("bizCategory", "fileUser").param("bizKey", "rec8").session(session));
		mvc.perform(get("/a/file/fileList").param("bizCategory", "fileUser").param("bizKey", "rec8").session(session))
				.andExpect(jsonPath("$.length()").value(1));

		// delFileUpload also accepts a comma-separated list, and both file_user rows must be gone.
		mvc.perform(post("/a/file/delFileUpload").param("fileUserId", a + "," + b).session(session));
		assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM file_user WHERE file_user_id IN (?, ?)", Integer.class, a, b));
	}

	@Test
	public void movingSeveralFilesMovesEachOne() throws Exception {
		String a = upload("a.txt", randomBytes(), "file").get("fileUserId"), b = upload("b.txt", randomBytes(), "file").get("fileUserId");
		mvc.perform(get("/a/file/fileMove").param("fileUserId", a + "," + b).session(session)).andExpect(view().name("modules/file/fileMove"));
		// Both ids in the list are moved; the count of 2 relies on no other row having dir_id
		// moved8.
		mvc.perform(post("/a/file/fileMoveSave").param("fileUserId", a + "," + b).param("dirId", "moved8").session(session));
		assertEquals(2, (int) jdbc.queryForObject("SELECT COUNT(*) FROM file_user WHERE dir_id = 'moved8'", Integer.class));
	}
}
