/*
 * A Swing panel that shows the batch history of one job, read from the agent through Client, as a
 * table with a message text area and Refresh and Clear All buttons beneath it. The constructor
 * builds the layout in dmInit and then fills jobHistory through loadHistory. The same Vector
 * handed to HistoryTableModel is filled and emptied in place, and each later change is followed by
 * fireTableDataChanged so the table picks it up. Clicking a row copies that record's message into
 * the text area. Pressing Escape in either button, the table or the text area disposes the
 * JobPanel's dialog when it has one.
 */
package com.dm.jmanager.panel;

import com.dm.agent.job.Client;
import com.dm.agent.object.JobbaseInfo;
import com.dm.agent.object.JobhistoryInfo;
import com.dm.agent.tablemodel.HistoryTableModel;
import com.dm.agent.util.Tools;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.cfg.HelpConstant;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

/**
 * This class displays the JManager Agent Batch Job History of a job.
 * 1. refreshHistory()
 * 2. clearHistory()
 */

public class JobHistoryPanel extends JPanel {
    private ResourceBundle bundle = Constant.res;
    /**
     * Records for the table, with initial capacity 10 growing by 5. This class empties and refills
     * this instance rather than reassigning it, because the table model was built on it.
     */
    public Vector jobHistory = new Vector(10, 5);
    public JobbaseInfo job = null;
    private JobPanel jobPanel = null;
    /**
     * Built at field initialisation, so the model and table exist before the constructor body runs
     * dmInit.
     */
    private HistoryTableModel historyModel = new HistoryTableModel(jobHistory);
    private JTable historyTable = new JTable(historyModel);
    private JScrollPane historyScrollPane = new JScrollPane(historyTable);
    private JPanel textPanel = new JPanel(new BorderLayout());
    private JTextArea messageArea = new JTextArea(5, 25);
    private JScrollPane messageScrollPane = new JScrollPane(messageArea);
    private JPanel northPanel = new JPanel();
    private JPanel eastPanel = new JPanel();
    private JPanel westPanel = new JPanel();
    private JPanel southPanel = new JPanel();
    private JPanel contentPanel = new JPanel(new BorderLayout());
    private JPanel borderPanel = new JPanel(new BorderLayout());
    private JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private JButton refreshButton = new JButton();
    private JButton clearButton = new JButton();

    /**
     * Any exception during setup is only printed, so a failure in dmInit leaves a partly built
     * panel and skips loadHistory and the help ID.
     */
    public JobHistoryPanel(JobbaseInfo jobBase, JobPanel panel) {
        job = jobBase;
        jobPanel = panel;
        try {
            dmInit();
            loadHistory();
            HelpConstant.setHelpIDString(this, "JOB_HISTORY");
        }
        catch (Exception es) {
            Tools.println(es.getMessage());
        }
    }

    public void dmInit() {
        this.setLayout(new BorderLayout());
        this.add(northPanel, BorderLayout.NORTH);
        this.add(eastPanel, BorderLayout.EAST);
        this.add(westPanel, BorderLayout.WEST);
        this.add(southPanel, BorderLayout.SOUTH);
        this.add(contentPanel, BorderLayout.CENTER);
        historyTable.setPreferredScrollableViewportSize(new Dimension(600, 250));
        // The widths are relative weights for the first four columns. getColumn throws if the
        // model has fewer columns, which the constructor's catch would swallow.
        historyTable.getColumnModel().getColumn(0).setPreferredWidth(20);
        historyTable.getColumnModel().getColumn(1).setPreferredWidth(50);
        historyTable.getColumnModel().getColumn(2).setPreferredWidth(150);
        historyTable.getColumnModel().getColumn(3).setPreferredWidth(50);
        // Single selection keeps getSelectedRow meaningful as the one row whose message is shown.
        historyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        historyTable.addMouseListener(new Table_mouseAdapter());
        refreshButton.setText(bundle.getString("message.action.Refresh"));
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refreshHistory();
            }
        });
        clearButton.setText(bundle.getString("string.clear.all"));
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clearHistory();
            }
        });
        buttonPanel.add(refreshButton);
        buttonPanel.add(clearButton);
        textPanel.add(messageScrollPane, BorderLayout.CENTER);
        // With the history pane in NORTH at a preferred height of 180, the message area in CENTER
        // takes whatever height remains.
        historyScrollPane.setPreferredSize(new Dimension(500, 180));
        contentPanel.add(historyScrollPane, BorderLayout.NORTH);
        contentPanel.add(textPanel, BorderLayout.CENTER);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        refreshButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Escape closes the owning dialog only when
                // jobPanel has one, and Enter runs the same action as clicking the button.
                if (jobPanel.getDialog() != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    jobPanel.getDialog().dispose();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    refreshHistory();
                }
            }
        });
        clearButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (jobPanel.getDialog() != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    jobPanel.getDialog().dispose();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    clearHistory();
                }
            }
        });
        historyTable.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (jobPanel.getDialog() != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    jobPanel.getDialog().dispose();
                }
            }
        });
        messageArea.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (jobPanel.getDialog() != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    jobPanel.getDialog().dispose();
                }
            }
        });
    }

    /**
     * Reloads the job history from the agent and refreshes the table.
     */
    private void refreshHistory() {
        // Emptying first makes the select replace the old rows instead of appending to them.
        if (jobHistory != null)
           jobHistory.removeAllElements();
	    StringBuffer result = new StringBuffer();
        int flag = Client.jobHistorySelect(job, jobHistory, result);
        // A flag of zero or less is treated as failure, and the agent's text in result is appended
        // to the localized error. The table is still refreshed below, so after a failure it shows
        // whatever the select left in the now-cleared vector.
        if (flag <= 0) {
            JOptionPane.showMessageDialog(
                    BasicAction.mainFrame,
                    bundle.getString("error.JobHistory.query") + result.toString(),
                    bundle.getString("Common.error"),
                    JOptionPane.ERROR_MESSAGE);
        }
        historyModel.fireTableDataChanged();
    }

    /**
     * Deletes the job history on the agent and clears the local view.
     */
    private void clearHistory() {
        // With no rows loaded, nothing is sent to the agent and nothing changes.
        if (jobHistory != null && jobHistory.size() > 0) {
            // The first record stands for the whole history in the delete request. On failure the
            // agent's text in result is shown and the local view is kept.
            JobhistoryInfo jobh = (JobhistoryInfo) jobHistory.elementAt(0);
            StringBuffer result = new StringBuffer();
            int flag = Client.jobHistoryDelete(jobh, result);
            if (flag <= 0) {
                JOptionPane.showMessageDialog(
                        BasicAction.mainFrame,
                        result.toString(),
                        bundle.getString("Common.error"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The message area is cleared too, since it may still show the text of a record that
            // was just deleted.
            if (jobHistory != null) {
                messageArea.setText("");
                jobHistory.removeAllElements();
                historyModel.fireTableDataChanged();
                // revalidate lets the scroll pane recompute its size after all rows are removed.
                historyTable.revalidate();
            }
        }
    }

    void table_mouseClicked(MouseEvent e) {
        // getSelectedRow returns -1 when nothing is selected, for example after a click below the
        // last row. This case returns early, as does an empty table.
        int row = historyTable.getSelectedRow();
        if (row < 0 || row >= historyTable.getRowCount() || historyTable.getRowCount() == 0)
            return;
        // The view row is used directly as the index into jobHistory. This holds because no row
        // sorter is installed on the table.
        JobhistoryInfo jobh = (JobhistoryInfo) jobHistory.elementAt(row);
        messageArea.setText(jobh.message);
    }

    class Table_mouseAdapter extends MouseAdapter {
        /**
         * Left empty, so only a completed click updates the message area.
         */
        public void mouseReleased(MouseEvent e) {
        }

        public void mouseClicked(MouseEvent e) {
            table_mouseClicked(e);
        }
    }

    /**
     * Loads the job history from the agent.
     */
    private void loadHistory() {
	    // Unlike refreshHistory, this neither clears the vector nor fires a change event. It runs
	    // from the constructor, so the table reads the loaded rows when it is first displayed. A
	    // failed select shows the same error dialog and leaves the table empty.
	    StringBuffer result = new StringBuffer();
        int flag = Client.jobHistorySelect(job, jobHistory, result);
        if (flag <= 0) {
            JOptionPane.showMessageDialog(
                    BasicAction.mainFrame,
                    bundle.getString("error.JobHistory.query") + result.toString(),
                    bundle.getString("Common.error"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

}
