<%@ page pageEncoding="UTF-8" %><%--
  组织用户页面的公共脚本（在head.jsp之后静态引入）：
  load(url,cols) 按筛选表单#q查询listData，结果填入表格#t（cols为[标题, 属性路径或函数(row)]）；
  btn(url,data,text) 行操作按钮，POST后提示message并调用页面的go()刷新；
  sub(form) 用fetch提交表单，返回的message显示在#msg；
  pick(cb,k,n) 选择页：勾选项(name=c)作为[{k:值,n:名称}]交给打开本页的窗口的回调函数cb。
--%><script>
var A='${ctxa}';
function v(o,p){return p.split('.').reduce(function(x,k){return x==null?null:x[k];},o);}
function json(r){return r.ok?r.json():{message:'操作失败：HTTP '+r.status};}
function load(url,cols){
	var q=document.getElementById('q');
	fetch(A+url+(url.indexOf('?')<0?'?':'&')+new URLSearchParams(q?new FormData(q):undefined)).then(json).then(function(d){
		var s='<tr>'+cols.map(function(c){return '<th>'+c[0]+'</th>';}).join('')+'</tr>';
		(d.list||d).forEach(function(o){s+='<tr>'+cols.map(function(c){return '<td>'+(typeof c[1]=='function'?c[1](o):esc(v(o,c[1])))+'</td>';}).join('')+'</tr>';});
		document.getElementById('t').innerHTML=s;
		var c=document.getElementById('cnt');if(c&&d.count!=null)c.textContent='共 '+d.count+' 条，第 '+d.pageNo+' 页';
	});
}
function lnk(href,text){return '<a href="'+A+href+'">'+text+'</a> ';}
function btn(url,data,text){return '<button type="button" onclick="act(\''+url+'\','+esc(JSON.stringify(data))+')">'+text+'</button> ';}
function act(url,data){
	if(!confirm('确认要执行此操作吗？'))return;
	fetch(A+url,{method:'POST',body:new URLSearchParams(data)}).then(json).then(function(d){alert(d.message);go();});
}
function sub(f){
	fetch(f.action,{method:'POST',body:new URLSearchParams(new FormData(f))}).then(json).then(function(d){document.getElementById('msg').textContent=d.message;});
	return false;
}
function pick(cb,k,n){
	var l=[].map.call(document.querySelectorAll('[name=c]:checked'),function(c){var o={};o[k]=c.value;o[n]=c.dataset.name;return o;});
	var w=window.opener||window.parent;if(w&&w!==window&&w[cb])w[cb](l);else alert(JSON.stringify(l));
}
</script>
