<%@ page pageEncoding="UTF-8" %><%--
  页面脚本（在head.jsp之后静态引入）：A=管理路径；url补全管理路径（已带则不变）；getJson取JSON；send提交并提示renderResult的message；
  formSend提交表单；rows按模板填充表格；ck由逗号串判断是否包含。
--%><script>
var A='${ctxa}';
function url(u){return u.indexOf(A+'/')==0?u:A+u;}
function getJson(u,p){return fetch(url(u)+(p?'?'+new URLSearchParams(p):''),{credentials:'same-origin'}).then(function(r){return r.json();});}
function send(u,body,ok){return fetch(url(u),{method:'POST',credentials:'same-origin',body:body})
	.then(function(r){return r.json();}).then(function(d){alert(d.message);if(d.result=='true'&&ok)ok(d);});}
function formSend(f,ok){var d=new FormData(f);send(f.getAttribute('action'),f.enctype=='multipart/form-data'?d:new URLSearchParams(d),ok);return false;}
function rows(id,list,f){document.getElementById(id).innerHTML=(list||[]).map(f).join('');}
function ck(codes,c){return (','+(codes||'')+',').indexOf(','+c+',')>=0;}
function pick(o){var s=[],n=[];document.querySelectorAll('input[name=pick]:checked').forEach(function(e){s.push(e.value);n.push(e.dataset.name);});o(s.join(','),n.join(','));}
</script>
