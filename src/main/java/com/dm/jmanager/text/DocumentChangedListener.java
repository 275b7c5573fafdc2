/*
 * Callback contract through which a text component reports each change of its document content.
 */
package com.dm.jmanager.text;

import javax.swing.event.DocumentEvent;

/** 文档内容改变时的侦听器 */
public interface DocumentChangedListener {
    public void documentChanged(DocumentEvent event);
}
