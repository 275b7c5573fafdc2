/*
 * Keeps the JManager settings file, an XML tree of named server groups holding server entries plus
 * one encoding setting, in a single static DOM document, and writes the whole tree back to disk
 * after each change. getAllGroups and getEncoding load the file, or write a default one when it is
 * missing or cannot be parsed; most other public methods read the static document and rootElement
 * directly, so one of those two must run first. Server entries are read and edited by child
 * position, so both the whitespace-free copy made on load and the fixed child order written by
 * addServerElement and addServer must be kept. A stored password goes through three DES passes
 * with keys read from a class-path resource and is kept as hex text.
 */
package com.dm.jmanager.cfg;

import com.dm.jmanager.Constant;
import com.dm.jmanager.DmException;
import com.dm.jmanager.MainFrame;
import com.dm.jmanager.util.StringUtil;
import com.dm.util.DmUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.swing.JOptionPane;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class Configuration {

    /**
     * Absolute path of the settings file under the DM_HOME directory; createConfigFile builds the
     * same directory path without the file name, so the two must change together.
     */
    private final static String configFile =
        DmUtil.getDM_HOME() + File.separator + "dm" + File.separator +
            "dmTools" + File.separator + "JManager" + File.separator + "jmanager.xml";
    /**
     * The one in-memory tree; null until first load or create. Once set it is never replaced, so
     * loadConfigFile returns early and later edits made to the file on disk are not reread.
     */
    private static Document document = null;
    /**
     * Reassigned from document.getDocumentElement() by most lookups; saveConfigFile appends it
     * back as the document element, so it must point at the root before any save.
     */
    private static Element rootElement = null;
    private static Element encodingElement = null;
    /**
     * Built once from the current document by createHeaderComment and reused by every save.
     */
    private static Comment headerComment = null;
    private static FileOutputStream fileOutputStream;
    /**
     * Set by createConfigFile or loadConfigFile; saveConfigFile uses it only to make an empty
     * document when none exists.
     */
    private static DocumentBuilder documentBuilder;
    private static ResourceBundle resources = Constant.res;

    /**
     * Every member is static, so the class is never instantiated.
     */
    private Configuration() {
    }

    private static boolean configFileExists() {
        return new File(configFile).exists();
    }

    /**
     * Builds the default tree: a root with encoding GBK and one group holding a single localhost
     * server, then saves it. Any failure, including a failed save, shows a warning dialog and
     * returns false instead of throwing.
     */
    private static boolean createConfigFile() {
        try {
            File dir = new File(
                DmUtil.getDM_HOME() + File.separator + "dm" + File.separator +
                    "dmTools" + File.separator + "JManager");
            if (!dir.exists()) {
                // The result of mkdirs is ignored; if the directory cannot be made, the save below
                // fails and the dialog path is taken.
                dir.mkdirs();
            }
            // The header comment is appended only when the document is new; saveConfigFile moves
            // it in front of the root again in any case.
            if (document == null) {
                documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                document = documentBuilder.newDocument();
                document.appendChild(createHeaderComment());
            }

            rootElement = document.createElement("root");
            encodingElement = document.createElement("encoding");
            // GBK is also the fallback value that getEncoding and setEncoding use.
            encodingElement.setAttribute("value", "GBK");
            rootElement.appendChild(encodingElement);

            Element group = document.createElement("group");
            group.setAttribute("name", resources.getString("message.DMServerGroup.text"));
            // Default entry: dbmsType 0, the only value the header comment allows, the default
            // driver class, host localhost, port "12345", an empty database and user SYSDBA, with
            // no stored password.
            addServerElement(group,
                "localhost",
                0,
                1,
                "dm.jdbc.driver.DmDriver",
                "localhost",
                "12345",
                "",
                "SYSDBA");
            rootElement.appendChild(group);
            saveConfigFile();
            return true;
        } catch (Exception e) {
            JOptionPane.showMessageDialog(MainFrame.getInstance(),
                resources.getString("message.createConfigureFile.failed"), "JManager",
                JOptionPane.WARNING_MESSAGE);
            return false;
        }
    }

    /**
     * Appends one server element whose children come in the fixed order jdbc, host, port,
     * database, username, password; getSQLDialect and editServer read them by that index, so the
     * order must not change. needPassword is set to true and the password element is left empty.
     */
    private static void addServerElement(Element group,
        String serverName,
        int dbmsType,
        int userType,
        String jdbcdriver,
        String host,
        String port,
        String database,
        String username) {
        Element server = document.createElement("server");
        server.setAttribute("name", serverName);
        server.setAttribute("dbmsType", String.valueOf(dbmsType));
        server.setAttribute("userType", String.valueOf(userType));
        server.setAttribute("needPassword", "true");
        Element jdbcElement = document.createElement("jdbc");
        Element hostElement = document.createElement("host");
        Element portElement = document.createElement("port");
        Element databaseElement = document.createElement("database");
        Element usernameElement = document.createElement("username");
        Element passwordElement = document.createElement("password");
        Text text = document.createTextNode(jdbcdriver);
        jdbcElement.appendChild(text);
        text = document.createTextNode(host);
        hostElement.appendChild(text);
        text = document.createTextNode(port);
        portElement.appendChild(text);
        text = document.createTextNode(database);
        databaseElement.appendChild(text);
        text = document.createTextNode(username);
        usernameElement.appendChild(text);
        server.appendChild(jdbcElement);
        server.appendChild(hostElement);
        server.appendChild(portElement);
        server.appendChild(databaseElement);
        server.appendChild(usernameElement);
        server.appendChild(passwordElement);
        group.appendChild(server);
    }

    /**
     * Parses the file with secure processing on, then copies it into a fresh document through
     * copyNode, which drops whitespace-only text. Without that copy, indentation text nodes would
     * sit between the server children and the index-based reads and Element casts elsewhere would
     * fail.
     */
    private static boolean loadConfigFile() {
        try {
            if (document != null) {
                // An already loaded tree wins; the file is read at most once per run.
                return true;
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            documentBuilder = factory.newDocumentBuilder();

            FileInputStream configInput = new FileInputStream(configFile);
            Document domDocument;
            try {
                domDocument = documentBuilder.parse(configInput);
            } finally {
                // The stream is closed in finally, so a parse error does not leave the file open.
                configInput.close();
            }
            document = documentBuilder.newDocument();
            copyNode(domDocument, document, null, true);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            // On any failure the unreadable file is moved aside with a .bak suffix and a default
            // file is written in its place; the result of the rename is not checked.
            new File(configFile).renameTo(new File(configFile + ".bak"));
            return createConfigFile();
        }
    }

    // Copies the parsed tree into doc; whitespace-only text and comments are not kept.
    private static void copyNode(Node node, Document doc, Element current, boolean atRoot) {
        // Node types without a case, such as CDATA sections or processing instructions, are not
        // copied.
        switch (node.getNodeType()) {
        case Node.DOCUMENT_NODE:
            NodeList nodes = node.getChildNodes();
            for (int i = 0, size = nodes.getLength(); i < size; i++) {
                // atRoot is true only for direct children of the document, so the first element
                // found becomes the new document element.
                copyNode(nodes.item(i), doc, current, true);
            }
            break;
        case Node.ELEMENT_NODE:
            NamedNodeMap attributeList = node.getAttributes();
            // Attributes are gathered first and set after the new element is attached; values are
            // copied as plain strings.
            List elementAttributes = new LinkedList();
            for (int j = 0, size2 = attributeList.getLength(); j < size2; j++) {
                Node att = attributeList.item(j);
                elementAttributes.add(att);
            }
            Element element = doc.createElement(node.getNodeName());
            if (atRoot) {
                // The top-level element goes straight under the document; every deeper element
                // goes under its copied parent passed in as current.
                doc.appendChild(element);
            } else {
                current.appendChild(element);
            }

            for (int k = 0, size3 = elementAttributes.size(); k < size3; k++) {
                Node att = (Node) elementAttributes.get(k);
                element.setAttribute(att.getNodeName(), att.getNodeValue());
            }

            NodeList children = node.getChildNodes();
            for (int j = 0, len = children.getLength(); j < len; j++) {
                copyNode(children.item(j), doc, element, false);
            }

            break;
        case Node.TEXT_NODE:
            String text = ((Text) node).getData();
            // Text with any non-space character is kept as it is, untrimmed, so " 5236 " keeps its
            // spaces; text made only of spaces, tabs or line breaks is dropped.
            if (text != null && text.trim().length() != 0) {
                Text t = doc.createTextNode(text);
                current.appendChild(t);
            }
            break;
        case Node.COMMENT_NODE:
            if (atRoot) {
                doc.createComment(node.getNodeValue());
            } else {
                doc.createComment(node.getNodeValue());
            }
            break;

        }
    }

    /**
     * Returns the cached comment when present, so a second save does not build a second header;
     * document must already exist because the comment is created from it.
     */
    private static Comment createHeaderComment() {
        if (headerComment != null) {
            return headerComment;
        }

        String content = "\nGenerally, you should not modify this file directly, if you will, you should know:\n" +
            "1.You must not add or reduce or modify the element and attribute name.\n\n" +
            "2.The \"dbmsType\" attribute of the \"server\" element must be 0:\n" +
            "    0 means DM\n" + "3.We provide default drivers:\n" +
            ("    " + SQLDialect.getDefaultJdbcstring(0) + "\n") +
            "4.You must not change the content of the \"password\" element, we have encrypt it. For security,\n" +
            "you should set the value of the attribute \"needPassword\" to \"true\" and leave the content of\n" +
            "the \"password\" blank, thus when you connect to the dbms, you will be ask to input password.\n";

        headerComment = document.createComment(content);
        return headerComment;

    }

    /**
     * Serializes the whole document to the settings file with a default Transformer; a
     * serialization failure is turned into a DmException carrying a localized message.
     */
    private static void saveConfigFile() throws DmException {
        if (document == null) {
            document = documentBuilder.newDocument();
        }

        if (document.getDocumentElement() != null) {
            // Removes the old root so that the header comment can be placed ahead of it.
            document.removeChild(document.getDocumentElement());
        }
        // appendChild moves a comment that is already in the tree to the end, so after this line
        // and the next the order is header comment, then root.
        document.appendChild(createHeaderComment());

        document.appendChild(rootElement);

        try {
            Source source = new DOMSource(document);
            Result result = new StreamResult(configFile);
            Transformer xformer = TransformerFactory.newInstance().newTransformer();
            xformer.transform(source, result);
        } catch (Exception e) {
            throw new DmException(resources.getString("message.save.unable"));
        }
    }

    /**
     * Returns the first group whose name attribute equals groupName exactly, case-sensitive, or
     * null. getElementsByTagName searches all descendants in document order.
     */
    private static Element findGroupElement(String groupName) {
        rootElement = document.getDocumentElement();

        NodeList groupElements = rootElement.getElementsByTagName("group");
        for (int i = 0; i < groupElements.getLength(); i++) {
            Element group = (Element) groupElements.item(i);
            if (group.getAttribute("name").equals(groupName)) {
                return group;
            }
        }

        return null;
    }

    /**
     * Only the first group with a matching name is searched: if it lacks the server, null is
     * returned even when a later group of the same name holds it.
     */
    private static Element findServerElement(String groupName, String serverName) {
        rootElement = document.getDocumentElement();

        NodeList groupElements = rootElement.getElementsByTagName("group");
        for (int i = 0; i < groupElements.getLength(); i++) {
            Element group = (Element) groupElements.item(i);
            if (group.getAttribute("name").equals(groupName)) {
                NodeList servers = group.getElementsByTagName("server");
                for (int j = 0; j < servers.getLength(); j++) {
                    Element server = (Element) servers.item(j);
                    if (server.getAttribute("name").equals(serverName)) {
                        return server;
                    }
                }
                return null;
            }
        }

        return null;
    }

    /**
     * An unknown server counts as needing a password. The attribute is compared ignoring case, so
     * "TRUE" gives true and any other value, including a missing attribute read as "", gives
     * false.
     */
    public static boolean needPassword(String groupName, String serverName) {
        Element serverElement = findServerElement(groupName, serverName);
        if (serverElement != null) {
            return serverElement.getAttribute("needPassword").equalsIgnoreCase("true");
        }
        return true;
    }

    /**
     * Returns null for an unknown server. dbmsType and userType are parsed with Integer.parseInt,
     * so a non-numeric attribute throws NumberFormatException.
     */
    public static SQLDialect getSQLDialect(String groupName, String serverName) {
        SQLDialect sqlDialect;
        Element serverElement = findServerElement(groupName, serverName);
        if (serverElement == null) {
            return null;
        }
        int dbmsType = Integer.parseInt(serverElement.getAttribute("dbmsType"));
        int userType = Integer.parseInt(serverElement.getAttribute("userType"));

        NodeList children = serverElement.getChildNodes();
        // Children are read by position (0 jdbc, 1 host, 2 port, 3 database, 4 username, 5
        // password), which holds only for the whitespace-free tree; jdbc, host and port must each
        // have text.
        Element next = (Element) children.item(0);
        String jdbc = ((Text) next.getFirstChild()).getData();
        next = (Element) children.item(1);
        String host = ((Text) next.getFirstChild()).getData();
        next = (Element) children.item(2);
        String port = ((Text) next.getFirstChild()).getData();
        next = (Element) children.item(3);
        String database = null;
        // An empty database or username element has no text child and yields null.
        if (next.getFirstChild() != null) {
            database = ((Text) next.getFirstChild()).getData();
        }
        next = (Element) children.item(4);
        String username = null;
        String password = null;
        if (next.getFirstChild() != null) {
            username = ((Text) next.getFirstChild()).getData();
        }
        // The password is read only when the attribute is "false" in any case; any other value
        // leaves password null.
        if (serverElement.getAttribute("needPassword").equalsIgnoreCase("false")) {
            next = (Element) children.item(5);
            if (next.getFirstChild() != null) {
                password = ((Text) next.getFirstChild()).getData();
                password = decryptPassword(password);
                // trim also strips the NUL characters that encryptPassword pads with: a 5-byte
                // password is stored as 8 bytes and decrypts to 5 characters plus 3 NULs, which
                // trim removes.
                password = password.trim();
            }
        }
        sqlDialect = new SQLDialect(
            dbmsType,
            userType,
            jdbc,
            host,
            port,
            database,
            username,
            password);

        return sqlDialect;
    }

    /**
     * One of the two entry points: loads the file if present, otherwise creates it. Returns group
     * names in document order, duplicates included, or an empty list when loading and creating
     * both fail.
     */
    public static ArrayList getAllGroups() {
        boolean successful = false;
        if (configFileExists()) {
            successful = loadConfigFile();
        } else {
            successful = createConfigFile();
        }
        ArrayList groups = new ArrayList();
        if (!successful) {
            return groups;
        }
        rootElement = document.getDocumentElement();

        NodeList groupElements = rootElement.getElementsByTagName("group");
        for (int i = 0; i < groupElements.getLength(); i++) {
            groups.add(((Element) groupElements.item(i)).getAttribute("name"));
        }

        return groups;
    }

    /**
     * Walks the root's direct children and casts each one to Element, which relies on the
     * whitespace-free tree; the encoding element is also visited and has no name attribute, so it
     * reads as "". Returns the servers of the first group named groupName, or an empty list.
     */
    public static ArrayList getAllServers(String groupName) {
        ArrayList servers = new ArrayList();
        Element group;

        rootElement = document.getDocumentElement();

        NodeList groupElements = rootElement.getChildNodes();
        for (int j = 0; j < groupElements.getLength(); j++) {
            group = (Element) groupElements.item(j);
            if (group.getAttribute("name").equals(groupName)) {
                NodeList serverElements = group.getElementsByTagName("server");
                for (int i = 0; i < serverElements.getLength(); i++) {
                    Element server = (Element) serverElements.item(i);
                    servers.add(server.getAttribute("name"));
                }
                return servers;
            }
        }
        return servers;
    }

    /**
     * Loads the file through getAllGroups when nothing is loaded yet, and refreshes rootElement
     * before the search.
     */
    private static boolean isGroupExisted(String groupName) {
        boolean isGroupExisted = false;

        if (document == null) {
            getAllGroups();
        }
        rootElement = document.getDocumentElement();

        NodeList groupElements = rootElement.getElementsByTagName("group");
        for (int i = 0; i < groupElements.getLength(); i++) {
            Element group = (Element) groupElements.item(i);
            if (group.getAttribute("name").equals(groupName)) {
                isGroupExisted = true;
                break;
            }
        }

        return isGroupExisted;
    }

    public static boolean isServerExisted(String groupName, String serverName) {
        Element server = findServerElement(groupName, serverName);
        return (server != null);
    }

    /**
     * A duplicate name throws a DmException built from the "message.server.exist" key.
     */
    public static void addGroup(String groupName) throws DmException {
        if (isGroupExisted(groupName)) {
            throw new DmException(resources.getString("message.server.exist"));
        }
        Element group = document.createElement("group");
        group.setAttribute("name", groupName);

        // Fallback load when the root is still unset; if it stays null the group cannot be
        // attached.
        if (rootElement == null) {
            getAllGroups();
        }

        if (rootElement == null) {
            throw new DmException(resources.getString("message.addServerGroup.unable"));
        }

        rootElement.appendChild(group);
        saveConfigFile();
    }

    /**
     * Returns false when the group is missing or the save fails. No check is made here for an
     * existing server of the same name; isServerExisted is the separate test for that.
     */
    public static boolean addServer(String groupName, String serverName,
        boolean needPassword, SQLDialect sqlDialect) {
        Element server, group, jdbc, host, port,
            database, username, password;

        group = findGroupElement(groupName);
        if (group == null) {
            return false;
        }

        server = document.createElement("server");
        jdbc = document.createElement("jdbc");
        host = document.createElement("host");
        port = document.createElement("port");
        database = document.createElement("database");
        username = document.createElement("username");
        password = document.createElement("password");
        Text text = document.createTextNode(sqlDialect.getJdbcdriver());
        jdbc.appendChild(text);

        text = document.createTextNode(sqlDialect.getHost());
        host.appendChild(text);

        text = document.createTextNode(sqlDialect.getPort());
        port.appendChild(text);

        text = document.createTextNode(sqlDialect.getDatabase());
        database.appendChild(text);

        text = document.createTextNode(sqlDialect.getUsername());
        username.appendChild(text);

        // A password is stored only when none will be asked for at connect time; a null password
        // leaves the element empty.
        if (!needPassword) {
            String encryptedPassword = encryptPassword(sqlDialect.getPassword());
            if (encryptedPassword != null) {
                text = document.createTextNode(encryptedPassword);
                password.appendChild(text);
            }
        }

        server.setAttribute("name", serverName);
        server.setAttribute("dbmsType", String.valueOf(sqlDialect.getDBMSType()));
        server.setAttribute("userType", String.valueOf(sqlDialect.getUserType()));
        server.setAttribute("needPassword", (needPassword ? "true" : "false"));

        // Same child order as addServerElement, which the index reads depend on.
        server.appendChild(jdbc);
        server.appendChild(host);
        server.appendChild(port);
        server.appendChild(database);
        server.appendChild(username);
        server.appendChild(password);
        group.appendChild(server);
        try {
            saveConfigFile();
        } catch (DmException e) {
            return false;
        }

        return true;
    }

    /**
     * Rewrites a server entry in place, renaming it to newServerName without checking that name
     * against other servers. Returns false when the server is missing or the save fails.
     */
    public static boolean editServer(String groupName,
        String oldServerName,
        String newServerName,
        boolean needPassword,
        SQLDialect sqlDialect) {
        Text text;
        Element server = findServerElement(groupName, oldServerName);
        if (server == null) {
            return false;
        }

        server.getAttributeNode("name").setValue(newServerName);
        server.getAttributeNode("dbmsType").setValue(String.valueOf(sqlDialect.getDBMSType()));
        server.getAttributeNode("userType").setValue(String.valueOf(sqlDialect.getUserType()));
        server.getAttributeNode("needPassword").setValue(needPassword ? "true" : "false");
        NodeList children = server.getChildNodes();
        // jdbc, host and port must already have a text child to replace.
        text = document.createTextNode(sqlDialect.getJdbcdriver());
        Text old = (Text) ((Element) children.item(0)).getFirstChild();
        ((Element) children.item(0)).replaceChild(text, old);
        text = document.createTextNode(sqlDialect.getHost());
        old = (Text) ((Element) children.item(1)).getFirstChild();
        ((Element) children.item(1)).replaceChild(text, old);
        text = document.createTextNode(sqlDialect.getPort());
        old = (Text) ((Element) children.item(2)).getFirstChild();
        ((Element) children.item(2)).replaceChild(text, old);

        text = document.createTextNode(sqlDialect.getDatabase());
        old = (Text) ((Element) children.item(3)).getFirstChild();
        // Database and username may be empty elements, so text is appended rather than replaced in
        // that case.
        if (old != null) {
            ((Element) children.item(3)).replaceChild(text, old);
        } else {
            ((Element) children.item(3)).appendChild(text);
        }
        text = document.createTextNode(sqlDialect.getUsername());
        old = (Text) ((Element) children.item(4)).getFirstChild();
        if (old != null) {
            ((Element) children.item(4)).replaceChild(text, old);
        } else {
            ((Element) children.item(4)).appendChild(text);
        }
        // Switching to ask-at-connect clears any stored password; otherwise the new password is
        // encrypted and stored.
        if (needPassword) {
            old = (Text) ((Element) children.item(5)).getFirstChild();
            if (old != null) {
                children.item(5).removeChild(old);
            }
        } else {
            text = document.createTextNode(encryptPassword(sqlDialect.getPassword()));
            old = (Text) ((Element) children.item(5)).getFirstChild();
            if (old == null) {
                ((Element) children.item(5)).appendChild(text);
            } else {
                ((Element) children.item(5)).replaceChild(text, old);
            }
        }

        try {
            saveConfigFile();
        } catch (DmException e) {
            return false;
        }

        return true;
    }

    /**
     * Renaming to the same name skips the duplicate check and still saves. When the names differ,
     * isGroupExisted also makes sure the tree is loaded and rootElement set; only the first group
     * with the old name is renamed, and a missing old name changes nothing but still saves.
     */
    public static void renameGroup(String oldGroupName, String newGroupName) throws DmException {
        if (!newGroupName.equals(oldGroupName)) {
            if (isGroupExisted(newGroupName)) {
                throw new DmException(resources.getString("message.server.exist"));
            }
        }

        NodeList groupElements = rootElement.getElementsByTagName("group");
        for (int i = 0; i < groupElements.getLength(); i++) {
            Element group = (Element) groupElements.item(i);
            if (group.getAttribute("name").equals(oldGroupName)) {
                group.getAttributeNode("name").setValue(newGroupName);
                break;
            }
        }

        saveConfigFile();
    }

    /**
     * Throws with the "error.Configure.nameExist" message when the new name is taken in that
     * group; saves only when a server was actually renamed. rootElement must already be set.
     */
    public static void renameServer(String groupName,
        String oldServerName,
        String newServerName) throws DmException {
        if (!newServerName.equals(oldServerName) && isServerExisted(groupName, newServerName)) {
            throw new DmException(resources.getString("error.Configure.nameExist"));
        }

        NodeList groupElements = rootElement.getElementsByTagName("group");
        for (int i = 0; i < groupElements.getLength(); i++) {
            Element group = (Element) groupElements.item(i);
            if (group.getAttribute("name").equals(groupName)) {
                NodeList serverElements = group.getElementsByTagName("server");
                for (int j = 0; j < serverElements.getLength(); j++) {
                    Element server = (Element) serverElements.item(j);
                    if (server.getAttribute("name").equals(oldServerName)) {
                        server.getAttributeNode("name").setValue(newServerName);
                        saveConfigFile();
                        return;
                    }
                }
            }
        }

    }

    /**
     * Encodings accepted by getEncoding and setEncoding, matched ignoring case; values outside the
     * list fall back to GBK.
     */
    public static final String[] encodingMap = {
        "GBK",
        "UTF-8",
        "BIG5",
        "ISO-8859-9",
        "EUC_JP",
        "EUC_KR",
        "KOI8",



    };

    /**
     * Second entry point: loads or creates the file like getAllGroups and returns "GBK" when both
     * fail.
     */
    public static String getEncoding() throws DmException {
        boolean successful = false;
        if (configFileExists()) {
            successful = loadConfigFile();
        } else {
            successful = createConfigFile();
        }
        if (!successful) {
            return "GBK";
        }
        rootElement = document.getDocumentElement();

        NodeList encode = rootElement.getElementsByTagName("encoding");
        // Only the first encoding element is read.
        String coding = ((Element) encode.item(0)).getAttribute("value");
        int i = 0;
        for (i = 0; i < encodingMap.length; i++) {
            if (coding.equalsIgnoreCase(encodingMap[i])) {
                break;
            }
        }
        // An unknown value gives "GBK"; a listed one is returned as stored, so "utf-8" matches
        // "UTF-8" and comes back still in lower case.
        if (i == encodingMap.length) {
            coding = "GBK";
        }
        return coding;
    }

    /**
     * The new value is checked against encodingMap and replaced by GBK when unknown, so "latin1"
     * is stored as "GBK"; a listed value is stored with the caller's spelling. The file is saved
     * even when the value did not change.
     */
    public static void setEncoding(String oldEncoding, String newEncoding) throws DmException {
        int i = 0;
        for (i = 0; i < encodingMap.length; i++) {
            if (newEncoding.equalsIgnoreCase(encodingMap[i])) {
                break;
            }
        }
        if (i == encodingMap.length) {
            newEncoding = "GBK";
        }

        NodeList groupElements = rootElement.getElementsByTagName("encoding");
        Element encoding = ((Element) groupElements.item(0));
        if (!encoding.getAttribute("value").equalsIgnoreCase(newEncoding)) {
            encoding.setAttribute("value", newEncoding);
        }
        saveConfigFile();
    }

    /**
     * A missing group is ignored without error; otherwise only the first group with that name is
     * removed, which must be a direct child of the root.
     */
    public static void removeGroup(String groupName) throws DmException {
        if (!isGroupExisted(groupName)) {
            return;
        }

        NodeList groupElements = rootElement.getElementsByTagName("group");
        for (int i = 0; i < groupElements.getLength(); i++) {
            Element group = (Element) groupElements.item(i);
            if (group.getAttribute("name").equals(groupName)) {
                rootElement.removeChild(group);
                break;
            }
        }

        saveConfigFile();
    }

    /**
     * A missing server is ignored without error; the first server with that name in a group of
     * that name is removed and the file saved.
     */
    public static void removeServer(String groupName, String serverName) throws DmException {
        if (!isServerExisted(groupName, serverName)) {
            return;
        }
        NodeList groupElements = rootElement.getElementsByTagName("group");
        for (int i = 0; i < groupElements.getLength(); i++) {
            Element group = (Element) groupElements.item(i);
            if (group.getAttribute("name").equals(groupName)) {
                NodeList serverElements = group.getElementsByTagName("server");
                for (int j = 0; j < serverElements.getLength(); j++) {
                    Element server = (Element) serverElements.item(j);
                    if (server.getAttribute("name").equals(serverName)) {
                        group.removeChild(server);
                        saveConfigFile();
                        return;
                    }
                }
            }
        }

        return;
    }

    // Zero-pads the password bytes to a multiple of 8 before encrypting; the result is hex-encoded.
    private static String encryptPassword(String password) {
        // Null gives null, which callers treat as nothing to store.
        if (password == null) {
            return null;
        }

        try {
            // getBytes uses the platform default charset, the same one decryptPassword uses to
            // rebuild the string, so both sides must run with matching defaults.
            byte[] abyte0 = password.getBytes();
            byte[] abyte1 = password.getBytes();
            int i = abyte1.length / 8;
            // Pads up to the next multiple of 8 for the block cipher: 5 bytes gets j = 3 and
            // becomes 8; 8 bytes gets j = 8 and becomes 16; an empty password becomes 8 zero
            // bytes.
            int j = 8 - (abyte1.length - i * 8);
            abyte1 = new byte[abyte1.length + j];
            System.arraycopy(abyte0, 0, abyte1, 0, abyte0.length);
            for (int k = j; k > 0; k--) {
                abyte1[abyte1.length - k] = 0;
            }
            byte[] encryptedData = desCrypt(Cipher.ENCRYPT_MODE, abyte1);
            // The cipher bytes are stored as hex text.
            return StringUtil.encodeHex(encryptedData);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the plain password is returned and would be stored as it is.
            return password;
        }
    }

    private static String decryptPassword(String password) {
        // Null or empty stored text gives "", not null.
        if (password == null || password.equals("")) {
            return "";
        }
        try {
            // The hex text must decode to a multiple of 8 bytes, since the cipher adds no padding;
            // otherwise the call fails and the stored text is returned unchanged.
            byte[] decryptedClassData = desCrypt(Cipher.DECRYPT_MODE, StringUtil.
                decodeHex(password));
            return new String(decryptedClassData);
        } catch (Exception e) {
            e.printStackTrace();
            return password;
        }
    }

    // Splits the 24 bytes of key material into three DES keys.
    private static SecretKey[] createKeys() throws Exception {
        // Three 8-byte slices of the key material, at offsets 0, 8 and 16, each become one DES
        // key.
        SecretKey[] secretKey = new SecretKey[3];
        byte[] rawKeyData1 = new byte[8];
        byte[] rawKeyData2 = new byte[8];
        byte[] rawKeyData3 = new byte[8];
        byte[] rawKeyData = readKeyData();

        System.arraycopy(rawKeyData, 0, rawKeyData1, 0, 8);
        System.arraycopy(rawKeyData, 8, rawKeyData2, 0, 8);

        System.arraycopy(rawKeyData, 16, rawKeyData3, 0, 8);

        DESKeySpec dks1 = new DESKeySpec(rawKeyData1);
        DESKeySpec dks2 = new DESKeySpec(rawKeyData2);
        DESKeySpec dks3 = new DESKeySpec(rawKeyData3);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        secretKey[0] = keyFactory.generateSecret(dks1);
        secretKey[1] = keyFactory.generateSecret(dks2);
        secretKey[2] = keyFactory.generateSecret(dks3);
        return secretKey;
    }

    /**
     * Built on the first desCrypt call and reused afterwards.
     */
    private static SecretKey[] keys = null;

    // Runs DES once with each of the three keys; decryption uses them in reverse order.
    private static byte[] desCrypt(int mode, byte[] data) throws Exception {
        if (keys == null) {
            keys = createKeys();
        }
        // ECB without padding requires a whole number of 8-byte blocks, which is why
        // encryptPassword pads.
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        byte[] newData = new byte[data.length];
        if (mode == Cipher.ENCRYPT_MODE) {
            cipher.init(mode, keys[0]);
            cipher.doFinal(data, 0, data.length, newData);
            cipher.init(mode, keys[1]);
            // The middle pass writes back into the caller's array, so data is used as scratch
            // space and holds an intermediate result after the call.
            cipher.doFinal(newData, 0, newData.length, data);
            cipher.init(mode, keys[2]);
            cipher.doFinal(data, 0, data.length, newData);
        } else {
            // Decryption undoes the passes last-first: key 2, then key 1, then key 0.
            cipher.init(mode, keys[2]);
            cipher.doFinal(data, 0, data.length, newData);
            cipher.init(mode, keys[1]);
            cipher.doFinal(newData, 0, newData.length, data);
            cipher.init(mode, keys[0]);
            cipher.doFinal(data, 0, data.length, newData);
        }

        return newData;
    }

    // Reads the key material from the bundled prikey.dat resource.
    private static byte[] readKeyData() {
        // 24 bytes, enough for the three 8-byte keys.
        byte[] rawKeyData = new byte[24];
        InputStream fis = null;
        try {
            // The resource is looked up relative to this class's package; the Class object is
            // cached in configurationClass after the first lookup.
            fis = (configurationClass == null ? (configurationClass =
                classForName("com.dm.jmanager.cfg.Configuration")) :
                               configurationClass).
                getResourceAsStream("prikey.dat");
            fis.read(rawKeyData);
        } catch (Exception ex) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ex) {
                }
            }
        }

        return rawKeyData;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
     * inline use in readKeyData needs no catch of its own.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cause) {
            throw new
                NoClassDefFoundError(cause.
                                     getMessage());
        }
    }

    /**
     * Cache for the Class object used to locate the key resource; null until the first readKeyData
     * call.
     */
    static Class configurationClass;
}
