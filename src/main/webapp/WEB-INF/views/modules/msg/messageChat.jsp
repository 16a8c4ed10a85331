<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>即时通讯</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
</head>
<body>
<h3>即时通讯</h3>
<p id="mine"></p>
<p>状态：<select onchange="get('setOnlineStatus?status=' + this.value)"><option>online</option><option>hide</option></select>
	签名：<input id="sign"><button onclick="get('updateUserSign?sign=' + encodeURIComponent(val('sign')))">修改签名</button>
	<button onclick="get('findOnlineList')">在线用户</button> <a href="${ctxa}/msgim/msgImGroup/list">群组管理</a></p>
<div id="contacts"></div>
<p><select id="type"><option>friend</option><option>group</option></select>
	发给（用户编码或群组编号）：<input id="to"> <input id="text" size="40"> <button onclick="send(val('text'))">发送</button>
	<input type="file" id="file"> <button onclick="upload()">发送文件</button>
	<button onclick="get('findRecordList?chatType=' + val('type') + '&receiver=' + encodeURIComponent(val('to')))">聊天记录</button>
	<button onclick="get('findGroupMember?id=' + encodeURIComponent(val('to')))">群组成员</button></p>
<div id="log"></div>
<script>
var ctxa = '${ctxa}', ws;
function val(id) { return document.getElementById(id).value; }
function log(t) { document.getElementById('log').insertAdjacentHTML('afterbegin', '<div>' + esc(t) + '</div>'); }
function get(url) { return fetch(ctxa + '/layim/' + url).then(function (r) { return r.text(); }).then(function (t) { log(t); return t; }); }
function pick(type, id) { document.getElementById('type').value = type; document.getElementById('to').value = id; }
function friends(groups) {
	return '<ul>' + groups.map(function (g) {
		return '<li>' + esc(g.groupname) + '：' + g.list.map(function (f) {
			return '<a href="#" onclick="pick(\'friend\',\'' + esc(f.id) + '\');return false;">' + esc(f.username) + '</a>';
		}).join(' ') + friends(g.friend) + '</li>';
	}).join('') + '</ul>';
}
function init() {
	fetch(ctxa + '/layim/initData').then(function (r) { return r.json(); }).then(function (r) {
		var d = r.data;
		document.getElementById('mine').textContent = '我：' + d.mine.username + '（' + d.mine.id + '）' + d.mine.status + ' ' + d.mine.sign;
		document.getElementById('contacts').innerHTML = '联系人：' + friends(d.friend) + '群组：' + d.group.map(function (g) {
			return '<a href="#" onclick="pick(\'group\',\'' + esc(g.id) + '\');return false;">' + esc(g.groupname) + '</a>';
		}).join(' ');
	});
}
function receipt(cid) { ws.send(JSON.stringify({action: 'receiveMessage', cid: cid})); }
function send(content) {
	ws.send(JSON.stringify({action: 'sendMessage', type: val('type'), cid: String(Date.now()), content: content, mine: {}, to: {id: val('to')}}));
	log('我 → ' + val('to') + '：' + content);
}
function upload() {
	var fd = new FormData(); fd.append('file', document.getElementById('file').files[0]);
	fetch(ctxa + '/layim/uploadFile', {method: 'POST', body: fd}).then(function (r) { return r.json(); }).then(function (r) {
		log(r.msg);
		if (r.code == 0) send(/\.(gif|jpe?g|png|bmp)$/i.test(r.data.name) ? 'img[' + r.data.src + ']' : 'file(' + r.data.src + ')[' + r.data.name + ']');
	});
}
init();
ws = new WebSocket((location.protocol == 'https:' ? 'wss://' : 'ws://') + location.host + '${ctx}/websocket/websocket');
ws.onopen = function () {
	get('setOnlineStatus?status=online');
	fetch(ctxa + '/layim/findUnReadList').then(function (r) { return r.json(); }).then(function (l) {
		l.forEach(function (m) { log('（未读）' + m.senderName + ' → ' + m.receiverName + '：' + m.content); receipt(m.id.slice(0, -m.receiver.length - 1)); });
	});
};
ws.onmessage = function (e) {
	var p = JSON.parse(e.data);
	if (p.action == 'sendMessage') {
		log((p.type == 'group' ? '[' + p.group.id + '] ' : '') + p.mine.username + '：' + p.content);
		receipt(p.cid);
	} else {
		log(p.action + ' ' + (p.action == 'setFriendStatus' ? p.to.id + ' ' + p.content : p.group.id + ' ' + p.group.groupname));
		if (p.action != 'setFriendStatus') init();
	}
};
ws.onclose = function () { log('连接已关闭'); };
</script>
</body>
</html>
