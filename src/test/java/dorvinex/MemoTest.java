/*
 * Checks that a Memo keeps only its latest text, that getData returns bytes that differ from the
 * plain UTF-8 text, and that setEmpty makes the memo empty with getPlainData returning an empty
 * string.
 */
package dorvinex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * メモの上書きと，選択したメモの表示に使う暗号化/復号を確認します．
 */
public class MemoTest
{
    @Test
    public void textIsStoredEncryptedAndReadBackAfterOverwrite() throws Exception
    {
        Memo memo = new Memo();
        memo.setData("最初の内容");
        memo.setData("上書きした内容\n2行目");

        assertFalse(Arrays.equals("上書きした内容\n2行目".getBytes(StandardCharsets.UTF_8), memo.getData()));
        assertEquals("上書きした内容\n2行目", memo.getPlainData());

        memo.setEmpty();
        assertTrue(memo.isEmpty());
        assertEquals("", memo.getPlainData());
    }
}
