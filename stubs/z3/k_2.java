// Stand-in for OkHttp's Callback (renamed z3.k_2 in the app's build): the result of an enqueued
// call.
package z3;

import java.io.IOException;

public interface k_2 {
    /** onResponse: the server answered (any status code). */
    void a(B_2 call, E_2 response) throws IOException;

    /** onFailure: no answer (connection, timeout or cancel). */
    void o(B_2 call, IOException e);
}
