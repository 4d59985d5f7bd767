/*
 * Converts paths between absolute form and a relative form in which each separator becomes "||"
 * and each level climbed above the base becomes "..||". GetRelativePath walks backward through the
 * separators of Base until it finds a directory prefix shared with Path, and GetAbsolutePath
 * reverses this by climbing Base once per relative element. Both treat a Base without a trailing
 * separator as a file and use its parent directory instead.
 */
package dorvinex;

import java.io.File;
import java.net.URLDecoder;
import java.util.regex.Matcher;

public class PathUtil
{
    private static final String ABSTRACT_SEPARATOR = "||";
    /**
     * One "go up a directory" step in the relative form.
     */
    private static final String RELATIVE_ELEMENT = ".." + ABSTRACT_SEPARATOR;

    /**
     * Computed once, at class load, from the directory holding this class's code source.
     */
    public static final String CURRENT_PATH = AddLastSeparator(getCurrentPathName());

    public static String getCurrentPathName()
    {
        // The code source location is a URL path, so characters such as spaces arrive
        // percent-encoded and are decoded below.
        File file = new File(PathUtil.class.getProtectionDomain().getCodeSource().getLocation().getPath());

        try
        {
            return URLDecoder.decode(file.getParent(), "utf-8");
        }
        catch (Exception e)
        {

        }
        // Any exception while decoding leads here, and AddLastSeparator leaves the empty result
        // unchanged.
        return "";
    }

    public static String DeleteLastSeparator(String Path)
    {

        // Strings shorter than two characters are returned as they are, so a lone root separator
        // is kept.
        if (Path == null || Path.length() < 2)
        {
            return Path;
        }

        if (Path.endsWith(File.separator))
        {
            return Path.substring(0, Path.length() - File.separator.length());
        }

        return Path;
    }

    public static String AddLastSeparator(String Path)
    {
        if (Path == null || Path.isEmpty())
        {
            return Path;
        }

        if (Path.endsWith(File.separator))
        {
            return Path;
        }

        return Path + File.separator;
    }

    /**
     * Searches from the next-to-last character so that a trailing separator is skipped. For
     * example, "/a/b/" and "/a/b.txt" both give "/a". A separator must appear before the last
     * character; otherwise substring receives -1 and throws.
     */
    public static String getParent(String FilePathName)
    {
        if (FilePathName == null || FilePathName.length() < 2)
        {
            return FilePathName;
        }

        int i = FilePathName.lastIndexOf(File.separator, FilePathName.length() - 2);
        return FilePathName.substring(0, i);

    }

    public static String GetRelativePath(String Base, String Path)
    {
        if (Base.length() < 2)
        {
            return Path;
        }

        if (Path.isEmpty())
        {
            return "";
        }

        //この部分、不十分
        if (!Base.endsWith(File.separator))
        {
            Base = getParent(Base);
        }

        Base = AddLastSeparator(Base);

        String basePart = "";
        String pathPart = "";
        // Starts at the trailing separator that AddLastSeparator guarantees.
        int pos = Base.length() - 1;
        int index = 0;

        while (true)
        {
            pos = Base.lastIndexOf(File.separator, pos);
            if (pos < 0)
            {
                return Path; //Cannot make relative path.
            }

            // Keeps the substring below within Path's length.
            if (Path.length() - 1 >= pos)
            {
                basePart = Base.substring(0, pos + 1);
                pathPart = Path.substring(0, pos + 1);
                if (basePart.equals(pathPart))
                {
                    Path = Path.substring(pos + 1);

                    // one relative element per directory level climbed
                    basePart = "";
                    // For example, Base "/a/b/" and Path "/a/c/d.txt" fail at "/a/b/" and match at
                    // "/a/", with index 1. The result is "..||c||d.txt".
                    for (int i = 0; i < index; i++)
                    {
                        basePart += RELATIVE_ELEMENT;
                    }
                    try
                    {
                        // quoteReplacement escapes a backslash separator, which lets it serve here
                        // as the regex pattern as well.
                        Path = Path.replaceAll(Matcher.quoteReplacement(File.separator), Matcher.quoteReplacement(ABSTRACT_SEPARATOR));
                    }
                    catch (Exception e)
                    {
                    }

                    return basePart + Path;
                }
            }
            // index counts the directories of Base that have been passed without a match.
            index++;
            pos--;
        }

    }

    public static String GetAbsolutePath(String Base, String Path)
    {

        //Baseディレクトリーを基準にPathをAbsPathに変換
        if (Base.length() < 2)
        {
            return Path;
        }

        if (Path.isEmpty())
        {
            return "";
        }

        //この部分、不十分
        if (!Base.endsWith(File.separator))
        {
            Base = getParent(Base);
        }

        Base = AddLastSeparator(Base);

        int count = 0;
        int p = 0;
        int p2 = 0;

        while (true)
        {
            // Counts every "..||" in Path, not only the leading ones. Only the text after the last
            // one is kept.
            p2 = Path.indexOf(RELATIVE_ELEMENT, p);

            if (p2 < 0)
            {
                break;
            }

            p2 += RELATIVE_ELEMENT.length();
            count++;
            p = p2;
        }

        Path = Path.substring(p);

        p2 = Base.length() - 2; // 最後の文字はFile.separator

        for (int i = 0; i < count; i++)
        {
            // Each pass removes one directory from the end of Base. Climbing above the first
            // separator returns "".
            p2 = Base.lastIndexOf(File.separator, p2);
            if (p2 < 0)
            {
                return "";
            }
            p2--;
        }

        try
        {
            Path = Path.replaceAll(java.util.regex.Pattern.quote(ABSTRACT_SEPARATOR), Matcher.quoteReplacement(File.separator));

        }
        catch (Exception e)
        {

        }
        // Tracing "/a/b/" with "..||c||d.txt" gives count 1 and p2 1, so the result is "/a" + "/"
        // + "c/d.txt".
        return Base.substring(0, p2 + 1) + File.separator + Path;

    }

}
