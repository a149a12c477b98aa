package com.fr.base.core.serializable;

public class ShapeSerializable {
}
