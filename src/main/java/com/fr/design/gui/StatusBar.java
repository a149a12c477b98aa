/*
 * A status bar with a help text on the left and, on the right, an empty bordered label, a memory
 * meter and a button that forces garbage collection. A Swing Timer started in the constructor
 * calls caculateMemoryLabel every second. That method reads the Runtime totals in megabytes and
 * hands them to MemoryLabel, which paints a bar proportional to used over total memory behind its
 * text. The garbage-collection button runs the same update right after System.gc().
 */
package com.fr.design.gui;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseCoreConstants;
import com.fr.base.core.GraphHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.UIManager;

public class StatusBar extends JPanel{
    
    private BorderLabel desLabel = new BorderLabel(this, "For Help,press F1");
    private MemoryLabel memoryLabel = new MemoryLabel(this);
    
    public StatusBar(){
    	setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        setLayout(new BorderLayout(1, 0));// 设置布局
        add(desLabel, BorderLayout.CENTER);// 状态框内容填充为描述用的Label
        JPanel rightPanel = new JPanel();
        add(rightPanel, BorderLayout.EAST);
        rightPanel.setLayout(new BorderLayout(1, 0));
        FontRenderContext frc = BaseCoreConstants.DEFAULT_FRC;
        // The width of "M" in the default label font is the sizing unit: the info label is 3 units
        // wide and the memory label 14.
        Rectangle2D rect = UIManager.getFont("Label.font").getStringBounds("M", frc); 
        BorderLabel infoLabel = new BorderLabel(this);
        infoLabel.setPreferredSize(new Dimension(3 * (int)rect.getWidth(), 
                                                 infoLabel.getPreferredSize().height));
        rightPanel.add(infoLabel, BorderLayout.WEST);
        JPanel memPanel = new JPanel();
        rightPanel.add(memPanel, BorderLayout.CENTER);
        memPanel.setLayout(new BorderLayout(1, 0));
        memoryLabel.setPreferredSize(new Dimension(14 * (int)rect.getWidth(), 
                                                   memoryLabel.getPreferredSize().height));
        
        memPanel.add(memoryLabel, BorderLayout.CENTER);
        JButton gcButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/gc.png"));
        gcButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        gcButton.setBorder(BorderFactory.createLineBorder(Color.gray));
        // gcAction is an instance field initializer, so it is already set here even though it is
        // declared later; all field initializers run before the constructor body.
        gcButton.addActionListener(gcAction);
        memPanel.add(gcButton, BorderLayout.EAST);
        
        // Fills the meter once at once rather than waiting one second for the timer.
        caculateMemoryLabel();
        timer = new Timer(1000, memoryAction);
        timer.start();
    }
    
    private Timer timer;
    ActionListener memoryAction = new ActionListener(){
        public void actionPerformed(ActionEvent e) {
            caculateMemoryLabel();
        }
    };
    ActionListener gcAction = new ActionListener(){
        public void actionPerformed(ActionEvent e) {
            System.gc();
            System.runFinalization();
            caculateMemoryLabel();
        }
    };
    /**
     * When free memory drops below 10% of total, it requests collection and finalization and reads
     * the figures again. For example, 20MB free of 256MB is 0.078, which triggers it. The MB
     * values are truncated: 150.6MB used becomes 150, giving the text "150M of 256M ".
     */
    private void caculateMemoryLabel(){
        double totalMemory = Runtime.getRuntime().totalMemory();
        double freeMemory = Runtime.getRuntime().freeMemory();
        if((freeMemory / totalMemory) < 0.1){
            System.gc();
            System.runFinalization();
            totalMemory = Runtime.getRuntime().totalMemory();
            freeMemory = Runtime.getRuntime().freeMemory();

        }
        double usedMemory = totalMemory - freeMemory;
        
        int mb = 1024 * 1024;
        int totalMemory_mb = (int)(totalMemory / mb);
        int usedMemory_mb = (int)(usedMemory / mb);
        memoryLabel.setMemorys(totalMemory_mb, usedMemory_mb);
        memoryLabel.setText("" + usedMemory_mb + "M of " + totalMemory_mb + "M ");
    }
    
    /**
     * A panel that draws its own text with a gray line border. setText does not repaint, so a new
     * text shows at the next repaint.
     */
    static class BorderLabel extends JPanel{
        private String text;
        private final StatusBar statusBar;
        
        public BorderLabel(StatusBar statusBar){
            this(statusBar, "");
        }
        public BorderLabel(StatusBar statusBar, String text){
            this.statusBar = statusBar;
            this.text = "";
            setText(text);
            setBorder(BorderFactory.createLineBorder(Color.gray));
        }
        
        public String getText(){
            return text;
        }
        public void setText(String text){
            this.text = text;
        }
        
        public void paintComponent(Graphics g){
            Dimension size = getSize();
            Graphics2D g2d = (Graphics2D)g;         
            g.setColor(Color.BLACK);
  
            FontRenderContext frc = g2d.getFontRenderContext();
            LineMetrics lm = g2d.getFont().getLineMetrics(getText(), frc);
            // x is 2, and the baseline is (height - line height) / 2 + ascent, which centres the
            // text vertically.
            GraphHelper.drawString(g2d, getText(), 2d,
                (size.height - lm.getHeight()) / 2.0f + lm.getAscent() );
           
        }
    }
    
    /**
     * A panel that paints a used-memory bar under its text.
     */
    static class MemoryLabel extends JPanel{
        private String text;
        
        private int allMemory;
        private int usedMemory;
        private final StatusBar statusBar;
        
        public MemoryLabel(StatusBar statusBar){
            this.statusBar = statusBar;
            this.text = "";
            // Starting both values at 1 avoids dividing by zero in paintComponent before the first
            // setMemorys call.
            allMemory = 1;
            usedMemory = 1;
            // Non-opaque, so the parent's background shows through the part of the bar that is not
            // filled.
            setOpaque(false);
            setBorder(BorderFactory.createLineBorder(Color.gray));
        }
        
        public String getText(){
            return text;
        }
        public void setText(String text){
            this.text = text;
            repaint(100);
        }
        
        public void setMemorys(int allMemory, int usedMemory){
            this.allMemory = allMemory;
            this.usedMemory = usedMemory;
            repaint(100);
        }
        
        public void paintComponent(Graphics g){
            super.paintComponents(g);
            Dimension size = getSize();
             
            g.setColor((Color)UIManager.get("TextField.selectionForeground"));
            // The bar width is used * width / total - 1 in integer arithmetic. For example, 150 of
            // 256 MB on a 140-pixel label gives 21000 / 256 = 82, minus 1, which is 81.
            g.fillRect(1, 1, 
                       usedMemory * size.width / allMemory - 1 , 
                       size.height - 1);
            g.setColor((Color)UIManager.get("TextField.foreground"));
            g.drawString(getText(), 2, 
                        (size.height - 
                            g.getFontMetrics().getHeight()) / 2 + 
                            g.getFontMetrics().getAscent());   
        }
    }
}
