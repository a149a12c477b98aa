var pageToolbar = new Ext.Toolbar('fr-toolbar');
$(toolbarButtons)
