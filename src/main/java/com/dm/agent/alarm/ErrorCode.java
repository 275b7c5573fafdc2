/*
 * A picker that shows error codes from ErrorCodeTableModel in a table and lets the user choose one
 * row, by OK or by double-click. The choice is left in the public clickOK and code fields when the
 * dialog is disposed. Cancel closes with clickOK false.
 */
package com.dm.agent.alarm;

import com.dm.agent.base.DmAction;
import com.dm.agent.base.DmDialog;
import com.dm.agent.util.HelpConstant;
import com.dm.jmanager.Constant;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * 显示异常错误码
 */
public class ErrorCode extends DmDialog {
	
	private ResourceBundle bundle = Constant.res;

	
	public ErrorCode(DmDialog frm) {    
		super(frm);
		setTitle((bundle.getString("Dialog.errorCode.select")));
		HelpConstant.setHelpIDString(frame.getRootPane(),"dm.agent.ALARM_CREATE");
		buildTable();
	}
	
	public ErrorCode(JDialog dlg) {
		super(dlg);
		setTitle(bundle.getString("Dialog.errorCode.select"));
		HelpConstant.setHelpIDString(frame.getRootPane(),"dm.agent.ALARM_CREATE");
		buildTable();

	}	
	
	public ErrorCode(JFrame frame) {
		super(frame);
		setTitle((bundle.getString("Dialog.errorCode.select")));
		// Here this.frame is the dialog itself, so the help ID goes on this dialog's root pane.
		HelpConstant.setHelpIDString(this.frame.getRootPane(),"dm.agent.ALARM_CREATE");
		buildTable();
	}
	
	/**
	 * This constructor builds only the table and sets no title and no help ID on the root pane.
	 */
	public ErrorCode() {
		buildTable();
	}

	/**
	 * Field initializers run right after super(), before the rest of each constructor, so frame
	 * already points to this dialog when the constructors use it.
	 */
	DmDialog frame=this;
	JTable errorTable;
    public boolean clickOK=false;
    public int code=0;
	
	private void buildTable(){
		ErrorCodeTableModel tblModel=new ErrorCodeTableModel();
		errorTable=new JTable(tblModel);
		// Zero is ListSelectionModel.SINGLE_SELECTION, so at most one row can be selected.
		errorTable.setSelectionMode(0);
		JScrollPane scroll=new JScrollPane(errorTable);    
		errorTable.setPreferredScrollableViewportSize(new Dimension(450,300));
		this.setResizable(false);
		JPanel contentPane=(JPanel)super.getContentPane();
		contentPane.add(scroll,BorderLayout.CENTER);
		setHelpID("dm.agent.ALARM_CREATE"); 
		addAction(new action_OK());
		addAction(new action_Cancel());
		pack();
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		errorTable.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				// Escape disposes without setting clickOK, so the flag keeps its current value,
				// false unless a choice was already made.
				if(e.getKeyCode()==KeyEvent.VK_ESCAPE) frame.dispose();
			}
		});
		errorTable.addMouseListener(new MouseAdapter(){
			public void mouseReleased(MouseEvent e) {
				// A double-click release confirms the clicked row in one step, the same way the OK
				// action does.
				if(e.getClickCount()==2){
					chooseSelectedCode();
				}
			}	
		});
	}
	private void chooseSelectedCode(){
		int row=errorTable.getSelectedRow();
		// getSelectedRow returns -1 when nothing is selected. In that case the user is prompted
		// and the dialog stays open.
		if(row<0||row>=errorTable.getRowCount()){
			JOptionPane.showMessageDialog(frame,
					bundle.getString("Dialog.errorCode.select"),
					bundle.getString("Common.prompt"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		clickOK=true;
		// Column 0 holds the code. Its text is parsed as an int, so a value of "42" gives code 42.
		code=Integer.parseInt(errorTable.getModel().getValueAt(row,0).toString());
		frame.dispose();
	}
	class action_OK extends DmAction
	{  
		public action_OK(){
			super(bundle.getString("Common.OK"));
		}
		public void actionPerformed(){
			chooseSelectedCode();
		}
	}     
	class action_Cancel extends DmAction
	{   
		public action_Cancel(){
			super(bundle.getString("Common.Cancel"));
		}
		public void actionPerformed(){
			// Cancel clears clickOK, so an earlier choice is discarded before the dialog closes.
			clickOK=false;
			frame.dispose();
		}
	}
}
