/*
 * Drives a real JFrame_Main the way a user would. Menu items, the tree and the text area are
 * fetched from private fields by reflection, and clicks and selections are queued on the event
 * dispatch thread. Each dialog that appears is answered by answer, which waits for it, fills its
 * first text field and presses a button, so a test must answer dialogs in the order they open.
 * shown reads the text area with invokeAndWait, which also waits for all earlier queued work, so
 * tests call it as a barrier before asserting. A fresh frame is opened before each test and
 * disposed after it.
 */
package dorvinex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * 編集メニューの各項目とメモの選択を，利用者と同じくメニューとダイアログから確認します．<br>
 * ウィンドウを表示するため，ディスプレイ(xvfb-runなど)が必要です．
 */
public class JFrame_MainMenuTest
{
    /**
     * Option pane and file chooser button labels come from the look and feel's UIManager strings,
     * so the tests match whatever text the buttons are drawn with; the key dialog's own button is
     * literally OK and is passed as a plain string.
     */
    private static final String OK = UIManager.getString("OptionPane.okButtonText");
    private static final String YES = UIManager.getString("OptionPane.yesButtonText");
    private static final String NO = UIManager.getString("OptionPane.noButtonText");
    private static final String SAVE = UIManager.getString("FileChooser.saveButtonText");
    private static final String OPEN = UIManager.getString("FileChooser.openButtonText");

    private JFrame_Main frame;
    private JTree tree;
    private JTextArea text;
    private DefaultMutableTreeNode root;

    /**
     * Reads a private field of the current frame by name; a misspelt name throws
     * NoSuchFieldException and fails the test.
     */
    private Object field(String name) throws Exception
    {
        Field field = JFrame_Main.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(frame);
    }

    private void later(Runnable action)
    {
        SwingUtilities.invokeLater(action);
    }

    /**
     * doClick runs later on the event dispatch thread, so this returns before any dialog the item
     * opens, leaving the test thread free to answer it.
     */
    private void click(String item) throws Exception
    {
        JMenuItem menuItem = (JMenuItem)field(item);
        later(() -> menuItem.doClick());
    }

    private void select(DefaultMutableTreeNode node)
    {
        later(() -> tree.setSelectionPath(new TreePath(node.getPath())));
    }

    /**
     * The AtomicReference carries the text back from the event dispatch thread.
     */
    private String shown() throws Exception
    {
        AtomicReference<String> result = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> result.set(text.getText()));
        return result.get();
    }

    /**
     * The node is added to the root and the model reloaded on the event dispatch thread; the node
     * is returned at once, and later queued actions run after the addition.
     */
    private DefaultMutableTreeNode memo(String name, String data) throws Exception
    {
        DefaultMutableTreeNode node = JFrame_MainTest.node(name, data);
        later(() -> {
            root.add(node);
            ((DefaultTreeModel)tree.getModel()).reload();
        });
        return node;
    }

    private static String name(Object node)
    {
        return ((Memo)((DefaultMutableTreeNode)node).getUserObject()).getName();
    }

    /**
     * 表示されたダイアログの入力欄に文字列を入れ，ボタンを押します．
     * @param input 入力欄に入れる文字列．入れない場合はnull．
     * @param button 押すボタンの表示名．nullの場合はダイアログを閉じます．
     * @return JOptionPaneのメッセージ，またはダイアログのタイトル
     */
    private String answer(String input, String button) throws Exception
    {
        // Polls every 20 ms for up to 20 seconds for a showing JDialog, and handles only the first
        // one found in a pass.
        long end = System.currentTimeMillis() + 20000L;
        while(System.currentTimeMillis() < end)
        {
            for(Window window : Window.getWindows())
            {
                if(!(window instanceof JDialog) || !window.isShowing())
                    continue;
                AtomicReference<String> result = new AtomicReference<>();
                SwingUtilities.invokeAndWait(() -> {
                    Deque<Component> rest = new ArrayDeque<>();
                    rest.add(window);
                    JTextField field = null;
                    AbstractButton pressed = null;
                    // The title is the default result; a JOptionPane found in the breadth-first
                    // walk replaces it with its message, so error dialogs can be checked by their
                    // text.
                    result.set(((JDialog)window).getTitle());
                    while(!rest.isEmpty())
                    {
                        Component c = rest.poll();
                        if(c instanceof JOptionPane)
                            result.set(String.valueOf(((JOptionPane)c).getMessage()));
                        // Only the first text field is used; JPasswordField extends JTextField, so
                        // the key dialog's password field is filled this way too.
                        if(c instanceof JTextField && field == null)
                            field = (JTextField)c;
                        // The button is matched by its exact text.
                        if(c instanceof AbstractButton && button != null && button.equals(((AbstractButton)c).getText()))
                            pressed = (AbstractButton)c;
                        if(c instanceof Container)
                            for(Component child : ((Container)c).getComponents())
                                rest.add(child);
                    }
                    if(input != null)
                        field.setText(input);
                    // With no button the dialog is closed as if from its title bar, which the
                    // delete test uses to dismiss a confirmation.
                    if(button == null)
                        window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
                    else
                        pressed.doClick();
                });
                return result.get();
            }
            Thread.sleep(20L);
        }
        fail("ダイアログが表示されません．");
        return null;
    }

    /**
     * Waits until the keyboard focus owner is of the given type and sits inside a dialog, failing
     * after 20 seconds.
     */
    private Component focusIn(Class<?> type) throws Exception
    {
        long end = System.currentTimeMillis() + 20000L;
        while(System.currentTimeMillis() < end)
        {
            Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            if(type.isInstance(owner) && SwingUtilities.getWindowAncestor(owner) instanceof JDialog)
                return owner;
            Thread.sleep(20L);
        }
        fail(type.getSimpleName() + "にフォーカスがありません．");
        return null;
    }

    @BeforeEach
    public void show() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame_Main();
            frame.setVisible(true);
        });
        // Read once the frame is shown, and used by the helpers for the rest of the test.
        tree = (JTree)field("jTree_Category");
        text = (JTextArea)field("jTextArea_Memo");
        root = (DefaultMutableTreeNode)tree.getModel().getRoot();
    }

    @AfterEach
    public void close() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    @Test
    public void addedMemosStandAtBothLevelsWithUniqueNames() throws Exception
    {
        // The text typed before the first memo is added is expected to become that memo's content,
        // as the last assertion checks. Adding it asks for a name and then for the key.
        later(() -> text.setText("最初のメモ"));
        click("jMenuItem_Edit_AddMemo_Sibling");
        answer("上", OK);
        answer("鍵", "OK");
        later(() -> text.setText(""));
        // A child is added under the new memo; adding a sibling with the same name must be refused
        // with a message, after which the name is asked for again.
        click("jMenuItem_Edit_AddMemo_Child");
        answer("下", OK);
        click("jMenuItem_Edit_AddMemo_Sibling");
        answer("下", OK);
        assertTrue(answer(null, OK).startsWith("下はすでに存在する名前です。"));
        answer("隣", OK);
        shown();

        assertEquals(1, root.getChildCount());
        DefaultMutableTreeNode top = (DefaultMutableTreeNode)root.getChildAt(0);
        assertEquals("上", name(top));
        assertEquals("下", name(top.getChildAt(0)));
        assertEquals("隣", name(top.getChildAt(1)));
        select(top);
        assertEquals("最初のメモ", shown());
    }

    @Test
    public void overwrittenTextStaysAndAnEmptyTextEmptiesTheMemo() throws Exception
    {
        DefaultMutableTreeNode first = memo("一", "古い内容");
        DefaultMutableTreeNode second = memo("二", null);
        // Selecting a memo that holds data asks for the key first.
        select(first);
        answer("鍵", "OK");
        assertEquals("古い内容", shown());
        later(() -> text.setText("新しい内容"));
        click("jMenuItem_Edit_UpdateMemo");
        select(second);
        assertEquals("", shown());
        select(first);
        assertEquals("新しい内容", shown());

        // An empty text asks for confirmation, and answering yes must leave the memo empty rather
        // than keep the old text.
        later(() -> text.setText(""));
        click("jMenuItem_Edit_UpdateMemo");
        answer(null, YES);
        shown();
        assertTrue(((Memo)first.getUserObject()).isEmpty());
    }

    @Test
    public void renamedMemoTakesANameNoSiblingHas() throws Exception
    {
        memo("一", null);
        DefaultMutableTreeNode second = memo("二", null);
        select(second);
        click("jMenuItem_Edit_Rename");
        // Renaming to a sibling's name must be refused with a message, after which the name is
        // asked for again.
        answer("一", OK);
        assertTrue(answer(null, OK).startsWith("一はすでに存在する名前です。"));
        answer("三", OK);
        shown();
        assertEquals("三", name(second));
    }

    @Test
    public void deletedMemoGoesOnlyAfterYes() throws Exception
    {
        DefaultMutableTreeNode first = memo("一", null);
        DefaultMutableTreeNode second = memo("二", null);
        select(second);
        click("jMenuItem_Edit_DeleteMemo");
        // Answering no keeps both memos.
        answer(null, NO);
        shown();
        assertEquals(2, root.getChildCount());

        click("jMenuItem_Edit_DeleteMemo");
        // After yes, the test answers a key dialog before checking that the memo is gone.
        answer(null, YES);
        answer("鍵", "OK");
        shown();
        assertEquals(1, root.getChildCount());
        assertEquals("一", name(root.getChildAt(0)));

        select(first);
        click("jMenuItem_Edit_DeleteMemo");
        // Closing the confirmation without a button keeps the memo, like no.
        answer(null, null);
        shown();
        assertEquals(1, root.getChildCount());
    }

    @Test
    public void openedFileReplacesTheTreeOnlyWhenItLoadsAndAWrongFirstKeyIsNotKept() throws Exception
    {
        // Two temp files: one saved normally and one holding the same bytes minus the last 8, to
        // stand for a damaged file.
        File file = File.createTempFile("dorvinex", ".dat");
        File broken = File.createTempFile("dorvinex", ".dat");
        file.deleteOnExit();
        broken.deleteOnExit();
        memo("一", "秘密");
        click("jMenuItem_File_Save");
        answer(file.getPath(), SAVE);
        answer("鍵", "OK");
        shown();
        byte[] saved = Files.readAllBytes(file.toPath());
        Files.write(broken.toPath(), Arrays.copyOf(saved, saved.length - 8));

        // close and show give a fresh frame, so no key from the save is held when opening.
        close();
        show();
        memo("今", null);
        click("jMenuItem_File_Open");
        answer(file.getPath(), OPEN);
        // A wrong key must leave the existing tree in place, with its memo 今 still first.
        answer("別の鍵", "OK");
        assertTrue(answer(null, OK).contains("パスワードが違う可能性があります。"));
        assertEquals("今", name(((DefaultMutableTreeNode)tree.getModel().getRoot()).getFirstChild()));

        click("jMenuItem_File_Open");
        answer(file.getPath(), OPEN);
        answer("鍵", "OK");
        shown();
        DefaultMutableTreeNode opened = (DefaultMutableTreeNode)tree.getModel().getRoot();
        assertEquals(1, opened.getChildCount());
        select((DefaultMutableTreeNode)opened.getFirstChild());
        assertEquals("秘密", shown());

        // A damaged file must fail with the same message and leave the previously opened root, its
        // child and the shown text untouched.
        click("jMenuItem_File_Open");
        answer(broken.getPath(), OPEN);
        answer("鍵", "OK");
        assertTrue(answer(null, OK).contains("パスワードが違う可能性があります。"));
        assertEquals(opened, tree.getModel().getRoot());
        assertEquals("一", name(opened.getFirstChild()));
        assertEquals(1, opened.getChildCount());
        assertEquals("秘密", shown());
    }

    @Test
    public void disabledKeyIsAskedAgainWithTheFocusOnTheKeyAndOnlyTheFirstKeyOpensTheMemo() throws Exception
    {
        DefaultMutableTreeNode first = memo("一", "秘密");
        DefaultMutableTreeNode second = memo("二", null);
        select(first);
        // The key dialog opens with focus on the password field; focus is then moved to its
        // default OK button before answering, to show the entry still works from there.
        JButton ok = ((JDialog)SwingUtilities.getWindowAncestor(focusIn(JPasswordField.class))).getRootPane().getDefaultButton();
        later(() -> ok.requestFocusInWindow());
        focusIn(JButton.class);
        answer("最初の鍵", "OK");
        select(second);
        assertEquals("", shown());
        // After the key is disabled, selecting the memo asks again with focus back on the password
        // field; another key is rejected before the first key is accepted.
        click("jMenuItem_Edit_KeyDisable");
        select(first);
        focusIn(JPasswordField.class);
        answer("別の鍵", "OK");
        assertTrue(answer(null, OK).startsWith("鍵が違います。"));
        answer("最初の鍵", "OK");
        assertEquals("秘密", shown());
    }
}
