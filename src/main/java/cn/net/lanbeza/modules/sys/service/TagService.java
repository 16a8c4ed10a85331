/*
 * Manages icon files grouped by icon type: each type is a value from the "sys_icon_type"
 * dictionary and maps to a folder from IconUtils.getFileRootPath. It lists every type's files,
 * lists one type with a search key, stores an uploaded image in its type folder without
 * overwriting, and builds pinyin file names. No state is kept between calls.
 */
package cn.net.lanbeza.modules.sys.service;

import cn.net.lanbeza.common.utils.PinyinUtils;
import cn.net.lanbeza.modules.sys.entity.Dict;
import cn.net.lanbeza.modules.sys.entity.TagIcon;
import cn.net.lanbeza.modules.sys.utils.DictUtils;
import cn.net.lanbeza.modules.sys.utils.IconUtils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * 图标 标签 Service
 */
@Service
public class TagService {

    /*************************** 图标管理 *****************************/

    /**
     * 图标管理
     *
     * @return
     */
    public Map<String, Object> iconManagerList() {
        // The result holds "customIconMap" (type to file list), "customIconWidHetMap" (type to
        // width and height) and "dictListDesc".
        Map<String, Object> resMap = Maps.newHashMap();
        Map<String, List<Map<String, Object>>> customIconMap = Maps.newHashMap();//字典实例文件名称集合
        Map<String, String[]> customIconWidHetMap = Maps.newHashMap();//字典实例宽高集合
        // The dictionary value is both the folder key and the map key.
        List<Dict> dictList = DictUtils.getDictList("sys_icon_type");
        if (dictList != null && dictList.size() > 0) {
            for (Dict dict : dictList) {
                //获取指定文件夹文件信息
                String path = IconUtils.getFileRootPath(dict.getValue());
                List<Map<String, Object>> fileList = Lists.newArrayList();
                IconUtils.findFile(path, dict.getValue(), fileList, null);
                //字典格式为“1_16“时，存入宽高
                if (dict.getValue().indexOf("_") != -1) {
                    customIconWidHetMap.put(dict.getValue(), IconUtils.getIconWidthHeight(dict.getValue()));
                }

                // Every type gets an entry, even when its folder yields an empty list.
                customIconMap.put(dict.getValue(), fileList);
            }
        }
        //降序
        List<Dict> dictListDesc = IconUtils.dictListDesc(dictList);
        resMap.put("customIconMap", customIconMap);
        resMap.put("customIconWidHetMap", customIconWidHetMap);
        resMap.put("dictListDesc", dictListDesc);
        return resMap;
    }

    /**
     * 通过图标类型查看图标信息
     *
     * @param iconType
     * @return
     */
    public List<Map<String, Object>> findIconListByIconType(String iconType, String searchKey) {
        List<Map<String, Object>> list = Lists.newArrayList();
        // A blank type returns an empty list, never null.
        if (StringUtils.isNotBlank(iconType)) {
            //获取指定文件夹文件信息
            String path = IconUtils.getFileRootPath(iconType);
            IconUtils.findFile(path, iconType, list, searchKey);
        }
        return list;
    }

    /**
     * 上传图标
     *
     * @param tagIcon
     * @param imgFile
     * @return
     * @throws IllegalStateException
     * @throws IOException
     */
    public boolean iconUpload(TagIcon tagIcon, MultipartFile imgFile) throws IllegalStateException, IOException {
        // Stays true unless the target file already exists.
        boolean res = true;

        // 获取图片名称
        String imgName = IconUtils.getImageName(tagIcon.getImgName());
        // 保存路径---根据图标类型
        String savePath = IconUtils.getFileRootPath(tagIcon.getIconType());//保存路径
        // The type folder is created on first upload.
        File folder = new File(savePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // 图片名称无有效后缀时使用上传文件的后缀
        if (!IconUtils.checkImageSuffix(tagIcon.getImgName())) {
            imgName = IconUtils.getImageName(tagIcon.getImgName()) + IconUtils.getImageSuffix(imgFile.getOriginalFilename());
        }
        File newFile = new File(savePath + File.separator + imgName);
        // A name that resolves anywhere but directly inside the type folder, e.g. "../x.png" or
        // "sub/x.png", is refused with false.
        if (!isDirectChild(folder, newFile)) {
            return false;
        }
        // Existing files are never overwritten; the upload is skipped and false returned.
        if (!newFile.exists()) {
            imgFile.transferTo(newFile);
        } else {
            res = false;
        }
        return res;
    }

    /**
     * 判断文件是否直接位于指定文件夹下
     *
     * @param folder
     * @param file
     * @return
     * @throws IOException
     */
    private static boolean isDirectChild(File folder, File file) throws IOException {
        // Canonical paths resolve ".." and symbolic links before comparing; a file with no parent
        // is never a child.
        File parent = file.getCanonicalFile().getParentFile();
        return parent != null && parent.equals(folder.getCanonicalFile());
    }

    /**
     * 获取文件名
     *
     * @param fileName
     * @return
     */
    public String getFileName(String fileName) {
        // The full pinyin spelling is used unless it exceeds 20 characters, in which case only the
        // first letters are used.
        String name = PinyinUtils.getFullSpell(fileName);
        if (StringUtils.isNotBlank(name) && name.length() > 20) {
            // 获取首字母
            name = PinyinUtils.getFirstSpell(fileName);
        }
        return name;
    }
}
