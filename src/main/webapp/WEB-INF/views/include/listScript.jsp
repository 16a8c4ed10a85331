<%@ page pageEncoding="UTF-8" %><%--
  列表页小脚本：loadTable 取 listData 的 JSON（数组或 Page.list）填表；postData 提交并显示 renderResult 的 message。
--%><script>
function val(r,c){return c.split('.').reduce(function(o,k){return o==null?o:o[k];},r);}
function query(f){return new URLSearchParams(new FormData(f)).toString();}
function loadTable(id,url,cols,acts){
	fetch(url,{credentials:'same-origin'}).then(function(r){return r.json();}).then(function(d){
		var h='';(d.list||d).forEach(function(r){h+='<tr>'+cols.map(function(c){return '<td>'+esc(val(r,c))+'</td>';}).join('')+'<td>'+(acts?acts(r):'')+'</td></tr>';});
		document.querySelector('#'+id+' tbody').innerHTML=h;
		if(d.count!=null)document.getElementById(id+'Count').textContent='共 '+d.count+' 条';
	});
}
function postData(url,data,after){
	fetch(url,{method:'POST',credentials:'same-origin',body:new URLSearchParams(data)}).then(function(r){return r.json();}).then(function(d){
		var m=document.getElementById('message');if(m)m.textContent=d.message;else alert(d.message);if(after)after(d);
	});return false;
}
function act(url,key,code,label){return '<button onclick="postData(\''+url+'\',{'+key+':\''+esc(code)+'\'},reload)">'+label+'</button>';}
</script>
