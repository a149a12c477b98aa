package com.fr.report.core;

import com.fr.base.BaseUtils;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.Serializable;

/**
 * An image uploaded into a cell, kept as the bytes of its file so that it can be written back to
 * the database as it came.
 */
public class UploadedImage implements Serializable {
    private byte[] bytes;
    private transient Image image = null;

    public UploadedImage(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /**
     * The image decoded from the bytes, read once.
     */
    public Image getImage() {
        if (image == null) {
            image = BaseUtils.readImage(new ByteArrayInputStream(bytes));
        }
        return image;
    }
}
