/*
 * Checks Sfmt against fixed expected outputs for both ways of seeding, masking each value to
 * unsigned before comparing. For InitMt the array given to the constructor does not matter, since
 * InitMt replaces the whole state.
 */
package dorvinex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Sfmtが本来のSFMT-19937と同じ乱数列を出力することを確認します．
 */
public class SfmtTest
{
    private static void assertOutputs(Sfmt mt, long... expected)
    {
        for(long value : expected)
            assertEquals(value, mt.NextMt() & 0xffffffffL);
    }

    @Test
    public void initMtGivesReferenceOutputs()
    {
        Sfmt mt = new Sfmt(new int[0]);
        mt.InitMt(1234);
        assertOutputs(mt, 3440181298L, 1564997079L, 1510669302L, 2930277156L, 1452439940L);
    }

    @Test
    public void keyArrayGivesReferenceOutputs()
    {
        Sfmt mt = new Sfmt(new int[]{0x123, 0x234, 0x345, 0x456});
        assertOutputs(mt, 3886407011L, 4281800351L, 111076728L, 81347708L, 3833203606L);
    }
}
