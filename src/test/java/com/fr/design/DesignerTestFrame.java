package com.fr.design;

import com.fr.design.core.DesignerContext;
import com.fr.design.env.DesignerEnvManager;
import com.fr.start.Designer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * The designer's main window for the GUI tests, started once by Designer.main, and the means to
 * drive its menus and the dialogs they open: a menu item is clicked on the event thread and the
 * test thread answers the modal dialog it opens.
 */
public class DesignerTestFrame {

    /** The time a test waits for a dialog or a window change. */
    private static final long TIMEOUT = 20000;

    /** The template in the recent files of the designer's start. */
    public static final String RECENT = "WebReport/WEB-INF/reportlets/demo.cpt";

    private static DesignerFrame frame;

    private DesignerTestFrame() {
    }

    public static synchronized DesignerFrame frame() throws Exception {
        if (frame == null) {
            // a template that an earlier session opened, listed by File > Open Recent
            DesignerEnvManager.getEnvManager().addResentOpenedFilePath(new File(RECENT).getAbsolutePath());
            // the designer started as a user starts it; the tests work behind its activation
            // dialog, which stays up
            new Thread(new Runnable() {
                public void run() {
                    Designer.main(new String[0]);
                }
            }).start();
            waitForDialog(DesignerActivationDialog.class);
            frame = DesignerContext.getDesignerFrame();
        }
        return frame;
    }

    /** The item of the frame's menus with that text. */
    public static JMenuItem menuItem(String text) throws Exception {
        JMenuItem item = findItem(frame().getJMenuBar(), text);
        if (item == null) {
            throw new AssertionError("no menu item " + text);
        }
        return item;
    }

    private static JMenuItem findItem(MenuElement menu, String text) {
        MenuElement[] subs = menu.getSubElements();
        for (int i = 0; i < subs.length; i++) {
            if (subs[i] instanceof JMenuItem && text.equals(((JMenuItem) subs[i]).getText())) {
                return (JMenuItem) subs[i];
            }
            JMenuItem item = findItem(subs[i], text);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    /** Clicks the button or menu item on the event thread, without waiting for it. */
    public static void click(final AbstractButton button) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick(0);
            }
        });
    }

    /** Runs the code on the event thread and waits for it. */
    public static void onEdt(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    /** Waits until the events queued so far, and those they queue, have run. */
    public static void flush() throws Exception {
        for (int i = 0; i < 5; i++) {
            onEdt(new Runnable() {
                public void run() {
                }
            });
            Thread.sleep(20);
        }
    }

    /** The showing dialog of that class opened last, waited for. */
    public static Dialog waitForDialog(Class type) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (System.currentTimeMillis() < end) {
            Window[] windows = Window.getWindows();
            for (int i = windows.length - 1; i >= 0; i--) {
                if (windows[i].isShowing() && type.isInstance(windows[i])) {
                    flush();
                    return (Dialog) windows[i];
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + type.getName());
    }

    /** The showing dialog that holds a component of that class, waited for; not the activation dialog. */
    public static Dialog waitForDialogWith(Class type) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (System.currentTimeMillis() < end) {
            Window[] windows = Window.getWindows();
            for (int i = windows.length - 1; i >= 0; i--) {
                if (windows[i].isShowing() && windows[i] instanceof Dialog && find(windows[i], type) != null
                        && !(windows[i] instanceof DesignerActivationDialog)) {
                    flush();
                    return (Dialog) windows[i];
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog with " + type.getName());
    }

    /** Waits until the dialog has closed. */
    public static void waitClosed(Window dialog) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (dialog.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        flush();
    }

    /** Picks the file in the file chooser that shows next, as a user types its name and approves. */
    public static void chooseFile(final File file) throws Exception {
        Dialog dialog = waitForDialogWith(JFileChooser.class);
        final JFileChooser chooser = (JFileChooser) find(dialog, JFileChooser.class);
        onEdt(new Runnable() {
            public void run() {
                chooser.setSelectedFile(file);
                if (chooser.isMultiSelectionEnabled()) {
                    chooser.setSelectedFiles(new File[] {file});
                }
                chooser.approveSelection();
            }
        });
        waitClosed(dialog);
    }

    /** The current folder of the file chooser that shows next; the chooser stays open. */
    public static File chooserFolder() throws Exception {
        return ((JFileChooser) find(waitForDialogWith(JFileChooser.class), JFileChooser.class)).getCurrentDirectory();
    }

    /** Answers the message or confirm dialog that shows next with the option (such as JOptionPane.NO_OPTION). */
    public static String answer(final Object option) throws Exception {
        Dialog dialog = waitForDialogWith(JOptionPane.class);
        final JOptionPane pane = (JOptionPane) find(dialog, JOptionPane.class);
        String message = String.valueOf(pane.getMessage());
        onEdt(new Runnable() {
            public void run() {
                pane.setValue(option);
            }
        });
        waitClosed(dialog);
        return message;
    }

    /** The first showing component of that class in the container. */
    public static Component find(Container container, Class type) {
        List list = findAll(container, type);
        return list.isEmpty() ? null : (Component) list.get(0);
    }

    /** The showing components of that class in the container, in layout order. */
    public static List findAll(Container container, Class type) {
        List list = new ArrayList();
        collect(container, type, list);
        return list;
    }

    private static void collect(Container container, Class type, List list) {
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i].isShowing() && type.isInstance(components[i])) {
                list.add(components[i]);
            }
            if (components[i] instanceof Container) {
                collect((Container) components[i], type, list);
            }
        }
    }

    /** The showing button with that text in the container. */
    public static AbstractButton button(Container container, String text) {
        List buttons = findAll(container, AbstractButton.class);
        for (int i = 0; i < buttons.size(); i++) {
            if (text.equals(((AbstractButton) buttons.get(i)).getText())) {
                return (AbstractButton) buttons.get(i);
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** The selected report window of the designer. */
    public static JReportInternalFrame reportFrame() throws Exception {
        flush();
        JInternalFrame selected = frame().getDesktopPane().getSelectedFrame();
        return selected instanceof JReportInternalFrame ? (JReportInternalFrame) selected : null;
    }

    /** The number of report windows open. */
    public static int reportCount() throws Exception {
        flush();
        return frame().getDesktopPane().getAllFrames().length;
    }

    /** Closes every report window without asking to save it. */
    public static void closeAll() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                JInternalFrame[] frames = frame.getDesktopPane().getAllFrames();
                for (int i = 0; i < frames.length; i++) {
                    if (frames[i] instanceof JReportInternalFrame) {
                        ((JReportInternalFrame) frames[i]).setDataChanged(false);
                    }
                    frames[i].setVisible(false);
                    frames[i].dispose();
                }
            }
        });
        flush();
    }
}
