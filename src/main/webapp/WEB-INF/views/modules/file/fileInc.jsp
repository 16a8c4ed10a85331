<%@ page pageEncoding="UTF-8" %><%--
  文件模块页面公用脚本：post提交并显示message、get取JSON、esc转义、md5(字节数组)、目录下拉(dirSelect)
--%>
<script>
var ctxa="${ctxa}";
function getJson(u){return fetch(u,{credentials:"same-origin"}).then(function(r){return r.json()})}
function post(u,d){return fetch(u,{method:"POST",credentials:"same-origin",body:d instanceof FormData?d:new URLSearchParams(d||{})}).then(function(r){return r.json()}).then(function(j){var m=document.getElementById("msg");if(m)m.textContent=j.message;return j})}
function dirSelect(sel,ext,val){getJson(ctxa+"/file/fileDir/treeData?extCode="+(ext||"")).then(function(l){l.forEach(function(d){var o=new Option(Array(d.pIds.split(",").length-1).join("\u3000")+d.name,d.id);o.selected=d.id==val;sel.add(o)})})}
function md5(b){var K=[],S=[7,12,17,22,5,9,14,20,4,11,16,23,6,10,15,21],i,n=b.length,l=((n+8>>6)+1)*16,w=new Array(l).fill(0),h=[0x67452301,0xefcdab89,0x98badcfe,0x10325476];
for(i=0;i<64;i++)K[i]=Math.floor(Math.abs(Math.sin(i+1))*4294967296)|0;
for(i=0;i<n;i++)w[i>>2]|=b[i]<<(i%4*8);w[n>>2]|=0x80<<(n%4*8);w[l-2]=n*8|0;w[l-1]=Math.floor(n/536870912);
for(var o=0;o<l;o+=16){var a=h[0],B=h[1],c=h[2],d=h[3];for(i=0;i<64;i++){var f,g,r=i>>4;
if(r==0){f=B&c|~B&d;g=i}else if(r==1){f=d&B|~d&c;g=(5*i+1)%16}else if(r==2){f=B^c^d;g=(3*i+5)%16}else{f=c^(B|~d);g=7*i%16}
var t=d;d=c;c=B;var x=a+f+K[i]+w[o+g]|0,s=S[r*4+i%4];B=B+(x<<s|x>>>32-s)|0;a=t}
h[0]=h[0]+a|0;h[1]=h[1]+B|0;h[2]=h[2]+c|0;h[3]=h[3]+d|0}
var z='';for(i=0;i<16;i++)z+=(h[i>>2]>>>(i%4*8)&255|256).toString(16).slice(1);return z}
</script>
