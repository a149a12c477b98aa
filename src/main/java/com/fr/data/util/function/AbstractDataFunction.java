package com.fr.data.util.function;

/**
 * DataFunction 抽象类，无reset方法
 */
public abstract class AbstractDataFunction implements DataFunction {
	
    /**
     * 返回是否相等
     * @param obj 需要比较的对象
     * @return 是否相等
     */    
	public boolean equals(Object obj) {
		// Two functions are equal when they have the same concrete class; accumulated state is not
		// compared.
		if (obj == null || !(obj instanceof AbstractDataFunction)) {
			return false;
		}
		
		return this.getClass().equals(obj.getClass());
	}
	
	/**
     * Clone.
	 * @return clone object.
	 * @exception CloneNotSupportedException if error.
	 */
	public Object clone() throws CloneNotSupportedException {
		AbstractDataFunction function = (AbstractDataFunction)super.clone();
		// The copy is reset, so it starts empty instead of carrying this function's accumulated
		// data.
		function.reset();
		return function;
	}
}
