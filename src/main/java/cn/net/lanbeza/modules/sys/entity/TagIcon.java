/*
 * Carries an icon record with an image name and the icon's type, on top of the inherited
 * DataEntity fields, with no validation or declared constructors.
 */
package cn.net.lanbeza.modules.sys.entity;

import cn.net.lanbeza.common.persistence.DataEntity;

/**
 * 图标Entity
 */
public class TagIcon extends DataEntity<TagIcon> {
    private static final long serialVersionUID = 1L;
	private String imgName; // 图片名称
	/** 图标所在的类型 */
	private String iconType;

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

}
