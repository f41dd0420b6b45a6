// Stand-in for OkHttp's HttpUrl.Builder (renamed z3.t_2 in the app's build); hands on to
// okhttp3.HttpUrl.Builder.
package z3;

import okhttp3.HttpUrl;

public class t_2 {
    public HttpUrl.Builder builder;

    public t_2() {
        this.builder = new HttpUrl.Builder();
    }

    public t_2(HttpUrl.Builder builder) {
        this.builder = builder;
    }

    /**
     * parse(base, input): input resolved against base when base is given. Throws
     * IllegalArgumentException when input is not a valid http or https URL.
     */
    public t_2 c(u_2 base, String input) {
        HttpUrl parsed;
        if (base == null) {
            parsed = HttpUrl.get(input);
        } else {
            parsed = base.url.resolve(input);
            if (parsed == null) {
                throw new IllegalArgumentException("Invalid URL: " + input);
            }
        }
        this.builder = parsed.newBuilder();
        return this;
    }

    /** build() */
    public u_2 b() {
        return new u_2(builder.build());
    }
}
