package cn.net.lanbeza.modules.file.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockPart;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.mapper.JsonMapper;
import cn.net.lanbeza.common.utils.PropertiesLoader;
import cn.net.lanbeza.modules.sys.web.SignedInTestBase;

/**
 * File tests: userfiles.basedir points at a temp folder (removed afterwards); rows the tests add are removed.
 */
public abstract class FileTestBase extends SignedInTestBase {

	protected static File baseDir;
	private static String oldBaseDir;
	protected MockHttpSession session;
	private Timestamp start;

	@BeforeClass
	public static void useTempUserfiles() throws Exception {
		baseDir = Files.createTempDirectory("userfiles").toFile();
		// Keeps the previous value, or "" if unset, to restore after the class.
		oldBaseDir = PropertiesLoader.getInstance().getProperties().getProperty(Global.USERFILES_BASEDIR, "");
		PropertiesLoader.getInstance().getProperties().setProperty(Global.USERFILES_BASEDIR, baseDir.getPath());
		// Global caches config values, so the cache is cleared for the new folder to take effect.
		Global.clearCache();
	}

	@AfterClass
	public static void removeTempUserfiles() {
		PropertiesLoader.getInstance().getProperties().setProperty(Global.USERFILES_BASEDIR, oldBaseDir);
		Global.clearCache();
		FileUtils.deleteQuietly(baseDir);
	}

	@Before
	public void signIn() throws Exception {
		// Two seconds of slack, so rows stamped just before this instant are still removed
		// afterwards.
		start = new Timestamp(System.currentTimeMillis() - 2000);
		session = loginSystem();
	}

	@After
	public void removeRows() {
		// Runs before file_dir rows are deleted, because grants are found through their folder's
		// create_date.
		jdbc.update("DELETE FROM file_dir_role WHERE dir_id IN (SELECT dir_id FROM file_dir WHERE create_date >= ?)", start);
		// Links go first, and entities and folders last.
		for (String t : new String[] {"file_user_share", "file_user_biz", "file_user", "file_entity", "file_dir"}) {
			jdbc.update("DELETE FROM " + t + " WHERE create_date >= ?", start);
		}
	}

	/** Uploads one file through /a/file/upload with its MD5; returns the JSON answer. */
	@SuppressWarnings("unchecked")
	protected Map<String, String> upload(String name, byte[] data, String uploadType, String... params) throws Exception {
		String json = mvc.perform(multipart("/a/file/upload", "file", name, data).session(session)
				.param("fileMd5", DigestUtils.md5Hex(data)).param("uploadType", uploadType).params(paramsOf(params)))
				.andReturn().getResponse().getContentAsString();
		return JsonMapper.fromJsonString(json, Map.class);
	}

	/**
	 * A multipart POST as the server gets it: a plain request with parts, which the DispatcherServlet's
	 * multipart resolver wraps after the Shiro filter (MockMvc's fileUpload builder would be wrapped by Shiro instead).
	 */
	protected static MockHttpServletRequestBuilder multipart(String url, String field, String name, final byte[] data) {
		final MockPart part = new MockPart(field, name, data) {
			// part.write(path) leaves the content on disk where the upload code asks.
			@Override
			public void write(String path) throws IOException {
				FileUtils.writeByteArrayToFile(new File(path), data);
			}
		};
		return post(url).contentType("multipart/form-data").with(r -> {
			r.addPart(part);
			return r;
		});
	}

	private static org.springframework.util.MultiValueMap<String, String> paramsOf(String... kv) {
		org.springframework.util.LinkedMultiValueMap<String, String> m = new org.springframework.util.LinkedMultiValueMap<String, String>();
		// A trailing key without a value is ignored.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.add(kv[i], kv[i + 1]);
		}
		return m;
	}

	/** Random content, so every test's file is new to the MD5 store. */
	protected static byte[] randomBytes() {
		return ("test " + Math.random() + " " + System.nanoTime()).getBytes();
	}
}
