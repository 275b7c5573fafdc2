/*
 * Imports an SSL certificate file chosen by the user, as either a server or a client certificate.
 * Two radio buttons set certType (0 server, 1 client) and call updateLayout, which places the
 * controls of the null-layout panel; the path comes from a file chooser or is typed into pathArea.
 * confirm copies the file into a server_ssl or client_ssl directory under the DM home. For a
 * client file whose path contains ca-cert.pem or client-cert.pem, confirm first runs the JDK
 * keytool to add it to the JRE cacerts store or to a .keystore file. External copies go through
 * copyFile and awaitProcess, which drain the process output before waiting.
 */
package com.dm.jmanager.dialog;

import com.dm.jmanager.Constant;
import com.dm.util.DmUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * 证书导入对话框.
 */
public class ImportCertDialog extends BaseDialog {

    /** 国际化资源文件*/
    private ResourceBundle bundle = Constant.res;

    /** 证书类型*/
    private int certType = 1;

    /** 服务器证书类型选择框*/
    private JRadioButton serverRadio = new JRadioButton();

    /** 客户端证书类型选择框*/
    private JRadioButton clientRadio = new JRadioButton();

    /** 多选按钮的分组*/
    private ButtonGroup group = new ButtonGroup();

    /** 证书导入选择框*/
    private JTabbedPane tabbedPane = new JTabbedPane();

    /** 选择面板*/
    private JPanel infoPanel = new JPanel();

    /** 选择面板*/
    private JPanel certPanel = new JPanel();

    /** 标题图键的边框*/
    private TitledBorder emptyBorder = BorderFactory.createTitledBorder("");

    /** 标题图键的边框*/
    private TitledBorder titledBorder = BorderFactory.createTitledBorder(
        emptyBorder, bundle.getString("message.import.cert.info"),
        TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION,
        new Font("Dialog", Font.PLAIN, 12));

    /** 证书文件标签*/
    private JLabel fileNameLabel = new JLabel();

    /** 文本区*/
    private JTextArea pathArea = new JTextArea(7, 38);

    /** 确定按钮*/
    private JButton okButton = new JButton(bundle.getString("Common.OK"));

    /** 取消按钮*/
    private JButton cancelButton = new JButton(bundle
        .getString("Common.Cancel"));

    /** 浏览按钮*/
    private JButton chooseButton = new JButton(bundle
        .getString("button.cert.choose"));

    /** 对话框北部Panel*/
    private JPanel northPanel = new JPanel();

    /** 对话框东部Panel*/
    private JPanel eastPanel = new JPanel();

    /** 对话框西部Panel*/
    private JPanel westPanel = new JPanel();

    /** 对话框南部Panel*/
    private JPanel southPanel = new JPanel();

    /** 对话框中央Panel*/
    private JPanel centerPanel = new JPanel(new BorderLayout());

    /** 线条边框*/
    private Border lineBorder = BorderFactory.createLineBorder(Color.gray, 2);

    /**
     * 构造函数.
     *
     * @param frame 窗口对象
     * @param title 窗口标题
     * @param modal 是否为模态对话框
     */
    public ImportCertDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        // Components are built and given bounds before pack sizes the dialog to the 380x350
        // preferred size.
        initComponents();
        this.pack();
        super.setHelpID("IMPORT_CERT");
    }

    private void initComponents() {
        this.setResizable(false);
        JPanel panel = (JPanel) this.getContentPane();
        panel.setPreferredSize(new Dimension(380, 350));
        panel.setLayout(new BorderLayout());
        panel.add(northPanel, BorderLayout.NORTH);
        panel.add(eastPanel, BorderLayout.EAST);
        panel.add(westPanel, BorderLayout.WEST);
        panel.add(southPanel, BorderLayout.SOUTH);
        panel.add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(tabbedPane, BorderLayout.CENTER);

        fileNameLabel.setText(bundle.getString("message.import.cert.filename"));
        // certPanel and infoPanel use null layouts, so each child needs explicit bounds;
        // updateLayout supplies them for the radios, label and text area.
        certPanel.setBounds(new Rectangle(10, 50, 330, 230));
        certPanel.setBorder(titledBorder);
        certPanel.setLayout(null);

        infoPanel.setLayout(null);
        tabbedPane.add(infoPanel, bundle.getString("label.import.cert.info"));
        infoPanel.setBorder(lineBorder);
        infoPanel.add(certPanel, null);
        certPanel.add(chooseButton, null);
        certPanel.add(serverRadio, null);
        certPanel.add(clientRadio, null);
        certPanel.add(fileNameLabel, null);
        certPanel.add(pathArea, null);
        pathArea.setLineWrap(true);

        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                confirm();
            }
        });
        // Escape on OK, Cancel and Browse disposes the dialog directly; Enter runs the same method
        // as a click.
        okButton.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    dispose();
                else if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    confirm();
            }
        });

        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });

        cancelButton.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    dispose();
                else if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    close();
            }
        });

        chooseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseFile();
            }
        });

        chooseButton.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    dispose();
                else if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    chooseFile();
            }
        });

        group.add(serverRadio);
        group.add(clientRadio);

        // The listener fires on both selection and deselection of clientRadio, so choosing
        // serverRadio, which the group deselects this one for, also sets certType to 0.
        clientRadio.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                certType = clientRadio.isSelected() ? 1 : 0;
                updateLayout();
            }
        });

        // Fires the item listener added above, which runs updateLayout for the first time; without
        // it the radios, label and text area would keep zero bounds in the null layout.
        clientRadio.setSelected(true);

        serverRadio.setText(bundle.getString("label.import.cert.server"));
        clientRadio.setText(bundle.getString("label.import.cert.client"));

        super.addButton(chooseButton);
        super.addButton(okButton);
        super.addButton(cancelButton);

        // A left mouse click on a radio sets certType; selecting a radio by keyboard updates it
        // through the item listener on clientRadio.
        serverRadio.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1) {
                    certType = 0;
                    serverRadio.setSelected(true);
                    clientRadio.setSelected(false);
                    updateLayout();
                }
            }
        });

        clientRadio.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1) {
                    certType = 1;
                    clientRadio.setSelected(true);
                    serverRadio.setSelected(false);
                    updateLayout();
                }
            }
        });

        pathArea.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    dispose();
            }

        });

        tabbedPane.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    dispose();
            }

        });

        // Applies DmUtil.FONT to the label, text area, tabs, buttons and radios; the titled border
        // keeps its own 12-point Dialog font.
        setFonts(DmUtil.FONT);
    }

    /**
     * 导入证书.
     */
    private void confirm() {
        try {
            String fileName = pathArea.getText().trim();
            // The destination becomes DM_HOME/dm/dmServer/server_ssl/ or
            // DM_HOME/dm/dmTools/client_ssl/, ending in a separator so the copy goes into that
            // directory.
            String destfileName = DmUtil.getDM_HOME() + File.separator + "dm";
            String javaHome = System.getProperty("java.home");
            if (certType == 0) {
                destfileName = destfileName + File.separator + "dmServer"
                    + File.separator + "server_ssl" + File.separator;
            } else {
                destfileName = destfileName + File.separator + "dmTools"
                    + File.separator + "client_ssl" + File.separator;
                // The choice rests only on a substring of the path: a path containing ca-cert.pem
                // goes to the JRE trust store, one containing client-cert.pem to a keystore, and
                // anything else is only copied. ca-cert.pem is tested first.
                if (fileName.indexOf("ca-cert.pem") != -1) {
                    // 添加根证书到jre的lib/security/cacerts下
                    String sslRootCert = javaHome + File.separator + "lib"
                        + File.separator + "security" + File.separator
                        + "cacerts";
                    // 备份cacerts
                    File bakFile = new File(sslRootCert + ".sun.bak");
                    // Either branch leaves cacerts equal to the .sun.bak copy before keytool adds
                    // the root, so repeated imports always start from the same store.
                    if (bakFile.exists()) {
                        // 如果备份文件存在则用备份文件还原
                        this.copyFile(bakFile.getAbsolutePath(), sslRootCert);
                    } else {
                        // 如果备份文件不存在，则给cacerts做备份
                        this.copyFile(sslRootCert, bakFile.getAbsolutePath());
                    }
                    // 参数逐个传入，路径中含空格时也能正确执行
                    String[] updateRootCert = {javaHome
                        + File.separator
                        + "bin"
                        + File.separator
                        + "keytool",
                        "-import", "-v", "-trustcacerts", "-storepass", "changeit",
                        "-alias", "my_ca_root", "-file",
                        fileName, "-keystore", sslRootCert};
                    Process child = Runtime.getRuntime().exec(updateRootCert);
                    OutputStream out = child.getOutputStream();
                    // keytool runs without -noprompt here. The fixed reply is encoded in the
                    // platform default charset and written to its standard input, and confirm does
                    // not wait for the process to end.
                    out.write("是".getBytes());
                    out.close();
                } else if (fileName.indexOf("client-cert.pem") != -1) {
                    // The keystore is a file named .keystore inside client_ssl. Any old one is
                    // deleted so keytool creates a new store holding only this alias.
                    String userHomeFile = destfileName + ".keystore";
                    File userFile = new File(userHomeFile);
                    if (userFile.exists()) {
                        userFile.delete();
                    }
                    // 客户端证书导入keystore
                    String[] updateHomeFile = {javaHome
                        + File.separator
                        + "bin"
                        + File.separator
                        + "keytool",
                        "-import", "-v", "-trustcacerts", "-storepass", "changeit",
                        "-alias", "dameng_client", "-noprompt", "-file",
                        fileName, "-keystore", userHomeFile};
                    Process homeChild = Runtime.getRuntime().exec(updateHomeFile);
                    // With -noprompt keytool trusts the certificate without asking, whatever the
                    // locale, so standard input is only closed.
                    homeChild.getOutputStream().close();
                }
            }
            // Runs for both types, after any keytool step, copying the chosen file into the
            // destination directory.
            this.copyFile(fileName, destfileName);
        } catch (Exception ex1) {
            // The exception's toString is shown and the dialog stays open for another try; only a
            // run without exception reaches dispose.
            JOptionPane.showMessageDialog(this, ex1.toString(), "JISQL",
                JOptionPane.ERROR_MESSAGE);
            return;
        }
        this.dispose();
    }

    /**
     * Runs an external copy process and waits for it. IOException is printed here and
     * never reaches the error dialog in confirm.
     */
    private void copyFile(String srcFile, String destFile) {
        try {
            // 1 为 Windows 平台，使用 xcopy
            if (1 == (DmUtil.getOS())) {
                String[] commands = new String[3];
                commands[0] = "xcopy";
                commands[1] = srcFile;
                commands[2] = destFile;
                // The command goes to exec as an array, so a path containing spaces stays one
                // argument.
                Process child = Runtime.getRuntime().exec(commands);
                OutputStream out = child.getOutputStream();
                // xcopy gets a fixed one-letter reply on standard input before the stream is
                // closed.
                out.write("F".getBytes());
                out.close();
                awaitProcess(child);
            } else {
                String[] commands = new String[4];
                commands[0] = "cp";
                commands[1] = "-f";
                commands[2] = srcFile;
                commands[3] = destFile;
                Process child = Runtime.getRuntime().exec(commands);
                // cp -f overwrites without asking, so its input is closed with nothing written.
                child.getOutputStream().close();
                awaitProcess(child);
            }
        } catch (IOException ioex) {
            System.out.println(ioex.getMessage());
        }
    }

    /**
     * Reads standard output to the end, then standard error, then waits for the process to exit.
     * If the wait is interrupted, the thread's interrupt flag is set again and the method returns
     * without the exit code, which no caller reads.
     */
    private void awaitProcess(Process child) throws IOException {
        InputStream in = child.getInputStream();
        while (in.read() != -1) {
        }
        in.close();
        InputStream err = child.getErrorStream();
        while (err.read() != -1) {
        }
        err.close();
        try {
            child.waitFor();
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
    }

    private void chooseFile() {
        // 选择对应的证书文件
        JFileChooser fc = new JFileChooser(".\\");
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            String fileName = file.getAbsolutePath();
            pathArea.setText(fileName);
        }
    }

    private void close() {
        dispose();
    }

    /**
     * Uses the same fixed positions whatever certType is, so each call leaves the controls in the
     * same place.
     */
    private void updateLayout() {

        serverRadio.setVisible(true);
        clientRadio.setVisible(true);

        serverRadio.setBounds(new Rectangle(15, 20, 150, 20));

        clientRadio.setBounds(new Rectangle(170, 20, 150, 20));

        fileNameLabel.setBounds(new Rectangle(25, 50, 75, 18));

        pathArea.setBounds(new Rectangle(100, 70, 220, 120));
    }

    private void setFonts(Font font) {
        fileNameLabel.setFont(font);
        pathArea.setFont(font);
        tabbedPane.setFont(font);
        cancelButton.setFont(font);
        okButton.setFont(font);
        chooseButton.setFont(font);
        serverRadio.setFont(font);
        clientRadio.setFont(font);
    }
}
