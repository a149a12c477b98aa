/*
 * Toggle button that shows its label turned sideways. The text is never given to the button
 * itself. Instead it is rendered as glyphs inside a RotatedTextAndIcon set as the button's icon.
 * That icon measures the text once at construction, then rotates the graphics around the text's
 * centre when painting, so the text reads bottom to top for LEFT and top to bottom for RIGHT. An
 * optional sub icon is painted in the same icon area, below the text for LEFT.
 */
package com.fr.design.gui.outlookbar;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;
import javax.swing.JToggleButton;

public class VJToggleButton extends JToggleButton {
    public static final int LEFT = 1;
    public static final int RIGHT = 2;

    public VJToggleButton(String text) {
        this(LEFT, text);
    }


    public VJToggleButton(int direction, String text) {
        this(direction, text, null);
    }


    public VJToggleButton(int direction, String text, Icon icon) {
        super.setMargin(new Insets(1, 1, 1, 1));
        super.setRequestFocusEnabled(true);
        // The font is read once here, so a later setFont does not change the rotated text; the
        // single-argument constructor uses LEFT.
        super.setIcon(new RotatedTextAndIcon(direction, getFont(), text, icon));
    }


    /**
     * Icon that draws the text rotated, optionally together with a sub icon.
     */
    class RotatedTextAndIcon implements Icon {

        /**
         * LEFT or RIGHT; any other value draws neither text nor sub icon, though hints and
         * transform are still restored.
         */
        private int rotate;

        private Font font;

        private GlyphVector glyphs;

        /**
         * The text's logical width, truncated to whole pixels, plus 4 of padding; it becomes the
         * icon's height.
         */
        private float width;

        /**
         * The line height, truncated to whole pixels; it becomes the icon's width.
         */
        private float height;

        private float ascent;

        private RenderingHints renderHints;

        private Icon subIcon;


        public RotatedTextAndIcon(int rotate, Font font, String text) {
            this(rotate, font, text, null);
        }


        public RotatedTextAndIcon(int rotate, Font font, String text, Icon subIcon) {
            this.rotate = rotate;
            this.font = font;
            this.subIcon = subIcon;
            // Identity transform with antialiasing and fractional metrics on, the same settings
            // the paint hints use, so the text is measured under the conditions it is drawn in.
            FontRenderContext frc = new FontRenderContext(null, true, true);
            glyphs = font.createGlyphVector(frc, text);
            // Example: a logical width of 40.6 gives (int) 40.6 + 4 = 44.
            width = (int) glyphs.getLogicalBounds().getWidth() + 4;
            LineMetrics lineMetrics = font.getLineMetrics(text, frc);
            ascent = lineMetrics.getAscent();
            height = (int) lineMetrics.getHeight();
            renderHints =
                    new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);
            renderHints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                    RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            renderHints.put(RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_QUALITY);
        }


        public int getIconWidth() {
            if (subIcon != null) {
                // Example: line height 15 and a sub icon 16 wide give max(18, 15) = 18; without a
                // sub icon the width is 15.
                return Math.max(subIcon.getIconWidth() + 2, (int) height);
            } else {
                return (int) height;
            }
        }


        /**
         * Example: text width 44, plus a sub icon 16 high, plus a 2-pixel gap, gives 62.
         */
        public int getIconHeight() {
            int w = (int) width;
            if (subIcon != null) {
                w += subIcon.getIconHeight() + 2;
            }
            return w;
        }


        public void paintIcon(Component c, Graphics g, int x, int y) {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setFont(font);
            // The transform and hints are saved so they can be restored at the end, leaving the
            // caller's Graphics unchanged for the rest of the button's painting.
            AffineTransform originalTransForm = g2d.getTransform();
            RenderingHints originalRenderHints = g2d.getRenderingHints();
            g2d.setRenderingHints(renderHints);
            g2d.setColor(c.getForeground());

            // Sub icon positions are computed from the icon size, offset by x and y.
            if (subIcon != null) {
                if (rotate == LEFT) {
                    subIcon.paintIcon(c, g, x + (getIconWidth() - subIcon.getIconWidth()) / 2 + 2, y + (int) width + 2);
                } else if (rotate == RIGHT) {
                    subIcon.paintIcon(c, g, x + (getIconWidth() - subIcon.getIconWidth()) / 2, y + (int) ascent);
                }
            }

            if (rotate == LEFT) {
                AffineTransform trans = new AffineTransform();
                trans.concatenate(originalTransForm);

                trans.translate(x + 2, y - 2);

                // The pivot (height/2, width/2) is the centre of the icon area. The glyphs are
                // drawn so their width-by-height box is centred on that pivot, and a quarter turn
                // then maps it onto the height-by-width icon. Example with width 44 and height 15:
                // the box spans x from -14.5 to 29.5 and y from 14.5 to 29.5, centred at (7.5,
                // 22).
                trans.rotate(3 * Math.PI / 2, height / 2, width / 2);
                g2d.setTransform(trans);
                g2d.drawGlyphVector(glyphs, (height - width) / 2,
                        (width - height) / 2 + ascent);
            } else if (rotate == RIGHT) {
                if (subIcon != null) {
                    subIcon.paintIcon(c, g, x + (getIconWidth() - subIcon.getIconWidth()) / 2, y + (int) ascent);
                }

                AffineTransform trans = new AffineTransform();
                trans.concatenate(originalTransForm);
                trans.translate(x, y + 2);

                // Same centring as LEFT, but turned a quarter the other way, so the text reads top
                // to bottom.
                trans.rotate(Math.PI / 2, height / 2, width / 2);
                g2d.setTransform(trans);
                g2d.drawGlyphVector(glyphs, (height - width) / 2,
                        (width - height) / 2 + ascent);


            }
            g2d.setTransform(originalTransForm);
            g2d.setRenderingHints(originalRenderHints);
        }
    }

}
