/*
 * Text field that accepts only digits, spaces, at most one '.' and at most one '/', the slash only
 * while no '.' is present, and beeps on any other character. getValue reads the text back as a
 * float and uses QuoteUtils.parseFraction when a '/' is present.
 */
package branotia.quotegrabber.jfc;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

class NumericField extends JTextField {
    protected Document createDefaultModel() {
        return new PlainDocument() {
            public void insertString(int offs, String str, AttributeSet a)
                    throws BadLocationException {
                // Each character is checked against the field's current text and the characters of
                // the same insert kept before it, so pasting "1.2.3" into an empty field keeps the
                // first dot only.
                char ch[] = str.toCharArray();
                char buffer[] = new char[ch.length];
                int len = 0;
                for (int i = 0; i < buffer.length; i++) {
                    String text = NumericField.this.getText() + new String(buffer, 0, len);
                    if (Character.isDigit(ch[i]) || Character.isSpace(ch[i])) {
                        buffer[len++] = ch[i];
                    } else if (ch[i] == '.' && text.indexOf('.') == -1) {
                        buffer[len++] = ch[i];
                    } else if (ch[i] == '/' && text.indexOf('/') == -1 && text.indexOf('.') == -1) {
                        buffer[len++] = ch[i];
                    } else {
                        QuoteUtils.toolkit.beep();
                    }
                }

                // Only the kept characters are inserted at the requested offset; if none pass, an
                // empty string is inserted.
                super.insertString(offs, new String(buffer, 0, len), a);
            }
        };
    }

    public float getValue() {
        String txt = getText();
        if (txt.indexOf('/') != -1) {
            try {
                // A fraction that fails to parse yields 0.
                return QuoteUtils.parseFraction(txt);
            } catch (Exception e) {
                return 0;
            }
        }

        // an empty field reads as 0
        return txt.trim().equals("") ? 0 : Float.valueOf(txt);
    }

    public void setValue(float value) {
        setText(Float.toString(value));
    }

    public NumericField() {
        // Numbers are right-aligned.
        setHorizontalAlignment(RIGHT);
    }
}
