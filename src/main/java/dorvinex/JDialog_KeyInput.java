/*
 * Shows a modal dialog that asks for a key and for how many minutes it should stay valid,
 * returning the key as UTF-8 bytes and the period in milliseconds. showKeyInputDialog blocks while
 * the dialog is visible; the OK and Cancel buttons only record the outcome in accepted and hide
 * the window, so the same instance can be shown again. getTimeLimit reads the spinner after the
 * dialog has closed.
 */
package dorvinex;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * 鍵とその有効期間を入力するダイアログです．
 */
public class JDialog_KeyInput extends JDialog
{
    /**
     * 鍵の入力欄です．
     */
    private JPasswordField passwordField = new JPasswordField(20);
    /**
     * 鍵の有効期間(分)の入力欄です．
     */
    private JSpinner timeSpinner = new JSpinner(new SpinnerNumberModel(10, 1, 1440, 1));
    /**
     * OKで閉じられたか否かです．
     */
    private boolean accepted = false;
    /**
     * JDialog_KeyInputのインスタンスを生成します．
     */
    public JDialog_KeyInput()
    {
        // Being modal is what makes setVisible(true) in showKeyInputDialog wait until OK or Cancel
        // hides the dialog.
        setModal(true);
        setTitle("鍵の入力");
        
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                accepted = true;
                setVisible(false);
            }
        });
        JButton cancel = new JButton("キャンセル");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setVisible(false);
            }
        });
        
        JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
        panel.add(new JLabel("鍵"));
        panel.add(passwordField);
        panel.add(new JLabel("有効期間(分)"));
        panel.add(timeSpinner);
        panel.add(ok);
        panel.add(cancel);
        getContentPane().add(panel);
        // Pressing Enter in the dialog presses OK.
        getRootPane().setDefaultButton(ok);
        pack();
    }
    /**
     * ダイアログを表示して，鍵を入力させます．
     * @param parent ダイアログを表示する位置の基準となるフレーム
     * @return 入力された鍵(UTF-8)．キャンセルされた場合はnull．
     */
    public byte[] showKeyInputDialog(Frame parent)
    {
        // Reset before each showing so an earlier OK does not carry over; closing the window from
        // its title bar hides it with accepted still false, giving null.
        accepted = false;
        setLocationRelativeTo(parent);
        passwordField.requestFocusInWindow();
        setVisible(true);
        
        // Reached only after the dialog is hidden. The field is cleared whether or not OK was
        // pressed, so a cancelled entry does not reappear next time.
        char[] chars = passwordField.getPassword();
        passwordField.setText("");
        ByteBuffer buffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(chars));
        // The encoder's backing array can be longer than the encoded bytes, so only the first
        // limit() bytes are copied; for example 鍵 encodes to 3 bytes.
        byte[] result = accepted ? Arrays.copyOf(buffer.array(), buffer.limit()) : null;
        // The char copy and the whole backing array are zero-filled after the result has been
        // copied out.
        Arrays.fill(chars, '\0');
        Arrays.fill(buffer.array(), (byte)0);
        return result;
    }
    /**
     * 入力された鍵の有効期間を取得します．
     * @return 有効期間(ms)
     */
    public long getTimeLimit()
    {
        // Minutes times 60000 as a long; the default of 10 gives 600000 ms and the maximum of 1440
        // gives 86400000.
        return ((Integer)timeSpinner.getValue()) * 60000L;
    }
}
