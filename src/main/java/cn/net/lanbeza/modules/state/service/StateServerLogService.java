/*
 * Collects host and JVM metrics through SigarUtils, logs a row for each metric at or above its
 * configured warning threshold, and sends SMS or email alerts from the stored records.
 * getMontiorInfo (page view) and timingMonitor (timed) both pass readings to
 * saveServerLog(long,long,long). That method reads thresholds from the sys.state.warning.peak
 * config and inserts each row through saveServerLog(String,long). timingRemidMonitor reads records
 * through findStateServerLog and pushes one message to each configured phone and email. The config
 * methods keep threshold and recipient settings, choosing insert or update by whether a value
 * already exists.
 */
package cn.net.lanbeza.modules.state.service;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.mapper.JsonMapper;
import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.service.CrudService;
import cn.net.lanbeza.modules.state.dao.StateServerLogDao;
import cn.net.lanbeza.modules.state.entity.StateServerLog;
import cn.net.lanbeza.modules.state.utils.SigarUtils;
import cn.net.lanbeza.modules.sys.entity.Config;
import cn.net.lanbeza.modules.sys.utils.DictUtils;
import cn.net.lanbeza.modules.sys.utils.MsgUtils;

import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.hyperic.sigar.CpuPerc;
import org.hyperic.sigar.SigarException;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 监控日志Service
 */
@Service
@Transactional(readOnly = true)
@ConditionalOnProperty(name = "miniService.enabled", havingValue = "false", matchIfMissing = true)
public class StateServerLogService extends CrudService<StateServerLogDao, StateServerLog> {

	@Override
	public StateServerLog get(StateServerLog stateServerLog) {
		return super.get(stateServerLog);
	}
	
	@Override
	public List<StateServerLog> findList(StateServerLog stateServerLog) {
		return super.findList(stateServerLog);
	}
	
	@Override
	public Page<StateServerLog> findPage(Page<StateServerLog> page, StateServerLog stateServerLog) {
		return super.findPage(page, stateServerLog);
	}
	
	/**
	 * save and delete override the class-level read-only transaction so they can write.
	 */
	@Override
	@Transactional(readOnly = false)
	public void save(StateServerLog stateServerLog) {
		super.save(stateServerLog);
	}
	
	@Override
	@Transactional(readOnly = false)
	public void delete(StateServerLog stateServerLog) {
		super.delete(stateServerLog);
	}
	
	/**
	 * 监控详情
	 * @return 服务器信息
	 * @throws UnknownHostException
	 * @throws SigarException
	 */
	@Transactional(readOnly = false)
	public Map<String,Object> getMontiorInfo(HttpServletRequest request)throws UnknownHostException,SigarException{
		// Reads the JVM system property logPath, which is null if it was not set at startup.
		String logPath = System.getProperty("logPath");//日志路径
	    Map<String, Object> maps = SigarUtils.getHardwareInfo(); // 硬件信息
	    Map<String, Long> jvmMaps = SigarUtils.getJvmCapacity(); // jvm容量
	    Map<String, Long> serverMaps = SigarUtils.getSeverMemoryCapacity(); // 服务器内存容量
	    // One CpuPerc sample feeds both the usage percentage and the current frequency, so the two
	    // figures describe the same reading.
	    CpuPerc cpuPerc = SigarUtils.getCpuPerc(); //CPU相关信息
	    long cpuUsage = SigarUtils.getCpuUsage(cpuPerc); // CPU使用率
	    long jvmUsage = SigarUtils.getJvmUsage(); // JVM内存使用率
	    long memoryUsage = SigarUtils.getSeverMemoryUsage(); // 服务器内存使用率 
	    maps.put("cpuUsage", cpuUsage);
	    maps.put("jvmUsage", jvmUsage);
	    maps.put("serverMemoryUsage", memoryUsage);
	    maps.put("logPath", logPath);
	    maps.put("totalJvmMemory", jvmMaps.get("totalJvmMemory"));
	    maps.put("usedJvmMemory", jvmMaps.get("usedJvmMemory"));
	    maps.put("totalMemory", serverMaps.get("totalMemory"));
	    maps.put("usedMemory", serverMaps.get("usedMemory"));
	    maps.put("cpuMaxGhz", SigarUtils.getCpuMaxGhz()); // 最大主频
	    maps.put("cpuCurrGhz", SigarUtils.getCpuGhz(cpuPerc)); // 当前主频
	    // 保存监控日志
	    saveServerLog(jvmUsage, cpuUsage, memoryUsage);
	    // By this point saveServerLog has logged every metric at or above its threshold, so each
	    // view also writes rows; this is why the method runs in a writable transaction.
	    return maps;
	}
	
	/**
	 * 获取预警阀值信息
	 * @param key 键名
	 * @return 预警阀值信息
	 */
	public Map<String,Object> getMontiorValue(String key){
		// Falls back to 90 for cpu, memory and jvm when the key is unset or blank.
		String value = Global.getConfig(key);
		if(StringUtils.isBlank(value)){
			value = "{cpu:90,memory:90,jvm:90}";
		}
		return JsonMapper.fromJsonString(value, Map.class);
	}
	
	/**
	 * 插入配置信息
	 * @param config t_config
	 * @return 操作是否成功标识
	 */
	@Transactional(readOnly = false)
	public String insertConfig(Config config) {
		// Returns "T" on success. Any exception is logged and turned into "F" rather than thrown,
		// so callers must check the flag.
		String result = "T";
		try{
			config.preInsert();
			// The key picks the display name and description; any key other than the peak and
			// mobile keys is labelled as the email list.
			if("sys.state.warning.peak".equals(config.getKeys())){
				config.setName("预警值");
				config.setDescription("预警值，存json（整数百分比），如：{cpu:80,memory:90,jvm:80}");
			}else if("sys.state.warning.mobile".equals(config.getKeys())){
				config.setName("预警手机");
				config.setDescription("预警手机，多个以英文逗号分割");
			}else{
				config.setName("预警邮箱");
				config.setDescription("预警邮箱，多个以英文逗号分割");
			}
			config.setIsSys("0");
			dao.insertConfig(config);
		}catch(Exception e){
			logger.error(e.getMessage(), e);
			result = "F";
		}
		return result;
	}
	
	/**
	 * 更新配置信息
	 * @param config t_config
	 * @return 操作是否成功标识
	 */
	@Transactional(readOnly = false)
	public String updateConfig(Config config) {
		// Same "T"/"F" contract as insertConfig.
		String result = "T";
		try{
			dao.updateConfig(config);
		}catch(Exception e){
			logger.error(e.getMessage(), e);
			result = "F";
		}
		return result;
	}
	
	/**
	 * 保存配置信息
	 * @param config 配置信息
	 * @return 保存结果
	 */
	@Transactional(readOnly = false)
	public String saveConfig(Config config){
		String result = "";
		// A non-blank existing value means the row exists, so it is updated. For example, the
		// first save of sys.state.warning.mobile inserts it with its name and description, and
		// later saves only update it.
		String value = Global.getConfig(config.getKeys());
		if(StringUtils.isBlank(value)){
			result = insertConfig(config);
		}else{
			result = updateConfig(config);
		}
		return result;
	}
	
	/**
	 * 保存服务器出错日志
	 * @param jvmUsage JVM内存使用率
	 * @param cpuUsage CPU使用率
	 * @param memoryUsage 服务器内存使用率
	 * @throws UnknownHostException
	 * @throws SigarException
	 */
	@Transactional(readOnly = false)
	public void saveServerLog(long jvmUsage,long cpuUsage,long memoryUsage)throws UnknownHostException,SigarException{
		// A threshold stays 0 when its key is absent or empty, so every reading of that type is
		// then logged.
		long jvm = 0, cpu = 0, memory = 0;
		Map<String, Object> maps = getMontiorValue("sys.state.warning.peak");
		Object jvmObj = maps.get("jvm");
		Object cpuObj = maps.get("cpu");
		Object memoryObj = maps.get("memory");
		// Values are parsed through toString, so a JSON 90 or "90" both work; a non-integer such
		// as 85.5 throws NumberFormatException.
		if(jvmObj != null && !"".equals(jvmObj)){
			jvm = Long.parseLong(jvmObj.toString());
		}
		if(cpuObj != null && !"".equals(cpuObj)){
			cpu = Long.parseLong(cpuObj.toString());
		}
		if(memoryObj != null && !"".equals(memoryObj)){
			memory = Long.parseLong(memoryObj.toString());
		}
		// The comparison is inclusive: with the default jvm threshold of 90, a reading of 90 is
		// logged and 89 is not. Each metric is checked on its own, so one call can insert up to
		// three rows.
		if(jvmUsage >= jvm){
			saveServerLog("jvm", jvmUsage);
		}
		if(cpuUsage >= cpu){
			saveServerLog("cpu", cpuUsage);
		}
		if(memoryUsage >= memory){
			saveServerLog("memory", memoryUsage);
		}
	}
	
	/**
	 * 保存服务器出错日志
	 * @param type 类型
	 * @param usage 服务器使用率
	 * @throws UnknownHostException
	 * @throws SigarException
	 */
	@Transactional(readOnly = false)
	public void saveServerLog(String type,long usage)throws UnknownHostException,SigarException{
		// Host name and IP come from a fresh hardware query for each row, not from the caller.
		Map<String, Object> maps = SigarUtils.getHardwareInfo();
		StateServerLog serverLog = new StateServerLog();
		// This method sets only ip, name, type and usage on the new row.
		serverLog.preInsert();
		serverLog.setServerIp((String)maps.get("serverIp"));
		serverLog.setServerName((String)maps.get("serverName"));
		serverLog.setStateType(type);
		serverLog.setStateUsage(usage);
		dao.insert(serverLog);
	}
	
	/**
	 * 查询监控记录
	 * @return 监控记录
	 */
	public List<StateServerLog> findStateServerLog(){
		return dao.findStateServerLog();
	}
	
	/**
	 * 定时提醒监控服务器信息
	 */
	public void timingRemidMonitor(){
		StringBuilder str = new StringBuilder();
		int maxNum = 0, count = 0;
		long usage = 0;
		String type;
		String serverIp = "", serverName = "";
		// maxNum stays 0 when sys.state.warning.max.peak is blank, which selects the second branch
		// that reports every record.
		String maxPeak = Global.getConfig("sys.state.warning.max.peak");
		Map<String, Object> maps = getMontiorValue("sys.state.warning.peak");
		if(StringUtils.isNotBlank(maxPeak)) maxNum = Integer.parseInt(maxPeak);
		List<StateServerLog> list = findStateServerLog();
		// With a positive max peak, only records whose monitorNum reaches it are counted. For
		// example, maxNum 3 and a cpu record with monitorNum 5 appends the cpu label, "有5次达到", the
		// configured cpu threshold and "%以上,".
		if(maxNum > 0){
			for(StateServerLog ssl : list){
				// serverIp and serverName are overwritten on each pass, so the message names the
				// host of the last record in the list.
				serverIp = ssl.getServerIp();
				serverName = ssl.getServerName();
				if(ssl.getMonitorNum() >= maxNum){
					count ++ ;
					type = DictUtils.getDictLabel(ssl.getStateType(), "sys_state_monitor_type", "未知");
					if("jvm".equals(ssl.getStateType())){
						// usage here is the threshold from sys.state.warning.peak for the record's
						// type, not a measured value; an unmatched type keeps the previous value.
						usage = Long.parseLong(maps.get("jvm").toString());
					}else if("cpu".equals(ssl.getStateType())){
						usage = Long.parseLong(maps.get("cpu").toString());	
					}else if("memory".equals(ssl.getStateType())){
						usage = Long.parseLong(maps.get("memory").toString());
					}
					str.append(type).append("有").append(ssl.getMonitorNum()).append("次达到").append(usage).append("%以上,");
				}
			}
		}else{
			// Without a max peak, every record is listed by its raw type code and count.
			for(StateServerLog ssl : list){
				count ++ ;
				serverIp = ssl.getServerIp();
				serverName = ssl.getServerName();
				str.append(ssl.getStateType()).append("超过限定值").append(ssl.getMonitorNum()).append("次,");
			}
		}
		// No message is sent when no record qualified.
		if(count > 0){
			String contentText = "主机：" + serverName + ",IP地址：" + serverIp + ",今日" + str.toString()
					+ "具体请查看监控日志！";
			String phone = Global.getConfig("sys.state.warning.mobile");
			// A blank value or "无" turns this channel off; each comma-separated entry gets its own
			// push.
			if(StringUtils.isNotBlank(phone) && !"无".equals(phone)){
				String[] phones = phone.split(",");
				for(int i=0; i<phones.length; i++){
					MsgUtils.push("sms", "监控报警", contentText, null, null, "[CODE]"+phones[i]);
				}
			}
			String email = Global.getConfig("sys.state.warning.email");
			if(StringUtils.isNotBlank(email) && !"无".equals(email)){
				String[] emails = email.split(",");
				for(int i=0; i<emails.length; i++){
					MsgUtils.push("email", "监控报警", contentText, null, null, "[CODE]"+emails[i]);
				}
			}
		}
	}
	
	/**
	 * 定时监控服务器信息
	 */
	@Transactional(readOnly = false)
	public void timingMonitor(){
		try {
			// Takes the same readings and applies the same threshold logging as getMontiorInfo,
			// without building the hardware map.
			long cpuUsage = SigarUtils.getCpuUsage(SigarUtils.getCpuPerc());
			long jvmUsage = SigarUtils.getJvmUsage();
			long memoryUsage = SigarUtils.getSeverMemoryUsage();
			// 保存监控日志
		    saveServerLog(jvmUsage, cpuUsage, memoryUsage);
		} catch (SigarException | UnknownHostException e) {
			// Sigar or host lookup failures are only printed, so a failed sample skips logging and
			// does not reach the caller.
			e.printStackTrace();
		}
	}
}
