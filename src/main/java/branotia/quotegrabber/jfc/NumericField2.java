/*
 * Text field whose document drops every non-digit on insertion, beeping once for each dropped
 * character, and which reads and writes its text as an int, right-aligned.
 */
package branotia.quotegrabber.jfc;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

// JTextField subclass that accepts only numeric input.
class NumericField2 extends JTextField
{
    protected Document createDefaultModel()
    {
        return new PlainDocument()
        {
            public void insertString(int offset, String str,
                                      AttributeSet attr)
                throws BadLocationException
            {
                // Digits are copied into tmp and anything else is dropped, so inserting "1a2"
                // stores "12" and beeps once.
                char[] tab = str.toCharArray();
                char[] tmp = new char[tab.length];
                int tmpLen = 0;
                for (int i = 0; i < tmp.length; i++) {
                    if  (Character.isDigit(tab[i]))
                        tmp[tmpLen++] = tab[i];
                    else
                        QuoteUtils.toolkit.beep();
                }
                super.insertString(offset, new String(tmp, 0, tmpLen), attr);
            }
        };
    }

    public int getValue()
    {
        // Empty text reads as 0. A run of digits beyond the int range makes parseInt throw
        // NumberFormatException.
        return getText().equals("") ? 0 : Integer.parseInt(getText());
    }
    
    public void setValue(int v)
    {
        setText(Integer.toString(v));
    }

    public NumericField2()
    {
        super();
        setHorizontalAlignment(JTextField.RIGHT);
    }
}
