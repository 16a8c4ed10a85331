<%@ page pageEncoding="UTF-8" %><%-- 消息模块页面共用：列表取listData，表单提交显示message --%>
<div id="msg" class="message"></div>
<script>
function params(f){return new URLSearchParams(new FormData(f));}
function loadList(url,form,cols,links){
	fetch(url+'?'+params(form),{credentials:'same-origin'}).then(function(r){return r.json();}).then(function(p){
		var h='';(p.list||[]).forEach(function(r){h+='<tr>'+cols.map(function(c){return '<td>'+esc(r[c])+'</td>';}).join('')+'<td>'+links(r)+'</td></tr>';});
		document.getElementById('rows').innerHTML=h;document.getElementById('msg').innerText='共 '+p.count+' 条';});
	return false;
}
function postTo(url,data,then){
	fetch(url,{method:'POST',credentials:'same-origin',body:data instanceof HTMLFormElement?params(data):new URLSearchParams(data)})
	.then(function(r){return r.json();}).then(function(j){document.getElementById('msg').innerText=j.message;if(j.result=='true'&&then)then();});
	return false;
}
</script>
