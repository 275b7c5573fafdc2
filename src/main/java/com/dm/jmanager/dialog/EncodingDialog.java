/*
 * Modal dialog that lets the user pick a character encoding from Configuration.encodingMap, with
 * the current Configuration.getEncoding value preselected. OK and Cancel are AbstractAction
 * instances shared by the buttons and by root-pane Enter and Escape bindings, so both keys work
 * wherever focus is in the window. OK runs confirm, which stores a new encoding only when the
 * choice differs from the current one; Cancel just disposes.
 */
package com.dm.jmanager.dialog;

import com.dm.jmanager.Constant;
import com.dm.jmanager.DmException;
import com.dm.jmanager.cfg.Configuration;
import com.dm.jmanager.cfg.HelpConstant;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * 字符编码选择对话框.
 */

public class EncodingDialog extends JDialog {
    private static ResourceBundle bundle = Constant.res;

    /**
     * Public so code holding the dialog can read the chosen item after it closes; filled from
     * Configuration.encodingMap in jbInit.
     */
    public JComboBox characterCB = new JComboBox();// 对话框选项

    private JPanel contentPanel = new JPanel(new BorderLayout());

    private JPanel encodingPanel = new JPanel(new BorderLayout());

    private JLabel encodingLabel = new JLabel(bundle.getString("Common.encoding"));

    private JButton okButton = new JButton();

    private JButton cancelButton = new JButton();

    private JButton helpButton = new JButton();

    private JPanel northPanel = new JPanel();

    private JPanel bottomPanel = new JPanel(new BorderLayout());

    private JPanel leftButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

    private JPanel rightButtonPanel = new JPanel(new FlowLayout(
            FlowLayout.RIGHT));

    private JPanel westPanel = new JPanel();

    private JPanel eastPanel = new JPanel();

    private JPanel centerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

    /**
     * Both actions are created during field initialisation, before jbInit attaches them to buttons
     * and key bindings.
     */
    private OKAction okAction = new OKAction();

    private CancelAction cancelAction = new CancelAction();

    /**
     * 构造函数.
     * @param parent 对话框的父窗口
     */
    public EncodingDialog(Frame parent) {
        // Passing true makes the dialog modal, so a caller's setVisible(true) blocks until the
        // dialog is disposed.
        super(parent, bundle.getString("message.action.chooseCharacter"), true);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HelpConstant.setHelpIDString(getRootPane(),
                "ENCODING");
        pack();
    }

    private void jbInit() throws Exception {
        this.setResizable(false);
        // Replaces the panel built at field initialisation with the real content pane, so every
        // later add lands in the dialog.
        contentPanel = (JPanel) this.getContentPane();
        contentPanel.setPreferredSize(new Dimension(175, 82));
        contentPanel.add(northPanel, BorderLayout.NORTH);
        contentPanel.add(bottomPanel, BorderLayout.SOUTH);
        contentPanel.add(eastPanel, BorderLayout.EAST);
        contentPanel.add(westPanel, BorderLayout.WEST);
        contentPanel.add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(characterCB);
        bottomPanel.add(leftButtonPanel, BorderLayout.WEST);
        bottomPanel.add(rightButtonPanel, BorderLayout.CENTER);
        leftButtonPanel.add(helpButton);
        rightButtonPanel.add(okButton);
        rightButtonPanel.add(cancelButton);
        helpButton.setText(bundle.getString("Common.help"));
        HelpConstant.showHelpOnButton(helpButton,
                "ENCODING");
        characterCB.setPreferredSize(new Dimension(110, 23));
        for (int i = 0; i < Configuration.encodingMap.length; i++)
            characterCB.addItem(Configuration.encodingMap[i]);
        // On a non-editable combo box, setSelectedItem ignores a value that is not in the list and
        // leaves the first entry selected; confirm would then treat that entry as a change.
        characterCB.setSelectedItem(Configuration.getEncoding());
        
        // setAction resets the button text from the action's name, which these actions never set,
        // so each button's text is assigned again right after.
        okButton.setAction(this.okAction);
        okButton.setText(bundle.getString("Common.OK"));
        cancelButton.setAction(this.cancelAction);
        cancelButton.setText(bundle.getString("Common.Cancel"));
        // Escape on the help button closes through this listener as well as through the root-pane
        // binding below.
        helpButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    close();
            }
        });

        // WHEN_IN_FOCUSED_WINDOW bindings make Escape run cancelAction and Enter run okAction,
        // whichever component has focus.
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Cancel");
        this.getRootPane().getActionMap().put("Cancel", cancelAction);
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "OK");
        this.getRootPane().getActionMap().put("OK", okAction);
    }

    private void close() {
        this.dispose();
    }

    /**
     * When the choice differs, it shows the Warning.characterChange message and then calls
     * Configuration.setEncoding with GBK first and the chosen name second. A DmException is
     * printed and shown, and the dialog closes in every case.
     */
    private void confirm() {
        try {
            // 执行字符切换
            if (!characterCB.getSelectedItem()
                    .equals(Configuration.getEncoding())) {
                JOptionPane.showMessageDialog(this, bundle
                        .getString("Warning.characterChange"),
                        "JManager", JOptionPane.INFORMATION_MESSAGE);
                Configuration.setEncoding("GBK",
                        (String) characterCB.getSelectedItem());
            }
        } catch (DmException ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, ex.getMessage(),
                    "JManager", JOptionPane.ERROR_MESSAGE);
        }
        this.dispose();
    }

    /**
     * The OK Action.
     */
    private class OKAction extends AbstractAction {
        private OKAction() {
            super();
        }

        public void actionPerformed(ActionEvent e) {
            dialog.confirm();
        }

        /**
         * Refers to the enclosing dialog; the initialiser runs during construction, before any
         * action event can arrive.
         */
        private final EncodingDialog dialog = EncodingDialog.this;
    }

    /**
     * The Cancel Action.
     */
    private class CancelAction extends AbstractAction {

        private CancelAction() {
            super();
        }

        public void actionPerformed(ActionEvent e) {
            dialog.close();
        }

        private final EncodingDialog dialog = EncodingDialog.this;
    }
}
