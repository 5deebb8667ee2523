package app.library3;

public final class ErrorConsumer implements xp.e_2
{
    public static final ErrorConsumer resetFlagError = new ErrorConsumer(0);
    public static final ErrorConsumer logError = new ErrorConsumer(1);
    public static final ErrorConsumer reportError = new ErrorConsumer(2);

    public final int kind;

    public ErrorConsumer(int kind)
    {
        this.kind = kind;
    }

    @Override
    public void accept(Object data)
    {
        switch(kind)
        {
            case 0:
                Throwable err = (Throwable)data;
                // Cleared before logging, so a failed sync is not left marked as running.
                MyLibraryCatalog.syncing = false;
                gw.a_2.a(err);
                break;

            case 1:
                gw.a_2.a_3 log = gw.a_2.a;
                // Logged under the MyLibraryController tag.
                log.o("MyLibraryController");
                log.d((Throwable)data);
                break;

            default:
                gw.a_2.a((Throwable)data);
                break;
        }
    }
}
