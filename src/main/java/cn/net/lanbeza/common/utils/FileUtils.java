/*
 * File helpers on top of commons-io FileUtils. They copy and delete single files with a boolean
 * result instead of exceptions, stream a file to an HTTP response as a download, and resolve MIME
 * types. getContentType looks up the extension in a small extra table first, then in Spring Boot's
 * default mappings. getRealContentType reads at most the first 16 bytes and matches them against
 * known file signatures. It falls back to getContentType for zip and compound files with a known
 * office extension and for anything unrecognised. path normalises separators for URLs that callers
 * such as the editor listing build from file paths.
 */
package cn.net.lanbeza.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.embedded.MimeMappings;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.ResourceLoader;

/**
 * 文件操作工具类，继承org.apache.commons.io.FileUtils
 */
public class FileUtils extends org.apache.commons.io.FileUtils {

    private static final Logger logger = LoggerFactory.getLogger(FileUtils.class);

    /**
     * Returned by getContentType when neither mapping knows the extension.
     */
    private static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";

    private static final ResourceLoader RESOURCE_LOADER = new DefaultResourceLoader();

    /**
     * 内置映射（Spring Boot MimeMappings.DEFAULT）缺少的常用类型
     */
    private static final MimeMappings EXTRA_MIME_MAPPINGS = new MimeMappings();

    static {
        // This table is checked before the defaults, so an entry here also overrides a default
        // mapping for the same extension.
        EXTRA_MIME_MAPPINGS.add("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        EXTRA_MIME_MAPPINGS.add("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        EXTRA_MIME_MAPPINGS.add("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        EXTRA_MIME_MAPPINGS.add("csv", "text/csv");
        EXTRA_MIME_MAPPINGS.add("rar", "application/x-rar-compressed");
        EXTRA_MIME_MAPPINGS.add("7z", "application/x-7z-compressed");
        EXTRA_MIME_MAPPINGS.add("webp", "image/webp");
        EXTRA_MIME_MAPPINGS.add("ico", "image/x-icon");
    }

    /**
     * 复制单个文件
     * @param srcFileName 源文件名
     * @param descFileName 目标文件名
     * @param coverlay 目标文件存在时是否覆盖
     * @return 复制成功返回true；源文件不存在、目标已存在且不覆盖、或复制出错时返回false
     */
    public static boolean copyFileCover(String srcFileName, String descFileName, boolean coverlay) {
        File srcFile = new File(srcFileName);
        if (!srcFile.isFile()) {
            logger.debug("复制文件失败，源文件不存在：" + srcFileName);
            return false;
        }
        File descFile = new File(descFileName);
        if (descFile.exists()) {
            // An existing target is replaced only when overwriting is allowed, the target is a
            // regular file and it can be deleted; a directory at the target path makes the copy
            // fail.
            if (!coverlay || !descFile.isFile() || !descFile.delete()) {
                logger.debug("复制文件失败，目标文件已存在：" + descFileName);
                return false;
            }
        }
        try {
            // commons-io copyFile creates missing parent directories of the target.
            copyFile(srcFile, descFile);
            return true;
        } catch (IOException e) {
            logger.warn("复制文件失败：" + srcFileName + " -> " + descFileName, e);
            return false;
        }
    }

    /**
     * 删除单个文件（不删除目录）
     * @return 删除成功返回true；文件不存在、是目录或删除失败返回false
     */
    public static boolean deleteFile(String fileName) {
        if (fileName == null) {
            return false;
        }
        File file = new File(fileName);
        // isFile is false both for a missing path and for a directory, so neither one is deleted.
        if (file.isFile()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 下载文件：以附件方式输出到响应，文件名按UTF-8编码（Content-Disposition的filename与filename*）
     * @param fileName 下载时显示的文件名，为空时使用file的文件名
     */
    public static void downFile(File file, HttpServletRequest request, HttpServletResponse response, String fileName) {
        String name = StringUtils.isBlank(fileName) ? file.getName() : fileName;
        String encoded;
        try {
            // URLEncoder writes spaces as "+", which percent-decoding in Content-Disposition does
            // not turn back into spaces, so they become %20.
            encoded = URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            encoded = name;
        }
        // Discards anything already buffered, so the file bytes make up the whole body; headers
        // already set are kept.
        response.resetBuffer();
        response.setContentType(getContentType(name));
        response.setHeader("Content-Disposition", "attachment; filename=\"" + encoded + "\"; filename*=UTF-8''" + encoded);
        // The length comes from the file on disk; a missing file gives 0, and the copy below then
        // fails with an IOException that is caught.
        response.setHeader("Content-Length", String.valueOf(file.length()));
        try {
            copyFile(file, response.getOutputStream());
            response.flushBuffer();
        } catch (IOException e) {
            // 多为客户端中断下载
            logger.debug("下载文件中断：" + file.getPath() + " " + e.getMessage());
        }
    }

    /**
     * 按文件扩展名取内容类型（MIME），未知类型返回application/octet-stream
     */
    public static String getContentType(String fileName) {
        // The extension is lowercased, so REPORT.DOCX and report.docx get the same type.
        String ext = getFileExtension(fileName);
        String type = EXTRA_MIME_MAPPINGS.get(ext);
        if (type == null) {
            type = MimeMappings.DEFAULT.get(ext);
        }
        return type != null ? type : DEFAULT_CONTENT_TYPE;
    }

    /**
     * 按文件内容（文件头）取真实内容类型（MIME）。
     * 可识别jpg、png、gif、bmp、webp、pdf、exe（application/x-msdownload）、rar、gz、7z；
     * zip容器及旧版Office复合文档按扩展名细分（如docx、xlsx、doc、xls），否则为application/zip、application/x-ole-storage；
     * 文件头无法识别（如文本文件）时按扩展名判断（同getContentType）。
     */
    public static String getRealContentType(File file) {
        // Reads up to 16 bytes, looping because one read may return fewer bytes than asked. n is
        // the count actually read, so a short or empty file simply matches no signature.
        byte[] b = new byte[16];
        int n = 0;
        try (InputStream in = new FileInputStream(file)) {
            int r;
            while (n < b.length && (r = in.read(b, n, b.length - n)) > 0) {
                n += r;
            }
        } catch (IOException e) {
            // A read error is logged, and detection continues with whatever bytes were read; it
            // ends in the extension lookup if nothing matches.
            logger.warn("读取文件头失败：" + file.getPath(), e);
        }
        String ext = getFileExtension(file.getName());
        if (startsWith(b, n, 0xFF, 0xD8, 0xFF)) {
            return "image/jpeg";
        } else if (startsWith(b, n, 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A)) {
            return "image/png";
        } else if (startsWith(b, n, 'G', 'I', 'F', '8')) {
            return "image/gif";
        } else if (startsWith(b, n, 'B', 'M')) {
            return "image/bmp";
        } else if (startsWith(b, n, 'R', 'I', 'F', 'F') && n >= 12 && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') {
            return "image/webp";
        } else if (startsWith(b, n, '%', 'P', 'D', 'F')) {
            return "application/pdf";
        } else if (startsWith(b, n, 'M', 'Z')) {
            return "application/x-msdownload";
        } else if (startsWith(b, n, 'R', 'a', 'r', '!')) {
            return "application/x-rar-compressed";
        } else if (startsWith(b, n, 0x1F, 0x8B)) {
            return "application/x-gzip";
        } else if (startsWith(b, n, '7', 'z', 0xBC, 0xAF, 0x27, 0x1C)) {
            return "application/x-7z-compressed";
        } else if (startsWith(b, n, 'P', 'K', 0x03, 0x04)) {
            return StringUtils.inString(ext, "docx", "xlsx", "pptx", "jar", "odt", "ods", "odp")
                    ? getContentType(file.getName()) : "application/zip";
        } else if (startsWith(b, n, 0xD0, 0xCF, 0x11, 0xE0, 0xA1, 0xB1, 0x1A, 0xE1)) {
            return StringUtils.inString(ext, "doc", "xls", "ppt")
                    ? getContentType(file.getName()) : "application/x-ole-storage";
        }
        return getContentType(file.getName());
    }

    /**
     * 文件头是否以指定字节开始
     */
    private static boolean startsWith(byte[] b, int n, int... sig) {
        // Fewer bytes read than the signature is long means no match, which also keeps unfilled
        // zero bytes from being compared.
        if (n < sig.length) {
            return false;
        }
        for (int i = 0; i < sig.length; i++) {
            // Java bytes are signed, so "& 0xFF" maps them to 0..255 for comparison with int
            // signature values such as 0xFF.
            if ((b[i] & 0xFF) != sig[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 取文件扩展名（不含点，小写）；无扩展名或null时返回空字符串
     */
    public static String getFileExtension(String fileName) {
        if (fileName == null || fileName.lastIndexOf('.') == -1) {
            return "";
        }
        // Only the part after the last dot counts: archive.tar.gz gives gz, and a name that ends
        // in a dot gives the empty string.
        return fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
    }

    /**
     * 资源加载器（classpath资源，如"/sigarlib/xxx"）
     */
    public static ResourceLoader getResourceLoader() {
        return RESOURCE_LOADER;
    }

    /**
     * 规范路径：反斜杠转为"/"，合并连续的"/"（"://"除外）；null返回null
     */
    public static String path(String path) {
        if (path == null) {
            return null;
        }
        return path.replace('\\', '/').replaceAll("(?<!:)/{2,}", "/");
    }
}
