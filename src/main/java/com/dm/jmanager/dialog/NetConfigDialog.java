/*
 * Shows a fixed-size network configuration form with a port choice (default or custom), a length
 * field and a check box, inside a BaseDialog. The two port radio buttons share a ButtonGroup, and
 * their change listeners turn the custom port field on and off. All listeners are small adapter
 * classes that call the package-private handlers at the bottom. Both OK and Cancel close the
 * dialog with dispose().
 */
package com.dm.jmanager.dialog;

import com.dm.jmanager.Constant;
import com.dm.jmanager.cfg.HelpConstant;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

/**
 * 配置网络向导界面
 */

public class NetConfigDialog extends BaseDialog {

    /**
     * Every caption is looked up in the shared Constant.res bundle, so each key used below must
     * exist in it.
     */
    private ResourceBundle bundle = Constant.res;

    private JButton okButton = new JButton();

    private JButton cancelButton = new JButton();

    private JLabel portNumLabel = new JLabel();

    private JRadioButton defaultPortRadio = new JRadioButton();

    private JRadioButton selfDefinePortRadio = new JRadioButton();

    /**
     * Starts with the text "12345" and can only be edited while the custom port radio button is
     * selected.
     */
    private JTextField portField = new JTextField();

    private JLabel lengthLabel = new JLabel();

    private JTextField lengthField = new JTextField();

    private JCheckBox whetherCheckBox = new JCheckBox();

    /**
     * Grouping the two radio buttons makes them exclusive: selecting one deselects the other, and
     * both change listeners then fire.
     */
    private ButtonGroup buttonGroup = new ButtonGroup();

    /**
     * The help ID is set on the root pane before initComponents() builds the form.
     */
    public NetConfigDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        HelpConstant.setHelpIDString(this.getRootPane(), "NET_CONFIG_DIALOG_HELP_ID");
        initComponents();
    }

    private void initComponents() {
        // With a null layout every component is placed by its absolute bounds. The size is fixed
        // and resizing is off so these coordinates stay inside the window. For example, portField
        // runs from x 230 to 336 within the 400-pixel width.
        this.setSize(new Dimension(400, 300));
        this.setResizable(false);
        this.getContentPane().setLayout(null);

        okButton.setText(bundle.getString("Common.OK"));
        cancelButton.setText(bundle.getString("Common.Cancel"));
        portNumLabel.setText(bundle.getString("label.port.num"));
        defaultPortRadio.setText(bundle.getString("label.port.default"));
        selfDefinePortRadio.setText(bundle.getString("label.port.defined"));
        portField.setText("12345");
        whetherCheckBox.setText(bundle.getString("label.check.whether"));
        lengthLabel.setText(bundle.getString("message.length.max"));

        portNumLabel.setBounds(new Rectangle(25, 22, 60, 18));
        defaultPortRadio.setBounds(new Rectangle(125, 20, 160, 24));
        selfDefinePortRadio.setBounds(new Rectangle(125, 50, 100, 24));
        portField.setBounds(new Rectangle(230, 50, 106, 22));
        lengthLabel.setBounds(new Rectangle(25, 110, 110, 18));
        lengthField.setBounds(new Rectangle(136, 110, 200, 22));
        lengthField.setText("32K");
        whetherCheckBox.setBounds(new Rectangle(25, 175, 76, 24));

        // Each listener is a separate adapter class that holds this dialog and forwards the event
        // to the matching handler method.
        okButton.addActionListener(new NetConfigDialog_okButton_actionAdapter(
                this));
        cancelButton
                .addActionListener(new NetConfigDialog_cancelButton_actionAdapter(
                        this));
        defaultPortRadio
                .addChangeListener(new NetConfigDialog_defaultPortRB_changeAdapter(
                        this));
        selfDefinePortRadio
                .addChangeListener(new NetConfigDialog_selfDefinePortRB_changeAdapter(
                        this));

        // The port field starts disabled to match the default selection. Because the change
        // listener is already registered, setSelected(true) also runs defaultPortRB_stateChanged.
        portField.setEnabled(false);
        defaultPortRadio.setSelected(true);

        buttonGroup.add(defaultPortRadio);
        buttonGroup.add(selfDefinePortRadio);

        this.getContentPane().add(lengthLabel, null);
        this.getContentPane().add(portNumLabel, null);
        this.getContentPane().add(defaultPortRadio, null);
        this.getContentPane().add(selfDefinePortRadio, null);
        this.getContentPane().add(portField, null);
        this.getContentPane().add(lengthField, null);
        this.getContentPane().add(whetherCheckBox, null);

        // OK and Cancel go through BaseDialog.addButton rather than into the null-layout content
        // pane.
        super.addButton(okButton);
        super.addButton(cancelButton);
        super.setHelpID("NET_CONFIG_DIALOG_HELP_ID");
    }

    /**
     * Closes the dialog.
     */
    void okButton_actionPerformed(ActionEvent e) {
        this.dispose();
    }

    void cancelButton_actionPerformed(ActionEvent e) {
        this.dispose();
    }

    /**
     * A ChangeEvent also fires on rollover, press and arm, so the isSelected check limits the
     * action to a real selection. This handler only disables the field; the custom port handler
     * enables it again.
     */
    void defaultPortRB_stateChanged(ChangeEvent e) {
        if (defaultPortRadio.isSelected()) {
            portField.setEnabled(false);
        }
    }

    void selfDefinePortRB_stateChanged(ChangeEvent e) {
        if (selfDefinePortRadio.isSelected()) {
            portField.setEnabled(true);
        }
    }
}
