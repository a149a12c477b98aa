/*
 * A list that keeps only the most recently added or read objects in memory and writes older ones
 * to serialized files in a private cache directory, storing the file path String in their slot.
 * realObjectIndexList records the in-memory slots oldest first. add and get spill the oldest slot
 * through writeObjectToCacheFile, get reads a path slot back and deletes its file, and remove and
 * clear delete files and keep the indexes aligned.
 */
package com.fr.report.core;

import com.fr.base.FRContext;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.list.IntList;
import com.fr.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class CacheObjectList extends ArrayList {

	private IntList realObjectIndexList = new IntList();
	
	private File cacheDirectory = null;
	
    /**
     * add spills the oldest slot once more than three are in memory, while get spills once three
     * are reached.
     */
    private final static int Object_MaxCount = 3;
	
	public synchronized boolean add(Object o){
		super.add(o);
		
		this.realObjectIndexList.add(super.size() - 1);
		
		if(this.realObjectIndexList.size() > Object_MaxCount) {
			int index = this.realObjectIndexList.get(0);
			this.realObjectIndexList.remove(0);
			
			// If writing fails, null comes back and the object stays in memory in its slot.
			File file = this.writeObjectToCacheFile(index);
			if (file != null) {
				super.set(index, file.getPath());
			}
		
		}
		
		return true;
	}

	public synchronized boolean addAll(Collection c){
		
		Iterator iterator = c.iterator();
		while(iterator.hasNext()) {
			Object o = iterator.next();
			this.add(o);
		}
		return true;
		
	}

	public synchronized Object get(int index){
		Object o = super.get(index);
		// A String slot is read as a cache file path: the object is deserialized, its file is
		// deleted, and the slot becomes in-memory again.
		if(o instanceof String) {
		try {
			File file = new File((String) o);
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
			o = ois.readObject();
			ois.close();
			file.delete();			
			
			this.realObjectIndexList.add(index);
		
			super.set(index, o);
			
			if(this.realObjectIndexList.size() >= Object_MaxCount){
				int ri = this.realObjectIndexList.get(0);
				this.realObjectIndexList.remove(0);
				
				File fu = this.writeObjectToCacheFile(ri);
				if (fu != null) {
					super.set(ri, fu.getPath());
				}
			}
			
		} catch (Exception e) {
			FRCoreContext.log(e);
		}
		}
		return o;
		
	}
	
	public synchronized Object remove(int index){
		Object o = super.remove(index);
		
		if(o instanceof String){
			File file = new File((String) o);
			file.delete();
		}
		
		// Indexes after the removed one shift down by one to follow ArrayList's shift, and the
		// removed index's entry is dropped.
		for(int i = this.realObjectIndexList.size() - 1; i >= 0; i--  ) {
			int val = this.realObjectIndexList.get(i);
			
			if (val == index) {
				this.realObjectIndexList.remove(i);
			} else if (val > index) {
				this.realObjectIndexList.set(i, val - 1);
			}
		}
		return o;
	}

	public synchronized void clear(){
		super.clear();
		
		this.realObjectIndexList.clear();
		
		// Files are deleted, but the directory itself is kept for later spills.
		if (this.cacheDirectory == null) return;
		
		File files[] = cacheDirectory.listFiles();
		for(int i =0; i< files.length; i++) {
			Utils.deleteFile(files[i]);
		}
	}
	
	private synchronized File writeObjectToCacheFile(int index) {
		// Names combine the current time and a random number from 0 to 999, and a counter suffix
		// is appended until a free name is found.
		File cacheFile = new File(getCacheDirectory(), "O" + System.currentTimeMillis() + "_" +(int)(1000 * Math.random()));
		int j = 0;
		while(cacheFile.exists()){
			cacheFile = new File(getCacheDirectory(),"O" + System.currentTimeMillis()+ "_" +  (int)(1000 * Math.random()) + j); 
			j++;
		}
		
		FileOutputStream fsm = null;
		try {
			fsm = new FileOutputStream(cacheFile);
			ObjectOutputStream oos = new ObjectOutputStream(fsm);
			oos.writeObject(super.get(index));
			oos.flush();
			oos.close();
		
			// Files still present are deleted when the virtual machine terminates normally.
			cacheFile.deleteOnExit();
		} catch (Exception e) {
			FRCoreContext.log(e);
			if (fsm != null) {
				try {
					fsm.close();
				} catch (Exception ce) {
					FRCoreContext.log(ce);
				}
			}
			cacheFile.delete();
			return null;
		}
		
		return cacheFile;
	}
	
	 private synchronized File getCacheDirectory() {
		
		if(cacheDirectory == null) {
			// The directory is created lazily, once per list, under the context's cache directory,
			// using the same time-and-random naming.
			this.cacheDirectory = new File(FRContext.getFRContext().getCacheDirectory(), "Obj" + System.currentTimeMillis() + "_" +(int)(1000 * Math.random()));
			int j = 0;
			while(cacheDirectory.exists()) {
				this.cacheDirectory = new File(FRContext.getFRContext().getCacheDirectory(), "Obj" +  System.currentTimeMillis() + "_" +(int)(1000 * Math.random()) + j);
				j++;	
			}
			
		
			Utils.mkdirs(cacheDirectory);
			cacheDirectory.deleteOnExit();
			
		}
		
		return cacheDirectory;
	}
	
	 
	protected void finalize() throws Throwable {
		 super.finalize();
		 if(this.cacheDirectory != null)
		 Utils.deleteFile(this.cacheDirectory);
	 }
	 
}
