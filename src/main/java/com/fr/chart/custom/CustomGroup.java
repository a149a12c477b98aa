/*
 * An ordered, growable list of Custom entries with append, bounds-checked lookup, clearing and a
 * deep clone. Entries keep the order in which they were added.
 */
package com.fr.chart.custom;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义实现组合
 */
public class CustomGroup implements Cloneable {

    private List customList = new ArrayList();

    public CustomGroup() {
        
    }

    /** 
     * 将自定义实现加在最后
     * @param custom 自定义实现
     */
    public void addCustom(Custom custom) {
        // The new entry's index equals the count before the call.
        customList.add(custom);
    }
    
    /**
     * 自定义的数量
     * @return 自定义的数量
     */
    public int getCustomCount() {
        return customList.size();
    }
    
    /**
     * 返回index处的自定义项目
     * @param index 索引
     * @return 返回index处的自定义项目
     */
    public Custom getCustom(int index) {
        // An out-of-range index returns null instead of throwing.
        if(index>=0 && index<customList.size()) {
            return (Custom)customList.get(index);
        }
        return null;
    }

    public void clearALlCustoms() {
        customList.clear();
    }
    
    public Object clone() throws CloneNotSupportedException{
    	 CustomGroup group = (CustomGroup)super.clone();
    	 // super.clone would leave both groups on the same list, so the copy gets a fresh list
    	 // filled with a clone of each entry.
    	 group.customList = new ArrayList();
         
         int customCount = this.getCustomCount();
         for(int i=0;i<customCount;i++){
        	 group.addCustom((Custom) this.getCustom(i).clone());
         }
         return group;
    }
}
