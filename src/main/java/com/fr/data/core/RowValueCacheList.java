package com.fr.data.core;

import com.fr.base.FRContext;
import com.fr.base.core.FRCoreContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * The list of the rows read from a data source. It keeps at most cacheRowCount rows of the latest
 * block in memory: each block of that many rows, once full, is written to a temporary file of the
 * cache directory and read back when a row of it is asked for. A block whose values cannot be
 * serialized (an image, say) stays in memory.
 */
public class RowValueCacheList extends AbstractList {

	private int cacheRowCount;
	private int size = 0;
	/**
	 * One entry per block: the List of its rows while in memory, or a long[]{offset, length} of
	 * its place in the file.
	 */
	private List blockList = new ArrayList();
	private List currentBlock;

	private transient File cacheFile = null;
	private transient RandomAccessFile cacheAccess = null;
	/**
	 * The last block read back from the file.
	 */
	private transient int loadedBlockIndex = -1;
	private transient List loadedBlock = null;

	public RowValueCacheList(int cacheRowCount) {
		this.cacheRowCount = Math.max(1, cacheRowCount);
		this.currentBlock = new ArrayList();
		this.blockList.add(currentBlock);
	}

	public int size() {
		return size;
	}

	public boolean add(Object row) {
		if (currentBlock.size() >= cacheRowCount) {
			blockList.set(blockList.size() - 1, spill(currentBlock));
			currentBlock = new ArrayList();
			blockList.add(currentBlock);
		}
		currentBlock.add(row);
		size++;
		return true;
	}

	public Object get(int index) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
		}
		int blockIndex = index / cacheRowCount;
		Object block = blockList.get(blockIndex);
		if (block instanceof List) {
			return ((List) block).get(index % cacheRowCount);
		}
		if (loadedBlockIndex != blockIndex) {
			loadedBlock = load((long[]) block);
			loadedBlockIndex = blockIndex;
		}
		return loadedBlock.get(index % cacheRowCount);
	}

	public void clear() {
		closeFile();
		blockList.clear();
		currentBlock = new ArrayList();
		blockList.add(currentBlock);
		size = 0;
		loadedBlockIndex = -1;
		loadedBlock = null;
	}

	/**
	 * Write the block at the end of the file and return its place; the block itself when it
	 * cannot be written.
	 */
	private Object spill(List block) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(new ArrayList(block));
			out.close();
			if (cacheAccess == null) {
				File dir = FRContext.getFRContext().getCacheDirectory();
				dir.mkdirs();
				cacheFile = File.createTempFile("rowcache", ".tmp", dir);
				cacheFile.deleteOnExit();
				cacheAccess = new RandomAccessFile(cacheFile, "rw");
			}
			long offset = cacheAccess.length();
			cacheAccess.seek(offset);
			byte[] data = bytes.toByteArray();
			cacheAccess.write(data);
			return new long[]{offset, data.length};
		} catch (IOException e) {
			return block;
		}
	}

	private List load(long[] place) {
		try {
			byte[] data = new byte[(int) place[1]];
			cacheAccess.seek(place[0]);
			cacheAccess.readFully(data);
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			List block = (List) in.readObject();
			in.close();
			return block;
		} catch (Exception e) {
			FRCoreContext.log(e);
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	private void closeFile() {
		if (cacheAccess != null) {
			try {
				cacheAccess.close();
			} catch (IOException e) {
				FRCoreContext.log(e);
			}
			cacheAccess = null;
		}
		if (cacheFile != null) {
			cacheFile.delete();
			cacheFile = null;
		}
	}

	protected void finalize() throws Throwable {
		closeFile();
		super.finalize();
	}
}
