/*
 * Dialog that lists the operators fetched from the agent server and lets the user pick one. The
 * constructor builds the table bound to the Operators vector, then fills that vector from the
 * server. The OK button and a double-click both go through selectOperator, which stores the chosen
 * row in operatorInfo and sets clickOK. Cancel clears clickOK. Callers read those two fields once
 * the dialog is closed.
 */
package com.dm.agent.job;

import com.dm.agent.base.DmAction;
import com.dm.agent.base.DmDialog;
import com.dm.agent.object.OperatorInfo;
import com.dm.agent.tablemodel.OperatorModel;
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

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class OperatorSelection
    extends DmDialog {
  private ResourceBundle resources = Constant.res;
  //就是在表格中显示所有操作者的信息
  public Vector Operators = new Vector(10, 2);
  public OperatorInfo operatorInfo = new OperatorInfo();
  public JTable operatorTable;
  //是否点击确定按钮
  public boolean clickOK;
  DmDialog frame = this;

  //Construct the frame

  public OperatorSelection(JFrame frame) {
    super(frame);

    try {

      HelpConstant.setHelpIDString(getRootPane(),
                                   "dm.agent.JOB_CREATE");
      // dmInit has to run before initialization, because initialization uses operatorTable, which
      // stays null until dmInit creates it.
      JPanel panel = dmInit();
      getContentPane().add(panel);
      initialization();
      pack();
    }
    catch (Exception es) {
      if (Constant.DEBUG)
        es.printStackTrace();
      Tools.println(es.toString());
    }
  }

  //Initialize the panel and variables

  public void initialization() {
    // Clearing first keeps rows from doubling when initialization is called again, since the
    // server call appends to the vector.
    if (Operators != null)
      Operators.removeAllElements();
    String owner = "demo_user";
    StringBuffer buf = new StringBuffer();
    int ret = 0;

    // Rows are appended straight into the vector the table model was built on, so revalidating the
    // table is enough to show them.
    ret = Client.operatorSelect(Operators, buf); //查询出所有的操作者信息
    operatorTable.revalidate();
    int operatornum = operatorTable.getRowCount();
    if (operatornum > 0)
      operatorTable.setRowSelectionInterval(0, 0);
    // A connection or stream failure inside Client comes back as -2. Zero is also treated as
    // failure here.
    if (ret <= 0) {
      Tools.println(resources.getString("error.server.disconnet"));
    }
  }

  //init for UI

  public JPanel dmInit() throws Exception {
    setTitle(resources.getString("title.select.operator"));
    JPanel contentPane = new JPanel();
    contentPane.setLayout(new BorderLayout());
    Vector vector = new Vector();

    OperatorModel model = new OperatorModel(Operators); //构造一个操作者的表格模式
    operatorTable = new JTable(model); //创建表格的实例对象
    JScrollPane scrollTable = new JScrollPane(operatorTable); //创建一个滚动面板的实例对象
    operatorTable.setPreferredScrollableViewportSize(new Dimension(400, 300));
    // Sizing columns 0 and 1 assumes the operator model has at least two columns.
    operatorTable.getColumnModel().getColumn(0).setPreferredWidth(50);
    operatorTable.getColumnModel().getColumn(1).setPreferredWidth(50);
    operatorTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); //设置表格的选择模式为单选
    contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    contentPane.add(scrollTable, BorderLayout.CENTER);

    setHelpID("dm.agent.JOB_CREATE"); //点击帮助时显示的帮助主题
    addAction(new action_OK());
    addAction(new action_Cancel());

    operatorTable.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
          dispose();
      }
    });

    operatorTable.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        if (e.getClickCount() == 2) {
          selectOperator();
        }
      }
    });

    return contentPane;
  }

  //将所选的操作者保存到operatorInfo中并关闭对话框
  private void selectOperator() {
    int row = operatorTable.getSelectedRow();
    // getSelectedRow returns -1 when nothing is selected, so that case falls through to the
    // message box.
    if (row >= 0 && row < operatorTable.getRowCount()
        && operatorTable.getRowCount() > 0) {

      clickOK = true;
      // The table row index is used directly as the vector index, which holds only while the table
      // has no sorter or filter.
      operatorInfo = (OperatorInfo) Operators.elementAt(row);
      dispose();
    }
    else {
      JOptionPane.showMessageDialog(frame,
                                    resources.getString("error.select.operator"),
                                    resources.getString(
          "message.action.tip"),
                                    JOptionPane.INFORMATION_MESSAGE);
    }

  }

  //OK
  class action_OK
      extends DmAction {
    public action_OK() {
      super(resources.getString("Common.OK"));
    }

    public void actionPerformed() {
      selectOperator();
    }
  }

  //Cancel
  class action_Cancel
      extends DmAction {
    public action_Cancel() {
      super(resources.getString("Common.Cancel"));
    }

    public void actionPerformed() {
        // Closing with Escape also disposes the dialog, but it leaves clickOK unchanged.
        clickOK = false;
        dispose();
    }
  }
}
