package com.dm.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A modal "please wait" dialog: a note and a running progress bar. The work that opens it
 * disposes it; the user cannot close it.
 */
public class DmProcessDialog extends JDialog {

	private JLabel noteLabel = new JLabel(" ");

	public DmProcessDialog(JDialog owner, String title) {
		super(owner, title, true);
		init();
	}

	public DmProcessDialog(JDialog owner) {
		super(owner, true);
		init();
	}

	public DmProcessDialog(JFrame owner) {
		super(owner, true);
		init();
	}

	private void init() {
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		JPanel panel = new JPanel(new BorderLayout(0, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		panel.add(noteLabel, BorderLayout.NORTH);
		panel.add(bar, BorderLayout.CENTER);
		panel.setPreferredSize(new Dimension(360, 90));
		setContentPane(panel);
	}

	public void setNote(String note) {
		noteLabel.setText(note);
	}
}
