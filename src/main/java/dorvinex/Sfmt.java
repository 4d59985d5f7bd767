/*
 * Implements the SFMT-19937 generator over a 624-int state so that its 32-bit output matches the
 * standard algorithm bit for bit. The constructor seeds the state from an int array, and InitMt
 * can reseed it from a single int; both leave index at the end of the state and run certifyPeriod.
 * NextMt hands out state words in order and, once they are used up, regenerates all of them in
 * generateAll. Java's wrapping int arithmetic and >>> stand in for the unsigned 32-bit operations
 * the algorithm is defined with.
 */
package dorvinex;

import java.util.Arrays;

/**
 * SIMD向け高速メルセンヌツイスタ(SFMT-19937)です．<br>
 * 保存したファイルを読み戻すには，出力が本来のSFMTと完全に一致する必要があります．
 */
public class Sfmt
{
    /**
     * 128bit単位の内部状態の長さです．
     */
    private static final int N = 156;
    /**
     * 32bit単位の内部状態の長さです．
     */
    private static final int N32 = N * 4;
    /**
     * 漸化式で参照する位置です．
     */
    private static final int POS1 = 122;
    /**
     * 32bit単位の左シフト量です．
     */
    private static final int SL1 = 18;
    /**
     * 128bit単位の左シフト量(byte)です．
     */
    private static final int SL2 = 1;
    /**
     * 32bit単位の右シフト量です．
     */
    private static final int SR1 = 11;
    /**
     * 128bit単位の右シフト量(byte)です．
     */
    private static final int SR2 = 1;
    /**
     * 漸化式のマスクです．
     */
    private static final int[] MSK = {0xdfffffef, 0xddfecb7f, 0xbffaffff, 0xbffffff6};
    /**
     * 周期保証用のパリティです．
     */
    private static final int[] PARITY = {0x00000001, 0x00000000, 0x00000000, 0x13c9e684};
    
    /**
     * 内部状態です．
     */
    private int[] state = new int[N32];
    /**
     * 次に読み出す内部状態の位置です．
     */
    private int index;
    
    /**
     * 配列で初期化したインスタンスを生成します．
     * @param key 初期化に使う配列．空でも構いません．
     */
    public Sfmt(int[] key)
    {
        // With 624 words, lag is 11 and mid is (624 - 11) / 2 = 306. count is at least 624, and a
        // longer key stretches the first mixing pass so every key word is consumed; a 4-word key
        // gives 624 steps, the first done before the loop.
        int size = N32;
        int lag = 11;
        int mid = (size - lag) / 2;
        int count = Math.max(key.length + 1, size);
        
        Arrays.fill(state, 0x8b8b8b8b);
        int r = func1(state[0] ^ state[mid] ^ state[N32 - 1]);
        state[mid] += r;
        // The first step mixes in the key length instead of a key word.
        r += key.length;
        state[mid + lag] += r;
        state[0] = r;
        count--;
        
        // The first loop runs count - 1 times starting at word 1, so for count 624 i wraps back to
        // 0. The second loop then makes one more full round using func2, with xor in place of
        // addition and the position subtracted.
        int i = 1;
        for(int j = 0; j < count; j++)
        {
            r = func1(state[i] ^ state[(i + mid) % size] ^ state[(i + size - 1) % size]);
            state[(i + mid) % size] += r;
            // Positions beyond the end of the key add 0, which is how an empty key still runs the
            // full pass.
            r += (j < key.length ? key[j] : 0) + i;
            state[(i + mid + lag) % size] += r;
            state[i] = r;
            i = (i + 1) % size;
        }
        for(int j = 0; j < size; j++)
        {
            r = func2(state[i] + state[(i + mid) % size] + state[(i + size - 1) % size]);
            state[(i + mid) % size] ^= r;
            r -= i;
            state[(i + mid + lag) % size] ^= r;
            state[i] = r;
            i = (i + 1) % size;
        }
        
        // Setting index to the end forces NextMt to run generateAll before the first value is
        // returned.
        index = N32;
        certifyPeriod();
    }
    /**
     * 整数の種で初期化します．
     * @param seed 種
     */
    public void InitMt(int seed)
    {
        state[0] = seed;
        // Each word is 1812433253 times the previous word xored with its own top two bits, plus
        // its position, wrapping mod 2^32. This replaces the whole state, so whatever the
        // constructor produced is discarded.
        for(int i = 1; i < N32; i++)
            state[i] = 1812433253 * (state[i - 1] ^ (state[i - 1] >>> 30)) + i;
        
        index = N32;
        certifyPeriod();
    }
    /**
     * 次の32bitの乱数を取得します．
     * @return 乱数
     */
    public int NextMt()
    {
        // Values come back as signed ints; callers that need the unsigned value mask with
        // 0xffffffffL.
        if(index >= N32)
        {
            generateAll();
            index = 0;
        }
        return state[index++];
    }
    /**
     * 初期化用の関数1です．
     */
    private static int func1(int x)
    {
        return (x ^ (x >>> 27)) * 1664525;
    }
    /**
     * 初期化用の関数2です．
     */
    private static int func2(int x)
    {
        return (x ^ (x >>> 27)) * 1566083941;
    }
    /**
     * 内部状態が周期2^19937-1を持つように修正します．
     */
    private void certifyPeriod()
    {
        // Xors the first four words after masking each with PARITY, then folds the result by 16,
        // 8, 4, 2 and 1 bits so that bit 0 holds the parity of all masked bits.
        int inner = 0;
        for(int i = 0; i < 4; i++)
            inner ^= state[i] & PARITY[i];
        for(int i = 16; i > 0; i >>= 1)
            inner ^= inner >>> i;
        // Odd parity is accepted as is.
        if((inner & 1) == 1)
            return;
        
        // Otherwise exactly one bit is flipped: the lowest set bit of the first nonzero PARITY
        // word, which here is bit 0 of state[0], making the parity odd.
        for(int i = 0; i < 4; i++)
        {
            int work = 1;
            for(int j = 0; j < 32; j++)
            {
                if((work & PARITY[i]) != 0)
                {
                    state[i] ^= work;
                    return;
                }
                work <<= 1;
            }
        }
    }
    /**
     * 内部状態をすべて更新します．
     */
    private void generateAll()
    {
        // r1 and r2 start at the last two 128-bit blocks, 154 and 155, and after each block move
        // forward, so they always refer to the two blocks most recently written.
        int r1 = (N - 2) * 4;
        int r2 = (N - 1) * 4;
        for(int i = 0; i < N; i++)
        {
            int a = i * 4;
            // For i below N - POS1 = 34, b points to a block not yet rewritten in this pass; from
            // 34 on it wraps to blocks already rewritten in this pass.
            int b = ((i + POS1) % N) * 4;
            // Each 128-bit block is handled as two longs with word 0 lowest; masking the low word
            // keeps sign extension from filling the high half.
            long al = ((long)state[a + 1] << 32) | (state[a] & 0xffffffffL);
            long ah = ((long)state[a + 3] << 32) | (state[a + 2] & 0xffffffffL);
            long cl = ((long)state[r1 + 1] << 32) | (state[r1] & 0xffffffffL);
            long ch = ((long)state[r1 + 3] << 32) | (state[r1 + 2] & 0xffffffffL);
            // The one-byte shifts of the whole 128-bit value carry 8 bits across the long
            // boundary: xh takes the top byte of al, and yl takes the bottom byte of ch.
            long xl = al << (SL2 * 8);
            long xh = (ah << (SL2 * 8)) | (al >>> (64 - SL2 * 8));
            long yl = (cl >>> (SR2 * 8)) | (ch << (64 - SR2 * 8));
            long yh = ch >>> (SR2 * 8);
            int[] x = {(int)xl, (int)(xl >>> 32), (int)xh, (int)(xh >>> 32)};
            int[] y = {(int)yl, (int)(yl >>> 32), (int)yh, (int)(yh >>> 32)};
            for(int k = 0; k < 4; k++)
                state[a + k] ^= x[k] ^ ((state[b + k] >>> SR1) & MSK[k]) ^ y[k] ^ (state[r2 + k] << SL1);
            r1 = r2;
            r2 = a;
        }
    }
}
