var pageToolbar = new Ext.Toolbar('fr-toolbar');
FR.placeToolbar('$(toolbarPosition)');
$(toolbarButtons)
