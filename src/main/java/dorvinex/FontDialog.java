/*
 * Wraps a FontChooser in a fixed-size modal dialog centered on screen, and hands back the
 * chooser's selected font once the dialog closes.
 */
package dorvinex;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JDialog;

/**
 * フォントを選択するダイアログです．
 */
public class FontDialog extends JDialog
{
    /**
     * 内部のフォント選択UIです．
     */
    private FontChooser chooser;
    /**
     * FontDialogのインスタンスを生成します．
     * @param defaultFont デフォルトで選択されているフォント
     */
    public FontDialog(Font defaultFont)
    {
        chooser = new FontChooser(this, defaultFont);
        setSize(new Dimension(360, 242));
        getContentPane().add(chooser);
        setModal(true);
        setLocationRelativeTo(null);
        setTitle("フォント選択");
    }
    /**
     * ダイアログを可視化させます．
     * @return 選択されたフォント
     */
    public Font showDialog()
    {
        // Because the dialog is modal, setVisible(true) blocks until it is hidden, so the field is
        // read only after the user has finished.
        setVisible(true);
        
        return chooser.SelectedFont;
    }
}
