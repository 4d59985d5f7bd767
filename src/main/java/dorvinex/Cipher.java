/*
 * Turns a key into a byte keystream and XORs it over data, so one crypt call both encrypts and
 * decrypts. Each refill draws randomBlockLength ints from an Sfmt generator seeded with the key.
 * It feeds them into one running CRC32 and uses the CRC's 32-bit value as the next four keystream
 * bytes, low byte first. The generator, the CRC and hashPosition all carry over between calls.
 * Both sides must therefore start from the same key and make the same skip, setRandomBlockLength
 * and crypt calls at the same byte positions.
 */
package dorvinex;

import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * スクランブル暗号です．
 */
public class Cipher
{
    /**
     * 本体です．
     */
    private Sfmt mt;
    /**
     * CRCです．<br>
     * CRC以外のものに置き換えたりチェックサムにしたりしない方が良いです．<br>
     * 出来るだけ高速なのが良いです．
     */
    private CRC32 digest;
    /**
     * CRCの値を下位8bitずつ取り出すのに使用します．
     */
    private int hash;
    /**
     * hashの読み出し位置です．4はCRCが32bitであることに依存します．
     */
    private int hashPosition = 0;
    
    /**
     * 次のcrypt時の，乱数バッファの長さ(int単位)です．<br>
     * デフォルト値は8です．
     */
    private int randomBlockLength = 8;
    
    /**
     * int型の値をbyte配列に変換します．
     * @param data 変換する値
     * @return 変換した値
     */
    public static byte[] convertToByteArray(int data)
    {
        byte[] result = new byte[4];
        convertToByteArray(data, result);
        return result;
    }
    /**
     * int型の値をbyte配列に変換します．
     * @param data 変換する値
     * @param dest 変換した値を収めるbyte配列
     */
    public static void convertToByteArray(int data, byte[] dest)
    {
        // Writes big-endian, so 0x12345678 becomes {0x12, 0x34, 0x56, 0x78}; dest must hold at
        // least four bytes.
        dest[0] = (byte)((data & 0xff000000) >>> 24);
        dest[1] = (byte)((data & 0x00ff0000) >>> 16);
        dest[2] = (byte)((data & 0x0000ff00) >>> 8);
        dest[3] = (byte)(data & 0x000000ff);
    }
    /**
     * byte配列からint型の値を生成します．<br>
     * @param data 変換する値
     * @return 生成した値
     */
    public static int convertToInt(byte[] data)
    {
        return (data[0] & 0xff) << 24
            | (data[1] & 0xff) << 16
            | (data[2] & 0xff) << 8
            | (data[3] & 0xff);
    }
    /**
     * このクラスを破棄します．<br>
     * 内部状態を初期化して破棄しています．
     * <strong color="red">
     * 暗号としても使用できなくなるので注意してください．
     * </strong>
     */
    public void dispose()
    {
        // After this, mt is null, so any later skip or crypt call throws NullPointerException.
        mt.InitMt(0);
        mt = null;
        digest = null;
        
        hashPosition = 0;
        hash = 0;
    }
    /**
     * 暗号クラスの新しいコンテキストを生成します．
     * @param key 暗号鍵
     */
    public Cipher(byte[] key)
    {
        //8Bit値は擬似乱数の初期化ベクタに不都合なため，鍵はint列として扱う．
        //余りがある場合は，繰り上げて，additionalにも格納する．
        int len = key.length/4;
        // Key bytes are packed little-endian into ints. A 6-byte key gives len 1 with remainder 2,
        // so key_int gets 2 slots.
        boolean additional = false;
        if((key.length%4) > 0)
        {
            len++;
            additional = true;
        }
        int[] key_int = new int[len];
        
        if(additional)
            len--;
        for(int i = 0, j = 0; i < len; i++, j += 4)
            key_int[i]
                = (key[j+0] & 0xff) << 0
                | (key[j+1] & 0xff) << 8
                | (key[j+2] & 0xff) << 16
                | (key[j+3] & 0xff) << 24;
        
        if(additional)
        {
            // For a 6-byte key, i = 4 and temp = key[4] | key[5] << 8, which leaves the upper bits
            // zero.
            len = key.length%4;
            // ここでは余りがあるはずなので，len >= 1
            int i = (key_int.length-1)*4;
            
            int temp = (key[i+0] & 0xff) << 0;
            
            if(len > 1)
                temp |= (key[i+1] & 0xff) << 8;
            if(len > 2)
                temp |= (key[i+2] & 0xff) << 16;
            
            key_int[key_int.length-1] = temp;
        }
        
        mt = new Sfmt(key_int);
        
        Arrays.fill(key_int, 0);
        
        // One CRC32 serves the whole object and is never reset, so each keystream word depends on
        // every random block drawn so far.
        digest = new CRC32();
    }
    /**
     * 暗号の初期化ベクタを指定したデータ分進めます．<br>
     * <strong color="red">結構重いです．</strong>
     * @param count 乱数を進めるカウント
     */
    public void skip(int count)
    {
        // Each step discards one generator output, and a count of zero or less does nothing.
        // Skipped values only affect the next refill, not bytes already held in hash.
        for(int i = 0; i < count; i++)
            mt.NextMt();
    }
    /**
     * 次のcrypt時の，乱数バッファの長さを設定します．<br>
     * 下位3bitのみが有効で，その値に2を足した長さになります．<br>
     * デフォルト値は8です．
     * @param randomBlockLength 乱数バッファの長さ(0～7のみ有効)
     */
    public void setRandomBlockLength(int randomBlockLength)
    {
        // Only the low three bits count, so the length is 2 to 9 ints. For example, 13 & 7 = 5
        // gives 7, and 6 gives the default 8.
        this.randomBlockLength = (randomBlockLength & 0x07)+2;
    }
    /**
     * 暗号化/複合化を行います．
     * @param data 暗号化/複合化するデータ
     */
    public void crypt(byte[] data)
    {
        for(int i = 0; i < data.length; i++)
        {
            // A refill happens before every fourth byte, including the very first byte, since
            // hashPosition starts at 0.
            if(hashPosition == 0)
            {
                int temp = randomBlockLength*4;
                byte[] buf = new byte[temp];
                int offset = 0;
                while(offset < temp)
                {
                    int random = mt.NextMt();
                    buf[offset+0] = (byte)((random & 0x000000ff) >>> 0);
                    buf[offset+1] = (byte)((random & 0x0000ff00) >>> 8);
                    buf[offset+2] = (byte)((random & 0x00ff0000) >>> 16);
                    buf[offset+3] = (byte)((random & 0xff000000) >>> 24);
                    offset += 4;
                }
                
                digest.update(buf);
                hash = (int)(digest.getValue() & 0xffffffff);
            }
            
            // XOR with the same byte undoes itself, which is why decryption is the same call as
            // encryption.
            data[i] ^= (hash & 0xff);
            hash >>>= 8;
            
            // Cycles 0,1,2,3,0 and persists across calls. Data split over several crypt calls
            // therefore gets the same keystream as one call over the whole.
            hashPosition = (hashPosition + 1) & 3;
        }
    }
}
