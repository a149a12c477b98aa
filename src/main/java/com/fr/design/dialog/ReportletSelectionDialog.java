/*
 * Modal dialog for choosing a reportlet file from a tree rooted at the 'reportlets' and 'classes'
 * folders under FRCoreContext's real path, with the tree filtered to .cpt and .class files.
 * populate selects an existing path in the tree. checkValid requires a selected file ending in
 * .cpt or .class. getReportletPath turns the selection back into a path or class name relative to
 * its root. Each of these rebuilds the same two root folders from the real path, so they must stay
 * in step with the roots set in initComponents.
 */
package com.fr.design.dialog;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GUICoreUtils;
import com.fr.design.filetree.JFileTree;
import com.fr.dialog.BaseDialog;
import com.fr.report.core.ReportHelper;
import com.fr.util.IOFileFilter;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ReportletSelectionDialog extends BaseDialog{

	private JFileTree jFileTree; //仅显示reportlets .cpt and classes .class

	public static ReportletSelectionDialog showWindow(Window owner){
		if(owner instanceof Frame) {
			return new ReportletSelectionDialog((Frame)owner);
		}
		if(owner instanceof Dialog) {
			return new ReportletSelectionDialog((Dialog)owner);
		}
		// Owners that are neither Frame nor Dialog, including null, get a dialog with no parent.
		return new ReportletSelectionDialog((Frame)null);
	}

	/**
	 * 构造函数.
	 */
	public ReportletSelectionDialog(Frame owner) {
		super(owner);
		this.initComponents();
	}

	public ReportletSelectionDialog(Dialog owner) {
		super(owner);
		this.initComponents();
	}

	/**
	 * 初始化组件.
	 */
	protected void initComponents(){
		super.initComponents();
		JPanel jp = (JPanel)getContentPane();


		JTextArea jta = new JTextArea();
		jp.add(jta, BorderLayout.NORTH);
		jta.setEditable(false);
		jta.setLineWrap(true);
		jta.setFont(FRContext.getFRContext().getDefaultValues().getFRFont().deriveFont(Font.BOLD, 12.0F));
		jta.setText(Inter.getLocText("Schedule-The_selected_file_must_be_end_with_'.cpt'_or_'.class'"));

		jFileTree = new JFileTree(new IOFileFilter(new String[]{"cpt", "class"}));
		jp.add(new JScrollPane(jFileTree), BorderLayout.CENTER);

		FRCoreContext coreContext = FRCoreContext.getFRCoreContext();
		jFileTree.setRootFiles(
				new File[]{
						new File(coreContext.getRealPath() + File.separator + "reportlets"),
						new File(coreContext.getRealPath() + File.separator + "classes")
				}
		);

		jp.add(createControlButtonPane(), BorderLayout.SOUTH);

		setTitle(Inter.getLocText("Reportlet"));
		setModal(true);
		setSize(425, 480);
		GUICoreUtils.setWindowCenter(getOwner(), this);
	}

	/**
	 * 更新
	 * @param reportletName 填报表路径名称
	 */
	public void populate(String reportletName){
		String converString = ReportHelper.converNewReportletPath(reportletName);
		FRCoreContext coreContext = FRCoreContext.getFRCoreContext();
		File[] rootFiles = new File[]{
						new File(coreContext.getRealPath() + File.separator + "reportlets"),
						new File(coreContext.getRealPath() + File.separator + "classes")
				};
		// The converted path is tried under reportlets first and then under classes. The loop
		// stops at the first root where the tree's selection ends in .cpt or .class. If neither
		// root matches, whatever the last selectFile call left selected stays.
		for(int i = 0; i < rootFiles.length; i++){
			File file = new File(rootFiles[i], converString);
			jFileTree.selectFile(file);
			File selectedFile = jFileTree.getSelectedFile();
			if(selectedFile != null){
				String s = selectedFile.getName().toLowerCase();
				if(s.endsWith(".cpt") || s.endsWith(".class")){
					break;
				}
			}
		}
	}

	/**
	 * 检测生成的对象是否合法
	 */
	public void checkValid() throws Exception{
		File selectedFie = jFileTree.getSelectedFile();
		if(selectedFie == null){
			throw new Exception("The selected file cannot be null.");
		}
		// The extension test ignores case, so 'A.CPT' is accepted.
		String s = selectedFie.getName().toLowerCase();
		if(s.endsWith(".cpt") || s.endsWith(".class")){
			return;
		}
		throw new Exception("The selected file must be end with '.cpt' or '.class' file.");
	}

	/**
	 * 返回所选择的
	 * @return 即填报表路径名称
	 */
	public String getReportletPath(){
		File f = this.jFileTree.getSelectedFile();
		// With no selection the result is an empty string, not null.
		if(f == null){
			return "";
		}
		FRCoreContext coreContext = FRCoreContext.getFRCoreContext();
		File[] rootFiles = new File[]{
						new File(coreContext.getRealPath() + File.separator + "reportlets"),
						new File(coreContext.getRealPath() + File.separator + "classes")
				};
		StringBuffer sb = new StringBuffer();
		char spliter = '/';
		String name = f.getName();
		// A .class file gives a dotted class name without the extension. Any other file keeps its
		// full name and uses '/' between folders.
		if(name.toLowerCase().endsWith(".class")){
			spliter = '.';

			sb.append(name.substring(0, name.length() - ".class".length()));
		} else {
			sb.append(name.substring(0, name.length()));
		}
		// Climbs the parent folders, prepending each folder name and a separator, until it reaches
		// either root or runs out of parents. The root check uses File.equals, which compares path
		// strings. Example: realPath/reportlets/a/b.cpt gives 'b.cpt', then 'a/b.cpt', stops at
		// reportlets and becomes '/a/b.cpt'. realPath/classes/com/x/Foo.class becomes 'com.x.Foo'.
		while(true){
			f = f.getParentFile();
			if(f == null || f.equals(rootFiles[0]) || f.equals(rootFiles[1])){
				break;
			}
			sb.insert(0, spliter);
			sb.insert(0, f.getName());
		}
		// Only slash paths get a leading separator; class names get no leading dot.
		if(spliter == '/'){
			sb.insert(0, spliter);
		}
		return sb.toString();
	}
}
