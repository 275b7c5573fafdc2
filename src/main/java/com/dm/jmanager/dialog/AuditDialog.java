/*
 * Modal dialog that composes a database AUDIT statement and runs it through the JmDatabase when OK
 * is pressed. The statement is built from a multi-select list of statement kinds, optional ON and
 * BY names typed into fields enabled by their check boxes, and an optional WHENEVER SUCCESSFUL or
 * NOT SUCCESSFUL suffix. Each control's listener clears the cached fragment it affects (tvClause,
 * userClause or statementBuffer) and calls refreshSql, which builds only while the SQL preview is
 * shown. onOk calls buildSql directly, which refills any cleared fragment from the current
 * controls, and callers read isOK after the dialog closes to learn whether the statement ran.
 */
package com.dm.jmanager.dialog;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.swing.DmTextField;
import com.dm.jmanager.text.JManagerTextPane;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AuditDialog
    extends JDialog {
  private ResourceBundle res = Constant.res;
  /**
   * Both suffixes begin with a space because buildSql appends them directly after the preceding
   * fragment.
   */
  private final String WHENEVER_SUCCESSFUL = " WHENEVER SUCCESSFUL";
  private final String WHENEVER_NOT_SUCCESSFUL = " WHENEVER NOT SUCCESSFUL";
  /**
   * Entries are copied verbatim into the statement and joined with commas in list order, so their
   * text is exactly what follows AUDIT.
   */
  private final String[] auditTypes = new String[] {
      "ALL", "ALTER CONTEXT INDEX", "ALTER DATABASE", "ALTER LOGIN",
      "ALTER TABLE", "ALTER TRIGGER", "AUDIT", "CALL", "COMMIT", "CONNECT",
      "CREATE CONTEXT INDEX", "CREATE DATABASE", "CREATE FUNCTION",
      "CREATE INDEX", "CREATE LOGIN", "CREATE PROCEDURE", "CREATE ROLE",
      "CREATE SCHEMA", "CREATE SEQUENCE", "CREATE TABLE", "CREATE TRIGGER",
      "CREATE USER", "CREATE VIEW", "DROP CONTEXT INDEX", "DROP DATABASE",
      "DROP FUNCTION", "DROP INDEX", "DROP LOGIN", "DROP PROCEDURE",
      "DROP ROLE", "DROP SCHEMA", "DROP SEQUENCE", "DROP TABLE", "DROP TRIGGER",
      "DROP USER", "DROP VIEW", "GRANT", "LOCK TABLE", "NOAUDIT", "REVOKE",
      "ROLLBACK", "INSERT", "SELECT", "DELETE", "UPDATE"};

  private JmDatabase jmDb = null;
  /**
   * True while the preview pane is attached to the content pane; refreshSql does nothing while it
   * is false.
   */
  private boolean sqlShown = false;
  /**
   * Set only after the statement executed without an SQLException; it stays false on cancel, on
   * Escape, or when the server is not started.
   */
  private boolean ok = false;
  /**
   * Comma-joined selected list values; emptied on every selection change and refilled by buildSql
   * whenever it finds the buffer empty.
   */
  private StringBuffer statementBuffer = new StringBuffer();
  /**
   * Cached " ON name" fragment; null means it must be rebuilt, or that no clause applies, since
   * buildSql fills it only when its check box is selected and the field is non-empty.
   */
  private String tvClause = null;
  /**
   * Cached " BY name" fragment from userTextField, kept under the same rule as tvClause.
   */
  private String userClause = null;

  private JPanel panel = new JPanel();
  private JScrollPane scrollPane = new JScrollPane();
  private JList auditTypeList = new JList(auditTypes);
  private JCheckBox tvCheckBox = new JCheckBox();
  private JCheckBox userCheckBox = new JCheckBox();
  private JCheckBox wheneverCheckBox = new JCheckBox();
  private DmTextField tvTextField;
  private DmTextField userTextField;
  private JRadioButton successRadio = new JRadioButton();
  private JRadioButton notSuccessRadio = new JRadioButton();
  private ButtonGroup group = new ButtonGroup();
  private JButton okButton = new JButton();
  private JButton cancelButton = new JButton();
  private JButton showSqlButton = new JButton();
  private JButton helpButton = new JButton();

  /**
   * Holds the generated SQL even while hidden, because buildSql writes into it and returns its
   * text for onOk to execute.
   */
  private JManagerTextPane sqlTextPane = new JManagerTextPane();

  /**
   * jmDb must be non-null because initComponents reads jmDb.caseSensitive; pack then sizes the
   * window around the 450x280 panel.
   */
  public AuditDialog(Frame frame, String title, boolean modal,
                     JmDatabase jmDb) {
    super(frame, title, modal);
    this.jmDb = jmDb;
    initComponents();
    HelpConstant.setHelpIDString(this.getRootPane(), "AUDIT_MANAGEMENT");
    pack();
  }

  private void initComponents() {
    // the text fields need the database, so they are created here
    tvTextField = new DmTextField(jmDb.caseSensitive);
    userTextField = new DmTextField(jmDb.caseSensitive);
    // The absolute positions below assume a fixed window size, so resizing is turned off.
    this.setResizable(false);
    this.getContentPane().setLayout(new BorderLayout());
    panel.setPreferredSize(new Dimension(450, 280));
    // Null layout: each child is placed only by its setBounds call, and the preferred size is what
    // pack allows for the panel.
    panel.setLayout(null);
    tvCheckBox.setText(res.getString("CheckBox.name.TV"));
    userCheckBox.setText(res.getString("CheckBox.name.user"));
    wheneverCheckBox.setText("WHENEVER");
    successRadio.setText("SUCCESSFUL");
    notSuccessRadio.setText("NOT SUCCESSFUL");
    okButton.setText(res.getString("Common.OK"));
    cancelButton.setText(res.getString("Common.Cancel"));
    showSqlButton.setText(res.getString("message.show.SQL"));
    helpButton.setText(res.getString("Common.help"));
    HelpConstant.showHelpOnButton(helpButton, "AUDIT_MANAGEMENT");

    // register listeners
    okButton.addActionListener(new AuditDialog_okButton_actionAdapter(this));
    cancelButton.addActionListener(new AuditDialog_cancelButton_actionAdapter(this));
    showSqlButton.addActionListener(new AuditDialog_showsqlButton_actionAdapter(this));
    // The check boxes, the two fields and the list each clear their cached fragment before
    // refreshing; WHENEVER and the radios have no cache because buildSql reads them on every call.
    tvCheckBox.addItemListener(new AuditDialog_tvCheckBox_itemAdapter(this));
    userCheckBox.addItemListener(new AuditDialog_userCheckBox_itemAdapter(this));
    wheneverCheckBox.addItemListener(new
                                     AuditDialog_wheneverCheckBox_itemAdapter(this));
    successRadio.addItemListener(new AuditDialog_successRB_itemAdapter(this));
    notSuccessRadio.addItemListener(
        new AuditDialog_notSuccessRB_itemAdapter(this));
    tvTextField.addCaretListener(new AuditDialog_tvTF_caretAdapter(this));
    userTextField.addCaretListener(new AuditDialog_userTF_caretAdapter(this));
    auditTypeList.addListSelectionListener(new AuditDialog_auditTypeList_listSelectionAdapter(this));

    // init the components
    tvTextField.setEnabled(false);
    // Inputs start disabled and are enabled only by their check box handlers.
    userTextField.setEnabled(false);
    successRadio.setEnabled(false);
    // Preselected, so checking WHENEVER without touching the radios yields WHENEVER SUCCESSFUL;
    // the group then keeps exactly one radio selected.
    successRadio.setSelected(true);
    notSuccessRadio.setEnabled(false);
    group.add(successRadio);
    group.add(notSuccessRadio);
    sqlTextPane.setEditable(false);
    sqlTextPane.setLineHighlightEnabled(false);
    sqlTextPane.setCaretVisible(false);
    // Several intervals may be chosen so that several statement kinds go into one AUDIT statement.
    auditTypeList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // lay out compents
    scrollPane.setBounds(new Rectangle(10, 10, 220, 220));
    tvCheckBox.setBounds(new Rectangle(240, 10, 120, 25));
    tvTextField.setBounds(new Rectangle(260, 40, 180, 25));
    userCheckBox.setBounds(new Rectangle(240, 80, 100, 25));
    userTextField.setBounds(new Rectangle(260, 110, 180, 25));
    wheneverCheckBox.setBounds(new Rectangle(240, 150, 100, 25));
    successRadio.setBounds(new Rectangle(255, 180, 180, 25));
    notSuccessRadio.setBounds(new Rectangle(255, 210, 180, 25));
    helpButton.setBounds(new Rectangle(10, 250, 57, 23));
    okButton.setBounds(new Rectangle(240, 250, 57, 23));
    cancelButton.setBounds(new Rectangle(300, 250, 57, 23));
    showSqlButton.setBounds(new Rectangle(360, 250, 77, 23));
    panel.setBounds(new Rectangle(5, 5, 450, 280));
    // A preferred height of 150 equals the gap between the two window heights toggleSql sets (460
    // - 310), so the pane fills the added space.
    sqlTextPane.setPreferredSize(new Dimension(0, 150));

    // assemble them
    panel.add(scrollPane, null);
    // The list sits in the scroll pane's viewport, so long selections scroll inside the 220x220
    // box.
    scrollPane.getViewport().add(auditTypeList, null);
    panel.add(tvCheckBox, null);
    panel.add(userCheckBox, null);
    panel.add(wheneverCheckBox, null);
    panel.add(tvTextField, null);
    panel.add(successRadio, null);
    panel.add(notSuccessRadio, null);
    panel.add(userTextField, null);
    panel.add(helpButton, null);
    panel.add(okButton, null);
    panel.add(cancelButton, null);
    panel.add(showSqlButton, null);
    this.getContentPane().add(panel, java.awt.BorderLayout.CENTER);
    // Escape closes the dialog from every control that has a key listener; Enter on OK runs onOk
    // directly, the same path as clicking the button.
    okButton.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          cancel();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          onOk();
        }
      }
    });
    cancelButton.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          cancel();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          cancel();
        }

      }
    });
    // The help button handles only Escape here; its help action comes from
    // HelpConstant.showHelpOnButton.
    helpButton.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          cancel();
        }

      }
    });
    // Enter on this button toggles the preview just as a click does.
    showSqlButton.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          cancel();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          toggleSql();
        }

      }
    });
    tvCheckBox.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          cancel();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          // Changing the selection fires the item listener, so Enter has the same effect as a
          // click, including enabling the field and clearing tvClause.
          if (tvCheckBox.isSelected()) {
            tvCheckBox.setSelected(false);
          }
          else {
            tvCheckBox.setSelected(true);
          }
        }

      }
    });

    userCheckBox.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          cancel();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          if (userCheckBox.isSelected()) {
            userCheckBox.setSelected(false);
          }
          else {
            userCheckBox.setSelected(true);
          }
        }

      }
    });
    wheneverCheckBox.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          cancel();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          if (wheneverCheckBox.isSelected()) {
            wheneverCheckBox.setSelected(false);
          }
          else {
            wheneverCheckBox.setSelected(true);
          }
        }

      }
    });
    successRadio.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          cancel();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          // Enter picks this outcome; buildSql reads successRadio on every call, so the preview
          // changes from NOT SUCCESSFUL to SUCCESSFUL.
          successRadio.setSelected(true);
          notSuccessRadio.setSelected(false);
        }

      }
    });

    notSuccessRadio.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          cancel();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          notSuccessRadio.setSelected(true);
          successRadio.setSelected(false);
        }

      }
    });
    // Only Escape is handled, so Enter and other keys reach the text field unchanged.
    tvTextField.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          cancel();
        }

      }
    });
    userTextField.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          cancel();
        }

      }
    });
    auditTypeList.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          cancel();
        }

      }
    });
    // The preview is read-only but still closes the dialog on Escape when it has focus.
    sqlTextPane.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          cancel();
        }

      }
    });
  }

  /**
   * Attaches or detaches the preview at SOUTH and switches the window between 450x310 and 450x460;
   * validate lays out the content pane again after each change.
   */
  private void toggleSql() {
    if (!sqlShown) {
      // Set before refreshSql, which returns early while sqlShown is false, so the pane is filled
      // on opening.
      sqlShown = true;
      this.setSize(new Dimension(450, 460));
      showSqlButton.setText(res.getString("message.hide.SQL"));
      getContentPane().add(sqlTextPane, java.awt.BorderLayout.SOUTH);
      refreshSql();
      // Puts the selection and caret at the start of the newly written text.
      sqlTextPane.select(0, 0);
      this.validate();
    }
    else {
      sqlShown = false;
      this.setSize(new Dimension(450, 310));
      showSqlButton.setText(res.getString("message.show.SQL"));
      getContentPane().remove(sqlTextPane);
      this.validate();
    }
  }

  private void onOk() {
    // When the server is not started the dialog closes without executing and ok stays false.
    if (!DBUtil.isServerStart(jmDb)) {
      dispose();
      DBUtil.collapseCurrentServerUrl();
      return;
    }
    try {
      // buildSql runs here even when the preview is hidden, refilling any cleared fragment from
      // the current controls.
      jmDb.executeUpdate(buildSql());
    }
    catch (SQLException ex) {
      JOptionPane.showMessageDialog(this, ex.getMessage(), "JManager",
                                    JOptionPane.ERROR_MESSAGE);
      // The dialog stays open after an SQL error so the choices can be changed and OK pressed
      // again.
      return;
    }
    dispose();
    ok = true;
  }

  public boolean isOK() {
    return ok;
  }

  private void cancel() {
    // Closing this way leaves ok unchanged.
    dispose();
  }

  /////////////////////////////////////////////////////////////////////////////
  // listeners
  /////////////////////////////////////////////////////////////////////////////

  private void tvCheckBoxChanged(ItemEvent e) {
    // Unchecking disables the field but keeps its text; with tvClause cleared, buildSql rebuilds
    // it, or leaves it out while the box is unchecked.
    tvTextField.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
    tvClause = null;
    refreshSql();
  }

  private void userCheckBoxChanged(ItemEvent e) {
    // Same as the ON case: the BY clause is dropped while unchecked and rebuilt from the field
    // when checked again.
    userTextField.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
    userClause = null;
    refreshSql();
  }

  private void wheneverCheckBoxChanged(ItemEvent e) {
    // The radios can be used only while WHENEVER is checked; nothing is cleared because buildSql
    // reads these controls directly.
    boolean selected = e.getStateChange() == ItemEvent.SELECTED;
    successRadio.setEnabled(selected);
    notSuccessRadio.setEnabled(selected);
    refreshSql();
  }

  private void successRadioChanged(ItemEvent e) {
    refreshSql();
  }

  private void notSuccessRadioChanged(ItemEvent e) {
    refreshSql();
  }

  private void tvTextFieldCaretUpdated(CaretEvent e) {
    // Caret updates arrive on each edit and cursor move, so every keystroke discards the cached ON
    // clause.
    tvClause = null;
    refreshSql();
  }

  private void userTextFieldCaretUpdated(CaretEvent e) {
    // Same as the ON field: each edit or cursor move discards the cached BY clause before
    // refreshing.
    userClause = null;
    refreshSql();
  }

  private void auditTypeListValueChanged(ListSelectionEvent e) {
    // Emptying the buffer tells buildSql to join the current selection again; it is never patched
    // entry by entry.
    statementBuffer.delete(0, statementBuffer.length());
    refreshSql();
  }

  private void refreshSql() {
    // With the preview hidden nothing is built here; onOk builds on demand instead.
    if (!sqlShown) {
      return;
    }
    buildSql();
  }

  /** Builds the AUDIT statement, reusing the clauses cached since the last change. */
  private String buildSql() {
    // Each clause is built only if it is missing, its box is selected and the field is non-empty;
    // the typed name passes through StringUtil.processName1 before being appended.
    if (tvClause == null && tvCheckBox.isSelected() &&
        tvTextField.getText().length() > 0) {
      tvClause = new StringBuffer()
          .append(" ON ")
          .append(StringUtil.processName1(tvTextField.getText())).toString();
    }
    if (userClause == null && userCheckBox.isSelected() &&
        userTextField.getText().length() > 0) {
      userClause = new StringBuffer()
          .append(" BY ")
          .append(StringUtil.processName1(userTextField.getText())).toString();
    }
    // Joins the selected values in list order, so choosing CREATE TABLE and DROP TABLE gives
    // "CREATE TABLE, DROP TABLE"; with nothing selected the buffer stays empty and is tried again
    // on the next call.
    if (statementBuffer.length() == 0) {
      Object[] staments = auditTypeList.getSelectedValues();
      if (staments.length > 0) {
        statementBuffer.append(staments[0]);
        for (int i = 1; i < staments.length; i++) {
          statementBuffer.append(", ").append(staments[i]);
        }
      }
    }
    // Example: CREATE TABLE and DROP TABLE selected, BY checked with a name, and WHENEVER checked
    // with NOT SUCCESSFUL give "AUDIT CREATE TABLE, DROP TABLE BY " plus the processed name plus "
    // WHENEVER NOT SUCCESSFUL"; absent parts add nothing.
    sqlTextPane.clear();
    sqlTextPane.append("AUDIT ")
        .append(statementBuffer)
        .append(tvClause == null ? "" : tvClause)
        .append(userClause == null ? "" : userClause)
        .append(!wheneverCheckBox.isSelected() ? "" :
                (successRadio.isSelected() ?
                 WHENEVER_SUCCESSFUL : WHENEVER_NOT_SUCCESSFUL))
        .showText();
    // Returns the pane's text after showText, so onOk executes whatever the preview holds.
    return sqlTextPane.getText();
  }

  /////////////////////////////////////////////////////////////////////////////
  // Innerclass adapterAdapter
  /////////////////////////////////////////////////////////////////////////////

  private class AuditDialog_showsqlButton_actionAdapter
      implements ActionListener {
    /**
     * Each inner adapter keeps the dialog it was built with and forwards its event to one private
     * handler, which it can call because it is nested in the dialog class.
     */
    AuditDialog adaptee;

    AuditDialog_showsqlButton_actionAdapter(AuditDialog adaptee) {
      this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
      adaptee.toggleSql();
    }
  }

  private class AuditDialog_okButton_actionAdapter
      implements ActionListener {
    AuditDialog adaptee;

    AuditDialog_okButton_actionAdapter(AuditDialog adaptee) {
      this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
      adaptee.onOk();
    }
  }

  private class AuditDialog_cancelButton_actionAdapter
      implements ActionListener {
    AuditDialog adaptee;

    AuditDialog_cancelButton_actionAdapter(AuditDialog adaptee) {
      this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
      adaptee.cancel();
    }
  }

  private class AuditDialog_tvCheckBox_itemAdapter
      implements ItemListener {
    AuditDialog adaptee;

    AuditDialog_tvCheckBox_itemAdapter(AuditDialog adaptee) {
      this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
      adaptee.tvCheckBoxChanged(e);
    }
  }

  private class AuditDialog_userCheckBox_itemAdapter
      implements ItemListener {
    AuditDialog adaptee;

    AuditDialog_userCheckBox_itemAdapter(AuditDialog adaptee) {
      this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
      adaptee.userCheckBoxChanged(e);
    }
  }

  private class AuditDialog_wheneverCheckBox_itemAdapter
      implements ItemListener {
    AuditDialog adaptee;

    AuditDialog_wheneverCheckBox_itemAdapter(AuditDialog adaptee) {
      this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
      adaptee.wheneverCheckBoxChanged(e);
    }
  }

  private class AuditDialog_successRB_itemAdapter
      implements ItemListener {
    AuditDialog adaptee;

    AuditDialog_successRB_itemAdapter(AuditDialog adaptee) {
      this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
      adaptee.successRadioChanged(e);
    }
  }

  private class AuditDialog_notSuccessRB_itemAdapter
      implements ItemListener {
    AuditDialog adaptee;

    AuditDialog_notSuccessRB_itemAdapter(AuditDialog adaptee) {
      this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
      adaptee.notSuccessRadioChanged(e);
    }
  }

  private class AuditDialog_tvTF_caretAdapter
      implements CaretListener {
    AuditDialog adaptee;

    AuditDialog_tvTF_caretAdapter(AuditDialog adaptee) {
      this.adaptee = adaptee;
    }

    public void caretUpdate(CaretEvent e) {
      adaptee.tvTextFieldCaretUpdated(e);
    }
  }

  private class AuditDialog_userTF_caretAdapter
      implements CaretListener {
    AuditDialog adaptee;

    AuditDialog_userTF_caretAdapter(AuditDialog adaptee) {
      this.adaptee = adaptee;
    }

    public void caretUpdate(CaretEvent e) {
      adaptee.userTextFieldCaretUpdated(e);
    }
  }

  private class AuditDialog_auditTypeList_listSelectionAdapter
      implements ListSelectionListener {
    AuditDialog adaptee;

    AuditDialog_auditTypeList_listSelectionAdapter(AuditDialog adaptee) {
      this.adaptee = adaptee;
    }

    /**
     * Called on every selection change, including while a mouse drag is still adjusting, and each
     * call clears and refreshes the statement list.
     */
    public void valueChanged(ListSelectionEvent e) {
      adaptee.auditTypeListValueChanged(e);
    }
  }
}
