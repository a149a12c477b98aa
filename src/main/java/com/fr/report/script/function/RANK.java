/*
 * Computes the rank of one value within a list of numbers. The top stack value is the value to
 * rank. The bottom value is either a Boolean order flag or one more list entry, and every value
 * between joins the list. Numbers count as themselves, Booleans as 1 or 0, and other values are
 * dropped. The list is sorted ascending and searched for an exact match, and the result is 0 when
 * there is none.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.Primitive;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class RANK extends AbstractFunction {

    public Object run(Stack stack) {
    	double num = 0;
        int size = stack.size();
    	if(size < 3){
    		return Primitive.ERROR_NAME;
    	}
    	List templist = new LinkedList();
    	int method = 0;
		int count = 0;
		Object temp = null;
		double d = 0;
		// Consumes the entire stack, so count runs from 0 to size - 1 in pop order.
		while(!stack.isEmpty() && count < size)
		{
			temp = stack.pop();
			d = 0;
			if (temp instanceof Number) {
			    d = ((Number) temp).doubleValue();
			} else if (temp instanceof Boolean){
				if((Boolean) temp){
       		     d = 1;
       	    	}
			}	else{
				temp = null;
			}
			if(count == 0) {
				if (temp == null) {
					return Primitive.ERROR_NAME;
				}
				num = d;
			} else if(count == size - 1) {
				if(temp instanceof Boolean)
				{
					if(d != 0) {
						method = 1;
					}
				} else if (temp != null) {
					templist.add(new Double(d));
				}
       	     
			} else {
				if (temp != null) {
					templist.add(new Double(d));
				}           	 
			}
			++count;
		}	
        int listsize = templist.size();
        Iterator iter = templist.iterator();
        double[] numIndex = new double[listsize];
        int index = 0;
        while(iter.hasNext())
        {
        	Double a = (Double) iter.next();	
        	
        	numIndex[index] = a.doubleValue();
        	index ++;
        }
        int rank = 0;
        // Both searches stop at the first match, so tied values share the best rank.
        Arrays.sort(numIndex);
        // Scanning from the largest, a match at sorted position p gives listsize - p + 1; for 3,
        // 7, 5 and value 5, p is 2 and the rank is 2.
        if (method == 0) { // 数值大者排名小
        	for(rank = listsize; rank > 0; rank--) {
				if (num == numIndex[rank - 1]) {
					rank = listsize - rank + 1;
					break;
       	     	}
        	}
        } else {
       	     // If nothing matches, the loop ends with rank at listsize + 1, which the next check
       	     // turns into 0.
       	     for (rank = 1; rank < listsize + 1; rank++) {
				if (num == numIndex[rank - 1]) {
					break;
				}
			}
       	     if (rank == listsize + 1) {
       	    	 rank = 0;
			}
        }
        
        return new Integer(rank);
    }
   
}
