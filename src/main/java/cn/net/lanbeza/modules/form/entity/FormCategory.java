/*
 * A tree node for form categories, keyed by its category code and linked upward through the
 * inherited parent field; validation requires a non-blank name of at most 100 characters and a
 * non-null parent.
 */
package cn.net.lanbeza.modules.form.entity;

import cn.net.lanbeza.common.persistence.TreeEntity;
import cn.net.lanbeza.common.persistence.annotation.Id;

import com.fasterxml.jackson.annotation.JsonBackReference;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

/**
 * 表单分类Entity
 */
public class FormCategory extends TreeEntity<FormCategory> {
	
	private static final long serialVersionUID = 1L;
	private String categoryCode;
	private String categoryName;
	private Integer sortGrade;
	
	public FormCategory(){
		super();
	}
	
	public FormCategory(String categoryCode){
		this.categoryCode=categoryCode;
	}

	/**
	 * Fills only the inherited parent, so a child can be built under a known node.
	 */
	public FormCategory(FormCategory parent){
		this.parent=parent;
	}
	
	//分类编码
	@Id
	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}
	
	
	//分类名称
	@NotBlank(message="分类名称不能为空")
	@Length(min=0, max=100, message="分类名称长度不能超过 100 个字符")
	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	
	@Override
	@JsonBackReference
	@NotNull(message="父级编号不能为空")
	public FormCategory getParent() {
		return parent;
	}

	@Override
	public void setParent(FormCategory parent) {
		
		this.parent = parent;
	}
	
	public Integer getSortGrade() {
		return sortGrade;
	}

	public void setSortGrade(Integer sortGrade) {
		this.sortGrade = sortGrade;
	}
	
	/**
	 * Prints just the code, which is null for a node built from a parent alone.
	 */
	@Override
	public String toString() {
		return categoryCode;
	}
}
