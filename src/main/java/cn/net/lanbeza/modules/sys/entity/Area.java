/*
 * Administrative area node kept in a tree and keyed by areaCode, with bean validation on code,
 * name and type. The parent getter is overridden so that it can carry the Jackson back-reference,
 * which leaves the child-to-parent link out of serialized output and breaks the parent-child
 * cycle. It also carries a not-null rule that requires a parent.
 */
package cn.net.lanbeza.modules.sys.entity;

import cn.net.lanbeza.common.persistence.TreeEntity;
import cn.net.lanbeza.common.persistence.annotation.Id;

import com.fasterxml.jackson.annotation.JsonBackReference;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

/**
 * 行政区划Entity（表sys_area）
 */
public class Area extends TreeEntity<Area> {

    private static final long serialVersionUID = 1L;

    private String areaCode;    // 区域编码
    private String areaName;    // 区域名称
    private String areaType;    // 区域类型

    public Area() {
        super();
    }

    /**
     * Sets only the key. Java still runs the superclass no-arg constructor implicitly, although
     * super() is not written here.
     */
    public Area(String areaCode) {
        this.areaCode = areaCode;
    }

    @Id
    @NotBlank(message = "区域编码不能为空")
    @Length(min = 0, max = 100, message = "区域编码长度不能超过 100 个字符")
    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    @NotBlank(message = "区域名称不能为空")
    @Length(min = 0, max = 100, message = "区域名称长度不能超过 100 个字符")
    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     * The type is limited to a single character; blank or null passes, because no NotBlank rule is
     * declared.
     */
    @Length(min = 0, max = 1, message = "区域类型长度不能超过 1 个字符")
    public String getAreaType() {
        return areaType;
    }

    public void setAreaType(String areaType) {
        this.areaType = areaType;
    }

    @Override
    @JsonBackReference
    @NotNull(message = "上级区域不能为空")
    public Area getParent() {
        return parent;
    }

    @Override
    public void setParent(Area parent) {
        this.parent = parent;
    }
}
