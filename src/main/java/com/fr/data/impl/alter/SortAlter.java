package com.fr.data.impl.alter;

import com.fr.base.FRContext;
import com.fr.base.core.serializable.SerialableLocalCollator;
import com.fr.data.TableData;
import com.fr.data.core.DataUtils;

import java.util.Comparator;

/**
 * 排序Processor
 */
public class SortAlter extends AbstractAlter {

	/**
	 * Ranges of fewer than 7 rows are insertion sorted instead of being split again.
	 */
	private static final int INSERTIONSORT_THRESHOLD = 7;
	private int[] columnIndexArray;
	private boolean []orderArray;
	private boolean isCheckRowOver = false;
	/**
	 * Maps a sorted position to a source row. It is built once, on the first value read.
	 */
	private int[] rowmap;

	public SortAlter(TableData originalTableData, int[] columnIndexArray){
		this(originalTableData, columnIndexArray, true);
	}
	
	public SortAlter(TableData originalTableData, int[] columnIndexArray, boolean order){
		this(originalTableData, columnIndexArray, new boolean[]{order});
	}
	
	public SortAlter(TableData originalTableData, int[] columnIndexArray, boolean[]orderArray){
		super(originalTableData);
		this.columnIndexArray = columnIndexArray;
		this.orderArray = orderArray;
	}

	/**
	 * 取得排序的列索引
	 * @return 所有 特定列的索引值
	 */
	public int[] getColumnIndexArray() {
		return this.columnIndexArray;
	}

	public boolean[] getOrderArray(){
		return this.orderArray;
	}    

	/**
	 * 得到表格的（行，列）指定位置的数据，行和列的索引从0开始
	 * @param rowIndex int 指定的行索引
	 * @param columnIndex int 指定的列索引
	 * @return 指定位置的数据
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		// The first read sorts every row, and later reads reuse the map. Row count and hasRow
		// still come unchanged from the wrapped data.
		checkInData();
		return getOriginalTableData().getValueAt(rowmap[rowIndex], columnIndex);
	}

	private void checkInData(){
		if(isCheckRowOver)
			return;
		// The comparator array is indexed by column, and only sort columns get the locale
		// collator. The loop stops at the first out-of-range index, so indexes after it get no
		// collator either.
		Comparator[] cAr = new Comparator[getOriginalTableData().getColumnCount()];
		FRContext frContext = FRContext.getFRContext();
		SerialableLocalCollator sc = new SerialableLocalCollator(frContext.getLocale());
		for (int i = 0; i < columnIndexArray.length; i++) {
			if(columnIndexArray[i] >= cAr.length)
				break;
			cAr[columnIndexArray[i]] = sc;
		}
		rowmap = new int[getOriginalTableData().getRowCount()];
		for (int i = 0; i < rowmap.length; i++) {
			rowmap[i] = i;
		}
		// toIndex is inclusive here and the helper makes it exclusive. An empty table gives the
		// range 0..-1, which has length 0.
		mergeSort(orderArray, 0, rowmap.length - 1, cAr);
		isCheckRowOver = true;
	}
	
	private void mergeSort(boolean[] orderArray,  int fromIndex, int toIndex,
			Comparator[] comparatorAr) {
		try {
			// The clone is the scratch array the merge alternates with. Both copies start as the
			// identity map.
			mergeSort(rowmap.clone(), rowmap, orderArray, fromIndex, toIndex + 1,
					comparatorAr);
		} catch (Throwable ex) {
			throw ex;
		}
	}

	/**
	 * Src is the source array that starts at index 0
	 * Dest is the (possibly larger) array destination with a possible offset
	 * low is the index in dest to start sorting
	 * high is the end index in dest to end sorting
	 * @param src        源 array that starts at index 0
	 * @param dest    (possibly larger) array destination with a possible offset
	 * @param orderArray 顺序
	 * @param low    dest 里面排序的开始
	 * @param high   dest 里面排序的结束
	 */
	private void mergeSort( int[] src,int dest[], boolean[] orderArray,    int low,    int high, Comparator[] comparatorAr ) {
		// high is exclusive. For example, low 0 and high 20 give mid 10, with halves [0,10) and
		// [10,20).
		int length = high - low;
		
		// Insertion sort on smallest arrays
		if( length < INSERTIONSORT_THRESHOLD ) {
			for( int i = low; i<high; i++ )
				for( int j = i; j>low && compareValue(dest[j-1], dest[j],comparatorAr, orderArray)>0; j-- )
					DataUtils.swap(dest, j, j-1);
			return;
		}
		
		// Recursively sort halves of dest into src
		//下面递归调用的src和dest都是mergeSort方法的dest
		int mid      = (low + high) >> 1;
		// Each half is sorted into src, using dest as scratch, so the merge below reads from src
		// and writes into dest.
		mergeSort(dest, src, orderArray,low, mid,comparatorAr);
		mergeSort(dest, src, orderArray,mid, high,comparatorAr);
		
	    int p = low; 
	    int q = mid;
	    int destIdx = low;
	    
		// 若前一组的最后一个数 <= 后一组的第一个数，则直接拷贝
	    if(compareValue(src[mid-1],src[mid],comparatorAr,orderArray)<=0) {
            System.arraycopy(src, low, dest, low, length);
	    }
	    else{
		    // Merge sorted halves (now in src) into dest
		    for(int i = low; i < high; i++) {
		    	// A row is taken from the right half only when it is strictly smaller, so equal
		    	// rows keep their original order.
		    	if(q < high && (p >= mid || compareValue(src[p],src[q],comparatorAr,orderArray)>0))
		    		dest[i] = src[q++];
		    	else
		    		dest[i] = src[p++];
		    }
	    }
	}

	/**
	 * 比较 n1 n2 两行的值
	 * @param n1
	 * @param n2
	 * @param comparatorAr
	 * @return 比较的结果
	 */
	private int compareValue(int n1, int n2,Comparator[] comparatorAr,boolean[] orderArray){
		// Sort columns are compared in order, and the first nonzero result decides. orderArray is
		// reused by modulo: one flag applies to every column, and {true,false} over three columns
		// gives ascending, descending, ascending.
		for(int i = 0; i < columnIndexArray.length; i ++){
			int n = comparatorAr[columnIndexArray[i]].compare(
					getOriginalTableData().getValueAt(n1, columnIndexArray[i]),
					getOriginalTableData().getValueAt(n2, columnIndexArray[i]));
			if(n != 0)
				return orderArray[i % orderArray.length] ? n : -n;
		}
		return 0;
	}
}
