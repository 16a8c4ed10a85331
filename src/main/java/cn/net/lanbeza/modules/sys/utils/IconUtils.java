/*
 * Finds, lists and names custom icon image files on disk. getFileRootPath() locates the web
 * application directory, and its one-argument overload appends the icon root
 * (sys.customicon.rootpath, else /userfiles/customicon) and an icon type folder. findFile walks
 * that folder recursively and turns each accepted file into a map through setMap, whose width and
 * height come from the icon type name via getIconWidthHeight. The remaining helpers check and
 * split image file names and reverse dictionary lists.
 */
package cn.net.lanbeza.modules.sys.utils;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.utils.DateUtils;
import cn.net.lanbeza.common.utils.FileUtils;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.modules.sys.entity.Dict;
import cn.net.lanbeza.modules.sys.web.TagController;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class IconUtils {

    /**
     * 支持的图片的格式
     */
    public static final String[] IMG_SUFFIX = {".jpg", ".JPG", ".PNG", ".png", ".jpeg"};
    /**
     * 默认图片存放的根目录.如果没有配置默认值.
     */
    private static final String DEFAULT_ROOT_PATH = "/userfiles/customicon";
    /**
     * 图片在项目中的根目录
     */
    private static final String USER_FILES = "userfiles";
    /**
     * 默认图片名称前缀
     */
    private static final String DEFAULT_IMG_PREFIX = "img_";
    /**
     * 日期格式
     */
    private static final String DATE_FORMAT = "HHmmssS";
    /**
     * 获取项目在服务器硬盘上的绝对路径
     */
    private static final String WEB_INF = "/WEB-INF";

    /**
     * 数据字典ICON中type的前缀
     */
    private static final String ICON_TYPE_PREFIX = "ICON"; //以ICON开头的type作为后台按钮图标分类
    /**
     * 自定义图标的跟目录的key
     */
    private static final String CUSTOM_ICON_ROOTPATH_KEY = "sys.customicon.rootpath";

    /**
     * 获取文件根目录的路径
     * @return
     */
    public static String getFileRootPath() {
        // The classpath root sits under WEB-INF, so cutting at "/WEB-INF" gives the web
        // application directory. Outside an exploded war (executable war, tests) the upload base
        // directory is used, whose /userfiles/ is served as /userfiles/**.
        String path = TagController.class.getResource("/").getPath();
        if (!path.startsWith("/") || path.indexOf(WEB_INF) == -1) {
            return Global.getUserfilesBaseDir();
        }
        // For example, "/srv/app/WEB-INF/classes/" gives "/srv/app".
        return path.substring(0, path.indexOf(WEB_INF));
    }

    /**
     * 获取Icon的宽和高
     * @return
     */
    public static String[] getIconWidthHeight(String iconType){
        String[] result = new String[2];
        // Only a non-blank type containing an underscore is parsed; otherwise both entries stay
        // null.
        if(StringUtils.isNotBlank(iconType)&&iconType.indexOf("_")!=-1){
            // Example: "icon16_16" upper-cases to "ICON16_16", loses "ICON" to give "16_16", and
            // splits into width "16" and height "16".
            result = iconType.toUpperCase().replaceAll(ICON_TYPE_PREFIX,"").split("_");
        }
        return result;
    }
    /**
     * 获取组合路径
     * @return
     */
    public static String getFileRootPath(String iconType) {
        String rootPath = DEFAULT_ROOT_PATH;
        String customRootPath = Global.getConfig(CUSTOM_ICON_ROOTPATH_KEY);
        // A blank or absent config value keeps the default root.
        if(StringUtils.isNotBlank(customRootPath)){
            rootPath = customRootPath;
        }
        return getFileRootPath() + File.separator + rootPath + File.separator + iconType;
    }

    /**
     * 遍历指定目录下的文件
     * @param path
     * @param fileList 传参
     * @param searchKey
     */
    public static void findFile(String path,String iconType,List<Map<String,Object>> fileList,String searchKey) {

        File rootFile = new File(path);

        // listFiles returns null when path is not a readable directory, so a missing icon folder
        // adds nothing.
        File[] files = rootFile.listFiles();
        Map<String,Object> map = null;
        if (files != null)
            for (File file : files) {
                if (file.isFile()) {
                    map = null;
                    // Case-sensitive substring match on the file name; a blank key accepts every
                    // file.
                    if(StringUtils.isNotBlank(searchKey)){
                        if(file.getName().contains(searchKey)){
                            map = setMap(file,iconType);
                        }
                    }else{
                        map = setMap(file,iconType);
                    }
                    if(map!=null){
                        fileList.add(map);
                    }
                } else {
                    // Subfolders keep the same iconType, so their files get the parent's width and
                    // height, and all results accumulate in the caller's list.
                    findFile(path + File.separator + file.getName(),iconType,fileList,searchKey);
                }
            }
    }

    /**
     * 创建map属性存储
     * @param file
     * @param iconType
     * @return
     */
    public static Map<String,Object> setMap(File file,String iconType){
        Map<String,Object> map = Maps.newHashMap();
        map.put("fileName", file.getName());
        map.put("fileFullPath", FileUtils.path(file.getPath()));
        // Keeps the path from the first "userfiles" onward, e.g.
        // ".../app/userfiles/customicon/icon16_16/a.png" becomes
        // "userfiles/customicon/icon16_16/a.png" before FileUtils.path.
        map.put("filePath", FileUtils.path(file.getPath().substring(file
                .getPath().indexOf(USER_FILES))));
        map.put("width",getIconWidthHeight(iconType)[0]);
        map.put("height",getIconWidthHeight(iconType)[1]);
        map.put("iconType", iconType);
        return map;
    }

    /**
     * 按照倒序排列字典列表
     * @param list
     * @return
     */
    public static List<Dict> dictListDesc(List<Dict> list){
        // Builds a new list and leaves the input unchanged; null gives an empty list, and [A,B,C]
        // gives [C,B,A].
        List<Dict> dictList = Lists.newArrayList();
        if(list!=null){
            for(int i=list.size()-1;i>=0;i--){
                dictList.add(list.get(i));
            }
        }
        return dictList;
    }

    /**
     * 检测图片格式
     * @param imgName
     * @return
     */
    public static boolean checkImageSuffix(String imgName){
        // Only the listed case variants match, so ".Png" or ".JPEG" return false.
        boolean res = false;
        if(StringUtils.isNotBlank(imgName)){
            for(String str:IMG_SUFFIX){
                // Matches the suffix only at the end, so "a.png.txt" does not pass.
                if(imgName.endsWith(str)){
                    res = true;
                    break;
                }
            }
        }
        return res;
    }
    /**
     * 获得图片的格式
     * @param imgName
     * @return
     */
    public static String getImageSuffix(String imgName){
        if(StringUtils.isNotBlank(imgName)){
            // The suffix runs from the last dot and includes it: "a.b.png" gives ".png".
            return imgName.substring(imgName.lastIndexOf("."));
        }
        return null;
    }
    /**
     * 获得图片的名称
     * @param imgName
     * @return
     */
    public static String getImageName(String imgName){
        if(StringUtils.isNotBlank(imgName)){
            return imgName;
        }
        // A blank name becomes img_ plus the current hour, minute, second and millisecond, so two
        // blank names in the same millisecond get the same result.
        return DEFAULT_IMG_PREFIX+DateUtils.formatDate(new Date(),DATE_FORMAT);
    }
    public static void main(String[] args) {
    }
}
