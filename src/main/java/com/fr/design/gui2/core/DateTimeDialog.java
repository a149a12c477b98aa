/*
 * Shows a modal dialog that wraps a DateTimePane together with the standard control buttons.
 * showWindow picks the Frame or Dialog constructor from the parent's type, and getTime and setTime
 * pass straight through to the pane.
 */
package com.fr.design.gui2.core;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.Date;

import javax.swing.JPanel;

/**
 * 日期时间对话框。
 */
public class DateTimeDialog extends BaseDialog
{
  private DateTimePane dateTimePane;

  /**
  * Returns a new instance of dialog.
  */
  public static DateTimeDialog showWindow(Window parent)
  {
   // Any parent that is not a Frame is cast to Dialog, so another Window subtype would throw
   // ClassCastException.
   if (parent instanceof Frame)
      return new DateTimeDialog((Frame)parent);
    else
      return new DateTimeDialog((Dialog)parent);
  }
  
  /**
   * 日期时间对话框。
   * @param owner                        父窗口
   */
  public DateTimeDialog(Frame owner)
  {
    super(owner);
    initComponents();
  }
  
  /**
   * 日期时间对话框。
   * @param owner                        父窗口
   */
  public DateTimeDialog(Dialog owner)
  {
    super(owner);
    initComponents();
  }  

  /**
   * Components are added before pack, and centering comes after pack so it uses the final size.
   */
  public void initComponents()
  {    
    super.initComponents();
    JPanel pane = (JPanel)getContentPane();   
    dateTimePane = new DateTimePane();
    pane.add(dateTimePane, BorderLayout.CENTER);

    pane.add(createControlButtonPane(), BorderLayout.SOUTH);  
    
    setTitle(Inter.getLocText("Date"));
    pack();
    setModal(true);
    GUIUtils.centerWindow(this);
  }

  /**
   * Hides the help button offered by BaseDialog.
   */
  protected boolean isShowHelpButton(){    
    return false;
  }
  
  public Date getTime(){
    return dateTimePane.getTime();
  }
  
  public void setTime(Date date){
    dateTimePane.setTime(date);
  }
  
}
