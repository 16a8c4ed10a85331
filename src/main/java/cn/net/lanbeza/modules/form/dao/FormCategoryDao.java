package cn.net.lanbeza.modules.form.dao;

import cn.net.lanbeza.common.persistence.TreeDao;
import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;
import cn.net.lanbeza.modules.form.entity.FormCategory;

import java.util.List;

/**
 * 表单分类DAO接口
 */
@MyBatisDao
public interface FormCategoryDao extends TreeDao<FormCategory> {
	/**
	 * 获取启用的表单分类
	 * @param formCategory
	 * @return
	 */
	public List<FormCategory> getEnabledList(FormCategory formCategory); 

	/**
	 * 停用表单分类
	 * @param formCategory
	 * @return
	 */
	public int disable(FormCategory formCategory); 
	
	/**
	 * 按分类组停用关联表单分类
	 * @param formCategory
	 * @return
	 */
	public int disableByGroup(FormCategory formCategory); 
	
	/**
	 * 启用表单分类
	 * @param formCategory
	 * @return
	 */
	public int enable(FormCategory formCategory); 
	
	/**
	 * 按分组启用表单分类
	 * @param formCategory
	 * @return
	 */
	public int enableByGroup(FormCategory formCategory); 
	
	/**
	 * 获取表单分类的最大排序号
	 * @param formCategory
	 * @return
	 */
	public int getMaxSort(FormCategory formCategory);
	
	/**
	 * 获取表单分类的最大深度
	 * @param formCategory
	 * @return
	 */
	public int getMaxSize(FormCategory formCategory);
}
