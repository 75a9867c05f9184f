package a4;

/** Stand-in for Google's Tasks API TaskCompletionSource: a is its task. */
public class j_2<TResult> {
    public final i_2<TResult> a = new i_2<>();

    public void setResult(TResult result) {
        a.finish(result, null);
    }

    public void setException(Exception exception) {
        a.finish(null, exception);
    }
}
