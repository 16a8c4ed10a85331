/*
 * Serves the JSON endpoints the chat client calls: initial profile, friend and group data, online
 * presence, signature updates, file uploads, unread and paged message history, and group member
 * lists. Profile, friend and group data come from LayimService. Presence is read from and written
 * to WebScoketMessageHandler, and message records come from MsgimRecordService. Every handler
 * requires the Shiro "user" permission, and most act for the logged-in user.
 */
package cn.net.lanbeza.modules.msgim.web;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.utils.DateUtils;
import cn.net.lanbeza.common.utils.FileUtils;
import cn.net.lanbeza.common.utils.IdGen;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.file.entity.FileParms;
import cn.net.lanbeza.modules.msgim.entity.LayimInitData;
import cn.net.lanbeza.modules.msgim.entity.LayimInitGroupData;
import cn.net.lanbeza.modules.msgim.entity.LayimResult;
import cn.net.lanbeza.modules.msgim.entity.MsgImGroupUser;
import cn.net.lanbeza.modules.msgim.entity.MsgImRecord;
import cn.net.lanbeza.modules.msgim.handler.WebScoketMessageHandler;
import cn.net.lanbeza.modules.msgim.service.LayimService;
import cn.net.lanbeza.modules.msgim.service.MsgimRecordService;
import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import com.beust.jcommander.internal.Maps;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.ValidationException;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("${adminPath}/layim")
public class LayimController extends BaseController {
    

    @Autowired
    private LayimService layimService;
    @Autowired
    private WebScoketMessageHandler webScoketMessageHandler;

    @Autowired
    private MsgimRecordService msgimRecordService;
    

    @RequiresPermissions("user")
    @ResponseBody
    @RequestMapping(value = "initData")
    public LayimResult initData(LayimInitData initData,HttpServletRequest request, HttpServletResponse response) {
        LayimResult result = new LayimResult();
        result.setMsg("");

        initData.setMine(layimService.getMine());
        layimService.initFriend(initData);
        // 初始化群组
        layimService.initGroup(initData);
        result.setData(initData);
        return result;
    }

    @RequiresPermissions("user")
    @ResponseBody
    @RequestMapping(value = "setOnlineStatus")
    public String setOnlineStatus(String status) {
        User u = UserUtils.getUser();
        if(StringUtils.isBlank(status)){
            status = webScoketMessageHandler.getOnlineStatus(u.getUserCode()); 
        }
        webScoketMessageHandler.setOnlineStatus(u.getUserCode(),status);
        return renderResult("true", "设置" + status + "成功");
    }

    @RequiresPermissions("user")
    @ResponseBody
    @RequestMapping(value = "getFriendStatus")
    public String getOnlineStatus(String userCode) {
        if(StringUtils.isBlank(userCode)){
            User u = UserUtils.getUser();
            userCode = u.getUserCode();            
        }
        if(webScoketMessageHandler.findOnlineList().contains(userCode)){
            return "online";
        }else{
            return "offline";
        }
    }    

    @RequiresPermissions("user")
    @ResponseBody
    @RequestMapping(value = "findOnlineList")
    public List<String> findOnline() {        
        return webScoketMessageHandler.findOnlineList();
    } 

    @RequiresPermissions("user")
    @ResponseBody
    @RequestMapping(value = "updateUserSign")
    public String updateUserSign(String sign) {
        User u = UserUtils.getUser();
        layimService.updateUserSign(u.getUserCode(),sign);
        return renderResult("true", "修改个性签名成功！");
    }
    @RequiresPermissions("user")
    @ResponseBody
    @RequestMapping(value = "uploadFile")
    public LayimResult uploadFile(MultipartFile file, HttpServletRequest request, HttpServletResponse response) {
        LayimResult result = new LayimResult();
        // 只保存文件管理允许的后缀名（file.*AllowSuffixs）
        if (file != null && !file.isEmpty() && ArrayUtils.contains(StringUtils.split(new FileParms().getAllowSuffixs(), ","),
                "." + FileUtils.getFileExtension(file.getOriginalFilename()))) {
            User u = UserUtils.getUser();
            String fileName = "$msgim/"+u.getUserCode()+"/"+DateUtils.getDate("yyyyMM");
            File localFile = new File(Global.getUserfilesBaseDir(fileName));
            // Creates the month folder on the first upload into it, so transferTo has a directory
            // to write into.
            if (!localFile.exists()) {
                localFile.mkdirs();
            }
            fileName = fileName+File.separator+IdGen.nextId()+ "." + FileUtils.getFileExtension(file.getOriginalFilename());
            localFile = new File(Global.getUserfilesBaseDir(fileName));
            try {
                file.transferTo(localFile);
                Map<String,String> data = Maps.newHashMap();
                // The client gets a context-relative /userfiles/ link built from the same relative
                // name, plus the original file name for display.
                data.put("src",request.getContextPath()+"/userfiles/"+fileName);
                data.put("name",file.getOriginalFilename());
                result.setData(data);
                result.setMsg("上传文件成功！");
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached for a missing, empty or disallowed file and for a failed save; code 1 marks the
        // failure.
        result.setMsg("上传文件失败！");
        result.setCode(1);
        return result;
    }

    @RequiresPermissions("user")
    @ResponseBody
    @RequestMapping(value = "findUnReadList")
    public List<MsgImRecord> findUnReadList() {        
        User u = UserUtils.getUser();
        MsgImRecord msgImRecord = new MsgImRecord();
        // Unread messages are filtered by receiver only, so this returns messages addressed to the
        // caller.
        msgImRecord.setReceiver(u.getUserCode());
        return  msgimRecordService.findUnReadList(msgImRecord);
    } 
    
    @RequiresPermissions("user")
    @ResponseBody
    @RequestMapping(value = "findRecordList")
    public Page<MsgImRecord> findRecordList(MsgImRecord msgImRecord,HttpServletRequest request, HttpServletResponse response) {        
        // The sender is forced to the caller unless the caller holds msgim:viewAllRecord and
        // supplied a sender. A caller with that permission who gives no sender is also filtered as
        // the sender.
        if(!UserUtils.getSubject().isPermitted("msgim:viewAllRecord") || StringUtils.isBlank(msgImRecord.getSender())){
            msgImRecord.setSender(msgImRecord.getCurrentUser().getUserCode());
        }
        // A blank receiver aborts with ValidationException before any query runs.
        if(StringUtils.isBlank(msgImRecord.getReceiver())){
            throw new ValidationException("接受者不能为空。");
        }
        // A blank chat type defaults to "friend".
        if(StringUtils.isBlank(msgImRecord.getChatType())){
            msgImRecord.setChatType("friend");
        }
        return  msgimRecordService.findPage(new Page<MsgImRecord>(request, response), msgImRecord);        
    }  

    @RequiresPermissions("user")
    @ResponseBody
    @RequestMapping(value = "findGroupMember")
    public LayimResult findGroupMember(String id,HttpServletRequest request, HttpServletResponse response) {
        LayimResult result = new LayimResult();
        result.setMsg("");
        LayimInitGroupData initData = new LayimInitGroupData();
        initData.setId(id);
        initData.setOwner(layimService.getMine());
        if(StringUtils.isNotBlank(id)){
            MsgImGroupUser msgImGroupUser = new MsgImGroupUser();
            msgImGroupUser.setGroupId(id);
            initData.setList(layimService.findGroupUserList(msgImGroupUser)); 
            initData.setMembers(initData.getList().size());   
            if (!initData.getList().isEmpty()) {
                initData.setOwner(initData.getList().get(0)); // 列表第一个为群主
            }
        }
        
        result.setData(initData);
        return result;
    }

}
