/*
 * Runs the external JDTS tool as a child process. It resolves a JDTS folder next to the
 * grandparent of the user directory and confirms lib/JDTS.jar exists. It then executes the
 * platform launcher. A missing jar shows a warning, and an IOException from launching shows an
 * error. The wait cursor is restored before each dialog and after a successful start.
 */
package com.dm.jmanager.action;

import com.dm.jmanager.Constant;
import com.dm.jmanager.action.handle.Action;

import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
* ｴ飜ｫJDTSｹ､ｾﾟﾏ槬ｴ｡ｿﾘｱﾕJDTS。ｲ茖･JDTS.jar｣ｬﾏﾔﾊｾｴ鞅･ﾐﾅﾏ｢
*/
public class OpenJDTS extends Action
{
   private ResourceBundle resources = Constant.res;
   
   protected void execute()
   {
	   mainFrame.setCursor(Constant.WAIT_CURSOR);
	
	   try 
	   {
		  // Example: USER_DIR /opt/a/b/c becomes /opt/a/JDTS/.
		  String workDir = new  StringBuffer(new File(Constant.USER_DIR).getParentFile().getParent()).append(Constant.FILE_SEPARATOR).append("JDTS").append(Constant.FILE_SEPARATOR).toString();   

	      File file = new File(new StringBuffer().append(workDir).append("lib").append(Constant.FILE_SEPARATOR).append("JDTS.jar").toString());
	      if (file.exists() == false) 
	      {
	    	  mainFrame.setCursor(Constant.OLD_CURSOR);

	    	  // The warning joins the localized underPath text, the folder and the JDTS not-found
	    	  // text.
	    	  JOptionPane.showMessageDialog(mainFrame,
	                                    new StringBuffer(resources.getString("message.buffer.underPath")).append(workDir).append(resources.getString("message.buffer.UnableFindJDTS")).toString(),
	                                    "JManager",
	                                    JOptionPane.WARNING_MESSAGE);

	         return;
	      }

	      // JDTSW.exe on Windows, JDTS-linux otherwise; exec returns without waiting for the tool.
	      Runtime.getRuntime().exec(new String[] { Constant.IS_WINDOWS ? new StringBuffer().append(workDir).append("JDTSW.exe").toString() : new StringBuffer().append(workDir).append("JDTS-linux").toString() });
	    
	      mainFrame.setCursor(Constant.OLD_CURSOR);
	   }
	   catch(IOException ex)
	   {
		   mainFrame.setCursor(Constant.OLD_CURSOR);
	
		   JOptionPane.showMessageDialog(mainFrame,
	                                 new StringBuffer().append(resources.getString("message.buffer.WrongPath")).append(ex.getMessage() != null ? ex.getMessage() : "").toString(),
	                                 "JManager",
	                                 JOptionPane.ERROR_MESSAGE);

	      return;
	   }
   }
}
