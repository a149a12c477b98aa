/*
 * Date and time picker backed by one Calendar that every control reads and writes. User edits to
 * the month list, year spinner, arrow buttons, day labels or time spinner change the calendar, and
 * all except the time spinner then call refresh, which rebuilds the fields and the day grid from
 * it. The refreshing flag stops the events fired while refresh fills the fields from feeding back
 * into the calendar. A double click on a day notifies the apply listeners after the date is set,
 * so getTime already returns the new date.
 */
package com.fr.design.gui2.core;

import com.fr.base.Inter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Picks a date and a time: a month and a year above the days of the month, and the time of day
 * below. A double click on a day applies the date (tells the apply listeners).
 */
public class DateTimePane extends JPanel {

    /**
     * The one source of the date and time shown; starts at the present moment.
     */
    private Calendar calendar = Calendar.getInstance();

    private JComboBox monthComboBox;
    private JSpinner yearSpinner;
    private JPanel daysPane;
    private JSpinner timeSpinner;

    private List applyListenerList = new ArrayList();

    // set while the fields are filled from the calendar, so that their events change nothing
    private boolean refreshing = false;

    public DateTimePane() {
        this.setLayout(new BorderLayout(0, 4));
        this.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        JPanel northPane = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 0));
        this.add(northPane, BorderLayout.NORTH);

        JButton previousButton = createArrowButton("<", -1);
        northPane.add(previousButton);

        // getMonths returns thirteen entries; only the first twelve are used, so a list index
        // equals the Calendar.MONTH value (0 for January).
        String[] months = new DateFormatSymbols().getMonths();
        monthComboBox = new JComboBox();
        for (int i = 0; i < 12; i++) {
            monthComboBox.addItem(months[i]);
        }
        monthComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!refreshing) {
                    setField(Calendar.MONTH, monthComboBox.getSelectedIndex());
                }
            }
        });
        northPane.add(monthComboBox);

        // Starts at the current year, limited to 1 through 9999; the "0000" pattern pads short
        // years, so 987 shows as 0987.
        yearSpinner = new JSpinner(new SpinnerNumberModel(calendar.get(Calendar.YEAR), 1, 9999, 1));
        yearSpinner.setEditor(new JSpinner.NumberEditor(yearSpinner, "0000"));
        yearSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (!refreshing) {
                    setField(Calendar.YEAR, ((Number) yearSpinner.getValue()).intValue());
                }
            }
        });
        northPane.add(yearSpinner);

        northPane.add(createArrowButton(">", 1));

        daysPane = new JPanel(new GridLayout(7, 7, 1, 1));
        daysPane.setBorder(BorderFactory.createLoweredBevelBorder());
        this.add(daysPane, BorderLayout.CENTER);

        JPanel southPane = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 0));
        this.add(southPane, BorderLayout.SOUTH);
        southPane.add(new JLabel(Inter.getLocText("Time") + ":"));
        timeSpinner = new JSpinner(new SpinnerDateModel());
        timeSpinner.setEditor(new JSpinner.DateEditor(timeSpinner, "HH:mm:ss"));
        timeSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (!refreshing) {
                    // Only the hour, minute and second are copied; the date part of the spinner's
                    // value is ignored, and no refresh is needed because the day grid does not
                    // change.
                    Calendar time = Calendar.getInstance();
                    time.setTime((Date) timeSpinner.getValue());
                    calendar.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
                    calendar.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
                    calendar.set(Calendar.SECOND, time.get(Calendar.SECOND));
                }
            }
        });
        southPane.add(timeSpinner);

        refresh();
    }

    private JButton createArrowButton(String text, final int monthStep) {
        JButton button = new JButton(text);
        button.setMargin(new Insets(0, 4, 0, 4));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Calendar.add keeps the day inside the new month, so January 31 plus one month
                // gives the last day of February.
                calendar.add(Calendar.MONTH, monthStep);
                refresh();
            }
        });
        return button;
    }

    /**
     * Sets a field of the date; a day past the end of the new month becomes its last day.
     */
    private void setField(int field, int value) {
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Moving to day 1 first stops the month or year change from rolling over, then the old day
        // is clamped: January 31 set to February in 2023 becomes February 28, in 2024 February 29.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(field, value);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        refresh();
    }

    /**
     * Fills the fields and the days from the calendar.
     */
    private void refresh() {
        // Raised before the fields are set, because setSelectedIndex and setValue fire events that
        // would otherwise call setField and re-enter refresh.
        refreshing = true;
        monthComboBox.setSelectedIndex(calendar.get(Calendar.MONTH));
        yearSpinner.setValue(new Integer(calendar.get(Calendar.YEAR)));
        // The spinner receives the full date, but only its time part is displayed.
        timeSpinner.setValue(calendar.getTime());

        daysPane.removeAll();
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        int firstDayOfWeek = calendar.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            // Walks the week from the locale's first day; getShortWeekdays is indexed by the
            // Calendar day constants 1 to 7. With Monday (2) first, i = 6 gives (1 + 6) % 7 + 1 =
            // 1, Sunday.
            int weekday = (firstDayOfWeek - 1 + i) % 7 + 1;
            JLabel label = new JLabel(weekdays[weekday], SwingConstants.CENTER);
            label.setForeground(Color.darkGray);
            daysPane.add(label);
        }

        // A clone, so finding the first day's weekday leaves the selected day alone.
        Calendar first = (Calendar) calendar.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Empty cells before day 1: a month starting on Wednesday (4) with Sunday (1) first gives
        // (4 - 1 + 7) % 7 = 3.
        int blank = (first.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        for (int i = 0; i < blank; i++) {
            daysPane.add(new JLabel());
        }
        int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= dayCount; day++) {
            daysPane.add(createDayLabel(day, day == selectedDay));
        }
        // The 7 by 7 grid holds 7 headers and 42 day slots; padding to 42 keeps every month six
        // rows tall, since at most 6 blanks plus 31 days (37) are used.
        for (int i = blank + dayCount; i < 42; i++) {
            daysPane.add(new JLabel());
        }
        daysPane.revalidate();
        daysPane.repaint();
        // Cleared only after every field is set, so later user edits reach the calendar again.
        refreshing = false;
    }

    private JLabel createDayLabel(final int day, boolean selected) {
        JLabel label = new JLabel(String.valueOf(day), SwingConstants.CENTER);
        label.setOpaque(true);
        if (selected) {
            label.setBackground(new Color(49, 106, 197));
            label.setForeground(Color.white);
        } else {
            label.setBackground(Color.white);
        }
        label.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Every click selects the day and redraws; a double click also fires apply, after
                // refresh, so listeners see the chosen date.
                calendar.set(Calendar.DAY_OF_MONTH, day);
                refresh();
                if (e.getClickCount() >= 2) {
                    fireApply();
                }
            }
        });
        return label;
    }

    private void fireApply() {
        ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "apply");
        for (int i = 0; i < applyListenerList.size(); i++) {
            ((ActionListener) applyListenerList.get(i)).actionPerformed(evt);
        }
    }

    /**
     * The listener is told when a day is double clicked.
     */
    public void addApplyActionListener(ActionListener listener) {
        applyListenerList.add(listener);
    }

    public Date getTime() {
        return calendar.getTime();
    }

    /**
     * A null date shows the present time.
     */
    public void setTime(Date date) {
        // The calendar keeps its time of day from this date, and refresh shows it in every field.
        calendar.setTime(date == null ? new Date() : date);
        refresh();
    }
}
