/*
 * Builds a Swing form for editing a database connection definition, either as a JDBC driver
 * connection or as a JNDI lookup, plus optional charset conversion and table and column name maps.
 * populate copies a Database into the widgets, and update builds a fresh Database from whatever
 * the widgets hold at that moment, keeping the name of the last populated one. The JDBC and JNDI
 * radio buttons pick which nested sub-pane is shown through a CardLayout and which one update
 * reads. The "." wizard buttons fill a URL from the static driver and URL tables. The name-map
 * panes are created lazily, edited in modal dialogs, and dropped when their check box is cleared.
 */
package com.fr.design.data.source;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.data.core.SimpleDBMap;
import com.fr.data.impl.Database;
import com.fr.data.impl.JDBCDatabase;
import com.fr.data.impl.JNDIDatabase;
import com.fr.design.gui.ActionLabel;
import com.fr.design.gui.EtchedTopBorder;
import com.fr.design.gui2.core.DesignUtils;
import com.fr.dialog.BaseDialog;
import com.fr.web.core.ServerConstants;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

/**
 * Works as a populate/update pair: populate pushes a model into the widgets, and update returns a
 * new model object read back from them.
 */
public class DatabasePane extends UpdatePane {
    /**
     * Fourteen driver class and URL template pairs, shared by every instance. Their order is the
     * order of the JDBC driver combo items. The JDBC wizard finds an entry by exact,
     * case-sensitive equality with the driver text.
     */
    static List jdbcDriverUrlNameList = new ArrayList();

    static {
        jdbcDriverUrlNameList.add(new DriverURLName("sun.jdbc.odbc.JdbcOdbcDriver",
                "jdbc:odbc:"));
        jdbcDriverUrlNameList.add(new DriverURLName(
                "org.apache.derby.jdbc.ClientDriver",
                "jdbc:derby://localhost:1527/"));
        jdbcDriverUrlNameList.add(new DriverURLName("oracle.jdbc.driver.OracleDriver",
                "jdbc:oracle:thin:@localhost:1521:"));
        jdbcDriverUrlNameList.add(new DriverURLName("COM.ibm.db2.jdbc.app.DB2Driver",
                "jdbc:db2:"));
        jdbcDriverUrlNameList.add(new DriverURLName(
                "com.microsoft.jdbc.sqlserver.SQLServerDriver",
                "jdbc:microsoft:sqlserver://localhost:1433;DatabaseName="));
        jdbcDriverUrlNameList.add(new DriverURLName("org.gjt.mm.mysql.Driver",
                "jdbc:mysql://localhost/"));
        jdbcDriverUrlNameList.add(new DriverURLName("com.mysql.jdbc.Driver",
                "jdbc:mysql://localhost/"));
        jdbcDriverUrlNameList.add(new DriverURLName("org.hsqldb.jdbcDriver",
                "jdbc:hsqldb:file:[PATH_TO_DB_FILES]"));
        jdbcDriverUrlNameList.add(new DriverURLName("com.sybase.jdbc2.jdbc.SybDriver",
                "jdbc:sybase:Tds:localhost:2638"));
        jdbcDriverUrlNameList.add(new DriverURLName("com.inet.tds.TdsDriver",
                "jdbc:inetdae7:localhost:1433/"));
        jdbcDriverUrlNameList.add(new DriverURLName("org.postgresql.Driver",
                "jdbc:postgresql://localhost:5432/"));
        jdbcDriverUrlNameList.add(new DriverURLName("COM.cloudscape.JDBCDriver",
                "jdbc:cloudscape:/cloudscape/"));
        jdbcDriverUrlNameList.add(new DriverURLName(
                "com.internetcds.jdbc.tds.Driver",
                "jdbc:freetds:sqlserver://localhost/"));
        jdbcDriverUrlNameList.add(new DriverURLName(
                "com.merant.datadirect.jdbc.sqlserver.SQLServerDriver",
                "jdbc:sqlserver://localhost:1433/"));
    }
    /**
     * Five initial context factory and provider URL pairs, shared by every instance. They fill the
     * JNDI factory combo after its blank first item and back the JNDI wizard button.
     */
    static List jndiDriverUrlNameList;

    static {
        jndiDriverUrlNameList = new ArrayList();
        jndiDriverUrlNameList.add(new DriverURLName(
                "weblogic.jndi.WLInitialContextFactory", "t3://localhost:7001"));

        jndiDriverUrlNameList.add(new DriverURLName(
                "com.ibm.websphere.naming.WsnInitialContextFactory",
                "iiop://localhost:2809"));

        jndiDriverUrlNameList.add(new DriverURLName(
                "org.jboss.naming.HttpNamingContextFactory",
                "http://jboss_server_address:8080/invoker/JNDIFactory"));

        jndiDriverUrlNameList.add(new DriverURLName(
                "org.jnp.interfaces.NamingContextFactory", "localhost:1099"));
        jndiDriverUrlNameList.add(new DriverURLName(
                "com.caucho.burlap.BurlapContextFactory",
                "http://localhost:8080/hello/burlap"));
    }
    /**
     * The two radio buttons sit in one ButtonGroup, so exactly one is selected. update reads the
     * JNDI sub-pane only when the JNDI button is selected; in every other case it reads the JDBC
     * sub-pane.
     */
    private JRadioButton jdbcRadioButton;
    private JRadioButton jndiRadioButton;
    /**
     * Holds the two cards under the keys "JDBC" and "JNDI". applyCardsPane shows cards by these
     * same strings, so the keys must stay in step.
     */
    private JPanel cardsPane;
    private JPanel jdbcPane = new JPanel();
    private JPanel jndiPane = new JPanel();
    private JDBCDefPane jdbcDefPane;
    private JNDIDefPane jndiDefPane;
    /**
     * The first item of each combo is taken by update to mean no conversion and is stored as null.
     * Every other item is stored as its string.
     */
    private JComboBox originalCharSetComboBox;
    private JComboBox newCharSetComboBox;
    private JCheckBox tableNameMapCheckBox;
    private JButton tableNameDefinMapButton;
    /**
     * A null value means no table name map, and update then stores a null map. The pane is created
     * on demand by populate or by the Definition button, and is discarded when its check box is
     * cleared.
     */
    private SimpleDBMapPane tableNameDBMapPane;
    private JCheckBox columnNameMapCheckBox;
    private JButton columnNameDefinMapButton;
    private SimpleDBMapPane columnNameDBMapPane;
    /**
     * The model last passed to populate. update uses it only for its name, so an edited connection
     * keeps its existing name.
     */
    private Database database;
    /**
     * Action events fire only on user clicks, not on setSelected, which is why populate calls
     * applyCardsPane itself.
     */
    ActionListener radioActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            applyCardsPane();
        }
    };
    /**
     * Tests the connection as it is currently typed, not the last populated model. Any exception
     * from building or testing is reported as a failure dialog.
     */
    ActionListener testConnectionActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            try {
                // update returns the fully built model, charsets and name maps included, so the
                // test uses the same settings that would be saved.
                Database db = (Database) update();
                db.testConnection();
                JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(DatabasePane.this),
                        new StringBuffer().append(Inter.getLocText("Datasource-Connection_successfully")).append("!").toString(),
                        Inter.getLocText("Successfully"), JOptionPane.INFORMATION_MESSAGE);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(DatabasePane.this),
                        new StringBuffer().append(Inter.getLocText("Datasource-Connection_failed")).append("!").toString(),
                        Inter.getLocText("Failed"), JOptionPane.INFORMATION_MESSAGE);
                // The dialog only shows a generic failure text, so the stack trace on standard
                // error is the only place the cause appears.
                ex.printStackTrace();
            }
        }
    };

    /**
     * The sub-panes and charset combos must exist before initComponents runs, because it adds them
     * to the layout. jdbcPane and jndiPane are created by their field initializers, which run
     * before this body.
     */
    public DatabasePane() {
        jdbcDefPane = new JDBCDefPane(this);
        jndiDefPane = new JNDIDefPane(this);
        originalCharSetComboBox = new JComboBox(ServerConstants.ALL_ENCODING_ARRAY);
        newCharSetComboBox = new JComboBox(ServerConstants.ALL_ENCODING_ARRAY);
        initComponents();
    }

    /**
     * Assembles three regions: the type selector and Test Connection button at the top, the card
     * area for the JDBC and JNDI sub-panes below it, and the charset and name-map rows at the
     * bottom.
     */
    protected void initComponents() {
        this.setLayout(LayoutFactory.createBorderLayout());

        JPanel panel = new JPanel();
        this.add(panel, BorderLayout.NORTH);
        panel.setLayout(LayoutFactory.createBorderLayout());

        {
            JPanel northPane = new JPanel();
            panel.add(northPane, BorderLayout.NORTH);
            northPane.setLayout(new GridLayout(1, 3));
            northPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Datasource-Database_Type")));

            // JDBC starts selected, which matches the card CardLayout shows first, because the
            // JDBC card is added first.
            jdbcRadioButton = new JRadioButton("JDBC", true);
            jndiRadioButton = new JRadioButton("JNDI");
            northPane.add(createCenterPane(jdbcRadioButton, null));
            northPane.add(createCenterPane(jndiRadioButton, null));

            ButtonGroup radioGroup = new ButtonGroup();
            radioGroup.add(jdbcRadioButton);
            radioGroup.add(jndiRadioButton);
            jdbcRadioButton.addActionListener(radioActionListener);
            jndiRadioButton.addActionListener(radioActionListener);

            JPanel tdPane = new JPanel();
            northPane.add(tdPane);
            tdPane.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
            JButton testConnectionButton = new JButton(Inter.getLocText("Datasource-Test_Connection"));
            tdPane.add(testConnectionButton);
            testConnectionButton.addActionListener(testConnectionActionListener);

            tdPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 3, 4));

        }

        cardsPane = new JPanel();
        panel.add(cardsPane, BorderLayout.CENTER);
        // CardLayout shows the first card added, here "JDBC", until applyCardsPane switches it.
        cardsPane.setLayout(new CardLayout());
        {   //jdbc
            jdbcPane.setLayout(LayoutFactory.createBorderLayout());
            jdbcPane.add(jdbcDefPane, BorderLayout.NORTH);
            cardsPane.add(jdbcPane, "JDBC");
        }   //jdbc

        {   //jndi
            jndiPane.setLayout(LayoutFactory.createBorderLayout());
            jndiPane.add(jndiDefPane, BorderLayout.NORTH);
            cardsPane.add(jndiPane, "JNDI");
        }   //jndi

        {   //south
            JPanel southPane = new JPanel();
            this.add(southPane, BorderLayout.SOUTH);
            southPane.setLayout(new BoxLayout(southPane, BoxLayout.Y_AXIS));
            {   //charset
                JPanel charsetPane = new JPanel();
                southPane.add(charsetPane);
                charsetPane.setLayout(new GridLayout(1, 2));
                charsetPane.setBorder(BorderFactory.createTitledBorder(new EtchedTopBorder(),
                        Inter.getLocText("Datasource-Convert_CharSet")));
                charsetPane.add(createCenterPane(new JLabel(new StringBuffer().append(Inter.getLocText("Datasource-Original_CharSet")).append(":").toString()), originalCharSetComboBox));
                charsetPane.add(createCenterPane(new JLabel(new StringBuffer().append(Inter.getLocText("Datasource-New_CharSet")).append(":").toString()), newCharSetComboBox));
            }   //charset

            {   //name maps
                JPanel dbMapPane = new JPanel();
                southPane.add(dbMapPane);
                dbMapPane.setLayout(new GridLayout(1, 2));
                dbMapPane.setBorder(BorderFactory.createTitledBorder(new EtchedTopBorder(),
                        Inter.getLocText("DS-Real_Name_<->_Display_Name")));
                {
                    JPanel tablePanel = new JPanel();
                    dbMapPane.add(tablePanel);
                    tablePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 8, 0));
                    tableNameMapCheckBox = new JCheckBox(Inter.getLocText("DS-Define_Table_Name_Map"));
                    tablePanel.add(tableNameMapCheckBox);
                    // The listener refers to tableNameDefinMapButton, which is only assigned a few
                    // lines below. This works because the listener runs later, on a state change,
                    // when the field is already set.
                    tableNameMapCheckBox.addItemListener(new ItemListener() {
                        public void itemStateChanged(ItemEvent e) {
                            if (((JCheckBox) e.getSource()).isSelected()) {
                                tableNameDefinMapButton.setEnabled(true);
                            } else {
                                tableNameDefinMapButton.setEnabled(false);
                                // Clearing the check box throws away any map edited so far, so
                                // update then writes a null table name map. Checking it again
                                // starts from a new, empty pane when Definition is next pressed.
                                tableNameDBMapPane = null;
                            }
                        }
                    });
                    tableNameDefinMapButton = new JButton(Inter.getLocText("Definition"));
                    tablePanel.add(tableNameDefinMapButton);
                    tableNameDefinMapButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // The pane is created lazily here, so a map can be defined even when
                            // populate found none.
                            if (tableNameDBMapPane == null) {
                                tableNameDBMapPane = new SimpleDBMapPane();
                            }
                            // Reads the pane's current map and feeds it back together with the
                            // connection as currently typed. The map editor then works against the
                            // latest connection settings while keeping the entries already made.
                            Object ob = tableNameDBMapPane.update();
                            if (ob instanceof SimpleDBMap) {
                                Object db = DatabasePane.this.update();
                                if (db instanceof Database) {
                                    tableNameDBMapPane.populate(
                                            (Database) db,
                                            (SimpleDBMap) ob);
                                }
                            }
                            // The cast requires this pane to live inside a JDialog; any other
                            // window ancestor causes a ClassCastException. The dialog is modal,
                            // and edits stay in tableNameDBMapPane, where update later reads them.
                            new SpecifiedDialog(DatabasePane.this,
                                    (JDialog) SwingUtilities.getWindowAncestor(DatabasePane.this),
                                    tableNameDBMapPane,
                                    Inter.getLocText("DS-Define_Table_Name_Map")).setVisible(true);
                        }
                    });
                }
                {
                    JPanel colPanel = new JPanel();
                    dbMapPane.add(colPanel);
                    colPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 8, 0));
                    columnNameMapCheckBox = new JCheckBox(Inter.getLocText("DS-Define_Column_Name_Map"));
                    colPanel.add(columnNameMapCheckBox);
                    // Mirrors the table-name logic above: clearing the check box disables
                    // Definition and drops columnNameDBMapPane, so update stores a null column
                    // map.
                    columnNameMapCheckBox.addItemListener(new ItemListener() {
                        public void itemStateChanged(ItemEvent e) {
                            if (((JCheckBox) e.getSource()).isSelected()) {
                                columnNameDefinMapButton.setEnabled(true);
                            } else {
                                columnNameDefinMapButton.setEnabled(false);
                                columnNameDBMapPane = null;
                            }
                        }
                    });
                    columnNameDefinMapButton = new JButton(Inter.getLocText("Definition"));
                    colPanel.add(columnNameDefinMapButton);
                    columnNameDefinMapButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // The pane is created lazily here, and its current map is then
                            // refreshed against the connection as currently typed before the modal
                            // dialog opens.
                            if (columnNameDBMapPane == null) {
                                columnNameDBMapPane = new SimpleDBMapPane();
                            }
                            Object ob = columnNameDBMapPane.update();
                            if (ob instanceof SimpleDBMap) {
                                Object db = DatabasePane.this.update();
                                if (db instanceof Database) {
                                    columnNameDBMapPane.populate(
                                            (Database) db,
                                            (SimpleDBMap) ob);
                                }
                            }
                            // As for the table map, the cast needs a JDialog window ancestor, and
                            // the dialog blocks until it is closed.
                            new SpecifiedDialog(DatabasePane.this,
                                    (JDialog) SwingUtilities.getWindowAncestor(DatabasePane.this),
                                    columnNameDBMapPane,
                                    Inter.getLocText("DS-Define_Column_Name_Map")).setVisible(true);
                        }
                    });
                }
            }   //name maps
        }   //south
    }

    // 左对齐面板
    private JPanel createLeftPane(JComponent component) {
        // Delegates to the two-component form with no second component.
        return createLeftPane(component, null);
    }

    // 左对齐面板
    private JPanel createLeftPane(JComponent component1, JComponent component2) {
        JPanel panel = new JPanel();
        // Zero horizontal and vertical gaps keep a field and its "." button flush together.
        panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel.add(component1);
        if (component2 != null) {
            panel.add(component2);
        }
        return panel;
    }

    /**
     * Used for the radio buttons and the charset label and combo pairs. It centres one or two
     * components with 2-pixel gaps, and a null second component is simply left out.
     */
    private JPanel createCenterPane(JComponent component1, JComponent component2) {
        JPanel northPane = new JPanel();
        northPane.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 2));
        northPane.add(component1);
        if (component2 != null) {
            northPane.add(component2);
        }
        return northPane;
    }

    /**
     * Shows the JNDI card when its radio button is selected and the JDBC card otherwise.
     */
    private void applyCardsPane() {
        CardLayout cl = (CardLayout) cardsPane.getLayout();
        if (jndiRadioButton.isSelected()) {
            cl.show(cardsPane, "JNDI");
        } else {
            cl.show(cardsPane, "JDBC");
        }
    }

    /**
     * A null model is ignored, so every widget keeps its current values. A non-null model becomes
     * the source of the name that update carries over.
     */
    public void populate(Database database) {
        if (database == null) {
            return;
        }
        this.database = database;
        // A Database that is neither JDBC nor JNDI fills no sub-pane and leaves the radio
        // selection as it was, but its charsets and maps are still applied below.
        if (database instanceof JDBCDatabase) {
            jdbcDefPane.populate((JDBCDatabase) database);
            jdbcRadioButton.setSelected(true);
        } else if (database instanceof JNDIDatabase) {
            jndiDefPane.populate((JNDIDatabase) database);
            jndiRadioButton.setSelected(true);
        }
        // These combos are not editable, so Swing leaves the selection unchanged when the stored
        // charset name is not one of the listed encodings.
        originalCharSetComboBox.setSelectedItem(database.getOriginalCharsetName());
        newCharSetComboBox.setSelectedItem(database.getNewCharsetName());
        // setSelected on a radio button fires no action event, so the card must be switched here
        // explicitly, or the wrong sub-pane would stay visible.
        this.applyCardsPane();

        Map tnm = database.getTableNameMap();
        // The instanceof test alone already excludes null. A map of any other Map type is treated
        // as no map.
        if (tnm != null && tnm instanceof SimpleDBMap) {
            if (tableNameDBMapPane == null) {
                tableNameDBMapPane = new SimpleDBMapPane();
            }
            // The pane is filled before the check box is set. Checking the box only enables the
            // button and does not discard the pane.
            tableNameDBMapPane.populate(database, (SimpleDBMap) tnm);
            tableNameMapCheckBox.setSelected(true);
            tableNameDefinMapButton.setEnabled(true);
        } else {
            // Setting the box to unselected fires its item listener only if it was selected
            // before, and that listener then discards any earlier table map pane.
            tableNameMapCheckBox.setSelected(false);
            tableNameDefinMapButton.setEnabled(false);
        }
        Map cnm = database.getColumnNameMap();
        if (cnm != null && cnm instanceof SimpleDBMap) {
            if (columnNameDBMapPane == null) {
                columnNameDBMapPane = new SimpleDBMapPane();
            }
            columnNameDBMapPane.populate(database, (SimpleDBMap) cnm);
            columnNameMapCheckBox.setSelected(true);
            columnNameDefinMapButton.setEnabled(true);
        } else {
            // As with the table map, unchecking a previously checked box fires the listener, which
            // nulls columnNameDBMapPane so update stores a null column map.
            columnNameMapCheckBox.setSelected(false);
            columnNameDefinMapButton.setEnabled(false);
        }
    }

    /**
     * Builds a new Database on every call, starting from the active sub-pane's output and layering
     * on the name, charsets and name maps. The returned object never shares state with the
     * populated model.
     */
    public Object update() {
        Database database;
        if (jndiRadioButton.isSelected()) {
            database = jndiDefPane.update();
        } else {
            database = jdbcDefPane.update();
        }
        //若已有链接名，继承这个原有链接名。
        if (this.database != null) {
            database.setName(this.database.getName());
        }

        // Index 0 means no charset conversion. For example, choosing the third listed encoding
        // stores that string, while leaving the first item stores null.
        if (originalCharSetComboBox.getSelectedIndex() == 0) {
            database.setOriginalCharsetName(null);
        } else {
            database.setOriginalCharsetName((String) originalCharSetComboBox.getSelectedItem());
        }
        if (newCharSetComboBox.getSelectedIndex() == 0) {
            database.setNewCharsetName(null);
        } else {
            database.setNewCharsetName((String) newCharSetComboBox.getSelectedItem());
        }
        if (tableNameDBMapPane == null) {
            database.setTableNameMap(null);
        } else {
            Object ob = tableNameDBMapPane.update();
            // If the map pane returns something other than a SimpleDBMap, the setter is skipped,
            // so the new Database keeps whatever map it was created with.
            if (ob instanceof SimpleDBMap) {
                database.setTableNameMap((SimpleDBMap) ob);
            }
        }
        if (columnNameDBMapPane == null) {
            database.setColumnNameMap(null);
        } else {
            Object ob = columnNameDBMapPane.update();
            if (ob instanceof SimpleDBMap) {
                database.setColumnNameMap((SimpleDBMap) ob);
            }
        }

        return database;
    }

    /**
     * An immutable pair of driver or factory class name and URL template, looked up by exact
     * driver string in both wizards.
     */
    static class DriverURLName {
        private String driver;
        private String url;

        public DriverURLName(String driver, String url) {
            this.driver = driver;
            this.url = url;
        }

        public String getDriver() {
            return this.driver;
        }

        public String getURL() {
            return this.url;
        }
    }

    /**
     * The JDBC card: an editable driver combo, a URL field with a wizard button, a user name and a
     * password. Its update builds a fresh JDBCDatabase from the trimmed field text.
     */
    static class JDBCDefPane extends JPanel {
        JComboBox driverComboBox;
        JTextField urlTextField;
        private JTextField userNameTextField;
        private JPasswordField passwordTextField;
        // 链接Driver组合框事件
        ActionListener driverUrlNameActionListener;
        private final DatabasePane databasePane;

        public JDBCDefPane(DatabasePane databasePane) {
            this.databasePane = databasePane;
            // Triggered by the "." button. It reads the text currently typed in the driver combo's
            // editor, not the selected list item, so a hand-typed driver name is matched too.
            driverUrlNameActionListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String ts = (String) driverComboBox.getEditor().getItem();
                    if (ts == null || ts.length() <= 0) {
                        return;
                    }
                    for (int i = 0; i < jdbcDriverUrlNameList.size(); i++) {
                        DriverURLName item = (DriverURLName) jdbcDriverUrlNameList.get(i);
                        // There is no break, so if a driver appeared twice the last match would
                        // win. Text that matches no entry leaves the URL field untouched.
                        if (item.getDriver().equals(ts)) {
                            urlTextField.setText(new StringBuffer().append(item.getURL()).append("DatabaseName").toString());
                        }
                    }
                }
            };

            this.setLayout(LayoutFactory.createBorderLayout());
            this.setBorder(BorderFactory.createTitledBorder(new StringBuffer().append(Inter.getLocText("JDBC")).append(":").toString()));
            {   //jdbc
                JPanel jdbcPane = new JPanel();
                this.add(jdbcPane, BorderLayout.WEST);
                jdbcPane.setLayout(new SpringLayout());
                //jdbc driver
                jdbcPane.add(new JLabel(new StringBuffer().append(Inter.getLocText("Driver")).append(":").toString()));
                driverComboBox = new JComboBox();
                // Editable, so a driver class that is not in the list can be typed in; populate
                // and update both go through the editor for this reason.
                driverComboBox.setEditable(true);
                for (int i = 0; i < jdbcDriverUrlNameList.size(); i++) {
                    DriverURLName item = (DriverURLName) jdbcDriverUrlNameList.get(i);
                    driverComboBox.addItem(item.getDriver());
                }
                jdbcPane.add(databasePane.createLeftPane(driverComboBox));

                //URL
                jdbcPane.add(new JLabel(new StringBuffer().append(Inter.getLocText("URL")).append(":").toString()));
                urlTextField = new JTextField(40);
                JButton ubutton = new JButton(".");
                ubutton.setToolTipText(new StringBuffer().append(Inter.getLocText("Wizard")).append("...").toString());
                ubutton.addActionListener(driverUrlNameActionListener);
                // Width 25 and the text field's own preferred height keep the button the same
                // height as the URL field on that row.
                ubutton.setPreferredSize(new Dimension(25, urlTextField.getPreferredSize().height));
                jdbcPane.add(databasePane.createLeftPane(urlTextField, ubutton));

                //userName
                jdbcPane.add(new JLabel(new StringBuffer().append(Inter.getLocText("Username")).append(":").toString()));
                userNameTextField = new JTextField(15);
                jdbcPane.add(databasePane.createLeftPane(userNameTextField));

                //password
                jdbcPane.add(new JLabel(new StringBuffer().append(Inter.getLocText("Password")).append(":").toString()));
                passwordTextField = new JPasswordField(15);
                jdbcPane.add(databasePane.createLeftPane(passwordTextField));

                // Four label-and-field pairs are added above, eight components in all. Adding or
                // removing a row means changing the counts passed here.
                DesignUtils.makeCompactGrid(jdbcPane, 4, 2, 6, 6, 2, 2);

            }   //jdbc
        }

        /**
         * A null model is replaced by a new default JDBCDatabase, so the fields take its defaults
         * instead of keeping stale text.
         */
        public void populate(JDBCDatabase jdbcDatabase) {
            if (jdbcDatabase == null) {
                jdbcDatabase = new JDBCDatabase();
            }
            driverComboBox.getEditor().setItem(jdbcDatabase.getDriver());
            urlTextField.setText(jdbcDatabase.getURL());
            userNameTextField.setText(jdbcDatabase.getUser());
            passwordTextField.setText(jdbcDatabase.getPassword());
        }

        /**
         * Every value is trimmed, the password included, so leading or trailing spaces are never
         * saved. The editor item is cast to String, and the password is copied out of its char
         * array into a String.
         */
        public JDBCDatabase update() {
            JDBCDatabase jdbcDatabase = new JDBCDatabase();
            jdbcDatabase.setDriver(((String) driverComboBox.getEditor().getItem()).trim());
            jdbcDatabase.setURL(urlTextField.getText().trim());
            jdbcDatabase.setUser(userNameTextField.getText().trim());
            jdbcDatabase.setPassword(new String(passwordTextField.getPassword()).trim());
            return jdbcDatabase;
        }
    }

    /**
     * The JNDI card: a JNDI name, an editable initial context factory combo, and one text field
     * per standard Context property. Three of these fields are shown here, and the other eleven
     * are in the Other Attributes dialog.
     */
    static class JNDIDefPane extends JPanel {
        // 上方JNDI的Name
        private JTextField jndiNameTextField;

        // JNDI链接属性
        JComboBox INITIAL_CONTEXT_FACTORY_ComboBox;
        /**
         * Package-visible so the wizard listener can set the provider URL; the remaining fields
         * are read by OtherAttrDialog through the enclosing pane reference.
         */
        ContextTextField PROVIDER_URL_TF;
        private ContextTextField SECURITY_PRINCIPAL_TF;
        private ContextTextField SECURITY_CREDENTIALS_TF;
        private ContextTextField OBJECT_FACTORIES_TF;
        private ContextTextField STATE_FACTORIES_TF;
        private ContextTextField URL_PKG_PREFIXES_TF;
        private ContextTextField DNS_URL_TF;
        private ContextTextField AUTHORITATIVE_TF;
        private ContextTextField BATCHSIZE_TF;
        private ContextTextField REFERRAL_TF;
        private ContextTextField SECURITY_PROTOCOL_TF;
        private ContextTextField SECURITY_AUTHENTICATION_TF;
        private ContextTextField LANGUAGE_TF;
        private ContextTextField APPLET_TF;

        // 链接Driver组合框事件
        ActionListener driverUrlNameActionListener;

        /**
         * Created once and reused, because the eleven extra fields can belong to only one
         * container at a time.
         */
        private JDialog otherAttrDialog;

        private final DatabasePane databasePane;

        public JNDIDefPane(final DatabasePane databasePane) {
            this.databasePane = databasePane;
            // Each field is tagged with its Context property key. The populate and update helpers
            // still pass the key explicitly, so the tag and the key argument must agree.
            PROVIDER_URL_TF = new ContextTextField(this.databasePane, Context.PROVIDER_URL);
            SECURITY_PRINCIPAL_TF = new ContextTextField(this.databasePane, Context.SECURITY_PRINCIPAL);
            SECURITY_CREDENTIALS_TF = new ContextTextField(this.databasePane, Context.SECURITY_CREDENTIALS);
            OBJECT_FACTORIES_TF = new ContextTextField(this.databasePane, Context.OBJECT_FACTORIES);
            STATE_FACTORIES_TF = new ContextTextField(this.databasePane, Context.STATE_FACTORIES);
            URL_PKG_PREFIXES_TF = new ContextTextField(this.databasePane, Context.URL_PKG_PREFIXES);
            DNS_URL_TF = new ContextTextField(this.databasePane, Context.DNS_URL);
            AUTHORITATIVE_TF = new ContextTextField(this.databasePane, Context.AUTHORITATIVE);
            BATCHSIZE_TF = new ContextTextField(this.databasePane, Context.BATCHSIZE);
            REFERRAL_TF = new ContextTextField(this.databasePane, Context.REFERRAL);
            SECURITY_PROTOCOL_TF = new ContextTextField(this.databasePane, Context.SECURITY_PROTOCOL);
            SECURITY_AUTHENTICATION_TF = new ContextTextField(this.databasePane, Context.SECURITY_AUTHENTICATION);
            LANGUAGE_TF = new ContextTextField(this.databasePane, Context.LANGUAGE);
            APPLET_TF = new ContextTextField(this.databasePane, Context.APPLET);

            // Like the JDBC wizard, it matches the factory text typed in the editor exactly. Here
            // the URL template is copied as is, with no suffix, and unmatched text leaves
            // PROVIDER_URL unchanged.
            driverUrlNameActionListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String ts = (String) INITIAL_CONTEXT_FACTORY_ComboBox.getEditor().getItem();
                    if (ts == null || ts.length() <= 0) {
                        return;
                    }
                    for (int i = 0; i < jndiDriverUrlNameList.size(); i++) {
                        DriverURLName item = (DriverURLName) jndiDriverUrlNameList.get(i);
                        if (item.getDriver().equals(ts)) {
                            PROVIDER_URL_TF.setText(item.getURL());
                        }
                    }
                }
            };

            this.setLayout(LayoutFactory.createBorderLayout());
            this.setBorder(BorderFactory.createTitledBorder(new StringBuffer().append(Inter.getLocText("JNDI")).append(":").toString()));
            {   //JNDI Name
                JPanel northJNDIPane = new JPanel();
                this.add(northJNDIPane, BorderLayout.NORTH);
                northJNDIPane.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 4));
                northJNDIPane.add(new JLabel(new StringBuffer().append(Inter.getLocText("Datasource-JNDI_Name")).append(":").toString()));
                jndiNameTextField = new JTextField(24);
                northJNDIPane.add(jndiNameTextField, BorderLayout.NORTH);
            }   //JNDI Name
            {
                JPanel centerJNDIPane = new JPanel();
                this.add(centerJNDIPane, BorderLayout.CENTER);
                centerJNDIPane.setLayout(LayoutFactory.createBorderLayout());
                centerJNDIPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Datasource-Context")));
                {   //Context Pane
                    JPanel contextPane = new JPanel();
                    centerJNDIPane.add(contextPane, BorderLayout.CENTER);
                    contextPane.setLayout(new SpringLayout());
                    //JNDI-INITIAL_CONTEXT_FACTORY
                    contextPane.add(new JLabel("INITIAL_CONTEXT_FACTORY:", SwingUtilities.RIGHT));
                    INITIAL_CONTEXT_FACTORY_ComboBox = new JComboBox();
                    INITIAL_CONTEXT_FACTORY_ComboBox.setEditable(true);
                    // The blank first item lets populate show no factory by selecting index 0.
                    INITIAL_CONTEXT_FACTORY_ComboBox.addItem("");
                    for (int i = 0; i < jndiDriverUrlNameList.size(); i++) {
                        DriverURLName item = (DriverURLName) jndiDriverUrlNameList.get(i);
                        INITIAL_CONTEXT_FACTORY_ComboBox.addItem(item.getDriver());
                    }
                    contextPane.add(INITIAL_CONTEXT_FACTORY_ComboBox);
                    // Width 60 with the combo's own height keeps long factory names from widening
                    // the form; the grid then sizes the column.
                    INITIAL_CONTEXT_FACTORY_ComboBox.setPreferredSize(
                            new Dimension(60, INITIAL_CONTEXT_FACTORY_ComboBox.getPreferredSize().height));

                    //JNDI-PROVIDER_URL
                    contextPane.add(new JLabel("PROVIDER_URL:", SwingUtilities.RIGHT));
                    JButton ubutton = new JButton(".");
                    ubutton.setToolTipText(new StringBuffer().append(Inter.getLocText("Wizard")).append("...").toString());
                    ubutton.addActionListener(driverUrlNameActionListener);
                    ubutton.setPreferredSize(new Dimension(25, PROVIDER_URL_TF.getPreferredSize().height));
                    // The provider URL field and its "." wizard button share one left-aligned row
                    // with no gap between them.
                    contextPane.add(databasePane.createLeftPane(PROVIDER_URL_TF, ubutton));

                    //JNDI-SECURITY_PRINCIPAL
                    contextPane.add(new JLabel("SECURITY_PRINCIPAL:", SwingUtilities.RIGHT));
                    contextPane.add(SECURITY_PRINCIPAL_TF);

                    //JNDI-SECURITY_CREDENTIALS
                    contextPane.add(new JLabel("SECURITY_CREDENTIALS:", SwingUtilities.RIGHT));
                    contextPane.add(SECURITY_CREDENTIALS_TF);

                    // Four label-and-component pairs are added above: factory, provider URL,
                    // principal and credentials, eight components in all.
                    DesignUtils.makeCompactGrid(contextPane, 4, 2, 6, 6, 2, 2);
                }   //SpringLayout Panel
                {   //Other Attributes Panel
                    JPanel eastJNDIPane = new JPanel();
                    centerJNDIPane.add(eastJNDIPane, BorderLayout.EAST);
                    eastJNDIPane.setLayout(LayoutFactory.createBorderLayout());
                    eastJNDIPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 6));
                    final ActionLabel otherAttributesLabel = new ActionLabel(Inter.getLocText("Datasource-Other_Attributes"));
                    eastJNDIPane.add(otherAttributesLabel, BorderLayout.SOUTH);
                    otherAttributesLabel.setActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // Reuses the cached dialog, so values typed earlier are still shown,
                            // and closing it keeps them in the fields that update reads.
                            JDialog jDialog = createJDialog();
                            jDialog.setVisible(true);
                        }
                    });
                }   //Other Attributes Panel
            }
            {
                JLabel desLabel = new JLabel(Inter.getLocText("Datasource-JNDI_DES"));
                this.add(desLabel, BorderLayout.SOUTH);
            }
        }

        /**
         * A null model is replaced by a new default JNDIDatabase. The context Hashtable is read
         * key by key with the javax.naming.Context constants.
         */
        public void populate(JNDIDatabase jndiDatabase) {
            if (jndiDatabase == null) {
                jndiDatabase = new JNDIDatabase();
            }
            jndiNameTextField.setText(jndiDatabase.getJNDIName());
            Hashtable contextProperties = jndiDatabase.getContextHashtable();
            Object ifc = contextProperties.get(Context.INITIAL_CONTEXT_FACTORY);
            if (ifc != null) {
                INITIAL_CONTEXT_FACTORY_ComboBox.getEditor().setItem(ifc);
            } else {
                // Selects the blank first item when the model has no initial context factory.
                INITIAL_CONTEXT_FACTORY_ComboBox.setSelectedIndex(0);
            }
            // A key that is absent from the model leaves its field's current text as it is.
            populateContextAttributes(contextProperties,
                    PROVIDER_URL_TF, Context.PROVIDER_URL);
            populateContextAttributes(contextProperties,
                    SECURITY_PRINCIPAL_TF, Context.SECURITY_PRINCIPAL);
            populateContextAttributes(contextProperties,
                    SECURITY_CREDENTIALS_TF, Context.SECURITY_CREDENTIALS);
            populateContextAttributes(contextProperties,
                    OBJECT_FACTORIES_TF, Context.OBJECT_FACTORIES);
            populateContextAttributes(contextProperties,
                    STATE_FACTORIES_TF, Context.STATE_FACTORIES);
            populateContextAttributes(contextProperties,
                    URL_PKG_PREFIXES_TF, Context.URL_PKG_PREFIXES);
            populateContextAttributes(contextProperties,
                    DNS_URL_TF, Context.DNS_URL);
            populateContextAttributes(contextProperties,
                    AUTHORITATIVE_TF, Context.AUTHORITATIVE);
            populateContextAttributes(contextProperties,
                    BATCHSIZE_TF, Context.BATCHSIZE);
            populateContextAttributes(contextProperties,
                    REFERRAL_TF, Context.REFERRAL);
            populateContextAttributes(contextProperties,
                    SECURITY_PROTOCOL_TF, Context.SECURITY_PROTOCOL);
            populateContextAttributes(contextProperties,
                    SECURITY_AUTHENTICATION_TF, Context.SECURITY_AUTHENTICATION);
            populateContextAttributes(contextProperties,
                    LANGUAGE_TF, Context.LANGUAGE);
            populateContextAttributes(contextProperties,
                    APPLET_TF, Context.APPLET);
        }

        /**
         * Copies one property into its field only when the key is present. The value is cast to
         * String, so a non-String value throws ClassCastException.
         */
        private void populateContextAttributes(Hashtable contextProperties, JTextField tf, String name) {
            Object value = contextProperties.get(name);
            if (value != null) {
                tf.setText((String) value);
            }
        }

        /**
         * Writes into the Hashtable returned by the new model's getContextHashtable. The JNDI name
         * is stored untrimmed, and blank properties are left out rather than stored as empty
         * strings.
         */
        public JNDIDatabase update() {
            JNDIDatabase jndiDatabase = new JNDIDatabase();
            jndiDatabase.setJNDIName(jndiNameTextField.getText());
            Hashtable ht = jndiDatabase.getContextHashtable();
            String ifc = (String) INITIAL_CONTEXT_FACTORY_ComboBox.getEditor().getItem();
            // A blank or whitespace-only factory is skipped, so the Hashtable has no
            // INITIAL_CONTEXT_FACTORY key at all. Non-blank text is stored untrimmed.
            if (ifc != null && ifc.trim().length() > 0) {
                ht.put(Context.INITIAL_CONTEXT_FACTORY, ifc);
            }
            updateContextAttributes(ht, PROVIDER_URL_TF, Context.PROVIDER_URL);
            updateContextAttributes(ht, SECURITY_PRINCIPAL_TF, Context.SECURITY_PRINCIPAL);
            updateContextAttributes(ht, SECURITY_CREDENTIALS_TF, Context.SECURITY_CREDENTIALS);
            updateContextAttributes(ht, OBJECT_FACTORIES_TF, Context.OBJECT_FACTORIES);
            updateContextAttributes(ht, STATE_FACTORIES_TF, Context.STATE_FACTORIES);
            updateContextAttributes(ht, URL_PKG_PREFIXES_TF, Context.URL_PKG_PREFIXES);
            updateContextAttributes(ht, DNS_URL_TF, Context.DNS_URL);
            updateContextAttributes(ht, AUTHORITATIVE_TF, Context.AUTHORITATIVE);
            updateContextAttributes(ht, BATCHSIZE_TF, Context.BATCHSIZE);
            updateContextAttributes(ht, REFERRAL_TF, Context.REFERRAL);
            updateContextAttributes(ht, SECURITY_PROTOCOL_TF, Context.SECURITY_PROTOCOL);
            updateContextAttributes(ht, SECURITY_AUTHENTICATION_TF, Context.SECURITY_AUTHENTICATION);
            updateContextAttributes(ht, LANGUAGE_TF, Context.LANGUAGE);
            updateContextAttributes(ht, APPLET_TF, Context.APPLET);
            return jndiDatabase;
        }

        /**
         * Stores the untrimmed text under the key only if its trimmed form is non-empty. For
         * example, "  " adds nothing, while " x " is stored as " x ".
         */
        private void updateContextAttributes(Hashtable ht, JTextField tf, String name) {
            String value = tf.getText();
            if (value != null && value.trim().length() > 0) {
                ht.put(name, value);
            }
        }


        /**
         * The cast requires a JDialog window ancestor. The first call builds the dialog and every
         * later call returns that same instance.
         */
        final JDialog createJDialog() {
            if (otherAttrDialog == null) {
                otherAttrDialog =
                        new OtherAttrDialog(this,
                                (JDialog) SwingUtilities.getWindowAncestor(JNDIDefPane.this));
            }
            return otherAttrDialog;
        }

        /**
         * A modal dialog that lays out the eleven less common Context fields owned by the JNDI
         * pane. It holds no values of its own; its control buttons come from BaseDialog.
         */
        static class OtherAttrDialog extends BaseDialog {
            private final JNDIDefPane jndiDefPane;

            public OtherAttrDialog(JNDIDefPane jndiDefPane, Dialog parent) {
                super(parent);
                this.jndiDefPane = jndiDefPane;
                initComponents();
            }

            protected void initComponents() {
                super.initComponents();
                JPanel pane = (JPanel) getContentPane();

                JPanel northPane = new JPanel();
                pane.add(northPane, BorderLayout.NORTH);
                northPane.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
                {   //OtherAttributes Panel
                    JPanel attPane = new JPanel();
                    northPane.add(attPane);
                    attPane.setLayout(new SpringLayout());
                    //JNDI-OBJECT_FACTORIES
                    attPane.add(new JLabel("OBJECT_FACTORIES:", SwingUtilities.RIGHT));
                    // Adding the pane's own field objects here means that whatever is typed in the
                    // dialog is exactly what JNDIDefPane.update reads later.
                    attPane.add(jndiDefPane.OBJECT_FACTORIES_TF);
                    //JNDI-STATE_FACTORIES
                    attPane.add(new JLabel("STATE_FACTORIES:", SwingUtilities.RIGHT));
                    attPane.add(jndiDefPane.STATE_FACTORIES_TF);
                    //JNDI-URL_PKG_PREFIXES
                    attPane.add(new JLabel("URL_PKG_PREFIXES:", SwingUtilities.RIGHT));
                    attPane.add(jndiDefPane.URL_PKG_PREFIXES_TF);
                    //JNDI-DNS_URL
                    attPane.add(new JLabel("DNS_URL:", SwingUtilities.RIGHT));
                    attPane.add(jndiDefPane.DNS_URL_TF);
                    //JNDI-AUTHORITATIVE
                    attPane.add(new JLabel("AUTHORITATIVE:", SwingUtilities.RIGHT));
                    attPane.add(jndiDefPane.AUTHORITATIVE_TF);
                    //JNDI-BATCHSIZE
                    attPane.add(new JLabel("BATCHSIZE:", SwingUtilities.RIGHT));
                    attPane.add(jndiDefPane.BATCHSIZE_TF);
                    //JNDI-REFERRAL
                    attPane.add(new JLabel("REFERRAL:", SwingUtilities.RIGHT));
                    attPane.add(jndiDefPane.REFERRAL_TF);
                    //JNDI-SECURITY_PROTOCOL
                    attPane.add(new JLabel("SECURITY_PROTOCOL:", SwingUtilities.RIGHT));
                    attPane.add(jndiDefPane.SECURITY_PROTOCOL_TF);
                    //JNDI-SECURITY_AUTHENTICATION
                    attPane.add(new JLabel("SECURITY_AUTHENTICATION:", SwingUtilities.RIGHT));
                    attPane.add(jndiDefPane.SECURITY_AUTHENTICATION_TF);
                    //JNDI-LANGUAGE
                    attPane.add(new JLabel("LANGUAGE:", SwingUtilities.RIGHT));
                    attPane.add(jndiDefPane.LANGUAGE_TF);
                    //JNDI-APPLET
                    attPane.add(new JLabel("APPLET:", SwingUtilities.RIGHT));
                    attPane.add(jndiDefPane.APPLET_TF);
                    // Eleven label-and-field pairs are added above, twenty-two components in two
                    // columns; the row count must follow any field added or removed.
                    DesignUtils.makeCompactGrid(attPane, 11, 2, 6, 6, 2, 2);
                }   //OtherAttributes Panel

                pane.add(createControlButtonPane(), BorderLayout.SOUTH);

                this.setTitle(Inter.getLocText("Datasource-Other_Attributes"));
                this.setSize(480, 350);
                // Modal, so setVisible(true) in the caller blocks until the dialog is closed.
                this.setModal(true);
                GUICoreUtils.setWindowCenter(this.getOwner(), this);
            }
        }   //static class
    }

    /**
     * A text field that remembers which Context property key it edits and is sized to 29 columns.
     */
    static class ContextTextField extends JTextField {
        private String contextName;
        private final DatabasePane databasePane;

        public ContextTextField(DatabasePane databasePane, String contextName) {
            this.databasePane = databasePane;
            this.setContextName(contextName);
            this.setColumns(29);
        }

        public String getContextName() {
            return contextName;
        }

        public void setContextName(String contextName) {
            this.contextName = contextName;
        }

        /**
         * Puts the key and the current text into the given Properties. Unlike
         * updateContextAttributes, blank text is stored as an empty string.
         */
        public void applyProperties(Properties p) {
            p.put(contextName, this.getText());
        }
    }

    /**
     * A modal dialog that hosts a SimpleDBMapPane with the BaseDialog control buttons. Changes
     * stay in the pane object the caller passed in.
     */
    static class SpecifiedDialog extends BaseDialog {
        private SimpleDBMapPane nameDBMapPane;
        private final DatabasePane databasePane;

        public SpecifiedDialog(DatabasePane databasePane, Frame parent, SimpleDBMapPane dbMapPane) {
            super(parent);
            this.databasePane = databasePane;
            this.nameDBMapPane = dbMapPane;
            initComponents();
        }

        public SpecifiedDialog(DatabasePane databasePane, Dialog parent, SimpleDBMapPane dbMapPane, String title) {
            super(parent);
            this.databasePane = databasePane;
            this.nameDBMapPane = dbMapPane;
            // The titled constructor is the one DatabasePane uses, passing the localized table-map
            // or column-map caption.
            initComponents(title);
        }

        protected void initComponents(String title) {
            super.initComponents();
            JPanel pane = (JPanel) getContentPane();

            // The caller's own map pane is placed here, so DatabasePane.update later reads exactly
            // what was edited in this dialog.
            pane.add(nameDBMapPane, BorderLayout.CENTER);
            pane.add(createControlButtonPane(), BorderLayout.SOUTH);

            this.setSize(480, 360);
            this.setTitle(title);
            // Modal, so the Definition button handler does not return until the user closes the
            // dialog.
            this.setModal(true);
            GUICoreUtils.setWindowCenter(this.getOwner(), this);
        }
    }
}
