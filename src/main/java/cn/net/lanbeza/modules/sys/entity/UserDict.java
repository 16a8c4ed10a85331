/*
 * Entity for a node in the user dictionary tree, keyed by dictCode. Bean-validation rules on its
 * getters require a type, a label and a parent, and cap the text fields at 100 characters. The
 * parent reference is skipped in JSON output.
 */
package cn.net.lanbeza.modules.sys.entity;

import cn.net.lanbeza.common.persistence.TreeEntity;
import cn.net.lanbeza.common.persistence.annotation.Id;

import com.fasterxml.jackson.annotation.JsonBackReference;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

/**
 * 用户字典Entity（表sys_user_dict）
 */
public class UserDict extends TreeEntity<UserDict> {

    private static final long serialVersionUID = 1L;

    private String dictCode;        // 字典编码
    private String dictTypeCode;    // 字典类型
    private String dictName;        // 字典标签
    private String dictValue;       // 字典键值
    private String isSys;           // 是否系统字典：0否，1是

    public UserDict() {
        super();
    }

    public UserDict(String dictCode) {
        this.dictCode = dictCode;
    }

    @Id
    public String getDictCode() {
        return dictCode;
    }

    public void setDictCode(String dictCode) {
        this.dictCode = dictCode;
    }

    @NotBlank(message = "字典类型不能为空")
    @Length(min = 0, max = 100, message = "字典类型长度不能超过 100 个字符")
    public String getDictTypeCode() {
        return dictTypeCode;
    }

    public void setDictTypeCode(String dictTypeCode) {
        this.dictTypeCode = dictTypeCode;
    }

    @NotBlank(message = "字典标签不能为空")
    @Length(min = 0, max = 100, message = "字典标签长度不能超过 100 个字符")
    public String getDictName() {
        return dictName;
    }

    public void setDictName(String dictName) {
        this.dictName = dictName;
    }

    /**
     * Unlike type and label, the value may be blank; only its length is checked.
     */
    @Length(min = 0, max = 100, message = "字典键值长度不能超过 100 个字符")
    public String getDictValue() {
        return dictValue;
    }

    public void setDictValue(String dictValue) {
        this.dictValue = dictValue;
    }

    public String getIsSys() {
        return isSys;
    }

    public void setIsSys(String isSys) {
        this.isSys = isSys;
    }

    @Override
    @JsonBackReference
    @NotNull(message = "上级字典不能为空")
    public UserDict getParent() {
        return parent;
    }

    @Override
    public void setParent(UserDict parent) {
        this.parent = parent;
    }
}
