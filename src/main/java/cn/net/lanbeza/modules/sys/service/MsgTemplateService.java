/*
 * Reads, searches by page, saves and deletes message templates by passing each call straight to
 * the generic CrudService backed by MsgTemplateDao. The class-level annotation makes every method
 * run in a read-only transaction. save and delete override this with writable transactions, so any
 * new method that writes needs the same annotation.
 */
package cn.net.lanbeza.modules.sys.service;

import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.service.CrudService;
import cn.net.lanbeza.modules.sys.dao.MsgTemplateDao;
import cn.net.lanbeza.modules.sys.entity.MsgTemplate;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 消息模版Service
 */
@Service
@Transactional(readOnly = true)
public class MsgTemplateService extends CrudService<MsgTemplateDao, MsgTemplate> {

	@Override
	public MsgTemplate get(MsgTemplate msgTemplate) {
		return super.get(msgTemplate);
	}
	
	@Override
	public List<MsgTemplate> findList(MsgTemplate msgTemplate) {
		return super.findList(msgTemplate);
	}
	
	@Override
	public Page<MsgTemplate> findPage(Page<MsgTemplate> page, MsgTemplate msgTemplate) {
		return super.findPage(page, msgTemplate);
	}
	
	@Override
	@Transactional(readOnly = false)
	public void save(MsgTemplate msgTemplate) {
		super.save(msgTemplate);
	}
	
	@Override
	@Transactional(readOnly = false)
	public void delete(MsgTemplate msgTemplate) {
		super.delete(msgTemplate);
	}
	
}
