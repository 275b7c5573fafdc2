/*
 * Modal dialog that lists jobs from the server in a single-selection table and lets the user pick
 * one. Each constructor builds the table with dmInit and then fills the shared jobs Vector through
 * initialization. dmInit must run first, because initialization touches jobTable. The OK button,
 * Enter on that button and a double-click all go through confirmSelection, which stores the chosen
 * row in jobInfo and sets clickOK before disposing; Cancel clears clickOK. Callers read clickOK
 * and jobInfo after the modal dialog returns.
 */
package com.dm.agent.alarm;

import com.dm.agent.base.DmAction;
import com.dm.agent.base.DmDialog;
import com.dm.agent.job.Client;
import com.dm.agent.object.JobbaseInfo;
import com.dm.agent.tablemodel.JobModel;
import com.dm.agent.util.HelpConstant;
import com.dm.agent.util.Tools;
import com.dm.jmanager.Constant;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class JobSelection
    extends DmDialog {
  private ResourceBundle bundle = Constant.res; //资源
  /**
   * Backing list for the table model. initialization refills it in place instead of replacing it,
   * so the JobModel built in dmInit keeps the same instance.
   */
  public Vector jobs = new Vector(10, 2);
  public JobbaseInfo jobInfo = new JobbaseInfo();

  public JTable jobTable;

  /**
   * Set true only by confirmSelection after it accepts a valid row; Cancel sets it false.
   */
  public boolean clickOK;

  DmDialog frame = this;

  public JobSelection(DmDialog frm) {
    super(frm);
    try {
      JPanel panel = dmInit();
      HelpConstant.setHelpIDString(frame.getRootPane(),
                                   "dm.agent.ALARM_RESPONSE");
      //初始化
      getContentPane().add(panel);
      initialization();
      this.pack();
    }
    catch (Exception es) {
      if (Constant.DEBUG) {
        es.printStackTrace();
      }
      Tools.println(es.toString());
    }
  }

  public JobSelection(JFrame frm) {
    super(frm);
    try {
      JPanel panel = dmInit();
      HelpConstant.setHelpIDString(frame.getRootPane(),
                                   "dm.agent.ALARM_RESPONSE");
      //初始化
      getContentPane().add(panel);
      initialization();
      this.pack();
    }
    catch (Exception es) {
      if (Constant.DEBUG) {
        es.printStackTrace();
      }
      Tools.println(es.toString());
    }
  }

  //初始化作业表格
  public JPanel dmInit() throws Exception {
    setTitle(bundle.getString("title.select.job"));
    this.setResizable(false);

    JPanel contentPanel = new JPanel();
    contentPanel.setLayout(new BorderLayout());
    JobModel model = new JobModel(jobs);
    jobTable = new JTable(model);
    jobTable.setPreferredScrollableViewportSize(new Dimension(400, 300));
    // Index 1 requires the model to have at least two columns.
    jobTable.getColumnModel().getColumn(0).setPreferredWidth(20);
    jobTable.getColumnModel().getColumn(1).setPreferredWidth(50);
    // 0 is ListSelectionModel.SINGLE_SELECTION, so getSelectedRow in confirmSelection sees at most
    // one row.
    jobTable.setSelectionMode(0);
    JScrollPane scrollTable = new JScrollPane(jobTable);
    contentPanel.add(scrollTable, "Center");

    setHelpID("dm.agent.ALARM_RESPONSE");

    addAction(new action_OK());
    addAction(new action_Cancel());
    setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);

    jobTable.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        // Closing here leaves clickOK unchanged.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          dispose();
        }
      }
    }); //esc

    jobTable.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        if (e.getClickCount() == 2) {
          confirmSelection();
        }
      }
    }
    );
    return contentPanel;
  }

  //初始化
  public void initialization() {
    if (jobs != null) {
      jobs.removeAllElements();
    }
    StringBuffer result = new StringBuffer();
    // A flag of 0 or less counts as a failed request. It is only logged, and the table shows
    // whatever jobs then contains.
    int flag = Client.jobSelect(jobs, result); //重新向服务端请求数据
    jobTable.revalidate();
    if (flag <= 0) {
      Tools.println(bundle.getString("error.server.disconnet"));
    }
  }

  private void confirmSelection() {
    int row = jobTable.getSelectedRow();
    // No selection gives -1, and the upper bound rejects an index beyond the current rows; in both
    // cases the user gets a prompt and the dialog stays open.
    if (row < 0 || row >= jobTable.getRowCount()) {
      JOptionPane.showMessageDialog(frame, bundle.getString("message.action.select"),
          bundle.getString("message.action.tip"),
          JOptionPane.INFORMATION_MESSAGE);
      return;
    } else if (jobTable.getRowCount() > 0) {
      clickOK = true;
      // The view row is used directly as the Vector index, which matches only because the table
      // has no sorter or filter.
      jobInfo = (JobbaseInfo) jobs.elementAt(row);
      dispose();
    } else {
      JOptionPane.showMessageDialog(frame, bundle.getString("message.action.select"),
          bundle.getString("message.action.tip"),
          JOptionPane.INFORMATION_MESSAGE);
    }
  }

  //OK
  class action_OK
      extends DmAction {
	  private final JobSelection owner;
    public action_OK() {
        super(bundle.getString("Common.OK"));
        owner = JobSelection.this;
    }

    public void actionPerformed() {
	    owner.confirmSelection();
    }
  }

  //Cancel
  class action_Cancel
      extends DmAction {
	  private final JobSelection owner;
    public action_Cancel() {
        super(bundle.getString("Common.Cancel"));
        owner = JobSelection.this;
    }

    public void actionPerformed() {
	    // Resets clickOK explicitly, so a caller sees false after Cancel.
	    owner.clickOK = false;
	    owner.dispose();
    }
  }

}
