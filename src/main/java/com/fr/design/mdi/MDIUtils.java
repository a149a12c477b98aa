/*
 * Arranges and switches the internal frames of a JDesktopPane: cascading them, tiling them as
 * columns, rows or a near-square grid, and selecting the next, previous or first frame. Each
 * layout method first un-maximizes, de-iconifies and raises every frame, ignoring any veto, then
 * sets locations and sizes from the pane's current width and height. The tiling methods share one
 * ordering step that puts the selected frame, or the first frame when none is selected, into slot
 * 0 so it takes the top-left position. Every method returns at once when the pane holds no frames.
 */
package com.fr.design.mdi;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * MDI中的一些工具方法
 */
public class MDIUtils {

    /**
     * Staggers every frame except the selected one from the top-left corner in 24-pixel diagonal
     * steps, then places the selected frame one step further and brings it to the front so it tops
     * the pile; with three frames of which the second is selected, the others land at (0,0) and
     * (24,24) and the selected one at (48,48).
     */
    public static void cascadeWindow(JDesktopPane desktopPane) {				// 层叠窗口
        JInternalFrame[] allFrames = desktopPane.getAllFrames();
        if (allFrames.length == 0) return;
        JInternalFrame sf = desktopPane.getSelectedFrame();
        int x = 0;
        int y = 0;
        int N = 24; // step

        for(int i=0;i<allFrames.length;i++) {
            try {
                // Either call can throw on a veto, which skips the rest of this block for that
                // frame but not the repositioning below, so a vetoed frame is still moved.
                allFrames[i].setMaximum(false);			//将全部的内部窗口还原
                allFrames[i].setIcon(false);
                allFrames[i].moveToFront();
            } catch(Exception e) {}
            if(allFrames[i] != sf) {
                allFrames[i].setLocation(x,y);
                x += N;
                y += N;
            }
        }
        // Runs after the loop so the selected frame takes the offset just past the last staggered
        // frame and is the last one raised; with nothing selected, every frame has already been
        // placed.
        if(sf != null) {	// 激活最上面的窗口
            sf.moveToFront();
            sf.setLocation(x,y);
        }
    }

    /**
     * Splits the pane's width into one full-height column per frame, with the selected frame on
     * the left; a 1000-pixel pane with three frames gives widths 333, 333 and 334.
     */
    public static void tileVertically(JDesktopPane desktopPane) {					// 平铺窗口
        JInternalFrame[] allframes = desktopPane.getAllFrames();
        if (allframes.length == 0) return;
        JInternalFrame[] existFrame = new JInternalFrame[allframes.length];
        // With nothing selected and the first frame iconified, that frame is restored and selected
        // so it becomes slot 0; if either call is vetoed the method returns before any frame is
        // moved.
        if (desktopPane.getSelectedFrame() == null && allframes[0].isIcon()) {
            try {
                allframes[0].setIcon(false);		//取消激活后的内部窗口
                allframes[0].setSelected(true);
            } catch (Exception e) {
                return;
            }

        }
        existFrame[0] = desktopPane.getSelectedFrame();
        if (existFrame[0] == null) existFrame[0] = allframes[0];
        int kk = 1;
        // Slot 0 holds the selected frame (or the first frame if none is selected), and every
        // other frame fills the next slot in turn.
        for (int jj = 0; jj < allframes.length; jj++) {
            if (allframes[jj] != existFrame[0]) {
                existFrame[kk] = allframes[jj];
                kk++;
            }
        }
        // Integer division leaves a remainder, so wideTemp hands the last column whatever width is
        // left and the columns always add up to the full pane width; with one frame wideTemp is
        // simply the whole width.
        int width = desktopPane.getWidth() / existFrame.length;
        int wideTemp = width;
        if (existFrame.length > 1)
            wideTemp = desktopPane.getWidth() - width * (existFrame.length - 1);
        int high = desktopPane.getHeight();
        int x, y;
        x = 0;
        y = 0;
        for (int i = 0; i < existFrame.length; i++) {
            try {
                existFrame[i].setMaximum(false);			//将全部的内部窗口还原
                existFrame[i].setIcon(false);
                existFrame[i].moveToFront();
            } catch (Exception e) {
            }
            if (i < existFrame.length - 1) {
                existFrame[i].setLocation(x, y);
                existFrame[i].setSize(width, high);
                x = x + width;
            } else {
                existFrame[i].setLocation(x, y);
                existFrame[i].setSize(wideTemp, high);
            }
        }
    }

    /**
     * Stacks one full-width row per frame from the top, selected frame first; the last row takes
     * the height left by the integer division, so a 700-pixel pane with three frames gives heights
     * 233, 233 and 234.
     */
    public static void tileHorizontally(JDesktopPane desktopPane) {					// 平铺窗口
        JInternalFrame[] allframes = desktopPane.getAllFrames();
        if (allframes.length == 0) return;
        JInternalFrame[] existFrame = new JInternalFrame[allframes.length];
        // Same restore-and-select step as in tileVertically; a veto returns before any frame is
        // moved.
        if (desktopPane.getSelectedFrame() == null && allframes[0].isIcon()) {
            try {
                allframes[0].setIcon(false);		//取消激活后的内部窗口
                allframes[0].setSelected(true);
            } catch (Exception e) {
                return;
            }

        }
        // Same slot-0 ordering as tileVertically: the selected or first frame, then the others in
        // the pane's order.
        existFrame[0] = desktopPane.getSelectedFrame();
        if (existFrame[0] == null) existFrame[0] = allframes[0];
        int kk = 1;
        for (int jj = 0; jj < allframes.length; jj++) {
            if (allframes[jj] != existFrame[0]) {
                existFrame[kk] = allframes[jj];
                kk++;
            }
        }
        int width = desktopPane.getWidth();
        int longTemp = width;
        // longTemp stays the full width, so every row, the last included, spans the whole pane and
        // only the last row's height differs.
        int high = desktopPane.getHeight() / existFrame.length;
        int highTemp = high;
        if (existFrame.length > 1)
            highTemp = desktopPane.getHeight() - high * (existFrame.length - 1);
        int x, y;
        x = 0;
        y = 0;
        for (int i = 0; i < existFrame.length; i++) {
            try {
                existFrame[i].setMaximum(false);			//将全部的内部窗口还原
                existFrame[i].setIcon(false);
                existFrame[i].moveToFront();
            } catch (Exception e) {
            }
            if (i < existFrame.length - 1) {
                existFrame[i].setLocation(x, y);
                existFrame[i].setSize(width, high);
                y = y + high;
            } else {
                existFrame[i].setLocation(x, y);
                existFrame[i].setSize(longTemp, highTemp);
            }
        }
    }

    /**
     * Lays frames out in floor(sqrt(n)) columns, each filled from top to bottom. rowsInColumn holds the row
     * count of each column.
     */
    public static void tileAnodine(JDesktopPane desktopPane) {					// 平铺窗口
        JInternalFrame[] allframes = desktopPane.getAllFrames();
        if (allframes.length == 0) return;
        JInternalFrame[] existFrame = new JInternalFrame[allframes.length];
        // Same restore-and-select step and slot-0 ordering as the other tiling methods, so the
        // selected or first frame takes the top of the first column.
        if (desktopPane.getSelectedFrame() == null && allframes[0].isIcon()) {
            try {
                allframes[0].setIcon(false);		//取消激活后的内部窗口
                allframes[0].setSelected(true);
            } catch (Exception e) {
                return;
            }

        }
        existFrame[0] = desktopPane.getSelectedFrame();
        if (existFrame[0] == null) existFrame[0] = allframes[0];
        int kk = 1;
        for (int jj = 0; jj < allframes.length; jj++) {
            if (allframes[jj] != existFrame[0]) {
                existFrame[kk] = allframes[jj];
                kk++;
            }
        }

        int Length = existFrame.length;
        if (Length < 1) return;
        // nn serves as both the column count and the base row count of each column; 5 frames give
        // nn = 2, so two columns of 2 rows before extras are added.
        int nn = (int) Math.sqrt(Length);
        int mm = nn;
        int[] rowsInColumn = new int[mm];
        for (int jjj = 0; jjj < nn; jjj++)
            rowsInColumn[jjj] = mm;

        // Frames beyond the square are added one per column, starting at the last column, moving
        // left and wrapping round. For 7 frames, 2 columns of 2 get 3 extras, giving rowsInColumn = {3, 4}.
        int extraFrames = Length - nn * mm;
        // Length is always below (nn+1) squared, so extraFrames never exceeds 2*nn; the
        // wrap-around therefore runs at most twice and no column gains more than two rows.
        for (int jjj = mm; extraFrames > 0; extraFrames = extraFrames - 1) {
            jjj = jjj - 1;
            rowsInColumn[jjj] = rowsInColumn[jjj] + 1;
            if (jjj < 1)
                jjj = mm;
        }
        int column = 0;	//列
        int i = 0;        //行
        int x = 0;
        int y = 0;
        // All columns share one integer width, and frames within a column share one height; with 5
        // frames on an 800 by 600 pane, rowsInColumn = {2, 3}, so the left column holds two
        // 400x300 frames and the right column three 400x200 frames.
        int width = desktopPane.getWidth() / nn;
        int high = desktopPane.getHeight() / rowsInColumn[column];
        for (int jjj = 0; jjj < existFrame.length; jjj++) {
            try {
                existFrame[jjj].setMaximum(false);
                existFrame[jjj].setIcon(false);
                existFrame[jjj].moveToFront();
            } catch (Exception e) {
            }
            existFrame[jjj].setLocation(x, y);
            existFrame[jjj].setSize(width, high);
            // i counts the frames placed in the current column; when it reaches that column's row
            // count, placement moves right by one column width and back to the top.
            i++;
            y = y + high;
            if (i == rowsInColumn[column]) {
                i = 0;    //行
                column++;  //列
                y = 0;
                x += width;
                // Once the last column fills, rowsInColumn has no next entry to read.
                if (column != nn)
                    high = desktopPane.getHeight() / rowsInColumn[column];
            }

        }

    }

    /* 激活到下一个框 */
    public static void nextWindow(JDesktopPane desktopPane) {
        // Finds the selected frame in the pane's frame array, sends it to the back and selects the
        // one after it, wrapping from the last to the first. With fewer than two frames, or with
        // no frame equal to the selected one (as when nothing is selected), nothing changes, and a
        // vetoed selection is ignored.
        JInternalFrame[] allframes = desktopPane.getAllFrames();
        if (allframes.length <= 1) return;
        JInternalFrame nextFrame = null;
        JInternalFrame sframe = desktopPane.getSelectedFrame();
        for (int i = 0; i < allframes.length; i++) {
            if (allframes[i].equals(sframe)) {
                if (i == allframes.length - 1)
                    nextFrame = allframes[0];
                else
                    nextFrame = allframes[i + 1];
                break;
            }
        }
        if (nextFrame == null) return;
        else {
            try {
                sframe.toBack();
                nextFrame.setSelected(true);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Mirror of nextWindow stepping backwards and wrapping from the first frame to the last, but
     * the current frame is not sent to the back before the other is selected.
     */
    public static void previousWindow(JDesktopPane desktopPane) {
        JInternalFrame[] allframes = desktopPane.getAllFrames();
        if (allframes.length <= 1) return;
        JInternalFrame lastFrame = null;
        JInternalFrame sframe = desktopPane.getSelectedFrame();
        for (int i = 0; i < allframes.length; i++) {
            if (allframes[i].equals(sframe)) {
                if (i == 0)
                    lastFrame = allframes[allframes.length - 1];
                else
                    lastFrame = allframes[i - 1];
                break;
            }
        }
        if (lastFrame == null) return;
        else {
            try {
                lastFrame.setSelected(true);
            } catch (Exception e) {
            }
        }
    }
	
	/*激活第一个窗口*/

    public static void firstWindow(JDesktopPane desktopPane) {
        // Selects the frame at index 0 of the pane's frame array, ignoring a veto; no frame is
        // restored, moved or reordered.
        JInternalFrame[] allframes = desktopPane.getAllFrames();
        if (allframes.length <= 0) return;
        JInternalFrame firstFrame = null;
        firstFrame = allframes[0];
        if (firstFrame == null) return;
        else {
            try {
                firstFrame.setSelected(true);
            } catch (Exception e) {
            }
        }
    }
}
