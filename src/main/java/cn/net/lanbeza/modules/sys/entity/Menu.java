/*
 * Menu node in a tree, keyed by menuCode. It describes a link, its target window and icon,
 * comma-separated permission strings, visibility, sensitivity, the owning system and module
 * membership. The weight ranks menus against the admin levels given by the four constants, and
 * weightLt is a hidden-from-JSON query filter on that weight. The parent getter carries the
 * Jackson back-reference and a not-null rule.
 */
package cn.net.lanbeza.modules.sys.entity;

import cn.net.lanbeza.common.persistence.TreeEntity;
import cn.net.lanbeza.common.persistence.annotation.Id;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnore;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

/**
 * 菜单Entity（表sys_menu）
 */
public class Menu extends TreeEntity<Menu> {

    private static final long serialVersionUID = 1L;

    /**
     * 菜单权重：默认 < 二级管理员 < 集团管理员 < 超级管理员
     */
    public static final Integer WEIGHT_DEFAULT = 20;
    /**
     * Levels step by 20, from 20 for the default up to 80 for the super administrator.
     */
    public static final Integer WEIGHT_SEC_ADMIN = 40;
    public static final Integer WEIGHT_CORP_ADMIN = 60;
    public static final Integer WEIGHT_SUPER_ADMIN = 80;

    private String menuCode;        // 菜单编码
    private String name;            // 菜单名称
    private String href;            // 链接
    private String target;          // 目标窗口
    private String icon;            // 图标
    private String permission;      // 权限标识（逗号分隔）
    private String sysCode;         // 归属系统（默认pc）
    private String isShow;          // 是否显示：0隐藏，1显示
    private String isImportant;     // 是否敏感菜单：0否，1是
    private Integer weight;         // 菜单权重
    private String moduleCodes;     // 归属模块（逗号分隔）
    private Integer weightLt;       // 查询条件：权重小于等于
    private String[] roleCodes;     // 拥有此菜单的角色

    public Menu() {
        super();
    }

    /**
     * Sets only the key; flags, weight and role codes stay null.
     */
    public Menu(String menuCode) {
        this.menuCode = menuCode;
    }

    @Id
    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    @NotBlank(message = "菜单名称不能为空")
    @Length(min = 0, max = 100, message = "菜单名称长度不能超过 100 个字符")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The link and the permission string allow up to 1000 characters, the widest limits in this
     * entity.
     */
    @Length(min = 0, max = 1000, message = "链接长度不能超过 1000 个字符")
    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    @Length(min = 0, max = 20, message = "目标长度不能超过 20 个字符")
    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    @Length(min = 0, max = 100, message = "图标长度不能超过 100 个字符")
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Length(min = 0, max = 1000, message = "权限标识长度不能超过 1000 个字符")
    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    /**
     * The system code, the show and important flags, the weight and the module codes carry no
     * validation, and no defaults are assigned in this class.
     */
    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getIsImportant() {
        return isImportant;
    }

    public void setIsImportant(String isImportant) {
        this.isImportant = isImportant;
    }

    /**
     * Boxed Integer, so an unset weight is null, and unboxing it for a comparison would throw a
     * NullPointerException.
     */
    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public String getModuleCodes() {
        return moduleCodes;
    }

    public void setModuleCodes(String moduleCodes) {
        this.moduleCodes = moduleCodes;
    }

    @JsonIgnore
    public Integer getWeightLt() {
        return weightLt;
    }

    public void setWeightLt(Integer weightLt) {
        this.weightLt = weightLt;
    }

    /**
     * Returned without copying, so the caller shares the array that MenuDao.insertRoleMenuByMenu
     * reads.
     */
    public String[] getRoleCodes() {
        return roleCodes;
    }

    public void setRoleCodes(String[] roleCodes) {
        this.roleCodes = roleCodes;
    }

    @Override
    @JsonBackReference
    @NotNull(message = "上级菜单不能为空")
    public Menu getParent() {
        return parent;
    }

    @Override
    public void setParent(Menu parent) {
        this.parent = parent;
    }
}
