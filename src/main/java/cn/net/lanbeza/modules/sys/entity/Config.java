/*
 * System parameter record, carrying its key, value, display name, description and system flag.
 * Only the key declares a validation rule, so the other fields accept any value, including null.
 */
package cn.net.lanbeza.modules.sys.entity;

import cn.net.lanbeza.common.persistence.DataEntity;

import org.hibernate.validator.constraints.Length;

/**
 * 系统参数Entity（表sys_config），Global.getConfig优先读取
 */
public class Config extends DataEntity<Config> {

    private static final long serialVersionUID = 1L;

    private String keys;        // 参数键
    private String value;       // 参数值
    private String name;        // 参数名称
    private String description; // 说明
    private String isSys;       // 是否系统参数

    public Config() {
        super();
    }

    @Length(min = 1, max = 100, message = "参数键长度必须介于 1 和 100 之间")
    public String getKeys() {
        return keys;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The system flag is a plain string with no validation.
     */
    public String getIsSys() {
        return isSys;
    }

    public void setIsSys(String isSys) {
        this.isSys = isSys;
    }
}
