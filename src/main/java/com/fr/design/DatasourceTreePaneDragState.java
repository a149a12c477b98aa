/*
 * Holds the drag settings that DatasourceTreeDragSource reads from DesignerContext and applies to
 * each dropped cell: expand direction, DSColumn type and data function.
 */
package com.fr.design;

import com.fr.data.util.function.DataFunction;

/**
 * Datasource树拖动
 */
public class DatasourceTreePaneDragState {
    /**
     * Defaults to 0; the data function is copied into dragged cells only when this is 2.
     */
    private int cellExpandDirection = 0; //记录表字段拖动基本属性
    private int lineDSColumnType = 1;//记录dsColumn类型
    /**
     * Null until set, and copied into cells only under direction 2.
     */
    private DataFunction dataFunction;//记录DSColumn当前值计算方式

    public int getCellExpandDirection() {
        return cellExpandDirection;
    }

    public void setCellExpandDirection(int cellExpandDirection) {
        this.cellExpandDirection = cellExpandDirection;
    }

    public int getLineDSColumnType() {
        return lineDSColumnType;
    }

    public void setLineDSColumnType(int lineDSColumnType) {
        this.lineDSColumnType = lineDSColumnType;
    }

    /**
     * 获得数据函数
     * @return 函数
     */
    public DataFunction getDataFunction() {
        return dataFunction;
    }

    /**
     * 设置数据函数
     * @param dataFunction 函数
     */
    public void setDataFunction(DataFunction dataFunction) {
        this.dataFunction = dataFunction;
    }
    
}
