/*
 * Scripts of the pages the report server writes.
 * - A small stand-in for the few Ext widgets that the server's generated scripts create: the page
 *   toolbar (Ext.Toolbar, Ext.Toolbar.Button, Ext.Toolbar.TextItem) and the fields of the
 *   parameter window (Ext.form.*, Ext.fr.CheckBoxField, Ext.fr.RadioField, Ext.data.SimpleStore).
 * - FR: loading a report into a page (FR.load, called by the loading script), paging, sheets, the
 *   write form, dialogs, and the functions that toolbar buttons and hyperlinks call.
 */
var FR = window.FR || {};
FR.inter = '$(inter)';

// ---------------------------------------------------------------- helpers

/* Characters from 128 on, '[' and ']' as [hhhh], the form the server decodes. */
FR.cjkEncode = function(s) {
	s = String(s);
	var r = '';
	for (var i = 0; i < s.length; i++) {
		var c = s.charCodeAt(i);
		if (c < 128 && c != 91 && c != 93) {
			r += s.charAt(i);
		} else {
			var h = c.toString(16);
			while (h.length < 4) {
				h = '0' + h;
			}
			r += '[' + h + ']';
		}
	}
	return r;
};

FR.htmlEncode = function(s) {
	return String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
};

/* name=value&... of an object; the values are cjk-encoded. */
FR.encodeParams = function(params) {
	var parts = [];
	for (var name in params) {
		if (params.hasOwnProperty(name) && params[name] != null) {
			parts.push(encodeURIComponent(name) + '=' + encodeURIComponent(FR.cjkEncode(params[name])));
		}
	}
	return parts.join('&');
};

/* The URL of an operation of the server on the current session. */
FR.url = function(op, params) {
	var url = FR.servletURL + '?op=' + op + '&sessionID=' + FR.sessionID;
	var query = FR.encodeParams(params || {});
	return query.length > 0 ? url + '&' + query : url;
};

/* GET (data null) or POST of form data; callback(text) when the answer is in. */
FR.ajax = function(url, data, callback) {
	var xhr = new XMLHttpRequest();
	xhr.open(data == null ? 'GET' : 'POST', url, true);
	if (data != null) {
		xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
	}
	xhr.onreadystatechange = function() {
		if (xhr.readyState == 4 && callback) {
			callback(xhr.responseText);
		}
	};
	xhr.send(data);
};

/* Posts an operation of the current session; a write report sends its edited cells along. */
FR.post = function(op, params, callback) {
	var data = FR.encodeParams(params || {});
	var xml = FR.takeReportXML();
	if (xml != null) {
		data += (data.length > 0 ? '&' : '') + 'reportXML=' + encodeURIComponent(FR.cjkEncode(xml));
	}
	FR.ajax(FR.url(op), data, callback);
};

FR.globalEval = function(code) {
	if (window.execScript) {
		window.execScript(code);
	} else {
		window['eval'].call(window, code);
	}
};

/* Sets the HTML of an element and runs the scripts it holds. */
FR.setHTML = function(el, html) {
	el.innerHTML = html;
	var scripts = el.getElementsByTagName('script');
	var codes = [];
	for (var i = 0; i < scripts.length; i++) {
		codes.push(scripts[i].text);
	}
	for (var j = 0; j < codes.length; j++) {
		FR.globalEval(codes[j]);
	}
};

FR.extend = function(sub, sup, methods) {
	var F = function() {};
	F.prototype = sup.prototype;
	sub.prototype = new F();
	sub.prototype.constructor = sub;
	for (var name in methods) {
		if (methods.hasOwnProperty(name)) {
			sub.prototype[name] = methods[name];
		}
	}
	return sub;
};

/* Form data of a form: name=value&..., values cjk-encoded. */
FR.serializeForm = function(form) {
	var params = [];
	for (var i = 0; i < form.elements.length; i++) {
		var e = form.elements[i];
		if (!e.name || e.disabled || ((e.type == 'checkbox' || e.type == 'radio') && !e.checked)) {
			continue;
		}
		if (e.type == 'button' || e.type == 'submit' || e.type == 'file') {
			continue;
		}
		params.push(encodeURIComponent(e.name) + '=' + encodeURIComponent(FR.cjkEncode(e.value)));
	}
	return params.join('&');
};

/* Posts a form of a dialog page and gives the answer to callback; returns false for onsubmit. */
FR.submitForm = function(form, callback) {
	FR.ajax(form.action, FR.serializeForm(form), callback);
	return false;
};

// ---------------------------------------------------------------- Ext stand-in

var Ext = window.Ext || {};
Ext.form = Ext.form || {};
Ext.fr = Ext.fr || {};
Ext.data = Ext.data || {};

Ext.Toolbar = function(container) {
	this.el = typeof container == 'string' ? document.getElementById(container) : container;
	this.el.className = 'fr-toolbar';
};
Ext.Toolbar.prototype.add = function(item) {
	if (item == '-') {
		return this.addSeparator();
	}
	if (typeof item == 'string') {
		item = new Ext.Toolbar.TextItem(item);
	}
	item.render(this.el);
	return item;
};
Ext.Toolbar.prototype.addButton = function(button) {
	button.render(this.el);
	return button;
};
Ext.Toolbar.prototype.addSeparator = function() {
	var s = document.createElement('span');
	s.className = 'fr-toolbar-separator';
	this.el.appendChild(s);
};

Ext.Toolbar.Button = function(config) {
	this.config = config || {};
	this.disabled = false;
	this.el = null;
};
Ext.Toolbar.Button.prototype.render = function(parent) {
	var self = this;
	var b = document.createElement('button');
	b.type = 'button';
	b.className = 'fr-button';
	if (this.config.icon) {
		var img = document.createElement('img');
		img.src = this.config.icon;
		img.width = 16;
		img.height = 16;
		b.appendChild(img);
	}
	if (this.config.text) {
		b.appendChild(document.createTextNode(' ' + this.config.text));
	}
	b.title = this.config.text || '';
	b.onclick = function() {
		if (!self.disabled && self.config.handler) {
			self.config.handler.call(self, self);
		}
	};
	b.disabled = this.disabled;
	if (this.hidden) {
		b.style.display = 'none';
	}
	parent.appendChild(b);
	this.el = b;
};
Ext.Toolbar.Button.prototype.disable = function() {
	this.disabled = true;
	if (this.el) {
		this.el.disabled = true;
	}
};
Ext.Toolbar.Button.prototype.enable = function() {
	this.disabled = false;
	if (this.el) {
		this.el.disabled = false;
	}
};
Ext.Toolbar.Button.prototype.hide = function() {
	this.hidden = true;
	if (this.el) {
		this.el.style.display = 'none';
	}
};
Ext.Toolbar.Button.prototype.show = function() {
	this.hidden = false;
	if (this.el) {
		this.el.style.display = '';
	}
};

Ext.Toolbar.TextItem = function(text) {
	this.text = text || '';
	this.el = null;
};
Ext.Toolbar.TextItem.prototype.render = function(parent) {
	this.el = document.createElement('span');
	this.el.className = 'fr-toolbar-text';
	this.el.appendChild(document.createTextNode(this.text));
	parent.appendChild(this.el);
};
Ext.Toolbar.TextItem.prototype.setText = function(text) {
	this.text = text;
	if (this.el) {
		this.el.innerHTML = '';
		this.el.appendChild(document.createTextNode(text));
	}
};

Ext.data.SimpleStore = function(config) {
	this.fields = config.fields;
	this.data = config.data || [];
};

/* Base of the form fields: config holds name, hiddenName, fieldLabel, value, width. */
Ext.form.Field = function(config) {
	this.config = config || {};
	this.el = null;
};
Ext.form.Field.prototype.getName = function() {
	return this.config.hiddenName || this.config.name;
};
Ext.form.Field.prototype.getLabel = function() {
	return this.config.fieldLabel || '';
};
Ext.form.Field.prototype.render = function(parent) {
	var input = document.createElement('input');
	input.type = 'text';
	input.setAttribute('autocomplete', 'off');
	if (this.config.readOnly) {
		input.readOnly = true;
	}
	if (this.config.width) {
		input.style.width = this.config.width + 'px';
	}
	if (this.config.value != null) {
		input.value = this.config.value;
	}
	parent.appendChild(input);
	this.el = input;
};
Ext.form.Field.prototype.getValue = function() {
	return this.el ? this.el.value : this.config.value;
};
Ext.form.Field.prototype.setValue = function(value) {
	this.config.value = value;
	if (this.el) {
		this.el.value = value;
	}
};
/* An error message, or null when the value is valid. */
Ext.form.Field.prototype.validate = function() {
	var value = this.getValue();
	if (this.config.allowBlank === false && (value == null || String(value).length == 0)) {
		return this.getLabel() + ': ?';
	}
	return null;
};

Ext.form.TextField = FR.extend(function(config) {
	Ext.form.Field.call(this, config);
}, Ext.form.Field, {
	validate: function() {
		var message = Ext.form.Field.prototype.validate.call(this);
		if (message == null && this.config.regex && String(this.getValue()).length > 0
				&& !this.config.regex.test(this.getValue())) {
			message = this.config.regexText || (this.getLabel() + ': ?');
		}
		return message;
	}
});

Ext.form.NumberField = FR.extend(function(config) {
	Ext.form.Field.call(this, config);
}, Ext.form.Field, {
	validate: function() {
		var value = this.getValue();
		if (isNaN(Number(value))) {
			return this.getLabel() + ': ?';
		}
		var n = Number(value);
		if ((this.config.minValue != null && n < this.config.minValue)
				|| (this.config.maxValue != null && n > this.config.maxValue)) {
			return this.getLabel() + ': ' + this.config.minValue + ' - ' + this.config.maxValue;
		}
		return null;
	}
});

/* A date as yyyy-mm-dd. */
Ext.form.DateField = FR.extend(function(config) {
	Ext.form.Field.call(this, config);
}, Ext.form.Field, {
	render: function(parent) {
		Ext.form.Field.prototype.render.call(this, parent);
		this.el.placeholder = 'yyyy-mm-dd';
	}
});

/* A choice among the rows [value, text] of the store. */
Ext.form.ComboBox = FR.extend(function(config) {
	Ext.form.Field.call(this, config);
}, Ext.form.Field, {
	render: function(parent) {
		var select = document.createElement('select');
		if (this.config.width) {
			select.style.width = this.config.width + 'px';
		}
		var data = this.config.store ? this.config.store.data : [];
		for (var i = 0; i < data.length; i++) {
			var option = document.createElement('option');
			option.value = data[i][0];
			option.appendChild(document.createTextNode(data[i][1]));
			if (this.config.value != null && String(data[i][0]) == String(this.config.value)) {
				option.selected = true;
			}
			select.appendChild(option);
		}
		parent.appendChild(select);
		this.el = select;
	}
});

/* Check boxes or radio buttons over the rows of the store; the value is the checked values, joined with ','. */
Ext.fr.CheckBoxField = FR.extend(function(config) {
	Ext.form.Field.call(this, config);
	this.inputType = 'checkbox';
}, Ext.form.Field, {
	render: function(parent) {
		var span = document.createElement('span');
		var values = this.config.value != null ? String(this.config.value).split(',') : [];
		var data = this.config.store ? this.config.store.data : [];
		this.inputs = [];
		this.groupName = 'fr-field-' + Math.floor(Math.random() * 1000000000);
		for (var i = 0; i < data.length; i++) {
			var label = document.createElement('label');
			var input = document.createElement('input');
			input.type = this.inputType;
			input.name = this.groupName;
			input.value = data[i][0];
			for (var j = 0; j < values.length; j++) {
				if (values[j] == String(data[i][0])) {
					input.checked = true;
				}
			}
			label.appendChild(input);
			label.appendChild(document.createTextNode(data[i][1] + ' '));
			span.appendChild(label);
			this.inputs.push(input);
		}
		parent.appendChild(span);
		this.el = span;
	},
	getValue: function() {
		if (!this.inputs) {
			return this.config.value;
		}
		var checked = [];
		for (var i = 0; i < this.inputs.length; i++) {
			if (this.inputs[i].checked) {
				checked.push(this.inputs[i].value);
			}
		}
		return checked.join(',');
	}
});
Ext.fr.RadioField = FR.extend(function(config) {
	Ext.fr.CheckBoxField.call(this, config);
	this.inputType = 'radio';
}, Ext.fr.CheckBoxField, {});

// ---------------------------------------------------------------- loading a report

/*
 * Loads the report of a session into the element of id cfg.container: the parameter window when
 * the report asks for parameters, the sheet tabs of a sheet or write report, and the content.
 */
FR.load = function(cfg) {
	FR.servletURL = cfg.servletURL;
	FR.sessionID = cfg.sessionID;
	FR.mode = cfg.isWrite ? 'write' : (cfg.isSheet ? 'sheet' : 'page');
	FR.currentSheet = 0;
	window.currentPageIndex = 0;
	window.reportTotalPage = 0;

	var container = document.getElementById(cfg.container);
	container.innerHTML = '';

	var widgets = cfg.widgets || [];
	if (widgets.length > 0) {
		FR.createParameterPanel(container, cfg);
	}

	if (FR.mode != 'page' && cfg.sheetNames.length > 1) {
		var tabs = document.createElement('div');
		tabs.className = 'fr-sheet-tabs';
		for (var i = 0; i < cfg.sheetNames.length; i++) {
			var tab = document.createElement('span');
			tab.className = 'fr-sheet-tab';
			tab.appendChild(document.createTextNode(cfg.sheetNames[i]));
			tab.onclick = (function(index) {
				return function() {
					FR.loadSheet(index);
				};
			})(i);
			tabs.appendChild(tab);
		}
		container.appendChild(tabs);
		FR.sheetTabs = tabs;
	}

	FR.contentEl = document.createElement('div');
	FR.contentEl.className = 'fr-content';
	container.appendChild(FR.contentEl);

	// with a parameter window the report waits for its parameters, unless it is to show at once
	if (widgets.length == 0 || cfg.direct) {
		FR.reload();
	}
};

/* Shows the current page or sheet again. */
FR.reload = function() {
	if (FR.mode == 'page') {
		FR.loadPage(window.currentPageIndex || 0);
	} else {
		FR.loadSheet(FR.currentSheet || 0);
	}
};

/* The parameter window: the fields laid out in cfg.columns columns and a query button. */
FR.createParameterPanel = function(container, cfg) {
	var panel = document.createElement('div');
	panel.className = 'fr-parameter-panel';
	var table = document.createElement('table');
	var fields = [];
	var rows = [];
	var used = [];
	var row = 0;
	var column = 0;
	var columns = Math.max(cfg.columns || 1, 1);
	for (var i = 0; i < cfg.widgets.length; i++) {
		var widget = cfg.widgets[i] || {};
		// the next cell not covered by a span
		while (true) {
			if (column >= columns) {
				column = 0;
				row++;
			}
			if (!(used[row] && used[row][column])) {
				break;
			}
			column++;
		}
		var colspan = widget.colspan || 1;
		var rowspan = widget.rowspan || 1;
		for (var r = row; r < row + rowspan; r++) {
			used[r] = used[r] || [];
			for (var c = column; c < column + colspan; c++) {
				used[r][c] = true;
			}
		}
		if (!rows[row]) {
			rows[row] = table.insertRow(-1);
		}
		var td = rows[row].insertCell(-1);
		if (colspan > 1) {
			td.colSpan = colspan;
		}
		if (rowspan > 1) {
			td.rowSpan = rowspan;
		}
		if (widget.bodyStyle) {
			td.style.cssText = widget.bodyStyle;
		}
		if (widget.html) {
			td.innerHTML = widget.html;
		}
		if (widget.items) {
			var field = widget.items;
			if (widget.layout == 'form') {
				var label = document.createElement('label');
				label.className = 'fr-parameter-label';
				label.appendChild(document.createTextNode(field.getLabel() + ':'));
				td.appendChild(label);
			}
			field.render(td);
			fields.push(field);
		}
		column += colspan;
	}
	panel.appendChild(table);

	var message = document.createElement('div');
	message.className = 'fr-message';
	var query = document.createElement('button');
	query.type = 'button';
	query.className = 'fr-button';
	query.appendChild(document.createTextNode('Query'));
	query.onclick = function() {
		var values = {};
		for (var k = 0; k < fields.length; k++) {
			var error = fields[k].validate();
			if (error != null) {
				message.innerHTML = FR.htmlEncode(error);
				return;
			}
			values[fields[k].getName()] = fields[k].getValue();
		}
		message.innerHTML = '';
		// the names of the fields are cjk-encoded already
		var data = [];
		for (var name in values) {
			if (values.hasOwnProperty(name)) {
				data.push(encodeURIComponent(name) + '=' + encodeURIComponent(FR.cjkEncode(values[name])));
			}
		}
		FR.ajax(FR.url('dialog_parameters'), data.join('&'), function() {
			if (cfg.showType == 0) {
				FR.closeDialog();
			}
			window.currentPageIndex = 0;
			FR.reload();
		});
	};
	panel.appendChild(query);
	panel.appendChild(message);

	if (cfg.showType == 0) {
		FR.openOverlay(panel, cfg.dialogWidth || 420);
	} else {
		container.appendChild(panel);
	}
};

// ---------------------------------------------------------------- pages and sheets

FR.loadPage = function(pageIndex) {
	FR.ajax(FR.url('page_content', {pn: pageIndex}), null, function(html) {
		FR.setHTML(FR.contentEl, html);
		if (window.pageIndexTextItem) {
			// the page count is negative while it is not known yet
			window.pageIndexTextItem.setValue((window.currentPageIndex + 1)
					+ (window.reportTotalPage > 0 ? ' / ' + window.reportTotalPage : ''));
		}
	});
};

FR.loadSheet = function(sheetIndex) {
	FR.currentSheet = sheetIndex;
	if (FR.sheetTabs) {
		var tabs = FR.sheetTabs.childNodes;
		for (var i = 0; i < tabs.length; i++) {
			tabs[i].className = i == sheetIndex ? 'fr-sheet-tab fr-sheet-tab-selected' : 'fr-sheet-tab';
		}
	}
	if (FR.mode == 'write') {
		FR.loadWriteSheet(sheetIndex);
	} else {
		FR.ajax(FR.url('sheet_content', {sheetIndex: sheetIndex}), null, function(html) {
			FR.setHTML(FR.contentEl, html);
		});
	}
};

function gotoFirstPage() {
	FR.loadPage(0);
}

function gotoPreviousPage() {
	FR.loadPage(Math.max((window.currentPageIndex || 0) - 1, 0));
}

function gotoNextPage() {
	FR.loadPage((window.currentPageIndex || 0) + 1);
}

function gotoLastPage() {
	// the server stops at the last page there is
	FR.loadPage(2147483647);
}

// ---------------------------------------------------------------- dialogs

/* Shows an element in a box over the page. */
FR.openOverlay = function(content, width) {
	FR.closeDialog();
	var mask = document.createElement('div');
	mask.className = 'fr-mask';
	var box = document.createElement('div');
	box.className = 'fr-dialog';
	box.style.width = width + 'px';
	var close = document.createElement('span');
	close.className = 'fr-dialog-close';
	close.appendChild(document.createTextNode('x'));
	close.onclick = FR.closeDialog;
	box.appendChild(close);
	box.appendChild(content);
	mask.appendChild(box);
	document.body.appendChild(mask);
	FR.dialogMask = mask;
};

FR.closeDialog = function() {
	if (FR.dialogMask) {
		FR.dialogMask.parentNode.removeChild(FR.dialogMask);
		FR.dialogMask = null;
	}
};

/*
 * Opens the dialog page of an operation in a box over the page. The request is posted, so that a
 * write report sends its edited cells along.
 */
FR.showDialog = function(op, params, width, height) {
	var name = 'fr-dialog-frame-' + new Date().getTime();
	var frame = document.createElement('iframe');
	frame.name = name;
	frame.className = 'fr-dialog-frame';
	frame.style.height = height + 'px';
	FR.openOverlay(frame, width);

	params = params || {};
	var xml = FR.takeReportXML();
	if (xml != null) {
		params.reportXML = xml;
	}
	var form = document.createElement('form');
	form.method = 'post';
	form.target = name;
	form.action = FR.url(op);
	for (var key in params) {
		if (params.hasOwnProperty(key)) {
			var input = document.createElement('input');
			input.type = 'hidden';
			input.name = key;
			input.value = FR.cjkEncode(params[key]);
			form.appendChild(input);
		}
	}
	document.body.appendChild(form);
	form.submit();
	document.body.removeChild(form);
};

/* Opens the answer of an operation in a new window (an export). */
FR.openWindow = function(op, params) {
	params = params || {};
	var xml = FR.takeReportXML();
	if (xml != null) {
		params.reportXML = xml;
	}
	var form = document.createElement('form');
	form.method = 'post';
	form.target = '_blank';
	form.action = FR.url(op);
	for (var key in params) {
		if (params.hasOwnProperty(key)) {
			var input = document.createElement('input');
			input.type = 'hidden';
			input.name = key;
			input.value = FR.cjkEncode(params[key]);
			form.appendChild(input);
		}
	}
	document.body.appendChild(form);
	form.submit();
	document.body.removeChild(form);
};

function pageSetup() {
	FR.showDialog('dialog_readPageSetupDialog', {}, 520, 420);
}

/* Client print: the report as PDF, to print from the PDF viewer of the browser. */
function printReportClient() {
	FR.openWindow('export', {format: 'pdf'});
}

function printReportServer() {
	FR.showDialog('dialog_readPrintServerDialog', {pn: window.currentPageIndex || 0}, 480, 260);
}

function exportReportToPDF() {
	FR.openWindow('export', {format: 'pdf'});
}

function exportReportToExcel() {
	FR.openWindow('export', {format: 'excel'});
}

function exportReport() {
	FR.showDialog('dialog_readExportDialog', {}, 360, 280);
}

function emailReport() {
	FR.showDialog('dialog_readEmailDialog', {}, 520, 440);
}

function doHyperlink(url, target, features) {
	window.open(url, target || '_blank', features || '');
}

/* Several links on one cell: a dialog to choose one (name,,.,,url,,.,,target,,.,,features,,.,,...). */
function doDialogHyperlink(content) {
	FR.showDialog('dialog_hyperlink', {content: content}, 360, 240);
}

// ---------------------------------------------------------------- write reports

FR.edits = {};

/* Column and row of a cell ID of the write form, as "B3-0" (column B, row 3, sheet 0). */
FR.parseCellID = function(id) {
	var m = /^([A-Z]+)(\d+)-(\d+)$/.exec(id);
	if (m == null) {
		return null;
	}
	var column = 0;
	for (var i = 0; i < m[1].length; i++) {
		column = column * 26 + (m[1].charCodeAt(i) - 64);
	}
	return {column: column - 1, row: parseInt(m[2], 10) - 1, reportIndex: parseInt(m[3], 10)};
};

FR.xmlEncode = function(s) {
	return String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
};

/*
 * The edited cells as a template (a WorkBook with a work sheet for each sheet up to the last one
 * edited), which the server copies into its executed report; null when nothing was edited. The
 * edits are then given over.
 */
FR.takeReportXML = function() {
	if (FR.mode != 'write') {
		return null;
	}
	var last = -1;
	for (var key in FR.edits) {
		if (FR.edits.hasOwnProperty(key)) {
			last = Math.max(last, parseInt(key, 10));
		}
	}
	if (last < 0) {
		return null;
	}
	var xml = '<?xml version="1.0" encoding="GBK"?><WorkBook>';
	for (var i = 0; i <= last; i++) {
		xml += '<Report class="com.fr.report.WorkSheet" name="' + i + '"><CellElementList>';
		var cells = FR.edits[i] || {};
		for (var id in cells) {
			if (cells.hasOwnProperty(id)) {
				var cell = cells[id];
				xml += '<C c="' + cell.column + '" r="' + cell.row + '">';
				if (cell.number) {
					xml += '<O t="D">' + cell.value + '</O>';
				} else {
					xml += '<O>' + FR.xmlEncode(cell.value) + '</O>';
				}
				xml += '</C>';
			}
		}
		xml += '</CellElementList></Report>';
	}
	xml += '</WorkBook>';
	FR.edits = {};
	return xml;
};

FR.loadWriteSheet = function(reportIndex) {
	FR.selected = null;
	FR.updateWriteButtons(null);
	FR.post('write_readContent', {reportIndex: reportIndex}, function(html) {
		FR.setHTML(FR.contentEl, html);
		// the value lists of the combo boxes (FR.m0, ...)
		FR.ajax(FR.url('text'), null, function(script) {
			FR.globalEval(script);
		});
		var sheet = document.getElementById('sheet-' + reportIndex);
		if (sheet) {
			sheet.onclick = function(event) {
				FR.onWriteCellClick(event || window.event);
			};
			if (window.verifyReportButton) {
				if (sheet.getAttribute('vv') == 'true') {
					verifyReportButton.enable();
				} else {
					verifyReportButton.disable();
				}
			}
		}
	});
};

FR.updateWriteButtons = function(td) {
	var ap = td ? td.getAttribute('ap') : null;
	var del = td ? td.getAttribute('del') : null;
	if (window.appendReportRowButton) {
		if (ap == 'row') { appendReportRowButton.enable(); } else { appendReportRowButton.disable(); }
		if (ap == 'col') { appendReportColumnButton.show(); appendReportColumnButton.enable(); } else { appendReportColumnButton.disable(); appendReportColumnButton.hide(); }
	}
	if (window.deleteReportRowButton) {
		if (del == 'row') { deleteReportRowButton.enable(); } else { deleteReportRowButton.disable(); }
		if (del == 'col') { deleteReportColumnButton.show(); deleteReportColumnButton.enable(); } else { deleteReportColumnButton.disable(); deleteReportColumnButton.hide(); }
	}
};

FR.onWriteCellClick = function(event) {
	var td = event.target || event.srcElement;
	while (td && !(td.tagName == 'TD' && FR.parseCellID(td.id || '') != null)) {
		td = td.parentNode;
	}
	if (!td || td.getAttribute('fr-editing') == 'true') {
		return;
	}
	var cell = FR.parseCellID(td.id);
	FR.selected = cell;
	FR.updateWriteButtons(td);
	var editor = td.getAttribute('editor');
	if (editor == null || td.getAttribute('editable') == 'false') {
		return;
	}
	if (editor == 'file') {
		FR.showDialog('dialog_readUploadDialog', {reportIndex: cell.reportIndex, column: cell.column, row: cell.row}, 420, 200);
		return;
	}
	FR.editCell(td, cell, editor);
};

/* Replaces the text of a cell by an input of its editor until the input loses the focus. */
FR.editCell = function(td, cell, editor) {
	var old = td.getAttribute('cv');
	if (old == null) {
		old = td.textContent || td.innerText || '';
	}
	var input;
	var map = td.getAttribute('map') ? FR[td.getAttribute('map')] : null;
	if (map && (editor == 'comboBox' || editor == 'cbfld' || editor == 'rfld')) {
		input = document.createElement('select');
		for (var i = 0; i < map.length; i++) {
			var option = document.createElement('option');
			option.value = map[i][0];
			option.appendChild(document.createTextNode(map[i][1]));
			if (String(map[i][0]) == old) {
				option.selected = true;
			}
			input.appendChild(option);
		}
	} else {
		input = document.createElement('input');
		input.type = 'text';
		input.value = old;
	}
	input.style.width = '100%';
	td.setAttribute('fr-editing', 'true');
	td.innerHTML = '';
	td.appendChild(input);
	input.focus();

	var done = function() {
		var value = input.value;
		var text = value;
		if (input.tagName == 'SELECT' && input.selectedIndex >= 0) {
			text = input.options[input.selectedIndex].text;
		}
		var number = editor == 'number';
		if (number && (value.length == 0 || isNaN(Number(value)))) {
			value = old;
			text = old;
			number = !isNaN(Number(old)) && String(old).length > 0;
		}
		td.removeAttribute('fr-editing');
		td.setAttribute('cv', value);
		td.innerHTML = FR.htmlEncode(text);
		if (value != old) {
			FR.edits[cell.reportIndex] = FR.edits[cell.reportIndex] || {};
			FR.edits[cell.reportIndex][td.id] = {column: cell.column, row: cell.row, value: value, number: number};
			td.className += ' fr-edited';
		}
	};
	input.onblur = done;
	input.onkeydown = function(event) {
		event = event || window.event;
		if (event.keyCode == 13) {
			input.blur();
		}
	};
};

/* The upload dialog tells the cell its new content: the URL of its image. */
FR.uploaded = function(reportIndex, column, row, imageURL) {
	FR.closeDialog();
	var tds = FR.contentEl.getElementsByTagName('td');
	for (var i = 0; i < tds.length; i++) {
		var cell = FR.parseCellID(tds[i].id || '');
		if (cell != null && cell.reportIndex == reportIndex && cell.column == column && cell.row == row) {
			tds[i].innerHTML = '<img src="' + FR.htmlEncode(imageURL) + '">';
		}
	}
};

FR.showMessage = function(text) {
	if (window.messageItem) {
		messageItem.setText(text);
	} else {
		alert(text);
	}
};

/* Submits the form; when the report checks its values, only after no check fails with an error. */
function writeReport() {
	var submit = function() {
		FR.post('dialog_writeContent', {}, FR.showMessage);
	};
	if (!window.verifyReportButton || verifyReportButton.disabled) {
		submit();
		return;
	}
	FR.post('verify', {}, function() {
		FR.ajax(FR.url('dialog_verify_result'), null, function(text) {
			var results = eval('(' + text + ')');
			var errors = [];
			for (var i = 0; i < results.length; i++) {
				if (results[i].type == 'error') {
					errors.push(results[i].msg);
				}
			}
			if (errors.length > 0) {
				FR.showMessage(errors.join('; '));
			} else {
				submit();
			}
		});
	});
}

/* Checks the values of the report (op verify), then shows the results. */
function verifyReport() {
	FR.post('verify', {}, function() {
		FR.showDialog('dialog_verify', {}, 520, 300);
	});
}

FR.changeRows = function(op) {
	if (FR.selected == null) {
		return;
	}
	FR.post(op, {reportIndex: FR.selected.reportIndex, column: FR.selected.column, row: FR.selected.row}, function(text) {
		if (text.replace(/\s/g, '').length > 0 && window.messageItem) {
			messageItem.setText(text);
		}
		FR.loadWriteSheet(FR.currentSheet);
	});
};

function appendReportRow() {
	FR.changeRows('write_appendData');
}

function appendReportColumn() {
	FR.changeRows('write_appendData');
}

function deleteReportRow() {
	FR.changeRows('write_deleteData');
}

function deleteReportColumn() {
	FR.changeRows('write_deleteData');
}

// ---------------------------------------------------------------- page layout

/* Puts the toolbar (fr-toolbar) north, south, west or east of the content (fr-content). */
FR.placeToolbar = function(position) {
	var toolbar = document.getElementById('fr-toolbar');
	var content = document.getElementById('fr-content');
	if (!toolbar || !content) {
		return;
	}
	if (position == 'south') {
		content.parentNode.insertBefore(content, toolbar);
	} else if (position == 'west' || position == 'east') {
		toolbar.className += ' fr-toolbar-vertical';
		toolbar.style.cssFloat = position == 'west' ? 'left' : 'right';
		toolbar.style.styleFloat = toolbar.style.cssFloat;
	}
};
