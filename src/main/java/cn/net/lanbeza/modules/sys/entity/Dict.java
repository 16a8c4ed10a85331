/*
 * Dictionary entry node in a tree, keyed by dictCode, pairing a display label with a stored value
 * under a type. Validation requires a label and a parent. The overridden parent getter carries the
 * Jackson back-reference, so serializing the tree does not recurse back up through parents.
 */
package cn.net.lanbeza.modules.sys.entity;

import cn.net.lanbeza.common.persistence.TreeEntity;
import cn.net.lanbeza.common.persistence.annotation.Id;

import com.fasterxml.jackson.annotation.JsonBackReference;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

/**
 * 字典Entity（表sys_dict）
 */
public class Dict extends TreeEntity<Dict> {

    private static final long serialVersionUID = 1L;

    private String dictCode;    // 字典编码
    private String name;        // 字典标签
    private String value;       // 字典键值
    private String type;        // 字典类型（下级继承上级）
    private String isSys;       // 是否系统字典：0否，1是

    public Dict() {
        super();
    }

    /**
     * Sets only the key, leaving the label, value and type null.
     */
    public Dict(String dictCode) {
        this.dictCode = dictCode;
    }

    @Id
    public String getDictCode() {
        return dictCode;
    }

    public void setDictCode(String dictCode) {
        this.dictCode = dictCode;
    }

    @NotBlank(message = "字典标签不能为空")
    @Length(min = 0, max = 100, message = "字典标签长度不能超过 100 个字符")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Value and type are length-checked only, so unlike the required label they may be blank or
     * null.
     */
    @Length(min = 0, max = 100, message = "字典键值长度不能超过 100 个字符")
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Length(min = 0, max = 100, message = "字典类型长度不能超过 100 个字符")
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Like the value, the flag is stored as a string and is not validated.
     */
    public String getIsSys() {
        return isSys;
    }

    public void setIsSys(String isSys) {
        this.isSys = isSys;
    }

    @Override
    @JsonBackReference
    @NotNull(message = "上级字典不能为空")
    public Dict getParent() {
        return parent;
    }

    @Override
    public void setParent(Dict parent) {
        this.parent = parent;
    }
}
