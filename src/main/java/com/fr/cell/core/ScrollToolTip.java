/*
 * A tooltip that, once its normal preferred size exceeds 320 pixels wide or 200 high, shows its
 * text in a read-only HTML text pane inside a scroll pane, using the look-and-feel tooltip
 * colours.
 */
package com.fr.cell.core;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolTip;
import javax.swing.UIManager;

/*
 * 内容过大时改用可滚动的文本面板显示的ToolTip.
 */

public class ScrollToolTip extends JToolTip {
   
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		// The returned size is capped; e.g. a preferred size of 500 by 150 becomes 300 by 200,
		// since the height gains 50 and the width is capped at 300.
		if(size.width > 320 || size.height > 200) {
			setLayout(LayoutFactory.createBorderLayout());
	        setBorder(BorderFactory.createEmptyBorder());
			JTextPane jtp = new JTextPane();
	        jtp.setContentType("text/html");
	        jtp.setEditable(false);
	        jtp.setBackground(UIManager.getColor("ToolTip.background"));
	        jtp.setForeground(UIManager.getColor("ToolTip.foreground"));
	        jtp.setText(getTipText());
	        // The caret goes back to position 0 so that the pane shows the start of the text.
	        jtp.setCaretPosition(0);
	        add(new JScrollPane(jtp), "Center");
	        size = new Dimension(size.width > 300 ? 300 : size.width + 50,
	        		size.height > 200 ? 200 : size.height + 50);
	        doLayout();
		}
		return size;
	}
	
}
