/*
 * Calls private methods of JFrame_Main by reflection to check three things: a saved memo tree
 * loads back only with the key it was saved with, createHash is deterministic and separates short
 * keys, and font settings written to setting.ini are applied to the memo text area when a frame is
 * built. Trees are compared through describe, which turns a whole subtree into one string. node is
 * also used by JFrame_MainMenuTest to build memos.
 */
package dorvinex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.swing.JTextArea;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

/**
 * JFrame_Mainの保存，読み込み，鍵の照合，フォント設定の読み込みを確認します．<br>
 * ウィンドウを生成するため，ディスプレイ(xvfb-runなど)が必要です．
 */
public class JFrame_MainTest
{
    private final JFrame_Main frame = new JFrame_Main();

    /**
     * Unwraps InvocationTargetException so that assertThrows sees the exception the private method
     * actually threw, such as IOException.
     */
    private Object call(String name, Class<?>[] types, Object... args) throws Throwable
    {
        Method method = JFrame_Main.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        try
        {
            return method.invoke(frame, args);
        }
        catch(InvocationTargetException e)
        {
            throw e.getCause();
        }
    }

    /**
     * A null text leaves the memo without data, which describe renders as (empty).
     */
    static DefaultMutableTreeNode node(String name, String text) throws Exception
    {
        Memo memo = new Memo();
        memo.setName(name);
        if(text != null)
            memo.setData(text);
        return new DefaultMutableTreeNode(memo);
    }

    private static String describe(DefaultMutableTreeNode node) throws Exception
    {
        Memo memo = (Memo)node.getUserObject();
        // Produces name=text{child;child;} recursively; for example a memo a with text x and one
        // empty child b gives a=x{b=(empty){};}.
        String result = memo.getName() + "=" + (memo.isEmpty() ? "(empty)" : memo.getPlainData()) + "{";
        for(int i = 0; i < node.getChildCount(); i++)
            result += describe((DefaultMutableTreeNode)node.getChildAt(i)) + ";";
        return result + "}";
    }

    private DefaultMutableTreeNode load(byte[] file, String key) throws Throwable
    {
        // The stream is read into a new, empty root node with a Cipher built from the key's UTF-8
        // bytes.
        DefaultMutableTreeNode node = new DefaultMutableTreeNode();
        call("loadNode", new Class<?>[]{DefaultMutableTreeNode.class, java.io.InputStream.class, Cipher.class},
            node, new ByteArrayInputStream(file), new Cipher(key.getBytes(StandardCharsets.UTF_8)));
        return node;
    }

    @Test
    public void savedTreeOpensWithTheSameKeyOnly() throws Throwable
    {
        DefaultMutableTreeNode top = node("仕事", "会議は月曜\n10時から");
        DefaultMutableTreeNode child = node("パスワード", "abc123");
        child.add(node("空のメモ", null));
        top.add(child);
        top.add(node("予定", "買い物"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        call("saveNode", new Class<?>[]{DefaultMutableTreeNode.class, java.io.OutputStream.class, Cipher.class},
            top, out, new Cipher("正しい鍵".getBytes(StandardCharsets.UTF_8)));

        // The same key must give an identical tree, including the empty memo, while a different
        // key must make loadNode throw IOException.
        DefaultMutableTreeNode loaded = load(out.toByteArray(), "正しい鍵");
        assertEquals(describe(top), describe(loaded));
        assertTrue(describe(loaded).contains("空のメモ=(empty)"));

        assertThrows(IOException.class, () -> load(out.toByteArray(), "違う鍵"));
    }

    @Test
    public void hashTellsShortKeysApart() throws Throwable
    {
        Class<?>[] types = {byte[].class};
        byte[] first = (byte[])call("createHash", types, (Object)"first".getBytes(StandardCharsets.UTF_8));
        byte[] second = (byte[])call("createHash", types, (Object)"second".getBytes(StandardCharsets.UTF_8));

        // Hashing the same input twice must give equal arrays, while first and second must give
        // different ones.
        assertArrayEquals(first, (byte[])call("createHash", types, (Object)"first".getBytes(StandardCharsets.UTF_8)));
        assertFalse(Arrays.equals(first, second));
    }

    @Test
    public void fontSettingIsReadAtStart() throws Exception
    {
        IniFile ini = new IniFile();
        // The settings file is written where JFrame_Main reads it at start, with a family name
        // containing a space and brackets so the name must be read whole. The finally block
        // deletes it even if the assertion fails.
        ini.FileName = PathUtil.CURRENT_PATH + "setting.ini";
        ini.WriteData("UI", "FontName", "Monospaced [1]", false);
        ini.WriteData("UI", "FontStyle", Font.BOLD, false);
        ini.WriteData("UI", "FontSize", 21, false);
        assertTrue(ini.SaveFile());
        try
        {
            Field field = JFrame_Main.class.getDeclaredField("jTextArea_Memo");
            field.setAccessible(true);
            // A new frame is built here because the frame field was created before the settings
            // file existed.
            Font font = ((JTextArea)field.get(new JFrame_Main())).getFont();
            assertEquals(new Font("Monospaced [1]", Font.BOLD, 21), font);
        }
        finally
        {
            new File(ini.FileName).delete();
        }
    }
}
