/*
 * Serves the tag tree-select and icon-select pages, and manages icon image files: listing,
 * searching, uploading, name lookup and deletion. The select pages only pass request parameters
 * through to their views, while the icon work is done by TagService, with IconUtils giving the
 * file root and allowed suffixes. Deletion resolves the requested path against the icon root and
 * refuses anything that does not fall inside it.
 */
package cn.net.lanbeza.modules.sys.web;

import cn.net.lanbeza.common.utils.FileUtils;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.sys.entity.TagIcon;
import cn.net.lanbeza.modules.sys.service.TagService;
import cn.net.lanbeza.modules.sys.utils.IconUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * 多功能标签Controller
 */
@Controller
@RequestMapping(value = "${adminPath}/tag")
@ConditionalOnProperty(name = "miniService.enabled", havingValue = "false", matchIfMissing = true)
public class TagController extends BaseController {

    @Autowired
    private TagService tagService;

    @RequiresPermissions("user")
    @RequestMapping(value = "treeselect")
    public String treeselect(HttpServletRequest request, Model model) {
        // Each parameter is copied as it arrives; a missing one is added as null.
        model.addAttribute("url", request.getParameter("url"));
        model.addAttribute("extCode", request.getParameter("extCode"));
        model.addAttribute("checked", request.getParameter("checked"));
        model.addAttribute("showLevel", request.getParameter("showLevel"));
        model.addAttribute("isAll", request.getParameter("isAll"));
        model.addAttribute("isShowCode", request.getParameter("isShowCode"));
        model.addAttribute("selectCodes", request.getParameter("selectCodes"));
        model.addAttribute("module", request.getParameter("module")); // 模块
        model.addAttribute("companyCode", request.getParameter("companyCode")); // 公司编码

        return "modules/sys/tagTreeselect";
    }
    
    @RequiresPermissions("user")
    @RequestMapping(value = "iconselect")
    public String iconselect(HttpServletRequest request, Model model) {
    	model.addAttribute("value", request.getParameter("value"));
        return "modules/sys/tagIconselect";
    }

    /**
     * 标签图标管理
     *
     * @param request
     * @param model
     * @return 图标管理页面
     */
    @RequestMapping(value = "/iconManagerList")
    public String iconManagerList(HttpServletRequest request, Model model) {

        // The service returns its results in one map; the view reads the dictListDesc entry under
        // the name dictList.
        Map<String, Object> resMap = tagService.iconManagerList();
        model.addAttribute("customIconMap", resMap.get("customIconMap"));
        model.addAttribute("customIconWidHetMap", resMap.get("customIconWidHetMap"));
        model.addAttribute("dictList", resMap.get("dictListDesc"));
        model.addAttribute("flag", request.getParameter("flag"));

        return "modules/sys/tagIconManagerList";
    }

    /**
     * 标签图标管理查询
     *
     * @param iconType  查询图标类型
     * @param searchKey 查询关键字
     * @return 图标列表
     */
    @ResponseBody
    @RequestMapping(value = "/findIconListByIconType")
    public List<Map<String, Object>> findIconListByIconType(String iconType, String searchKey) {
        return tagService.findIconListByIconType(iconType, searchKey);
    }

    /**
     * 标签图标管理删除
     */
    @ResponseBody
    @RequestMapping(value = "/deleteIcon")
    public String deleteIcon(String path) {
        if (StringUtils.isNotBlank(path)) {
            // The path from the request is appended to the icon root, so it may hold ".." segments
            // until checked below.
            String rootPath = IconUtils.getFileRootPath();
            String filePath = rootPath + File.separator + path;
            // 只允许删除图标根目录下的文件
            try {
                // Canonical paths resolve ".." and links before comparing; with root /data/icons,
                // the path "../etc/x" becomes /data/etc/x and is refused.
                String rootCanonical = new File(IconUtils.getFileRootPath("")).getCanonicalPath();
                String fileCanonical = new File(filePath).getCanonicalPath();
                // Adding the separator stops a sibling such as /data/icons2 from passing as a
                // prefix, and also refuses the root directory itself.
                if (!fileCanonical.startsWith(rootCanonical + File.separator)) {
                    return renderResult("false", "删除失败！");
                }
            } catch (IOException e) {
                // A path that cannot be resolved is reported as a plain delete failure.
                return renderResult("false", "删除失败！");
            }
            if (FileUtils.deleteFile(filePath)) {
                return renderResult("true", "删除成功！");
            } else {
                return renderResult("false", "删除失败！");
            }
        } else {
            return renderResult("false", "路径为空！");
        }
    }

    /**
     * 标签图标上传页面
     *
     * @param iconType
     * @param model
     * @return 上传页面
     */
    @RequestMapping(value = "/iconUploadForm")
    public String iconUploadForm(String iconType, Model model) {
        // Arrays.toString gives the suffix array as text in the form "[a, b]" for the page.
        model.addAttribute("imgSuffix", Arrays.toString(IconUtils.IMG_SUFFIX));
        model.addAttribute("iconType", iconType);
        return "modules/sys/tagIconManagerForm";
    }

    /**
     * 标签图标上传
     *
     * @param imgFile 上传图标
     * @param tagIcon 图标信息
     * @return 图标上传结果
     */
    @ResponseBody
    @RequestMapping(value = "/iconUpload")
    public String iconUpload(MultipartFile imgFile, TagIcon tagIcon) throws IllegalStateException, IOException {

        // Any false from the service is reported as a duplicate name; an IOException from the
        // upload propagates out of the handler.
        if (!tagService.iconUpload(tagIcon, imgFile)) {
            return renderResult("false", "该文件名称已存在！");
        } else {
            return renderResult("true", "上传成功！");
        }
    }

    @ResponseBody
    @RequestMapping(value = "/getFileName")
    public String getFileName(String fileName) {
        // The service's string is returned as the response body unchanged.
        return tagService.getFileName(fileName);
    }

}
