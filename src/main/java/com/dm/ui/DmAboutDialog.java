/*
 * Builds the modal About box: the product name in bold 16-point type with the about.png icon, then
 * the two version lines, above a right-aligned OK button that disposes the dialog.
 */
package com.dm.ui;

import com.dm.jmanager.Constant;
import com.dm.util.ImageFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Help > About: the product name, its version and the Java version.
 */
public class DmAboutDialog extends JDialog {

	public DmAboutDialog(JFrame owner, String product) {
		// The title is the localized About text plus the product, and true makes the dialog modal,
		// so the owner is blocked until OK is pressed.
		super(owner, Constant.res.getString("Common.about") + " " + product, true);
		JLabel nameLabel = new JLabel(product, ImageFactory.getIcon("about.png"), JLabel.LEFT);
		nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD, 16f));
		// Zero rows with one column stacks the three labels vertically, 5 pixels apart.
		JPanel textPanel = new JPanel(new GridLayout(0, 1, 0, 5));
		textPanel.setBorder(BorderFactory.createEmptyBorder(15, 20, 10, 20));
		textPanel.add(nameLabel);
		textPanel.add(new JLabel("Version " + Constant.JMANAGER_VERSION));
		textPanel.add(new JLabel("JRE Version " + Constant.JRE_VERSION));

		JButton okButton = new JButton(Constant.res.getString("Common.OK"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);

		getContentPane().add(textPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Pressing Enter anywhere in the dialog presses OK.
		getRootPane().setDefaultButton(okButton);
		setResizable(false);
		// pack sizes the dialog first, so setLocationRelativeTo centers it on the owner using its
		// final size.
		pack();
		setLocationRelativeTo(owner);
	}
}
