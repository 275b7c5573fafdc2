/*
 * Builds the menu actions and keyboard shortcuts for a tree node that groups stored procedures or
 * functions; the node's type field picks procedure (0) or function wording, dialogs and lookups.
 * getActions always returns a create action, adds edit and privilege actions only when both
 * popup-menu flags allow them, and adds a drop action when the show flag is 1. It also swaps the
 * shared tree key listener for one that handles Ctrl+N and F5. createProcedure opens a dialog and
 * adds a tree child when the panel reports success, while dropProcedure runs one DROP per selected
 * child and reports how many failed.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.dialog.CreateOrEditProcedureDialog;
import com.dm.jmanager.dialog.OptionDialog;
import com.dm.jmanager.panel.CreateOrEditProcedurePanel;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class ProceduresActions extends ActionFactory {
  private ResourceBundle resources = Constant.res;

  public ProceduresActions(Procedures procs) {
    this.node = procs;
  }

  /**
   * The node argument is not read; the list depends only on the global popup-menu flags.
   */
  public List getActions(SimpleNode node) {
    List list = new LinkedList();
    list.add(new CreateProcedureAction());
    if (Constant.POPMENU_SHOW == 1) {
      if (Constant.POPMENU_SELECT == 0) {
        list.add(new EditProcedureAction());
        list.add(new ManagePrivilegeAction());
      }
      list.add(new DropProcedureAction());
    }
    // Removing the previous listener first leaves one set of shortcuts on the tree; without it
    // each call would stack another listener and one key press would run several handlers.
    BasicAction.mainFrame.getMainTree().removeKeyListener(ActionFactory.keyListener);
    ActionFactory.keyListener = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        // The shared running flag makes a key press that arrives while another action runs do
        // nothing; it is cleared after either branch, including when no key matched.
        if (Constant.ACTION_IS_RUNNNING) {
          return;
        }
        Constant.ACTION_IS_RUNNNING = true;
        // Ctrl+N
        if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
          createProcedure();
          e.consume();
        }
        // F 5
        else if (e.getKeyCode() == KeyEvent.VK_F5) {
          BasicAction.mainFrame.getMainTree().refresh();
          e.consume();
        }
        Constant.ACTION_IS_RUNNNING = false;
      }
    };
    BasicAction.mainFrame.getMainTree().addKeyListener(ActionFactory.keyListener);
    return list;
  }

  /**
   * 0 selects procedure text and DBUtil.makeProcedure; any other value selects function text and
   * makeFunction.
   */
  private int getProcType() {
    return ((Procedures) node).type;
  }

  public class CreateProcedureAction extends BasicAction {
    public CreateProcedureAction() {
      String info = "";
      if (getProcType() == 0)
        info = CREATE_PROCEDURE_ACTION;
      else
        info = resources.getString("message.action.createFunction");
      putValue(NAME, info);

      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
    }

    public void actionPerformed(ActionEvent e) {
      createProcedure();
    }
  }

  /**
   * The wait cursor is shown on frame and tree while the dialog is prepared and restored before
   * show(), or on the failure path before the error is reported; the created flag is read only
   * after show() returns.
   */
  public void createProcedure() {
    BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
    BasicAction.mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);
    String catalogName = null;
    String schemaName = null;
    String procedureType = null;
    int schemaID = 0;

    catalogName = ((Procedures) node).getCatalog();
    schemaName = ((Procedures) node).getSchema();
    schemaID = ((Procedures) node).getSchemaID();
    procedureType = ((Procedures) node).getProcedureType();

    CreateOrEditProcedureDialog cpd = null;
    String info = "";
    if (getProcType() == 0)
      info = resources.getString("message.action.createProcedure");
    else
      info = resources.getString("string.function.create");

    cpd = new CreateOrEditProcedureDialog(BasicAction.mainFrame, info, true,
        BasicAction.mainFrame.getCurrentJmDb(), getProcType());
    try {
      // Only catalog, schema and the node's procedure type are passed; the table and column slots
      // are null and the data type is 0.
      cpd.panel.setDataSource(node, /* catalog */catalogName, /* schema */schemaName,
          /* jmTable */null, /* columnName */null, /* dateType */0, /* tableType */procedureType);
      cpd.panel.setProcOrFuncFlag(getProcType());
    } catch (Exception ex) {
      BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
      BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
      ExceptionTracer.traceException(BasicAction.mainFrame, ex, getClass().getName());
      return;
    }
    WindowCenter.centerWindow(cpd);
    BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
    BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
    cpd.show();
    // On success the new object's metadata is read again from the database by the name entered in
    // the panel; if that read throws SQLException the error is reported and no tree node is added.
    if (cpd.panel.isProcedureCreated()) {
      Procedure newProc = null;
      try {
        if (getProcType() == 0)
          newProc = DBUtil.makeProcedure(BasicAction.mainFrame.getCurrentJmDb(), catalogName,
              schemaName, cpd.panel.getProcedureName(), procedureType);
        else
          newProc = DBUtil.makeFunction(BasicAction.mainFrame.getCurrentJmDb(), catalogName,
              schemaName, cpd.panel.getProcedureName(), procedureType);
      } catch (SQLException ex) {
        ExceptionTracer.traceException(BasicAction.mainFrame, ex, getClass().getName());
        return;
      }

      // The Procedure becomes the user object of the new tree node.
      DefaultMutableTreeNode newTableNode = new DefaultMutableTreeNode(newProc);
      BasicAction.mainFrame.getMainTree().addChildNode(newTableNode);
    }
  }

  public class DropProcedureAction extends BasicAction {
    public DropProcedureAction() {
      String dropInfo = "";
      if (getProcType() == 0)
        dropInfo = resources.getString("message.action.dropProcedure");
      else
        dropInfo = resources.getString("string.function.drop");
      putValue(NAME, dropInfo);

      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
    }

    public void actionPerformed(ActionEvent e) {
      dropProcedure();
    }
  }

  /**
   * Returns before any dialog when nothing is selected; drops run only when the confirm dialog's
   * select type is 0.
   */
  public void dropProcedure() {
    if (node.selectSubNode.size() == 0)
      return;
    // One Properties object is reused; all five keys are set again for each procedure before its
    // DROP text is built.
    Properties prop = new Properties();
    JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();

    int dropFailed = 0;

    String title = "";
    String text = "";
    String errorString = "";
    if (getProcType() == 0) {
      title = resources.getString("message.action.dropProcedure");
      text = resources.getString("message.action.dropSelectProcedures");
      errorString = resources.getString("error.action.dropProcedure");
    } else {
      title = resources.getString("string.function.drop");
      text = resources.getString("message.action.dropSelectFunctions");
      errorString = resources.getString("error.action.dropFunction");
    }

    OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, title, text);
    WindowCenter.centerWindow(dlg);
    dlg.show();
    if (dlg.getSelectType() == 0) {

      int nodeIndex = 0;

      SimpleNode pNode = null;

      for (int i = 0; i < node.selectSubNode.size(); i++) {
        Procedure p = (Procedure) node.selectSubNode.get(i);
        String catalog = p.getProcedureCatalog();
        String schema = p.getProcedureCreator();
        String procName = p.getProcedureName();
        prop.setProperty("catalog", catalog);
        prop.setProperty("schema", schema);
        prop.setProperty("procName", procName);
        prop.setProperty("identifierQuote", BasicAction.mainFrame.getCurrentJmDb()
            .getIdentifierQuoteString());
        // The type is passed as text, e.g. "0" for procedures.
        prop.setProperty("proOrFun", getProcType() + "");
        String sql = p.getDropProcedureText(prop);
        try {
          // The tree child is removed only after its DROP succeeds, and only when GetIndex finds
          // it at a non-negative index.
          jmDb.executeUpdate(sql);
          pNode = p.getParent();
          nodeIndex = pNode.GetIndex(p);
          if (nodeIndex >= 0) {
            BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
          }
        } catch (SQLException ex) {
          dropFailed++;
          continue;
        }
        p.deleteFlag = true;
      }
    }

    // The count fills the pattern's first argument as text, so 2 failures format the message with
    // "2".
    if (dropFailed != 0) {
      Object[] os = new Object[1];
      String errorInfo = new String();
      errorInfo = String.valueOf(dropFailed);
      os[0] = errorInfo;
      Object[] args = os;

      MessageFormat form = new MessageFormat(errorString);
      JOptionPane.showMessageDialog(BasicAction.mainFrame, form.format(args), "JManager",
          JOptionPane.ERROR_MESSAGE);
      return;
    }
  }

  public class EditProcedureAction extends BasicAction {
    public EditProcedureAction() {
      String info;
      if (getProcType() == 0)
        info = EDIT_PROCEDURE_ACTION;
      else
        info = resources.getString("string.function.update");

      putValue(NAME, info);

      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK));
    }

    public void actionPerformed(ActionEvent e) {

      // Editing needs exactly one selected child, and the cast expects that child's action factory
      // to be a ProcedureActions.
      if (node.selectSubNode.size() != 1)
        return;

      ((ProcedureActions) ((Procedure) node.selectSubNode.get(0)).actionFactory).editProcedure();
    }
  }

  public class ManagePrivilegeAction extends BasicAction {
    public ManagePrivilegeAction() {
      putValue(NAME, MANAGE_PRIVILEGE_ACTION);

      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_DOWN_MASK));
    }

    public void actionPerformed(ActionEvent e) {
      if (node.selectSubNode.size() != 1)
        return;

      // A selected procedure whose type is "S" gets no privilege dialog.
      if (((Procedure) node.selectSubNode.get(0)).getProcedureType().equals("S"))
        return;

      ((ProcedureActions) ((Procedure) node.selectSubNode.get(0)).actionFactory).managePrivilege();
    }
  }
}
