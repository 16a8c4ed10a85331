/*
 * Holds one recorded SQL execution: command type, statement text, parameter mapping and values,
 * mapper id, request URI, client address and elapsed time. It also carries begin and end creation
 * dates. Validation annotations on the getters cap most text lengths and require a command type.
 * getExecuteTimeFormat turns the elapsed time into display text.
 */
package cn.net.lanbeza.modules.sys.entity;

import cn.net.lanbeza.common.persistence.DataEntity;
import cn.net.lanbeza.common.utils.DateUtils;

import java.util.Date;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

/**
 * SQL日志Entity
 */
public class LogSql extends DataEntity<LogSql> {
	
	private static final long serialVersionUID = 1L;
	
	private String cmdType; //命令类型
	private String executeSql; //执行的SQL
	private String paramMapping; // 参数映射
	private String paramObject; // 参数值映射
	private String mapperId; // mapper id
	private String requestUri;	// 请求URI
	private String remoteAddr;	// 操作IP地址
	private Long executeTime; // 花费时间
	private Date beginCreateDate;		// 开始 创建时间
	private Date endCreateDate;		// 结束 创建时间
	public LogSql() {
		super();
	}

	/**
	 * Sets only the inherited id; every other field stays null.
	 */
	public LogSql(String id) {
		this.id = id;
	}

	@NotBlank(message = "命令类型不能为空")
	@Length(min=0, max=10, message="命令类型长度不能超过 10 个字符")
	public String getCmdType() {
		return cmdType;
	}

	public void setCmdType(String cmdType) {
		this.cmdType = cmdType;
	}
	@Length(min=0, max=4000, message="执行的SQL长度不能超过 4000 个字符")
	public String getExecuteSql() {
		return executeSql;
	}

	public void setExecuteSql(String executeSql) {
		this.executeSql = executeSql;
	}
	@Length(min=0, max=2000, message="参数映射属性长度不能超过 2000 个字符")
	public String getParamMapping() {
		return paramMapping;
	}

	public void setParamMapping(String paramMapping) {
		this.paramMapping = paramMapping;
	}

	/**
	 * Unlike paramMapping, the parameter values carry no length limit.
	 */
	public String getParamObject() {
		return paramObject;
	}

	public void setParamObject(String paramObject) {
		this.paramObject = paramObject;
	}
	@Length(min=0, max=2000, message="MapperID长度不能超过 2000 个字符")
	public String getMapperId() {
		return mapperId;
	}

	public void setMapperId(String mapperId) {
		this.mapperId = mapperId;
	}
	@Length(min=0, max=255, message="请求URI长度不能超过 255 个字符")
	public String getRequestUri() {
		return requestUri;
	}

	public void setRequestUri(String requestUri) {
		this.requestUri = requestUri;
	}
	@Length(min=0, max=255, message="操作IP地址长度不能超过 255 个字符")
	public String getRemoteAddr() {
		return remoteAddr;
	}

	public void setRemoteAddr(String remoteAddr) {
		this.remoteAddr = remoteAddr;
	}

	public Date getBeginCreateDate() {
		return beginCreateDate;
	}

	public void setBeginCreateDate(Date beginCreateDate) {
		this.beginCreateDate = beginCreateDate;
	}

	public Date getEndCreateDate() {
		return endCreateDate;
	}

	public void setEndCreateDate(Date endCreateDate) {
		this.endCreateDate = endCreateDate;
	}

	public Long getExecuteTime() {
		return executeTime;
	}
	/**
	 * Null and zero both return the fixed zero-milliseconds text without calling DateUtils. Any
	 * other value, negative included, is passed to DateUtils.formatDateTime.
	 */
	public String getExecuteTimeFormat() {
		if (executeTime == null || executeTime.longValue() == 0){
			return "0毫秒";
		}
		return DateUtils.formatDateTime(executeTime.longValue());
	}
	public void setExecuteTime(Long executeTime) {
		this.executeTime = executeTime;
	}
}
