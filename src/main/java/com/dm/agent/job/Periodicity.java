/*
 * Builds a Swing dialog for entering a job schedule: a daily, weekly or monthly frequency, either
 * one run time or a repeating interval between a start and end time of day, and a start date with
 * an optional end date. The constructor first builds every widget in dmInit, then calls
 * daySchedule, onceSchedule and hasEndDate to set the starting state. Those methods, and the
 * listeners that call them, keep each group of radio buttons mutually exclusive by hand and enable
 * only the fields the current choice uses. Pressing OK runs validateInput; only if it passes does
 * it set clickOK and fold the weekday or month-day checkboxes into week_interval or month_interval
 * through getWeek or getMonth, while setWeek and setMonth tick boxes from those integers in
 * reverse.
 */
package com.dm.agent.job;

import com.dm.agent.base.DmAction;
import com.dm.agent.base.DmDialog;
import com.dm.agent.util.HelpConstant;
import com.dm.jmanager.Constant;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Date;
import java.sql.Time;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DateFormatter;

/**
 * No getters are defined here, so the outcome of the dialog lives in the widgets themselves and in
 * the fields week_interval, month_interval and clickOK.
 */
public class Periodicity extends DmDialog {
    /**
     * Must stay declared above the weekday checkboxes: instance field initializers run in textual
     * order, and the weekday labels read bundle while the object is being built, so moving this
     * line below them would leave bundle null at that point.
     */
    private ResourceBundle bundle = Constant.res;
    JLabel jobName;

    /**
     * These three are not placed in a ButtonGroup; only one stays selected because daySchedule,
     * weekSchedule and monthSchedule each set all three explicitly.
     */
    JRadioButton rbDay;
    JRadioButton rbWeek;
    JRadioButton rbMonth;
    /**
     * Used only by CompareDate, which subtracts it from both dates before dividing into whole
     * days, so it shifts where the day buckets begin without changing which date is later by more
     * than a day.
     */
    public static final long BASE_NUM = 2822400000L;

    /**
     * Weekday selection packed one decimal digit per day, Monday in the units digit up to Sunday
     * in the millions digit, each digit 0 or 1; getWeek writes it and setWeek reads it, for
     * example Monday plus Wednesday is 101.
     */
    int week_interval;
    /**
     * Month-day selection as a bit mask, day n in bit n-1; getMonth writes it and setMonth reads
     * it, for example days 1 and 3 give 1 + 4 = 5.
     */
    int month_interval;

    /**
     * Each day box is labelled with its own number, and its position in getMonth and setMonth is
     * that number minus one as a bit index.
     */
    JCheckBox day1 = new JCheckBox("1");
    JCheckBox day2 = new JCheckBox("2");
    JCheckBox day3 = new JCheckBox("3");
    JCheckBox day4 = new JCheckBox("4");
    JCheckBox day5 = new JCheckBox("5");
    JCheckBox day6 = new JCheckBox("6");
    JCheckBox day7 = new JCheckBox("7");
    JCheckBox day8 = new JCheckBox("8");
    JCheckBox day9 = new JCheckBox("9");
    JCheckBox day10 = new JCheckBox("10");
    JCheckBox day11 = new JCheckBox("11");
    JCheckBox day12 = new JCheckBox("12");
    JCheckBox day13 = new JCheckBox("13");
    JCheckBox day14 = new JCheckBox("14");
    JCheckBox day15 = new JCheckBox("15");
    JCheckBox day16 = new JCheckBox("16");
    JCheckBox day17 = new JCheckBox("17");
    JCheckBox day18 = new JCheckBox("18");
    JCheckBox day19 = new JCheckBox("19");
    JCheckBox day20 = new JCheckBox("20");
    JCheckBox day21 = new JCheckBox("21");
    JCheckBox day22 = new JCheckBox("22");
    JCheckBox day23 = new JCheckBox("23");
    JCheckBox day24 = new JCheckBox("24");
    JCheckBox day25 = new JCheckBox("25");
    JCheckBox day26 = new JCheckBox("26");
    JCheckBox day27 = new JCheckBox("27");
    JCheckBox day28 = new JCheckBox("28");
    JCheckBox day29 = new JCheckBox("29");
    JCheckBox day30 = new JCheckBox("30");
    JCheckBox day31 = new JCheckBox("31");

    /**
     * Declared Monday through Sunday, the same order as the decimal digits in getWeek and setWeek
     * and the order they are added to weekPanel.
     */
    JCheckBox monday = new JCheckBox(bundle.getString("CheckBox.text.Monday"));
    JCheckBox tuesday = new JCheckBox(bundle.getString("CheckBox.text.Tues"));
    JCheckBox wednesday = new JCheckBox(bundle.getString("CheckBox.text.Wed"));
    JCheckBox thursday = new JCheckBox(bundle.getString("CheckBox.text.Thu"));
    JCheckBox friday = new JCheckBox(bundle.getString("CheckBox.text.Fri"));
    JCheckBox saturday = new JCheckBox(bundle.getString("CheckBox.text.Sat"));
    JCheckBox sunday = new JCheckBox(bundle.getString("CheckBox.text.Sun"));

    /**
     * freqInterval is the day count shown in dayPanel, limited to 1 to 1000 by its model;
     * freqSubInterval is the repeat interval for period mode, limited to 1 to 1400 by its model
     * and further checked against the unit in validateInput.
     */
    JSpinner freqInterval;
    JSpinner freqSubInterval;

    /**
     * dateTimeField is the single run time used in once mode, while startTimeField and
     * endTimeField bound the window in period mode; all three use the HH:mm:ss pattern, which
     * Time.valueOf in validateInput can parse directly.
     */
    JFormattedTextField dateTimeField, startTimeField, endTimeField;
    /**
     * Both use the yyyy-MM-dd pattern so their text matches the form Date.valueOf expects in
     * validateInput.
     */
    JFormattedTextField startDateField, endDateField;

    /**
     * Kept exclusive by hasEndDate, which also decides whether endDateField is editable.
     */
    JRadioButton withEndDate, withoutEndDate;
    /**
     * Index 0 is minutes and index 1 is hours; validateInput tests index 1 for the hour limit, so
     * reordering the items changes that check.
     */
    JComboBox cbTimeUnit;

    /**
     * Kept exclusive by onceSchedule, which also switches which time fields are enabled.
     */
    JRadioButton rbPeriod, rbOnce;

    /**
     * second holds the frequency radios (second1) beside second2, and second2 holds exactly one of
     * dayPanel, weekPanel or monthPanel once a schedule method has run.
     */
    final JPanel monthPanel = new JPanel();
    final JPanel weekPanel = new JPanel();
    final JPanel second1 = new JPanel();
    final JPanel second = new JPanel();
    final JPanel second2 = new JPanel();
    final JPanel dayPanel = new JPanel();

    /**
     * Becomes true only when OK passes validation and false on Cancel; Escape keys and the window
     * close box dispose the dialog without touching it, leaving its earlier value, false for a
     * fresh dialog.
     */
    boolean clickOK = false;

    /**
     * Alias for this, used as the parent of the error messages in validateInput and as the source
     * of the root pane for the help ID.
     */
    DmDialog frame = this;

    /**
     * The order matters: dmInit creates rbDay, rbOnce, dateTimeField, withEndDate and the other
     * widgets that daySchedule, onceSchedule and hasEndDate touch, so calling any of them first
     * would hit null fields. The starting state is daily frequency, single run time and an end
     * date.
     */
    public Periodicity(DmDialog frm) {
        super(frm);
        dmInit();
        HelpConstant.setHelpIDString(frame.getRootPane(), "dm.agent.JOB_SCHEDULE");
        // Besides selecting the daily radio, this rebuilds the top section, replacing the
        // arrangement dmInit left where dayPanel sits directly inside second.
        daySchedule();
        onceSchedule(true);
        hasEndDate(true);
    }

    /**
     * Stacks three sections top to bottom: the frequency choice (second), the time of day (three)
     * and the date range (four), then attaches the listeners, registers OK and Cancel with the
     * base dialog and packs the window to fit.
     */
    public void dmInit() {
        setTitle(bundle.getString("Common.attrib"));
        setResizable(false);
        JPanel contentPane = (JPanel) super.getContentPane();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

        // Horizontal so the frequency radios sit to the left of whichever detail panel is shown.
        second.setLayout(new BoxLayout(second, BoxLayout.X_AXIS));
        second1.setLayout(new BoxLayout(second1, BoxLayout.Y_AXIS));
        second1.setBorder(BorderFactory.createTitledBorder(bundle
                .getString("title.border.text")));

        rbDay = new JRadioButton(bundle.getString("button.radio.day"));
        rbWeek = new JRadioButton(bundle.getString("button.radio.week"));
        rbMonth = new JRadioButton(bundle.getString("button.radio.month"));

        second1.add(Box.createVerticalStrut(5));
        second1.add(rbDay);
        second1.add(Box.createVerticalStrut(8));
        second1.add(rbWeek);
        second1.add(Box.createVerticalStrut(8));
        second1.add(rbMonth);
        second1.add(Box.createVerticalStrut(5));

        second2.setLayout(new BorderLayout());
        dayPanel.setLayout(new FlowLayout());
        dayPanel.setBorder(BorderFactory.createTitledBorder(bundle
                .getString("button.radio.day")));
        JLabel lbDay = new JLabel(bundle.getString("label.text.during"));

        // Starts at 1, allows 1 to 1000, steps by 1; typed values outside that range are rejected
        // by the spinner model.
        SpinnerNumberModel freqmodel = new SpinnerNumberModel(1, 1, 1000, 1);
        freqInterval = new JSpinner(freqmodel);

        JLabel lbay = new JLabel(bundle.getString("label.text.days"));
        dayPanel.add(lbDay);
        dayPanel.add(freqInterval);
        dayPanel.add(lbay);
        dayPanel.add(Box.createHorizontalGlue());

        // With a non-zero row count GridLayout ignores the column count and derives columns from
        // the component count: 7 weekday boxes plus the glue make 8 components, so 2 rows of 4
        // columns.
        weekPanel.setLayout(new GridLayout(2, 5));
        weekPanel.setBorder(BorderFactory.createTitledBorder(bundle
                .getString("button.radio.week")));
        weekPanel.add(monday);
        weekPanel.add(tuesday);
        weekPanel.add(wednesday);
        weekPanel.add(thursday);
        weekPanel.add(friday);
        weekPanel.add(saturday);
        weekPanel.add(sunday);
        weekPanel.add(Box.createHorizontalGlue());

        // Same rule as the weekday grid: 31 day boxes plus the glue make 32 components, so 4 rows
        // of 8 columns, not 9.
        monthPanel.setLayout(new GridLayout(4, 9));
        monthPanel.setBorder(BorderFactory.createTitledBorder(bundle
                .getString("button.radio.month")));
        monthPanel.add(day1);
        monthPanel.add(day2);
        monthPanel.add(day3);
        monthPanel.add(day4);
        monthPanel.add(day5);
        monthPanel.add(day6);
        monthPanel.add(day7);
        monthPanel.add(day8);
        monthPanel.add(day9);
        monthPanel.add(day10);
        monthPanel.add(day11);
        monthPanel.add(day12);
        monthPanel.add(day13);
        monthPanel.add(day14);
        monthPanel.add(day15);
        monthPanel.add(day16);
        monthPanel.add(day17);
        monthPanel.add(day18);
        monthPanel.add(day19);
        monthPanel.add(day20);
        monthPanel.add(day21);
        monthPanel.add(day22);
        monthPanel.add(day23);
        monthPanel.add(day24);
        monthPanel.add(day25);
        monthPanel.add(day26);
        monthPanel.add(day27);
        monthPanel.add(day28);
        monthPanel.add(day29);
        monthPanel.add(day30);
        monthPanel.add(day31);
        monthPanel.add(Box.createHorizontalGlue());

        // dayPanel is added here and again to second two lines below; a Swing component can have
        // only one parent, so the second add moves it, leaving second2 empty until daySchedule
        // rebuilds the section. The pack call near the end of this method measures that interim
        // arrangement.
        second2.add(dayPanel, BorderLayout.CENTER);

        second.add(second1);
        second.add(dayPanel);

        contentPane.add(second);
        JPanel three = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        three.setLayout(gridbag);
        GridBagConstraints c1 = new GridBagConstraints();
        three.setBorder(BorderFactory.createTitledBorder(bundle
                .getString("title.border.everyday")));

        {
            // 每行的高度设为40个像素
            int height[] = { 40, 40, 40 };
            gridbag.rowHeights = height;
        }

        // One Insets object is shared by the constraint sets of both grids, giving every cell 5
        // pixels above and below and 10 at the sides.
        Insets bagInsert = new Insets(5, 10, 5, 10);
        c1.gridx = 0;
        c1.gridy = 0;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.insets = bagInsert;
        rbOnce = new JRadioButton(bundle.getString("button.radio.once"));
        rbOnce.setSelected(true);
        rbOnce.addActionListener(new RBScheduleOnce());
        gridbag.setConstraints(rbOnce, c1);
        three.add(rbOnce);
        // Reusing c1 after setConstraints is fine because GridBagLayout stores a copy of the
        // constraints, but every field set so far carries over, so each cell rewrites gridx, gridy
        // and the spans.
        c1.gridx = 1;
        c1.gridy = 0;
        c1.gridwidth = 5;
        c1.gridheight = 1;
        // weightx 1 lets the once-mode time field take the extra width across its five columns.
        c1.weightx = 1;
        c1.fill = GridBagConstraints.BOTH;
        // The field shows the current time of day; its value is a java.sql.Date taken from the
        // clock, and only the time part is visible through this pattern.
        DateFormat dateTimeFormat = new SimpleDateFormat("HH:mm:ss");
        DateFormatter dateTimeDF = new DateFormatter(dateTimeFormat);
        dateTimeField = new JFormattedTextField(dateTimeDF);
        dateTimeField.setValue(new java.sql.Date(System.currentTimeMillis()));
        gridbag.setConstraints(dateTimeField, c1);
        three.add(dateTimeField);

        // A fresh constraints object so the weightx of 1 set on c1 does not spread the period-row
        // cells.
        GridBagConstraints c2 = new GridBagConstraints();
        c2.gridx = 0;
        c2.gridy = 1;
        c2.gridwidth = 1;
        c2.gridheight = 1;
        c2.anchor = GridBagConstraints.NORTHWEST;
        c2.insets = bagInsert;
        rbPeriod = new JRadioButton(bundle.getString("button.radio.period"));
        rbPeriod.addActionListener(new RBSchedulePeriod());
        gridbag.setConstraints(rbPeriod, c2);
        three.add(rbPeriod);
        c2.gridx = 1;
        c2.gridy = 1;
        c2.gridwidth = 1;
        c2.gridheight = 1;
        // fill BOTH set here stays in force for the spinner, the unit box and both time fields
        // that follow, since c2 is never reset.
        c2.fill = GridBagConstraints.BOTH;
        // The model allows up to 1400, which fits a minute count; the tighter limit of 23 for
        // hours is applied only when OK is pressed.
        SpinnerNumberModel freqsubmodel = new SpinnerNumberModel(1, 1, 1400, 1);
        freqSubInterval = new JSpinner(freqsubmodel);
        gridbag.setConstraints(freqSubInterval, c2);
        three.add(freqSubInterval);
        c2.gridx = 2;
        c2.gridy = 1;
        c2.gridwidth = 1;
        c2.gridheight = 1;
        // Item order fixes the indexes read in validateInput: minutes first at 0, hours second at
        // 1.
        cbTimeUnit = new JComboBox();
        cbTimeUnit.addItem(bundle.getString("Common.minute"));
        cbTimeUnit.addItem(bundle.getString("Common.hour"));
        gridbag.setConstraints(cbTimeUnit, c2);
        three.add(cbTimeUnit);

        c2.gridx = 3;
        c2.gridy = 1;
        c2.gridwidth = 1;
        c2.gridheight = 1;
        JLabel lbStartTime = new JLabel(bundle.getString("label.time.start"));
        gridbag.setConstraints(lbStartTime, c2);
        three.add(lbStartTime);
        c2.gridx = 4;
        c2.gridy = 1;
        c2.gridwidth = 1;
        c2.gridheight = 1;

        DateFormat startformat = new SimpleDateFormat("HH:mm:ss");
        DateFormatter startDt = new DateFormatter(startformat);
        startTimeField = new JFormattedTextField(startDt);
        Time start = new Time(System.currentTimeMillis());
        // valueOf is a static method on Time, so the clock value created on the line before is
        // discarded and start becomes midnight, the default beginning of the repeat window.
        start = start.valueOf("00:00:00");
        startTimeField.setValue(start);
        gridbag.setConstraints(startTimeField, c2);
        three.add(startTimeField);
        c2.gridx = 3;
        c2.gridy = 2;
        c2.gridwidth = 1;
        c2.gridheight = 1;
        JLabel lbEndTime = new JLabel(bundle.getString("label.time.end"));
        gridbag.setConstraints(lbEndTime, c2);
        three.add(lbEndTime);
        c2.gridx = 4;
        c2.gridy = 2;
        c2.gridwidth = 1;
        c2.gridheight = 1;

        DateFormat endformat = new SimpleDateFormat("HH:mm:ss");
        DateFormatter endDt = new DateFormatter(endformat);
        endTimeField = new JFormattedTextField(endDt);
        Time end = new Time(System.currentTimeMillis());
        // As with the start field, the static valueOf replaces the clock value; the default window
        // therefore covers the whole day, ending one second before midnight.
        end = end.valueOf("23:59:59");
        endTimeField.setValue(end);
        gridbag.setConstraints(endTimeField, c2);
        three.add(endTimeField);

        contentPane.add(three);

        JPanel four = new JPanel();
        GridBagLayout gridfour = new GridBagLayout();
        {
            // 每行的高度设为40个像素
            int height[] = { 40, 40 };
            gridfour.rowHeights = height;
        }

        four.setLayout(gridfour);
        GridBagConstraints c3 = new GridBagConstraints();
        four.setBorder(BorderFactory.createTitledBorder(bundle
                .getString("title.border.extend")));

        c3.gridx = 0;
        c3.gridy = 0;
        c3.gridwidth = 1;
        c3.gridheight = 1;
        // CENTER applies to the start label only; it is switched to WEST before the end-date radio
        // and stays WEST for the rest of this grid.
        c3.anchor = GridBagConstraints.CENTER;
        c3.insets = bagInsert;
        JLabel lbstart = new JLabel(bundle.getString("label.date.start"));

        gridfour.setConstraints(lbstart, c3);
        four.add(lbstart);

        c3.gridx = 1;
        c3.gridy = 0;
        c3.gridwidth = 1;
        c3.gridheight = 1;
        c3.fill = GridBagConstraints.BOTH;
        // 是否为年月日 SimpleDateFormat类
        DateFormat startDateformat = new SimpleDateFormat("yyyy-MM-dd");
        DateFormatter startDateDt = new DateFormatter(startDateformat);

        startDateField = new JFormattedTextField(startDateDt);
        // Defaults to today, matching the end date default below, so an untouched dialog passes
        // the start-before-end check with two equal dates.
        startDateField.setValue(new java.sql.Date(System.currentTimeMillis()));
        gridfour.setConstraints(startDateField, c3);
        four.add(startDateField);

        c3.gridx = 2;
        c3.gridy = 0;
        c3.gridwidth = 1;
        c3.gridheight = 1;

        c3.anchor = GridBagConstraints.WEST;
        withEndDate = new JRadioButton(bundle.getString("label.date.end"));
        withEndDate.addActionListener(new WithEndDate());
        gridfour.setConstraints(withEndDate, c3);
        four.add(withEndDate);

        c3.gridx = 3;
        c3.gridy = 0;
        c3.gridwidth = 1;
        c3.gridheight = 1;
        c3.fill = GridBagConstraints.BOTH;
        // 是否为年月日 SimpleDateFormat类
        DateFormat endDateformat = new SimpleDateFormat("yyyy-MM-dd");
        DateFormatter endDateDt = new DateFormatter(endDateformat);
        endDateField = new JFormattedTextField(endDateDt);
        // Today by default; since the dialog opens with an end date selected, this value takes
        // part in the date check unless the user picks no end date.
        endDateField.setValue(new java.sql.Date(System.currentTimeMillis()));
        gridfour.setConstraints(endDateField, c3);
        four.add(endDateField);

        c3.gridx = 2;
        c3.gridy = 1;
        c3.gridwidth = 1;
        c3.gridheight = 1;
        // NONE keeps the no-end radio at its natural size instead of inheriting the BOTH fill set
        // for the date field above.
        c3.fill = GridBagConstraints.NONE;
        c3.anchor = GridBagConstraints.WEST;
        withoutEndDate = new JRadioButton(bundle.getString("button.radio.noEnd"));
        withoutEndDate.addActionListener(new WithoutEndDate());
        gridfour.setConstraints(withoutEndDate, c3);
        four.add(withoutEndDate);

        contentPane.add(four);

        // 加响应
        rbDay.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                daySchedule();
            }
        });
        rbMonth.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                monthSchedule();

            }
        });
        rbWeek.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                weekSchedule();

            }
        });

        // OK and Cancel are handed to the base dialog's addAction; pack comes after all three
        // sections are added so the window is sized around them.
        addAction(new action_OK());
        addAction(new action_Cancel());
        setHelpID("dm.agent.JOB_SCHEDULE");
        this.pack();
        // Closing the window disposes it without running Cancel, so clickOK keeps whatever it
        // held.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Escape on any input widget disposes the dialog the same way as the close box, and Enter
        // on a frequency radio reruns that radio's selection method, giving keyboard users the
        // same result as a click.
        rbDay.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                else if (e.getKeyCode() == KeyEvent.VK_ENTER) {

                    daySchedule();
                }

            }
        });
        rbWeek.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {

                    weekSchedule();
                }

            }
        });
        rbMonth.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {

                    monthSchedule();
                }

            }
        });
        // Escape-only handlers: these fields have no Enter behavior of their own here.
        freqInterval.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

            }
        });

        // Enter on the once and period radios applies the same switch as clicking them.
        rbOnce.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    selectOnce();
                }

            }
        });
        rbPeriod.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    selectPeriod();
                }

            }
        });
        dateTimeField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

            }
        });
        startTimeField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

            }
        });
        endTimeField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

            }
        });
        startDateField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

            }
        });
        endDateField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

            }
        });
        freqSubInterval.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

            }
        });
        cbTimeUnit.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

            }
        });
        // Enter on the end-date radios calls hasEndDate directly, so the radios and the editable
        // state of the end date change together.
        withEndDate.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    hasEndDate(true);
                }

            }
        });
        withoutEndDate.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    hasEndDate(false);
                }

            }
        });
        // Enter flips the checkbox by hand, in addition to the standard Space toggle, so the
        // weekday grid can be worked from the keyboard with either key.
        monday.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (monday.isSelected()) {
                        monday.setSelected(false);
                    } else {
                        monday.setSelected(true);
                    }
                }

            }
        });
        tuesday.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (tuesday.isSelected()) {
                        tuesday.setSelected(false);
                    } else {
                        tuesday.setSelected(true);
                    }
                }

            }
        });
        wednesday.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (wednesday.isSelected()) {
                        wednesday.setSelected(false);
                    } else {
                        wednesday.setSelected(true);
                    }
                }

            }
        });
        thursday.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (thursday.isSelected()) {
                        thursday.setSelected(false);
                    } else {
                        thursday.setSelected(true);
                    }
                }

            }
        });
        friday.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (friday.isSelected()) {
                        friday.setSelected(false);
                    } else {
                        friday.setSelected(true);
                    }
                }

            }
        });
        saturday.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (saturday.isSelected()) {
                        saturday.setSelected(false);
                    } else {
                        saturday.setSelected(true);
                    }
                }

            }
        });
        sunday.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (sunday.isSelected()) {
                        sunday.setSelected(false);
                    } else {
                        sunday.setSelected(true);
                    }
                }

            }
        });
        // Same Escape-and-Enter pattern for each of the 31 day boxes, one listener per box.
        day1.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day1.isSelected()) {
                        day1.setSelected(false);
                    } else {
                        day1.setSelected(true);
                    }
                }

            }
        });
        day2.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day2.isSelected()) {
                        day2.setSelected(false);
                    } else {
                        day2.setSelected(true);
                    }
                }

            }
        });
        day3.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day3.isSelected()) {
                        day3.setSelected(false);
                    } else {
                        day3.setSelected(true);
                    }
                }

            }
        });
        day4.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day4.isSelected()) {
                        day4.setSelected(false);
                    } else {
                        day4.setSelected(true);
                    }
                }

            }
        });
        day5.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day5.isSelected()) {
                        day5.setSelected(false);
                    } else {
                        day5.setSelected(true);
                    }
                }

            }
        });
        day6.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day6.isSelected()) {
                        day6.setSelected(false);
                    } else {
                        day6.setSelected(true);
                    }
                }

            }
        });
        day7.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day7.isSelected()) {
                        day7.setSelected(false);
                    } else {
                        day7.setSelected(true);
                    }
                }

            }
        });
        day8.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day8.isSelected()) {
                        day8.setSelected(false);
                    } else {
                        day8.setSelected(true);
                    }
                }

            }
        });
        day9.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day9.isSelected()) {
                        day9.setSelected(false);
                    } else {
                        day9.setSelected(true);
                    }
                }

            }
        });
        day10.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day10.isSelected()) {
                        day10.setSelected(false);
                    } else {
                        day10.setSelected(true);
                    }
                }

            }
        });
        day11.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day11.isSelected()) {
                        day11.setSelected(false);
                    } else {
                        day11.setSelected(true);
                    }
                }

            }
        });
        day12.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day12.isSelected()) {
                        day12.setSelected(false);
                    } else {
                        day12.setSelected(true);
                    }
                }

            }
        });
        day13.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day13.isSelected()) {
                        day13.setSelected(false);
                    } else {
                        day13.setSelected(true);
                    }
                }

            }
        });
        day14.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day14.isSelected()) {
                        day14.setSelected(false);
                    } else {
                        day14.setSelected(true);
                    }
                }

            }
        });
        day15.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day15.isSelected()) {
                        day15.setSelected(false);
                    } else {
                        day15.setSelected(true);
                    }
                }

            }
        });
        day16.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day16.isSelected()) {
                        day16.setSelected(false);
                    } else {
                        day16.setSelected(true);
                    }
                }

            }
        });
        day17.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day17.isSelected()) {
                        day17.setSelected(false);
                    } else {
                        day17.setSelected(true);
                    }
                }

            }
        });
        day18.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day18.isSelected()) {
                        day18.setSelected(false);
                    } else {
                        day18.setSelected(true);
                    }
                }

            }
        });
        day19.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day19.isSelected()) {
                        day19.setSelected(false);
                    } else {
                        day19.setSelected(true);
                    }
                }

            }
        });
        day20.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day20.isSelected()) {
                        day20.setSelected(false);
                    } else {
                        day20.setSelected(true);
                    }
                }

            }
        });
        day21.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day21.isSelected()) {
                        day21.setSelected(false);
                    } else {
                        day21.setSelected(true);
                    }
                }

            }
        });
        day22.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day22.isSelected()) {
                        day22.setSelected(false);
                    } else {
                        day22.setSelected(true);
                    }
                }

            }
        });
        day23.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day23.isSelected()) {
                        day23.setSelected(false);
                    } else {
                        day23.setSelected(true);
                    }
                }

            }
        });
        day24.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day24.isSelected()) {
                        day24.setSelected(false);
                    } else {
                        day24.setSelected(true);
                    }
                }

            }
        });
        day25.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day25.isSelected()) {
                        day25.setSelected(false);
                    } else {
                        day25.setSelected(true);
                    }
                }

            }
        });
        day26.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day26.isSelected()) {
                        day26.setSelected(false);
                    } else {
                        day26.setSelected(true);
                    }
                }

            }
        });
        day27.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day27.isSelected()) {
                        day27.setSelected(false);
                    } else {
                        day27.setSelected(true);
                    }
                }

            }
        });
        day28.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day28.isSelected()) {
                        day28.setSelected(false);
                    } else {
                        day28.setSelected(true);
                    }
                }

            }
        });
        day29.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day29.isSelected()) {
                        day29.setSelected(false);
                    } else {
                        day29.setSelected(true);
                    }
                }

            }
        });
        day30.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day30.isSelected()) {
                        day30.setSelected(false);
                    } else {
                        day30.setSelected(true);
                    }
                }

            }
        });
        day31.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (day31.isSelected()) {
                        day31.setSelected(false);
                    } else {
                        day31.setSelected(true);
                    }
                }
            }
        });
    }

    /**
     * Shows dayPanel in the detail area and selects only the daily radio. The whole top section is
     * rebuilt because dayPanel may still sit directly in second from dmInit; revalidate and
     * repaint are needed after adding and removing children of a displayed container, or the old
     * layout stays on screen.
     */
    public void daySchedule() {
        second2.removeAll();
        second2.add(dayPanel, BorderLayout.CENTER);
        rbDay.setSelected(true);
        rbWeek.setSelected(false);
        rbMonth.setSelected(false);
        // Re-enables both time-mode radios for every frequency; nothing in the code shown disables
        // them.
        rbOnce.setEnabled(true);
        rbPeriod.setEnabled(true);
        second.removeAll();
        second.add(second1);
        second.add(second2);
        second.revalidate();
        second.repaint();
    }

    /**
     * Same rebuild as daySchedule but with the weekday grid; checkbox states are kept, since the
     * panels are only swapped, not recreated.
     */
    public void weekSchedule() {
        second2.removeAll();
        second2.add(weekPanel, BorderLayout.CENTER);
        rbDay.setSelected(false);
        rbMonth.setSelected(false);
        rbWeek.setSelected(true);
        rbOnce.setEnabled(true);
        rbPeriod.setEnabled(true);
        second.removeAll();
        second.add(second1);
        second.add(second2);
        second.revalidate();
        second.repaint();
    }

    /**
     * Same rebuild with the month-day grid; earlier ticks in the other panels stay as they were
     * and are simply hidden.
     */
    public void monthSchedule() {
        second2.removeAll();
        second2.add(monthPanel, BorderLayout.CENTER);
        rbWeek.setSelected(false);
        rbDay.setSelected(false);
        rbMonth.setSelected(true);
        rbOnce.setEnabled(true);
        rbPeriod.setEnabled(true);
        second.removeAll();
        second.add(second1);
        second.add(second2);
        second.revalidate();
        second.repaint();
    }

    /**
     * Click handler for the end-date radio; also restores its selection if a click toggled it off,
     * since the pair is not grouped.
     */
    class WithEndDate extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            hasEndDate(true);
        }
    }

    /**
     * Click handler for the no-end radio, the counterpart of WithEndDate.
     */
    class WithoutEndDate extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            hasEndDate(false);
        }
    }

    /**
     * The end date is made read-only rather than disabled, so it still shows its date; when flag
     * is false validateInput ignores this field and uses a fixed far-future date instead.
     */
    public void hasEndDate(boolean flag) {
        withEndDate.setSelected(flag);
        withoutEndDate.setSelected(!flag);
        endDateField.setEditable(flag);
    }

    /**
     * Clearing rbOnce first matches what onceSchedule(false) also does; the net effect is period
     * mode with the interval, unit and window fields enabled.
     */
    private void selectPeriod() {
        rbOnce.setSelected(false);
        onceSchedule(false);
    }

    /**
     * Forces once mode even if the click had toggled rbOnce off.
     */
    private void selectOnce() {
        onceSchedule(true);
    }

    /**
     * Click handler for the period radio.
     */
    class RBSchedulePeriod extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            selectPeriod();

        }
    }

    /**
     * Click handler for the once radio.
     */
    class RBScheduleOnce extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            selectOnce();
        }
    }

    /**
     * flag true enables only the single run-time field; flag false disables it and enables the
     * interval spinner, the unit box and both window fields, so exactly one of the two input sets
     * can be edited at a time.
     */
    public void onceSchedule(boolean flag) {
        rbOnce.setSelected(flag);
        rbPeriod.setSelected(!flag);
        dateTimeField.setEnabled(flag);
        freqSubInterval.setEnabled(!flag);
        startTimeField.setEnabled(!flag);
        endTimeField.setEnabled(!flag);
        cbTimeUnit.setEnabled(!flag);
    }

    /**
     * Cancel marks the result as not accepted and closes the dialog.
     */
    class action_Cancel extends DmAction {
        public action_Cancel() {
            super(bundle.getString("Common.Cancel"));
        }

        @Override
        public void actionPerformed() {
            clickOK = false;
            dispose();
        }
    }

    /**
     * OK stays open when validation fails, leaving clickOK unchanged. On success only the interval
     * for the current frequency is recomputed, so choosing daily leaves week_interval and
     * month_interval at their previous values.
     */
    class action_OK extends DmAction {
        public action_OK() {
            super(bundle.getString("Common.OK"));
        }

        @Override
        public void actionPerformed() {

            boolean flag = validateInput();
            if (!flag) return;

            clickOK = true;

            if (rbWeek.isSelected()) getWeek();
            if (rbMonth.isSelected()) getMonth();
            dispose();
        }
    }

    /**
     * Checks run in a fixed order: interval against unit, start date against end date, then start
     * time against end time in period mode. The first failure shows a localized error and returns
     * false, so only one message appears per OK press.
     */
    private boolean validateInput() {
        // 得到小时，分钟间隔
        int ss = Integer.parseInt(freqSubInterval.getValue().toString());

        // With hours selected the interval must be 0 to 23, while minutes rely on the spinner
        // limit of 1400; for example 24 hours fails, shows the frequency error and resets the
        // spinner to 1.
        if ((cbTimeUnit.getSelectedIndex() == 1) && (ss > 23)) {
            JOptionPane.showMessageDialog(frame,
                    bundle.getString("message.option.frequency"),
                    bundle.getString("message.action.error"), JOptionPane.ERROR_MESSAGE);
            freqSubInterval.setValue(new Integer(1));
            return false;
        }

        // These clock values are only placeholders; each is replaced below by the static valueOf
        // applied to the field text.
        java.sql.Date startDate = new java.sql.Date(System.currentTimeMillis());
        java.sql.Date endDate = new java.sql.Date(System.currentTimeMillis());
        java.sql.Time startTime, endTime;
        startTime = new java.sql.Time(System.currentTimeMillis());
        endTime = new java.sql.Time(System.currentTimeMillis());

        // The raw field text is parsed, not the committed value, so an edit that is still pending
        // is what gets checked; valueOf throws IllegalArgumentException for text not in
        // year-month-day form, and nothing here catches it.
        startDate = startDate.valueOf(startDateField.getText());
        // With no end date selected a fixed far-future date stands in, so the date-order check
        // passes for any ordinary start date.
        if (withEndDate.isSelected()) endDate = endDate.valueOf(endDateField.getText());
        else endDate = endDate.valueOf("9999-12-31");
        // Both times are parsed in either mode, so malformed time text throws even in once mode,
        // though the values are compared only in period mode.
        startTime = startTime.valueOf(startTimeField.getText());
        endTime = endTime.valueOf(endTimeField.getText());

        // 判断起始日期是否小于结束日期
        if (CompareDate(startDate, endDate) > 0) {
            JOptionPane.showMessageDialog(frame,
                    bundle.getString("message.date.start"),
                    bundle.getString("message.action.error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Only a strictly later start is rejected: equal start and end times compare as 0 and
        // pass, and the check is skipped entirely in once mode.
        if (rbPeriod.isSelected() && CompareTime(startTime, endTime) > 0) {
            JOptionPane.showMessageDialog(frame,
                    bundle.getString("message.time.start"),
                    bundle.getString("message.action.error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Compares two dates at day granularity and returns -1, 0 or 1. Both millisecond values are
     * shifted by the same BASE_NUM and truncated to whole 86400000 ms days, so two instants in the
     * same day bucket compare equal. For example, midnights two days apart give bucket numbers
     * differing by 2, and the later one as date1 returns 1.
     */
    public static int CompareDate(java.sql.Date date1, java.sql.Date date2) {
        long splusl = date1.getTime() - BASE_NUM;
        long slusl = date2.getTime() - BASE_NUM;

        long splusls = splusl / 86400000;// 由毫秒变成天
        long sluslm = slusl / 86400000;// 由毫秒变成天

        // Only the sign of the day difference is used; its size is discarded by the branches
        // below.
        long N = splusls - sluslm;// 看看两个时间差多少天

        int nRet = 0;
        if (N > 0) nRet = 1;
        else if (N < 0) nRet = -1;
        else if (N == 0) nRet = 0;
        return nRet;
    }

    /**
     * Compares only the time of day of two values, returning -1, 0 or 1; each is copied into its
     * own calendar and moved onto the same date, so whatever date the Time carried cannot affect
     * the result.
     */
    public static int CompareTime(java.sql.Time time1, java.sql.Time time2) {
        GregorianCalendar gcal = new GregorianCalendar();
        gcal.setTime(time1);
        GregorianCalendar gcalr = new GregorianCalendar();
        gcalr.setTime(time2);

        // Calendar months count from 0, so month 1 is February; any fixed date works here as long
        // as both calendars get the same one, since set keeps the hour, minute and second.
        gcal.set(2000, 1, 1);
        gcalr.set(2000, 1, 1);

        // Division by 1000 compares whole seconds; for example 08:00:00 against 07:59:59 differs
        // by 1 and returns 1.
        long time_1 = gcal.getTimeInMillis() / 1000;
        long time_2 = gcalr.getTimeInMillis() / 1000;

        long n = time_1 - time_2;// 看看两个时间差多少秒
        int nRet = 0;
        if (n > 0) nRet = 1;
        else if (n < 0) nRet = -1;
        else if (n == 0) nRet = 0;
        return nRet;
    }

    /**
     * Decodes week_interval one decimal digit at a time from Monday in the units digit. For
     * example 101: units 1 ticks Monday, after /10 the digit 0 skips Tuesday, after another /10
     * the digit 1 ticks Wednesday. Boxes are only ever selected, never cleared, so earlier ticks
     * survive a call; any digit other than 1 counts as unselected.
     */
    public void setWeek() {
        int t;
        t = week_interval;
        if (t % 10 == 1) monday.setSelected(true);
        t /= 10;
        if (t % 10 == 1) tuesday.setSelected(true);
        t /= 10;
        if (t % 10 == 1) wednesday.setSelected(true);
        t /= 10;
        if (t % 10 == 1) thursday.setSelected(true);
        t /= 10;
        if (t % 10 == 1) friday.setSelected(true);
        t /= 10;
        if (t % 10 == 1) saturday.setSelected(true);
        t /= 10;
        if (t % 10 == 1) sunday.setSelected(true);
    }

    /**
     * Decodes month_interval bit by bit from day 1 upward; for example 5 is binary 101, ticking
     * days 1 and 3. As with setWeek it only selects boxes and never clears them, and values
     * written by getMonth are never negative, so the remainder test sees only 0 or 1.
     */
    public void setMonth() {
        int t;
        t = month_interval;
        if (t % 2 == 1) day1.setSelected(true);
        t /= 2;
        if (t % 2 == 1) day2.setSelected(true);
        t /= 2;
        if (t % 2 == 1) day3.setSelected(true);
        t /= 2;
        if (t % 2 == 1) day4.setSelected(true);
        t /= 2;
        if (t % 2 == 1) day5.setSelected(true);
        t /= 2;
        if (t % 2 == 1) day6.setSelected(true);
        t /= 2;
        if (t % 2 == 1) day7.setSelected(true);
        t /= 2;
        if (t % 2 == 1) day8.setSelected(true);
        t /= 2;
        if (t % 2 == 1) day9.setSelected(true);
        t /= 2;
        if (t % 2 == 1) day10.setSelected(true);
        t /= 2;
        if (t % 2 == 1) day11.setSelected(true);
        t /= 2;
        if (t % 2 == 1) day12.setSelected(true);
        t /= 2;
        if (t % 2 == 1) day13.setSelected(true);
        t /= 2;
        if (t % 2 == 1) day14.setSelected(true);
        t /= 2;
        if (t % 2 == 1) day15.setSelected(true);
        t /= 2;
        if (t % 2 == 1) day16.setSelected(true);
        t /= 2;
        if (t % 2 == 1) day17.setSelected(true);
        t /= 2;
        if (t % 2 == 1) day18.setSelected(true);
        t /= 2;
        if (t % 2 == 1) day19.setSelected(true);
        t /= 2;
        if (t % 2 == 1) day20.setSelected(true);
        t /= 2;
        if (t % 2 == 1) day21.setSelected(true);
        t /= 2;
        if (t % 2 == 1) day22.setSelected(true);
        t /= 2;
        if (t % 2 == 1) day23.setSelected(true);
        t /= 2;
        if (t % 2 == 1) day24.setSelected(true);
        t /= 2;
        if (t % 2 == 1) day25.setSelected(true);
        t /= 2;
        if (t % 2 == 1) day26.setSelected(true);
        t /= 2;
        if (t % 2 == 1) day27.setSelected(true);
        t /= 2;
        if (t % 2 == 1) day28.setSelected(true);
        t /= 2;
        if (t % 2 == 1) day29.setSelected(true);
        t /= 2;
        if (t % 2 == 1) day30.setSelected(true);
        t /= 2;
        if (t % 2 == 1) day31.setSelected(true);
    }

    /**
     * Packs the seven weekday boxes into decimal digits, Monday lowest; all seven selected gives
     * 1111111, well inside the int range.
     */
    public void getWeek() {
        int t;
        t = 0;
        if (monday.isSelected()) t += 1;
        if (tuesday.isSelected()) t += 10;
        if (wednesday.isSelected()) t += 100;
        if (thursday.isSelected()) t += 1000;
        if (friday.isSelected()) t += 10000;
        if (saturday.isSelected()) t += 100000;
        if (sunday.isSelected()) t += 1000000;
        week_interval = t;
    }

    /**
     * Packs the 31 day boxes into bits, day n at 2 to the power n-1. Math.pow returns a double and
     * the compound += narrows each sum back to int; powers of two up to 2 to the 30 are exact in
     * double, so nothing is lost, and all 31 boxes give 2147483647, exactly Integer.MAX_VALUE,
     * without overflow.
     */
    public void getMonth() {

        int t = 0;
        if (day1.isSelected()) t += 1;
        if (day2.isSelected()) t += Math.pow(2, 1);
        if (day3.isSelected()) t += Math.pow(2, 2);
        if (day4.isSelected()) t += Math.pow(2, 3);
        if (day5.isSelected()) t += Math.pow(2, 4);
        if (day6.isSelected()) t += Math.pow(2, 5);
        if (day7.isSelected()) t += Math.pow(2, 6);
        if (day8.isSelected()) t += Math.pow(2, 7);
        if (day9.isSelected()) t += Math.pow(2, 8);
        if (day10.isSelected()) t += Math.pow(2, 9);
        if (day11.isSelected()) t += Math.pow(2, 10);
        if (day12.isSelected()) t += Math.pow(2, 11);
        if (day13.isSelected()) t += Math.pow(2, 12);
        if (day14.isSelected()) t += Math.pow(2, 13);
        if (day15.isSelected()) t += Math.pow(2, 14);
        if (day16.isSelected()) t += Math.pow(2, 15);
        if (day17.isSelected()) t += Math.pow(2, 16);
        if (day18.isSelected()) t += Math.pow(2, 17);
        if (day19.isSelected()) t += Math.pow(2, 18);
        if (day20.isSelected()) t += Math.pow(2, 19);
        if (day21.isSelected()) t += Math.pow(2, 20);
        if (day22.isSelected()) t += Math.pow(2, 21);
        if (day23.isSelected()) t += Math.pow(2, 22);
        if (day24.isSelected()) t += Math.pow(2, 23);
        if (day25.isSelected()) t += Math.pow(2, 24);
        if (day26.isSelected()) t += Math.pow(2, 25);
        if (day27.isSelected()) t += Math.pow(2, 26);
        if (day28.isSelected()) t += Math.pow(2, 27);
        if (day29.isSelected()) t += Math.pow(2, 28);
        if (day30.isSelected()) t += Math.pow(2, 29);
        if (day31.isSelected()) t += Math.pow(2, 30);

        month_interval = t;
    }

    /**
     * Standalone launch for trying the dialog: builds it with a null owner, packs it and shows it;
     * nothing reads the result afterwards.
     */
    public static void main(String[] args) {
        Periodicity period = new Periodicity(null);
        period.pack();
        period.setVisible(true);
    }
}
