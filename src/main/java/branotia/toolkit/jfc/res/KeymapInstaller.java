/*
 * Replaces the default action of the shared Swing default keymap with one that inserts the typed
 * text. That action is the one used for typed keys that have no binding. The replacement happens
 * once, when this class is first initialized.
 */
package branotia.toolkit.jfc.res;

import java.awt.event.ActionEvent;

import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.text.TextAction;

public class KeymapInstaller
{

    static {
        // A null keymap leaves the default action as it is.
        Keymap keymap = JTextComponent.getKeymap(JTextComponent.DEFAULT_KEYMAP);
        if (keymap != null) {
            keymap.setDefaultAction(new DefaultKeyTypedAction());
        }
    }

    static class DefaultKeyTypedAction extends TextAction {
        public DefaultKeyTypedAction() {
            super(DefaultEditorKit.defaultKeyTypedAction);
        }

        /**
         * The operation to perform when this action is triggered.
         *
         * @param e the action event
         */
        public void actionPerformed(ActionEvent e) {
            JTextComponent target = getTextComponent(e);
            if ((target != null) && (e != null)) {
                String content = e.getActionCommand();
                int mod = e.getModifiers();
                // Text is inserted unless Alt is held without Ctrl. For example, Alt+a is dropped,
                // Ctrl+Alt+a is inserted, and an empty command does nothing.
                if ((content != null) && (content.length() > 0) &&
                    (((mod & ActionEvent.ALT_MASK) == 0) || ((mod & ActionEvent.CTRL_MASK) != 0))) {
                    char c = content.charAt(0);
                    // Skips control characters below 0x20 and DEL (0x7F). For example, a typed
                    // Backspace (0x08) or Tab (0x09) inserts no text.
                    if ((c >=0x20) && (c != 0x7F)) {
                        target.replaceSelection(content);
                    }
                }
            }
        }
    }

}
