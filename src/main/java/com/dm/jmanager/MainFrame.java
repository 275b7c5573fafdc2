/*
 * Main application window, built once as an eagerly created singleton and completed by initFrame,
 * which installs the menu bar, the tool bar, a split pane with the database tree on the left and
 * the tabbed object pane on the right, and a status bar. setCurrentJmDb records the current
 * connection, passes its login details to AgentParams through setParameter and may switch the
 * server-side database. setStatusBarContents and showButtonsOfCurrentObj then refresh labels, menu
 * items and node buttons from that state. A replacement focus manager turns F1 presses into help
 * IDs chosen by where the focus is. initFrame must run before the window is closed or any refresh
 * method is called, because they use the action handle, tree and pane it sets.
 */
package com.dm.jmanager;

import com.dm.JmDatabase;
import com.dm.agent.util.AgentParams;
import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.action.handle.ActionHandle;
import com.dm.jmanager.cfg.HelpConstant;
import com.dm.jmanager.object.SimpleNode;
import com.dm.jmanager.panel.MainTabbedPane;
import com.dm.jmanager.swing.CommitButtonHash;
import com.dm.jmanager.swing.MenuItemHash;
import com.dm.jmanager.swing.SwingFactory;
import com.dm.jmanager.swing.TreeNodeButtonHash;
import com.dm.jmanager.tree.MainTree;
import com.dm.jmanager.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultFocusManager;
import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class MainFrame extends JFrame {
  /**
   * Shared resource bundle for every caption here and for the database-node label compared in
   * setCurrentJmDb.
   */
  private ResourceBundle bundle = Constant.res;

  /**
   * Created when the class loads, so the private constructor and init run then; the rest of the
   * frame waits for initFrame.
   */
  private static MainFrame instance = new MainFrame();
  private ActionHandle actionHandle = null;

  //查询最大行数
  public static int QUERY_MAX_ROWS = 0;

  /** 当前数据库 */
  private JmDatabase currentJmDb = null;

  private JPanel rootPanel;
  private JSplitPane mainSplitPane = new JSplitPane();
  private JScrollPane treeScrollPane = new JScrollPane();
  /**
   * Both set in initFrame through getInstance and null until then.
   */
  private MainTree mainTree;
  private MainTabbedPane mainTabbedPane;
  //status bar
  private JPanel statusBar = new JPanel();
  private JPanel leftPanel = new JPanel();
  private JPanel rightPanel = new JPanel();
  private JPanel sitePanel = new JPanel();
  private JPanel userPanel = new JPanel();
  private JPanel resultPanel = new JPanel();
  private JPanel commitPanel = new JPanel();
  private JPanel coordinatePanel = new JPanel();

  private JLabel siteLabel = new JLabel();
  private JLabel siteValueLabel = new JLabel();
  private JLabel userLabel = new JLabel();
  private JLabel userValueLabel = new JLabel();
  private JLabel commitLabel = new JLabel();
  private JLabel commitValueLabel = new JLabel();
  private JLabel coordinateLabel = new JLabel();
  public static JLabel rsLabel = new JLabel();

  /**
   * 自动提交状态
   */
  public static boolean isAutoCommit = false;

  private JMenuBar menuBar;
  private JToolBar toolBar;

  /**
   * Constructor
   */
  private MainFrame() {
    // Turns on window events so processWindowEvent below receives closing events without a
    // registered listener.
    enableEvents(java.awt.AWTEvent.WINDOW_EVENT_MASK);
    init();
  }

  public static MainFrame getInstance() {
    return instance;
  }

  private void init() {
    setSize(Constant.MAIN_FRAME_SIZE);
    setTitle(bundle.getString("title.JManager.text"));
    // The content pane is cast to JPanel and becomes the BorderLayout root: tool bar north, split
    // pane center, status bar south.
    rootPanel = (JPanel)getContentPane();
    rootPanel.setLayout(new BorderLayout());
  }

  protected void processWindowEvent(WindowEvent e) {
    // The superclass runs first so the frame's default close operation is applied; then the Exit
    // action runs, which needs actionHandle from initFrame to be non-null.
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      actionHandle.getAction("Exit").execute(this, actionHandle);
    }
  }

  /**
   * Component initialization.
   *
   * @param _actionHandle the action handle
   */
  public void initFrame(ActionHandle _actionHandle) {
    actionHandle = _actionHandle;
    // The nodes' actions reach the frame through BasicAction.mainFrame, also from a pane's keys
    // before any action object has been made.
    BasicAction.mainFrame = this;
    //menu factory
    menuBar = SwingFactory.getMenuBar(_actionHandle);
    //toolbar
    toolBar = SwingFactory.getToolBar(_actionHandle);

    //add menuBar
    setJMenuBar(SwingFactory.getMenuBar(_actionHandle));
    //add toolbar
    rootPanel.add(SwingFactory.getToolBar(_actionHandle), BorderLayout.NORTH);
    //add mainSplitPane
    rootPanel.add(mainSplitPane, BorderLayout.CENTER);
    //add status bar;
    rootPanel.add(statusBar, BorderLayout.SOUTH);

    //db tree
    mainTree = MainTree.getInstance(this);

    //Database object panel
    mainTabbedPane = MainTabbedPane.getInstance(this);

    // The tree and tabbed pane exist only after the getInstance calls above, so they are placed
    // into the scroll pane and split pane only at this point.
    treeScrollPane.getViewport().add(mainTree, null);
    //mainSplitPane
    mainSplitPane.add(treeScrollPane, "left");
    mainSplitPane.add(mainTabbedPane, "right");
    mainSplitPane.setDividerSize(8);
    // The tree side starts 250 pixels wide, next to an 8-pixel divider.
    mainSplitPane.setDividerLocation(250);

    initStatusBar();

    // initHelp must follow the assignments of the menu bar, tool bar, tree scroll pane and tabbed
    // pane fields, because it attaches help IDs to those fields.
    initHelp();
    // Hides the auto-commit menu item and the commit and rollback buttons at start.
    setAutoCommitState(true);
    // Fills the right side with the pane for the tree's current object, so the split pane is not
    // empty when first shown.
    mainTabbedPane.showNodePane((SimpleNode)mainTree.getCurrentObject());
  }

  private void initStatusBar() {
    // A GridLayout with no arguments puts its children in one row of equal cells, so the bar
    // splits into equal halves: site and user on the left, the mouse coordinate on the right.
    statusBar.setLayout(new GridLayout());
    statusBar.add(leftPanel, null);
    statusBar.add(rightPanel, null);

    leftPanel.setLayout(new GridLayout());
    leftPanel.add(sitePanel, null);
    leftPanel.add(userPanel, null);

    rightPanel.setLayout(new GridLayout());
    rightPanel.add(coordinatePanel, null);
    //site
    sitePanel.setLayout(new BorderLayout());
    sitePanel.setBorder(BorderFactory.createLoweredBevelBorder());
    sitePanel.add(siteLabel, BorderLayout.WEST);
    sitePanel.add(siteValueLabel, BorderLayout.CENTER);
    siteLabel.setText(bundle.getString("message.current.site"));
    //user
    userPanel.setLayout(new BorderLayout());
    userPanel.setBorder(BorderFactory.createLoweredBevelBorder());
    userPanel.add(userLabel, BorderLayout.WEST);
    userPanel.add(userValueLabel, BorderLayout.CENTER);
    userLabel.setText(bundle.getString("message.current.user"));
    //commit
    commitPanel.setLayout(new BorderLayout());
    commitPanel.setBorder(BorderFactory.createLoweredBevelBorder());
    commitPanel.add(commitLabel, BorderLayout.WEST);
    commitPanel.add(commitValueLabel, BorderLayout.CENTER);
    // The auto-commit caption gets a trailing space to separate it from its value label.
    commitLabel.setText((new StringBuffer()).append(bundle.getString("message.commit.auto")).append(" ").toString());

    //coordinate
    coordinatePanel.setLayout(new BorderLayout());
    coordinatePanel.setBorder(BorderFactory.createLoweredBevelBorder());
    coordinatePanel.add(coordinateLabel, BorderLayout.CENTER);
    coordinateLabel.setHorizontalAlignment(SwingConstants.CENTER);
    coordinateLabel.setFont(Constant.FONT);
    //result panel
    resultPanel.setLayout(new BorderLayout());
    resultPanel.setBorder(BorderFactory.createLoweredBevelBorder());
    resultPanel.add(rsLabel, BorderLayout.CENTER);
    rsLabel.setText(bundle.getString("message.result.query"));
    rsLabel.setFont(Constant.FONT);
  }

  /**
   * 设置statusBar状态，包括状态栏、按钮和菜单的状态
   */
  public void setStatusBarContents() {
    // With no database or no JDBC connection, the site, user and commit labels are emptied and the
    // commit buttons and the certificate import item are disabled; the casts expect the hashes to
    // hold these entries.
    if (currentJmDb == null ||
        currentJmDb.getJdbcConnection() == null) {
      //刷新statusBar
      siteValueLabel.setText("");
      userValueLabel.setText("");
      commitValueLabel.setText("");
      ((JButton)CommitButtonHash.get(ActionHandle.AUTOCOMMIT_ACTION)).setEnabled(
          false);
      ((JButton)CommitButtonHash.get(ActionHandle.COMMIT_ACTION)).setEnabled(
          false);
      ((JButton)CommitButtonHash.get(ActionHandle.ROLLBACK_ACTION)).setEnabled(
          false);
      ((JMenuItem)MenuItemHash.get(ActionHandle.IMPORT_CERT_ACTION)).setEnabled(false);
    }
    else {
      //刷新statusBar
      siteValueLabel.setText(currentJmDb.getServerUrl());
      userValueLabel.setText(currentJmDb.getLoginUser());
      //刷新菜单的自动提交状态
      ( (JMenuItem) MenuItemHash.get(ActionHandle.AUTOCOMMIT_ACTION)).
          setEnabled(true);
      //刷新按钮的自动提交状态
      ( (JButton) CommitButtonHash.get(ActionHandle.AUTOCOMMIT_ACTION)).
          setEnabled(true);
      // The certificate import item is enabled only when the login id equals exactly 0x0B000000;
      // any other id disables it.
      if(currentJmDb.getLoginId() == 0x0B000000){
      //刷新导入证书菜单状态
      ( (JMenuItem) MenuItemHash.get(ActionHandle.IMPORT_CERT_ACTION)).
      setEnabled(true);
      }else{
        ( (JMenuItem) MenuItemHash.get(ActionHandle.IMPORT_CERT_ACTION)).
        setEnabled(false);
        }
    }

  }

  /**
   * 获取审计标志
   * @return get_audit()返回0时为true，否则为false
   */
  public boolean getAuditFlag() {
    boolean audit_flag = false;

    // Returns true only when the first column of the first row of select get_audit() is 0. A null
    // result set gives false, and so does an SQLException, after an error dialog. currentJmDb must
    // be set, since a null one is not caught here.
    try {
      String query = "select get_audit();";
      ResultSet rs = currentJmDb.executeQuery(query);

      if (rs == null) {
        return audit_flag;
      }

      rs.next();
      byte auditOn = rs.getByte(1);

      if (auditOn == 0) {
        audit_flag = true;
      }
    }
    catch (SQLException e) {
      JOptionPane.showMessageDialog(this, e.getMessage(), "JManager",
                                    JOptionPane.ERROR_MESSAGE);
    }
    return audit_flag;
  }

  /**
   * 隐藏自动提交菜单以及提交、回滚按钮
   * @param autoCommit boolean 未使用
   */
  public void setAutoCommitState(boolean autoCommit) {
	  // All three controls are hidden whatever the argument; a lookup that returns null is
	  // skipped.
	  JComponent comp = (JCheckBoxMenuItem) MenuItemHash.get(
		        ActionHandle.AUTOCOMMIT_ACTION);
	  if (comp != null) {
		  comp.setVisible(false);
	  }
	  
	  comp = (JButton) CommitButtonHash.get(ActionHandle.COMMIT_ACTION);
	  if (comp != null) {
		  comp.setVisible(false);
	  }
	  
	  comp = (JButton) CommitButtonHash.get(ActionHandle.ROLLBACK_ACTION);
	  if (comp != null) {
		  comp.setVisible(false);
	  }
    }

    public void showButtonsOfCurrentObj() {

      // Every registered node button is hidden first, so only the buttons that match the current
      // node's actions end up visible; with no actions all stay hidden.
      Iterator iterator = TreeNodeButtonHash.getButtons().iterator();

      while (iterator.hasNext()) {
        JButton button = (JButton) iterator.next();
        button.setVisible(false);
      }

      //取当前节点的action列表
      SimpleNode cur_obj = (SimpleNode) mainTree.getCurrentObject();
      List list = cur_obj.getActions();

      if (list.size() == 0) return;

      JPopupMenu popup = new JPopupMenu();
      //按钮
      for (Iterator iter = list.iterator(); iter.hasNext(); ) {
        Action item = (Action) iter.next();
        // Each action is matched to a button through its Name value and is given the current tree
        // node and its object under Tree_Node and Tree_Object, so the action carries the node it
        // was bound for.
        String s = (String)item.getValue("Name");
        item.putValue("Tree_Node", mainTree.getCurrentNode());
        item.putValue("Tree_Object", cur_obj);
        JButton button = (JButton)TreeNodeButtonHash.get(s);
        if (button != null) {
            // setAction takes text, icon and tooltip from the action, so the button's own icon and
            // tooltip are saved before and restored after, and the text is cleared to keep the
            // button icon-only.
            Icon i=button.getIcon();
            String tip=button.getToolTipText();
            button.setAction(item);
            button.setText("");
            button.setIcon(i);
            button.setToolTipText(tip);
            button.setVisible(true);
        }
      }
    }


  /**
   * @return the current database object.
   */
  public JmDatabase getCurrentJmDb () {
    return currentJmDb;
  }

  /**
   * @param  jmDb the JmDatabase object.
   */
  public void setCurrentJmDb (JmDatabase jmDb) {
    currentJmDb = jmDb;

    // At a path length of 3 or more, the connection's login details go to AgentParams; at 5 or
    // more, the database at path index 4 may also be switched. A null jmDb is only stored.
    int treePathLength = mainTree.getCurrentTreePathLength();

    //如果在此之前没有选择数据库组，那么currentJmDb的内容还是null，此时不作其他操作
    if (treePathLength >= 3 && currentJmDb != null) {
        // With authentication type 0 the user name is sent with a leading "//", so user admin
        // becomes //admin; other types send it unchanged.
        if (jmDb.getAuthentType() == 0) {
          this.setParameter(jmDb.getServerUrl(), "//" + jmDb.getLoginUser(),
                            jmDb.getLoginUserType(), jmDb.getLoginPassword());
        }else {
          this.setParameter(jmDb.getServerUrl(), jmDb.getLoginUser(),
                            jmDb.getLoginUserType(), jmDb.getLoginPassword());
        }
    }

    //如果当前选中节点为某个数据库或某个数据库下的某个具体的对象，则要切换相应数据库
    if (treePathLength >= 5 && currentJmDb != null) {
      // Path components are compared by identity, not with equals. When the last path was shorter
      // than 5, lastDatabase stays null, so the switch is attempted.
      Object currentDatabase = mainTree.getCurrentTreePath().getPathComponent(4);
      Object lastDatabase = null;
      //上次选中可能为数据库组，而非某个数据库，这时不进行数据库切换
      if (mainTree.getLastTreePath().getPathCount() >= 5) {
        lastDatabase = mainTree.getLastTreePath().getPathComponent(4);
      }
      //判断所选中的数据库和上次所选中的数据库是否一样，如果相同就不用切换了，否则就执行切换
      //使用角色是审计员(AUDITOR)的用户， 不能切换数据库
      if (currentDatabase != lastDatabase &&
              !("AUDITOR".equals(currentJmDb.getLoginUserType())) &&
              bundle.getString("message.database.text").
              equals(mainTree.getCurrentTreePath().getPathComponent(3).toString())) {
        DBUtil.switchDatabase(currentJmDb, currentDatabase.toString());
      }
    }
  }

  /**
   * 设置后端当前用户信息
   * @param url String
   * @param userName String
   * @param userRole String
   * @param userPassword String
   */
  public void setParameter(String url, String userName, String userRole,
		  String userPassword) {
	  int index1 = url.indexOf("//");
	  int index2 = url.lastIndexOf(":");
	  String retUrl = "";
	  if (index2 > index1) {
		  retUrl = url.substring(index1 + 2, index2);
	  } else {
		  retUrl = url.substring(index1 + 2);
	  }
	  AgentParams.setLoginInfo(userName, userPassword, userRole, retUrl);
  }

  /**
   * 设置帮助id
   */
  private void initHelp(){
      // Each main region carries its own help ID, which the F1 handler below reuses as the ID to
      // show.
      HelpConstant.setHelpIDString(this.getRootPane(),"MAIN_FRAME_HELP_ID");
      HelpConstant.setHelpID(menuBar,"MAIN_FRAME_MENU");
      HelpConstant.setHelpID(toolBar,"MAIN_FRAME_TOOLBAR");
      HelpConstant.setHelpID(treeScrollPane,"MAIN_FRAME_BROWSE");
      HelpConstant.setHelpID(mainTabbedPane,"MAIN_FRAME_PANEL_DESCRIPTION");

      // The replacement focus manager applies to the whole application; it first lets the default
      // key handling run, then acts only on an F1 key press.
      FocusManager.setCurrentManager(new DefaultFocusManager(){
          public void processKeyEvent(Component c, KeyEvent e) {
              super.processKeyEvent(c,e);
              if(e.getID()!=KeyEvent.KEY_PRESSED)
                  return;
              if(e.getKeyCode()!=KeyEvent.VK_F1)
                 return;

              // F1 on the tree falls back to the browse help when nothing is selected; otherwise
              // the help ID is chosen from the selected node's type.
              if(c.equals(mainTree)){//浏览选项卡
                  TreePath treePath = mainTree.getSelectionPath();
                  if(treePath==null) {
                     HelpConstant.showID("MAIN_FRAME_BROWSE");
                     return;
                  }
                  DefaultMutableTreeNode treeNode =
                      (DefaultMutableTreeNode) treePath.getLastPathComponent();
                  if(treeNode==null) {
                    HelpConstant.showID("MAIN_FRAME_BROWSE");
                    return;
                  }
                  showHelpForNode(treeNode);
              }else{
                  boolean show = false;
                  // The nearest of menu bar, tool bar and tabbed pane that encloses the component
                  // decides the help shown. If none does, no help is shown.
                  for(Component parent =c;parent!=null;parent=parent.getParent()){
                      if(parent==menuBar){//菜单
                          HelpConstant.showID("MAIN_FRAME_MENU");
                          show = true;
                          break;
                      }
                      if(parent==toolBar){
                          HelpConstant.showID("MAIN_FRAME_TOOLBAR");
                          show = true;
                          break;
                      }
                      if (parent==mainTabbedPane) {//选项卡
                          HelpConstant.showID("MAIN_FRAME_PANEL_DESCRIPTION");
                          show = true;
                          break;
                      }
                  }
                  if(show){
                      return;
                  }
              }
          }
      });
  }

  private void showHelpForNode(DefaultMutableTreeNode treeNode) {
      // Maps the node's type number to a help ID and sets it on the tree, without displaying
      // anything itself; types not listed fall back to MAIN_FRAME_HELP_ID.
      int nodeType =  ( (SimpleNode) treeNode.getUserObject()).getNodeType();
      SimpleNode node = (SimpleNode) treeNode.getUserObject();
      switch (nodeType) {
    	//服务器组
        case 1:
    	  HelpConstant.setHelpIDString(this.getMainTree(), "SERVER_GROUP_EDIT");break;
        case 2:
          HelpConstant.setHelpIDString(this.getMainTree(),
                                       "SERVER_CONNECTION");break;
        //表
        case 3:
          HelpConstant.setHelpIDString(this.getMainTree(), "TABLE_MANAGEMENT");break;
        case 4:case 29:case 30:
          HelpConstant.setHelpIDString(this.getMainTree(), "USER_TABLE_MANAGEMENT");break;
        //视图
        case 7:case 31:
          HelpConstant.setHelpIDString(this.getMainTree(), "VIEWS_MANAGEMENT");break;
        //存储过程
        case 8:case 32:
          HelpConstant.setHelpIDString(this.getMainTree(), "PROCEDURE_MANAGEMENT");break;
        //用户
        case 15:case 37:
          HelpConstant.setHelpIDString(this.getMainTree(), "USERS_MANAGEMENT");break;
        //角色
        case 16:case 38:
          HelpConstant.setHelpIDString(this.getMainTree(), "ROLES_MANAGEMENT");break;
        //索引
        case 17:case 39:
          HelpConstant.setHelpIDString(this.getMainTree(), "INDEX_MANAGEMENT");break;
        //触发器
        case 18:case 40:
          HelpConstant.setHelpIDString(this.getMainTree(), "TRIGGER_MANAGEMENT");break;
        //审计
        case 36:case 52:case 105:case 106:
          HelpConstant.setHelpIDString(getMainTree(), "AUDITOR_FUNCTION");break;
        //登录
        case 51:case 116:case 118:case 119:case 120:case 121:case 122:
    	  HelpConstant.setHelpIDString(this.getMainTree(), "LOGIN_GENERAL"); break;
        //数据库管理结点
        case 53:case 54:
          HelpConstant.setHelpIDString(getMainTree(), "DATABASE_MANAGEMENT");break;
        case 55:case 56:
          HelpConstant.setHelpIDString(getMainTree(), "SCHEMA_CREATE");break;
          //数据文件管理
        case 58:
          HelpConstant.setHelpIDString(getMainTree(), "DATA_FILE_MANAGEMENT");break;
        //按父节点类型选择用户或角色的帮助
        case 59:case 60:case 61:case 62:
          // Types 59 to 62 take their help from the parent node: parent type 37 gives user help,
          // 38 gives role help, and any other parent leaves the tree's help ID unchanged.
          SimpleNode parpent =  (SimpleNode)( (DefaultMutableTreeNode)treeNode.getParent()).getUserObject();
          if(parpent.getNodeType()==37){
            HelpConstant.setHelpIDString(this.getMainTree(), "USERS_MANAGEMENT");break;
          }
          if(parpent.getNodeType()==38){
            HelpConstant.setHelpIDString(this.getMainTree(), "ROLES_MANAGEMENT");break;
          }
          break;
        case 100:
          HelpConstant.setHelpIDString(this.getMainTree(), "AGENT_OBJECTIVE");break;
        case 101:
          HelpConstant.setHelpIDString(getMainTree(), "AGENT_OBJECTIVE");break;
          //警报
        case 102:case 124:
          HelpConstant.setHelpIDString(getMainTree(), "ALARM_CREATE");break;
          //操作员
        case 103:case 123:
          HelpConstant.setHelpIDString(getMainTree(), "OPERATOR_CREATE");break;
          //作业
        case 104:case 125:
          HelpConstant.setHelpIDString(getMainTree(), "JOB_CREATE");break;
        //序列
        case 108:case 109:
          HelpConstant.setHelpIDString(getMainTree(), "SEQUENCE_MANAGEMENT");
          break;
        //联机备份
        case 110:case 115:
          HelpConstant.setHelpIDString(getMainTree(), "ONLINE_BAK_CREATE");
          break;
        //后台维护
        case 111:
          HelpConstant.setHelpIDString(getMainTree(), "MAINTAIN_CREATE");
          break;
        case 112:case 113:
          HelpConstant.setHelpIDString(getMainTree(), "TABLE_COPY");
          break;
          //物理备份
        case 126:case 127:
          HelpConstant.setHelpIDString(this.getMainTree(), "BACKUP_GENERAL");break;
          //数据重组
        case 128:case 129:
          HelpConstant.setHelpIDString(this.getMainTree(), "DATAREGROUP_GENERAL");break;
          //数据检查
        case 130:case 131:
          HelpConstant.setHelpIDString(this.getMainTree(), "DATACONSISTENCY_GENERAL");break;
          //数据统计
        case 132:case 133:
          HelpConstant.setHelpIDString(this.getMainTree(), "STATISTICS_GENERAL");break;
          //默认帮助
        default:
          HelpConstant.setHelpIDString(getMainTree(), "MAIN_FRAME_HELP_ID");break;
      }

  }

  /**
   * 显示当前鼠标坐标
   * @param x int
   * @param y int
   */
  public void setCoordinate(int x, int y){
	  // Shown as x:y, for example 12:34 for x 12 and y 34.
	  this.coordinateLabel.setText(""+x+":"+y);
  }
  
  /**
   * 是否显示当前坐标
   * @param flag boolean
   */
  public void setCoordinateEnabled(boolean flag){
	  // Hiding keeps the label in its panel, so the coordinate cell of the status bar stays in
	  // place, just empty.
	  this.coordinateLabel.setVisible(flag);
  }

  public MainTree getMainTree() {
    return mainTree;
  }

  public JPanel getStatusBar() {
    return statusBar;
  }

  public JSplitPane getMainSplitPane() {
    return mainSplitPane;
  }

  public JScrollPane getTreeScrollPane() {
    return treeScrollPane;
  }

  public MainTabbedPane getMainTabbedPane() {
    return mainTabbedPane;
  }

  public ActionHandle getActionHandle() {
    return actionHandle;
  }
}
