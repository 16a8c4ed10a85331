/*
 * Holds one server monitoring record: the host, the resource type and the usage percentage
 * measured. The service fills serverIp, serverName, stateType and stateUsage before inserting. It
 * reads monitorNum back from query results to decide whether to alert. Length limits sit on the
 * getters, so validation checks the property values; with min=0, empty strings pass.
 */
package cn.net.lanbeza.modules.state.entity;

import cn.net.lanbeza.common.persistence.DataEntity;

import org.hibernate.validator.constraints.Length;

/**
 * 服务器监控日志Entity
 */
public class StateServerLog extends DataEntity<StateServerLog> {
	
	private static final long serialVersionUID = 1L;
	private String serverIp;		// 服务器ip
	private String serverName;		// 服务器名称
	private String stateType;		// 类型
	/**
	 * A whole-number percentage taken from the SigarUtils usage calls, e.g. 85 means 85%.
	 */
	private Long stateUsage;	// 当前使用率 
	/**
	 * Not set by the service on insert; it arrives through findStateServerLog results and is
	 * compared against sys.state.warning.max.peak.
	 */
	private Integer monitorNum;		// 监控次数
	private Double startUsage;		// 使用率
	private Double endUsage;		// 最大使用率
	
	public StateServerLog() {
		super();
	}

	/**
	 * Builds a record that carries only its id, for lookups such as get or delete.
	 */
	public StateServerLog(String id){
		this.id = id;
	}

	@Length(min=0, max=20, message="服务器ip长度不能超过 20 个字符")
	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}
	
	@Length(min=0, max=100, message="服务器名称长度不能超过 100 个字符")
	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	
	@Length(min=0, max=10, message="类型长度不能超过 10 个字符")
	public String getStateType() {
		return stateType;
	}

	public void setStateType(String stateType) {
		this.stateType = stateType;
	}

	public Long getStateUsage() {
		return stateUsage;
	}

	public void setStateUsage(Long stateUsage) {
		this.stateUsage = stateUsage;
	}

	public Integer getMonitorNum() {
		return monitorNum;
	}

	public void setMonitorNum(Integer monitorNum) {
		this.monitorNum = monitorNum;
	}

	public Double getStartUsage() {
		return startUsage;
	}

	public void setStartUsage(Double startUsage) {
		this.startUsage = startUsage;
	}

	public Double getEndUsage() {
		return endUsage;
	}

	public void setEndUsage(Double endUsage) {
		this.endUsage = endUsage;
	}
}
