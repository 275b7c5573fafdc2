/*
 * Hosts a data browser in its own top-level window. The constructor builds a BrowseDataFrame from
 * the connection, SQL text and object details, puts it in the content pane and asks it to
 * maximise. It then centres an 800×600 frame on the screen and packs it. Closing is intercepted so
 * that the embedded browser's cancel handler runs instead of the default close behaviour.
 */
package com.dm.jmanager.dialog;

import com.dm.jmanager.util.JManagerUIManager;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.sql.Connection;

import javax.swing.JFrame;
import javax.swing.JPanel;

/*
 * 类名:realBrowseDataFrame;         
 * 功能:显示数据浏览器;              
 */
public class realBrowseDataFrame extends JFrame
{
    
    /**
     * The embedded browser. The close handler reaches its easPanel, and the constructor sets this
     * field before it registers that handler.
     */
    private BrowseDataFrame browseDataFrame;
  
    /**
     * @param title--数据浏览器界面的标题;
     * @param con--Connection连接;
     * @param sql--sql语句;
     * @param type--tables或者views的类型;
     */
    public realBrowseDataFrame(String title, Connection con, String sql, int type, String schema, String tableOrViewName) throws Exception
    {
    	((JPanel) super.getContentPane()).setSize(new Dimension(800, 600));
    	super.setTitle(title);
    	
        this.browseDataFrame = new BrowseDataFrame(con, sql, type, schema, tableOrViewName, this);
        super.getContentPane().add(this.browseDataFrame);
        this.browseDataFrame.setVisible(true);
        try
        {
            // If maximising is vetoed, the exception is only printed and the browser keeps its own
            // size.
            this.browseDataFrame.setMaximum(true);
        }
        catch (PropertyVetoException ex)
        {
            System.out.println(ex.toString());
        }
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        super.setSize(new Dimension(800, 600));
        Dimension frameSize = super.getSize();
        if (frameSize.height > screenSize.height) 
        {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) 
        {
            frameSize.width = screenSize.width;
        }
        // Centres the frame using the clamped size. For example, an 800×600 frame on a 1920×1080
        // screen is placed at (560, 240).
        super.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        // 0 is WindowConstants.DO_NOTHING_ON_CLOSE, so the close button alone neither hides nor
        // disposes the frame.
        super.setDefaultCloseOperation(0);
        super.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
            	realBrowseDataFrame.this.this_windowClosing(e);
            }
        });
        JManagerUIManager.setFrameIcon(this);
        super.pack();      
    }
    
    void this_windowClosing(WindowEvent e)
    {
    	// 关闭前执行的动作
    	this.browseDataFrame.easPanel.cancel_actionPerformed();
    }
    
}
