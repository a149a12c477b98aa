package com.fr.cell.clipboard;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * What the report pane puts on the clipboard: copied cells (ElementsCopy) or a float element,
 * and the text of the cells, which other programs can paste.
 */
public class ElementsTransferable implements Transferable, ClipboardOwner {
	private List objectList = new ArrayList();

	public ElementsTransferable() {
	}

	/**
	 * Adds an object; a String is given as text, other objects under a flavor of their class.
	 */
	public void addObject(Object object) {
		objectList.add(object);
	}

	/**
	 * The first object added, or null.
	 */
	public Object getFirstObject() {
		if (objectList.isEmpty()) {
			return null;
		}
		return objectList.get(0);
	}

	public DataFlavor[] getTransferDataFlavors() {
		DataFlavor[] flavors = new DataFlavor[objectList.size()];
		for (int i = 0; i < flavors.length; i++) {
			flavors[i] = flavorOf(objectList.get(i));
		}
		return flavors;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return indexOf(flavor) >= 0;
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		int index = indexOf(flavor);
		if (index < 0) {
			throw new UnsupportedFlavorException(flavor);
		}
		return objectList.get(index);
	}

	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}

	private int indexOf(DataFlavor flavor) {
		for (int i = 0; i < objectList.size(); i++) {
			if (flavorOf(objectList.get(i)).equals(flavor)) {
				return i;
			}
		}
		return -1;
	}

	private static DataFlavor flavorOf(Object object) {
		if (object instanceof String) {
			return DataFlavor.stringFlavor;
		}
		return new DataFlavor(object.getClass(), object.getClass().getName());
	}

	/**
	 * The data of the first flavor of the transferable that is not text, which is what this
	 * class put there as an object (ElementsCopy or a float element).
	 *
	 * @throws UnsupportedFlavorException when the transferable holds text only
	 */
	public static Object getElementNotStringTransderData(Transferable transferable)
			throws UnsupportedFlavorException, IOException {
		DataFlavor[] flavors = transferable.getTransferDataFlavors();
		for (int i = 0; i < flavors.length; i++) {
			Class c = flavors[i].getRepresentationClass();
			if (flavors[i].isFlavorSerializedObjectType() && c != null && !String.class.equals(c)) {
				return transferable.getTransferData(flavors[i]);
			}
		}
		throw new UnsupportedFlavorException(DataFlavor.stringFlavor);
	}
}
