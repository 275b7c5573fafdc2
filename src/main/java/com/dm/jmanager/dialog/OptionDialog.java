/*
 * Shows a modal yes/no confirmation with a message label and OK and Cancel buttons. It records
 * which one closed it in selectType, and the caller reads it with getSelectType() once setVisible
 * returns. setNode adds a third button that opens a relativity dialog for the given node; that
 * dialog opens on top without closing this one.
 */
package com.dm.jmanager.dialog;

import com.dm.jmanager.Constant;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.object.SimpleNode;
import com.dm.jmanager.util.WindowCenter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OptionDialog extends JDialog {
    private ResourceBundle bundle = Constant.res;

    private JButton okButton = new JButton(bundle.getString("Common.OK"));

    private JButton cancelButton = new JButton(bundle
            .getString("Common.Cancel"));

    private JButton relativityButton = new JButton(bundle
            .getString("message.action.relativity"));

    private JPanel northPanel = new JPanel();

    private JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

    private JPanel eastPanel = new JPanel();

    private JPanel westPanel = new JPanel();

    private JPanel centerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

    private JLabel label = new JLabel();

    /**
     * Stays -1 until OK (0) or Cancel (1) is chosen. Closing the window by its frame leaves it at
     * -1, so callers should handle that value as well.
     */
    private int selectType = -1;

    private SimpleNode node = null;

    //确定被选中
    public final static int OK_SELECT = 0;

    //取消被选中
    public final static int CANCEL_SELECT = 1;

    /**
     * Always modal, so showing the dialog blocks the caller until a choice is made.
     */
    public OptionDialog(Frame frame, String title, String labelText) {
        super(frame, title, true);
        setResizable(false);
        ((JPanel) this.getContentPane()).setPreferredSize(new Dimension(250,
                80));
        ((JPanel) this.getContentPane()).setLayout(new BorderLayout());
        ((JPanel) this.getContentPane()).add(northPanel, BorderLayout.NORTH);
        ((JPanel) this.getContentPane()).add(southPanel, BorderLayout.SOUTH);
        ((JPanel) this.getContentPane()).add(eastPanel, BorderLayout.EAST);
        ((JPanel) this.getContentPane()).add(westPanel, BorderLayout.WEST);
        ((JPanel) this.getContentPane()).add(centerPanel, BorderLayout.CENTER);
        label.setText(labelText);
        centerPanel.add(label);
        // The content pane's fixed preferred size of 250x80 overrides what the layout would
        // compute, so pack() sizes the window to it. BorderLayout stretches the south panel to the
        // full width, which makes its 1000-pixel width have no effect; only its 40-pixel height
        // counts, half of the 80.
        southPanel.setPreferredSize(new Dimension(1000, 40));
        southPanel.add(okButton);
        southPanel.add(cancelButton);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onOk();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCancel();
            }
        });
        relativityButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onRelativity();
            }
        });
        // Keyboard handling: Escape cancels from every button. Enter acts as the focused button,
        // except on Cancel, where both keys cancel.
        okButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    onCancel();
                else if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    onOk();
            }
        });
        cancelButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE
                        || e.getKeyCode() == KeyEvent.VK_ENTER)
                    onCancel();
            }
        });
        relativityButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    onCancel();
                else if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    onRelativity();
            }
        });
        this.pack();
    }

    /**
     * The relativity button is added only here, so without this call the dialog offers just OK and
     * Cancel and node stays null. pack() runs again so the wider button row fits.
     */
    public void setNode(SimpleNode node) {
        this.node = node;
        southPanel.add(relativityButton);
        this.pack();
    }

    /**
     * The literal 1 is the same value as CANCEL_SELECT.
     */
    private void onCancel() {
        selectType = 1;
        dispose();
    }

    /**
     * 显示节点的相关性对话框
     */
    private void onRelativity() {
        // Opens a modal relativity view of the node, using the main frame's current connection,
        // and centers it. When it closes, control comes back to this dialog, which stays open.
        ShowDMRelativityDialog dlg = new ShowDMRelativityDialog(
                BasicAction.mainFrame, bundle
                        .getString("message.action.relativity"), true, "");
        dlg.setDatasource(BasicAction.mainFrame.getCurrentJmDb());
        dlg.showRelativity(node);
        WindowCenter.centerWindow(dlg);
        dlg.setVisible(true);
    }

    /**
     * The literal 0 is the same value as OK_SELECT.
     */
    private void onOk() {
        selectType = 0;
        dispose();
    }

    /**
     * Meaningful only after the modal dialog has closed: 0 for OK, 1 for Cancel, -1 if neither was
     * chosen.
     */
    public int getSelectType() {
        return selectType;
    }
}
