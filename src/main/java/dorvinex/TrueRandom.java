/*
 * Produces random ints by reseeding one shared SecureRandom on each call. The seed material is the
 * wall clock, nanoTime, a call counter and four bytes taken from a circular entropy buffer that
 * callers fill through addEntropyData. All state is static and guarded by the single
 * TrueRandom_LockObject instance. The int and long overloads of addEntropyData re-enter that same
 * lock when they call the byte overload. setEntropyLength discards the buffer and resets both
 * positions.
 */
package dorvinex;

import java.security.SecureRandom;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TrueRandom
{
    /**
     * Created lazily by the first getValue call.
     */
    private static SecureRandom secureRandom;
    /**
     * Decremented once per getValue call. It is mixed into the seed and paces the periodic sleep.
     */
    private static long counter = 0;

    private static int entropy_length = 1024 * 100;
    private static byte[] entropy_data = new byte[entropy_length];
    /**
     * The write and read positions move independently and both wrap at entropy_length. A read can
     * therefore return bytes that are old or were never written, which are zeros.
     */
    private static int entropy_WritePosition = 0;
    private static int entropy_ReadPosition = 0;

    public static void setEntropyLength(int len)
    {
        synchronized (TrueRandom_LockObject.getInstance())
        {
            entropy_data = null;
            entropy_data = new byte[len];
            entropy_length = len;
            entropy_WritePosition = 0;
            entropy_ReadPosition = 0;
        }
    }

    public static int getEntropyLength()
    {
        return entropy_length;
    }

    public static void addEntropyData(byte data)
    {
        // Zero bytes are skipped, so they neither overwrite the buffer nor advance the write
        // position.
        if (data == 0)
        {
            return;
        }

        synchronized (TrueRandom_LockObject.getInstance())
        {
            entropy_data[entropy_WritePosition] = data;
            entropy_WritePosition++;
            if (entropy_WritePosition >= entropy_length)
            {
                entropy_WritePosition = 0;
            }
        }
    }

    public static void addEntropyData(int data)
    {
        synchronized (TrueRandom_LockObject.getInstance())
        {
            // Feeds the bytes lowest first. For example, 0x0102 adds 0x02 and then 0x01, and its
            // two zero high bytes are skipped.
            for (int i = 0; i < 4; i++)
            {
                addEntropyData((byte) (data & 0xFF));
                data = data >>> 8;

            }
        }
    }

    public static void addEntropyData(long data)
    {
        synchronized (TrueRandom_LockObject.getInstance())
        {
            for (int i = 0; i < 8; i++)
            {
                addEntropyData((byte) (data & 0xFF));
                data = data >>> 8;

            }
        }
    }

    public static byte[] convertToByteArray(int data)
    {
        byte[] result = new byte[4];
        convertToByteArray(data, result, 0);
        return result;
    }

    /**
     * Writes the bytes big-endian, so 0x01020304 becomes 1, 2, 3, 4. dest needs four free bytes
     * from startIndex.
     */
    public static void convertToByteArray(int data, byte[] dest, int startIndex)
    {
        dest[startIndex + 0] = (byte) ((data & 0xFF000000) >>> 24);
        dest[startIndex + 1] = (byte) ((data & 0x00FF0000) >>> 16);
        dest[startIndex + 2] = (byte) ((data & 0x0000FF00) >>> 8);
        dest[startIndex + 3] = (byte) (data & 0x000000FF);
    }

    public static int convertToInt(byte[] data, int startIndex)
    {
        // The & 0xFF stops sign extension; without it, byte 0x80 would become 0xFFFFFF80 before
        // shifting.
        return (
                ((data[startIndex + 0] & 0xFF) << 24)
                        | ((data[startIndex + 1] & 0xFF) << 16)
                        | ((data[startIndex + 2] & 0xFF) << 8)
                        | ((data[startIndex + 3] & 0xFF))
        );
    }

    public synchronized static void getValueArray(byte[] dest)
    {
        int n = dest.length;
        for (int i = 0; i < n; i++)
        {
            // Each byte is the low 8 bits of a separate getValue call, so n bytes cause n reseeds.
            dest[i] = (byte) getValue();
        }
    }

    public static int getValue()
    {
        long result;
        synchronized (TrueRandom_LockObject.getInstance())
        {
            if (secureRandom == null)
            {
                secureRandom = new SecureRandom();
                // draw once so that the generator seeds itself before extra seed material is mixed in
                secureRandom.nextInt();
            }

            // Seed layout: bytes 0–7 hold millis, 8–15 hold nanos, 16–23 hold the counter and
            // 24–27 hold buffer bytes. Each long is written low int first.
            byte[] temp = new byte[28];

            convertToByteArray((int) System.currentTimeMillis(), temp, 0);
            convertToByteArray((int) (System.currentTimeMillis() >>> 32), temp, 4);

            convertToByteArray((int) System.nanoTime(), temp, 8);
            convertToByteArray((int) (System.nanoTime() >>> 32), temp, 12);

            convertToByteArray((int) counter, temp, 16);
            convertToByteArray((int) (counter >>> 32), temp, 20);

            for (int j = 24; j < 28; j++)
            {
                temp[j] = entropy_data[entropy_ReadPosition];
                entropy_ReadPosition++;
                if (entropy_ReadPosition >= entropy_length)
                {
                    entropy_ReadPosition = 0;
                }
            }

            // SecureRandom.setSeed adds to the existing seed rather than replacing it.
            secureRandom.setSeed(temp);

            result = secureRandom.nextInt() & 0xFFFFFFFFL;

            // Holds every 64 calls. Because the counter starts at 0 and counts down, the first
            // call pauses too.
            if ((counter & 0x3F) == 0)
            {
                try
                {
                    Thread.sleep(1);
                }
                catch (InterruptedException ex)
                {
                    // The interrupt is logged and the value is still produced.
                    Logger.getLogger(TrueRandom.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            counter--;
        }

        // The int result covers the full range, including negative values.
        return (int) (result & 0xFFFFFFFF);
    }

}
