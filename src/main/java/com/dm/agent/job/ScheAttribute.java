/*
 * Builds a dialog that collects a job schedule's name, enabled flag and timing into the public
 * JobscheduleInfo field schedule. It sets clickOK to true only when OK passes validation. The
 * timing is either one-time, read from a single date-time field when OK is pressed, or periodic,
 * written by editPeriod from a Periodicity dialog opened through the Modify button or Enter on it.
 * The once and period radio buttons, through their action adapters and key listeners, all end in
 * onceScheduleClick, which enables the controls of the chosen mode. A schedule with a positive
 * schedule_id makes editPeriod seed the Periodicity dialog from its stored values.
 */
package com.dm.agent.job;

import com.dm.agent.base.DmAction;
import com.dm.agent.base.DmDialog;
import com.dm.agent.object.JobscheduleInfo;
import com.dm.agent.util.HelpConstant;
import com.dm.agent.util.Tools;
import com.dm.agent.util.WindowCenter;
import com.dm.jmanager.Constant;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.DateFormatter;

//-----------------------------------------------------------------------------

public class ScheAttribute extends DmDialog {
    /**
     * Localized strings for every title, label, button and message, taken from Constant.res when
     * each dialog instance is created.
     */
    private ResourceBundle bundle = Constant.res;
    /**
     * Result of the dialog. OK copies the name and enabled flag into it, plus the timing in
     * one-time mode; editPeriod writes periodic timing into it as soon as the Periodicity dialog
     * is confirmed, so those values stay even if this dialog is then cancelled.
     */
    public JobscheduleInfo schedule = new JobscheduleInfo();
    public JTextField txtScheduleName;
    public JTextArea txtMessage;
    public JCheckBox cbScheduleEnable;
    public JRadioButton onceRadioButton, periodRadioButton;

    /**
     * Holds the one-time run moment as text; OK parses that text with Timestamp.valueOf, so the
     * formatter pattern below and that parser must stay compatible.
     */
    public JFormattedTextField dateTimeField;

    public JButton editBtn;

    /**
     * Stays false unless OK completes; Cancel sets it false and Escape closes without touching it.
     */
    public boolean clickOK = false;

    /**
     * This dialog itself, used as parent for message boxes and the Periodicity dialog. Field
     * initializers run after the super call and before the constructor body, so it is already set
     * when dmInit runs.
     */
    DmDialog frame = this;
//-----------------------------------------------------------------------------

    public ScheAttribute() {
        try {
            // A failure while building the controls is only printed, so the dialog can come back
            // partly built.
            dmInit();
        } catch (Exception ex) {
            Tools.println(ex.getMessage());
        }
    }
//-----------------------------------------------------------------------------

    public ScheAttribute(JFrame frm) {

        super(frm);
        try {
            dmInit();
            // Registers the help topic on the root pane; the no-argument constructor does not do
            // this.
            HelpConstant.setHelpIDString(frame.getRootPane(), "dm.agent.JOB_SCHEDULE");
        } catch (Exception ex) {
            Tools.println(ex.getMessage());
        }
    }
//-----------------------------------------------------------------------------

    public ScheAttribute(JDialog frm) {

        super(frm);
        try {
            dmInit();
            HelpConstant.setHelpIDString(frame.getRootPane(), "dm.agent.JOB_SCHEDULE");

        } catch (Exception ex) {
            Tools.println(ex.getMessage());
        }
    }

    public ScheAttribute(DmDialog frm) {
        super(frm);
        try {
            dmInit();
            HelpConstant.setHelpIDString(frame.getRootPane(), "dm.agent.JOB_SCHEDULE");
        } catch (Exception ex) {
            Tools.println(ex.getMessage());
        }
    }
//-----------------------------------------------------------------------------

    public void dmInit() throws Exception {
        setTitle(bundle.getString("Common.attrib"));

        setResizable(false);

        JPanel contentPane = (JPanel) super.getContentPane();
        GridBagLayout gridbag = new GridBagLayout();
        // Fixes four rows at 40 pixels each: name, one-time, period, and the row below it where
        // the Modify button sits.
        int[] height = {40, 40, 40, 40};

        gridbag.rowHeights = height;

        contentPane.setLayout(gridbag);
        GridBagConstraints c1 = new GridBagConstraints();

        Insets bagInsert = new Insets(5, 10, 5, 10);

        //Panel---------------------------------------------------------------------
        c1.gridx = 0;
        c1.gridy = 0;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.insets = bagInsert;
        c1.anchor = GridBagConstraints.WEST;

        JLabel lbName = new JLabel(bundle.getString("label.scheduler.name"));
        gridbag.setConstraints(lbName, c1);
        contentPane.add(lbName);

        c1.gridx = 1;
        c1.gridy = 0;
        c1.gridwidth = 3;
        c1.gridheight = 1;
        c1.anchor = GridBagConstraints.NORTHWEST;
        // fill stays BOTH on c1 from here on, so the enable checkbox placed next also fills its
        // cell.
        c1.fill = GridBagConstraints.BOTH;
        txtScheduleName = new JTextField(25);
        gridbag.setConstraints(txtScheduleName, c1);
        contentPane.add(txtScheduleName);

        c1.gridx = 4;
        c1.gridy = 0;
        c1.gridwidth = 1;
        c1.gridheight = 1;
        c1.anchor = GridBagConstraints.NORTHWEST;
        cbScheduleEnable = new JCheckBox(bundle.getString("CheckBox.text.enable"));
        // New schedules start enabled.
        cbScheduleEnable.setSelected(true);
        gridbag.setConstraints(cbScheduleEnable, c1);
        contentPane.add(cbScheduleEnable);

        //RadioButton1-------------------------------------------------------
        GridBagConstraints c2 = new GridBagConstraints();
        c2.gridx = 0;
        c2.gridy = 1;
        c2.gridwidth = 1;
        c2.gridheight = 1;
        c2.anchor = GridBagConstraints.NORTHWEST;

        c2.insets = bagInsert;
        onceRadioButton = new JRadioButton(bundle.getString("button.radio.onceSche"));
        // One-time mode is the starting state. The two radio buttons share no ButtonGroup, so
        // selectOnce, selectPeriod and onceScheduleClick keep them exclusive by hand.
        onceRadioButton.setSelected(true);
        onceRadioButton.addActionListener(new onceRadioButtonAdapter(this));
        gridbag.setConstraints(onceRadioButton, c2);
        contentPane.add(onceRadioButton);

        c2.gridx = 2;
        c2.gridy = 1;
        c2.gridwidth = 1;
        c2.gridheight = 1;
        c2.anchor = GridBagConstraints.EAST;
        JLabel rbDate = new JLabel(bundle.getString("label.time.text"));
        gridbag.setConstraints(rbDate, c2);
        contentPane.add(rbDate);

        c2.gridx = 3;
        c2.gridy = 1;
        c2.gridwidth = 1;
        c2.gridheight = 1;
        c2.anchor = GridBagConstraints.EAST;
        c2.fill = GridBagConstraints.BOTH;

        // Year-month-day then 24-hour time with seconds, the same text layout that
        // Timestamp.valueOf accepts in OK.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormatter df = new DateFormatter(format);

        dateTimeField = new JFormattedTextField(df);
        // A java.sql.Date still carries the full current millisecond value, so the field shows
        // today's date and the current time of day.
        dateTimeField.setValue(new Date(System.currentTimeMillis()));

        gridbag.setConstraints(dateTimeField, c2);
        contentPane.add(dateTimeField);

        //RadioButton2------------------------------------------------------------
        GridBagConstraints c3 = new GridBagConstraints();
        c3.gridx = 0;
        c3.gridy = 2;
        c3.gridwidth = 1;
        c3.gridheight = 1;
        c3.anchor = GridBagConstraints.NORTHWEST;
        c3.insets = bagInsert;
        periodRadioButton = new JRadioButton(bundle.getString("button.radio.period"));
        periodRadioButton.setSelected(false);
        periodRadioButton.addActionListener(new periodRadioButtonAdapter(this));
        gridbag.setConstraints(periodRadioButton, c3);
        contentPane.add(periodRadioButton);

        //TextArea-------------------------------------------------------------
        c3.gridx = 1;
        c3.gridy = 2;
        c3.gridwidth = 3;
        // The read-only summary spans columns 1 to 3 and rows 2 to 4, and its weightx of 1 makes
        // it take any extra width.
        c3.gridheight = 3;
        c3.anchor = GridBagConstraints.EAST;
        c3.fill = GridBagConstraints.BOTH;
        c3.weightx = 1.0D;

        txtMessage = new JTextArea(3, 20);
        // Only editPeriod writes this text, with a summary for the weekly, monthly or daily
        // frequency chosen.
        txtMessage.setEditable(false);
        JScrollPane scroll = new JScrollPane(txtMessage);
        gridbag.setConstraints(scroll, c3);
        contentPane.add(scroll);

        //Button---------------------------------------------------------------
        c3.gridx = 4;
        c3.gridy = 3;
        c3.gridwidth = 1;
        c3.gridheight = 1;
        c3.anchor = GridBagConstraints.NORTHWEST;
        c3.fill = GridBagConstraints.BOTH;
        // c3 is reused from the text area, so weightx must go back to 0 or the button would share
        // the extra width.
        c3.weightx = 0.0D;
        editBtn = new JButton(bundle.getString("Common.modify"));
        // Disabled to match the one-time mode selected above.
        editBtn.setEnabled(false);
        editBtn.addActionListener(new EditingPeriod());
        gridbag.setConstraints(editBtn, c3);
        contentPane.add(editBtn);

        addAction(new action_OK());
        addAction(new action_Cancel());

        setHelpID("dm.agent.JOB_SCHEDULE");

        // Sizes the dialog to its components, so it must come after every add.
        pack();
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        periodRadioButton.setNextFocusableComponent(editBtn);

        //Key板的监听-----------------------------------------------------------------
        txtScheduleName.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == e.VK_ESCAPE) {

                    dispose();
                }
            }
        });

        cbScheduleEnable.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {

                if (e.getKeyCode() == e.VK_ESCAPE) {

                    dispose();

                } else if (e.getKeyCode() == e.VK_ENTER) {
                    // Enter toggles the checkbox, as a mouse click would.
                    if (cbScheduleEnable.isSelected()) {
                        cbScheduleEnable.setSelected(false);
                    } else {
                        cbScheduleEnable.setSelected(true);
                    }
                }
            }
        });

        periodRadioButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {

                if (e.getKeyCode() == e.VK_ESCAPE) {

                    dispose();

                } else if (e.getKeyCode() == e.VK_ENTER) {
                    // Enter picks the periodic mode, the same path as clicking the button.
                    selectPeriod();
                }
            }
        });

        onceRadioButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {

                if (e.getKeyCode() == e.VK_ESCAPE) {

                    dispose();

                } else if (e.getKeyCode() == e.VK_ENTER) {
                    selectOnce();
                }
            }
        });

        dateTimeField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == e.VK_ESCAPE) {

                    dispose();

                }
            }
        });

        editBtn.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {

                if (e.getKeyCode() == e.VK_ESCAPE) {

                    dispose();

                } else if (e.getKeyCode() == e.VK_ENTER) {
                    // Enter on Modify opens the Periodicity dialog, like clicking it.
                    editPeriod();
                }
            }
        });
    }

    /**
     * Opens a Periodicity dialog and seeds it from schedule when schedule_id is positive. After a
     * confirmed close, it writes the chosen dates, times and frequency back into schedule and a
     * summary into txtMessage. Codes used: freq_subday_type 0 or 1 means one run a day, while 4
     * and 8 map to the time-unit combo's indexes 0 and 1; freq_type 4, 8 and 16 are daily, weekly
     * and monthly.
     */
    private void editPeriod() {
        Periodicity period = new Periodicity(frame);

        // A zero or negative id counts as a new schedule, so the Periodicity dialog keeps its own
        // defaults.
        if (schedule.schedule_id > 0) {
            period.startDateField.setText(schedule.active_start_date.toString());
            String ss = schedule.active_end_date.toString();
            // 9999-12-31 is what a confirmed edit stores when no end date is chosen, so it turns
            // the end-date option off; java.sql.Date prints as yyyy-mm-dd, which makes the text
            // comparison work.
            if (ss.equalsIgnoreCase("9999-12-31")) {
                period.hasEndDate(false);
            } else {
                period.hasEndDate(true);
                period.endDateField.setText(schedule.active_end_date.toString());
            }
            // Type 0 is what OK writes for a one-time schedule, which has no daily time to
            // restore; type 1 comes from a once-a-day period and puts its time back into the
            // field.
            if (schedule.freq_subday_type == 0) {
                period.onceSchedule(true);
            } else if (schedule.freq_subday_type == 1) {
                period.onceSchedule(true);
                // String.valueOf of a Time gives hh:mm:ss text.
                period.dateTimeField.setText(String.valueOf(schedule.active_start_time));

            } else {
                period.onceSchedule(false);
                period.freqSubInterval.setValue(new Integer(schedule.freq_subday_interval));
                period.startTimeField.setText(schedule.active_start_time.toString());
                period.endTimeField.setText(schedule.active_end_time.toString());
                if (schedule.freq_subday_type == 8) {
                    period.cbTimeUnit.setSelectedIndex(1);

                }
                if (schedule.freq_subday_type == 4) {
                    period.cbTimeUnit.setSelectedIndex(0);
                }
            }
            if (schedule.freq_type == 8) {
                // The interval is stored on the Periodicity dialog before weekSchedule and setWeek
                // are called; the monthly branch keeps the same order.
                period.week_interval = schedule.freq_interval;
                period.weekSchedule();
                period.setWeek();

            }
            if (schedule.freq_type == 16) {
                period.month_interval = schedule.freq_interval;
                period.monthSchedule();
                period.setMonth();
            }
            if (schedule.freq_type == 4) {
                period.daySchedule();
                period.freqInterval.setValue(new Integer(schedule.freq_interval));
            }
        }
        WindowCenter.centerWindow(period);
        // clickOK is read right after show, so this depends on show returning only once the
        // Periodicity dialog has closed.
        period.show();

        if (period.clickOK) {
            Date startDate = new Date(System.currentTimeMillis());
            Date endDate = new Date(System.currentTimeMillis());

            Time onceStartTime = new Time(System.currentTimeMillis());
            Time startTime = new Time(System.currentTimeMillis());
            Time endTime = new Time(System.currentTimeMillis());

            // Date.valueOf and Time.valueOf throw IllegalArgumentException on text not shaped like
            // yyyy-mm-dd or hh:mm:ss. All three time fields are parsed whatever mode is chosen, so
            // each must hold valid text.
            startDate = (Date.valueOf(period.startDateField.getText()));
            if (period.withEndDate.isSelected()) {
                endDate = (Date.valueOf(period.endDateField.getText()));

            } else {
                // No end date is stored as 9999-12-31, the value the seeding step above tests for.
                endDate = Date.valueOf("9999-12-31");
            }

            onceStartTime = (Time.valueOf(period.dateTimeField.getText()));
            startTime = (Time.valueOf(period.startTimeField.getText()));
            endTime = (Time.valueOf(period.endTimeField.getText()));

            schedule.active_start_date = startDate;
            schedule.active_end_date = endDate;

            // A once-a-day run stores one time as both start and end, for example 08:00:00 for
            // each, with subday interval 0.
            if (period.rbOnce.isSelected()) {
                schedule.freq_subday_type = 1;
                schedule.active_start_time = onceStartTime;
                schedule.active_end_time = onceStartTime;

                schedule.freq_subday_interval = 0;

            } else if (period.rbPeriod.isSelected()) {
                // Index 0 gives type 4 and index 1 gives type 8; any other index keeps the earlier
                // type.
                if (period.cbTimeUnit.getSelectedIndex() == 0) {
                    schedule.freq_subday_type = 4;
                } else if (period.cbTimeUnit.getSelectedIndex() == 1) {
                    schedule.freq_subday_type = 8;
                }
                // The value is parsed from its text form, so it must print as a plain integer or
                // parseInt throws NumberFormatException.
                schedule.freq_subday_interval = Integer.parseInt(period.freqSubInterval.getValue().toString());
                schedule.active_start_time = startTime;
                schedule.active_end_time = endTime;
            }

            // The first selected frequency sets freq_type and returns. If none is selected,
            // freq_type, freq_interval and the summary keep their earlier values.
            if (period.rbWeek.isSelected()) {
                schedule.freq_type = 8;
                schedule.freq_interval = period.week_interval;
                txtMessage.setText(bundle.getString("message.schedule.everyweek"));
                return;
            }
            if (period.rbMonth.isSelected()) {
                schedule.freq_type = 16;
                schedule.freq_interval = period.month_interval;
                txtMessage.setText(bundle.getString("message.schedule.everyMonth"));
                return;
            }
            if (period.rbDay.isSelected()) {
                schedule.freq_interval = Integer.parseInt(period.freqInterval.getValue().toString());
                schedule.freq_type = 4;
                txtMessage.setText(bundle.getString("message.schedule.everyday"));
                return;
            }

        }
    }

    /**
     * Action behind the Modify button's click; the Enter key on that button reaches editPeriod
     * through its own key listener.
     */
    class EditingPeriod extends AbstractAction {
        EditingPeriod() {
        }

        public void actionPerformed(ActionEvent e) {

            editPeriod();
        }
    }

    //periodRadioButton Listener-------------------------------------------------
    private class periodRadioButtonAdapter implements java.awt.event.ActionListener {

        /**
         * Dialog whose mode the radio button switches.
         */
        ScheAttribute adaptee;

        periodRadioButtonAdapter(ScheAttribute adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.selectPeriod();
        }
    }

    //onceRadioButton Listener---------------------------------------------------
    private class onceRadioButtonAdapter implements ActionListener {
        ScheAttribute adaptee;

        onceRadioButtonAdapter(ScheAttribute adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.selectOnce();
        }
    }

    //periodRadioButton Action-----------------------------------------
    private void selectPeriod() {
        // Ends with period selected, once cleared, the date-time field disabled and both Modify
        // and the summary enabled.
        periodRadioButton.setSelected(true);
        onceRadioButton.setSelected(false);
        onceScheduleClick(false);
    }

    //onceRadioButton Action-------------------------------------------------------
    private void selectOnce() {
        onceRadioButton.setSelected(true);
        periodRadioButton.setSelected(false);
        onceScheduleClick(true);
    }

    //switch between the one-time and the periodic schedule controls
    public void onceScheduleClick(boolean flag) {
        // flag true means one-time: the date-time field is enabled, while Modify and the summary
        // are disabled; false reverses each of these.
        onceRadioButton.setSelected(flag);
        periodRadioButton.setSelected(!flag);
        dateTimeField.setEnabled(flag);
        editBtn.setEnabled(!flag);
        txtMessage.setEnabled(!flag);

    }


//Button Action---------------------------------------------------------------

    class action_OK extends DmAction {
        public action_OK() {
            super(bundle.getString("Common.OK"));
        }

        /**
         * Checks the name, then copies the form into schedule; every failed check shows a message
         * and returns with the dialog still open and clickOK unchanged.
         */
        public void actionPerformed() {
            // A name passes with 1 to 128 characters. At 129 characters, for example, the limit
            // message is shown with 128 filled into its placeholder.
            if (txtScheduleName.getText().length() < 1) {
                JOptionPane.showMessageDialog(frame, bundle.getString("message.schedule.noName"),
                        bundle.getString("message.action.error"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (txtScheduleName.getText().length() > 128) {
                Object[] os = new Object[1];

                os[0] = new String();
                os[0] = String.valueOf(128);
                Object[] args = os;
                MessageFormat form = new MessageFormat(bundle.getString("message.name.limit"));
                JOptionPane.showMessageDialog(frame,
                        form.format(args),
                        bundle.getString("message.action.error"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Periodic mode needs active_start_date already set, which a confirmed editPeriod or a
            // preloaded schedule provides.
            if (periodRadioButton.isSelected() == true) {
                if (schedule.active_start_date == null) {
                    JOptionPane.showMessageDialog(frame, bundle.getString("message.schedule.parameter"),
                            bundle.getString("message.action.warning"),
                            JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
            }
            schedule.name = txtScheduleName.getText();
            if (cbScheduleEnable.isSelected()) {
                schedule.enabled = 1;
            } else {
                schedule.enabled = 0;
            }
            // The creation time is reset to now on every OK, also for a preloaded schedule.
            schedule.date_created = new Timestamp(System.currentTimeMillis());

            // In periodic mode the timing fields keep what editPeriod stored; only one-time mode
            // fills them here.
            if (onceRadioButton.isSelected() == true) {
                schedule.freq_type = 1;

                Timestamp temp = new Timestamp(System.currentTimeMillis());
                // Timestamp.valueOf throws IllegalArgumentException unless the text reads as
                // yyyy-mm-dd hh:mm:ss with optional fractional seconds, the layout the field's
                // formatter produces.
                temp = (Timestamp.valueOf(dateTimeField.getText()));
                // Date and Time are built from the same millisecond value, so start and end date
                // and time all name the one run moment.
                Date startDate = new Date(temp.getTime());
                Time startTime = new Time(temp.getTime());
                schedule.active_start_date = startDate;
                schedule.active_start_time = startTime;
                schedule.active_end_date = startDate;
                schedule.active_end_time = startTime;
                schedule.freq_interval = 0;
                schedule.freq_subday_interval = 0;
                // Subday type 0 is what editPeriod later reads back as a single run with no daily
                // time to restore.
                schedule.freq_subday_type = 0;
            }

            clickOK = true;
            dispose();
        }
    }

    class action_Cancel extends DmAction {
        public action_Cancel() {
            super(bundle.getString("Common.Cancel"));
        }

        public void actionPerformed() {
            // Only closes the dialog; anything editPeriod already wrote into schedule is not
            // undone.
            clickOK = false;
            dispose();
        }
    }

    /**
     * Shows a dialog with no owner and no help topic on its root pane.
     */
    public static void main(String[] args) {
        ScheAttribute schedule = new ScheAttribute();
        schedule.pack();
        schedule.setVisible(true);
    }
}
