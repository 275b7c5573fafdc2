/*
 * Text field that accepts only decimal digits, with a leading minus sign allowed only when the
 * value is set from code. Its document filters every insertion, and getValue parses the text back
 * with an integer-only US number format. The settingValue flag tells the document whether setValue
 * is the source of the insertion.
 */
package com.dm.jmanager;

import java.awt.Toolkit;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class WholeNumberField extends JTextField
{
    private Toolkit           toolkit;
    private NumberFormat      numberFormat;
    /**
     * True only while setValue runs; the finally block resets it even if setText throws.
     */
    private boolean           settingValue;


    public WholeNumberField( int value, int columns ){
        super( columns );
        toolkit = Toolkit.getDefaultToolkit();
        numberFormat = NumberFormat.getNumberInstance( Locale.US );
        numberFormat.setParseIntegerOnly( true );
        setValue( value );
    }

    public int getValue( ){
        int retVal = 0;
        try{
            // parse reads a leading number, so text 42 gives 42 and -7 gives -7, while empty text
            // throws and gives 0 after a beep.
            retVal = numberFormat.parse( getText() ).intValue();
        }
        catch( ParseException e ){
            //输入数字不合法，产生声音
            toolkit.beep( );
        }
        return retVal;
    }

    public void setValue( int value ){
        settingValue = true;
        try{
            setText( String.valueOf( value ) );
        }
        finally{
            settingValue = false;
        }
    }

    /**
     * The JTextField constructor calls this, so the digit filter applies to all text, including
     * text set through setValue, which may also carry a leading minus sign.
     */
    protected Document createDefaultModel( ){
        return new WholeNumberDocument( );
    }

    protected class WholeNumberDocument extends PlainDocument
    {
        private final WholeNumberField owner;

        protected WholeNumberDocument(){
            super( );
            owner = WholeNumberField.this;
        }

        public void insertString( int offs, String str, AttributeSet a ) throws BadLocationException{
            char[] source = str.toCharArray( );
            char[] result = new char[source.length];
            int j = 0;

            //只保留数字字符，其余字符发出提示音
            for( int i = 0; i < result.length; i++ ){
                if( Character.isDigit( source[i] ) )
                    result[j++] = source[i];
                else if( owner.settingValue && offs == 0 && i == 0 && source[i] == '-' )
                    result[j++] = source[i];
                else{
                    owner.toolkit.beep( );
                    System.err.println( "insertString: " + source[i] );
                }
            }
            super.insertString( offs, new String( result, 0, j ), a );
        }
    }
}
