package a4;

/** Stand-in for Google's Tasks API OnCompleteListener (f = onComplete). */
public interface d_2<TResult> {
    void f(i_2<TResult> task);
}
