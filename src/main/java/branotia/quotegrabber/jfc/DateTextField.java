/*
 * A text field for dates in yyyy-MM-dd form. Its document drops every inserted character that is
 * not a digit or '-', beeping once for each. getDate and setDate convert between the text and a
 * Date with one SimpleDateFormat.
 */
package branotia.quotegrabber.jfc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Date value JTextField. Accepts yyyy-MM-dd format of dates only
 * 
 *
 */

class DateTextField extends JTextField {
	/**
	 * SimpleDateFormat is lenient by default, so field values outside their range are rolled over
	 * rather than rejected.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
    protected Document createDefaultModel() {
        return new PlainDocument() {
        private final DateTextField owner = DateTextField.this;    	

 			public void insertString(int off, String aStr, AttributeSet a) throws BadLocationException {
        		 // Accepted characters are packed to the front of result, and j counts them:
        		 // "12a-3" inserts "12-3" and beeps once.
        		 char[] source = aStr.toCharArray();
        		 char[] result = new char[source.length];
        		 int j = 0;
        		 System.out.println("txt:"+owner.getText());
        		 for (int i = 0; i < result.length; i++) {
        			 if (Character.isDigit(source[i]) || (source[i] == '-' )) {
        				 result[j++] = source[i];
        			 } else {
        				 QuoteUtils.toolkit.beep(); 
        			 }
        		 }
        		 super.insertString(off, new String(result, 0, j), a);
        	 }
    	};
    }
    
    public Date getDate() {
        Date dateValue = null;
        try {
        	// When the text does not parse, the result is null after a beep, so callers must check
        	// for null.
        	dateValue = dateFormat.parse(getText());
        } catch (ParseException e) {
        	QuoteUtils.toolkit.beep();
        }
		System.out.println("getValue():" + dateValue);
        
        return dateValue;
    }
    
    public void setDate(Date value) {
		System.out.println("DateTextField.setValue():" + value);
        setText(dateFormat.format(value)); 
    }

    public DateTextField() {
        setHorizontalAlignment(JTextField.CENTER);        
    }
}
