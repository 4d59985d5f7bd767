/*
 * Holds one shared instance, created when the class loads, for use as a common lock object across
 * threads.
 */
package dorvinex;

/**
 * シングルトンパターンです．<br>
 * スレッドでロックをかけるときに使用できます．
 */
final class LockObject
{
    private static final LockObject instance = new LockObject();
    public static LockObject getInstance()
    {
        return instance;
    }
}
