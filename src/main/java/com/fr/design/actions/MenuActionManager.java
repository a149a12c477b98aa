/*
 * A process-wide singleton collects menu actions, recursing into nested menu definitions, so that
 * a single call can refresh, enable or disable every registered action. Actions equal to
 * ExitDesignerAction are never registered.
 */
package com.fr.design.actions;

import com.fr.design.actions.file.ExitDesignerAction;
import com.fr.design.config.MenuDef;

import java.util.ArrayList;
import java.util.List;

public class MenuActionManager {

	private List actionList = new ArrayList();
	private List exceptActionList = new ArrayList();
	
	private static MenuActionManager actionManager = null;
	/**
	 * Created on the first call and reused afterwards.
	 */
	public static MenuActionManager getActionManager() {
		if (actionManager == null) {
			actionManager = new MenuActionManager();
		}
		return actionManager;
	}
	
	private MenuActionManager(){
		exceptActionList.add(new ExitDesignerAction());
	}
	
	public void registerAction(UpdateAction useAction) {
		// contains relies on UpdateAction.equals, which compares names, so any action named like
		// ExitDesignerAction is skipped, not just that instance. Other duplicates are added again.
		if (exceptActionList.contains(useAction)) {//除去排除列表中的Action
			return;
		}
		this.actionList.add(useAction);
	}
	
	public void registerAction(MenuDef menuDef) {
		for (int i = 0; i < menuDef.getItemCount(); i++) {
			Object o = menuDef.getItem(i);
			// Sub-menus are walked recursively; items that are neither MenuDef nor UpdateAction
			// are ignored.
			if (o instanceof MenuDef) {
				registerAction((MenuDef)o);
			} else if (o instanceof UpdateAction) {
				registerAction((UpdateAction)o);
			}
		}
	}
	
	
	/**
	 * 更新所有已注册的Action.
	 */
	public void update() {
		// Null entries are skipped; each action re-applies its own enabled state.
		int size = this.actionList.size();
		for (int i = 0; i < size; i++) {
			Object action = this.actionList.get(i);
			if (action == null) {
				continue;
			}
			if (action instanceof UpdateAction) {
				((UpdateAction)action).update();
			}
		}
	}
	
	/**
	 * 一个'遍历'的动作.
	 */
	public void setEnabled(boolean newValue) {
		// Each action's setEnabled also pushes the state to the menu items and buttons it has
		// built.
		int size = this.actionList.size();
		for (int i = 0; i < size; i++) {
			Object action = this.actionList.get(i);
			if (action == null) {
				continue;
			}
			if (action instanceof UpdateAction) {
				((UpdateAction)action).setEnabled(newValue);
			}
		}		
	}
}
