package com.fr.design.server;

import java.io.File;
import java.util.Comparator;

/**
 * 层次树排序
 * @see java.util.Comparator
 * @see java.io.File
 * 
 */
public class ServerFileNodeComparator implements Comparator {
    /**
     * Compares its two arguments for order.
     * @param o1   第一个参数
     * @param o2   第二个参数
     * @return 比较结果
     * 
     */
    public int compare(Object o1, Object o2) {
        File file1 = ((ServerFileNode)o1).getFile(), file2 = ((ServerFileNode)o2).getFile();

        // Directories always sort before files, and each group is ordered by name ignoring case;
        // for example the folder "Zeta" comes before the file "a.cpt", and "b.cpt" follows
        // "A.cpt".
        if (file1.isDirectory()) {
            if (file2.isDirectory()) {
                return file1.getName().toLowerCase().compareTo(
                    file2.getName().toLowerCase()); // 按名字排序
            } else {
                return -1;
            }
        } else {
            if (file2.isDirectory()) {
                return 1;
            } else {
                return file1.getName().toLowerCase().compareTo(file2.getName().toLowerCase());
            }
        }
    }

}
