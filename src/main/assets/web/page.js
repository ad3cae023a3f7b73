// Shared by the pages: shows the rows of a bridge callback's answer as a plain table.
function show(id, json) {
	var rows = (json && (json.rows || json.data)) || [];
	if (!(rows instanceof Array)) rows = [rows];
	var html = '';
	if (rows.length) {
		var keys = Object.keys(rows[0]);
		html = '<tr><th>' + keys.join('</th><th>') + '</th></tr>';
		for (var i = 0; i < rows.length; i++) {
			html += '<tr data-i="' + i + '"><td>' + keys.map(function (k) { return rows[i][k]; }).join('</td><td>') + '</td></tr>';
		}
	} else {
		html = '<tr><td>暂无相关数据</td></tr>';
	}
	document.getElementById(id).innerHTML = html;
	return rows;
}
function param(name) {
	var m = new RegExp('[?&]' + name + '=([^&]*)').exec(location.search);
	return m ? decodeURIComponent(m[1]) : '';
}
