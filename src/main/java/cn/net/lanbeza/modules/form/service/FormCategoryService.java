/*
 * Spring service for form categories whose methods run in read-only transactions unless marked
 * otherwise. The get, findList, save and delete methods pass straight to the inherited TreeService
 * logic. Every other method hands the category object directly to the FormCategoryDao held in the
 * inherited dao field.
 */
package cn.net.lanbeza.modules.form.service;

import cn.net.lanbeza.common.service.TreeService;
import cn.net.lanbeza.modules.form.dao.FormCategoryDao;
import cn.net.lanbeza.modules.form.entity.FormCategory;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 表单分类Service
 */
@Service
@Transactional(readOnly = true)
public class FormCategoryService extends TreeService<FormCategoryDao, FormCategory> {

	public FormCategory get(FormCategory formCategory) {
		return super.get(formCategory);
	}
	
	public List<FormCategory> findList(FormCategory formCategory) {
		return super.findList(formCategory);
	}
	
	/**
	 * Goes to the dao directly instead of through the inherited findList path used above.
	 */
	public List<FormCategory> findAllList(FormCategory formCategory) {
		return dao.findAllList(formCategory);
	}
	
	/**
	 * Each write method overrides the class-level read-only transaction so its changes can be
	 * committed.
	 */
	@Transactional(readOnly = false)
	public void save(FormCategory formCategory) {
		super.save(formCategory);
	}
	
	@Transactional(readOnly = false)
	public void delete(FormCategory formCategory) {
		super.delete(formCategory);
	}
	
	public List<FormCategory> getEnabledList(FormCategory formCategory) {
		return dao.getEnabledList(formCategory);
	}
	
	@Transactional(readOnly = false)
	public void disable(FormCategory formCategory) {
		dao.disable(formCategory);
	}
	
	@Transactional(readOnly = false)
	public void disableByGroup(FormCategory formCategory) {
		dao.disableByGroup(formCategory);
	}
	
	@Transactional(readOnly = false)
	public void enable(FormCategory formCategory) {
		dao.enable(formCategory);
	}
	
	@Transactional(readOnly = false)
	public void enableByGroup(FormCategory formCategory) {
		dao.enableByGroup(formCategory);
	}
	
	public int getMaxSort(FormCategory formCategory) {
		return dao.getMaxSort(formCategory);
	}
	
	public int getMaxSize(FormCategory formCategory) {
		return dao.getMaxSize(formCategory);
	}

}
