/*
 * Collects where a table-copy rule should write: a backup server's address, port and password,
 * then a catalog, schema and table on that server, plus whether the copy moves data. When the
 * catalog or schema list gains focus, the dialog opens a new connection to the typed server and
 * fills that list from JDBC metadata. That connection is kept in targetDb, which both lists share
 * and OK reuses. OK requires every field, stores the selection, and asks the owning TableCopies to
 * check the source/target pair. Only when the check passes are isOK and passCheck raised and the
 * dialog closed. Callers call setDatasource before showing the dialog and read the getters after
 * it closes.
 */
package com.dm.jmanager.dialog;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.cfg.Configuration;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.object.TableCopies;
import com.dm.jmanager.swing.DmTextField;
import com.dm.jmanager.util.DBUtil;
import com.dm.jmanager.util.ExceptionTracer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * 功能描述：此类用于<创建表复制规则>对话框.
 * 
 */
public class CreateTabCopyDialog extends JDialog
{
    //资源文件组
    private ResourceBundle res = Constant.res;

    // 标识是否单击确定按钮
    public boolean isOK = false;
    
    // 标识从服务器取数据是否正常
    public boolean passCheck = false;
    
    /**
     * 主数据库对象
     */
    private JmDatabase jmDb; 
    
    /**
     * 备数据库对象
     */
    private JmDatabase targetDb; 
    
    /**
     * 原始数据库名
     */
    private String hostCatalog;
    
    /**
     * 原始方案名
     */
    private String hostSchema;
    
    /**
     * 数据源表
     */
    private String hostTable;
    
    /**
     * 备服务器用户名
     */
    private String user;
    
    /**
     * 备服务器口令
     */
    private String password;
    
    /**
     * 目标数据库名
     */
    private String selectedCatalog;
    
    /**
     * 目标方案名
     */
    private String selectedSchema;  
    
    /**
     * 目标表
     */
    private String selectedTable;    
    
    /**
     * 是否移动数据
     */
    private boolean ifCut = true;
  
    /**
     * Every panel below uses a null layout, so each child is placed by the absolute bounds given
     * in initComponents.
     */
    private JPanel contentPanel = new JPanel();
    private JPanel serverPanel = new JPanel();
    private BorderLayout borderLayout = new BorderLayout();
    private JPanel buttonPanel = new JPanel();
    private JPanel dbPanel = new JPanel();
    private JLabel serverLabel = new JLabel();
    private JTextField serverField = new JTextField();
    private JLabel portLabel = new JLabel();
    private JTextField portField = new JTextField();
    private JLabel copyToLabel = new JLabel();
    private JLabel databaseLabel = new JLabel();
    private JComboBox catalogCombo = new JComboBox();
    private JLabel schemaLabel = new JLabel();
    private JComboBox schemaCombo = new JComboBox();
    private JLabel tableLabel = new JLabel();
    private DmTextField tableNameField = new DmTextField(false);
    private JCheckBox succeedCheckBox = new JCheckBox();
    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    private JButton helpButton = new JButton();   
    private JLabel slaveServerLabel = new JLabel();
    private JLabel userLabel = new JLabel();
    private JTextField userField = new JTextField();
    private JLabel pwdLabel = new JLabel();
    private JPasswordField pwdField = new JPasswordField();
    
    private TableCopies tableCopies; // 用于检查复制规则表是否合法

    // 标识，节省连接
    private String lastServer;
    /**
     * Server, port and password used for the last catalog fill; cataCB_focusGained compares
     * against them to skip reconnecting.
     */
    private String lastPort;
    private String lastPwd;
    
    /**
     * A separate memo for the schema list, so that filling the catalog list does not stop the
     * schema list from being filled for the same server.
     */
    private String lastSchemaServer;
    private String lastSchemaPort;
    private String lastSchemaPwd;
    
    /**
     * 构造函数.
     * @param frame
     * @param title
     * @param modal
     */
    public CreateTabCopyDialog( Frame frame, String title, boolean modal, TableCopies parent ) 
    {
        // Modality is left to the caller; with a modal dialog, the caller resumes only after
        // dispose.
        super( frame, title, modal );
        // Kept for okButton_actionPerformed, which delegates the source/target validity check to
        // it.
        tableCopies = parent;
        try
        {
            // A layout failure is only printed, so the dialog is still built and may be shown with
            // some widgets unset.
            initComponents();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        // Binds the dialog's root pane to the same help topic that the Help button opens.
        HelpConstant.setHelpIDString( this.getRootPane(), "TABLE_COPY_GENERAL" );
    }

    /**
     * Nothing else assigns these four fields, so they stay null until this is called; they are
     * passed unchanged to the server check and to check_table when OK is pressed.
     */
    public void setDatasource( JmDatabase host_jmDb, String host_catalog, String host_schema, String host_table )
    {
        jmDb = host_jmDb;
        hostCatalog = host_catalog;  
        hostSchema = host_schema;   
        hostTable  = host_table;        
    }

    /**
     * 初始化.
     * @throws Exception
     */
    private void initComponents() throws Exception
    {
        // The size is fixed because every child is placed at pixel coordinates that would not
        // follow a resize.
        this.setResizable( false );
        this.setSize( new Dimension( 350, 400 ) );

        contentPanel.setLayout( borderLayout );
        serverPanel.setMinimumSize( new Dimension( 10, 40 ) );
        serverPanel.setPreferredSize( new Dimension( 1, 190 ) );
        // The server panel is 190 pixels high, and the field bounds below lie within that height.
        serverPanel.setLayout( null );
        
        serverLabel.setFont( new java.awt.Font( "Dialog", 0, 12 ) );
        serverLabel.setRequestFocusEnabled( true );
        serverLabel.setText( res.getString("label.server.appoint") );       
        serverLabel.setBounds( new Rectangle( 41, 16, 255, 16 ) );
        serverField.setText( "" );
        serverField.setBounds( new Rectangle( 95, 35, 208, 22 ) );
        
        portLabel.setBounds( new Rectangle( 41, 63, 156, 16 ) );
        portLabel.setText( res.getString("label.port.appoint") );
        portLabel.setRequestFocusEnabled( true );
        portLabel.setFont( new java.awt.Font( "Dialog", 0, 12 ) );
        portField.setBounds( new Rectangle( 94, 79, 208, 22 ) );
        // Default port text shown until the user types another.
        portField.setText( "12345" );
        dbPanel.setPreferredSize( new Dimension( 10, 40 ) );
        dbPanel.setLayout( null );
        buttonPanel.setPreferredSize( new Dimension( 10, 40 ) );
        buttonPanel.setLayout( null );
        
        copyToLabel.setFont( new java.awt.Font( "Dialog", 0, 12 ) );
        copyToLabel.setText( res.getString("label.slaveServer.copyto") );
        copyToLabel.setBounds( new Rectangle( 42, 10, 141, 16 ) );
        
        databaseLabel.setFont( new java.awt.Font( "Dialog", 0, 12 ) );
        databaseLabel.setText( res.getString("label.database.name") );
        databaseLabel.setBounds( new Rectangle( 45, 36, 60, 16 ) );
        catalogCombo.setBounds( new Rectangle( 145, 34, 134, 22 ) );
        catalogCombo.addFocusListener( new java.awt.event.FocusAdapter()
            {
                public void focusGained( FocusEvent e )
                {
                    cataCB_focusGained();
                }
            } );
        
        schemaLabel.setBounds( new Rectangle( 45, 63, 60, 16 ) );
        schemaLabel.setText( res.getString("label.schema.name") );
        schemaLabel.setFont( new java.awt.Font( "Dialog", 0, 12 ) );
        schemaCombo.setBounds( new Rectangle( 145, 60, 134, 22 ) );
        schemaCombo.setEnabled( true );
        schemaCombo.setFocusable( true );
        schemaCombo.setRequestFocusEnabled( true );
        schemaCombo.addFocusListener( new java.awt.event.FocusAdapter()
            {
                public void focusGained( FocusEvent e )
                {
                    scheCB_focusGained();
                }
            } );       
        
        tableLabel.setFont( new java.awt.Font( "Dialog", 0, 12 ) );
        tableLabel.setText( res.getString("label.table.name") );
        tableLabel.setBounds( new Rectangle( 45, 90, 60, 16 ) );
        tableNameField.setText( "" );
        tableNameField.setBounds( new Rectangle( 145, 87, 134, 22 ) );
            
        tableNameField.setEditable( false ); //不可用，等到得到返回值时设置为可用
      
        succeedCheckBox.setFont( new java.awt.Font( "Dialog", 0, 12 ) );
        succeedCheckBox.setText( res.getString("CheckBox.copy.succeed") );
        succeedCheckBox.setBounds( new Rectangle( 91, 122, 190, 25 ) );
        // Selected by default to match ifCut's initial true, so an untouched dialog reports a
        // move.
        succeedCheckBox.setSelected( true );
        
        helpButton.setBounds( new Rectangle( 20, 6, 57, 25 ) );
        helpButton.setFont( new java.awt.Font( "Dialog", 0, 12 ) );
        helpButton.setText( res.getString("Common.help") );
        HelpConstant.showHelpOnButton( helpButton, "TABLE_COPY_GENERAL" );
        
        okButton.setBounds( new Rectangle( 206, 6, 57, 25 ) );
        okButton.setFont( new java.awt.Font( "Dialog", 0, 12 ) );
        okButton.setText( res.getString("Common.OK") );
        // Clicks are routed through the adapter class; the Enter key on this button is handled
        // separately further down.
        okButton.addActionListener( new CreateTabCopyDialog_okButton_actionAdapter( this ) );
        
        cancelButton.setBounds( new Rectangle( 273, 6, 57, 25 ) );
        cancelButton.setFont( new java.awt.Font( "Dialog", 0, 12 ) );
        cancelButton.setText( res.getString("Common.Cancel") );
        cancelButton.addActionListener( new CreateTabCopyDialog_cancleButton_actionAdapter( this ) );
        
        slaveServerLabel.setFont( new java.awt.Font( "Dialog", 0, 12 ) );
        slaveServerLabel.setRequestFocusEnabled( true );
        slaveServerLabel.setText( res.getString("label.SlaveServer.appoint") );
        slaveServerLabel.setBounds( new Rectangle( 41, 108, 220, 16 ) );
        
        userLabel.setFont( new java.awt.Font( "Dialog", 0, 12 ) );
        userLabel.setRequestFocusEnabled( true );
        userLabel.setText( res.getString("label.user.name") );
        userLabel.setBounds( new Rectangle( 43, 134, 51, 16 ) );
        
        // The user name is prefilled and not editable, so every connection and the user returned
        // by getS_user use this value.
        userField.setText( "SYSDBA" );
        userField.setEditable( false );
        userField.setBounds( new Rectangle( 97, 131, 206, 22 ) );
        
        pwdLabel.setBounds( new Rectangle( 45, 163, 44, 16 ) );
        pwdLabel.setText( res.getString("label.psw.text") );
        pwdLabel.setRequestFocusEnabled( true );
        pwdLabel.setFont( new java.awt.Font( "Dialog", 0, 12 ) );
        pwdField.setText( "" );
        pwdField.setBounds( new Rectangle( 96, 160, 208, 22 ) );
        
        // The server fields go north, the buttons south and the target database fields in the
        // center.
        this.getContentPane().add( contentPanel, java.awt.BorderLayout.CENTER );
        contentPanel.add( serverPanel, BorderLayout.NORTH );
        contentPanel.add( buttonPanel, BorderLayout.SOUTH );
        buttonPanel.add( helpButton, null );
        buttonPanel.add( cancelButton, null );
        buttonPanel.add( okButton, null );
        contentPanel.add( dbPanel, BorderLayout.CENTER );

        serverPanel.add( serverLabel, null );
        dbPanel.add( databaseLabel, null );
        dbPanel.add( copyToLabel, null );
        dbPanel.add( catalogCombo, null );
        dbPanel.add( schemaLabel, null );
        dbPanel.add( schemaCombo, null );
        dbPanel.add( tableLabel, null );
        dbPanel.add( tableNameField, null );
        dbPanel.add( succeedCheckBox, null );

        serverPanel.add( serverField, null );
        serverPanel.add( portLabel, null );
        serverPanel.add( portField, null );      
        serverPanel.add( slaveServerLabel, null );
        serverPanel.add( userField, null );
        serverPanel.add( userLabel, null );
        serverPanel.add( pwdField, null );
        serverPanel.add( pwdLabel, null );
        
        // Tab from the port field jumps straight to the password, skipping the read-only user
        // field.
        portField.setNextFocusableComponent( pwdField );
       
        // Each input gets its own Escape listener that closes the dialog exactly as Cancel does.
        serverField.addKeyListener(new KeyAdapter()
            {
                public void keyPressed( KeyEvent e )
                {
                    if( e.getKeyCode() == KeyEvent.VK_ESCAPE )
                    {
                        cancelButton_actionPerformed();
                    }
                }
            }
        );
        portField.addKeyListener(new KeyAdapter()
            {
                public void keyPressed( KeyEvent e )
                {
                    if( e.getKeyCode() == KeyEvent.VK_ESCAPE )
                    {
                        cancelButton_actionPerformed();
                    }
                }
            }
        );
        pwdField.addKeyListener(new KeyAdapter()
            {
                public void keyPressed( KeyEvent e )
                {
                    if( e.getKeyCode() == KeyEvent.VK_ESCAPE )
                    {
                        cancelButton_actionPerformed();
                    }
                }
            }
        );
        catalogCombo.addKeyListener(new KeyAdapter()
            {
                public void keyPressed( KeyEvent e )
                {
                    if( e.getKeyCode() == KeyEvent.VK_ESCAPE )
                    {
                        cancelButton_actionPerformed();
                    }
                }
            }
        );
        schemaCombo.addKeyListener(new KeyAdapter()
            {
                public void keyPressed( KeyEvent e )
                {
                    if( e.getKeyCode() == KeyEvent.VK_ESCAPE )
                    {
                        cancelButton_actionPerformed();
                    }
                }
            }
        );     
        tableNameField.addKeyListener(new KeyAdapter()
            {
                public void keyPressed( KeyEvent e )
                {
                    if( e.getKeyCode() == KeyEvent.VK_ESCAPE )
                    {
                        cancelButton_actionPerformed();
                    }
                }
            }
        );
        // Escape cancels here as well, while Enter flips the box instead of confirming.
        succeedCheckBox.addKeyListener( new KeyAdapter()
            {
                public void keyPressed(KeyEvent e)
                {
                    if( e.getKeyCode() == KeyEvent.VK_ESCAPE )
                    {
                        cancelButton_actionPerformed(); 
                    }
                    else if( e.getKeyCode() == KeyEvent.VK_ENTER )
                    {
                        // 回车切换选中状态
                        if( succeedCheckBox.isSelected() )
                        {
                            succeedCheckBox.setSelected(false);
                        }
                        else
                        {
                            succeedCheckBox.setSelected(true);
                        }
                    }
                }
            } );
        // Enter on the focused OK button runs the same validation as a mouse click.
        okButton.addKeyListener( new KeyAdapter()
            {
                public void keyPressed(KeyEvent e)
                {
                    if( e.getKeyCode() == KeyEvent.VK_ESCAPE )
                    {
                        cancelButton_actionPerformed(); 
                    }
                    else if( e.getKeyCode() == KeyEvent.VK_ENTER )
                    {
                        okButton_actionPerformed();
                    }                    
                }
            } );
        // Both Escape and Enter close the dialog when Cancel has focus.
        cancelButton.addKeyListener( new KeyAdapter()
            {
                public void keyPressed(KeyEvent e)
                {
                    if( e.getKeyCode() == KeyEvent.VK_ESCAPE  || 
                         e.getKeyCode() == KeyEvent.VK_ENTER )
                    {
                        cancelButton_actionPerformed(); 
                    }                  
                }
            } );
        // The Help button only handles Escape; its click action is set up by HelpConstant.
        helpButton.addKeyListener( new KeyAdapter()
            {
                public void keyPressed(KeyEvent e)
                {
                    if( e.getKeyCode() == KeyEvent.VK_ESCAPE )
                    {
                        cancelButton_actionPerformed();
                    }                  
                }
            } );
    }

    /**
     * 初始化数据库列表的事件响应方法.
     */
    void cataCB_focusGained() 
    {
    	// Runs on every focus gain, so the memo check below is what keeps repeated focus from
    	// reconnecting each time.
    	try
        {
            String server = serverField.getText();
            String port = portField.getText();
            String pwd = pwdField.getText();
            
            // lastServer starts null and String.equals(null) is false, so the first focus always
            // connects.
            if( server.equals( lastServer ) && port.equals( lastPort ) && pwd.equals( lastPwd ) )
            {
                return ;
            }
            else
            {
                // The memo is updated before connecting, so after a failure, refocusing with the
                // same three inputs does not try again until one of them changes.
                lastServer = server;
                lastPort = port;
                lastPwd = pwd;
            }

	        String url = "";
	
	        // Cleared first so that names from a previous server do not stay in the list if the
	        // new connection fails.
	        catalogCombo.removeAllItems();
            
	        // targetDb is shared with the schema list, so this closes whatever connection the last
	        // fill of either list opened; the newest fill owns targetDb.
	        if( targetDb != null )
	        {
	            targetDb.disconnect();
	        }
	        
	        // For server "host1" and port "12345", the URL is the fixed prefix followed by
	        // "host1:12345".
	        url = ( new StringBuffer() ).append( "jdbc:dm://" ).append( server ).append( ":" ).append( port ).toString();
	        // Connects as the fixed user with the typed password and the configured character
	        // encoding.
	        targetDb = new JmDatabase( url, "dm.jdbc.driver.DmDriver", userField.getText(), pwd, Configuration.getEncoding() );
	        targetDb.connect( 1 );

            // The new model is filled completely and then installed in one setModel call.
            DefaultComboBoxModel model = new DefaultComboBoxModel();
            ResultSet rs = targetDb.getMetaData().getCatalogs();

            while( rs.next() )
            {
                // Column 1 of DatabaseMetaData.getCatalogs is the catalog name.
                String s = rs.getString( 1 );
                model.addElement( s );
            }
            rs.close();
            
            catalogCombo.setModel( model );
            
            // The table name field becomes editable only after a successful connection, and it
            // takes the target's case-sensitivity setting.
            if( targetDb.isConnected() )
            {
                tableNameField.setFlag( targetDb.caseSensitive );
                tableNameField.setEditable( true );
            }
        }
        catch( Exception ex )
        {
            // Closes the half-opened connection and ignores any error from that, so the original
            // exception is the one reported. The list stays empty.
            try
            {
                targetDb.disconnect();
            }
            catch( Exception ee )
            {
                // do nothing
            }
            ExceptionTracer.traceException( this, ex, "JManager" );
        }
    }

    /**
     * 初始化方案列表的事件响应方法.
     */
    void scheCB_focusGained()
    {
        try
        {
            String server = serverField.getText();
            String port = portField.getText();
            String pwd = pwdField.getText();
            
            // Uses its own memo, so entering the catalog list first still leads to a schema fill
            // here.
            if( server.equals( lastSchemaServer ) && port.equals( lastSchemaPort ) && pwd.equals( lastSchemaPwd ) )
            {
                return ;
            }
            else
            {
                lastSchemaServer = server;
                lastSchemaPort = port;
                lastSchemaPwd = pwd;
            }

            String url = "";
            
            // The schema list is cleared before reconnecting, for the same reason as the catalog
            // list.
            schemaCombo.removeAllItems();
            
            // This replaces the connection opened by the catalog fill, so targetDb now belongs to
            // this reconnect.
            if( targetDb != null )
            {
                targetDb.disconnect();
            }
            
            url = ( new StringBuffer() ).append( "jdbc:dm://" ).append( server ).append( ":" ).append( port ).toString();
            targetDb = new JmDatabase( url, "dm.jdbc.driver.DmDriver", userField.getText(), pwd, Configuration.getEncoding() );
            targetDb.connect( 1 );
            
            // Column 1 of DatabaseMetaData.getSchemas is the schema name. Items are added directly
            // to the existing model.
            ResultSet rs = targetDb.getMetaData().getSchemas();
            while( rs.next() )
            {
                String s = rs.getString( 1 );
                schemaCombo.addItem(s);
            }
            rs.close();
            
            // Same enabling as in the catalog fill; a user who opens only the schema list still
            // gets an editable table field.
            if( targetDb.isConnected() )
            {
                tableNameField.setFlag( targetDb.caseSensitive );
                tableNameField.setEditable( true );
            }
        }
        catch( Exception ex )
        {
            // Failure handling matches the catalog fill: disconnect quietly, then report the
            // original exception.
            try
            {
                targetDb.disconnect();
            }
            catch( Exception ee )
            {
                // do nothing
            }
            ExceptionTracer.traceException( this, ex, "JManager" );
        }
    }

    /**
     * 检查参数，若正确则退出，否则继续显示对话框.
     */
    void okButton_actionPerformed() 
    {
        // If the source server is not running, the dialog closes through the cancel path and isOK
        // stays false.
        if( !DBUtil.isServerStart( jmDb ) )
        {
            DBUtil.collapseCurrentServerUrl();
            cancelButton_actionPerformed();
            return ;
        }
        
        // Nine inputs are required: server, port, user, password and table name, each non-blank
        // after trimming, and a non-empty catalog and schema selection. A password made only of
        // spaces counts as missing.
        if( !serverField.getText().trim().equals( "" ) &&
    		!portField.getText().trim().equals( "" ) &&
			!userField.getText().trim().equals( "" ) &&
			!pwdField.getText().trim().equals( "" ) &&
			catalogCombo.getSelectedItem() != null &&
			!catalogCombo.getSelectedItem().equals( "" ) &&
			schemaCombo.getSelectedItem() != null &&
			!schemaCombo.getSelectedItem().equals( ""  ) &&
			!tableNameField.getText().trim().equals( "" ) )
        {
            // The selection is stored before the check, so the getters return these values even
            // when the check fails and the dialog stays open.
            selectedCatalog = ( String )catalogCombo.getSelectedItem();
            selectedSchema  = ( String )schemaCombo.getSelectedItem();
            selectedTable   = tableNameField.getText().trim();
            user = userField.getText();
            password = pwdField.getText();
            
            // Compares the source table set by setDatasource with the chosen target, passing
            // targetDb, the connection left by the latest list fill. On false the dialog simply
            // stays open.
            if( tableCopies.check_table( this, jmDb, hostCatalog, hostSchema, hostTable, 
                                                   targetDb, selectedCatalog, selectedSchema, selectedTable ) )
		    {
		    	passCheck = true;
		    	
		    	// ifCut takes the checkbox state only when the check passes; otherwise it keeps
		    	// its previous value.
		    	if( succeedCheckBox.isSelected() )
		    		ifCut = true;
		    	else 
		    		ifCut = false;
		    	
		    	isOK = true;
		        // Closing through the cancel path also disconnects targetDb, so callers receive
		        // names but no open connection.
		        cancelButton_actionPerformed();
            } 
        }
        else
        {
            // Shown when any required input is missing; nothing is stored and the dialog stays
            // open.
            JOptionPane.showMessageDialog( null, res.getString("message.para.fill"), "JManager", JOptionPane.WARNING_MESSAGE );
        }
    }

    /**
     * 退出此窗口的方法.
     */
    void cancelButton_actionPerformed() 
    {
        // Disconnect errors are ignored so that dispose always runs.
        try
        {   
            if( targetDb != null )
            {
                targetDb.disconnect();
            }
        }
        catch (Exception e)
        {
            // do nothing
        }
        
        dispose();
    }

    /**
     * Reads the field at call time rather than a value saved at OK.
     */
    public String getS_server()
    {
        return serverField.getText();
    }
    
    public String getS_port() 
    {
        return portField.getText();
    }
    
    /**
     * For catalog "DB1", schema "S1" and table "T1", returns "DB1.S1.T1"; before a complete OK the
     * parts are null, giving "null.null.null".
     */
    public String getS_table() 
    {
        return ( new StringBuffer() ).append( selectedCatalog ).append( "." ).append( selectedSchema ).append( "." ).append( selectedTable ).toString();
    }
    
    public String getS_catalog() 
    {
        return selectedCatalog;
    }
    
    public String getS_schema() 
    {
        return selectedSchema;
    }
    
    public String getS_tableName()
    {
        return selectedTable;
    }
    
    /**
     * Stays true unless OK passes the check with the box cleared.
     */
    public boolean getIfCut()
    {
    	return ifCut;
    }
    
    /**
     * user and password are set only once OK finds all fields filled, so both are null before
     * that.
     */
    public String getS_user() 
    {
		return user;
	}
    
    public String getS_pwd() 
    {
		return password;
	}
}
