/*
 * Presents a modal dialog for editing the public data sources of a DatasourceManager on six tabs,
 * one pane per table data type: database, class, embedded, text, Hibernate and Remedy. Callers
 * build it through showWindow and fill it with populate. They later write edits back with update,
 * which empties the manager and has each pane refill the entries of its own type. The manager
 * passed to populate is kept in a field so the tab listener can fill panes it creates later. Class
 * objects used for type-wise clearing are loaded by name on first use and cached in static fields.
 */
package com.fr.design.data.source;

import com.fr.base.BaseUtils;
import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.data.DatasourceManager;
import com.fr.data.TableData;
import com.fr.data.impl.ClassTableData;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.impl.HibernateTableData;
import com.fr.data.impl.LogTableData;
import com.fr.data.impl.RemedyTableData;
import com.fr.design.gui.DescriptionTextArea;
import com.fr.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PublicDatasourceManagerDialog extends BaseDialog {

	/**
   * 打开公共数据集对话框
   */
	public static PublicDatasourceManagerDialog showWindow(Window parent){
		// Picks the constructor that matches the parent's kind; any parent that is not a Frame is
		// cast to Dialog, so another Window type fails with a ClassCastException.
		if (parent instanceof Frame) {
			return new PublicDatasourceManagerDialog((Frame)parent);
		} else {
			return new PublicDatasourceManagerDialog((Dialog)parent);
		}
	}
	
	/**
	 * Set by populate(DatasourceManager), and null until then; read by the name lookup in
	 * populate(DatasourceManager, String) and by the tab listener when it fills a newly created
	 * pane.
	 */
	private DatasourceManager datasourceManager;
	
	private JTabbedPane tabbedPane;
	/**
	 * Each pane edits one table data type; populate and update skip a pane whose field is null,
	 * and the tab listener creates a pane when its tab holds a plain placeholder.
	 */
	private EditDBTableDataPane editDBTableDataPane;
	private ClassTableDataListPane classTableDataPane;
	private EmbbedTableDataPane embbedTableDataPane;
	private TextTableDataPane textTableDataPane;
	private HibernateTableDataPane hibernateTableDataPane;
	private RemedyTableDataPane remedyTableDataPane;

	private PublicDatasourceManagerDialog(Frame parent) {
		super(parent);
		// The field initializer for sourceTabChangeListener has already run at this point, so
		// initComponents registers a non-null listener.
		initComponents();
	}
	
	private PublicDatasourceManagerDialog(Dialog parent) {
		super(parent);
		initComponents();
	}

	protected void initComponents() {
		super.initComponents();
		
		JPanel contentPane = (JPanel)this.getContentPane();
		contentPane.setLayout(new BorderLayout(0,4));
		
		JPanel centerPane = new JPanel();
		contentPane.add(centerPane, BorderLayout.CENTER);
		centerPane.setLayout(new BorderLayout(0,2));
		
		tabbedPane = new JTabbedPane();
		centerPane.add(tabbedPane);
		
		// All six panes are created here, so none of these fields is null after construction.
		editDBTableDataPane = new EditDBTableDataPane();
		classTableDataPane = new ClassTableDataListPane();
		embbedTableDataPane = new EmbbedTableDataPane();
		textTableDataPane = new TextTableDataPane();
		hibernateTableDataPane = new HibernateTableDataPane();
		remedyTableDataPane = new RemedyTableDataPane();
		
		// Tab order fixes the indexes chosen in populate(DatasourceManager, String): 0 database, 1
		// class, 2 embedded, 3 text, 4 Hibernate, 5 Remedy.
		tabbedPane.addTab(Inter.getLocText("Database"), BaseUtils.readIcon("/com/fr/design/data/images/source/jdbcTableData.png"), editDBTableDataPane);
		tabbedPane.addTab(Inter.getLocText("DS-Class"), BaseUtils.readIcon("/com/fr/design/data/images/source/classTableData.png"), classTableDataPane);
		tabbedPane.addTab(Inter.getLocText("DS-Data_Table"), BaseUtils.readIcon("/com/fr/design/images/data/dataTable.png"), embbedTableDataPane);
		tabbedPane.addTab(Inter.getLocText("Text"), BaseUtils.readIcon("/com/fr/design/images/data/text.png"), textTableDataPane);
		tabbedPane.addTab(Inter.getLocText("DS-Hibernate"), BaseUtils.readIcon("/com/fr/design/data/images/source/hibernateTableData.png"), hibernateTableDataPane);
		tabbedPane.addTab(Inter.getLocText("Remedy"), BaseUtils.readIcon("/com/fr/design/data/images/source/remedyTableData.png"), remedyTableDataPane);
        
        tabbedPane.addChangeListener(sourceTabChangeListener);
		
		JTextArea descTextArea = new DescriptionTextArea();
		descTextArea.setText(Inter.getLocText("Des-DataSourceManager"));
		centerPane.add(new JScrollPane(descTextArea), BorderLayout.SOUTH);
		
		contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);
		
		this.setTitle(Inter.getLocText("Datasource-Public_Datasource_Manager"));
		this.setSize(780, 600);
		// Modal, so showing the dialog blocks the caller until it closes.
		this.setModal(true);
		GUIUtils.centerWindow(this);
	}
	
	/**
	 * Fills every pane with the whole manager first, then selects the tab for the type of the
	 * table data named pre_name and passes that name to its pane. For example, a name mapped to an
	 * EmbeddedTableData selects tab 2 and calls the embedded pane with the name. A lookup result
	 * of none of the six types, null included, leaves the selected tab unchanged.
	 */
	public void populate(DatasourceManager datasourceManager, String pre_name){
		populate(datasourceManager);
		
		TableData tableData = this.datasourceManager.getTableData(pre_name);
		if(tableData instanceof DBTableData){
			tabbedPane.setSelectedIndex(0);
			editDBTableDataPane.populate(datasourceManager, pre_name);
		} else if(tableData instanceof ClassTableData){
			tabbedPane.setSelectedIndex(1);
			classTableDataPane.populate(datasourceManager, pre_name);
		} else if(tableData instanceof EmbeddedTableData){
			tabbedPane.setSelectedIndex(2);
			embbedTableDataPane.populate(datasourceManager, pre_name);
		} else if(tableData instanceof LogTableData){
			tabbedPane.setSelectedIndex(3);
			textTableDataPane.populate(datasourceManager, pre_name);
		} else if(tableData instanceof HibernateTableData){
			tabbedPane.setSelectedIndex(4);
			hibernateTableDataPane.populate(datasourceManager, pre_name);
		} else if(tableData instanceof RemedyTableData){
			tabbedPane.setSelectedIndex(5);
			// The Remedy pane gets only the manager, not pre_name, so it is filled as in the
			// general populate.
			remedyTableDataPane.populate(this.datasourceManager);
		}
	}
	
	/**
	 * Stored before the panes are filled, so later lookups and lazily created panes read this same
	 * instance.
	 */
	public void populate(DatasourceManager datasourceManager){
		this.datasourceManager = datasourceManager;
		
		if(editDBTableDataPane != null){
			editDBTableDataPane.populate(datasourceManager);
		}
		if(classTableDataPane != null){
			classTableDataPane.populate(datasourceManager);
		}
		if(hibernateTableDataPane != null){
			hibernateTableDataPane.populate(datasourceManager);
		}
		if(embbedTableDataPane != null){
			embbedTableDataPane.populate(datasourceManager);
		}
		if(textTableDataPane != null){
			textTableDataPane.populate(datasourceManager);
		}
		if(remedyTableDataPane != null){
			remedyTableDataPane.populate(datasourceManager);
		}
	}
	
	/**
	 * Writes the edits into the given manager. All databases and table data are cleared first.
	 * Then, for each existing pane, the entries of its type are cleared just before that pane
	 * writes its own, so each pane's update starts from an empty set for its type.
	 */
	public void update(DatasourceManager datasourceManager){
		datasourceManager.clearAllDatabase();
        datasourceManager.clearAllTableData();

		if(editDBTableDataPane != null){
		    datasourceManager.clearAllDatabase();
            // The conditional loads the Class by name on first use and stores it in the static
            // cache; later calls reuse the cached object.
            datasourceManager.clearAllTableData(dbTableDataClass == null?(dbTableDataClass = classForName("com.fr.data.impl.DBTableData")):dbTableDataClass);
			editDBTableDataPane.update(datasourceManager);
		}
		if(classTableDataPane != null){
			datasourceManager.clearAllTableData(classTableDataClass == null?(classTableDataClass = classForName("com.fr.data.impl.ClassTableData")):classTableDataClass);
			classTableDataPane.update(datasourceManager);
		}
		if(hibernateTableDataPane != null){
			datasourceManager.clearAllTableData(hibernateTableDataClass == null?(hibernateTableDataClass = classForName("com.fr.data.impl.HibernateTableData")):hibernateTableDataClass);
			hibernateTableDataPane.update(datasourceManager);
		}
		if(embbedTableDataPane != null){
			datasourceManager.clearAllTableData(embeddedTableDataClass == null?(embeddedTableDataClass = classForName("com.fr.data.impl.EmbeddedTableData")):embeddedTableDataClass);
			embbedTableDataPane.update(datasourceManager);
		}
		if(textTableDataPane != null){
			datasourceManager.clearAllTableData(logTableDataClass == null?(logTableDataClass = classForName("com.fr.data.impl.LogTableData")):logTableDataClass);
			textTableDataPane.update(datasourceManager);
		}
		if(remedyTableDataPane != null){
			datasourceManager.clearAllTableData(remedyTableDataClass == null?(remedyTableDataClass = classForName("com.fr.data.impl.RemedyTableData")):remedyTableDataClass);
			remedyTableDataPane.update(datasourceManager);
		}
	}
	
	/**
	 * Swaps a placeholder tab for a real pane on selection. It returns at once unless the selected
	 * component's class is exactly JPanel. Otherwise, if the field for the selected index is null,
	 * it creates that pane, fills it from the stored manager and puts it in place of the
	 * placeholder.
	 */
	private ChangeListener sourceTabChangeListener = new ChangeListener(){
        public void stateChanged(ChangeEvent e) {
        	// Compares by getClass identity, not instanceof, so a JPanel subclass never matches.
        	if (tabbedPane.getSelectedComponent().getClass()!= (jPanelClass==null?(jPanelClass = classForName("javax.swing.JPanel")):jPanelClass)) {
				return;
			}
            switch(tabbedPane.getSelectedIndex()){
            case 1:
            	if(classTableDataPane == null){
                	classTableDataPane = new ClassTableDataListPane();
                	classTableDataPane.populate(datasourceManager);
                	tabbedPane.setComponentAt(tabbedPane.getSelectedIndex(), classTableDataPane);
                }
                break;
            case 2:
            	if(hibernateTableDataPane == null){
                	hibernateTableDataPane = new HibernateTableDataPane();
                	hibernateTableDataPane.populate(datasourceManager);
                	tabbedPane.setComponentAt(tabbedPane.getSelectedIndex(), hibernateTableDataPane);
                }
                break;
            case 3:
            	if(embbedTableDataPane == null){
                	embbedTableDataPane = new EmbbedTableDataPane();
                	embbedTableDataPane.populate(datasourceManager);
                	tabbedPane.setComponentAt(tabbedPane.getSelectedIndex(), embbedTableDataPane);
                }
                break;
            case 4:
            	if(textTableDataPane == null){
                	textTableDataPane = new TextTableDataPane();
                	textTableDataPane.populate(datasourceManager);
                	tabbedPane.setComponentAt(tabbedPane.getSelectedIndex(), textTableDataPane);
                }
                break;
            case 5:
            	if(remedyTableDataPane == null){
                	remedyTableDataPane = new RemedyTableDataPane();
                	remedyTableDataPane.populate(datasourceManager);
                	tabbedPane.setComponentAt(tabbedPane.getSelectedIndex(), remedyTableDataPane);
                }
                break;
            // Index 0 has no case and falls through with no action.
            default:
            }
        }        
    };

    /**
     * Caches of Class objects loaded by name on first use and shared by every dialog instance.
     */
    static Class dbTableDataClass;
    static Class classTableDataClass;
    static Class hibernateTableDataClass;
    static Class embeddedTableDataClass;
    static Class logTableDataClass;
    static Class remedyTableDataClass;
	static Class jPanelClass;

        /**
         * Loads a class by fully qualified name and turns the checked ClassNotFoundException into
         * a NoClassDefFoundError, so the conditional expressions that call it need no try block.
         */
        static Class classForName(String name) {
            try {
                return Class.forName(name);
            } catch (ClassNotFoundException cnfe) {
                throw new NoClassDefFoundError(cnfe.getMessage());
            }
        }
}
