/*
 * Single instance, created at class load, serving as TrueRandom's lock.
 */
package dorvinex;

class TrueRandom_LockObject
{

    private static TrueRandom_LockObject instance = new TrueRandom_LockObject();

    public static TrueRandom_LockObject getInstance()
    {
        return instance;
    }
}
