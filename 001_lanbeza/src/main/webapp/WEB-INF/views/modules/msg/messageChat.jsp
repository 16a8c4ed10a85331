<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>在线聊天</title><%@ include file="/WEB-INF/views/include/head.jsp" %></head>
<body>
<h3>在线聊天</h3>
<div id="log"></div>
<select id="type"><option>friend</option><option>group</option></select>
发给 <input id="to" placeholder="用户编码或群组编号"> <input id="text" size="40"> <button onclick="send()">发送</button>
<script>
var log=function(t){var d=document.createElement('div');d.textContent=t;document.getElementById('log').appendChild(d);};
var ws=new WebSocket((location.protocol=='https:'?'wss://':'ws://')+location.host+'${ctx}/websocket/websocket');
ws.onopen=function(){fetch('${ctxa}/layim/setOnlineStatus?status=online',{credentials:'same-origin'});
	fetch('${ctxa}/layim/findUnReadList',{credentials:'same-origin'}).then(function(r){return r.json();}).then(function(l){l.forEach(function(m){log('(未读) '+m.senderName+': '+m.content);});});};
ws.onmessage=function(e){var p=JSON.parse(e.data);
	if(p.action=='sendMessage'){log((p.type=='group'?'['+p.group.id+'] ':'')+p.mine.username+': '+p.content);ws.send(JSON.stringify({action:'receiveMessage',cid:p.cid}));}
	else log(p.action+' '+JSON.stringify(p.to&&p.to.id?p.to:p.group)+' '+(p.content||''));};
ws.onclose=function(){log('连接已关闭');};
function send(){var t=document.getElementById('text').value;ws.send(JSON.stringify({action:'sendMessage',type:document.getElementById('type').value,
	cid:String(Date.now()),content:t,mine:{},to:{id:document.getElementById('to').value}}));log('我: '+t);}
</script>
</body></html>
