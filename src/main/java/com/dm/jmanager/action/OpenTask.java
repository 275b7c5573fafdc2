/*
 * Action whose execute does nothing, so triggering it changes nothing.
 */
package com.dm.jmanager.action;

import com.dm.jmanager.action.handle.Action;

/**
 * ₪т─ыЎДOpenTask Action—°ПоЎД
 */
public class OpenTask extends Action
{
    protected void execute()
    {
    }
}
