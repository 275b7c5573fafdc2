/*
 * Builds and runs a modal dialog for editing one job step: its name, a fixed step type, the target
 * database, the actions on success and failure, and the command text. The widgets are public
 * fields, and clickOK becomes true only when OK passes the checks in onOk. After that, or after
 * Cancel or Escape, the dialog disposes itself. Picking another database rewrites a non-empty
 * command to match jobBase.type: backup commands are spliced in place, and other non-normal types
 * get a regenerated select statement. Job types are matched against localized bundle strings, so
 * jobBase.type must hold that same localized text.
 */
package com.dm.agent.job;

import com.dm.JmDatabase;
import com.dm.agent.object.JobbaseInfo;
import com.dm.agent.util.AgentParams;
import com.dm.agent.util.HelpConstant;
import com.dm.agent.util.Tools;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.swing.DmTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneLayout;
import javax.swing.WindowConstants;

public class StepAttribute
    extends JDialog
{
    /**
     * Declared before every label, because field initializers run in order and the labels below
     * read their captions from this bundle as they are built.
     */
    private ResourceBundle bundle = Constant.res;

    private JmDatabase jmDatabase;

    private JPanel northPanel = new JPanel();
    private JPanel eastPanel = new JPanel();
    private JPanel westPanel = new JPanel();
    private JPanel southPanel = new JPanel();
    private JPanel centerPanel = new JPanel(new BorderLayout());

    // Step name
    private JPanel nameRow = new JPanel(new BorderLayout());
    private JPanel rowsPanel = new JPanel(new BorderLayout());
    private JLabel lblStepName = new JLabel(bundle.getString("label.step.name"));

    /**
     * Built in dmInit rather than here, because it needs jmDatabase.caseSensitive, and field
     * initializers run before the constructor assigns jmDatabase.
     */
    public DmTextField txtStepName;

    // Step type
    private JPanel typeRow = new JPanel(new BorderLayout());
    private JPanel typeRest = new JPanel(new BorderLayout());

    private JLabel lblStepType = new JLabel(bundle.getString("label.step.type"));

    public JComboBox cbStepType = new JComboBox();

    // Database
    private JPanel dbRow = new JPanel(new BorderLayout());
    private JPanel dbRest = new JPanel(new BorderLayout());

    private JLabel lblDatabase = new JLabel(bundle.getString("label.database.name"));

    public JComboBox cbDatabase = new JComboBox();

    // On success action
    private JPanel successRow = new JPanel(new BorderLayout());
    private JPanel successRest = new JPanel(new BorderLayout());

    private JLabel lblSuccess = new JLabel(bundle.getString("label.action.succeed"));

    public JComboBox cbSuccess = new JComboBox();

    // on fail action
    private JPanel failRow = new JPanel(new BorderLayout());
    private JPanel failRest = new JPanel(new BorderLayout());

    private JLabel lblFail = new JLabel(bundle.getString("label.action.failed"));

    public JComboBox cbFail = new JComboBox();

    // Command text
    private JPanel commandRow = new JPanel(new BorderLayout());
    private JPanel commandRest = new JPanel(new BorderLayout());

    private JLabel lblCommand = new JLabel(bundle.getString("label.command.text"));

    public JTextArea taCommand = new JTextArea(8, 40);
    private ScrollPaneLayout scrollLayout = new ScrollPaneLayout();
    private JScrollPane scrollPane = new JScrollPane();

    // bottom buttons
    private JPanel buttonPanel = new JPanel(new BorderLayout());
    private JPanel okCancelPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JButton btnHelp = new JButton();
    private JButton btnOk = new JButton();
    private JButton btnCancel = new JButton();
    /**
     * Starts false and is set true only by onOk after all checks pass; Cancel resets it, and
     * Escape disposes without touching it, so Escape counts as cancel.
     */
    public boolean clickOK = false;

    /**
     * Its type string picks which combos are enabled, whether the command is editable, and how a
     * database change rewrites the command.
     */
    private JobbaseInfo jobBase;

    public StepAttribute(String title, JFrame frm, JobbaseInfo jobBase, JmDatabase jmDb) {
        // The true flag makes the dialog modal, so setVisible(true) returns only after dispose and
        // the caller can then read clickOK and the public fields.
        super(frm, true);
        this.jobBase = jobBase;
        jmDatabase = jmDb;
        setTitle(title);
        try {
            dmInit();
        } catch (Exception ex) {
            Tools.println(ex.getMessage());
        }
    }

    public void dmInit() throws Exception {

        txtStepName = new DmTextField(jmDatabase.caseSensitive);

        JPanel contentPane = (JPanel) super.getContentPane();

        contentPane.add(northPanel, BorderLayout.NORTH);

        contentPane.add(southPanel, BorderLayout.SOUTH);
        contentPane.add(westPanel, BorderLayout.WEST);
        contentPane.add(eastPanel, BorderLayout.EAST);
        contentPane.add(centerPanel, BorderLayout.CENTER);


        buttonPanel.add(helpPanel, BorderLayout.WEST);
        buttonPanel.add(okCancelPanel, BorderLayout.CENTER);
        helpPanel.add(btnHelp);
        okCancelPanel.add(btnOk);
        okCancelPanel.add(btnCancel);
        btnOk.setText(bundle.getString("Common.OK"));

        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onOk();
            }
        });
        btnCancel.setText(bundle.getString("Common.Cancel"));
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCancel();
            }
        });

        HelpConstant.setHelpIDString(contentPane, "dm.agent.JOB_STEP");
        HelpConstant.enbleHelpOnButton(btnHelp, "dm.agent.JOB_STEP");
        btnHelp.setText(bundle.getString("Common.help"));

        btnHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onHelp(e);
            }
        });

        // Each row goes NORTH and the rest of the form goes CENTER of a nested BorderLayout, so
        // the rows stack top to bottom and the command row, deepest in CENTER, takes any spare
        // height.
        centerPanel.add(nameRow, BorderLayout.NORTH);
        centerPanel.add(rowsPanel, BorderLayout.CENTER);
        centerPanel.add(buttonPanel, BorderLayout.SOUTH);

        // ---- Step name
        nameRow.add(lblStepName, BorderLayout.WEST);
        nameRow.add(txtStepName, BorderLayout.CENTER);
        // Every label gets the same 85 by 20 preferred size, which keeps the input column aligned
        // across rows.
        lblStepName.setPreferredSize(new Dimension(85, 20));

        rowsPanel.add(typeRow, BorderLayout.NORTH);
        rowsPanel.add(typeRest, BorderLayout.CENTER);

        // ---- Step type
        typeRow.add(lblStepType, BorderLayout.WEST);
        typeRow.add(cbStepType, BorderLayout.CENTER);
        lblStepType.setPreferredSize(new Dimension(85, 20));

        cbStepType.addItem(bundle.getString("message.step.SQLStmt"));
        // Only one step type is offered, and the combo is disabled so it can't be changed.
        cbStepType.setEnabled(false);

        typeRest.add(dbRow, BorderLayout.NORTH);
        typeRest.add(dbRest, BorderLayout.CENTER);

        // ---- Database name
        dbRow.add(lblDatabase, BorderLayout.WEST);
        dbRow.add(cbDatabase, BorderLayout.CENTER);
        lblDatabase.setPreferredSize(new Dimension(85, 20));

        // the "roll" and "temp" databases are not offered
        if (AgentParams.databaseList != null) {
            // Names are compared ignoring case, so "ROLL" and "Temp" are skipped as well; the
            // original list objects are added, not their strings.
            for (int i = 0; i < AgentParams.databaseList.size(); i++) {
                String ss = AgentParams.databaseList.get(i).toString();
                if (ss.equalsIgnoreCase("roll"))
                    continue;
                if (ss.equalsIgnoreCase("temp"))
                    continue;
                cbDatabase.addItem(AgentParams.databaseList.get(i));
            }

            if (AgentParams.owner_default_database != null) {
                // This only takes effect if the value equals one of the items just added.
                cbDatabase.setSelectedItem(AgentParams.owner_default_database);
            }
        }

        // Registered after the list is filled and the default is chosen, so those setup changes
        // don't fire a command rewrite.
        cbDatabase.addItemListener(new cbDatabase_itemAdapter(this));

        // For integrity check jobs the database can't be changed; a null type leaves the combo
        // enabled.
        if (jobBase.type != null
            && jobBase.type.equals(bundle.getString("message.JobType.IntegerityCheck")))
            cbDatabase.setEnabled(false);

        dbRest.add(successRow, BorderLayout.NORTH);
        dbRest.add(successRest, BorderLayout.CENTER);

        // ---- on success action
        successRow.add(lblSuccess, BorderLayout.WEST);
        successRow.add(cbSuccess, BorderLayout.CENTER);
        lblSuccess.setPreferredSize(new Dimension(85, 20));
        cbSuccess.addItem(bundle.getString("message.step.exit"));
        cbSuccess.addItem(bundle.getString("message.step.next"));
        successRest.add(failRow, BorderLayout.NORTH);
        successRest.add(failRest, BorderLayout.CENTER);

        // ---- on fail action
        failRow.add(lblFail, BorderLayout.WEST);
        failRow.add(cbFail, BorderLayout.CENTER);
        lblFail.setPreferredSize(new Dimension(85, 20));
        cbFail.addItem(bundle.getString("message.step.exit"));
        cbFail.addItem(bundle.getString("message.step.next"));
        failRest.add(commandRow, BorderLayout.NORTH);
        failRest.add(commandRest, BorderLayout.CENTER);
        
        // ---- Command text
        scrollPane.setLayout(scrollLayout);
        scrollPane.getViewport().add(taCommand, null);

        commandRow.add(lblCommand, BorderLayout.WEST);
        commandRow.add(scrollPane, BorderLayout.CENTER);
        lblCommand.setPreferredSize(new Dimension(85, 20));
        
        // only normal jobs allow editing the command
        if (jobBase.type != null
            && !jobBase.type.equals(bundle.getString("message.JobType.normal")))
            taCommand.setEditable(false);

        // pack sizes the dialog from the preferred sizes set above, and setResizable(false) then
        // fixes that size.
        pack();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        // Escape disposes from whichever listed component has focus, leaving clickOK unchanged.
        btnHelp.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }
            }
        });

        // Enter on the focused OK button runs the same checks as a click.
        btnOk.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }
                else if(e.getKeyCode() == KeyEvent.VK_ENTER) {
                    onOk();
                }
            }
        });

       btnCancel.addKeyListener(new KeyAdapter() {
           public void keyPressed(KeyEvent e) {
                if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }
                else if(e.getKeyCode() == KeyEvent.VK_ENTER) {
                    onCancel();
                }
            }
        });

        txtStepName.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }
            }
        });

        cbDatabase.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }
            }
        });

        cbSuccess.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }
            }
        });

        cbFail.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }
            }
        });

        taCommand.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }
            }
        });
    }

    private void onOk() {
        // Checks run in this order and stop at the first failure: empty name, then a command over
        // 1800 characters, then a name over 128. For example, a 130-character name with a
        // 2000-character command reports only the command limit.
        if (txtStepName.getText().length() < 1) {
            JOptionPane
                .showMessageDialog(BasicAction.mainFrame,
                    bundle.getString("message.JobStep.noName"),
                    bundle.getString("message.action.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        else if (taCommand.getText().length() > 1800) {
            Object[] os = new Object[1];
            String str = new String();
            // The limit is passed as text, so MessageFormat inserts it as is instead of applying
            // locale number grouping such as 1,800.
            str = String.valueOf(1800);

            os[0] = str;
            Object[] args = os;
            MessageFormat form = new MessageFormat(bundle
                .getString("message.JobStep.commandLimit"));

            JOptionPane.showMessageDialog(BasicAction.mainFrame, form.format(args),
                bundle.getString("message.action.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        else if (txtStepName.getText().length() > 128) {
            Object[] os = new Object[1];
            String str = new String();
            str = String.valueOf(128);

            os[0] = str;
            Object[] args = os;
            MessageFormat form = new MessageFormat(bundle
                .getString("message.JobStep.nameLimit"));

            JOptionPane.showMessageDialog(BasicAction.mainFrame, form.format(args),
                bundle.getString("message.action.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Reached only when all three checks pass.
        clickOK = true;
        dispose();
    }

    private void onCancel() {
        clickOK = false;
        dispose();
    }

    private void onHelp(ActionEvent e) {
        // Fully qualified because the imported HelpConstant is a different class from
        // com.dm.agent.util.
        com.dm.jmanager.cfg.HelpConstant.showID("dm.agent.JOB_STEP");
    }

    /**
     * Lets the user pick a file and loads its whole text into the command area.
     */
    class btnOpenFile
        extends AbstractAction
    {
        btnOpenFile() {
        }

        public void actionPerformed(ActionEvent e) {

            JFileChooser chooser = new JFileChooser();

            int returnVal = chooser.showOpenDialog(BasicAction.mainFrame);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                String txt = "";
                try {
                    String fileName = chooser.getSelectedFile().getCanonicalPath();
                    BufferedReader in = new BufferedReader(new FileReader(fileName));
                    String s = new String();
                    while ((s = in.readLine()) != null) {
                        // readLine strips line endings, so each line is rejoined with "\n",
                        // including a trailing one after the last line.
                        txt = txt + s + "\n";
                    }
                    in.close();
                } catch (IOException es) {
                    // On a read error the command area shows the error message instead of any
                    // partial text.
                    txt = bundle.getString("message.file.readError") + es.getMessage();
                }
                taCommand.setText(txt);
            }
        }
    }

    /**
     * Forwards item events from cbDatabase to cbDatabase_itemStateChanged on the dialog.
     */
    class cbDatabase_itemAdapter
        implements ItemListener
    {
        StepAttribute adaptee;

        cbDatabase_itemAdapter(StepAttribute adaptee) {
            this.adaptee = adaptee;
        }

        public void itemStateChanged(ItemEvent e) {
            adaptee.cbDatabase_itemStateChanged(e);
        }
    }

    /**
     * JComboBox fires this for both the deselected and the selected item. Because the rewrite
     * always uses the current selection, the second call gives the same text as the first.
     */
    void cbDatabase_itemStateChanged(ItemEvent e) {
        // A blank command is left alone, so a database change only rewrites text that already
        // exists.
        if (taCommand.getText().trim().equals(""))
            return;

        StringBuffer command = new StringBuffer("");

        if (jobBase.type != null && jobBase.type.equals(bundle.getString("message.JobType.backup"))) {
            // replace the database, job name and description in the existing backup command
            String sql = taCommand.getText().trim();
            // Keeps everything up to the first quote at index 1 or later and everything from the
            // last "','" on, and replaces what lies between. For example, "f('A','J','D','/p')"
            // with database B becomes "f('B','J','D','/p')" after the name and description are put
            // in. The text must already contain a quote and a "','" for this to work.
            int db = sql.indexOf("'", 1);
            int path = sql.lastIndexOf("','");

            command.append(sql.substring(0, db + 1));
            command.append(cbDatabase.getSelectedItem());
            command.append("','");
            // Single quotes are doubled so the value stays one SQL literal, for example O'Neil
            // becomes O''Neil; a null name or description becomes the text null.
            command.append(String.valueOf(jobBase.name).replace("'", "''"));
            command.append("','");
            command.append(String.valueOf(jobBase.description).replace("'", "''"));
            command.append(sql.substring(path));
            taCommand.setText(command.toString());
        }
        else {
            // This branch calls jobBase.type.equals without a null check, so type must be non-null
            // here. Example: DataOrganize with MAIN gives "select db_reorganize('MAIN') ".
            // a normal job keeps the command the user wrote
            if (bundle.getString("message.JobType.normal").equals(jobBase.type))
                return;
            // A normal job has already returned above, so from here the command is rebuilt from
            // scratch for the job type.
            command.append("select ");

            if (jobBase.type.equals(bundle.getString("message.JobType.DataOrganize")))
                command.append("db_reorganize").append("('");

            else if (jobBase.type.equals(bundle.getString("message.JobType.IntegerityCheck")))
                command.append("check_consistency").append("('");

            else if (jobBase.type.equals(bundle.getString("message.JobType.Statistics")))
                command.append("update_statistic").append("('");
            // Integrity check commands get an empty argument, giving "select check_consistency('')
            // ".
            if (!jobBase.type.equals(bundle.getString("message.JobType.IntegerityCheck")))
                command.append(cbDatabase.getSelectedItem().toString().trim());
            command.append("') ");
            taCommand.setText(command.toString());
            // Puts the caret back at the start of the rebuilt text.
            taCommand.select(0, 0);
        }
    }
}
