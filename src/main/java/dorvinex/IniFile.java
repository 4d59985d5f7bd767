/*
 * Keeps INI-style settings in memory as a sorted map from section names to sorted key-value maps,
 * and reads or writes them as UTF-8 text at FileName. LoadFile replaces the whole map from the
 * file, and SaveFile rewrites the file from the map. ReadData and WriteData get and set single
 * string values, and their typed overloads convert through text. Values can optionally have
 * carriage returns and line feeds swapped for the %CR% and %LF% markers on write and swapped back
 * on read, so multi-line text fits on one line.
 */
package dorvinex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.PatternSyntaxException;

/**
 * Winodwsの設定ファイルを読み書きします．<br>
 * 文字列はutf-8として扱います．置換を行わずに読み込みまたは書き込みした場合，改行文字が見つかるとファイルの読み込みに失敗します．
 */
public class IniFile
{
    /**
     * セクションリストです．<br>
     * 必ずしも「.ini」が正しくないように，ここでも正しくなくてよい形にしてあります．
     */
    private TreeMap<String,TreeMap<String,String>> SectionList = new TreeMap<String,TreeMap<String,String>>();
    /**
     * ini設定ファイルのパスです．
     */
    public String FileName = new String();
    /**
     * iniファイルから%CR%を読み取った場合，エンコードされているのでデコードして，キャリッジリターンを返します．
     */
    public static final String ABSTRACT_CR = "%CR%";
    /**
     * iniファイルから%LF%を読み取った場合，エンコードされているのでデコードして，ラインフィードを返します．
     */
    public static final String ABSTRACT_LF = "%LF%";
    /**
     * キャリッジリターンです．
     */
    public static final Character CR = Character.valueOf('\r');
    /**
     * ラインフィードです．
     */
    public static final Character LF = Character.valueOf('\n');
    
    /**
     * FileNameからini設定ファイルをutf-8で読み込みを行います．
     * @return 読み込みに成功した場合はtrue，それ以外はfalse
     */
    public boolean LoadFile()
    {
        try
        {
            //File クラスの作成
            File Source = new File(FileName);
            // A missing file returns false before the map is touched, so previously loaded or
            // written data stays.
            if(!Source.exists())
                return false;
            Source = null;
            
            FileInputStream fis = new FileInputStream(FileName);
            InputStreamReader ir = new InputStreamReader(fis, "UTF-8");
            BufferedReader br = new BufferedReader(ir);
            
            TreeMap<String,String> Section = null;
            String Key = null;
            String Value = null;
            int Index1, Index2;
            
            // From here the old data is gone. If reading fails later, the catch returns false and
            // whatever was parsed so far stays in the map.
            SectionList = null;
            SectionList = new TreeMap<String,TreeMap<String,String>>();
            
            while(br.ready())
            {
                String msg = br.readLine();
                if(msg == null ) continue;
                if(msg.isEmpty() ) continue;
                // Only lines whose very first character is ';' are skipped as comments here.
                if(msg.startsWith(";") ) continue;
                
                // '[' counts only when it is the first non-blank character. Its index is taken in
                // the untrimmed line, so leading spaces are allowed: '  [Main]' gives 2.
                Index1 = msg.trim().startsWith("[") ? msg.indexOf("[") : -1;
                // When Index1 is -1, the search starts from 0, so a ']' anywhere in a plain line
                // still sets Index2. The test below, however, needs both indexes.
                Index2 = msg.indexOf("]", Index1);
                // Lines before the first header also land in this branch and are dropped, since
                // there is no section map to put them in.
                if(((Index1 != -1) && (Index2 != -1)) || Section==null)
                {
                    // Requires ']' after '[', so '[Main]' yields section name 'Main'. A repeated
                    // header replaces the earlier section's map with an empty one.
                    if((Index1 != -1) && (Index1 < Index2))
                    {
                        msg = msg.substring(Index1+1, Index2);
                        
                        Section = new TreeMap<String,String>();
                        SectionList.put(msg, Section);
                    }
                    continue;
                }
                
                // Splits at the first '=', so 'a = b=c' gives key 'a' and value 'b=c'. Both sides
                // are trimmed, and a repeated key keeps the last value.
                Index1 = msg.indexOf("=");
                if(Index1 == -1) continue;
                
                Key = msg.substring(0, Index1).trim();
                Value = msg.substring(Index1+1).trim();
                
                Section.put(Key, Value);
            }
            
            fis.close();
            ir.close();
            fis.close();
        }
        catch(Exception e)
        {
            return false;
        }
        return true;
    }
    /**
     * FileNameに設定ファイルをutf-8で書き込みを行います．
     * @return 書き込みに成功した場合はtrue，それ以外はfalse
     */
    public boolean SaveFile()
    {
        try
        {
            File Dest = new File(FileName);
            // The file is deleted and recreated rather than edited, so anything in it not held in
            // SectionList, such as comments, is lost.
            if(Dest.exists())
                Dest.delete();
            Dest = null;
            
            FileOutputStream  fos = new FileOutputStream(FileName);
            OutputStreamWriter  ow = new OutputStreamWriter(fos, "UTF-8");
            BufferedWriter bw = new BufferedWriter(ow);
            
            TreeMap<String,String> Section = null;
            
            Map.Entry  entry;
            String Key;
            String Value;
            
            // TreeMap iteration gives sections and keys in ascending string order, not in the
            // order they were read or added.
            Iterator it = SectionList.entrySet().iterator();
            while(it.hasNext())
            {
                entry = (Map.Entry)it.next();
                Key = (String)entry.getKey();
                
                bw.write("[" + Key + "]");
                bw.newLine();
                
                Section = (TreeMap<String,String>)entry.getValue();
                
                Iterator it2 = Section.entrySet().iterator();
                while(it2.hasNext())
                {
                    entry = (Map.Entry)it2.next();
                    Key = (String)entry.getKey();
                    Value = (String)entry.getValue();
                    
                    // Written as 'key = value'. LoadFile trims both sides, so the spaces around
                    // '=' do not end up in keys or values.
                    bw.write(Key + " = " + Value);
                    bw.newLine();
                }
                
                // A blank line ends each section; LoadFile skips empty lines, so it does not
                // affect reloading.
                bw.newLine();
            }
            
            bw.close();
            ow.close();
            fos.close();
        }
        catch(Exception e)
        {
            return false;
        }
        return true;
    }
    /**
     * データを取得します．
     * @param Section セクション名
     * @param Key キー名
     * @param DefaultValue 取得できなかった時に返される文字列
     * @param IsDecode %CR%,%LF%の置換を行うか
     * @return iniに記載されたデータ
     */
    public String ReadData( String Section, String Key, String DefaultValue, boolean IsDecode )
    {
        //セクションの名前を取得しようとする．
        TreeMap<String,String> Temp = SectionList.get(Section);
        // A missing section and a missing key both return DefaultValue unchanged, with no decoding
        // applied.
        if(Temp == null) return DefaultValue;
        
        //セクション内のキーの名前を取得しようとする．
        String Value = Temp.get(Key);
        if(Value == null) return DefaultValue;
        
        // replaceAll takes a regular expression, but the markers contain no special characters, so
        // they match literally. CR is restored before LF.
        if(IsDecode)
        {
            //それぞれが持っている値を返す．
            try{Value = Value.replaceAll(ABSTRACT_CR, CR.toString());}
            catch(PatternSyntaxException e){}
            
            try{Value = Value.replaceAll(ABSTRACT_LF, LF.toString());}
            catch(PatternSyntaxException e){}
        }
        
        return Value;
    }
    /**
     * データを取得します．
     * @param Section セクション名
     * @param Key キー名
     * @param DefaultValue 取得できなかった時に返される値
     * @param IsDecode %CR%,%LF%の置換を行うか
     * @return iniに記載されたデータ
     */
    public long ReadData( String Section, String Key, long DefaultValue, boolean IsDecode )
    {
        // The default is turned into text and parsed back. A stored value that is not a valid long
        // throws NumberFormatException instead of falling back to the default.
        return Long.parseLong(ReadData(Section, Key, Long.valueOf(DefaultValue).toString(), IsDecode));
    }
    /**
     * データを取得します．
     * @param Section セクション名
     * @param Key キー名
     * @param DefaultValue 取得できなかった時に返される値
     * @param IsDecode %CR%,%LF%の置換を行うか
     * @return iniに記載されたデータ
     */
    public int ReadData( String Section, String Key, int DefaultValue, boolean IsDecode )
    {
        // As with the long version, stored text that is not numeric or is outside int range throws
        // NumberFormatException.
        return Integer.parseInt(ReadData(Section, Key, Integer.valueOf(DefaultValue).toString(), IsDecode));
    }
    /**
     * データを取得します．
     * @param Section セクション名
     * @param Key キー名
     * @param DefaultValue 取得できなかった時に返される値
     * @param IsDecode %CR%,%LF%の置換を行うか
     * @return iniに記載されたデータ
     */
    public short ReadData( String Section, String Key, short DefaultValue, boolean IsDecode )
    {
        return Short.parseShort(ReadData(Section, Key, Short.valueOf(DefaultValue).toString(), IsDecode));
    }
    /**
     * データを取得します．
     * @param Section セクション名
     * @param Key キー名
     * @param DefaultValue 取得できなかった時に返される値
     * @param IsDecode %CR%,%LF%の置換を行うか
     * @return iniに記載されたデータ
     */
    public byte ReadData( String Section, String Key, byte DefaultValue, boolean IsDecode )
    {
        return Byte.parseByte(ReadData(Section, Key, Byte.valueOf(DefaultValue).toString(), IsDecode));
    }
    /**
     * データを取得します．
     * @param Section セクション名
     * @param Key キー名
     * @param DefaultValue 取得できなかった時に返される値
     * @param IsDecode %CR%,%LF%の置換を行うか
     * @return iniに記載されたデータ
     */
    public float ReadData( String Section, String Key, float DefaultValue, boolean IsDecode )
    {
        return Float.parseFloat(ReadData(Section, Key, Float.valueOf(DefaultValue).toString(), IsDecode));
    }
    /**
     * データを取得します．
     * @param Section セクション名
     * @param Key キー名
     * @param DefaultValue 取得できなかった時に返される値
     * @param IsDecode %CR%,%LF%の置換を行うか
     * @return iniに記載されたデータ
     */
    public double ReadData( String Section, String Key, double DefaultValue, boolean IsDecode )
    {
        return Double.parseDouble(ReadData(Section, Key, Double.valueOf(DefaultValue).toString(), IsDecode));
    }
    /**
     * データを取得します．
     * @param Section セクション名
     * @param Key キー名
     * @param DefaultValue 取得できなかった時に返される値
     * @param IsDecode %CR%,%LF%の置換を行うか
     * @return iniに記載されたデータ
     */
    public boolean ReadData( String Section, String Key, boolean DefaultValue, boolean IsDecode )
    {
        // parseBoolean gives true only for 'true' in any letter case. Any other stored text reads
        // as false rather than as the default.
        return Boolean.parseBoolean(ReadData(Section, Key, Boolean.toString(DefaultValue), IsDecode));
    }
    /**
     * データを書き込みます．
     * @param Section セクション名
     * @param Key キー名
     * @param Value 書き込むデータ
     * @param IsEncode %CR%,%LF%の置換を行うか
     */
    public void WriteData( String Section, String Key, String Value, boolean IsEncode )
    {
        if(IsEncode)
        {
            if(Value != null)
            {
                // Null or empty values skip the encoding and are stored as they are.
                if(!Value.isEmpty())
                {
                    //改行文字を%CR%,%LF%に置換する．
                    try{Value = Value.replaceAll(CR.toString(), ABSTRACT_CR);}
                    catch(PatternSyntaxException e){}

                    try{Value = Value.replaceAll(LF.toString(), ABSTRACT_LF);}
                    catch(PatternSyntaxException e){}
                }
            }
        }
        
        // A missing section is created on first write, so writing to an unknown section still
        // succeeds.
        TreeMap<String,String> Temp = SectionList.get(Section);
        if(Temp == null)
        {
            //指定したセクションがなければ，そのセクションを作る．
            Temp = new TreeMap<String,String>();
            SectionList.put(Section, Temp);
        }
        
        Temp.put(Key, Value);
    }
    /**
     * データを書き込みます．
     * @param Section セクション名
     * @param Key キー名
     * @param Value 書き込むデータ
     * @param IsEncode %CR%,%LF%の置換を行うか
     */
    public void WriteData( String Section, String Key, long Value, boolean IsEncode )
    {
        // There are no int, short, byte or float overloads for writing, so those arguments widen
        // to this long version or to the double one.
        WriteData(Section, Key, Long.toString(Value), IsEncode);
    }
    /**
     * データを書き込みます．
     * @param Section セクション名
     * @param Key キー名
     * @param Value 書き込むデータ
     * @param IsEncode %CR%,%LF%の置換を行うか
     */
    public void WriteData( String Section, String Key, double Value, boolean IsEncode )
    {
        WriteData(Section, Key, Double.toString(Value), IsEncode);
    }
    /**
     * データを書き込みます．
     * @param Section セクション名
     * @param Key キー名
     * @param Value 書き込むデータ
     * @param IsEncode %CR%,%LF%の置換を行うか
     */
    public void WriteData( String Section, String Key, boolean Value, boolean IsEncode )
    {
        WriteData(Section, Key, Boolean.toString(Value), IsEncode);
    }
    /**
     * データを削除します．
     * @param Section セクション名
     * @param Key キー名
     */
    public void DeleteData( String Section, String Key )
    {
        //セクションの名前を取得しようとする．
        TreeMap<String,String> Temp = SectionList.get(Section);
        if(Temp == null) return ;
        
        // Returns early when the key is absent or mapped to null, since get returns null in both
        // cases.
        if(Temp.get(Key) == null)
            return ;
        
        // Storing null before remove does not change the outcome: the key ends up gone from the
        // section.
        Temp.put(Key, null);
        Temp.remove(Key);
    }
    /**
     * 一つのセクションを削除します．
     * @param Section 消去するセクション名
     */
    public void DeleteSection( String Section )
    {
        if(SectionList.get(Section) == null)
            return ;
        
        SectionList.put(Section, null);
        SectionList.remove(Section);
    }
    /**
     * 読み込んだデータをすべて削除します．
     */
    public void Clear()
    {
        // Only clears memory; the file changes only on the next SaveFile.
        SectionList.clear();
    }
    /**
     * 読み込んだセクションの数を返します．
     * @return 読み込んだセクションの数
     */
    public int getSectionCount()
    {
        return SectionList.size();
    }
}
