/*
 * Checks that turning an absolute path into one relative to a base and back gives the original,
 * for a file in a sibling folder and one below the base.
 */
package dorvinex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * 相対パスと絶対パスの相互変換を確認します．
 */
public class PathUtilTest
{
    @Test
    public void relativePathsGoBackToTheSameAbsolutePaths()
    {
        String base = "/a/b/c/";
        for(String path : new String[]{"/a/b/d/e.txt", "/a/b/c/x/y.txt"})
            assertEquals(path, PathUtil.GetAbsolutePath(base, PathUtil.GetRelativePath(base, path)));
    }
}
