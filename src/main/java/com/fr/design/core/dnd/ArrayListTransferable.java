package com.fr.design.core.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;

/**
 * Carries a list of objects in a drag within the designer, such as the cells dragged from the
 * data source tree onto a report.
 */
public class ArrayListTransferable implements Transferable {
    /**
     * The flavor of a java.util.ArrayList passed within this JVM.
     */
    public static final DataFlavor ARRAY_LIST_FLAVOR = new DataFlavor(ArrayList.class, "ArrayList");

    private ArrayList list;

    public ArrayListTransferable(ArrayList list) {
        this.list = list;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{ARRAY_LIST_FLAVOR};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return ARRAY_LIST_FLAVOR.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return list;
    }
}
