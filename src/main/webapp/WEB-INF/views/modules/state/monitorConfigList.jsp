<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>服务器监控</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
</head>
<body>
<p><a href="${ctxa}">首页</a> | <a href="${ctxa}/state/stateServerLog/list">监控日志</a></p>
<h3>服务器信息（每10秒刷新）</h3>
<table id="info">
<c:forEach items="${fn:split('serverIp:服务器IP,serverName:服务器名称,systemName:操作系统,cpuNum:CPU个数,javaVersion:Java版本,javaVendor:Java供应商,javaHome:Java目录,containerName:容器,containerPath:容器路径,logPath:日志路径,cpuUsage:CPU使用率(%),jvmUsage:JVM内存使用率(%),serverMemoryUsage:服务器内存使用率(%),totalJvmMemory:JVM总内存(MB),usedJvmMemory:JVM已用内存(MB),totalMemory:服务器总内存(MB),usedMemory:服务器已用内存(MB),cpuMaxGhz:CPU最大主频(GHz),cpuCurrGhz:CPU当前主频(GHz)', ',')}" var="k">
	<c:set var="key" value="${fn:substringBefore(k, ':')}"/>
	<tr><th>${fn:substringAfter(k, ':')}</th><td id="${key}"><c:out value="${maps[key]}"/></td></tr>
</c:forEach>
</table>
<h3>预警设置</h3>
<form onsubmit="save('sys.state.warning.peak', '{cpu:' + this.cpu.value + ',memory:' + this.memory.value + ',jvm:' + this.jvm.value + '}');return false;">
	预警值(%)：CPU <input name="cpu" type="number" value="${montiors.cpu}"> 内存 <input name="memory" type="number" value="${montiors.memory}">
	JVM <input name="jvm" type="number" value="${montiors.jvm}"> <button>保存</button>
</form>
<form onsubmit="save('sys.state.warning.mobile', this.v.value || '无');return false;">
	预警手机（英文逗号分隔） <input name="v" size="40" value="${fn:escapeXml(phones)}"> <button>保存</button>
</form>
<form onsubmit="save('sys.state.warning.email', this.v.value || '无');return false;">
	预警邮箱（英文逗号分隔） <input name="v" size="40" value="${fn:escapeXml(emails)}"> <button>保存</button>
</form>
<p id="msg" class="message"></p>
<script>
var url = '${ctxa}/state/stateServerLog/';
function save(keys, value){
	fetch(url + 'updateServerConfig', {method:'POST', body:new URLSearchParams({keys:keys, value:value})})
		.then(function(r){ return r.json(); }).then(function(j){ document.getElementById('msg').textContent = j.message; });
}
setInterval(function(){
	fetch(url + 'getMonitorInfo').then(function(r){ return r.json(); }).then(function(m){
		for (var k in m) { var e = document.getElementById(k); if (e) e.textContent = m[k] == null ? '' : m[k]; }
	});
}, 10000);
</script>
</body>
</html>
