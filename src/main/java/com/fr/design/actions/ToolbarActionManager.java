/*
 * Keeps a per-instance list of toolbar actions so they can be refreshed, enabled or disabled in
 * one call. Unlike MenuActionManager it has no singleton and no exclusion list, so every action
 * passed in is added, duplicates included.
 */
package com.fr.design.actions;

import java.util.ArrayList;
import java.util.List;

public class ToolbarActionManager {

	private List actionList = new ArrayList();
	
	
	
	public ToolbarActionManager(){
	}
	
	public void registerAction(UpdateAction useAction) {
		this.actionList.add(useAction);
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
		// Each action's setEnabled also updates the buttons it has built.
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
