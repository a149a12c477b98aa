/*
 * Pairs a toolbar icon name with its replacement image and keeps the pair serializable even though
 * Image is not. The image is transient, and writeObject and readObject carry it as an
 * ImageSerializable behind a presence flag.
 */
package com.fr.report.core;

import com.fr.base.core.serializable.ImageSerializable;

import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A custom web toolbar icon: the image chosen for it and the name of the icon it replaces.
 */
public class ToolbarIconNameImage implements Serializable {
    private String iconName;
    private transient Image image;

    public ToolbarIconNameImage(String iconName, Image image) {
        this.iconName = iconName;
        this.image = image;
    }

    public String getIconName() {
        return iconName;
    }

    public Image getImage() {
        return image;
    }

    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
        in.defaultReadObject();
        // The flag from writeObject tells whether an image follows. When it is false, the image
        // stays null.
        if (in.readBoolean()) {
            image = ((ImageSerializable) in.readObject()).getImage();
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Default fields go first, then the flag, then any image. readObject reads them back in
        // exactly this order.
        out.defaultWriteObject();
        if (image != null) {
            out.writeBoolean(true);
            out.writeObject(new ImageSerializable(image));
        } else {
            out.writeBoolean(false);
        }
    }
}
