/*
 * Serves the admin pages and JSON endpoints for listing, composing, viewing, saving and deleting
 * messages, passing storage and sending to MessageService. Before each handler, get loads the
 * Message named by the request, and Spring binds the request fields onto it. list only fills
 * default date bounds for the page, and listData runs the paged query.
 */
package cn.net.lanbeza.modules.msg.web;

import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.utils.DateUtils;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.msg.dao.MessageRecordDao;
import cn.net.lanbeza.modules.msg.entity.Message;
import cn.net.lanbeza.modules.msg.entity.MessageRecord;
import cn.net.lanbeza.modules.msg.service.MessageService;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * 消息发送Controller
 * 
 */
@Controller
@RequestMapping(value = "${adminPath}/msg/message")
public class MessageController extends BaseController {

	@Autowired
	private MessageService messageService;
	
	@Autowired
	private MessageRecordDao messageRecordDao;
	
	/**
	 * Spring calls this before every handler here, so each handler's Message argument is this
	 * object with the request parameters bound on top.
	 */
	@ModelAttribute
	public Message get(String id, boolean isNewRecord) {
		return messageService.get(id, isNewRecord);
	}
	
	/**
	 * 查询已发送消息的列表
	 */
	@RequiresPermissions("user")
	@RequestMapping(value = {"list", ""})
	public String list(Message message, Model model) {
		// Missing bounds default to one month: the start comes from DateUtils.setDays on today,
		// and the end is one month after the start minus one day, so a start of March 1 gives an
		// end of March 31.
		if(message.getBeginSendDate()==null){
			message.setBeginSendDate(DateUtils.setDays(new Date(), 1));
		}
		if(message.getEndSendDate()==null){
			message.setEndSendDate(DateUtils.addDays(DateUtils.addMonths(message.getBeginSendDate(), 1), -1));
		}
		return "modules/msg/messageList";
	}

	@RequiresPermissions("user")
	@ResponseBody
	@RequestMapping(value = "listData")
	public Page<Message> listData(Message message, HttpServletRequest request, HttpServletResponse response, Model model) {
		// Status "9" clears both date filters, so that query is not limited by send date.
		if("9".equals(message.getStatus())){
			message.setBeginSendDate(null);
			message.setEndSendDate(null);
		}
		return messageService.findPage(new Page<Message>(request, response), message);
	}

	@RequiresPermissions("user")
	@RequestMapping(value = "form")
	public String form(Message message, Model model) {
		// Status "9" is set only when the id is blank, while type "2" and receiver type "1" fill
		// any blank value, including on an existing message.
		if(StringUtils.isBlank(message.getId())){
			message.setStatus("9");
		}
		if(StringUtils.isBlank(message.getType())){
			message.setType("2");
		}
		if(StringUtils.isBlank(message.getReceiverType())){
			message.setReceiverType("1");
		}
		model.addAttribute("message", message);
		return "modules/msg/messageForm";
	}
	
	@RequiresPermissions("user")
	@RequestMapping(value = "view")
	public String view(Message message, String mrId, Model model) {
		if(StringUtils.isBlank(message.getType())){
			message.setType("2");
		}
		// The message may be replaced here; a null result, or one without an id, skips the record
		// list and statistics but still reaches the view.
		message = messageService.getReadMsg(message, mrId);
		if (message != null && StringUtils.isNotBlank(message.getId())) {
			MessageRecord messageRecord = new MessageRecord(message);
			messageRecord.setStatus(null);
			message.setMessageRecordList(messageService.findMessageRecordList(messageRecord));
			message.setMsgStatis(messageService.getMsgStatis(message));
		}
		model.addAttribute("message", message);
		return "modules/msg/messageView";
	}

	@RequiresPermissions("user")
	@ResponseBody
	@RequestMapping(value = "save")
	public String save(Message message) {
		StringBuilder resultMessage = new StringBuilder();
		if (!beanValidator(resultMessage, message)){
			return renderResult("false", resultMessage);
		}
		// The send task runs only after the save, and the reply checks the status after both
		// calls.
		messageService.save(message);	
		messageService.executeSendTask(message);//推送消息
		String msg = "保存消息成功！";
		if(message.getStatus().equals("0")){//已发送成功
			msg = "发送消息成功！";
		}
		return renderResult("true", msg);
	}
	
	@RequiresPermissions("user")
	@ResponseBody
	@RequestMapping(value = "delete")
	public String delete(Message message, RedirectAttributes redirectAttributes) {
		// Only a user whose code equals the creator code may delete; anyone else gets a false
		// result and the service is not called.
		if(!message.getCurrentUser().getUserCode().equals(message.getCreateByCode())){
			return renderResult("false", "删除失败，只能删除自己发送的消息！");
		}
		messageService.delete(message);
		return renderResult("true", "删除消息成功！");
	}
	
	@RequestMapping(value = "chat")
	public String chat(HttpServletRequest request, HttpServletResponse response){
		return "/modules/msg/messageChat";
	}
	
}
