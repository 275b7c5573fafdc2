/*
 * Models one configured database server site as a tree node. It keeps connection settings copied
 * from an SQLDialect, opens a JmDatabase with them, and builds child nodes and a property pane
 * from that connection. The inherited isNodeExpanded flag drives isConnected, getJmDatabase, the
 * pop-up menu choice and the pane contents. refresh resets that flag and empties the children.
 * setProperty has to run before connectDB, or the connection is built from null settings.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.action.handle.ActionHandle;
import com.dm.jmanager.cfg.Configuration;
import com.dm.jmanager.cfg.SQLDialect;
import com.dm.jmanager.swing.PopMenuItemHash;
import com.dm.jmanager.table.ObjectsTable;
import com.dm.jmanager.table.ReadOnlyTableModel;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ServerUrl extends SimpleNode 
{
	private ResourceBundle bundle = Constant.res;
	private String name = null;
    private String jdbcDriver = null;
    private String url = null;
    private String username = null;
    private String password = null;
    /**
     * Stays 1 until setProperty copies the dialect's user type; connectDB passes it to the
     * JmDatabase before connecting.
     */
    private int userType = 1;
    private String host = null;
    private String port = null;

    public ServerUrl( String serverName )
    {
        name = serverName;
        
        // Capacity 4 matches the most children getSubNodes adds: four for login type 1, and two or
        // three otherwise.
        subNodes = new ArrayList( 4 );
        
        actionFactory = new ServerUrlActions( this );        
    }
    
    public void setProperty( SQLDialect sqlDialect )
    {
        jdbcDriver = sqlDialect.getJdbcdriver();
        url = sqlDialect.getURL();
        userType = sqlDialect.getUserType();
        username = sqlDialect.getUsername();
        password = sqlDialect.getPassword();
        host     = sqlDialect.getHost();
        port     = sqlDialect.getPort();
    }
    
    /**
     * Reports the inherited expansion flag, not whether jmDb is actually open; refresh sets it
     * back to false.
     */
    public boolean isConnected()
    {
        return isNodeExpanded ;
    }
    
    public void connectDB() throws SQLException
    {
        String serveruser = username ;
        // Each call builds a fresh JmDatabase from the stored settings and the configured
        // encoding, replacing the jmDb reference.
        jmDb =  new JmDatabase( url, jdbcDriver, serveruser, password, Configuration.getEncoding() );
        jmDb.setUserType( userType );
        jmDb.connect(1);
    }
    
    public void disconnectDB()
    {              
        if( jmDb != null )
            jmDb.disconnect();
        // refresh runs even when jmDb is null, so the children are cleared and the node reads as
        // disconnected either way.
        refresh();
    }
    
    protected void finalize() throws Throwable
    {
        try
        {
            // Any exception from disconnect is ignored here.
            if( jmDb != null )
                jmDb.disconnect();
        }
        catch ( Exception ex )
        {
        }
    }

    /**
     * Returns null while the node is collapsed, even if jmDb is set; getTheJmDatabase returns the
     * field whatever the expansion state.
     */
    public JmDatabase getJmDatabase(){
    	return isNodeExpanded ? jmDb : null;
    }

    public JmDatabase getTheJmDatabase(){
        return jmDb;
    }
    
    /**
     * With no jmDb the current list comes back unchanged. Otherwise children are appended to the
     * existing list, so it relies on refresh having emptied it first. Login type 1 yields logins,
     * users, audits and dictionaries; any other type yields databases, an optional manage node
     * when Constant.version_2 is nonzero, and security.
     */
    protected ArrayList getSubNodes()
    {
        if( jmDb == null )
        {
            return subNodes;
        }
        
        if( jmDb.getLoginType() == 1 )
        {
            subNodes.add( new Logins( jmDb, this ) );
            subNodes.add( new Users( jmDb, this, -1, "", 67108869 ) );
            subNodes.add( new Audits( jmDb ) );
            subNodes.add( new Dictionaries( jmDb, this ) );
        }
        else
        {
            subNodes.add( new Databases( jmDb ) );
            if ( Constant.version_2 != 0)
                subNodes.add ( new Manage (jmDb));
            subNodes.add( new Security( jmDb ) );
        }
       
        return subNodes;
    }
    
    // node type of a server site
    public int getNodeType()
    {
        return 2;
    }
    
    public String getHost(){
    	return host;
    }
    public String getPort(){
        return port;
    }
    
    public String[] getPopMenuItems( )
	{
    	if (isNodeExpanded)	{
    		// Side effect: when expanded, the shared net-config menu item is enabled before the
    		// connected menu is returned.
    		JMenuItem netConfigMI = (JMenuItem) PopMenuItemHash.get( ActionHandle.NET_CONFIG_ACTION );
    		netConfigMI.setEnabled(true);
    		return Constant.SERVER_URL_CONNECTED_MENU;
    	} else
    		return Constant.SERVER_URL_DISCONNECTED_MENU;
	}

    public void refresh()
    {
    	subNodes.clear();
        
        // Marks the node so its children are rebuilt later.
        needRefresh = true;
        
        isNodeExpanded = false;
    }
    
    public void setServerName(String serverName)
    {
    	name = serverName;
    }
    
    public String toString(){
    	return name;
    }
    
	public JPanel getContentPane( int index ) {
		// Only tab index 0 has a pane; any other index yields null.
		if ( index != 0 )
			return null;

		JPanel pane = new JPanel();
		pane.setName(bundle.getString("Common.property"));
		pane.setLayout(new BorderLayout());
		String[][] tableData;
		if ( isNodeExpanded  && jmDb != null && !jmDb.isClosed()) {
			tableData = new String[][] {
				{"Database Product", jmDb.getDatabaseProductName()},
				{"Database Version", jmDb.getDatabaseProductVersion()},
				{"Database Url", url},
				{"Jdbc Driver", jdbcDriver},
				{"Driver Version", jmDb.getDriverVersion()},
				{"User Name", username},
				{"JManager Version", Constant.JMANAGER_VERSION},
				{"JRE Version", Constant.JRE_VERSION}
			};
		} else {
			// Zero rows with two columns, so a disconnected or closed site shows an empty table
			// under the same headers.
			tableData = new String[0][2];
		}
		ReadOnlyTableModel model = new ReadOnlyTableModel();
		model.setDataVector( tableData,
				Constant.BLANK_COLUMN_IDENTIFIER2 );
		ObjectsTable table = new ObjectsTable( model );
		this.SetObjectsTable( table );
		table.setBackground( SystemColor.control );
		JScrollPane scrollPane = new JScrollPane( table );
		pane.add( scrollPane, BorderLayout.CENTER );
		return pane;
	}
	public String getServerName(){
		return name;
	}
}
