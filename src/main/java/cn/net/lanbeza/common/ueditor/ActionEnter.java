/*
 * Serves the rich-text editor's backend requests. The constructor fixes the request, the upload
 * root and the action, and exec returns the response text. invoke maps the action to a config key
 * prefix through PREFIXES, and for each accepted action it reads config.json from the classpath
 * into conf. It then returns the raw config, a paged file listing, or an upload result. Uploads
 * are checked against the prefix's allowed suffixes and size limit, written under rootPath at a
 * path built from the configured format, and registered with FileUploadServiceExtend. Any
 * exception becomes an error state JSON instead of propagating.
 */
package cn.net.lanbeza.common.ueditor;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONObject;
import org.springframework.core.io.ClassPathResource;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

import cn.net.lanbeza.common.ueditor.define.ActionState;
import cn.net.lanbeza.common.ueditor.define.BaseState;
import cn.net.lanbeza.common.ueditor.define.State;
import cn.net.lanbeza.common.utils.DateUtils;
import cn.net.lanbeza.common.utils.FileUtils;
import cn.net.lanbeza.common.utils.SpringContextHolder;
import cn.net.lanbeza.modules.file.service.FileUploadServiceExtend;

/**
 * 富文本编辑器（UEditor）服务端入口：config、上传（图片、涂鸦、视频、附件）、图片与文件列表。
 * 配置在classpath:ueditor/config.json，文件写在rootPath下按配置的路径格式，访问地址为上下文路径加该路径。
 */
public class ActionEnter {

	/**
	 * Maps each action to the prefix of its keys in config.json; for example, uploadimage reads
	 * imageFieldName, imageMaxSize and imagePathFormat.
	 */
	private static final Map<String, String> PREFIXES = new HashMap<String, String>();
	static {
		PREFIXES.put("uploadimage", "image");
		PREFIXES.put("uploadscrawl", "scrawl");
		PREFIXES.put("uploadvideo", "video");
		PREFIXES.put("uploadfile", "file");
		PREFIXES.put("listimage", "imageManager");
		PREFIXES.put("listfile", "fileManager");
	}

	private final HttpServletRequest request;
	private final String rootPath;
	private final String action;
	private JSONObject conf;

	public ActionEnter(HttpServletRequest request, String rootPath, String action) {
		this.request = request;
		this.rootPath = rootPath;
		// 映射""时action为空，取请求参数?action=
		this.action = action != null ? action : request.getParameter("action");
	}

	public String exec() {
		String callback = request.getParameter("callback");
		String json = invoke();
		// With a callback parameter, the JSON is wrapped as a JSONP call, for example cb({...});
		return callback == null ? json : callback + "(" + json + ");";
	}

	private String invoke() {
		String prefix = PREFIXES.get(action);
		// Unknown actions are rejected before the config is read; config is the only accepted
		// action without a prefix.
		if (!"config".equals(action) && prefix == null) {
			return new BaseState(false, ActionState.UNKNOW_ERROR.name()).toJSONString();
		}
		try {
			InputStream in = new ClassPathResource("ueditor/config.json").getInputStream();
			try {
				// conf must be loaded before list or upload runs, because both read their keys
				// from it.
				conf = new JSONObject(IOUtils.toString(in, "UTF-8"));
			} finally {
				in.close();
			}
			if ("config".equals(action)) {
				return conf.toString();
			}
			// listimage and listfile start with "list"; every other mapped action is an upload.
			return (action.startsWith("list") ? list(prefix) : upload(prefix)).toJSONString();
		} catch (Exception e) {
			return new BaseState(false, ActionState.UNKNOW_ERROR.name()).toJSONString();
		}
	}

	private State upload(String prefix) throws Exception {
		String field = conf.getString(prefix + "FieldName");
		byte[] data;
		String original;
		if ("scrawl".equals(prefix)) {
			String base64 = request.getParameter(field);
			// Scrawl data arrives as a Base64 request parameter rather than as a multipart file.
			// It is always named scrawl.png, so its suffix is .png.
			data = base64 == null ? null : Base64.decodeBase64(base64);
			original = "scrawl.png";
		} else {
			// A request that is not multipart yields no file, which ends in the no-data error
			// below.
			MultipartFile mf = request instanceof MultipartHttpServletRequest ? ((MultipartHttpServletRequest) request).getFile(field) : null;
			data = mf == null ? null : mf.getBytes();
			original = mf == null ? null : mf.getOriginalFilename();
		}
		if (data == null) {
			return new BaseState(false, "未找到上传数据");
		}
		// The suffix keeps the dot so it matches the AllowFiles entries; a name without an
		// extension gives ".".
		String suffix = "." + FileUtils.getFileExtension(original);
		// The suffix check is skipped when the prefix has no AllowFiles key. MaxSize has no such
		// check: a missing key makes getLong throw, which ends in the generic error.
		if (conf.has(prefix + "AllowFiles") && !conf.getJSONArray(prefix + "AllowFiles").toList().contains(suffix)) {
			return new BaseState(false, "不允许的文件格式");
		}
		if (data.length > conf.getLong(prefix + "MaxSize")) {
			return new BaseState(false, "文件大小超出限制");
		}
		// Fills the placeholders with the current year, month, day, the epoch milliseconds and a
		// random six-digit number from 100000 to 999999, then appends the suffix; any other
		// placeholder stays as it is.
		String path = conf.getString(prefix + "PathFormat").replace("{yyyy}", DateUtils.getDate("yyyy"))
				.replace("{mm}", DateUtils.getDate("MM")).replace("{dd}", DateUtils.getDate("dd"))
				.replace("{time}", String.valueOf(System.currentTimeMillis()))
				.replace("{rand:6}", String.valueOf(100000 + new Random().nextInt(900000))) + suffix;
		File file = new File(rootPath, path);
		org.apache.commons.io.FileUtils.writeByteArrayToFile(file, data);
		BaseState state = new BaseState(true, null);
		// The URL is the context path followed by the relative path, which takes rootPath to be
		// served at the context root.
		state.putInfo("url", request.getContextPath() + path);
		state.putInfo("title", file.getName());
		state.putInfo("original", original);
		state.putInfo("type", suffix);
		state.putInfo("size", data.length);
		// Registration happens after the file is written and receives the filled-in state.
		SpringContextHolder.getBean(FileUploadServiceExtend.class).saveUploadFileByUeditor(file.getAbsolutePath(), state);
		return state;
	}

	private State list(String prefix) {
		// Lists recursively under rootPath plus the configured ListPath, filtered by the
		// AllowFiles extensions with their leading dot removed.
		File dir = new File(rootPath, conf.getString(prefix + "ListPath"));
		List<String> exts = new ArrayList<String>();
		for (Object o : conf.getJSONArray(prefix + "AllowFiles")) {
			exts.add(o.toString().substring(1));
		}
		List<String> urls = new ArrayList<String>();
		if (dir.isDirectory()) {
			String root = new File(rootPath).getAbsolutePath();
			for (File f : org.apache.commons.io.FileUtils.listFiles(dir, exts.toArray(new String[0]), true)) {
				// The URL is the file's path relative to rootPath, with separators turned into
				// "/".
				urls.add(request.getContextPath() + FileUtils.path("/" + f.getAbsolutePath().substring(root.length())));
			}
		}
		// Sorting keeps start/size paging stable between requests.
		Collections.sort(urls);
		// A missing or non-numeric start gives 0, and size falls back to ListSize. Example: start
		// 20 and size 20 over 45 files returns items 20 to 39, with total 45.
		int start = NumberUtils.toInt(request.getParameter("start"));
		int size = NumberUtils.toInt(request.getParameter("size"), conf.getInt(prefix + "ListSize"));
		List<Map<String, String>> page = new ArrayList<Map<String, String>>();
		for (int i = start; i < urls.size() && i < start + size; i++) {
			page.add(Collections.singletonMap("url", urls.get(i)));
		}
		BaseState state = new BaseState(true, null);
		state.putInfo("list", page);
		state.putInfo("start", start);
		state.putInfo("total", urls.size());
		return state;
	}
}
