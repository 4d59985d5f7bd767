/*
 * Builds a panel for picking a font family, style and size, and previews the combination in a
 * sample label. Each of the three controls rebuilds the preview through createFont whenever it
 * changes, so the sample always shows what OK would return. OK stores that font in SelectedFont
 * and disposes the owning dialog, while Cancel only disposes it. The caller shows the dialog,
 * waits for it to close, then reads SelectedFont, which is still null unless OK was pressed.
 */
package dorvinex;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * フォントの種類，スタイル，サイズを選択するUIです．
 */
public class FontChooser extends JPanel
{
    /**
     * OKで選択されたフォントです．キャンセルされた場合はnullです．
     */
    public Font SelectedFont = null;
    /**
     * フォントの種類の一覧です．
     */
    private JList<String> familyList;
    /**
     * スタイルの選択です．並び順はFontのスタイル値と一致します．
     */
    private JComboBox<String> styleBox = new JComboBox<String>(new String[]{"標準", "太字", "斜体", "太字 斜体"});
    /**
     * サイズの選択です．
     */
    private JSpinner sizeSpinner;
    /**
     * 選択中のフォントで表示する見本です．
     */
    private JLabel sample = new JLabel("サンプル Sample 123");
    /**
     * FontChooserのインスタンスを生成します．
     * @param dialog OK，キャンセルで閉じるダイアログ
     * @param defaultFont 最初に選択されているフォント
     */
    public FontChooser(final JDialog dialog, Font defaultFont)
    {
        super(new BorderLayout(4, 4));
        // Lists every family name the local graphics environment reports. setSelectedValue with
        // true scrolls the list so the default family is visible; if that family is not in the
        // list, nothing is selected.
        familyList = new JList<String>(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        familyList.setSelectedValue(defaultFont.getFamily(), true);
        // Font style values are PLAIN 0, BOLD 1, ITALIC 2 and BOLD|ITALIC 3, so the style value
        // doubles as the combo index; a bold italic font selects index 3.
        styleBox.setSelectedIndex(defaultFont.getStyle());
        // The spinner starts at the default size and allows 1 to 200 in steps of 1, holding
        // Integer values that createFont casts. A default size outside 1 to 200 makes
        // SpinnerNumberModel throw IllegalArgumentException.
        sizeSpinner = new JSpinner(new SpinnerNumberModel(defaultFont.getSize(), 1, 200, 1));
        sample.setFont(defaultFont);
        
        // The listeners are attached only after the initial selections are made, so setting the
        // defaults does not fire them.
        familyList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                sample.setFont(createFont());
            }
        });
        styleBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sample.setFont(createFont());
            }
        });
        sizeSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                sample.setFont(createFont());
            }
        });
        
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The font is built from the controls' values at the moment OK is pressed, not
                // taken from the sample label.
                SelectedFont = createFont();
                dialog.dispose();
            }
        });
        JButton cancel = new JButton("キャンセル");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dialog.dispose();
            }
        });
        
        JPanel options = new JPanel(new GridLayout(0, 1, 4, 4));
        options.add(new JLabel("スタイル"));
        options.add(styleBox);
        options.add(new JLabel("サイズ"));
        options.add(sizeSpinner);
        options.add(ok);
        options.add(cancel);
        
        add(new JScrollPane(familyList), BorderLayout.CENTER);
        add(options, BorderLayout.EAST);
        add(sample, BorderLayout.SOUTH);
    }
    /**
     * 選択中の種類，スタイル，サイズからフォントを生成します．
     * @return 生成したフォント
     */
    private Font createFont()
    {
        // Combines the selected family, the combo index as style and the spinner value as point
        // size; for example, Serif with index 1 and size 12 gives new Font("Serif", Font.BOLD,
        // 12).
        return new Font(familyList.getSelectedValue(), styleBox.getSelectedIndex(), (Integer)sizeSpinner.getValue());
    }
}
