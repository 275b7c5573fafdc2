/*
 * SQL editor built on the jEdit text area: it marks SQL and product-specific keywords through a
 * keyword map, records every undoable document edit for undo and redo, and offers a right-click
 * menu for copy, cut, paste and select all. A case-insensitive forward or backward search keeps
 * its state in fields (snapshot text, position, direction, found flag) so findNext and replace can
 * continue from the last match. Text can also be buffered with append and shown at once with
 * showText, and document-change events are passed on to registered DocumentChangedListener objects
 * after the base class handles them.
 */
package com.dm.jmanager.text;

import com.dm.jmanager.Constant;
import com.dm.jmanager.sql.SQLKeyWords;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.KeywordMap;
import org.syntax.jedit.SyntaxDocument;
import org.syntax.jedit.TextAreaDefaults;
import org.syntax.jedit.tokenmarker.SQLTokenMarker;

/**
 * <p>Title: JManager 基于jedit Text的类</p>
 */
public class JManagerTextPane
	extends JEditTextArea {
	private ResourceBundle resources = Constant.res; //国际化资源
	/**
	 * Receivers of documentChanged, called in insertion order; the list allows the same listener
	 * twice.
	 */
	private List documentChangedListeners = new ArrayList(1);
	/**
	 * Collects text from append until showText puts it in the document; only clear empties it.
	 */
	private StringBuffer textBuffer = new StringBuffer();
	/**
	 * Fed by the undoable-edit listener that initPane attaches to the document it installs.
	 */
	private final UndoManager undoManager = new UndoManager();          //默认undo、redo功能类

	/**
	 * 默认弹出的鼠标右键对话框类
	 */
	class TextAreaPopupMenu
		extends JPopupMenu {
		/**
		 * Outer pane the menu reflects; show reads its editable state and refreshes its paste
		 * item.
		 */
		private final JManagerTextPane owner;

		TextAreaPopupMenu() {
			super();
			owner=JManagerTextPane.this;
		}

		/**
		 * Refreshes the paste item from the clipboard on each opening, then suppresses the menu
		 * entirely for read-only panes.
		 */
		public void show(Component invoker, int x, int y) {
			owner.setPasteEditable();
			//不可编辑时隐藏右键菜单
			if (!owner.isEditable()) {
				return;
			}
			super.show(invoker, x, y);
		}
	}

	/**
	 * 默认右键弹出的菜单项
	 */
	private TextAreaPopupMenu popupMenu = new TextAreaPopupMenu();     //弹出鼠标右键菜单
	/**
	 * Menu positions after initPane: 0 new, 1 separator, 2 copy, 3 cut, 4 paste, 5 separator, 6
	 * select all; setMenuItemVisible and setMenuItemEditable use these indices.
	 */
	private JMenuItem newItem = new JMenuItem(resources.getString("menu.new.text"));
	private JMenuItem copyItem = new JMenuItem(resources.getString("menu.copy.text"));
	private JMenuItem cutItem = new JMenuItem(resources.getString("menu.cut.text"));
	private JMenuItem pasteItem = new JMenuItem(resources.getString("menu.paste.text"));
	private JMenuItem selectAllItem = new JMenuItem(resources.getString("menu.selectAll.text"));
	public static final int FORWARD = 0; //搜索方向
	public static final int BACKWARD = 1;
	/**
	 * Search snapshot: refreshed when a search starts at its natural start point or after replace,
	 * cut down to the start point by backward searches, and set to null when a search finds
	 * nothing.
	 */
	private String text = this.getText(); //全文
	private int searchOffset; //搜索的偏移量
	/**
	 * After a forward match, the offset just past it; after a backward match, the match start;
	 * findNext resumes from here.
	 */
	private int foundPosition = 0; //发现位置
	private String searchString; //搜索字符串
	private int searchType; //搜索类型：向前、向后
	/**
	 * Cleared by a failed search; findNext does nothing while it is false.
	 */
	private boolean found = false; //是否发现
	private String lastMatch = null; // 最后一次发现字符串
	public JManagerTextPane() {
		super();
		this.initPane();
	}

	/**
	 * Order matters: the undo listener is attached after setDocument installs the SyntaxDocument,
	 * so edits on that document reach undoManager; a document set later would not have this
	 * listener.
	 */
	private void initPane() {
		this.setBorder(BorderFactory.createLoweredBevelBorder());
		newItem.setFont(Constant.FONT);
		copyItem.setFont(Constant.FONT);
		cutItem.setFont(Constant.FONT);
		pasteItem.setFont(Constant.FONT);
		selectAllItem.setFont(Constant.FONT);
		popupMenu.add(newItem);
		popupMenu.add(new JSeparator());
		popupMenu.add(copyItem);
		popupMenu.add(cutItem);
		popupMenu.add(pasteItem);
		popupMenu.add(new JSeparator());
		popupMenu.add(selectAllItem);
		//默认隐藏“新建”菜单项及其后的分隔符
		this.setMenuItemVisible(0,false);
		this.setMenuItemVisible(1,false);
		//设置paste是否可用
		if (this.isEditable()) {
			this.setPasteEditable();
		}
		//给object添加popmenu
	    this.setRightClickPopup(popupMenu);
        this.setDocument(new SyntaxDocument());
	    this.setLineHighlightColor(new Color(218,239,254));
		this.setLineNumberEnabled(false);
		this.setMinimumSize(new Dimension(16, 60));
		this.setPreferredSize(new Dimension(10, 46));
		// The token marker colors text using the map built by getKeywords.
		this.setTokenMarker(new SQLTokenMarker(this.getKeywords()));
		newItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JManagerTextPane.this.setText("");
			}
		});
		copyItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JManagerTextPane.this.copy();
			}
		});
		cutItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JManagerTextPane.this.cut();
			}
		});
		pasteItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JManagerTextPane.this.paste();
			}
		});
		selectAllItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JManagerTextPane.this.selectAllText();
			}
		});
        this.addMouseWheelListener(new MouseWheelListener() {
        //专门处理上下滑动事件
	    public void mouseWheelMoved(MouseWheelEvent e)
	    {
		// The target line is computed from the wheel units and the view fields inherited from the
		// text area: firstLine 10, units 3, visibleLines 20, electricScroll 3 gives 10+3+20-1-3 =
		// 29, clamped to the last line; units -3 gives 10-3+3 = 10, clamped at 0; zero units keeps
		// firstLine.
		int units  = e.getUnitsToScroll();
		int line_to_scroll_to = firstLine + units;

		if(units < 0) {
		    line_to_scroll_to += electricScroll;

		    if(line_to_scroll_to < 0) line_to_scroll_to = 0;
		} else if(units > 0) {
		    line_to_scroll_to += visibleLines - 1 - electricScroll;

		    if(line_to_scroll_to >= getLineCount())
			line_to_scroll_to = getLineCount() - 1;
		}

		scrollTo(line_to_scroll_to,0);
	    }
	});

		// Every undoable edit on the current document is queued, so undo and redo step through all
		// recorded changes.
		this.getDocument().addUndoableEditListener(new UndoableEditListener() {
			public void undoableEditHappened(UndoableEditEvent evt) {
				undoManager.addEdit(evt.getEdit());
			}

		});
	}

	public void setMenuItemVisible(int index,boolean visible)
	{
		popupMenu.getComponentAtIndex(index).setVisible(visible);
	}
	public void setMenuItemEditable(int index,boolean editable)
	{
		popupMenu.getComponentAtIndex(index).setEnabled(editable);
	}
	public void setMenuEditable(Component component, boolean editable)
		{
			component.setEnabled(editable);
		}
	/**
	 * Enables the paste item only when the system clipboard holds a non-empty string and the pane
	 * is editable; a missing clipboard, no contents, a non-string flavor, an empty string or any
	 * exception while reading disables it.
	 */
	public void setPasteEditable() {
		Clipboard clipboard = popupMenu.getToolkit().getSystemClipboard();
		if (clipboard != null) {
			Transferable clipData = clipboard.getContents(clipboard);
			if (clipData != null) {
				try {
					if (clipData.isDataFlavorSupported(DataFlavor.stringFlavor)) {
						String s=String.valueOf(clipData.getTransferData(DataFlavor.stringFlavor));
						if (s.length() > 0) {
							setMenuEditable(pasteItem, this.isEditable());

						}
						else {
							setMenuEditable(pasteItem, false);
						}
					}
					else {
						setMenuEditable(pasteItem, false);
					}
				}
				catch (Exception e) {
					setMenuEditable(pasteItem, false);
				}
			}
			else {
				setMenuEditable(pasteItem, false);
			}
		}
		else {
			setMenuEditable(pasteItem, false);
		}
	}
	/**
	 * A fast repaint method that does not care about correct layouts. Be
	 * careful when using it, in most cases you should use the normal repaint()
	 * method!
	 */
	public void repaint() {
		getPainter().repaint();
	}

	public void requestFocus() {
		super.requestFocus();
		// Make sure we see the caret.
		blinkCaret();
	}

	/**
	 * undo功能
	 */
	public void undo() {
		try {
			// canUndo guards the normal case and a CannotUndoException is still caught and
			// ignored, so undo with nothing to undo does nothing; redo below works the same way.
			if (undoManager.canUndo()) {

				undoManager.undo();
			}
		}
		catch (CannotUndoException ex) {
		}
	}

	/**
	 *redo功能
	 */
	public void redo() {
		try {
			if (undoManager.canRedo()) {
				undoManager.redo();
			}
		}
		catch (CannotRedoException ex) {
		}
	}

	/**
	 * cut功能
	 */
	public void cut() {
		// Each clipboard action returns focus to the pane and, when editable, re-reads the
		// clipboard so the paste item matches what was just cut or copied.
		super.cut();
		this.requestFocus();
		//设置paste是否可用
		if (this.isEditable()) {
			this.setPasteEditable();
		}
	}

	/**
	 * copy功能
	 */
	public void copy() {
		super.copy();
		this.requestFocus();
		if (this.isEditable()) {
			this.setPasteEditable();
		}
	}

	/**
	 * paste功能
	 */
	public void paste() {
		super.paste();
		this.requestFocus();
		//设置paste是否可用
		if (this.isEditable()) {
			this.setPasteEditable();
		}
	}

	/**
	 * SelectAll功能
	 */
	public void selectAllText() {
		super.selectAll();
		this.requestFocus();
		// Restores the default selection color after selecting everything.
		this.getPainter().setSelectionColor(getDefaults().selectionColor);
	}

	/**
		 * Line numbers are not supported; this method does nothing.
		 *
		 * @param lineNumberEnabled ignored
		 */
		public void setLineNumberEnabled(boolean lineNumberEnabled)
		{
		}

	/**
	 * Sets the color used to highlight the current line.
	 *
	 * @param lineHighlightColor The line hightlight colour
	 */
	public final void setLineHighlightColor(Color lineHighlightColor) {
		painter.setLineHighlightColor(lineHighlightColor);
	}

	/**
	 * Sets if the current line should be highlighted.
	 *
	 * @param lineHighlight True if the current line should be highlighted,
	 * 			false otherwise
	 */
	public void setLineHighlightEnabled(boolean lineHighlight) {
		painter.setLineHighlightEnabled(lineHighlight);
	}

	/**
	 * Returns the selection color.
	 *
	 * @return The selection color in use
	 */
	public Color getSelectionColor() {
		return painter.getSelectionColor();
	}

	/**
	 * Sets the selection color.
	 *
	 * @param selectionColor The selection color
	 */
	public void setSelectionColor(Color selectionColor) {
		painter.setSelectionColor(selectionColor);
	}



    /**
	 * 查找文本
	 *
	 * @param str 被查找的字符串
	 * @param type 查找的类型：FORWARD 或 BACKWARD
	 */
	public void find(String str,int type)
	{
		// Backward starts at the full length and forward at 0; these exact values make the
		// three-argument find refresh its text snapshot.
		find(type == BACKWARD ? this.getText().length() : 0, str, type);
	}
	/**
	 * 查找文本
	 *
	 * @param startPoint 开始查询的起点
	 * @param str 被查找的字符串
	 * @param type 查找的类型：FORWARD 或 BACKWARD
	 */
	public void find(int startPoint, String str, int type) {
		// Matching is case-insensitive, as both snapshot and search string are lowercased. Forward
		// trace on "abcabc" for "bc": start 0 takes a snapshot, indexOf gives 1, 1..3 is selected
		// and foundPosition becomes 3; findNext searches from 3, finds 4 and sets 6; the next call
		// finds nothing, shows the end dialog, clears the snapshot and found.
		this.requestFocus();
		searchString = str; //定义字符串
		searchType = type;
		if (searchType == FORWARD) //查找方向：向前
		{
			// Any other start point reuses the snapshot left by an earlier search or replace.
			if (startPoint == 0) {
				text = snapshotText(this.getText()); // 获取全文拷贝
			}
			foundPosition = text.toLowerCase().indexOf(searchString.toLowerCase(), //不区分大小写
					startPoint);
			if (foundPosition == -1) //未找到
			{
				text = null; // 释放全文拷贝
				JOptionPane.showMessageDialog(this, resources.getString("dialog.search.end"), "JManager",JOptionPane.INFORMATION_MESSAGE); //提示
				found = false;
				return;
			}
			setCaretPosition(foundPosition);
			select(foundPosition, foundPosition + searchString.length());
			// Move past the match so the next forward search does not find it again.
			if (lastMatch == null) {
				foundPosition += searchString.length();
			}
			else {
				foundPosition += lastMatch.length();
			}
			found = true;
		}
		else // 查找方向：向后
		{
			// Backward trace on "abcabc" for "bc": start 6 equals the text length, so a snapshot
			// is taken; lastIndexOf gives 4 and 4..6 is selected; findNext passes 4, the snapshot
			// is cut to "abca", and lastIndexOf gives 1.
			if (startPoint == this.getText().length()) { // 检查起点是否指向文本末端
				text = snapshotText(this.getText()); // 获取全文拷贝
				startPoint = text.length(); //延伸起点到文本末端
			}
			// Cutting the snapshot at startPoint keeps later backward searches from matching at or
			// after the previous match; the shortened snapshot stays for the next call.
			text = text.substring(0, startPoint); //文本长度设置为起点的末端
			foundPosition = text.toLowerCase().lastIndexOf(searchString.toLowerCase());
			if (foundPosition == -1) // 未找到
			{
				text = null; // 释放文本拷贝
				JOptionPane.showMessageDialog(this, resources.getString("dialog.search.end"), "JManager",JOptionPane.INFORMATION_MESSAGE); //提示
				found = false;
				return;
			}
			// foundPosition stays at the match start, which becomes the next cut point.
			select(foundPosition, foundPosition + searchString.length());
			found = true;
		}
	}

	/**
	 * 查找下一个
	 */
	public void findNext() {
		if (!found) {
			return;
		}
		find(foundPosition, searchString, searchType);
	}

	/**Replaces the current selection with the specified string.
	 *
	 * @param str The replacement text for the string
	 */
	public void replace(String str) {
		// In forward mode the next search resumes just past the inserted text, e.g. a 3-character
		// match at 10 replaced by "xy" sets foundPosition to 12; backward mode keeps the match
		// start. The snapshot is then refreshed so offsets match the edited text.
		int start = getSelectionStart();
		replaceSelection(str);
		if (searchType == FORWARD) {
			foundPosition = start + (str == null ? 0 : str.length());
		}
		text = snapshotText(this.getText()); // Take a snapshot of the modified text
	}

	/**
	 * Null or empty content deletes the selection; otherwise a non-empty selection is replaced and
	 * an empty one gets an insertion at its start. A bad offset is ignored, and the painter
	 * repaints either way.
	 */
	public void replaceSelection(String content) {
		SyntaxDocument doc = this.getDocument();
		if (doc != null) {
			try {
				int p0 = getSelectionStart();
				int p1 = getSelectionEnd();
				if (content == null || content.length() == 0) {
					doc.remove(p0, p1 - p0);
				}
				else {
					if (p1 > p0) {
						doc.replace(p0, p1 - p0, content, null);
					}
					else {
						doc.insertString(p0, content, null);
					}
				}
			} catch (BadLocationException e) {
			}
			repaint();
		}
	}

	/**
	 * Returns its argument unchanged; Java strings are immutable, so the reference itself serves
	 * as the snapshot.
	 */
	private String snapshotText(String text) {
		return text;
	}

	/**Determines whether the string for which a match was being searched for
	 * has been found.
	 *
	 * @return true if a match was found, false otherwise
	 */
	public boolean isFound() {
		return found;
	}

	/**
	 * 实现转到某一行的功能
	 */
	public void goToLine() {
		// Cancelling the dialog yields null and does nothing. The number is clamped to
		// 1..getLineCount() and made zero-based, then an empty selection at that line start moves
		// the caret: with 50 lines, "0" goes to line index 0 and "999" to index 49; non-numeric
		// input or any other failure is ignored.
		String text = JOptionPane.showInputDialog(this, resources.getString("message.line.num"),resources.getString("message.line.go"), JOptionPane.QUESTION_MESSAGE);
		if (text != null) {
			try {
				int line = Integer.parseInt(text);
				if (line < 1){
					line = 1;
				}
				if (line > this.getLineCount()){
					line = this.getLineCount();
				}
				line--;
				select(getLineStartOffset(line), getLineStartOffset(line));
			}
			catch (NumberFormatException ex1) {
				return;
			}
			catch (Exception ex2) {
				return;
			}

		}
	}

	/**向缓冲区追加文本，调用showText()后显示
	 *
	 * @param s String
	 */
	public JManagerTextPane append(String s) {
		// Returns this so calls can be chained; nothing reaches the screen until showText.
		textBuffer.append(s);
		return this;
	}

	/**向缓冲区追加文本，调用showText()后显示。
	 *
	 * @param sb StringBuffer
	 */
	public JManagerTextPane append(StringBuffer sb) {
		textBuffer.append(sb);
		return this;
	}

	/**
	 * 显示文本。
	 */
	public void showText() {
			// Replaces the whole document with the buffer; the buffer keeps its contents, so a
			// later showText shows the earlier text again plus anything appended since.
			super.setText(textBuffer.toString());
	}

	/**
	 * 清除全部文本
	 */
	public void clear() {
		// Empties both the document and the buffer so the next showText starts fresh.
		super.setText("");
		textBuffer.delete(0, textBuffer.length());
	}

	/** Return current textarea default values */
	public TextAreaDefaults getDefaults() {
		return TextAreaDefaults.getDefaults();
	}

	public void setDefaultSelectionColor() {
		this.setSelectionColor(TextAreaDefaults.getDefaults().selectionColor);
	}

	/**
	 * Get all keywords into one keywords map.
	 * Create keyword map object. Use this method if you need create custom keyword map.
	 *
	 * @return		Sql keywords into the keyword map.
	 */
	public KeywordMap getKeywords() {
		// Create keyword map
		KeywordMap sqlKeywords = new KeywordMap(true);
		// Add keywords into the map
		// SQL99 labels
		int i;
		// The SQL99, action and product-specific string, system, time/date, SQL and extra keyword
		// groups share token id 5; numeric functions and operators use 9, data types 8 and names
		// 4. Loops with the longer condition stop at the first null or empty entry, and skip a
		// null array.
		for (i = 0; i < SQLKeyWords.SQL99Labels.length; i++) {
			sqlKeywords.add(SQLKeyWords.SQL99Labels[i], (byte) 5);
		}
		// SQL99 keywords
		for (i = 0; i < SQLKeyWords.SQL99Keywords.length; i++) {
			sqlKeywords.add(SQLKeyWords.SQL99Keywords[i], (byte) 5);
		}
		// SQL actions
		for (i = 0; i < SQLKeyWords.actions.length; i++) {
			sqlKeywords.add(SQLKeyWords.actions[i], (byte) 5);
		}
		// Dm3 String Functions
		String[] kws = SQLKeyWords.Dm3StringFunctions;
		for (i = 0; kws != null && i < kws.length && kws[i] != null && kws[i].length() > 0; i++) {
			sqlKeywords.add(kws[i], (byte) 5);
		}
		// Dm3 System Functions
		kws = SQLKeyWords.Dm3SystemFunctions;
		for (i = 0; kws != null && i < kws.length && kws[i] != null && kws[i].length() > 0; i++) {
			sqlKeywords.add(kws[i], (byte) 5);
		}
		// Dm3 Time and Date Functions
		kws = SQLKeyWords.Dm3TimeDateFunctions;
		for (i = 0; kws != null && i < kws.length && kws[i] != null && kws[i].length() > 0; i++) {
			sqlKeywords.add(kws[i], (byte) 5);
		}
		// Dm3 SQL Keywords
		kws = SQLKeyWords.Dm3SQLKeywords;
		for (i = 0; kws != null && i < kws.length && kws[i] != null && kws[i].length() > 0; i++) {
			sqlKeywords.add(kws[i], (byte) 5);
		}
		// Dm3 Extra Keywords
		for (i = 0; i < SQLKeyWords.Dm3ExtraKeywords.length; i++) {
			sqlKeywords.add(SQLKeyWords.Dm3ExtraKeywords[i], (byte) 5);
		}
		// Dm3 Numeric Functions
		kws = SQLKeyWords.Dm3NumericFunctions;
		for (i = 0; kws != null && i < kws.length && kws[i] != null && kws[i].length() > 0; i++) {
			sqlKeywords.add(kws[i], (byte) 9);
		}
		// Datatypes
		kws = SQLKeyWords.Datatypes;
		for (i = 0; kws != null && i < kws.length && kws[i] != null && kws[i].length() > 0; i++) {
			sqlKeywords.add(kws[i], (byte) 8);
		}
		// Operators
		for (i = 0; i < SQLKeyWords.operators.length; i++) {
			sqlKeywords.add(SQLKeyWords.operators[i], (byte) 9);
		}
		// Names
		for (i = 0; i < SQLKeyWords.names.length; i++) {
			sqlKeywords.add(SQLKeyWords.names[i], (byte) 4);
		}

		return sqlKeywords;
	}

	public void processKeyEvent(KeyEvent e) {
		// After the base class handles the event, each non-null registered key listener gets it
		// again by event ID (typed, pressed or released); other IDs are ignored.
		super.processKeyEvent(e);
		KeyListener[] keyListeners = super.getKeyListeners();
		if (keyListeners == null) {
			return;
		}
		for (int i = 0; i < keyListeners.length; i++) {
			KeyListener listener = keyListeners[i];
			if (listener == null) {
				continue;
			}
			final int id = e.getID();
			switch (id) {
				case KeyEvent.KEY_TYPED:
					listener.keyTyped(e);
					break;
				case KeyEvent.KEY_PRESSED:
					listener.keyPressed(e);
					break;
				case KeyEvent.KEY_RELEASED:
					listener.keyReleased(e);
					break;
			}
		}
	}

	protected void documentChanged(DocumentEvent evt) {
		// Base handling runs first, then listeners in registration order; one added twice is
		// called twice.
		super.documentChanged(evt);
		for (int i = 0; i < documentChangedListeners.size(); i++) {
			((DocumentChangedListener) documentChangedListeners.get(i)).documentChanged(evt);
		}
	}

	public void addDocumentChangedListener(
		DocumentChangedListener documentChangedListener) {
		documentChangedListeners.add(documentChangedListener);
	}

	public void aremoveDocumentChangedListener(
		DocumentChangedListener documentChangedListener) {
		// Removes the first equal entry only; removing one never added does nothing.
		documentChangedListeners.remove(documentChangedListener);
	}

}
