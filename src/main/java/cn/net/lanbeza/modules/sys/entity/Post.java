/*
 * Job post bean with a code as the @Id-marked property, a required name and an optional sort
 * number. oldName holds the name from before an edit, for the duplicate-name check.
 */
package cn.net.lanbeza.modules.sys.entity;

import cn.net.lanbeza.common.persistence.DataEntity;
import cn.net.lanbeza.common.persistence.annotation.Id;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

/**
 * 岗位Entity（表sys_post）
 */
public class Post extends DataEntity<Post> {

    private static final long serialVersionUID = 1L;

    private String postCode;    // 岗位编码
    private String postName;    // 岗位名称
    /**
     * Integer rather than int, so an unset sort number stays null instead of becoming 0.
     */
    private Integer postSort;   // 排序号
    private String oldName;     // 修改前的岗位名称（校验重名用）

    public Post() {
        super();
    }

    public Post(String postCode) {
        this.postCode = postCode;
    }

    @Id
    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    /**
     * NotBlank plus Length means 1 to 100 characters that are not all whitespace; null fails.
     */
    @NotBlank(message = "岗位名称不能为空")
    @Length(min = 0, max = 100, message = "岗位名称长度不能超过 100 个字符")
    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public Integer getPostSort() {
        return postSort;
    }

    public void setPostSort(Integer postSort) {
        this.postSort = postSort;
    }

    public String getOldName() {
        return oldName;
    }

    public void setOldName(String oldName) {
        this.oldName = oldName;
    }
}
