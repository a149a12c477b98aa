package com.fr.report.core.gif;

import com.fr.base.core.BaseCoreUtils;

import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes an image to a stream in GIF format.
 */
public class GIFEncoder {
	private Image image;
	private OutputStream out;

	public GIFEncoder(Image image, OutputStream out) {
		this.image = image;
		this.out = out;
	}

	/**
	 * Writes the image. The colours are reduced to a palette of at most 256 entries.
	 */
	public void encode() throws IOException {
		if (!ImageIO.write(BaseCoreUtils.toBufferedImage(image), "gif", out)) {
			throw new IOException("No GIF writer for this image");
		}
		out.flush();
	}
}
