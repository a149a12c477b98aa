/*
 * Writes the image after the default fields as one PNG byte array, or as a null object when there
 * is no image. readObject reads that single object back in the same order and rebuilds the image
 * through BaseUtils.
 */
package com.fr.base.core.serializable;

import com.fr.base.BaseUtils;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Carries an Image, which is not Serializable, through an object stream as PNG bytes.
 */
public class ImageSerializable implements Serializable {
    private static final long serialVersionUID = 4118398217651547812L;

    /**
     * Transient, so default serialization skips it; writeObject and readObject carry it instead.
     */
    private transient Image image;

    public ImageSerializable(Image image) {
        this.image = image;
    }

    public Image getImage() {
        return image;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        if (image == null) {
            // A null stands in for the bytes, so readObject can always read exactly one object
            // after the default fields.
            out.writeObject(null);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        BaseUtils.writeImage(image, "png", bytes);
        out.writeObject(bytes.toByteArray());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        byte[] bytes = (byte[]) in.readObject();
        image = bytes == null ? null : BaseUtils.readImage(new ByteArrayInputStream(bytes));
    }
}
