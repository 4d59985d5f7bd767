/*
 * Holds one named memo whose text is encrypted with its own per-memo key, and reads or writes it
 * in the length-prefixed layout above through a caller-supplied Cipher. The per-memo key is never
 * kept in plain form: it is XORed with a keystream from a second random key, key_key, and cryptKey
 * toggles it to plain and back around each use. Bytes of randomNumber pick the skip count and
 * block length for each cipher. Reading and writing must run the same steps in the same order,
 * because the stream cipher's state carries from field to field.
 */
package dorvinex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * メモです．<br>
 * 内部では暗号化を行っています<br>
 * このクラスのフォーマットは，マルチバイト文字が破損するとどこまでも文字化けを起こします．<br><br>
 * 
 * <h1>ファイルフォーマット</h1>
 * <table border="1">
 *     <tr>
 *         <td>4byte</td>
 *         <td>randomNumberを4byteに整形したもの．下位1byte(= this.randomNumber & 0xff)が乱数を読み捨てるカウント，下位2byteめ(= this.randomNumber & 0xff00) >>> 8がrandomBlockLengthの設定．to bigendian</td>
 *     </tr>
 *     <tr>
 *         <td>4byte</td>
 *         <td>key(鍵)の長さ．to bigendian</td>
 *     </tr>
 *     <tr>
 *         <td>鍵の長さ</td>
 *         <td>鍵．key_keyで暗号化する前のkey</td>
 *     </tr>
 *     <tr>
 *         <td>4byte</td>
 *         <td>name(名前)の長さ</td>
 *     </tr>
 *     <tr>
 *         <td>名前の記述に必要なbyte数</td>
 *         <td>名前．UTF-8．</td>
 *     </tr>
 *     <tr>
 *         <td>4byte</td>
 *         <td>データの長さ</td>
 *     </tr>
 *     <tr>
 *         <td>データの記述に必要なbyte数</td>
 *         <td>データ．UTF-8．</td>
 *     </tr>
 * </table>
 * <font color="red">内部で数値を扱うときにエンディアンで気を付けてください．</font>
 */
public class Memo
{
    /**
     * フォーマットの鍵の長さです．
     */
    private static final int KEY_SIZE = 32;
    
	/**
	 * データの暗号化用の鍵です．key_keyで暗号化して保持します．
	 */
    private byte[] key;
	/**
	 * 鍵の暗号化用の鍵です．
	 */
    private byte[] key_key;
	/**
	 * 乱数です．暗号の読み捨て数と乱数バッファの長さの設定に使います．
	 */
    private int randomNumber;
	/**
	 * 暗号化したデータの保存先です．
	 */
    private byte[] data;
    /**
     * メモの名前です．
     */
    private String name = "";
    /**
     * 空のMemoインスタンスを生成します．
     */
    public Memo()
    {
    }
	/**
	 * メモ1つ分のデータをストリームから読み込みます．<br>
	 * ストリームの位置はメモの終端になります．
	 * @param stream メモの読み込み元ストリーム．
	 * @param cipher 復号に使う暗号．
	 * @throws java.io.IOException 長さが0～ストリームの残りサイズの範囲にない場合．
	 */
    public Memo(InputStream stream, Cipher cipher)
        throws IOException
    {
        byte[] data = null;
        byte[] len = new byte[4];
		int tempLength = 0;
        
		/* キーを格納します */
        //乱数を復号して，バッファの長さを修正する．
        stream.read(len);/* 乱数を読み込み */
        cipher.crypt(len);/* 復号 */
        //下位1byteを読み捨て，下位2byteめの有効桁を適用する．
        randomNumber = Cipher.convertToInt(len);
        // Byte 0 gives 0 to 255 outputs to discard, and the low three bits of byte 1 set the block
        // length. saveToStream makes the same two calls right after writing this word, which keeps
        // both sides in step.
        cipher.skip(randomNumber & 0x000000ff);
        cipher.setRandomBlockLength((randomNumber & 0x0000ff00) >>> 8);
		
		//4byteでキーの長さの読み込み
		stream.read(len);/* 鍵の長さを読み込み */
		cipher.crypt(len);/* 復号 */
		tempLength = Cipher.convertToInt(len);
		// A wrong cipher key decrypts the length to garbage, which usually lands outside 0 to
		// available(), so it is reported as a likely wrong password.
		if((tempLength >= 0) && (tempLength <= stream.available()))
		{
			if(tempLength > 0)
			{
				//キーを読み込む．
                data = new byte[tempLength];
                stream.read(data);
				//復号する．
				cipher.crypt(data);
				key = data;
				
				// The decrypted key is stored re-encrypted under a fresh random key_key. When the
				// key length is zero, key and key_key stay null.
				key_key = new byte[KEY_SIZE];
				TrueRandom.getValueArray(key_key); 
				cryptKey();
			}
			
			/* 名称を格納します */	
			//4byteで名前の長さの読み込み
			stream.read(len);/* 名前の長さを読み込み */
			cipher.crypt(len);/* 復号 */
			tempLength = Cipher.convertToInt(len);
			if((tempLength >= 0) && (tempLength <= stream.available()))
			{
				//名前を読み込む．
				if(tempLength > 0)
				{
					data = new byte[tempLength];
					stream.read(data);
					cipher.crypt(data);
					name = new String(data, "UTF8");
				}
			}
			else
			{
				throw new IOException("パスワードが違う可能性があります。");
			}
			
			/* 保存データを格納します */
			//4byteでデータの長さの読み込み
			stream.read(len);/* データの長さを読み込み */
			cipher.crypt(len);/* 復号 */
			tempLength = Cipher.convertToInt(len);
			if((tempLength >= 0) && (tempLength <= stream.available()))
			{
				//データを読み込む．
				if(tempLength > 0)
				{
					data = new byte[tempLength];
					stream.read(data);
					cipher.crypt(data);
					this.data = data;
				}
				else
				{
					// A zero data length leaves the memo empty, as isEmpty reports.
					this.data = null;
				}
			}
			else
			{
				throw new IOException("パスワードが違う可能性があります。");
			}
		}
		else
		{
			throw new IOException("パスワードが違う可能性があります。");
		}
    }
	/**
	 * メモ1つ分のデータをストリームに出力します．<br>
	 * また，ストリームの位置はデータの終端となります．
	 * @param stream メモの書き出し先ストリーム
	 * @param cipher 暗号化に使う暗号．
	 * @throws java.io.IOException IOエラーが発生した場合
	 */
    public void saveToStream(OutputStream stream, Cipher cipher)
        throws IOException
    {
        byte[] data = null;
        byte[] len = new byte[4];
        
		/*
         * 乱数を暗号化して，バッファの長さを修正する．
         * 4byteで乱数の出力*/
        Cipher.convertToByteArray(randomNumber, len);
        cipher.crypt(len);
        stream.write(len);
        // Applied after encrypting and writing the word, matching the order in the reading
        // constructor.
        cipher.skip(randomNumber & 0x000000ff);
        cipher.setRandomBlockLength((randomNumber & 0x0000ff00) >>> 8);
        
        /* 鍵の長さを設定 */
		if(key == null)
		{
			Arrays.fill(len, (byte)0);
		}
		else
		{
			Cipher.convertToByteArray(key.length, len);
		}
		cipher.crypt(len);
		//4byteで鍵の長さの出力
		stream.write(len);
		
        if(key != null)
        {
            //keyを戻すためにコピーをとる．
            data = Arrays.copyOf(key, key.length);

            cryptKey();
            //key_keyでの暗号化を外した鍵を暗号化して出力
            cipher.crypt(key);
            stream.write(key);
            key = data;
        }
        
		if(name.isEmpty())
		{
			Arrays.fill(len, (byte)0);
		}
		else
		{
			//名前をバイト配列に
			data = name.getBytes("UTF8");

			// The written length is the UTF-8 byte count, not the character count; for 'あ' it is
			// 3.
			Cipher.convertToByteArray(data.length, len);
		}
		
		/* 名前の長さを設定 */
		cipher.crypt(len);
		/* 4byteで名前の長さ出力*/
		stream.write(len);
		
		/* 名前を積めます */
		if(name.isEmpty() == false)
		{
			cipher.crypt(data);
			stream.write(data);
		}
		
		/* データの長さを設定 */
		if(this.data == null)
		{
			Arrays.fill(len, (byte)0);
		}
		else
		{
			Cipher.convertToByteArray(this.data.length, len);
		}
		cipher.crypt(len);
		//4byteでデータの長さの出力
		stream.write(len);
		
        if(this.data != null)
        {
            //データのコピーをとる．
			data = Arrays.copyOf(this.data, this.data.length);

			//データを暗号化して出力
			cipher.crypt(data);
			stream.write(data);
        }
    }
	/**
	 * メモの鍵を暗号化前に戻したときの値を取り出します．
	 * @return 鍵の元の状態を取得します．
	 */
    public byte[] getKey()
    {
		/* keyをコピーする */
		byte[] result = Arrays.copyOf(key, key.length);
		
		/* keyを復号して取り出す */
        Cipher cipher = new Cipher(key_key);
		// Uses the same skip and block length as cryptKey, so it yields the same keystream and
		// XORs the copy back to the plain key.
		cipher.skip(randomNumber);
		cipher.setRandomBlockLength(randomNumber);
		cipher.crypt(result);
		/* cipher破棄*/
        cipher.dispose();
		
        return result;
    }
    /**
	 * 鍵を暗号化/復号します．
	 */
    private void cryptKey()
    {
        // XOR with the same keystream twice cancels out. One call turns key to plain, and a second
        // call restores the stored form.
        Cipher cipher = new Cipher(key_key);
		cipher.skip(randomNumber);
		cipher.setRandomBlockLength(randomNumber);
		cipher.crypt(key);
		cipher.dispose();
    }
	/**
	 * 新しく鍵を作ります．<br>
	 * 既存のデータは復号できなくなります．
	 */
	public void initKey()
	{
		if(this.key != null)
			Arrays.fill(key, (byte)0);
		if(key_key != null)
			Arrays.fill(key_key, (byte)0);
		
		key = new byte[KEY_SIZE];
		key_key = new byte[KEY_SIZE];
		TrueRandom.getValueArray(key);
		TrueRandom.getValueArray(key_key); 
		// Only byte 0 is random. key_key's cipher therefore skips 0 to 255 outputs with block
		// length 2 + (randomNumber & 7), while bytes 1 to 3 are zero, giving skip 0 and length 2
		// for the stream and data ciphers.
		randomNumber = TrueRandom.getValue() & 0xff;

		cryptKey();
	}
	/**
	 * データを取得します．
	 * @return データ．まだ何も設定されていない場合はnull．
	 */
	public byte[] getData()
	{
		// Returns a copy of the stored bytes, so callers cannot change the memo through it.
		if(this.isEmpty())
			return null;
		
		return Arrays.copyOf(this.data, this.data.length);
	}
	/**
	 * データを取得します．
	 * @return 文字列データ．まだ何も設定されていない場合は空文字
	 * @throws UnsupportedEncodingException UTF8がサポートされていない場合
	 */
	public String getPlainData() throws UnsupportedEncodingException
	{
		if(isEmpty())
			return "";
		
		//データをコピーする
		byte[] result = Arrays.copyOf(this.data, data.length);
        
        //keyを取り出す
        cryptKey();
        // The memo key is plain only between the two cryptKey calls. The data cipher takes its
        // settings from bytes 2 and 3 of randomNumber.
        Cipher cipher = new Cipher(key);
		cipher.skip((randomNumber & 0x00ff0000) >>> 16);
		cipher.setRandomBlockLength((randomNumber & 0xff000000) >>> 24);
		
        //データを復号する
        cipher.crypt(result);
        
        cipher.dispose();
        
        //keyを戻す
        cryptKey();
		return new String(result, "UTF8");
	}
	/**
	 * データを標準の状態にします．<br>
	 * まだ何も設定されていない状態にします．
	 */
	public void setEmpty()
	{
		if(!isEmpty())
			Arrays.fill(this.data, (byte)0);
		
		this.data = null;
		
		initKey();
	}
	/**
	 * データを設定します．
	 * @param data データ
	 * @throws UnsupportedEncodingException UTF8がサポートされていない場合
	 */
	public void setData(String data) throws UnsupportedEncodingException
	{
		// UTF-8のバイト列
		byte[] b = data.getBytes("UTF8");
		
		//keyを取り出す
		initKey();
        // initKey leaves key encrypted under key_key, so cryptKey makes it plain before the data
        // cipher is built. Each setData call thus uses a newly generated key.
        cryptKey();
        Cipher cipher = new Cipher(key);
		cipher.skip((randomNumber & 0x00ff0000) >>> 16);
		cipher.setRandomBlockLength((randomNumber & 0xff000000) >>> 24);
		
        //データを暗号化する
        cipher.crypt(b);
        
        cipher.dispose();
		
        //keyを戻す
        cryptKey();
		
		this.data = b;
	}
	/**
	 * データを設定します．
	 * @param data データ
	 */
	public void setData(byte[] data)
	{
		if(data == null)
			this.data = null;
		else
		{
			// Stored as given, without encryption. The array is copied, so later changes by the
			// caller do not reach the memo.
			this.data = new byte[data.length];
			System.arraycopy(data, 0, this.data, 0, data.length);
		}
	}
	/**
	 * このメモの名前を取り出します．
	 * @return 名前
	 */
	public String getName()
	{
		return this.name;
	}
	/**
	 * この名前を変更します．
	 * @param name 名前
	 */
	public void setName(String name)
	{
		// Null becomes an empty string, so saveToStream's isEmpty checks never see null.
		if(name == null)
			this.name = "";
		else
			this.name = name;
	}
	/**
	 * データの有無を取得します．
	 * @return データの有無
	 */
	public boolean isEmpty()
	{
		return data == null;
	}
	/**
	 * このインスタンスをテキストに変換します．
	 * @return このインスタンスの名前
	 */
	@Override
	public String toString()
	{
		return this.name;
	}
}
