<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>文件夹管理</title>
<%@ include file="/WEB-INF/views/include/head.jsp" %>
<%@ include file="fileInc.jsp" %>
</head>
<body>
<h3>文件夹管理</h3>
<form id="q" onsubmit="load('',null);return false">
	名称 <input name="dirName"> 部门编码 <input name="office.officeCode">
	<button>查询</button> <a href="form">新增</a> <a href="#" onclick="act('dataFix','');return false">数据修复</a>
	<a href="dirFileIndex">文件夹首页</a>
</form>
<p id="msg" class="message"></p>
<table><thead><tr><th>名称</th><th>部门</th><th>组</th><th>排序</th><th>状态</th><th>创建时间</th><th>操作</th></tr></thead><tbody id="list"></tbody></table>
<script>
var acts={disable:"停用",disableByGroup:"停用含下级",enable:"启用",enableByGroup:"启用含下级","delete":"删除"};
function load(parent,after){
	var p=new URLSearchParams(new FormData(document.getElementById("q")));if(parent)p.set("parentCode",parent);
	getJson("listData?"+p).then(function(l){
		if(!after)document.getElementById("list").innerHTML="";
		l.slice().reverse().forEach(function(d){
			var tr=document.createElement("tr"),h="";
			for(var k in acts)h+=" <a href='#' onclick=\"act('"+k+"','"+d.dirId+"');return false\">"+acts[k]+"</a>";
			tr.innerHTML="<td>"+Array(d.parentCodes.split(",").length-1).join("\u3000")+(d.isLeaf?"":"<a href='#' onclick=\"load('"+d.dirId+"',this.closest('tr'));return false\">[+]</a> ")+esc(d.dirName)+"</td><td>"+esc(d.office&&d.office.officeName)
				+"</td><td>"+esc(d.globalId)+"</td><td>"+esc(d.sorts)+"</td><td>"+(d.status=="0"?"正常":"停用")+"</td><td>"+esc(d.createDate)
				+"</td><td><a href='form?dirId="+d.dirId+"'>编辑</a> <a href='form?parent.dirId="+d.dirId+"'>加下级</a>"+h+"</td>";
			if(after)after.after(tr);else document.getElementById("list").prepend(tr);
		});
	});
}
function act(a,id){post(a,{dirId:id}).then(function(){load('',null)})}
load('',null);
</script>
</body>
</html>
